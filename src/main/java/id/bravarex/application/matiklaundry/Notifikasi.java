/*
 * Shows the notification list held in the shared static `Beranda.listNotif` and handles taps on
 * its rows. Tapping an unread row shows a loading overlay, checks connectivity, then sends a PUT
 * marking that notification read; only a 200 reply opens the detail popup. Closing that popup
 * triggers a GET that replaces the shared list and rebuilds the adapter through `set_data`.
 * Already-read rows open the popup directly with no network call or reload. Both requests
 * authenticate with the bearer token read from the login session in `onCreate`.
 */
package id.bravarex.application.matiklaundry;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_notif;
import id.bravarex.application.matiklaundry.METHOD.Object_notifikasi;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionTrans;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifikasi extends AppCompatActivity {

    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.listitem)
    ListView listitem;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;

    SessionLogin sessionLogin;
    HashMap<String, String> loginDetail;
    SessionTrans sessionTrans;
    HashMap<String, String> transaksiDetail;
    SessionOutlet sessionOutlet;
    HashMap<String, String> outletDetail;

    Custom_notif adapterItems;
    /**
     * Static, so these are shared by every instance and overwritten on each tap of an unread row.
     */
    static connectionDetector cd;
    static boolean isInternetPresent;

    /**
     * Read from the login session in `onCreate`; if the session map has no "token" entry this
     * becomes null and both requests send the header "Bearer null".
     */
    String token_auth = "";
    /**
     * Holds the "result" array of the most recent successful GET.
     */
    JSONArray arrayItems=null;

    /**
     * Created enabled, so every back press is consumed here and ends the activity with no exit
     * animation, the same as the back icon.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);
        // Must follow `setContentView`, because the bound fields are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);

        /* session login */
        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth = loginDetail.get("token");

        sessionTrans = new SessionTrans(getApplicationContext());
        transaksiDetail = sessionTrans.getTransaksiDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        outletDetail = sessionOutlet.getOutletDetail();

        set_click();
        set_data();

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    public void set_data(){
        // The adapter wraps the shared static list itself, so rows are read from whatever
        // `Beranda.listNotif` holds when the list view asks.
        adapterItems = new Custom_notif(this, Beranda.listNotif);
        listitem.setAdapter(adapterItems);
        listitem.setOnItemClickListener((adapterView, view, i, l) -> {
            // Only the exact string "false" counts as unread; any other value is treated as read
            // and skips the server call.
            if(Beranda.listNotif.get(i).getIsRead().equals("false")){
                // The overlay is hidden again either in the no-connection branch below or by the
                // PUT's response or error listener.
                LLloading.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent){
                    LLloading.setVisibility(View.GONE);
                    //koneksi error
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppTheme2);
                    dialog.setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                            .show();
                }else {
                    // The clicked row's title, body and date are carried into the request so the
                    // popup can show them once the server confirms.
                    putNotif(Beranda.listNotif.get(i).get_id(), Beranda.listNotif.get(i).getTitle(),Beranda.listNotif.get(i).getDesc(),Beranda.listNotif.get(i).getCreatedAt());
                }
            }else {
                // "sudah" makes the popup's cancel listener skip the reload, since nothing changed
                // on the server.
                popup_notifikasi(Beranda.listNotif.get(i).getTitle(), Beranda.listNotif.get(i).getDesc(), Beranda.listNotif.get(i).getCreatedAt(), "sudah");
            }

        });
        adapterItems.notifyDataSetChanged();
    }

    /**
     * Opens a full-screen popup on a transparent background; `ket` decides whether closing it
     * refreshes the list ("belum" does, anything else does not).
     */
    private void popup_notifikasi(String judul, String isi, String tanggal, String ket) {
        Dialog dialog = new Dialog(Notifikasi.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_notifikasi);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnCancelListener(dialog1 -> {
            dialog.cancel();
            // After a notification has just been marked read, closing the popup refetches the list
            // so the row's read state matches the server.
            if(ket.equals("belum")){
                get_data();
            }
        });
        dialog.show();

        // The popup's views are looked up only after `setContentView` on the dialog, otherwise
        // these would be null.
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvtanggal = dialog.findViewById(R.id.tvtanggal);
        TextView tvisi = dialog.findViewById(R.id.tvisi);

        // Cancelling rather than dismissing routes the back icon through the cancel listener, so
        // it triggers the same reload as a system back press.
        ivback.setOnClickListener(view -> dialog.cancel());

        tvjudul.setText(judul);
        // The raw `createdAt` value is passed with the pattern used for display.
        tvtanggal.setText(AllFunction.getCreatedDate(tanggal, "dd-MM-yyyy HH:mm:ss"));
        tvisi.setText(isi);
    }

    private void putNotif(String id, String judul, String isi, String tanggal) {
        JSONObject dataServer = new JSONObject();
        try {
            // The body carries only the notification id, e.g. `{"notifId":"<id>"}`.
            dataServer.put("notifId", id);
            Log.e("data", ""+ dataServer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, API.putNotif,
                dataServer, response -> {
            try {
                // Hidden first so the overlay clears for every outcome, including a non-200 code
                // or a parse failure.
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                // The code is compared as a string; a missing "code" key throws a `JSONException`,
                // which is only printed, so no popup opens.
                if (response.getString("code").equals("200")) {
                    popup_notifikasi(judul, isi, tanggal, "belum");

                } else AllFunction.res500(this, response);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            // Volley leaves `networkResponse` null when no HTTP response arrived, such as on a
            // timeout or lost connection, so `resError` can receive null.
            AllFunction.resError(this, error.networkResponse);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt on every call, so the token value current at send time is
                // used.
                Map<String, String>  headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                // header names only, so the token is not written to the log
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the queue from `AllFunction`, and the callbacks run later on the
        // main thread.
        AllFunction.getRequestQueue(this).add(request);
    }

    public void set_click(){
        ivback.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    /**
     * Fetches the full notification list. It does not show the loading overlay itself but hides it
     * on every reply.
     */
    private void get_data(){
        JsonObjectRequest jObReq = new JsonObjectRequest(Request.Method.GET, API.getNotif,
                null, response -> {
            try {
                LLloading.setVisibility(View.GONE);

                Log.e("response",response.toString());

                if (response.getString("code").equals("200")) {
                    // Cleared before refilling so entries are not duplicated; a `JSONException`
                    // after this point leaves only the rows already added and skips `set_data`.
                    Beranda.listNotif.clear();
                    arrayItems = response.getJSONArray("result");
                    for(int i = 0; i < arrayItems.length(); i++){
                        final JSONObject res_item = arrayItems.getJSONObject(i);
                        // Each item must carry all six keys as strings; a missing key throws and
                        // stops the loop.
                        Beranda.listNotif.add(new Object_notifikasi(
                                res_item.getString("id"),
                                res_item.getString("title"),
                                res_item.getString("desc"),
                                res_item.getString("isRead"),
                                res_item.getString("userId"),
                                res_item.getString("createdAt")
                        ));
                    }
                    // Rebuilding the adapter and click listener makes the list view show the
                    // refreshed shared list.
                    set_data();

                } else AllFunction.res500(this, response);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                // header names only, so the token is not written to the log
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };
        jObReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jObReq);
    }

}
