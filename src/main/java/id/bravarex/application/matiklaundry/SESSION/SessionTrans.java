package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps one "ada" string in "matiklaundrytransaksi".
 */
public class SessionTrans {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundrytransaksi";

    // All Shared Preferences Keys
    public static final String KEY_ADA = "ada";


    // Constructor
    public SessionTrans(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Stored as a string, not a boolean. A null argument removes the key.
     */
    public void createTransaksiSession(String ada){
        editor.putString(KEY_ADA, ada);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getTransaksiDetail(){
        // Maps to null when never set or after bersihkan.
        HashMap<String, String> fkku = new HashMap<String, String>();
        fkku.put(KEY_ADA, pref.getString(KEY_ADA, null));
        return fkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears only this file.
        editor.commit();
    }

}
