/*
 * Persists the signed-in account and its store details as fifteen strings in the
 * "matiklaundrylogin" preferences file and reads them back as a map keyed by the KEY_ constants.
 * createLoginSession writes all fifteen in one commit, and getLoginDetail builds a fresh map on
 * each call. bersihkan empties this file and does not touch the other session files.
 */
package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionLogin {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "matiklaundrylogin";

    // All Shared Preferences Keys
    public static final String KEY_ID = "id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FULLNAME = "fullname";
    public static final String KEY_ROLE = "role";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_EXPIRED = "expired";
    public static final String KEY_REMINDER = "reminderMsg";
    public static final String KEY_VALID = "msgValid";
    public static final String KEY_STOREID = "storeId";
    public static final String KEY_NAME = "name";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_LOGO = "logo";
    /**
     * The rounding flag is kept as text, not a boolean, like every value in this file.
     */
    public static final String KEY_ROUND = "isRounding";

    // Constructor
    public SessionLogin(Context context){
        this._context = context;
        // Instances opened with the same file name share one underlying store within the process,
        // so a write through one is seen by the others.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Create login session
     * */
    public void createLoginSession(String id, String email,
                                   String fullname, String role,
                                   String token, String password,
                                   String expired, String reminderMsg,
                                   String msgValid, String storeId, String name,
                                   String address, String phone, String logo, String isRounding){
        // Parameters map one-to-one onto keys in declaration order, so a caller who swaps two of
        // these same-typed arguments stores each under the other's key without any error.
        editor.putString(KEY_ID, id);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_FULLNAME, fullname);
        editor.putString(KEY_ROLE, role);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_EXPIRED, expired);
        editor.putString(KEY_REMINDER, reminderMsg);
        editor.putString(KEY_VALID, msgValid);
        editor.putString(KEY_STOREID, storeId);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_LOGO, logo);
        editor.putString(KEY_ROUND, isRounding);
        // commit writes all fifteen values together before returning; any argument passed as null
        // removes its key instead, and that key later reads back as null.
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getLoginDetail(){
        // Every key is present in the returned map even when it was never stored, with a null
        // value, so callers must check values for null rather than rely on containsKey.
        HashMap<String, String> lkku = new HashMap<String, String>();

        lkku.put(KEY_ID, pref.getString(KEY_ID, null));
        lkku.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        lkku.put(KEY_FULLNAME, pref.getString(KEY_FULLNAME, null));
        lkku.put(KEY_ROLE, pref.getString(KEY_ROLE, null));
        lkku.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        lkku.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        lkku.put(KEY_EXPIRED, pref.getString(KEY_EXPIRED, null));
        lkku.put(KEY_REMINDER, pref.getString(KEY_REMINDER, null));
        lkku.put(KEY_VALID, pref.getString(KEY_VALID, null));
        lkku.put(KEY_STOREID, pref.getString(KEY_STOREID, null));
        lkku.put(KEY_NAME, pref.getString(KEY_NAME, null));
        lkku.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));
        lkku.put(KEY_PHONE, pref.getString(KEY_PHONE, null));
        lkku.put(KEY_LOGO, pref.getString(KEY_LOGO, null));
        lkku.put(KEY_ROUND, pref.getString(KEY_ROUND, null));

        return lkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }

}
