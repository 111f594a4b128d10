package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores date, data and store id in the "matiklaundrydata" preferences file.
 */
public class SessionData {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundrydata";

    // All Shared Preferences Keys
    public static final String KEY_DATE = "date";
    public static final String KEY_DATA = "data";
    public static final String KEY_STOREID = "store_id";

    // Constructor
    public SessionData(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Create data session
     * */
    public void createDataSession(String date, String data, String storeId){
        // All three values go in one commit, so a reader sees either all old or all new values. A
        // null argument removes its key.
        editor.putString(KEY_DATE, date);
        editor.putString(KEY_DATA, data);
        editor.putString(KEY_STOREID, storeId);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getDataDetail(){
        // Every key is present in the map, and its value is null when nothing was stored.
        HashMap<String, String> dataku = new HashMap<String, String>();

        dataku.put(KEY_DATE, pref.getString(KEY_DATE, null));
        dataku.put(KEY_DATA, pref.getString(KEY_DATA, null));
        dataku.put(KEY_STOREID, pref.getString(KEY_STOREID, null));
        return dataku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears only this file; the other session files keep their data.
        editor.commit();
    }

}
