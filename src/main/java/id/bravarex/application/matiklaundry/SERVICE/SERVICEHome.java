/*
 * Shows a store's laundry services in a list loaded from the server, with four tabs that filter by
 * service type, a delayed text search, and popups to add, edit or delete a service. get_layanan
 * fetches the services into listAll, and set_data copies listAll into listLayanan, which is the
 * list the adapter shows. The tabs and the search rebuild listLayanan from listAll in place and
 * then notify that adapter. Add, edit and delete each send one request, set pfrom, and on success
 * call get_data, which shows a success dialog, saves the returned data in SessionData and then
 * calls get_layanan to reload. Owners address their outlet through a "?storeId=" query fragment
 * kept in storeId, while other roles list with no query.
 */
package id.bravarex.application.matiklaundry.SERVICE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SERVICE.METHOD.Custom_layanan;
import id.bravarex.application.matiklaundry.SERVICE.METHOD.Object_layanan;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;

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

public class SERVICEHome extends AppCompatActivity {
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.ivcari)
    ImageView ivcari;
    @BindView(R.id.ivclear)
    ImageView ivclear;
    @BindView(R.id.etsearch)
    EditText etsearch;
    @BindView(R.id.ivadd)
    Button ivadd;

    @BindView(R.id.LLsemua)
    LinearLayout LLsemua;
    @BindView(R.id.tvsemua)
    TextView tvsemua;
    @BindView(R.id.vsemua)
    View vsemua;
    @BindView(R.id.LLsatuan)
    LinearLayout LLsatuan;
    @BindView(R.id.tvsatuan)
    TextView tvsatuan;
    @BindView(R.id.vsatuan)
    View vsatuan;
    @BindView(R.id.LLkiloan)
    LinearLayout LLkiloan;
    @BindView(R.id.tvkiloan)
    TextView tvkiloan;
    @BindView(R.id.vkiloan)
    View vkiloan;
    @BindView(R.id.LLmeteran)
    LinearLayout LLmeteran;
    @BindView(R.id.tvmeteran)
    TextView tvmeteran;
    @BindView(R.id.vmeteran)
    View vmeteran;

    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.listitem)
    ListView listitem;
    /**
     * Built over listLayanan itself, so every filter must clear and refill that same list object
     * rather than assign a new one; otherwise the adapter would keep showing the old list.
     */
    Custom_layanan adapterLayanan;

    /**
     * Views of the most recent add/edit popup, kept in fields so request callbacks and
     * popup_spinner can reach a dialog created in another method. Both stay null until
     * popup_add_layanan first runs.
     */
    LinearLayout LLloadingpopup;
    EditText etspinner;

    /**
     * Last add/edit popup, kept so get_data can dismiss it after a successful save. It is null
     * until a popup has been opened, for example when the first change is a delete.
     */
    Dialog dialog;

    //session
    SessionLogin sessionLogin;
    SessionData sessionData;
    SessionOutlet sessionOutlet;
    SessionAll sessionAll;

    /**
     * Static, so shared by every instance of this activity; each network path creates a fresh
     * detector and rereads the flag just before deciding whether to send anything.
     */
    static connectionDetector cd;
    static boolean isInternetPresent;

    /**
     * token_auth is sent as the Bearer token on every request, and storeId is the query fragment
     * used for listing. pid, pnama and ptipe carry the service being saved: pid is the id sent on
     * edit, pnama is read from the form when save is pressed, and ptipe comes from the edit values
     * or the type picker.
     */
    String token_auth = "", pnama, storeId, pid, ptipe;
    /**
     * Read once in onCreate: sl from the login session supplies token, role and storeId, so from
     * the outlet session supplies the outlet id, and sd holds the stored data detail.
     */
    HashMap<String, String> sl, sd, so;

    JSONArray arrayLayanan = null;
    /**
     * listAll keeps every service from the last successful load; listLayanan keeps what is on
     * screen after tab or search filtering and is the adapter's backing list.
     */
    ArrayList<Object_layanan> listAll = new ArrayList<>();
    ArrayList<Object_layanan> listLayanan = new ArrayList<>();
    ArrayList<Object_spinner> listSpinner = new ArrayList<>();
    /**
     * Records the last successful change: "x" until one happens, then "add", "edit" or "delete".
     * Only set_data reads it, and only the "add" value has an effect there.
     */
    String pfrom = "x";

    Custom_spinner adapterSpinner;

    /**
     * Message id and delay for the search debounce: filtering runs once typing pauses for 500 ms.
     */
    private final int TRIGGER_SEARCH = 1;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Bound to the main looper, so the filtering below touches views and both lists on the UI
     * thread, the same thread as the tab handlers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Filters listAll by a case-insensitive substring of the service name and ignores the
            // active tab; for example "bed" becomes "BED" and matches a service named "Bed Cover".
            // Empty text matches every entry, since any string contains "". The tab highlight is
            // not changed here.
            if (msg.what == TRIGGER_SEARCH) {
                listLayanan.clear();
                for (int i = 0; i < listAll.size(); i++) {
                    if (listAll.get(i).getServiceName().toUpperCase().contains(etsearch.getText().toString().toUpperCase())) {
                        listLayanan.add(new Object_layanan(listAll.get(i).get_id(), listAll.get(i).getServiceType(), listAll.get(i).getServiceName(), listAll.get(i).getStoreId()));
                    }
                }
                if (listLayanan.size() == 0) {
                    LLempty.setVisibility(View.VISIBLE);
                } else {
                    LLempty.setVisibility(View.GONE);
                }
                // adapterLayanan exists only after set_data has run once; until then set_data
                // builds it.
                if (adapterLayanan == null) {
                    set_data();
                } else {
                    adapterLayanan.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Back opens Beranda with no transition animation instead of the default back behaviour;
     * finish() is not called here.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {

        @Override
        public void handleOnBackPressed() {
            Intent intent = new Intent(SERVICEHome.this, Beranda.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicehome);
        // Must follow setContentView, because the annotated fields are looked up in the layout
        // just set.
        ButterKnife.bind(SERVICEHome.this);

        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        token_auth = sl.get("token");
        sessionData = new SessionData(getApplicationContext());
        sd = sessionData.getDataDetail();
        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        sessionAll = new SessionAll(getApplicationContext());

        // Owners list the services of the outlet in SessionOutlet, so storeId becomes "?storeId="
        // plus that id; for any other role it stays empty and the listing URL carries no query.
        if (sl.get("role").equals("OWNER")) {
            storeId = "?storeId=" + so.get("id");
        } else {
            storeId = "";
        }

        // Listeners are attached before the first load, so tabs and search already work while the
        // request is pending, on an empty listAll until it returns.
        set_click();
        get_layanan(storeId);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * pattern is appended to the listing URL as it is and also stored as each service's storeId,
     * so a service's storeId is the whole fragment, e.g. "?storeId=" plus the outlet id, or empty
     * for other roles.
     */
    public void get_layanan(String pattern) {
        LLloading.setVisibility(View.VISIBLE);

        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Offline: the overlay is hidden again, an alert is shown and no request is sent.
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog12, which) -> dialog12.cancel())
                    .show();
        } else {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.getService + pattern, null, response -> {
                try {
                    // The overlay is hidden before parsing. A JSONException part way through the
                    // loop leaves listAll partly rebuilt and set_data not called, so the screen
                    // keeps its previous adapter state.
                    LLloading.setVisibility(View.GONE);
                    Log.e("response", response.toString());
                    String pcode = response.getString("code");
                    // The code is compared as a string; any value other than "200" goes to
                    // AllFunction.res500 and leaves listAll as it was.
                    if (!pcode.equals("200")) {
                        AllFunction.res500(SERVICEHome.this, response);
                    } else {
                        // listAll is rebuilt from scratch, so a reload after add, edit or delete
                        // does not duplicate entries.
                        listAll.clear();

                        arrayLayanan = response.getJSONArray("result");
                        for (int i = 0; i < arrayLayanan.length(); i++) {
                            JSONObject layanan = arrayLayanan.getJSONObject(i);
                            listAll.add(new Object_layanan(layanan.getString("id"), layanan.getString("serviceType"), layanan.getString("serviceName"), pattern));
                        }
                        // Resets the screen to the Semua tab with the full list, whichever tab was
                        // active before.
                        set_data();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                LLloading.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                AllFunction.resError(SERVICEHome.this, networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // JSON accept header plus the Bearer token from the login session; only the
                    // header names are logged, not their values.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    Log.e("Headers", headers.keySet() + "");
                    return headers;
                }
            };


            // DefaultRetryPolicy takes the initial timeout in milliseconds (here zero), the retry
            // count and the backoff multiplier; the last two keep Volley's defaults. Every request
            // in this class is set up the same way.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request.
            RequestQueue requestQueue = AllFunction.getRequestQueue(SERVICEHome.this);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Rebuilds screen state after a load: Semua highlighted, the other three tabs greyed,
     * listLayanan refilled from listAll, and a new adapter attached. Then it runs the onboarding
     * step and the redirect after an add.
     */
    private void set_data() {
        tvsemua.setTextColor(Color.parseColor("#4DB6FA"));
        vsemua.setBackgroundColor(Color.parseColor("#4DB6FA"));

        tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
        vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));

        tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
        vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));

        tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
        vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));

        listLayanan.clear();
        listLayanan.addAll(listAll);
        if (listLayanan.size() == 0) {
            LLempty.setVisibility(View.VISIBLE);
        } else {
            LLempty.setVisibility(View.GONE);
        }
        // A fresh adapter on every call; handlers that find adapterLayanan null call set_data to
        // create it.
        adapterLayanan = new Custom_layanan(SERVICEHome.this, listLayanan);
        listitem.setAdapter(adapterLayanan);


        // Onboarding step: when the stored guide step is "add paket layanan", the add button is
        // spotlighted, and tapping it advances the step to "paket". cancelable(false) keeps a tap
        // outside from dismissing the overlay.
        if (sessionAll.getString("guide").equals("add paket layanan")) {
            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(findViewById(R.id.ivadd),
                            "Tambah Layanan & Harga",
                            "Klik di sini untuk tambah Layanan & Harga Anda.")      // Description
                            // Specify a color for the outer circle
                            .outerCircleColor(R.color.colorBiru)
                            // Specify a color for the target circle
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
                            sessionAll.addString("guide", "paket");
                        }
                    });
        }

        // After a successful add, while the guide step is anything other than "paket", opens
        // SERVICEPaket for the last entry in listAll, taken as the service just added. Nothing
        // opens when listAll is empty.
        if (pfrom.equals("add") && !sessionAll.getString("guide").equals("paket")) {
            if (listAll.size() != 0) {
                //direct to paket
                Intent intent = new Intent(SERVICEHome.this, SERVICEPaket.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("serviceId", listAll.get(listAll.size() - 1).get_id());
                intent.putExtra("storeId", listAll.get(listAll.size() - 1).getStoreId());
                intent.putExtra("serviceName", listAll.get(listAll.size() - 1).getServiceName());
                startActivity(intent);
            }

        }
    }

    /**
     * Wires every listener once, from onCreate.
     */
    public void set_click() {
        ivback.setOnClickListener(view -> {
            Intent intent = new Intent(SERVICEHome.this, Beranda.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // Empty arguments open the popup in add mode: no id, no prefilled name, no type.
        ivadd.setOnClickListener(view -> {
            popup_add_layanan("", "", "");
        });

        // Each tab highlights itself in blue, greys the other three and refills listLayanan from
        // listAll. adapterLayanan is created by set_data after a successful load; before that,
        // these handlers call set_data to build it.
        LLsemua.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#4DB6FA"));
            vsemua.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            // Semua refills listLayanan with the same entries as listAll, while the other tabs
            // copy matching entries into new Object_layanan objects.
            listLayanan.clear();
            listLayanan.addAll(listAll);
            if (listLayanan.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            } else {
                LLempty.setVisibility(View.GONE);
            }
            if (adapterLayanan == null) {
                set_data();
            } else {
                adapterLayanan.notifyDataSetChanged();
            }
        });
        // Keeps only entries whose type equals "Satuan" exactly, case-sensitive; these type
        // strings match the ones popup_spinner offers. Tabs filter listAll, not the search result,
        // so picking a tab drops the search filter while the search text stays in the field.
        LLsatuan.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvsatuan.setTextColor(Color.parseColor("#4DB6FA"));
            vsatuan.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            listLayanan.clear();
            for (int i = 0; i < listAll.size(); i++) {
                if (listAll.get(i).getServiceType().equals("Satuan")) {
                    listLayanan.add(new Object_layanan(listAll.get(i).get_id(), listAll.get(i).getServiceType(), listAll.get(i).getServiceName(), listAll.get(i).getStoreId()));
                }
            }
            if (listLayanan.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            } else {
                LLempty.setVisibility(View.GONE);
            }
            if (adapterLayanan == null) {
                set_data();
            } else {
                adapterLayanan.notifyDataSetChanged();
            }
        });
        // Same filter for type "Kiloan": only exact matches reach listLayanan, and an empty result
        // shows LLempty.
        LLkiloan.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvkiloan.setTextColor(Color.parseColor("#4DB6FA"));
            vkiloan.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            listLayanan.clear();
            for (int i = 0; i < listAll.size(); i++) {
                if (listAll.get(i).getServiceType().equals("Kiloan")) {
                    listLayanan.add(new Object_layanan(listAll.get(i).get_id(), listAll.get(i).getServiceType(), listAll.get(i).getServiceName(), listAll.get(i).getStoreId()));
                }
            }
            if (listLayanan.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            } else {
                LLempty.setVisibility(View.GONE);
            }
            if (adapterLayanan == null) {
                set_data();
            } else {
                adapterLayanan.notifyDataSetChanged();
            }
        });
        // Same filter for type "Meteran"; it also starts from listAll, so it ignores any search
        // text.
        LLmeteran.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvmeteran.setTextColor(Color.parseColor("#4DB6FA"));
            vmeteran.setBackgroundColor(Color.parseColor("#4DB6FA"));
            listLayanan.clear();
            for (int i = 0; i < listAll.size(); i++) {
                if (listAll.get(i).getServiceType().equals("Meteran")) {
                    listLayanan.add(new Object_layanan(listAll.get(i).get_id(), listAll.get(i).getServiceType(), listAll.get(i).getServiceName(), listAll.get(i).getStoreId()));
                }
            }
            if (listLayanan.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            } else {
                LLempty.setVisibility(View.GONE);
            }
            if (adapterLayanan == null) {
                set_data();
            } else {
                adapterLayanan.notifyDataSetChanged();
            }
        });

        etsearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Removing the pending message before posting a new one means rapid typing
                // triggers one filter pass, 500 ms after the last change, rather than one per
                // keystroke.
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Clearing the text fires afterTextChanged, so 500 ms later the search handler refills
        // listLayanan with all of listAll, matching the Semua highlight set here. The field
        // collapses back to the search icon and the keyboard is hidden.
        ivclear.setOnClickListener(view -> {
            etsearch.setText("");
            etsearch.setVisibility(View.GONE);
            ivclear.setVisibility(View.GONE);
            ivcari.setVisibility(View.VISIBLE);
            tvsemua.setTextColor(Color.parseColor("#4DB6FA"));
            vsemua.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);
        });

        // Expands the search field, gives it focus and asks for the keyboard; the clear icon
        // replaces the search icon until ivclear collapses it again.
        ivcari.setOnClickListener(view -> {
            etsearch.setVisibility(View.VISIBLE);
            ivclear.setVisibility(View.VISIBLE);
            ivcari.setVisibility(View.GONE);
            etsearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Opens the full-screen add/edit form. ppid, pppnama and pptipe prefill an edit; all three
     * empty mean add. The dialog, its loading overlay and its type field are kept in fields so
     * later callbacks can reach them.
     */
    private void popup_add_layanan(String ppid, String pppnama, String pptipe) {
        dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        // Transparent window, ADJUST_PAN so the keyboard pans the form instead of resizing it, and
        // a full-screen layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvnama = dialog.findViewById(R.id.tvnama);
        EditText etnama = dialog.findViewById(R.id.etnama);
        TextView tvspiner = dialog.findViewById(R.id.tvspiner);
        LinearLayout LLspiner = dialog.findViewById(R.id.LLspiner);
        etspinner = dialog.findViewById(R.id.etspinner);
        ImageView ivspinner = dialog.findViewById(R.id.ivspinner);
        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);


        ivback.setOnClickListener(view -> {
            dialog.cancel();
        });

        tvjudul.setText("Tambah Layanan");

        tvnama.setVisibility(View.VISIBLE);
        etnama.setVisibility(View.VISIBLE);
        tvnama.setText("Nama Layanan");
        etnama.setHint("Nama Layanan (cth: Pakaian, Bed Cover, dll)");

        tvspiner.setVisibility(View.VISIBLE);
        LLspiner.setVisibility(View.VISIBLE);
        tvspiner.setText("Tipe Layanan");
        etspinner.setHint("Tipe Layanan");

        // pid and ptipe are reset on every open, so values from an earlier popup never carry into
        // this one; pnama is not reset here but is reread on save.
        if (TextUtils.isEmpty(ppid)) {
            pid = "";
        } else {
            pid = ppid;
        }

        if (!TextUtils.isEmpty(pppnama)) {
            etnama.setText(pppnama);
        }

        if (TextUtils.isEmpty(pptipe)) {
            ptipe = "";
        } else {
            ptipe = pptipe;
            etspinner.setText(pptipe);
        }

        // Both the type field and its arrow open the picker, which writes ptipe and the text of
        // etspinner.
        etspinner.setOnClickListener(view -> {
            popup_spinner("tipe");
        });
        ivspinner.setOnClickListener(view -> {
            popup_spinner("tipe");
        });

        // Save checks in order: name not empty (error on the field), then a type chosen (alert),
        // then connectivity; only then is a request sent. The overlay is shown before the
        // connectivity check and hidden again if offline.
        btnsimpan.setOnClickListener(view -> {
            pnama = etnama.getText().toString();
            if (TextUtils.isEmpty(pnama)) {
                etnama.setError("Tidak boleh kosong");
                etnama.requestFocus();
            } else if (TextUtils.isEmpty(ptipe)) {
                new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                        .setTitle("Pilih Tipe")
                        .setMessage("tipe layanan tidak boleh kosong")
                        .setPositiveButton("OK", (dialog12, which) -> dialog12.cancel())
                        .show();
            } else {
                LLloadingpopup.setVisibility(View.VISIBLE);

                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog12, which) -> dialog12.cancel())
                            .show();
                } else {
                    // ppid from this popup's arguments chooses between creating a new service and
                    // updating an existing one.
                    if (TextUtils.isEmpty(ppid)) {
                        postAddService();
                    } else {
                        putEditService();
                    }
                }
            }
        });
    }

    private void putEditService() {
        // A JSONException while building the body is only logged, and the request is still sent
        // with whatever fields were put.
        JSONObject postData = new JSONObject();
        try {
            postData.put("serviceId", pid);
            postData.put("serviceName", pnama);
            postData.put("serviceType", ptipe);
            Log.e("data", postData + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PUT with the service id, name and type; the popup overlay is hidden on both success and
        // error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, API.putEditService, postData, response -> {
            try {
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                String pcode = response.getString("code");
                if (!pcode.equals("200")) {
                    AllFunction.res500(SERVICEHome.this, response);
                } else {
                    // On code "200" it sets pfrom to "edit" and reloads through get_data, using
                    // the outlet id for owners or, for other roles, the storeId from the login
                    // session.
                    pfrom = "edit";
                    if (sl.get("role").equals("OWNER")) {
                        get_data(so.get("id"));
                    } else {
                        get_data(sl.get("storeId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloadingpopup.setVisibility(View.GONE);
            NetworkResponse networkResponse = error.networkResponse;
            AllFunction.resError(SERVICEHome.this, networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(SERVICEHome.this);
        requestQueue.add(jsonObjectRequest);
    }

    private void postAddService() {
        JSONObject postData = new JSONObject();
        try {
            // Owners send the outlet id, recovered by stripping the "?storeId=" prefix from
            // storeId, so "?storeId=" plus an id yields just that id. Other roles send only name
            // and type.
            if (sl.get("role").equals("OWNER")) {
                postData.put("storeId", storeId.replace("?storeId=", ""));
            }
            postData.put("serviceName", pnama);
            postData.put("serviceType", ptipe);
            Log.e("data", postData + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.postAddService, postData, response -> {
            try {
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                String pcode = response.getString("code");
                if (!pcode.equals("200")) {
                    AllFunction.res500(SERVICEHome.this, response);
                } else {
                    // pfrom "add" is what lets set_data open SERVICEPaket once the reloaded list
                    // arrives.
                    pfrom = "add";
                    if (sl.get("role").equals("OWNER")) {
                        get_data(so.get("id"));
                    } else {
                        get_data(sl.get("storeId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloadingpopup.setVisibility(View.GONE);
            NetworkResponse networkResponse = error.networkResponse;
            AllFunction.resError(SERVICEHome.this, networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(SERVICEHome.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Small picker dialog. Only "tipe" fills it, with three fixed types whose id and display name
     * are the same string; any other value leaves an empty list and an unchanged title. Its only
     * callers are in popup_add_layanan, which sets etspinner first.
     */
    private void popup_spinner(String pjenis) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        // This local list view shadows the activity's listitem field, so the main list is
        // untouched.
        ListView listitem = dialog.findViewById(R.id.listitem);

        if (pjenis.equals("tipe")) {
            tvjudul.setText("Pilih Tipe Layanan");
            listSpinner.clear();
            listSpinner.add(new Object_spinner("Satuan", "Satuan"));
            listSpinner.add(new Object_spinner("Kiloan", "Kiloan"));
            listSpinner.add(new Object_spinner("Meteran", "Meteran"));

            adapterSpinner = new Custom_spinner(SERVICEHome.this, listSpinner);
            listitem.setAdapter(adapterSpinner);
            // Choosing a row stores the type id in ptipe, shows its name in the form's type field
            // and closes the picker.
            listitem.setOnItemClickListener((parent, view, position, id) -> {
                ptipe = listSpinner.get(position).getId();
                etspinner.setText(listSpinner.get(position).getName());
                dialog.dismiss();
            });
            adapterSpinner.notifyDataSetChanged();
        }
    }

    /**
     * position is an index into listLayanan, the filtered list on screen, not listAll. cekpattern
     * selects "add" (open packages), "edit" (prefilled popup) or "delete" (confirm, then delete).
     * Any other value does nothing.
     */
    public void klik(int position, String cekpattern) {
        // Opens the package screen for this service, passing its id, name and its storeId, which
        // is the query fragment it was loaded with.
        if (cekpattern.equals("add")) {
            Intent intent = new Intent(SERVICEHome.this, SERVICEPaket.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("serviceId", listLayanan.get(position).get_id());
            intent.putExtra("storeId", listLayanan.get(position).getStoreId());
            intent.putExtra("serviceName", listLayanan.get(position).getServiceName());
            startActivity(intent);
        } else if (cekpattern.equals("edit")) {
            // Reopens the form prefilled with this service's id, name and type, which puts it in
            // edit mode.
            popup_add_layanan(listLayanan.get(position).get_id(), listLayanan.get(position).getServiceName(), listLayanan.get(position).getServiceType());
        } else if (cekpattern.equals("delete")) {
            // Delete asks first; on confirmation it shows the main overlay, checks connectivity,
            // and only then posts the delete.
            new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                    .setTitle("HAPUS LAYANAN")
                    .setMessage("Anda ingin hapus " + listLayanan.get(position).getServiceName() + "?")
                    .setPositiveButton("IYA", (dialog1, which) -> {
                        dialog1.cancel();

                        LLloading.setVisibility(View.VISIBLE);

                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            LLloading.setVisibility(View.GONE);
                            new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (dialog12, which1) -> dialog12.cancel())
                                    .show();
                        } else {
                            // listLayanan is read again here, at confirmation time, with the
                            // position captured at click.
                            postDeleteService(listLayanan.get(position).get_id());
                        }
                    })
                    .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                    .show();
        }
    }

    /**
     * Called after each successful change with a bare store id, and adds "?storeId=" itself. On
     * code "200" it reads result.data and shows a non-cancelable success dialog; only its OK
     * button saves that data and reloads, so the list refreshes after the user confirms.
     */
    public void get_data(String pattern) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.getData + "?storeId=" + pattern, null, response -> {
            try {
                // LLloadingpopup is null if no add/edit popup has opened yet in this activity, as
                // after a delete, hence the check; both overlays are hidden since either may be
                // showing.
                if (LLloadingpopup != null) {
                    LLloadingpopup.setVisibility(View.GONE);
                }
                LLloading.setVisibility(View.GONE);

                Log.e("response", response.toString());
                String pcode = response.getString("code");
                if (!pcode.equals("200")) {
                    AllFunction.res500(SERVICEHome.this, response);
                } else {
                    String pdata = response.getJSONObject("result").getString("data");

                    new AlertDialog.Builder(SERVICEHome.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog12, which) -> {
                                dialog12.cancel();
                                // Closes the add/edit form, if one was opened, after the user
                                // acknowledges success.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // Calendar.MONTH is zero-based, hence the +1. The string built
                                // here is unpadded, and parseDate pads it.
                                Calendar mcurrentDate = Calendar.getInstance();
                                int myear = mcurrentDate.get(Calendar.YEAR);
                                int mmonth = mcurrentDate.get(Calendar.MONTH) + 1;
                                int mday = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                                String pdatetime = parseDate(myear + "-" + mmonth + "-" + mday);

                                // Saves today's date, the returned data string and the store id in
                                // SessionData.
                                sessionData.createDataSession(pdatetime, pdata, pattern);

                                // Owners rebuild the fragment from pattern, which is the outlet id
                                // passed in; other roles reload with no query, as onCreate does.
                                if (sl.get("role").equals("OWNER")) {
                                    get_layanan("?storeId=" + pattern);
                                } else {
                                    get_layanan("");
                                }
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            if (LLloadingpopup != null) {
                LLloadingpopup.setVisibility(View.GONE);
            }
            LLloading.setVisibility(View.GONE);
            NetworkResponse networkResponse = error.networkResponse;
            AllFunction.resError(SERVICEHome.this, networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(SERVICEHome.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses "yyyy-M-d" input and returns it zero-padded as "yyyy-MM-dd"; for example month 3 and
     * day 5 written as "Y-3-5" become "Y-03-05". Returns null when the input cannot be parsed,
     * after logging the stack trace. Both formats use the default locale.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-M-d";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void postDeleteService(String idService) {
        JSONObject postData = new JSONObject();
        try {
            // The body holds only the service id.
            postData.put("serviceId", idService);
            Log.e("data", postData + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST to the delete endpoint. The main overlay shown by klik, not the popup one, is
        // hidden on both success and error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.postDeleteService, postData, response -> {
            try {
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                String pcode = response.getString("code");
                if (!pcode.equals("200")) {
                    AllFunction.res500(SERVICEHome.this, response);
                } else {
                    // On success pfrom becomes "delete", which set_data ignores, and the list
                    // reloads through get_data like after add or edit.
                    pfrom = "delete";
                    if (sl.get("role").equals("OWNER")) {
                        get_data(so.get("id"));
                    } else {
                        get_data(sl.get("storeId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            NetworkResponse networkResponse = error.networkResponse;
            AllFunction.resError(SERVICEHome.this, networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(SERVICEHome.this);
        requestQueue.add(jsonObjectRequest);
    }
}
