package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds the chosen print output type in "printtype".
 */
public class SessionPrintType {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "printtype";

    // All Shared Preferences Keys
    public static final String KEY_PRINT_TYPE = "print_type";

    // Constructor
    public SessionPrintType(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create print type session
     * */
    public void createPrintTypeSession(String printType){
        editor.putString(KEY_PRINT_TYPE, printType);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getPrintTypeDetail(){
        HashMap<String, String> fkku = new HashMap<String, String>();
        // Unlike the other session readers, an unset value reads as "pdf", not null. This also
        // holds after bersihkan or after storing null.
        fkku.put(KEY_PRINT_TYPE, pref.getString(KEY_PRINT_TYPE, "pdf"));
        return fkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // After this, getPrintTypeDetail reads "pdf" again.
        editor.commit();
    }

}
