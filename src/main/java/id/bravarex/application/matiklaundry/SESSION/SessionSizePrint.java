package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Printer settings: paper size, device name and MAC address, stored in "printsize".
 */
public class SessionSizePrint {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "printsize";

    // All Shared Preferences Keys
    public static final String KEY_SIZE = "size";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_MAC = "mac_address";


    // Constructor
    public SessionSizePrint(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Create print size session
     * */
    public void createSizePrintSession(String size, String device, String mac){
        // All three values go in one commit, so size, device and MAC always change together. A
        // null argument removes its key.
        editor.putString(KEY_SIZE, size);
        editor.putString(KEY_DEVICE, device);
        editor.putString(KEY_MAC, mac);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getSizePrintDetail(){
        // Each value is null when unset, so callers must check before connecting or printing.
        HashMap<String, String> fkku = new HashMap<String, String>();
        fkku.put(KEY_SIZE, pref.getString(KEY_SIZE, null));
        fkku.put(KEY_DEVICE, pref.getString(KEY_DEVICE, null));
        fkku.put(KEY_MAC, pref.getString(KEY_MAC, null));
        return fkku;
    }

    /**
     * Clear session details
     * */
    public void bersihkan(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears only the printer settings file.
        editor.commit();
    }

}
