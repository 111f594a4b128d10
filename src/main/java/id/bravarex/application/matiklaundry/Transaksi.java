/*
 * Shows a store's laundry transactions as a paged, searchable list split into four tabs (washing,
 * finish, taken, void) and runs the actions each row offers: status changes, edits, cancellation
 * and payment. Every list load goes through get_data, which fills listItems from the server and
 * then installs the adapter and scroll pager (set_data), replaces the adapter, or only notifies
 * it. The fields x (page), q (search), reffrom (tab) and cek (paging lock) are shared by all
 * reloads. klik takes a row position and an action name and branches to dialogs that call a PUT or
 * POST endpoint and reload page 1 on success. Payment runs through popup_input_nominal and
 * popup_spinner, which set payType, cash and noReff before putTransStatus; a QR payment first
 * creates a code (postSnapQRIS), shows it (popup_qris) and waits for a socket event or a manual
 * check (postWaitingQRIS).
 */
package id.bravarex.application.matiklaundry;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.BluetoothAction;
import id.bravarex.application.matiklaundry.METHOD.Custom_transaksi;
import id.bravarex.application.matiklaundry.METHOD.Object_transaksi;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionTemplate;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_method;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_nominal;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_method;
import id.bravarex.application.matiklaundry.TRANSAKSI.TDetail;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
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

/**
 * The QR dialog's print button calls printQR, which this class does not declare and so inherits
 * through BluetoothAction.
 */
public class Transaksi extends BluetoothAction {
    @BindView(R.id.SRLrefresh)
    SwipeRefreshLayout SRLrefresh;
    @BindView(R.id.etsearch)
    EditText etsearch;
    @BindView(R.id.ivclear)
    ImageView ivclear;
    @BindView(R.id.ivcari)
    ImageView ivcari;
    @BindView(R.id.LLwashing)
    LinearLayout LLwashing;
    @BindView(R.id.LLfinish)
    LinearLayout LLfinish;
    @BindView(R.id.LLtaken)
    LinearLayout LLtaken;
    @BindView(R.id.LLbatal)
    LinearLayout LLbatal;
    @BindView(R.id.LLberanda)
    LinearLayout LLberanda;
    @BindView(R.id.LLtransaksi)
    LinearLayout LLtransaksi;
    @BindView(R.id.LLout)
    LinearLayout LLout;
    @BindView(R.id.LLprofil)
    LinearLayout LLprofil;
    @BindView(R.id.tvwashing)
    TextView tvwashing;
    @BindView(R.id.vwashing)
    View vwashing;
    @BindView(R.id.tvfinish)
    TextView tvfinish;
    @BindView(R.id.vfinish)
    View vfinish;
    @BindView(R.id.tvtaken)
    TextView tvtaken;
    @BindView(R.id.vtaken)
    View vtaken;
    @BindView(R.id.tvbatal)
    TextView tvbatal;
    @BindView(R.id.vbatal)
    View vbatal;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.ibpesananx)
    ImageButton ibpesananx;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.listitem)
    ListView listitem;
    @BindView(R.id.ivtrans)
    ImageView ivtrans;

    /**
     * dialog holds whichever edit, cancel or payment popup was opened last; success callbacks
     * close it through Transaksi.this.dialog. dialogx holds only the QR popup, so it can be closed
     * on its own once the payment is recorded.
     */
    Dialog dialog, dialogx;
    /**
     * Builder and ADLoading are created once in set_alert_dialog; ADLoading is shown and cancelled
     * around the payment requests instead of being rebuilt each time.
     */
    AlertDialog.Builder Builder;
    AlertDialog ADLoading;
    /**
     * Both are reassigned before every request from a fresh connectionDetector, so their values
     * only matter right after that assignment; being static, they are shared by all instances of
     * this activity.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    /**
     * Bearer token read from the login session in onCreate and added to the headers of every
     * request.
     */
    String token_auth = "";
    JSONArray arrayItems = null;
    /**
     * Backing list shared with the Custom_transaksi adapter. The positions passed to klik,
     * take_item, popup_input_nominal and putTransStatus index into it, so they only name the right
     * row while the list is not replaced.
     */
    ArrayList<Object_transaksi> listItems = new ArrayList<Object_transaksi>();
    /**
     * Assigned in popup_edit after the date icon's listener is set; the listener reads this field
     * only when tapped, so by then it holds the new value.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    TimePickerDialog timePickerDialog;
    /**
     * x is the 1-based page number of the current list; every call to get_data reads it to decide
     * between clearing and appending. positionx keeps the row of a QR payment for the callbacks
     * that run after postSnapQRIS returns.
     */
    int x, positionx;
    /**
     * q is the URL-encoded search term placed after "&q=". reffrom is the current tab: "washing",
     * "finish", "taken" or "void", where "void" switches the query to cancel=1.
     */
    String q, reffrom;
    /**
     * Stays null until a load succeeds with "awal"; get_data checks for null so a later reload can
     * still install the adapter and the scroll listener.
     */
    Custom_transaksi adapterItems;
    ProgressBar PBloading;
    SessionLogin sessionLogin;
    HashMap<String, String> sl;
    HashMap<String, String> st;
    SessionTemplate sessionTemplate;
    HashMap<String, String> so;
    SessionOutlet sessionOutlet;
    /**
     * Views of the payment popup kept as fields because popup_spinner, a separate dialog, shows
     * and hides them after a method is picked.
     */
    EditText etnominal, etspinner2, etnoreff;
    Button btnbayar;
    Custom_method adapterMethod;
    Custom_nominal adapterNominal;
    TextView tvjnoreff, tvinoreff, tvjnominal;
    @BindView(R.id.tvmemuat)
    TextView tvmemuat;
    RelativeLayout RLbutton;
    GridView listnominal;
    /**
     * Paging lock: true when scrolling must not request another page, either because the last page
     * is loaded or because a next-page request is still pending.
     */
    boolean cek;
    /**
     * Payment state shared by popup_input_nominal, popup_spinner, btnbayar and putTransStatus.
     * storeId is either empty or "storeId=<id>&" for the list query; storeIdQRIS is the store sent
     * when creating a QR code; taken is "1" only while paying from the taken action.
     */
    String payType, cash = "0", noReff = "", datex, storeId, urlQRIS, idQRIS, referenceQRIS = "", taken, storeIdQRIS;
    ArrayList<Object_method> listMethod = new ArrayList<Object_method>();
    /**
     * Tracks whether the password in the cancel popup is currently readable; reset each time the
     * popup opens.
     */
    boolean show = false;
    /**
     * listNominal holds the fixed cash denominations; listNominalx holds the suggestions actually
     * shown, starting with the exact grand total.
     */
    ArrayList<String> listNominal = new ArrayList<String>();
    ArrayList<String> listNominalx = new ArrayList<String>();
    /**
     * Starting values only; popup_edit overwrites all five with the current date and time before
     * either picker uses them.
     */
    int year_x = 1997;
    int month_x = 5;
    int day_x = 16;
    int hour_x = 12;
    int minute_x = 12;
    /**
     * TRIGGER_SEARCH is the message code of the pending search; the delay means a search runs only
     * after typing stops for half a second.
     */
    private final int TRIGGER_SEARCH = 1;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Socket.IO client used only by the QR popup to hear the payment event.
     */
    private Socket socket;
    // Set once a QR payment is confirmed, so the check button and the socket event record it
    // only once.
    private boolean qrisPaid;
    /**
     * Main-looper handler that runs the debounced search, so its view reads and list updates
     * happen on the UI thread.
     */
    private final Handler handler;

    {
        // Runs once per instance while the activity object is built; IO.socket only configures the
        // client, and the connection is opened later in popup_qris.
        try {
            socket = IO.socket("https://api.service.example");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    {
        // Only TRIGGER_SEARCH messages are handled; others are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A new search term starts a new result set, so the page goes back to 1, which
                // also makes get_data clear the list before adding the results.
                if (msg.what == TRIGGER_SEARCH) {
                    x = 1;
                    // the search text goes into the query string, so it is encoded
                    try {
                        q = URLEncoder.encode(etsearch.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        q = etsearch.getText().toString();
                    }

                    // The void tab filters by cancel=1 rather than by a status; both loads use
                    // "atas" so the list shows from the top.
                    if (reffrom.equals("void"))
                        get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "atas");
                    else
                        get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "atas");
                }
            }
        };
    }

    /**
     * Registered in onCreate; back closes this screen with no transition animation, like the
     * bottom-bar buttons.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Transaksi.this.finish();
            overridePendingTransition(0, 0);
        }
    };

    {
        // Default for the payment endpoint choice, so a payment outside the taken flow goes to
        // new-update.
        taken = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi);

        // Must follow setContentView, because ButterKnife looks up the annotated views in the
        // layout just set.
        ButterKnife.bind(this);

        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // Session values are read once here; a login change while this screen is open is not seen
        // until it is recreated.
        token_auth = sl.get("token");

        sessionTemplate = new SessionTemplate(getApplicationContext());
        st = sessionTemplate.getTemplateDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();

        // Only owners send a storeId, taken from the selected outlet. The prefix ends in "&" so
        // get_data can place it right before the status part, e.g.
        // "storeId=7&status=washing&page=1&q=".
        if (sl.get("role").equals("OWNER"))
            storeId = "storeId=" + so.get("id") + "&";
        else
            storeId = "";

        // A QR code always needs a store: the owner's selected outlet, or else the user's own
        // store from the login session.
        if (sl.get("role").equals("OWNER"))
            storeIdQRIS = so.get("id");
        else
            storeIdQRIS = sl.get("storeId");

        // The loading dialog is built before any click listener can show it.
        set_alert_dialog();
        set_click();

        // The first load uses "awal", the only mode that installs the scroll listener. Later "xxx"
        // reloads use the adapterItems it creates, or install both when this load failed.
        x = 1;
        q = "";
        reffrom = "washing";
        get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "awal");

        // Binding the callback to this activity removes it automatically when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Inflates layout_dialog into a bottom-sheet styled AlertDialog and keeps it in ADLoading for
     * reuse.
     */
    public void set_alert_dialog() {
        Builder = new AlertDialog.Builder(this, R.style.BottomSheetDialogTheme);
        View Vloading = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_dialog, null
        );
        Builder.setView(Vloading);
        ADLoading = Builder.create();
    }

    /**
     * status is the query string after the store prefix. pageposition picks how the list is
     * updated on success: "awal" installs adapter and scroll listener, "atas" swaps in a new
     * adapter so the list jumps to the top, anything else such as "xxx" only notifies the adapter.
     * Callers set x before calling, since the response uses it to decide clear versus append.
     */
    public void get_data(final String status, final String pageposition) {
        // The loading label is hidden again on every outcome: no connection, success and error.
        tvmemuat.setVisibility(View.VISIBLE);
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // With no connection no request is sent and only the alert is shown.
        if (!isInternetPresent) {
            tvmemuat.setVisibility(View.GONE);
            new AlertDialog.Builder(this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    })
                    .show();
        } else {
            // Example: an owner on the washing tab searching "a b" for page 2 requests
            // .../transaction/list?storeId=7&status=washing&page=2&q=a+b.
            JsonObjectRequest postRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    "https://api.service.example/transaction/list?" + storeId + status,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                tvmemuat.setVisibility(View.GONE);

                                Log.e("response",response.toString());
                                // The result code is read from the body as the string "200", apart
                                // from the HTTP status; any other code goes to AllFunction.res500
                                // and leaves the list unchanged.
                                if(!response.getString("code").equals("200")) {
                                    AllFunction.res500(Transaksi.this, response);
                                } else {
                                    // Page 1 replaces the list and later pages append. The clear
                                    // happens with the new data, so the old rows stay visible and
                                    // readable until it arrives.
                                    if (x == 1)
                                        listItems.clear();

                                    // Each element of result.docs becomes one Object_transaksi
                                    // appended in server order.
                                    arrayItems = response.getJSONObject("result").getJSONArray("docs");
                                    for (int a = 0; a < arrayItems.length(); a++) {
                                        JSONObject object = arrayItems.getJSONObject(a);

                                        // A missing deposit becomes "0", which popup_input_nominal
                                        // compares against to hide the deposit row.
                                        String deposit = "0";
                                        if (object.has("deposit"))
                                            deposit = object.getString("deposit");

                                        // The items array is summarised into one numbered line per
                                        // item for the row text; the raw JSON is also kept for the
                                        // detail screen.
                                        JSONArray array = object.getJSONArray("items");
                                        String items = "", tambah = "";
                                        for (int j = 0; j < array.length(); j++) {
                                            // The unit suffix follows serviceType: Kiloan gives "
                                            // Kg", Meteran " M", Satuan " Pcs"; any other type, or
                                            // none, gives no suffix.
                                            if (array.getJSONObject(j).has("serviceType")) {
                                                if (array.getJSONObject(j).getString("serviceType").equals("Kiloan"))
                                                    tambah = " Kg";
                                                else if (array.getJSONObject(j).getString("serviceType").equals("Meteran"))
                                                    tambah = " M";
                                                else if (array.getJSONObject(j).getString("serviceType").equals("Satuan"))
                                                    tambah = " Pcs";
                                                else
                                                    tambah = "";
                                            } else
                                                tambah = "";

                                            // Only the last item has no trailing newline, e.g. two
                                            // items give "1. Wash (Regular:3 Kg)\n2. Iron
                                            // (Express:2 Pcs)".
                                            if (j == array.length() - 1)
                                                items = items + (j + 1) + ". " + array.getJSONObject(j).getString("serviceName") + " (" + array.getJSONObject(j).getString("packetName") + ":" +
                                                        array.getJSONObject(j).getString("qty") + tambah + ")";
                                            else
                                                items = items + (j + 1) + ". " + array.getJSONObject(j).getString("serviceName") + " (" + array.getJSONObject(j).getString("packetName") + ":" +
                                                        array.getJSONObject(j).getString("qty") + tambah + ")" + "\n";
                                        }

                                        // These locals shadow the noReff field, so the payment
                                        // reference in progress is not touched while rows load.
                                        String noReff = "", cancelNote = "";
                                        if (object.has("noReff"))
                                            noReff = object.getString("noReff");

                                        // A cancel note is built only for voided rows that carry
                                        // transaction_cancel; a note of "", "null" or "-" counts
                                        // as no reason and the default text is used.
                                        if (object.getString("void").equals("true") && object.has("transaction_cancel")) {
                                            String reason = "Tanpa Alasan";
                                            if (!object.getJSONObject("transaction_cancel").getString("note").equals("") &&
                                                    !object.getJSONObject("transaction_cancel").getString("note").equals("null") &&
                                                    !object.getJSONObject("transaction_cancel").getString("note").equals("-"))
                                                reason = object.getJSONObject("transaction_cancel").getString("note");

                                            cancelNote = "Dibatalkan oleh " + object.getJSONObject("transaction_cancel").getString("fullname") +
                                                    " karena " +
                                                    reason +
                                                    " tanggal " +
                                                    AllFunction.getCreatedDate(object.getJSONObject("transaction_cancel").getString("createdAt"), "dd-MM-yyyy HH:mm:ss");
                                        }

                                        // The arguments are positional and must follow the
                                        // Object_transaksi constructor's order; the item count is
                                        // passed as a string.
                                        listItems.add(
                                                new Object_transaksi(
                                                        object.getString("id"),
                                                        object.getString("note"),
                                                        object.getString("estimation"),
                                                        object.getString("payType"),
                                                        object.getString("subTotal"),
                                                        object.getString("discount"),
                                                        object.getString("grandTotal"),
                                                        object.getString("workStatus"),
                                                        object.getString("paidStatus"),
                                                        object.getString("fullname"),
                                                        object.getString("noTrans"),
                                                        object.getString("customerPhone"),
                                                        object.getString("items"),
                                                        object.getString("cash"),
                                                        object.getString("createdAt"),
                                                        object.getString("customerName"),
                                                        object.getString("runningTime"),
                                                        deposit,
                                                        items,
                                                        "0",
                                                        String.valueOf(array.length()),
                                                        object.getString("void"),
                                                        object.getString("taken_date"),
                                                        object.getString("taken_user"),
                                                        noReff,
                                                        cancelNote
                                                )
                                        );
                                    }

                                    // pages is the server's page count. With pages "3", loading
                                    // page 2 leaves cek false so scrolling may ask for page 3;
                                    // after page 3 cek is true and scrolling stops. With no
                                    // results and pages "0", page 1 already sets cek true.
                                    if (x < Integer.parseInt(response.getJSONObject("result").getString("pages")))
                                        cek = false;
                                    else
                                        cek = true;

                                    // The empty-state view depends on the whole list, not just
                                    // this page.
                                    if (listItems.size() == 0)
                                        LLempty.setVisibility(View.VISIBLE);
                                    else
                                        LLempty.setVisibility(View.GONE);

                                    // Ends the pull-to-refresh spinner whichever action started
                                    // this load.
                                    SRLrefresh.setRefreshing(false);

                                    // "atas" sets a new adapter so the list jumps to the top. The
                                    // default branch keeps the scroll position for appended pages
                                    // and refreshes.
                                    // A first load that failed left no adapter: this load
                                    // installs it.
                                    if (pageposition.equals("awal") || adapterItems == null)
                                        set_data();
                                    else if (pageposition.equals("atas")) {
                                        adapterItems = new Custom_transaksi(Transaksi.this, listItems);
                                        listitem.setAdapter(adapterItems);
                                    } else
                                        adapterItems.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Both indicators are cleared even though the list is left as it was.
                            tvmemuat.setVisibility(View.GONE);
                            SRLrefresh.setRefreshing(false);
                            // A next page that failed is asked for again on the next scroll.
                            if (x > 1) {
                                x = x - 1;
                                cek = false;
                            }
                            // Volley gives a null networkResponse when no response arrived at all,
                            // e.g. no route or a dropped connection; resError receives it either
                            // way.
                            final NetworkResponse response = error.networkResponse;
                            AllFunction.resError(Transaksi.this, response);
                        }
                    }
            ) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request in this class builds the same two headers; the token comes
                    // from the login session.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    Log.e("Headers", headers.keySet() + "");
                    return headers;
                }
            };

            // The initial timeout of 0 ms is passed to the HTTP connection as its timeout, where 0
            // means wait without limit; the same policy is set on every request here.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // All requests go through the shared queue returned by AllFunction.getRequestQueue.
            AllFunction.getRequestQueue(Transaksi.this).add(postRequest);
        }
    }

    /**
     * Called only from get_data, for the first load or when no adapter exists yet; it is the only
     * place that installs the scroll listener, so calling it again would only replace that
     * listener.
     */
    private void set_data() {
        //set adapter
        adapterItems = new Custom_transaksi(this, listItems);
        listitem.setAdapter(adapterItems);

        listitem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible. A first page shorter than the screen is
                // already "at the bottom", so it loads the next page at once if cek allows.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!cek) {
                        // Set before the request so the many onScroll calls that follow cannot
                        // start the same page twice; the response reopens it only if more pages
                        // remain, and a failed request reopens the same page.
                        cek = true;
                        // The next page is loaded with "xxx", so rows are appended and the scroll
                        // position is kept.
                        x = x + 1;

                        if (reffrom.equals("void"))
                            get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
                        else
                            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");
                    }
                }
            }
        });
    }

    public void set_click() {
        // Each tab paints its own label and underline in the active colour and the other three in
        // grey, then loads page 1 of its status with "atas" so the list shows from the top. q is
        // reset to empty, while the search field's text is left as typed.
        LLwashing.setOnClickListener(v -> {
            tvwashing.setTextColor(Color.parseColor("#4DB6FA"));
            vwashing.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvfinish.setTextColor(Color.parseColor("#e3e3e3"));
            vfinish.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvtaken.setTextColor(Color.parseColor("#e3e3e3"));
            vtaken.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvbatal.setTextColor(Color.parseColor("#e3e3e3"));
            vbatal.setBackgroundColor(Color.parseColor("#e3e3e3"));

            x = 1;
            q = "";
            reffrom = "washing";
            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "atas");
        });

        LLfinish.setOnClickListener(v -> {
            tvwashing.setTextColor(Color.parseColor("#e3e3e3"));
            vwashing.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvfinish.setTextColor(Color.parseColor("#4DB6FA"));
            vfinish.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvtaken.setTextColor(Color.parseColor("#e3e3e3"));
            vtaken.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvbatal.setTextColor(Color.parseColor("#e3e3e3"));
            vbatal.setBackgroundColor(Color.parseColor("#e3e3e3"));

            x = 1;
            q = "";
            reffrom = "finish";
            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "atas");
        });

        LLtaken.setOnClickListener(v -> {
            tvwashing.setTextColor(Color.parseColor("#e3e3e3"));
            vwashing.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvfinish.setTextColor(Color.parseColor("#e3e3e3"));
            vfinish.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvtaken.setTextColor(Color.parseColor("#4DB6FA"));
            vtaken.setBackgroundColor(Color.parseColor("#4DB6FA"));

            tvbatal.setTextColor(Color.parseColor("#e3e3e3"));
            vbatal.setBackgroundColor(Color.parseColor("#e3e3e3"));

            x = 1;
            q = "";
            reffrom = "taken";
            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "atas");
        });

        LLbatal.setOnClickListener(v -> {
            tvwashing.setTextColor(Color.parseColor("#e3e3e3"));
            vwashing.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvfinish.setTextColor(Color.parseColor("#e3e3e3"));
            vfinish.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvtaken.setTextColor(Color.parseColor("#e3e3e3"));
            vtaken.setBackgroundColor(Color.parseColor("#e3e3e3"));

            tvbatal.setTextColor(Color.parseColor("#4DB6FA"));
            vbatal.setBackgroundColor(Color.parseColor("#4DB6FA"));

            x = 1;
            q = "";
            reffrom = "void";
            // The void tab filters by cancel=1 instead of a status, like the other void queries in
            // this class.
            get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "atas");
        });

        // Closes this screen without animation, returning to the one below it.
        LLberanda.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });

        // This tab is the current screen, so tapping it does nothing.
        LLtransaksi.setOnClickListener(v -> {
        });

        // This screen is finished before Pengeluaran is opened; owners must have an outlet
        // selected first.
        LLout.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);

            if (!sl.get("role").equals("OWNER")) {
                Intent intent = new Intent(Transaksi.this, Pengeluaran.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                try {
                    // An outlet id of "" or the text "null" counts as missing; a missing key makes
                    // get return null, and the resulting NullPointerException shows the same alert
                    // below.
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                })
                                .show();
                    } else {
                        Intent intent = new Intent(Transaksi.this, Pengeluaran.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();

                    new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            })
                            .show();
                }
            }
        });

        // Closes this screen and opens the profile screen without animation.
        LLprofil.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);

            Intent intent = new Intent(Transaksi.this, Profil.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // Each edit cancels the pending search and schedules a new one 500 ms later, so typing
        // "abc" quickly sends one request for "abc" instead of three.
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });

        // Clearing the text fires the watcher, so the list reloads with an empty search half a
        // second later; the keyboard is hidden as the field disappears.
        ivclear.setOnClickListener(v -> {
            etsearch.setText("");
            etsearch.setVisibility(View.GONE);
            ivclear.setVisibility(View.GONE);
            ivcari.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);
        });

        // Shows the field, focuses it and asks for the keyboard; the search itself starts only
        // when the text changes.
        ivcari.setOnClickListener(v -> {
            etsearch.setVisibility(View.VISIBLE);
            ivclear.setVisibility(View.VISIBLE);
            ivcari.setVisibility(View.GONE);

            etsearch.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imgr.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
        });

        //refresh
        SRLrefresh.setOnRefreshListener(() -> {
            x = 1;
            q = "";

            if (reffrom.equals("void"))
                get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
            else
                get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");
        });

        // The new-transaction button goes through the Bluetooth permission check before opening
        // THome.
        ibpesananx.setOnClickListener(v -> checkToTHome());
    }

    /**
     * From Android 12 (API S) both BLUETOOTH_CONNECT (request code 5) and BLUETOOTH_SCAN (request
     * code 8) are runtime permissions. They are asked one per tap, and THome opens only on a tap
     * made when both are already granted; older versions open THome directly.
     */
    private void checkToTHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Transaksi.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(Transaksi.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            else {
                if (ContextCompat.checkSelfPermission(Transaksi.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(Transaksi.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
                else
                    toTHome();
            }
        } else
            toTHome();
    }

    /**
     * Opens THome without a transition animation while this screen stays open.
     */
    private void toTHome() {
        Intent intent = new Intent(Transaksi.this, THome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Turns an unpadded year-month-day string into dd-MM-yyyy, so a one-digit month or day gains a
     * leading zero. Returns null when the input does not parse. popup_edit uses it for both today
     * and datex so the two compare equal as strings.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-M-d";
        String outputPattern = "dd-MM-yyyy";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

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
     * Pads an hour and minute to HH:mm, e.g. "9:5" becomes "09:05". Returns null when the input
     * does not parse.
     */
    public String parseTime(String time) {
        String inputPattern = "H:m";
        String outputPattern = "HH:mm";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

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
     * status names the row action and position indexes listItems. phone, chat, show and detail
     * stay local; void, edit, pay and unpaid taken open a popup; finish and paid taken change the
     * status on the server.
     */
    public void klik(int position, String status) {
        // Copies the customer's phone under the label "copy"; the clipboard service is checked for
        // null before use, while the toast is shown regardless.
        if (status.equals("phone")) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("copy", listItems.get(position).getPhone());
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
            }

            Toast.makeText(Transaksi.this, "No. Hp dicopy", Toast.LENGTH_LONG).show();
        } else if (status.equals("chat")) {
            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                    .setTitle("Chat Pelanggan")
                    .setMessage("Pilih metode untuk menghubungi pelanggan Anda")
                    .setPositiveButton("WhatsApp", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                            String formattedNumber = AllFunction.getWhatsApp(listItems.get(position).getPhone());
                            String text = st.get("wa");
                            try {
                                // The business edition's package is tried first, then the standard
                                // one; resolveActivity returns null when no app handles the link,
                                // which moves to the next option and finally to an SMS offer.
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                // The message is URL-encoded into the text parameter; the number
                                // is first reformatted by AllFunction.getWhatsApp.
                                String url = "https://api.whatsapp.com/send?phone=" + formattedNumber + "&text=" + URLEncoder.encode(text, "UTF-8");
                                sendIntent.setPackage("com.whatsapp.w4b");
                                sendIntent.setData(Uri.parse(url));
                                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(sendIntent);
                                } else {
                                    Intent sendIntent2 = new Intent(Intent.ACTION_VIEW);
                                    String rul = "https://api.whatsapp.com/send?phone=" + formattedNumber + "&text=" + URLEncoder.encode(text, "UTF-8");
                                    sendIntent2.setPackage("com.whatsapp");
                                    sendIntent2.setData(Uri.parse(rul));
                                    if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                                        startActivity(sendIntent2);
                                    } else {
                                        new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                                .setTitle("WhatsApp tidak terpasang")
                                                .setPositiveButton("SMS", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        arg0.cancel();
                                                        String phoneNumber = listItems.get(position).getPhone();
                                                        String message = st.get("wa");
                                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNumber));
                                                        intent.putExtra("sms_body", message);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        arg0.cancel();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                        .setTitle("WhatsApp tidak terpasang")
                                        .setPositiveButton("SMS", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.cancel();
                                                String phoneNumber = listItems.get(position).getPhone();
                                                String message = st.get("wa");
                                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNumber));
                                                intent.putExtra("sms_body", message);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.cancel();
                                            }
                                        })
                                        .show();
                            }
                        }
                    })
                    .setNegativeButton("SMS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                            String phoneNumber = listItems.get(position).getPhone();
                            String message = st.get("wa");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNumber));
                            intent.putExtra("sms_body", message);
                            startActivity(intent);
                        }
                    })
                    .show();
        } else if (status.equals("void")) {
            // Cancelling goes through popup_auth, which asks owners for a note and other roles for
            // the owner's credentials.
            popup_auth(listItems.get(position).get_id());
        } else if (status.equals("finish")) {
            // Marking finished needs no dialog; LLloading stays up until putTransaction's response
            // arrives.
            LLloading.setVisibility(View.VISIBLE);
            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                LLloading.setVisibility(View.GONE);
                new AlertDialog.Builder(this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        })
                        .show();
            } else {
                putTransaction(listItems.get(position).get_id(), status);
            }
        } else if (status.equals("taken")) {
            // An unpaid row ("piutang") must go through the payment popup, which also offers a
            // button to mark it taken without paying; a paid row only asks for confirmation.
            if (listItems.get(position).getPaidStatus().equals("piutang")) {
                popup_input_nominal(position, status);
            } else {
                take_item(position, status);
            }
        } else if (status.equals("pay")) {
            // Paying without taking opens the same popup with status "pay", so taken becomes "0"
            // and the "later" button is hidden.
            popup_input_nominal(position, status);
        } else if (status.equals("detail")) {
            // The raw items JSON is wrapped as {'items':...} before it is passed to TDetail.
            String noTrans = listItems.get(position).getNoTrans();
            String date = listItems.get(position).getCreatedAt();
            String items = "{'items':" + listItems.get(position).getItems() + "}";

            Intent intent = new Intent(Transaksi.this, TDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("noTrans", noTrans);
            intent.putExtra("fullname", listItems.get(position).getPhone());
            intent.putExtra("note", listItems.get(position).getNote());
            intent.putExtra("estimation", listItems.get(position).getEstimation());
            intent.putExtra("payType", listItems.get(position).getPayType());
            intent.putExtra("paidStatus", listItems.get(position).getPaidStatus());
            intent.putExtra("subTotal", listItems.get(position).getSubTotal());
            intent.putExtra("discount", listItems.get(position).getDiscount());
            intent.putExtra("grandTotal", listItems.get(position).getGrandTotal());
            intent.putExtra("cash", listItems.get(position).getCash());
            intent.putExtra("items", items);
            intent.putExtra("createdAt", date);
            intent.putExtra("from", listItems.get(position).getWorkStatus());
            intent.putExtra("namex", listItems.get(position).getNamex());
            intent.putExtra("deposit", listItems.get(position).getDeposit());
            intent.putExtra("noReff", listItems.get(position).getNoReff());
            intent.putExtra("cashier_name", listItems.get(position).getFullname());
            startActivity(intent);
        } else if (status.equals("show")) {
            // The flag alternates between "0" and "1"; notifying redraws the row in its new state.
            if (listItems.get(position).getShow().equals("0"))
                listItems.get(position).setShow("1");
            else
                listItems.get(position).setShow("0");

            adapterItems.notifyDataSetChanged();
        } else if (status.equals("edit")) {
            // The edit popup starts from the row's current note and estimation.
            popup_edit(listItems.get(position).get_id(), listItems.get(position).getNote(), listItems.get(position).getEstimation());
        }
    }

    /**
     * Asks for confirmation and then sends status "taken" through putTransaction, which also
     * cancels the payment popup when the request comes from its "later" button.
     */
    private void take_item(int position, String status) {
        new AlertDialog.Builder(this, R.style.AppTheme2)
                .setTitle("BARANG DIAMBIL")
                .setMessage("Apakah barang ini akan diambil?")
                .setPositiveButton("IYA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        LLloading.setVisibility(View.VISIBLE);
                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            LLloading.setVisibility(View.GONE);
                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            putTransaction(listItems.get(position).get_id(), status);
                        }
                    }
                })
                .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                })
                .show();
    }

    /**
     * Edits a transaction's note and estimation. PBloading is rebound to this popup's progress
     * bar, which putTransactionData's callbacks hide.
     */
    private void popup_edit(String id, String note, String estimation) {
        dialog = new Dialog(Transaksi.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_input);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        TextView tvdesk = (TextView) dialog.findViewById(R.id.tvdesk);
        EditText etjumlah = (EditText) dialog.findViewById(R.id.etjumlah);
        TextView tvjnote = (TextView) dialog.findViewById(R.id.tvjnote);
        EditText etnote = (EditText) dialog.findViewById(R.id.etnote);
        TextView tvjestimasi = (TextView) dialog.findViewById(R.id.tvjestimasi);
        EditText etestimasi = (EditText) dialog.findViewById(R.id.etestimasi);
        ImageView ivdate = (ImageView) dialog.findViewById(R.id.ivdate);
        Button btnbatal = (Button) dialog.findViewById(R.id.btnbatal);
        Button btnsimpan = (Button) dialog.findViewById(R.id.btnsimpan);
        PBloading = (ProgressBar) dialog.findViewById(R.id.PBloading);

        tvjudul.setText("Ubah Transaksi");
        tvdesk.setText("Masukan data yang akan diubah.");
        etjumlah.setVisibility(View.GONE);
        tvjnote.setVisibility(View.VISIBLE);
        etnote.setVisibility(View.VISIBLE);
        tvjestimasi.setVisibility(View.VISIBLE);
        etestimasi.setVisibility(View.VISIBLE);
        ivdate.setVisibility(View.VISIBLE);

        etnote.setText(note);
        etestimasi.setText(estimation);

        // The current date and time become the pickers' defaults and the earliest estimation
        // allowed on today's date.
        Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        hour_x = cal.get(Calendar.HOUR_OF_DAY);
        minute_x = cal.get(Calendar.MINUTE);

        // The listener reads mDateSetListener when tapped, after it has been assigned below; the
        // minimum date of one second ago keeps today selectable while blocking earlier days.
        ivdate.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    Transaksi.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    mDateSetListener,
                    year_x, month_x, day_x);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog.show();
        });

        // today is formatted by the same parseDate as datex, so the time picker can compare them
        // as strings.
        String today = parseDate(year_x + "-" + (month_x + 1) + "-" + day_x);
        // Built once per popup, in 24-hour mode and starting at the captured time. Example: opened
        // at 14:30, today picked, 13:45 entered, the estimation becomes today's date with 14:30.
        timePickerDialog = new TimePickerDialog(
                Transaksi.this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                (view1, hour, minute) -> {
                    // On the popup's own day, a time earlier than the captured hour_x:minute_x is
                    // replaced by that time. A later day takes any time.
                    if (datex.equals(today) && hour < hour_x)
                        etestimasi.setText(datex + " " + parseTime(hour_x + ":" + minute_x));
                    else if (datex.equals(today) && hour == hour_x && minute < minute_x)
                        etestimasi.setText(datex + " " + parseTime(hour_x + ":" + minute_x));
                    else
                        etestimasi.setText(datex + " " + parseTime(hour + ":" + minute));
                },
                hour_x, minute_x, true);

        // The picker's month is 0-based, so one is added before formatting. datex is saved here
        // and only then is the time picker shown, so the estimation is written only after both a
        // date and a time are picked.
        mDateSetListener = (datePicker, year, month, day) -> {
            month = month + 1;
            String dates = year + "-" + month + "-" + day;
            datex = parseDate(dates);

            timePickerDialog.show();
        };

        btnbatal.setOnClickListener(v -> dialog.cancel());

        btnsimpan.setOnClickListener(v -> {
            // The estimation is required while the note may be left empty.
            if (TextUtils.isEmpty(etestimasi.getText().toString())) {
                etestimasi.setError("Tidak boleh kosong");
                etestimasi.requestFocus();
            } else {
                PBloading.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    PBloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            })
                            .show();
                } else {
                    // The estimation text is sent as displayed, i.e. dd-MM-yyyy HH:mm when set
                    // through the pickers.
                    putTransactionData(etnote.getText().toString(), etestimasi.getText().toString(), id);
                }
            }
        });
    }

    /**
     * PUT /transaction with transId, note and estimation. On code "200" a success alert is shown
     * whose OK button closes the edit popup and reloads page 1 of the current tab.
     */
    private void putTransactionData(String note, String estimation, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transId", id);
            jsonObject.put("note", note);
            jsonObject.put("estimation", estimation);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.PUT,
                "https://api.service.example/transaction",
                jsonObject,
                response -> {
                    try {
                        PBloading.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else {
                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        // The lambda parameter named dialog is the success alert;
                                        // Transaksi.this.dialog is the edit popup behind it.
                                        dialog.cancel();
                                        Transaksi.this.dialog.dismiss();

                                        // Reload with "xxx" keeps the adapter and scroll listener;
                                        // x of 1 makes the response replace the rows.
                                        x = 1;
                                        q = "";

                                        if (reffrom.equals("void"))
                                            get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
                                        else
                                            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Only the popup's progress bar is hidden; the popup stays open so the user
                    // can try again.
                    PBloading.setVisibility(View.GONE);
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * Cancels a transaction. An owner only gives an optional note and the void is posted at once;
     * any other role must first enter the owner's email and password, which postVoidAuth checks
     * before the void is posted.
     */
    private void popup_auth(String id) {
        dialog = new Dialog(Transaksi.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_input);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // Resets the eye toggle so it matches the masked password field of the freshly inflated
        // popup.
        show = false;

        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        TextView tvdesk = (TextView) dialog.findViewById(R.id.tvdesk);
        EditText etjumlah = (EditText) dialog.findViewById(R.id.etjumlah);
        LinearLayout LLdiskon = (LinearLayout) dialog.findViewById(R.id.LLdiskon);
        EditText etdiskon = (EditText) dialog.findViewById(R.id.etdiskon);
        EditText etnotep = (EditText) dialog.findViewById(R.id.etnotep);
        EditText etemail = (EditText) dialog.findViewById(R.id.etemail);
        LinearLayout LLpassword = (LinearLayout) dialog.findViewById(R.id.LLpassword);
        EditText etpassword = (EditText) dialog.findViewById(R.id.etpassword);
        ImageView ivtampil = (ImageView) dialog.findViewById(R.id.ivtampil);
        Button btnbatal = (Button) dialog.findViewById(R.id.btnbatal);
        Button btnsimpan = (Button) dialog.findViewById(R.id.btnsimpan);
        PBloading = (ProgressBar) dialog.findViewById(R.id.PBloading);

        etjumlah.setVisibility(View.GONE);
        // The container named for a discount is reused to hold the note field; the discount input
        // itself stays hidden.
        LLdiskon.setVisibility(View.VISIBLE);
        etdiskon.setVisibility(View.GONE);
        etnotep.setVisibility(View.VISIBLE);

        if (sl.get("role").equals("OWNER")) {
            tvjudul.setText("Batal Transaksi");
            tvdesk.setText("Masukan catatan jika ada.");
            btnsimpan.setText("PROSES");
            etemail.setVisibility(View.GONE);
            LLpassword.setVisibility(View.GONE);
        } else {
            tvjudul.setText("Otorisasi Pemilik");
            tvdesk.setText("Masukan email dan password pemilik toko.");
            btnsimpan.setText("CEK");
        }

        // Switches the password between masked and readable and swaps the eye icon to match.
        ivtampil.setOnClickListener(v -> {
            if (show) {
                show = false;
                etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil.setImageResource(R.drawable.ic_hide);
            } else {
                show = true;
                etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil.setImageResource(R.drawable.ic_show);
            }
        });

        btnbatal.setOnClickListener(v -> dialog.cancel());

        btnsimpan.setOnClickListener(v -> {
            // For an owner the popup closes at once and progress shows on the list's overlay,
            // which postVoid hides.
            if (sl.get("role").equals("OWNER")) {
                dialog.dismiss();
                LLloading.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            })
                            .show();
                } else {
                    postVoid(id, etnotep.getText().toString());
                }
            } else {
                // Both credentials are required before the check is sent; the note may be empty.
                if (TextUtils.isEmpty(etemail.getText().toString())) {
                    etemail.setError("Tidak boleh kosong");
                    etemail.requestFocus();
                } else if (TextUtils.isEmpty(etpassword.getText().toString())) {
                    etpassword.setError("Tidak boleh kosong");
                    etpassword.requestFocus();
                } else {
                    PBloading.setVisibility(View.VISIBLE);
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        PBloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                })
                                .show();
                    } else {
                        // The note is read here, so the text at the moment of pressing is what
                        // postVoid later sends.
                        postVoidAuth(etemail.getText().toString(), etpassword.getText().toString(), id, etnotep.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * POST /auth/authorize with the owner's credentials plus the current user's id. On code "200"
     * the OK button posts the void; on a failed check the popup stays open with its fields filled.
     */
    private void postVoidAuth(String email, String password, String id, String note) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("userId", sl.get("id"));
            // only the field names are logged, the body holds the password
            Log.e("data", "" + jsonObject.names());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.service.example/auth/authorize",
                jsonObject,
                response -> {
                    try {
                        PBloading.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else {
                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data pemilik toko benar")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        // The connection is checked again because time may pass
                                        // before OK is tapped; without it the alert and popup stay
                                        // open for a retry.
                                        LLloading.setVisibility(View.VISIBLE);
                                        cd = new connectionDetector(getApplicationContext());
                                        isInternetPresent = cd.isConnectingToInternet();
                                        if (!isInternetPresent) {
                                            LLloading.setVisibility(View.GONE);
                                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                                    .setTitle("Tidak Ada Koneksi")
                                                    .setMessage("harap periksa koneksi anda")
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            arg0.cancel();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // The alert and the cancel popup close only when the
                                            // void is actually sent.
                                            dialog.cancel();
                                            Transaksi.this.dialog.dismiss();

                                            postVoid(id, note);
                                        }
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    PBloading.setVisibility(View.GONE);
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * POST /void with transId and note. LLloading, shown by the caller, is hidden on every
     * outcome; on code "200" OK reloads page 1 of the current tab, where the row leaves the other
     * tabs.
     */
    private void postVoid(String id, String note) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transId", id);
            jsonObject.put("note", note);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.service.example/void",
                jsonObject,
                response -> {
                    try {
                        LLloading.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else {
                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah dibatalkan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.cancel();

                                            // Page and search are reset so the reload starts from
                                            // the top and the response replaces the rows.
                                            x = 1;
                                            q = "";

                                            if (reffrom.equals("void"))
                                                get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
                                            else
                                                get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");
                                        }
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    LLloading.setVisibility(View.GONE);
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * Full-screen payment popup for the row at position. status "taken" shows the "later" button
     * and sets taken to "1", which makes putTransStatus use /transaction/update; any other status
     * sets "0" and hides the button.
     */
    private void popup_input_nominal(int position, String status) {
        dialog = new Dialog(Transaksi.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_pembayaran_lunas);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivback = (ImageView) dialog.findViewById(R.id.ivback);
        TableLayout TLbayar = (TableLayout) dialog.findViewById(R.id.TLbayar);
        TableRow TRtotal = (TableRow) dialog.findViewById(R.id.TRtotal);
        TextView tvtotal = (TextView) dialog.findViewById(R.id.tvtotal);
        TableRow TRdiskon = (TableRow) dialog.findViewById(R.id.TRdiskon);
        TextView tvdiskon = (TextView) dialog.findViewById(R.id.tvdiskon);
        TableRow TRdeposit = (TableRow) dialog.findViewById(R.id.TRdeposit);
        TextView tvdeposit = (TextView) dialog.findViewById(R.id.tvdeposit);
        TextView tvtotalbayar = (TextView) dialog.findViewById(R.id.tvtotalbayar);
        LinearLayout LLspinner2 = (LinearLayout) dialog.findViewById(R.id.LLspiner2);
        etspinner2 = (EditText) dialog.findViewById(R.id.etspinner2);
        ImageView ivspinner2 = (ImageView) dialog.findViewById(R.id.ivspinner2);
        etnominal = (EditText) dialog.findViewById(R.id.etnominal);
        tvjnoreff = (TextView) dialog.findViewById(R.id.tvjnoreff);
        tvinoreff = (TextView) dialog.findViewById(R.id.tvinoreff);
        etnoreff = (EditText) dialog.findViewById(R.id.etnoreff);
        RLbutton = (RelativeLayout) dialog.findViewById(R.id.RLbutton);
        btnbayar = (Button) dialog.findViewById(R.id.btnbayar);
        tvjnominal = (TextView) dialog.findViewById(R.id.tvjnominal);
        listnominal = (GridView) dialog.findViewById(R.id.listnominal);
        Button LLnanti = (Button) dialog.findViewById(R.id.btnnanti);

        if(status.equals("taken")) {
            LLnanti.setVisibility(View.VISIBLE);
            taken = "1";
        }else {
            LLnanti.setVisibility(View.GONE);
            taken = "0";
        }

        // No method is chosen yet, so the pay button area stays hidden until popup_spinner sets
        // payType.
        payType = "";

        RLbutton.setVisibility(View.GONE);

        // The cash amount, its label and the suggestion grid appear only after cash is picked; the
        // method selector is shown instead.
        etnominal.setVisibility(View.GONE);
        tvjnominal.setVisibility(View.GONE);
        listnominal.setVisibility(View.GONE);
        LLspinner2.setVisibility(View.VISIBLE);

        // The subtotal row appears whenever a discount or deposit applies, each with its own row;
        // with neither, only the amount to pay shows.
        if (!listItems.get(position).getDiscount().equals("0") && !listItems.get(position).getDeposit().equals("0")) {
            TRtotal.setVisibility(View.VISIBLE);
            TRdiskon.setVisibility(View.VISIBLE);
            TRdeposit.setVisibility(View.VISIBLE);
        } else if (!listItems.get(position).getDiscount().equals("0")) {
            TRtotal.setVisibility(View.VISIBLE);
            TRdiskon.setVisibility(View.VISIBLE);
        } else if (!listItems.get(position).getDeposit().equals("0")) {
            TRtotal.setVisibility(View.VISIBLE);
            TRdeposit.setVisibility(View.VISIBLE);
        }

        if (listItems.get(position).getGrandTotal().equals("0"))
            etnominal.setVisibility(View.GONE);

        // All amounts are shown with dot grouping through titik, e.g. "12500" as "Rp. 12.500".
        tvtotal.setText("Rp. " + titik(listItems.get(position).getSubTotal()));
        tvdiskon.setText("Rp. " + titik(listItems.get(position).getDiscount()));
        tvdeposit.setText("Rp. " + titik(listItems.get(position).getDeposit()));
        tvtotalbayar.setText("Rp. " + titik(listItems.get(position).getGrandTotal()));

        etspinner2.setOnClickListener(v -> popup_spinner("bayar"));

        ivspinner2.setOnClickListener(v -> popup_spinner("bayar"));

        ivback.setOnClickListener(v -> dialog.cancel());

        // Fixed cash denominations used to build the quick-pay suggestions.
        listNominal.clear();
        listNominal.add("100");
        listNominal.add("200");
        listNominal.add("500");
        listNominal.add("1000");
        listNominal.add("2000");
        listNominal.add("5000");
        listNominal.add("10000");
        listNominal.add("20000");
        listNominal.add("50000");
        listNominal.add("100000");

        // The first suggestion is always the exact grand total; the grand total must be an integer
        // string for the parsing below.
        listNominalx.clear();
        listNominalx.add(String.valueOf(listItems.get(position).getGrandTotal()));

        // A total of 0 gets only the exact suggestion. Up to 100000, every denomination above the
        // total is added, e.g. 7500 gives 7500, 10000, 20000, 50000, 100000. Above that, each
        // denomination is added on top of the total rounded down to its leading digit, e.g. 125000
        // gives 125000, 150000, 200000.
        if (Integer.parseInt(listItems.get(position).getGrandTotal()) > 0) {
            if (Integer.parseInt(listItems.get(position).getGrandTotal()) <= 100000) {
                for (int i = 0; i < listNominal.size(); i++) {
                    if (Integer.parseInt(listItems.get(position).getGrandTotal()) < Integer.parseInt(listNominal.get(i))) {
                        listNominalx.add(listNominal.get(i));
                    }
                }
            } else {
                String grandTotal = listItems.get(position).getGrandTotal();

                String thousands = "";
                // Keeps the first digit and replaces every other digit with 0, e.g. "125000"
                // becomes "100000" and "340500" becomes "300000".
                for (int i = 0; i < grandTotal.length(); i++) {
                    if (i == 0)
                        thousands = thousands + grandTotal.substring(i, i + 1);
                    else
                        thousands = thousands + "0";
                }

                int thousand = Integer.parseInt(thousands);
                // A total equal to its own rounding, e.g. 300000, gets no extra suggestions beyond
                // the exact amount.
                if (Integer.parseInt(listItems.get(position).getGrandTotal()) - thousand != 0) {
                    for (int i = 0; i < listNominal.size(); i++) {
                        if (Integer.parseInt(listItems.get(position).getGrandTotal()) < Integer.parseInt(listNominal.get(i)) + thousand) {
                            listNominalx.add(String.valueOf(Integer.parseInt(listNominal.get(i)) + thousand));
                        }
                    }
                }
            }
        }

        adapterNominal = new Custom_nominal(Transaksi.this, listNominalx);
        listnominal.setAdapter(adapterNominal);

        // Tapping a suggestion pays in cash with that amount straight away; the grid is only
        // visible after cash is chosen, and noReff is cleared so no old reference is sent.
        listnominal.setOnItemClickListener((parent, view1, position1, id) -> {
            cash = listNominalx.get(position1);
            noReff = "";

            ADLoading.show();
            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                ADLoading.cancel();
                new AlertDialog.Builder(this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        })
                        .show();
            } else {
                putTransStatus(listItems.get(position).get_id(), position);
            }
        });

        // cash is the entered amount with grouping separators removed, e.g. "12,500" becomes
        // "12500"; a zero total and QR payment always send "0".
        btnbayar.setOnClickListener(v -> {
            noReff = etnoreff.getText().toString();
            if (listItems.get(position).getGrandTotal().equals("0"))
                cash = "0";
            else if (payType.equals("cash"))
                cash = etnominal.getText().toString().replace(",", "").replace(".", "");
            else if (payType.equals("QRIS"))
                cash = "0";

            // Cash needs a non-zero amount unless the total is zero, and at least the total: with
            // a total of 12500, entering 10,000 gives "10000", which is too small.
            if (payType.equals("cash") && !listItems.get(position).getGrandTotal().equals("0") && (TextUtils.isEmpty(cash) || cash.equals("0"))) {
                etnominal.setError("Tidak boleh kosong");
                etnominal.requestFocus();
            } else if (payType.equals("cash") && Integer.parseInt(cash) < Integer.parseInt(listItems.get(position).getGrandTotal())) {
                etnominal.setError("Nominal terlalu kecil");
                etnominal.requestFocus();
            } else {
                ADLoading.show();
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    ADLoading.cancel();
                    new AlertDialog.Builder(this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            })
                            .show();
                } else {
                    // Card and transfer payments are recorded at once with their reference number;
                    // QR payment first stores the row in positionx and creates a code, and is
                    // recorded only after it is confirmed.
                    if (payType.equals("cash") || payType.equals("debit") || payType.equals("credit") || payType.equals("transfer"))
                        putTransStatus(listItems.get(position).get_id(), position);
                    else if (payType.equals("QRIS")) {
                        positionx = position;
                        postSnapQRIS();
                    }
                }
            }
        });

        // Reformats the amount with grouping after each edit. The watcher removes itself before
        // setText, since setText would otherwise call it again without end, and re-adds itself
        // afterwards.
        etnominal.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                etnominal.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();

                    Long longval;
                    // String.format groups with the device locale's separator, so the comma or the
                    // dot is removed before parsing to undo the last formatting.
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    } else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    // Empty or non-numeric text throws NumberFormatException, which is caught and
                    // leaves the text as typed.
                    longval = Long.parseLong(originalString);

                    String formattedString = String.format("%,d", longval);

                    //setting text after format to EditText
                    etnominal.setText(formattedString);
                    etnominal.setSelection(etnominal.getText().length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                etnominal.addTextChangedListener(this);
            }
        });

        // The "later" button marks the row taken without paying, through the same confirmation as
        // a paid row.
        LLnanti.setOnClickListener(v -> take_item(position, status));
    }

    /**
     * POST /qris/v2/snap with storeIdQRIS and the grand total of the row in positionx. On code
     * "200" the code's id, image URL and reference are saved and the QR popup opens; the loading
     * dialog closes on every outcome.
     */
    private void postSnapQRIS() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeIdQRIS);
            jsonObject.put("amount", listItems.get(positionx).getGrandTotal());
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.service.example/qris/v2/snap",
                jsonObject,
                response -> {
                    try {
                        ADLoading.cancel();
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else {
                            // idQRIS is what postWaitingQRIS sends; referenceQRIS names the socket
                            // event and is sent as qrisInv when the payment is recorded.
                            idQRIS = response.getJSONObject("result").getString("id");
                            urlQRIS = response.getJSONObject("result").getString("paymentUrl");
                            referenceQRIS = response.getJSONObject("result").getString("reference");

                            popup_qris();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    ADLoading.cancel();
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * Shows the QR code until it is paid or closed. The popup cannot be cancelled by touch or
     * back, only by ivback or by the success flow, and the screen stays on while the customer
     * scans.
     */
    private void popup_qris() {
        dialogx = new Dialog(Transaksi.this, R.style.AppTheme);
        dialogx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogx.setContentView(R.layout.popup_qris);
        dialogx.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogx.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialogx.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogx.setCancelable(false);
        // Closed with ivback or after the payment is recorded: no later event for this QR code
        // reaches the app.
        dialogx.setOnDismissListener(d -> {
            socket.off(referenceQRIS);
            socket.disconnect();
        });
        // Reset for each new code before showing it, so an earlier confirmed payment cannot block
        // this one.
        qrisPaid = false;
        dialogx.show();

        ImageView ivback = (ImageView) dialogx.findViewById(R.id.ivback);
        TextView tvtotal = (TextView) dialogx.findViewById(R.id.tvtotal);
        ImageView ivqr = (ImageView) dialogx.findViewById(R.id.ivqr);
        LinearLayout LLbcamobile = (LinearLayout) dialogx.findViewById(R.id.LLbcamobile);
        TextView tvbcamobile = (TextView) dialogx.findViewById(R.id.tvbcamobile);
        LinearLayout LLdana = (LinearLayout) dialogx.findViewById(R.id.LLdana);
        TextView tvdana = (TextView) dialogx.findViewById(R.id.tvdana);
        LinearLayout LLgopay = (LinearLayout) dialogx.findViewById(R.id.LLgopay);
        TextView tvgopay = (TextView) dialogx.findViewById(R.id.tvgopay);
        LinearLayout LLlinkaja = (LinearLayout) dialogx.findViewById(R.id.LLlinkaja);
        TextView tvlinkaja = (TextView) dialogx.findViewById(R.id.tvlinkaja);
        LinearLayout LLovo = (LinearLayout) dialogx.findViewById(R.id.LLovo);
        TextView tvovo = (TextView) dialogx.findViewById(R.id.tvovo);
        LinearLayout LLshopeepay = (LinearLayout) dialogx.findViewById(R.id.LLshopeepay);
        TextView tvshopeepay = (TextView) dialogx.findViewById(R.id.tvshopeepay);
        TextView btnprint = (TextView) dialogx.findViewById(R.id.btnprint);
        TextView btncek = (TextView) dialogx.findViewById(R.id.btncek);

        ivback.setOnClickListener(v -> dialogx.cancel());

        tvtotal.setText("Rp. " + titik(String.valueOf(listItems.get(positionx).getGrandTotal())));
        // Caching is off in both memory and disk so every code's image is fetched fresh from its
        // URL; the placeholder shows until it loads.
        Glide.with(getApplicationContext()).load(urlQRIS).placeholder(R.drawable.noimg)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivqr);

        // Scanning steps for each wallet app, shown as text that stays collapsed until its row is
        // tapped.
        tvbcamobile.setText("1. Buka Aplikasi BCA Mobile Anda\n" +
                "2. Pilih menu QR\n" +
                "3. Lakukan Scan pada Barcode pembayaran\n" +
                "4. Pilih Konfirmasi Pembayaran dengan tekan tombol 'OK'\n" +
                "5. Masukkan pin BCA Mobile Anda\n" +
                "6. Tunggu hingga proses pembayaran berhasil\n" +
                "7. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvdana.setText("1. Buka Aplikasi DANA\n" +
                "2. Pilih Pindai pada menu DANA\n" +
                "3. Lakukan Scan pada Barcode pembayaran\n" +
                "4. Pilih Bayar menggunakan saldo DANA dan masukkan pin DANA Anda\n" +
                "5. Tunggu hingga proses pembayaran berhasil\n" +
                "6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvgopay.setText("1. Buka Aplikasi Gojek\n" +
                "2. Pilih Bayar pada menu Gojek\n" +
                "3. Lakukan Scan pada Barcode pembayaran\n" +
                "4. Pilih Metode pembayaran Gopay\n" +
                "5. Pilih Bayar dan masukkan pin Gopay Anda\n" +
                "6. Tunggu hingga proses pembayaran berhasil\n" +
                "7. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvlinkaja.setText("1. Buka Aplikasi LinkAja\n" +
                "2. Pilih Bayar pada menu LinkAja\n" +
                "3. Lakukan Scan pada Barcode pembayaran\n" +
                "4. Pilih Konfirmasi dan masukkan pin LinkAja Anda\n" +
                "5. Tunggu hingga proses pembayaran berhasil\n" +
                "6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvovo.setText("1. Buka Aplikasi OVO\n" +
                "2. Pilih Scan pada menu OVO\n" +
                "3. Lakukan Scan pada Barcode pembayaran\n" +
                "4. Pilih Bayar dan masukkan pin OVO Anda\n" +
                "5. Tunggu hingga proses pembayaran berhasil\n" +
                "6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvshopeepay.setText("1. Buka Aplikasi Shopee\n" +
                "2. Pilih menu 'Saya' dan pilih ShopeePay\n" +
                "3. Pilih Scan dan lakukan scan pada Barcode pembayaran\n" +
                "4. Pilih Bayar Sekarang\n" +
                "5. Tunggu hingga proses pembayaran berhasil\n" +
                "6. Transaksi Anda akan otomatis terkonfirmasi di sistem");

        // Each wallet row toggles only its own steps, so several can be open at once.
        LLbcamobile.setOnClickListener(v -> {
            if (tvbcamobile.getVisibility() == View.VISIBLE)
                tvbcamobile.setVisibility(View.GONE);
            else
                tvbcamobile.setVisibility(View.VISIBLE);
        });

        LLdana.setOnClickListener(v -> {
            if (tvdana.getVisibility() == View.VISIBLE)
                tvdana.setVisibility(View.GONE);
            else
                tvdana.setVisibility(View.VISIBLE);
        });

        LLgopay.setOnClickListener(v -> {
            if (tvgopay.getVisibility() == View.VISIBLE)
                tvgopay.setVisibility(View.GONE);
            else
                tvgopay.setVisibility(View.VISIBLE);
        });

        LLlinkaja.setOnClickListener(v -> {
            if (tvlinkaja.getVisibility() == View.VISIBLE)
                tvlinkaja.setVisibility(View.GONE);
            else
                tvlinkaja.setVisibility(View.VISIBLE);
        });

        LLovo.setOnClickListener(v -> {
            if (tvovo.getVisibility() == View.VISIBLE)
                tvovo.setVisibility(View.GONE);
            else
                tvovo.setVisibility(View.VISIBLE);
        });

        LLshopeepay.setOnClickListener(v -> {
            if (tvshopeepay.getVisibility() == View.VISIBLE)
                tvshopeepay.setVisibility(View.GONE);
            else
                tvshopeepay.setVisibility(View.VISIBLE);
        });

        // A manual check for when the socket event does not arrive; it runs the same path as the
        // event.
        btncek.setOnClickListener(v -> postWaitingQRIS());

        // The event name is this code's reference, and args[0] is a JSON object with a boolean
        // status. A true status only triggers a server check; the payment is recorded after that
        // check answers "200". The listener runs on the socket's thread and only queues a request,
        // whose response Volley delivers on the main thread.
        socket.on(referenceQRIS, args -> {
            JSONObject data = (JSONObject) args[0];
            Log.e("xxx", data.toString());
            try {
                if (data.getBoolean("status")) {
                    postWaitingQRIS();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Connecting after the listener is attached means an event arriving right after connecting
        // is not lost.
        socket.connect();

        // The print button appears only when the saved print type is "bluetooth"; with no saved
        // type the NullPointerException is caught and the button stays hidden.
        try {
            String printType = new SessionPrintType(getApplicationContext()).getPrintTypeDetail().get("print_type");
            if (printType.equals("bluetooth"))
                btnprint.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Prints the QR image and the total text; nothing happens while the image cannot be turned
        // into a bitmap.
        btnprint.setOnClickListener(v -> {
            if (AllFunction.ImageviewToBitmap(ivqr) != null)
                printQR(AllFunction.ImageviewToBitmap(ivqr), tvtotal.getText().toString());
        });
    }

    /**
     * POST /qris/waiting with the code's id. Code "200" means the payment is confirmed, and the
     * first such answer records it; any other code is shown through res500, so checking before
     * payment shows the server's message.
     */
    private void postWaitingQRIS() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", idQRIS);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.service.example/qris/waiting",
                jsonObject,
                response -> {
                    try {
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else if (!qrisPaid) {
                            // Set before recording, so a second "200" from the button and the
                            // event together records only once; putTransStatus clears it again if
                            // recording fails.
                            qrisPaid = true;
                            socket.disconnect();
                            putTransStatus(listItems.get(positionx).get_id(), positionx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * Records a payment. The body has transId, payType and one more field: qrisInv for QR, noReff
     * for debit, credit and transfer, cash otherwise. taken of "1" picks /transaction/update, else
     * /transaction/new-update; e.g. paying 15000 in cash via "pay" sends
     * {"transId":..,"cash":"15000","payType":"cash"} to new-update.
     */
    private void putTransStatus(String idTrans, int position) {
        String URL;
        JSONObject jsonObject;
        if(taken.equals("1")) {
            URL = "https://api.service.example/transaction/update";
            jsonObject = new JSONObject();
            try {
                jsonObject.put("transId", idTrans);
                if(payType.equals("QRIS"))
                    jsonObject.put("qrisInv", referenceQRIS);
                else if(payType.equals("debit") || payType.equals("credit") || payType.equals("transfer"))
                    jsonObject.put("noReff", noReff);
                else
                    jsonObject.put("cash", cash);

                jsonObject.put("payType", payType);
                Log.e("data", "" + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            URL = "https://api.service.example/transaction/new-update";
            jsonObject = new JSONObject();
            try {
                jsonObject.put("transId", idTrans);
                if(payType.equals("QRIS"))
                    jsonObject.put("qrisInv", referenceQRIS);
                else if(payType.equals("debit") || payType.equals("credit") || payType.equals("transfer"))
                    jsonObject.put("noReff", noReff);
                else
                    jsonObject.put("cash", cash);

                jsonObject.put("payType", payType);
                Log.e("data", "" + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.PUT,
                URL,
                jsonObject,
                response -> {
                    try {
                        // The loading dialog is cancelled even when the QR check started this
                        // without showing it.
                        ADLoading.cancel();
                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                            // A rejected payment can be asked for again, through the check button
                            // or a later event.
                            qrisPaid = false;
                        } else {
                            new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        // The alert closes, then the payment popup; for QR the QR
                                        // popup is dismissed too, which runs its dismiss listener
                                        // that removes the event handler and disconnects.
                                        dialog.cancel();
                                        Transaksi.this.dialog.dismiss();

                                        if (payType.equals("QRIS"))
                                            dialogx.dismiss();

                                        // The reload is asynchronous and get_data clears listItems
                                        // only when its response arrives, so position still names
                                        // the paid row while the detail screen is built below.
                                        x = 1;
                                        q = "";

                                        if (reffrom.equals("void"))
                                            get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
                                        else
                                            get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");

                                        // The detail screen gets the new payment values (payType,
                                        // cash, noReff) and the fixed paid status "diambil" rather
                                        // than the row's stored ones.
                                        String noTrans = listItems.get(position).getNoTrans();
                                        String date = listItems.get(position).getCreatedAt();
                                        String items = "{'items':" + listItems.get(position).getItems() + "}";

                                        Intent intent = new Intent(Transaksi.this, TDetail.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.putExtra("noTrans", noTrans);
                                        intent.putExtra("fullname", listItems.get(position).getPhone());
                                        intent.putExtra("note", listItems.get(position).getNote());
                                        intent.putExtra("estimation", listItems.get(position).getEstimation());
                                        intent.putExtra("payType", payType);
                                        intent.putExtra("paidStatus", "diambil");
                                        intent.putExtra("subTotal", listItems.get(position).getSubTotal());
                                        intent.putExtra("discount", listItems.get(position).getDiscount());
                                        intent.putExtra("grandTotal", listItems.get(position).getGrandTotal());
                                        intent.putExtra("cash", cash);
                                        intent.putExtra("items", items);
                                        intent.putExtra("createdAt", date);
                                        intent.putExtra("from", listItems.get(position).getWorkStatus());
                                        intent.putExtra("namex", listItems.get(position).getNamex());
                                        intent.putExtra("deposit", listItems.get(position).getDeposit());
                                        intent.putExtra("noReff", noReff);
                                        intent.putExtra("cashier_name", listItems.get(position).getFullname());
                                        startActivity(intent);
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Every failure closes the loading dialog and leaves the payment popup open
                    // with its input.
                    ADLoading.cancel();
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                    // A payment not recorded may be asked for again with the check button.
                    qrisPaid = false;
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * PUT /transaction/change with transId and a new status, "finish" or "taken". On code "200"
     * page 1 of the current tab reloads, so the row moves out of the list it left.
     */
    private void putTransaction(String id, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transId", id);
            jsonObject.put("status", status);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.PUT,
                "https://api.service.example/transaction/change",
                jsonObject,
                response -> {
                    try {
                        // For "taken" the payment popup in dialog is cancelled on any answer,
                        // success or not, when it exists.
                        LLloading.setVisibility(View.GONE);
                        if (status.equals("taken") && dialog != null)
                            dialog.cancel();

                        Log.e("response", response.toString());
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(Transaksi.this, response);
                        } else {
                            x = 1;
                            q = "";

                            if (reffrom.equals("void"))
                                get_data("cancel=" + 1 + "&page=" + x + "&q=" + q, "xxx");
                            else
                                get_data("status=" + reffrom + "&page=" + x + "&q=" + q, "xxx");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    LLloading.setVisibility(View.GONE);
                    NetworkResponse response = error.networkResponse;
                    AllFunction.resError(Transaksi.this, response);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", headers.keySet() + "");
                return headers;
            }
        };

        requestObject.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(requestObject);
    }

    /**
     * Groups digits with dots for display, e.g. "1250000" becomes "1.250.000" under a locale that
     * groups with commas; a locale that already groups with dots gives the same result. A value
     * that is not a whole number is returned unchanged.
     */
    public String titik(String string) {
        try {
            string = String.format("%,d", Long.parseLong(string.toString()));
            string = string.replace(",", ".");
        } catch (NumberFormatException e) {
        }

        return string;
    }

    /**
     * Method picker on top of the payment popup; its dialog is a local, so the payment popup in
     * the dialog field is not replaced. Only "bayar" fills it.
     */
    private void popup_spinner(String from) {
        Dialog dialog = new Dialog(Transaksi.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        // This local list shadows the transaction list field and lives only in this dialog.
        ListView listitem = (ListView) dialog.findViewById(R.id.listitem);

        if (from.equals("bayar")) {
            tvjudul.setText("Pilih Pembayaran");

            // All five methods have status "1", so each can be picked; a status other than "1"
            // shows the "not active" alert instead.
            listMethod.clear();
            listMethod.add(new Object_method("cash", "TUNAI", "1", R.drawable.tunai));
            listMethod.add(new Object_method("QRIS", "Scan Barcode", "1", R.drawable.qris));
            listMethod.add(new Object_method("transfer", "Transfer", "1", R.drawable.transfer));
            listMethod.add(new Object_method("debit", "DEBIT", "1", R.drawable.debit));
            listMethod.add(new Object_method("credit", "CREDIT", "1", R.drawable.credit));

            adapterMethod = new Custom_method(Transaksi.this, listMethod);
            listitem.setAdapter(adapterMethod);

            // Picking a method writes its label into the selector, sets payType to the method id
            // and shows the pay button.
            listitem.setOnItemClickListener((parent, view, position, id) -> {
                if (listMethod.get(position).getStatus().equals("1")) {
                    etspinner2.setText(listMethod.get(position).getName());

                    payType = listMethod.get(position).getId();

                    RLbutton.setVisibility(View.VISIBLE);

                    // Cash shows the amount field and suggestions; QR shows neither and labels the
                    // button LANJUT because a code is created first; debit, credit and transfer
                    // show the reference field.
                    if (payType.equals("cash")) {
                        etnominal.setVisibility(View.VISIBLE);
                        tvjnominal.setVisibility(View.VISIBLE);
                        listnominal.setVisibility(View.VISIBLE);

                        tvjnoreff.setVisibility(View.GONE);
                        tvinoreff.setVisibility(View.GONE);
                        etnoreff.setVisibility(View.GONE);

                        btnbayar.setText("SIMPAN");
                    } else if (payType.equals("QRIS")) {
                        etnominal.setVisibility(View.GONE);
                        tvjnominal.setVisibility(View.GONE);
                        listnominal.setVisibility(View.GONE);

                        tvjnoreff.setVisibility(View.GONE);
                        tvinoreff.setVisibility(View.GONE);
                        etnoreff.setVisibility(View.GONE);

                        btnbayar.setText("LANJUT");
                    } else if (payType.equals("debit") || payType.equals("credit") || payType.equals("transfer")) {
                        etnominal.setVisibility(View.GONE);
                        tvjnominal.setVisibility(View.GONE);
                        listnominal.setVisibility(View.GONE);

                        tvjnoreff.setVisibility(View.VISIBLE);
                        tvinoreff.setVisibility(View.VISIBLE);
                        etnoreff.setVisibility(View.VISIBLE);

                        btnbayar.setText("SIMPAN");
                    }

                    // The picker closes only after an enabled method is picked.
                    dialog.dismiss();
                } else {
                    new AlertDialog.Builder(Transaksi.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Fitur ini belum aktif.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            }).show();
                }
            });

            adapterMethod.notifyDataSetChanged();
        }
    }
}
