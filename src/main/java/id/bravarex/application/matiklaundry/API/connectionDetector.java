/*
 * Asks Android's ConnectivityManager about the active network each time it is called, so nothing
 * is cached between checks.
 */
package id.bravarex.application.matiklaundry.API;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a call is sent.
 */
public class connectionDetector {

    private Context _context;

    public connectionDetector(Context context){
        this._context = context;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the answer is false instead of a null dereference.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network the info is null, which also reads as offline.
        return info != null && info.isConnected();
    }
}
