/*
 * Keeps an outlet's id, name, logo, address, phone, expiry text, reminder message, rounding flag
 * and due date as strings in the "matiklaundryoutlet" preferences file. createOutletSession
 * overwrites all nine in one commit, and getOutletDetail returns them in a fresh map with null for
 * any missing value. bersihkan empties just this file.
 */
package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionOutlet {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundryoutlet";

    // All Shared Preferences Keys
    public static final String KEY_ID = "id";
    public static final String KEY_EXPIRED = "expired";
    public static final String KEY_REMINDER = "reminderMsg";
    /**
     * Key text is case-sensitive; this key and KEY_LOGO are upper case, so a read using lower-case
     * "name" or "logo" would not find the stored values.
     */
    public static final String KEY_NAME = "NAME";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_LOGO = "LOGO";
    public static final String KEY_ROUND = "isRounding";
    public static final String KEY_DUE_DATE = "dueDate";

    // Constructor
    public SessionOutlet(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The argument order here (name, logo, address, phone, expired, reminderMsg) differs from
     * SessionLogin.createLoginSession, so values moved between the two must be matched by position
     * with care.
     */
    public void createOutletSession(String id,
                                   String name,
                                   String logo,
                                   String address, String phone,
                                   String expired, String reminderMsg,
                                   String isRounding, String dueDate){
        editor.putString(KEY_ID, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_LOGO, logo);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_EXPIRED, expired);
        editor.putString(KEY_REMINDER, reminderMsg);
        editor.putString(KEY_ROUND, isRounding);
        editor.putString(KEY_DUE_DATE, dueDate);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getOutletDetail(){
        // A new map is built on each call, and changing it does not change the stored values.
        HashMap<String, String> lkku = new HashMap<String, String>();
        lkku.put(KEY_ID, pref.getString(KEY_ID, null));
        lkku.put(KEY_NAME, pref.getString(KEY_NAME, null));
        lkku.put(KEY_LOGO, pref.getString(KEY_LOGO, null));
        lkku.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));
        lkku.put(KEY_PHONE, pref.getString(KEY_PHONE, null));
        lkku.put(KEY_EXPIRED, pref.getString(KEY_EXPIRED, null));
        lkku.put(KEY_REMINDER, pref.getString(KEY_REMINDER, null));
        lkku.put(KEY_ROUND, pref.getString(KEY_ROUND, null));
        lkku.put(KEY_DUE_DATE, pref.getString(KEY_DUE_DATE, null));
        return lkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears every key in this file at once and leaves the login and other session files as
        // they are.
        editor.commit();
    }

}
