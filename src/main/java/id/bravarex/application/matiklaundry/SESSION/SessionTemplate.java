package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the footer text and the "wa" text in "matiklaundrytemplate".
 */
public class SessionTemplate {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundrytemplate";

    // All Shared Preferences Keys
    public static final String KEY_FOOTER = "footer";
    public static final String KEY_WA = "wa";

    // Constructor
    public SessionTemplate(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Both values are written in one commit. A null argument removes its key.
     */
    public void createTemplateSession(String footer, String wa){
        editor.putString(KEY_FOOTER, footer);
        editor.putString(KEY_WA, wa);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getTemplateDetail(){
        // Both keys are present in the map, with null when unset.
        HashMap<String, String> fkku = new HashMap<String, String>();
        fkku.put(KEY_FOOTER, pref.getString(KEY_FOOTER, null));
        fkku.put(KEY_WA, pref.getString(KEY_WA, null));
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
