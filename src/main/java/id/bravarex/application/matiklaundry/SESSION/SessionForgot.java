package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds the email entered in the forgot-password flow, in its own preferences file.
 */
public class SessionForgot {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundryforgot";

    // All Shared Preferences Keys
    public static final String KEY_EMAIL = "email";

    // Constructor
    public SessionForgot(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Create forgot-password session
     * */
    public void createForgotSession(String email){
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getForgotDetail(){
        // The email maps to null until createForgotSession has run, and again after bersihkan.
        HashMap<String, String> fkku = new HashMap<String, String>();
        fkku.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return fkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Affects only "matiklaundryforgot".
        editor.commit();
    }

}
