/*
 * Lists the price packets of one laundry service and lets the user add, edit and delete them
 * through a remote JSON API. onCreate reads the service from the launching intent, and also the
 * store when the user is an OWNER. It then loads the session token and wires the clicks, and
 * get_data fetches the packets into listItems for set_data to show. A shared popup sends an add or
 * an edit, and klik takes a row position and an action. Each successful write goes through
 * get_datax, which stores the store's transaction data in SessionData, confirms to the user and
 * then calls get_data again.
 */
package id.bravarex.application.matiklaundry.SERVICE;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SERVICE.METHOD.Custom_paket;
import id.bravarex.application.matiklaundry.SERVICE.METHOD.Object_paket;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SERVICEPaket extends AppCompatActivity {

    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.tvjudul)
    TextView tvjudul;
    @BindView(R.id.ivadd)
    Button ivadd;
    @BindView(R.id.listitem)
    ListView listitem;
    /**
     * Rebuilt in set_data on each load and given listItems, which get_data clears and refills.
     */
    Custom_paket adapterItems;
    JSONArray arrayItems = null;
    ArrayList<Object_paket> listItems = new ArrayList<>();
    /**
     * Static, so the last connection check result is shared by all instances and overwritten on
     * each check.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    SessionLogin sessionLogin;
    SessionData sessionData;
    HashMap<String, String> sl, sd;
    /**
     * Bearer token sent in the Authorization header of every request; read once in onCreate.
     */
    String token_auth = "";
    /**
     * The most recently opened add/edit popup; get_datax dismisses it after a confirmed save.
     */
    Dialog dialog;
    SessionAll sessionAll;

    /**
     * pstoreId is set only for the OWNER role, from the intent. Other roles use storeId from the
     * login session instead.
     */
    String pserviceId, pserviceName, pstoreId;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    /**
     * Loader inside the popup; it stays null until a popup has been opened, hence the null checks
     * in get_datax.
     */
    LinearLayout LLloadingpopup;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // get extras data
        Bundle extras = getIntent().getExtras();
        // The intent must carry these extras. A null extras bundle fails here, and a missing
        // serviceName fails later when set_data builds the title.
        pserviceId = extras.getString("serviceId");
        pserviceName = extras.getString("serviceName");

        // init layout
        setContentView(R.layout.activity_servicepaket);
        // Must come after setContentView so the annotated fields resolve against this layout.
        ButterKnife.bind(this);

        // get session
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // The login session must hold token and role. role is compared with equals directly, so a
        // missing role throws.
        token_auth = sl.get("token");
        sessionData = new SessionData(getApplicationContext());
        sd = sessionData.getDataDetail();
        sessionAll = new SessionAll(getApplicationContext());

        if (sl.get("role").equals("OWNER")) {
            // The extra arrives with a query prefix; stripping it turns "?storeId=12" into "12".
            pstoreId = extras.getString("storeId").replace("?storeId=", "");
        }

        // Clicks are wired before the first load, and the back callback is registered last.
        set_click();
        get_data();

        // back press
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Shows the full-screen loader, checks connectivity, then GETs the packets of pserviceId.
     * Without a connection it hides the loader, shows an alert and sends nothing.
     */
    public void get_data() {
        LLloading.setVisibility(View.VISIBLE);

        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(SERVICEPaket.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                    }).show();
        } else {
            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/packet?serviceId=" + pserviceId, null, response -> {
                try {
                    LLloading.setVisibility(View.GONE);

                    Log.e("response", response.toString());
                    // getString also converts a numeric value, so a code sent as the number 200
                    // still matches "200". Any other code is passed to res500.
                    if (!response.getString("code").equals("200")) {
                        AllFunction.res500(SERVICEPaket.this, response);
                    } else {
                        // Cleared only on success, so a failed reload leaves the previous items in
                        // place.
                        listItems.clear();

                        arrayItems = response.getJSONArray("result");
                        // Each result entry must have id, packetPrice and packetName. A missing
                        // key throws JSONException, which is only logged, so the list is left
                        // partly filled and set_data is not called.
                        for (int i = 0; i < arrayItems.length(); i++) {
                            JSONObject obj = arrayItems.getJSONObject(i);

                            listItems.add(new Object_paket(
                                    obj.getString("id"),
                                    obj.getString("packetPrice"),
                                    obj.getString("packetName")));
                        }

                        set_data();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                LLloading.setVisibility(View.GONE);

                // networkResponse is null when no HTTP response arrived, for example on a timeout;
                // resError receives it as is.
                AllFunction.resError(SERVICEPaket.this, error.networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    Log.e("Headers", "" + headers.keySet());
                    return headers;
                }
            };

            // Initial timeout of 0 ms with Volley's default retry count and backoff multiplier;
            // every request in this class uses the same policy.
            jor.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue rq = AllFunction.getRequestQueue(SERVICEPaket.this);
            rq.add(jor);
        }
    }

    /**
     * Shows the empty view when listItems has no entries, then installs a fresh adapter over
     * listItems. It also sets the title and may show the guide hint.
     */
    private void set_data() {
        if (listItems.size() == 0) {
            LLempty.setVisibility(View.VISIBLE);
        } else {
            LLempty.setVisibility(View.GONE);
        }

        adapterItems = new Custom_paket(SERVICEPaket.this, listItems);
        listitem.setAdapter(adapterItems);

        // Names longer than 20 characters are cut, so a 25-character name shows its first 20
        // characters followed by "...".
        if (pserviceName.length() > 20) {
            tvjudul.setText("Harga " + pserviceName.substring(0, 20) + "...");
        } else {
            tvjudul.setText("Harga " + pserviceName);
        }

        // The guide step stored in SessionAll drives a walkthrough. This screen shows its hint
        // only when the step is "add paket", and tapping the target moves the step to "transaksi",
        // so the hint is not shown here again.
        if (sessionAll.getString("guide").equals("add paket")) {
            // show guide
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.ivadd), "Tambah Harga", "Klik di sini untuk tambah Harga Anda.")
                            .outerCircleColor(R.color.colorBiru)
                            .targetCircleColor(R.color.colorPutih)
                            .textColor(R.color.colorPutih)
                            .dimColor(R.color.colorHitam)
                            .tintTarget(false)
                            .cancelable(false)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);

                            sessionAll.addString("guide", "transaksi");
                        }
                    });
        }
    }

    public void set_click() {
        ivback.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

        ivadd.setOnClickListener(view -> {
            // Empty id, name and price open the popup in add mode.
            popup_add_paket("", "", "");
        });
    }

    // popup tambah
    private void popup_add_paket(String id, String name, String price) {

        // Serves both add and edit: an empty id means add, and any other id makes the save button
        // edit that packet. The dialog is kept in the field so get_datax can dismiss it after a
        // confirmed save.
        dialog = new Dialog(SERVICEPaket.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvnama = dialog.findViewById(R.id.tvnama);
        EditText etnama = dialog.findViewById(R.id.etnama);
        TextView tvharga = dialog.findViewById(R.id.tvharga);
        EditText etharga = dialog.findViewById(R.id.etharga);
        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        // Kept in a field because the request callbacks hide it after this method has returned.
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);

        ivback.setOnClickListener(view -> {
            dialog.cancel();
        });

        tvjudul.setText("Tambah Harga");
        tvnama.setVisibility(View.VISIBLE);
        etnama.setVisibility(View.VISIBLE);
        tvnama.setText("Nama Harga");
        etnama.setHint("Nama Harga (cth: Reguler, Express, dll)");

        tvharga.setVisibility(View.VISIBLE);
        etharga.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(name)) {
            etnama.setText(name);
        }
        if (!TextUtils.isEmpty(price)) {
            // The price must be a plain integer string. It is shown with the default locale's
            // grouping separator, so "15000" becomes "15,000" or "15.000", which is why both ','
            // and '.' are stripped before saving.
            etharga.setText(String.format("%,d", Long.parseLong(price)));
        }

        btnsimpan.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etnama.getText().toString())) {
                etnama.setError("Tidak boleh kosong");
                etnama.requestFocus();
            } else if (TextUtils.isEmpty(etharga.getText().toString().replace(",", "").replace(".", ""))) {
                etharga.setError("Tidak boleh kosong");
                etharga.requestFocus();
            } else {
                // Shows the popup loader; the network callbacks or the offline branch below hide
                // it again.
                LLloadingpopup.setVisibility(View.VISIBLE);

                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new AlertDialog.Builder(SERVICEPaket.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            }).show();
                } else {
                    // Both paths send the price with ',' and '.' removed, so "15,000" is sent as
                    // "15000".
                    if (TextUtils.isEmpty(id)) {
                        // add paket
                        postAddPaket(etnama.getText().toString(), etharga.getText().toString().replace(",", "").replace(".", ""));
                    } else {
                        // edit paket
                        postEditPaket(id, etnama.getText().toString(), etharga.getText().toString().replace(",", "").replace(".", ""));
                    }
                }
            }
        });

        // format currency
        etharga.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removed while reformatting so that the setText below does not trigger this
                // method again; it is re-added at the end.
                etharga.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();

                    Long longval;
                    // Only one separator kind is stripped per pass: commas if any are present,
                    // otherwise dots.
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    } else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    // Typing "1500" gives 1500 here, which is shown as "1,500". An empty field or
                    // other non-digit text throws NumberFormatException, which is caught below, so
                    // the text stays as typed.
                    longval = Long.parseLong(originalString);

                    String formattedString = String.format("%,d", longval);

                    //setting text after format to EditText
                    etharga.setText(formattedString);
                    // Puts the cursor back at the end, since replacing the text moves it.
                    etharga.setSelection(etharga.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etharga.addTextChangedListener(this);
            }
        });
    }

    /**
     * PUTs the new name and price for packetId as JSON. On success it refreshes the store data
     * through get_datax, which also closes the popup once the user confirms.
     */
    private void postEditPaket(String id, String name, String price) {
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("packetId", id);
            jsonBody.put("packetName", name);
            jsonBody.put("packetPrice", price);

            // A JSONException while building the body is only logged, and the request is still
            // sent with the fields already put.
            Log.e("data", "" + jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.PUT, "https://api.service.example/packet", jsonBody, response -> {
            try {
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(SERVICEPaket.this, response);
                } else {

                    // OWNER uses the store id from the intent; other roles use the store of the
                    // logged-in session.
                    if (sl.get("role").equals("OWNER")) {
                        get_datax(pstoreId);
                    } else {
                        get_datax(sl.get("storeId"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // loading false
            LLloadingpopup.setVisibility(View.GONE);

            AllFunction.resError(SERVICEPaket.this, error.networkResponse);

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };

        jor.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = AllFunction.getRequestQueue(SERVICEPaket.this);
        rq.add(jor);
    }

    /**
     * POSTs a new packet for pserviceId. storeId is included only for OWNER; other roles send only
     * the service, name and price.
     */
    private void postAddPaket(String name, String price) {
        JSONObject jsonBody = new JSONObject();
        try {
            if (sl.get("role").equals("OWNER")) {
                jsonBody.put("storeId", pstoreId);
            }

            jsonBody.put("serviceId", pserviceId);
            jsonBody.put("packetName", name);
            jsonBody.put("packetPrice", price);

            Log.e("data", "" + jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/packet", jsonBody, response -> {
            try {
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(SERVICEPaket.this, response);
                } else {

                    if (sl.get("role").equals("OWNER")) {
                        get_datax(pstoreId);
                    } else {
                        get_datax(sl.get("storeId"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // loading false
            LLloadingpopup.setVisibility(View.GONE);

            AllFunction.resError(SERVICEPaket.this, error.networkResponse);

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };

        jor.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = AllFunction.getRequestQueue(SERVICEPaket.this);
        rq.add(jor);
    }

    /**
     * i indexes listItems and must be in range. "edit" opens the popup prefilled with that row,
     * "delete" asks for confirmation first, and any other status does nothing.
     */
    public void klik(int i, String status) {
        if (status.equals("edit")) {
            popup_add_paket(listItems.get(i).get_id(), listItems.get(i).getPacketName(), listItems.get(i).getPacketPrice());
        } else if (status.equals("delete")) {
            new AlertDialog.Builder(SERVICEPaket.this, R.style.AppTheme2)
                    .setTitle("HAPUS HARGA")
                    .setMessage("Anda ingin hapus " + listItems.get(i).getPacketName() + "?")
                    .setPositiveButton("IYA", (dialog, which) -> {
                        dialog.cancel();

                        // Deleting starts from the list rather than a popup, so it uses the screen
                        // loader.
                        LLloading.setVisibility(View.VISIBLE);

                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            LLloading.setVisibility(View.GONE);
                            new AlertDialog.Builder(SERVICEPaket.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (dialog1, which1) -> {
                                        dialog1.cancel();
                                    }).show();
                        } else {
                            // The row's id is read at confirmation time, from the current
                            // listItems.
                            postDeletePaket(listItems.get(i).get_id());
                        }
                    }).setNegativeButton("TIDAK", (dialog, which) -> {
                        dialog.cancel();
                    }).show();
        }
    }

    /**
     * GETs the transaction data for idstore after a successful add, edit or delete. On code 200 it
     * reads result.data as a string and shows a success alert the user cannot cancel. Only when OK
     * is pressed does it close the popup, store today's date, the data and the store id through
     * SessionData, and reload the packets.
     */
    public void get_datax(String idstore) {
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/transaction/data?storeId=" + idstore, null, response -> {
            try {
                // loading false
                if (LLloadingpopup != null) {
                    // LLloadingpopup stays null when no popup has been opened, as on the delete
                    // path.
                    LLloadingpopup.setVisibility(View.GONE);
                }
                LLloading.setVisibility(View.GONE);

                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(SERVICEPaket.this, response);
                } else {

                    String data = response.getJSONObject("result").getString("data");

                    new AlertDialog.Builder(SERVICEPaket.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // get date now
                                Calendar calendar = Calendar.getInstance();
                                // Calendar months start at zero, hence the +1. The parts are not
                                // zero-padded, so the fifth of March yields year-3-5 here.
                                String tanggal = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                                // Normalises to yyyy-MM-dd, so month 3 and day 5 become 03 and 05.
                                tanggal = parseDate(tanggal);

                                // save data session
                                sessionData.createDataSession(tanggal, data, idstore);
                                // The reload runs only after the user acknowledges, so it follows
                                // the session update.
                                get_data();
                            }).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // loading false
            if (LLloadingpopup != null) {
                LLloadingpopup.setVisibility(View.GONE);
            }
            LLloading.setVisibility(View.GONE);

            AllFunction.resError(SERVICEPaket.this, error.networkResponse);

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };

        jor.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = AllFunction.getRequestQueue(SERVICEPaket.this);
        rq.add(jor);
    }

    /**
     * Reads a yyyy-M-d string and writes it back as yyyy-MM-dd using the default locale. It
     * returns null if parsing fails.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-M-d";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * POSTs packetId to the delete endpoint. On success it refreshes the store data the same way
     * add and edit do.
     */
    private void postDeletePaket(String id) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("packetId", id);

            Log.e("data", "" + jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/packet/delete", jsonBody, response -> {
            try {
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(SERVICEPaket.this, response);
                } else {

                    if (sl.get("role").equals("OWNER")) {
                        get_datax(pstoreId);
                    } else {
                        get_datax(sl.get("storeId"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // loading false
            LLloading.setVisibility(View.GONE);

            AllFunction.resError(SERVICEPaket.this, error.networkResponse);

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", "" + headers.keySet());
                return headers;
            }
        };

        jor.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = AllFunction.getRequestQueue(SERVICEPaket.this);
        rq.add(jor);
    }

    // back press
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };
}
