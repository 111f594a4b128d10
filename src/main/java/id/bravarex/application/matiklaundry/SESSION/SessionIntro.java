package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps one "cek" string in "matiklaundryintro". SessionRate uses the same key name in a different
 * file, so the two never collide.
 */
public class SessionIntro {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundryintro";

    // All Shared Preferences Keys
    public static final String KEY_CEK = "cek";


    // Constructor
    public SessionIntro(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createIntroSession(String cek){
        editor.putString(KEY_CEK, cek);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getIntroDetail(){
        // Maps to null when never set or after bersihkan.
        HashMap<String, String> fkku = new HashMap<String, String>();
        fkku.put(KEY_CEK, pref.getString(KEY_CEK, null));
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
