/*
 * Runs the screen where a new laundry order is built and paid for. It loads the service and packet
 * catalog kept in the session and lets the user pick or create a customer and set packet
 * quantities. It then walks through order details, payment method and payment before posting the
 * transaction and opening TDetail. Quantities live in listPaket; every change rebuilds listPilihan
 * from it and recomputes the raw total tt, which is rounded into ttx when the user moves on.
 * Catalog and customer searches are debounced through a main-thread Handler. A QR payment is
 * created on the server and confirmed through a Socket.IO event or a manual check before the order
 * is posted.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.BluetoothAction;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionTrans;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_method;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_nominal;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_service;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_data;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_method;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_packet;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_service;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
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
 * Order-entry activity built on BluetoothAction; the QR dialog's print button hands the QR bitmap
 * and the total text to printQR from that parent. Almost all state sits in fields shared by the
 * dialogs this activity opens, so a later dialog often reads values an earlier one wrote, such as
 * ttx, payType, discount and paidStatus.
 */
public class THome extends BluetoothAction {
    /**
     * Static, so shared across instances; each network entry point makes a new detector and
     * refreshes isInternetPresent just before it decides whether to send.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    
    SessionLogin sessionLogin;
    HashMap<String, String> sl;
    /**
     * Filled from the login session in onCreate; every Volley request in this class sends it in
     * the Authorization header as a Bearer token.
     */
    String token_auth = "";
    
    /**
     * getData reads the catalog JSON string from this session under the key "data".
     */
    SessionData sessionData;
    HashMap<String, String> sd;
    
    /**
     * After a transaction posts successfully it is marked with "ada" before TDetail opens.
     */
    SessionTrans sessionTrans;
    HashMap<String, String> str;
    
    /**
     * For OWNER logins this outlet session supplies the store id and the "isRounding" rule; other
     * roles read both from the login session instead.
     */
    SessionOutlet sessionOutlet;
    HashMap<String, String> so;
    /**
     * Assigned only for OWNER; postAddPhone and postTransaction put storeId in the body only for
     * that role, so for other roles it is never sent.
     */
    String storeId;
    /**
     * Store id for QR payment creation and for the customer search: the outlet id for OWNER, the
     * login session's storeId for every other role.
     */
    String storeIdQRIS;
    
    /**
     * Catalog array parsed by getData from the session string.
     */
    JSONArray arrayData = null;
    /**
     * Full service catalog in session order; each entry's check flag is the master copy that tab
     * filters and the search copy from.
     */
    ArrayList<Object_service> listAll = new ArrayList<>();
    /**
     * Filtered view bound to adapterService. Tab and search filters fill it with new
     * Object_service copies, while the all tab adds the listAll objects themselves, so klik writes
     * each check change to both lists.
     */
    ArrayList<Object_service> listService = new ArrayList<>();
    /**
     * Every packet of every service, each carrying its quantity, check flag, note and Meteran
     * length and width; these quantity fields are the source of truth for the order.
     */
    ArrayList<Object_packet> listPaket = new ArrayList<>();
    /**
     * Packets with a real quantity, rebuilt from listPaket after each change; it feeds tt, the
     * Next button state and the items array in postTransaction.
     */
    ArrayList<Object_data> listPilihan = new ArrayList<>();
    /**
     * tt is the raw order total in rupiah; ttx is tt rounded by the store rule when Next is
     * tapped, and every later amount (discount limit, subTotal, grandTotal) starts from ttx.
     */
    int tt = 0;
    int ttx = 0;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.etsearch)
    EditText etsearch;
    @BindView(R.id.ivcari)
    ImageView ivcari;
    @BindView(R.id.ivclear)
    ImageView ivclear;
    @BindView(R.id.tvsemua)
    TextView tvsemua;
    @BindView(R.id.vsemua)
    View vsemua;
    @BindView(R.id.LLsemua)
    LinearLayout LLsemua;
    @BindView(R.id.tvsatuan)
    TextView tvsatuan;
    @BindView(R.id.vsatuan)
    View vsatuan;
    @BindView(R.id.LLsatuan)
    LinearLayout LLsatuan;
    @BindView(R.id.tvkiloan)
    TextView tvkiloan;
    @BindView(R.id.vkiloan)
    View vkiloan;
    @BindView(R.id.LLkiloan)
    LinearLayout LLkiloan;
    @BindView(R.id.tvmeteran)
    TextView tvmeteran;
    @BindView(R.id.vmeteran)
    View vmeteran;
    @BindView(R.id.LLmeteran)
    LinearLayout LLmeteran;
    @BindView(R.id.listitem)
    RecyclerView listitem;
    @BindView(R.id.tvlist)
    TextView tvlist;
    @BindView(R.id.tvtotal)
    TextView tvtotal;
    @BindView(R.id.LLnext)
    TextView LLnext;
    @BindView(R.id.tvsisapaket)
    TextView tvsisapaket;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.etspinner)
    EditText etspinner;
    /**
     * Holds whichever of the add-customer or order-details dialog was opened last; postAddPhone's
     * success handler dismisses it.
     */
    Dialog dialog;
    @BindView(R.id.ivspinner)
    ImageView ivspinner;
    /**
     * The QR payment dialog; postTransaction dismisses it after a successful QR order, which fires
     * its dismiss listener.
     */
    Dialog dialogx;
    /**
     * Overwritten by popup_spinner and popup_add_customer, so postAddPhone hides the overlay of
     * the add-customer form opened last.
     */
    LinearLayout LLloadingpopup;
    AlertDialog.Builder Builder;
    /**
     * Built once in set_alert_dialog; each posting path shows it first and cancels it on a failed
     * connection check or in the response and error handlers.
     */
    AlertDialog ADLoading;
    
    /**
     * Created in set_data over listService and listPaket; it calls back into klik and klik2.
     */
    Custom_service adapterService;
    
    //qris
    String urlQRIS;
    /**
     * Reference of the current QR payment: it names the socket event listened for and is sent as
     * qrisInv with the order.
     */
    String referenceQRIS = "";
    /**
     * Server id of the current QR payment, sent by postWaitingQRIS to check its status.
     */
    String idQRIS;
    /**
     * Amount charged by the QR code: the deposit when the order is piutang, otherwise ttx minus
     * the discount.
     */
    String grandTotalQRIS;
    
    JSONArray arraySpinner = null;
    /**
     * Rows of the customer picker; row 0 is the "add" entry, followed by the search results.
     */
    ArrayList<Object_spinner> listSpinner = new ArrayList<>();
    Custom_spinner adapterSpinner;
    /**
     * Empty until a customer is picked or created; the Next button refuses to continue and
     * setButtonColor greys it while this is empty.
     */
    String customerId;
    String customerName;
    String customerPhone;
    /**
     * Both are digit strings set by the payment paths just before posting; subTotal is always ttx.
     */
    String grandTotal;
    String subTotal;
    /**
     * Search field of the most recently opened customer picker; the debounce handler reads its
     * text.
     */
    EditText etinput;
    /**
     * namex takes the text before the first " - " of the chosen row and fullname the text after
     * it, which is the phone number; both are sent to TDetail.
     */
    String namex;
    String fullname;
    /**
     * Phone field of the add-customer form; the contact picker result is written into it.
     */
    EditText ettlp;
    private Uri uriContact;
    /**
     * Payment methods offered in the "bayar" picker, rebuilt each time it opens.
     */
    ArrayList<Object_method> listMethod = new ArrayList<>();
    Custom_method adapterMethod;
    /**
     * Payment method field of the order-details dialog, enabled or disabled as the paid status and
     * deposit change.
     */
    EditText etspinner2;
    
    Custom_nominal adapterNominal;
    /**
     * paidStatus is "lunas" or "piutang", set when the order-details Next button is tapped.
     */
    String paidStatus;
    /**
     * Deposit as a digit string with separators removed; "0" for lunas and for piutang with
     * nothing paid yet.
     */
    String deposit;
    /**
     * One of "cash", "QRIS", "transfer", "debit" or "credit"; cleared each time the order-details
     * dialog opens.
     */
    String payType;
    /**
     * Discount in rupiah as a digit string; a percent entry is converted to rupiah before it is
     * stored here.
     */
    String discount;
    /**
     * Either "N Hari (date)" for a day option or the text of the other-date field.
     */
    String estimation;
    String note;
    /**
     * Reference number typed in popup_noreff; sent only with debit, credit and transfer.
     */
    String noReff = "";
    /**
     * Amount handed over; "0" for every path except lunas cash, where popup_bayar fills it from a
     * suggestion or the typed amount.
     */
    String cash;
    /**
     * true while the discount is typed in rupiah, false while it is typed as a percent.
     */
    boolean disc;
    /**
     * Parallel to listSpinner by index: "add" for row 0, the remaining kilograms for customers
     * with a deposit package, "x" for the rest; the picker reads it with the clicked row's
     * position.
     */
    ArrayList<String> listSpecial = new ArrayList<>();
    /**
     * "x" means the chosen customer has no package; otherwise it holds the "Sisa Paket N Kg"
     * label, and every total then leaves Kiloan lines out.
     */
    String special = "x";
    /**
     * Remaining package kilograms of the chosen customer as text, "0" when there is none;
     * popup_inputan subtracts the Kiloan quantities from it.
     */
    String paketspecial = "0";
    
    /**
     * Fixed cash notes; listNominalx is what the suggestion grid shows, starting with grandTotal
     * itself.
     */
    ArrayList<String> listNominal = new ArrayList<>();
    ArrayList<String> listNominalx = new ArrayList<>();
    
    /**
     * Formatted date picked in the estimate date picker, held until the time picker completes.
     */
    String datex;
    /**
     * Built anew in every popup_inputan with that moment's hour and minute; opened by
     * mDateSetListener.
     */
    TimePickerDialog timePickerDialog;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Reset to the current date and time each time popup_inputan opens; the date picker starts
     * from them and the time picker compares against them.
     */
    int year_x = 1997, month_x = 5, day_x = 16, hour_x = 12, minute_x = 12;
    
    /**
     * Socket.IO client for payment notifications; connected when a QR dialog opens and
     * disconnected when it closes or when payment is confirmed.
     */
    private Socket socket;
    // Set once a QR payment is confirmed, so the check button and the socket event create its
    // order only once.
    private boolean qrisPaid;
    // The customer search under way; a newer search drops it.
    private JsonObjectRequest customerRequest;

    /**
     * Message codes for the debounce handler: TRIGGER_SEARCH filters the catalog,
     * TRIGGER_SEARCH_CUS queries customers. The delay is how long typing must pause before either
     * runs.
     */
    private final int TRIGGER_SEARCH = 1;
    private final int TRIGGER_SEARCH_CUS = 2;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    
    {
        // Instance initializer, run before onCreate: builds the socket for API.host. If the URI
        // fails to parse, the error is printed and socket stays null.
        try {
            socket = IO.socket(API.host);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Main-thread handler for debounced searches. Each text change removes the pending message of
     * its kind and posts a new one, so work starts only after SEARCH_TRIGGER_DELAY_IN_MS without a
     * keystroke.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Matches the search text anywhere in the service name, ignoring case, across all
            // types whatever tab is highlighted. An empty text matches every service, so clearing
            // the field shows the whole catalog.
            if (msg.what == TRIGGER_SEARCH) {
                listService.clear();
                for (int c = 0; c < listAll.size(); c++) {
                    if (listAll.get(c).getServiceName().toUpperCase().contains(etsearch.getText().toString().toUpperCase())) {
                        // A copy with the master check flag; klik mirrors later changes into
                        // listAll so the flag survives the next filter.
                        listService.add(new Object_service(
                                listAll.get(c).get_id(),
                                listAll.get(c).getServiceType(),
                                listAll.get(c).getServiceName(),
                                listAll.get(c).getCheck()
                        ));
                    }
                }
                
                //jika data kosong
                if (listService.size() == 0) {
                    LLempty.setVisibility(View.VISIBLE);
                }
                else {
                    LLempty.setVisibility(View.GONE);
                }
                
                adapterService.notifyDataSetChanged();
            }
            else if (msg.what == TRIGGER_SEARCH_CUS) {
                // Reads the text of the most recently opened customer picker when the delay ends.
                getCustomer(etinput.getText().toString());
            }
        }
    };
    
    SessionAll sessionAll;
    ActivityResultLauncher<Intent> activityResultLauncher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thome);
        
        // Binds the @BindView fields; it has to follow setContentView because the views are looked
        // up in the inflated layout.
        ButterKnife.bind(this);
        
        //session login
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // The token and role read here are used for the activity's whole life; a login change does
        // not reach an open screen.
        token_auth = sl.get("token");
        
        //session data
        sessionData = new SessionData(getApplicationContext());
        sd = sessionData.getDataDetail();
        
        //session trans
        sessionTrans = new SessionTrans(getApplicationContext());
        str = sessionTrans.getTransaksiDetail();
        
        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        
        // The two role checks split the store ids: OWNER logins use the outlet id for both, other
        // roles leave storeId unset and take storeIdQRIS from the login session.
        if (sl.get("role").equals("OWNER")) {
            storeId = so.get("id");
        }

        // get id outlet untuk QRIS
        if (sl.get("role").equals("OWNER")) {
            storeIdQRIS = so.get("id");
        } else {
            storeIdQRIS = sl.get("storeId");
        }
        
        sessionAll = new SessionAll(getApplicationContext());
        
        // Registered during onCreate because activity result launchers have to be registered
        // before the activity is started. The result it handles is a picked phone contact.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        uriContact = result.getData().getData();

                        // Reads the phone number column of the picked row; getColumnIndexOrThrow
                        // throws if the column is absent. AllFunction.getPhone converts the number
                        // before it fills the add-customer phone field.
                        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                        cursor.moveToFirst();
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        cursor.close();
                        ettlp.setText(AllFunction.getPhone(number));
                    }
                });
        
        // The loading dialog is built first because later flows show it; set_click wires the
        // screen's listeners, and set_data creates the service adapter and starts loading the
        // catalog.
        set_alert_dialog();
        
        set_click();
        
        set_data();
        
        // Back press behaves like ivback: the screen finishes with no transition animation.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }
    
    /**
     * Builds the shared loading dialog from layout_dialog without showing it.
     */
    public void set_alert_dialog() {
        Builder = new AlertDialog.Builder(this, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog, null);
        Builder.setView(view);
        ADLoading = Builder.create();
    }
    
    public void set_data() {
        // The list uses a vertical linear layout; setHasFixedSize tells the RecyclerView its own
        // size does not depend on the adapter's contents.
        listitem.setHasFixedSize(true);
        listitem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        
        // The adapter receives listService and listPaket themselves, so changes made in this class
        // appear after a notifyDataSetChanged call.
        adapterService = new Custom_service(THome.this, listService, listPaket);
        listitem.setAdapter(adapterService);
        
        // Loads the catalog off the main thread; its onPostExecute fills listService with the
        // Kiloan services.
        getData gd = new getData(getBaseContext());
        gd.execute("");
        
        // The guided tour runs only while the stored guide step is "transaksi1": it points at the
        // customer picker, then the service list, then the Next button, each step starting from
        // the previous target's click.
        if (sessionAll.getString("guide").equals("transaksi1")) {
            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(findViewById(R.id.ivspinner), "Pelanggan", "Klik di sini untuk pilih Pelanggan Anda.")
                            .outerCircleColor(R.color.colorBiru)      // Specify a color for the outer circle
                            .targetCircleColor(R.color.colorPutih)   // Specify a color for the target circle
                            .textColor(R.color.colorPutih)            // Specify a color for the text
                            .dimColor(R.color.colorHitam)
                            .tintTarget(false)
                            .cancelable(false)
                            .transparentTarget(true)
                            .targetRadius(60),                  // Specify the target radius
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            list();
                        }
                    });
        }
    }
    
    /**
     * Second tour step, shown after the customer target is tapped; tapping the service-list target
     * opens the last step.
     */
    private void list() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tvlist), "Layanan & Harga", "Pilih Layanan & Harga Anda, lalu masukan jumlah Laundry.")
                        .outerCircleColor(R.color.colorBiru)      // Specify a color for the outer circle
                        .targetCircleColor(R.color.colorPutih)   // Specify a color for the target circle
                        .textColor(R.color.colorPutih)            // Specify a color for the text
                        .dimColor(R.color.colorHitam)
                        .tintTarget(false)
                        .cancelable(false)
                        .transparentTarget(true)
                        .targetRadius(60),                  // Specify the target radius
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        lanjut();
                    }
                });
    }
    
    /**
     * Last tour step, pointing at the Next button.
     */
    private void lanjut() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.LLnext), "Data Pesanan", "Klik di sini untuk lanjut ke tahap input Data Pesanan.")
                        .outerCircleColor(R.color.colorBiru)      // Specify a color for the outer circle
                        .targetCircleColor(R.color.colorPutih)   // Specify a color for the target circle
                        .textColor(R.color.colorPutih)            // Specify a color for the text
                        .dimColor(R.color.colorHitam)
                        .tintTarget(false)
                        .cancelable(false)
                        .transparentTarget(true)
                        .targetRadius(60),                  // Specify the target radius
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        
                        // Advancing the stored step to "transaksi2" stops set_data from starting
                        // this tour again.
                        sessionAll.addString("guide", "transaksi2");
                    }
                });
    }
    
    @SuppressLint("SetTextI18n")
    public void set_click() {
        ivback.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });
        
        // Requires a customer and at least one priced packet, then rounds tt into ttx and opens
        // the order-details dialog.
        LLnext.setOnClickListener(view -> {
            if (TextUtils.isEmpty(customerId)) {
                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Silahkan pilih pelanggan dahulu.")
                        .setPositiveButton("OK", (di, i) -> di.cancel())
                        .show();
            }
            else if (listPilihan.size() == 0) {
                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Silahkan pilih harga dahulu.")
                        .setPositiveButton("OK", (di, i) -> di.cancel())
                        .show();
            }
            else {
                // Rounding starts from the raw total each time, so going back and changing items
                // reapplies the rule to the new tt.
                ttx = tt;
                
                // OWNER logins take the rounding rule from the outlet session, others from the
                // login session. A value other than "ceil" or "floor" leaves ttx equal to tt.
                if (sl.get("role").equals("OWNER")) {
                    if (so.get("isRounding").equals("ceil")) {
                        // ceil moves the last three digits up to the next 500 step: 12300 gives aa
                        // "300" and bb "12000", so ttx becomes 12500; 12700 becomes 13000; 12500
                        // and 12000 stay. A three-digit total such as 750 has bb "000" and becomes
                        // 1000, and totals below 100 are skipped by the length check.
                        String a = String.valueOf(ttx);
                        if (a.length() > 2) {
                            String aa = a.substring(a.length() - 3);
                            String bb = a.substring(0, a.length() - 3) + "000";
                            
                            if (Integer.parseInt(aa) == 500 || aa.equals("000")) {
                            }
                            else if (Integer.parseInt(aa) < 500) {
                                ttx = Integer.parseInt(bb) + 500;
                            }
                            else if (Integer.parseInt(aa) > 500 && Integer.parseInt(aa) <= 999) {
                                ttx = Integer.parseInt(bb) + 1000;
                            }
                        }
                        
                    }
                    else if (so.get("isRounding").equals("floor")) {
                        // floor moves the last three digits down to a 500 step: 12300 becomes
                        // 12000 and 12700 becomes 12500, while 12500 and 12000 stay as they are.
                        String a = String.valueOf(ttx);
                        if (a.length() > 2) {
                            String aa = a.substring(a.length() - 3);
                            String bb = a.substring(0, a.length() - 3) + "000";
                            
                            if (Integer.parseInt(aa) == 500 || aa.equals("000")) {
                            }
                            else if (Integer.parseInt(aa) < 500) {
                                ttx = Integer.parseInt(bb);
                            }
                            else if (Integer.parseInt(aa) > 500 && Integer.parseInt(aa) <= 999) {
                                ttx = Integer.parseInt(bb) + 500;
                            }
                        }
                        
                    }
                }
                else {
                    // Same ceil and floor rules as the OWNER branch, with the setting read from
                    // the login session.
                    if (sl.get("isRounding").equals("ceil")) {
                        String a = String.valueOf(ttx);
                        if (a.length() > 2) {
                            String aa = a.substring(a.length() - 3);
                            String bb = a.substring(0, a.length() - 3) + "000";
                            
                            if (Integer.parseInt(aa) == 500 || aa.equals("000")) {
                            }
                            else if (Integer.parseInt(aa) < 500) {
                                ttx = Integer.parseInt(bb) + 500;
                            }
                            else if (Integer.parseInt(aa) > 500 && Integer.parseInt(aa) <= 999) {
                                ttx = Integer.parseInt(bb) + 1000;
                            }
                        }
                        
                    }
                    else if (sl.get("isRounding").equals("floor")) {
                        String a = String.valueOf(ttx);
                        if (a.length() > 2) {
                            String aa = a.substring(a.length() - 3);
                            String bb = a.substring(0, a.length() - 3) + "000";
                            
                            if (Integer.parseInt(aa) == 500 || aa.equals("000")) {
                            }
                            else if (Integer.parseInt(aa) < 500) {
                                ttx = Integer.parseInt(bb);
                            }
                            else if (Integer.parseInt(aa) > 500 && Integer.parseInt(aa) <= 999) {
                                ttx = Integer.parseInt(bb) + 500;
                            }
                        }
                        
                    }
                }
                
                // Reached only with a customer and items; ttx is now fixed for the dialogs that
                // follow.
                popup_inputan();
            }
            
        });
        
        // The field and its icon both open the customer picker.
        etspinner.setOnClickListener(view -> {
            popup_spinner("customer");
        });
        ivspinner.setOnClickListener(view -> popup_spinner("customer"));
        
        // The all tab highlights itself, greys the other tabs and puts every listAll object back
        // into listService; it leaves the search text as it is.
        LLsemua.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#4DB6FA"));
            vsemua.setBackgroundColor(Color.parseColor("#4DB6FA"));
            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            
            listService.clear();
            listService.addAll(listAll);
            
            //jika data kosong
            if (listService.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            }
            else {
                LLempty.setVisibility(View.GONE);
            }
            
            adapterService.notifyDataSetChanged();
        });
        
        // Each type tab shows only services whose serviceType matches exactly; the Satuan, Kiloan
        // and Meteran tabs share this shape.
        LLsatuan.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvsatuan.setTextColor(Color.parseColor("#4DB6FA"));
            vsatuan.setBackgroundColor(Color.parseColor("#4DB6FA"));
            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            
            listService.clear();
            for (int c = 0; c < listAll.size(); c++) {
                if (listAll.get(c).getServiceType().equals("Satuan")) {
                    // New objects carry the master check flag, so checks made while filtered have
                    // to be mirrored by klik into listAll.
                    listService.add(new Object_service(
                            listAll.get(c).get_id(),
                            listAll.get(c).getServiceType(),
                            listAll.get(c).getServiceName(),
                            listAll.get(c).getCheck()
                    ));
                }
            }
            
            //jika data kosong
            if (listService.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            }
            else {
                LLempty.setVisibility(View.GONE);
            }
            
            adapterService.notifyDataSetChanged();
        });
        
        LLkiloan.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvkiloan.setTextColor(Color.parseColor("#4DB6FA"));
            vkiloan.setBackgroundColor(Color.parseColor("#4DB6FA"));
            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            
            listService.clear();
            for (int c = 0; c < listAll.size(); c++) {
                if (listAll.get(c).getServiceType().equals("Kiloan")) {
                    listService.add(new Object_service(
                            listAll.get(c).get_id(),
                            listAll.get(c).getServiceType(),
                            listAll.get(c).getServiceName(),
                            listAll.get(c).getCheck()
                    ));
                }
            }
            
            //jika data kosong
            if (listService.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            }
            else {
                LLempty.setVisibility(View.GONE);
            }
            
            adapterService.notifyDataSetChanged();
        });
        
        LLmeteran.setOnClickListener(view -> {
            tvsemua.setTextColor(Color.parseColor("#e3e3e3"));
            vsemua.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvmeteran.setTextColor(Color.parseColor("#4DB6FA"));
            vmeteran.setBackgroundColor(Color.parseColor("#4DB6FA"));
            
            listService.clear();
            for (int c = 0; c < listAll.size(); c++) {
                if (listAll.get(c).getServiceType().equals("Meteran")) {
                    listService.add(new Object_service(
                            listAll.get(c).get_id(),
                            listAll.get(c).getServiceType(),
                            listAll.get(c).getServiceName(),
                            listAll.get(c).getCheck()
                    ));
                }
            }
            
            //jika data kosong
            if (listService.size() == 0) {
                LLempty.setVisibility(View.VISIBLE);
            }
            else {
                LLempty.setVisibility(View.GONE);
            }
            
            adapterService.notifyDataSetChanged();
        });
        
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending catalog search and schedules a new one; fast typing
                // therefore runs the filter once, after the pause.
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });
        
        ivclear.setOnClickListener(view -> {
            // Emptying the text fires the watcher, so a debounced search with an empty query
            // refills listService with every service, matching the all tab this listener
            // highlights.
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
            
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);
        });
        
        // Shows the search field and highlights the all tab; the list itself changes only once
        // text is typed.
        ivcari.setOnClickListener(view -> {
            etsearch.setVisibility(View.VISIBLE);
            ivclear.setVisibility(View.VISIBLE);
            ivcari.setVisibility(View.GONE);
            
            tvsemua.setTextColor(Color.parseColor("#4DB6FA"));
            vsemua.setBackgroundColor(Color.parseColor("#4DB6FA"));
            tvsatuan.setTextColor(Color.parseColor("#e3e3e3"));
            vsatuan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvkiloan.setTextColor(Color.parseColor("#e3e3e3"));
            vkiloan.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvmeteran.setTextColor(Color.parseColor("#e3e3e3"));
            vmeteran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            
            etsearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
        });
        
    }
    
    @SuppressLint("SetTextI18n")
    public void klik(int position, String cek, String tipe) {
        if (tipe.equals("pilih")) {
            if (cek.equals("1")) {
                // Checking marks the service in listService and the listAll entry with the same
                // id, so the state survives a tab or search change. No packet has a quantity yet,
                // so the total is not recomputed.
                listService.get(position).setCheck(cek);
                
                for (int c = 0; c < listAll.size(); c++) {
                    if (listAll.get(c).get_id().equals(listService.get(position).get_id())) {
                        listAll.get(c).setCheck(cek);
                        break;
                    }
                }
            }
            else {
                // Unchecking resets every packet of that service: Satuan to quantity "0", Meteran
                // to empty length and width with quantity "0", other types to an empty quantity.
                // All of these are skipped when listPilihan is rebuilt, so the service drops out
                // of the order.
                for (int p = 0; p < listPaket.size(); p++) {
                    if (listPaket.get(p).getServiceId().equals(listService.get(position).get_id())) {
                        listPaket.get(p).setCek("0");
                        if (listPaket.get(p).getServiceType().equals("Satuan")) {
                            listPaket.get(p).setQty("0");
                        }
                        else if (listPaket.get(p).getServiceType().equals("Meteran")) {
                            listPaket.get(p).setPanjang("");
                            listPaket.get(p).setLebar("");
                            listPaket.get(p).setQty("0");
                        }
                        else {
                            listPaket.get(p).setQty("");
                        }
                    }
                }
                
                listService.get(position).setCheck(cek);
                
                for (int c = 0; c < listAll.size(); c++) {
                    if (listAll.get(c).get_id().equals(listService.get(position).get_id())) {
                        listAll.get(c).setCheck(cek);
                        break;
                    }
                }
                
                // listPilihan is always regenerated from listPaket. Packets whose quantity is "0",
                // "0.0" (a cleared Meteran), empty or "." count as not chosen.
                listPilihan.clear();
                for (int p = 0; p < listPaket.size(); p++) {
                    if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                    
                    }
                    else {
                        listPilihan.add(new Object_data(
                                listPaket.get(p).getServiceId(),
                                listPaket.get(p).getServiceName(),
                                listPaket.get(p).getServiceType(),
                                listPaket.get(p).getStoreId(),
                                listPaket.get(p).get_Id(),
                                listPaket.get(p).getPacketName(),
                                listPaket.get(p).getPacketPrice(),
                                listPaket.get(p).getQty()
                        ));
                    }
                }
                
                tt = 0;
                for (int o = 0; o < listPilihan.size(); o++) {
                    // Kiloan lines are left out of the total whenever the chosen customer has a
                    // package balance (special is not "x"). postTransaction sends those lines with
                    // packetPrice "0" for the same reason.
                    if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                    
                    }
                    else {
                        // A packet priced "7000" with quantity "2.5" adds Math.round(7000 × 2.5f)
                        // = 17500. The price has to parse as an integer; the quantity may be a
                        // decimal.
                        float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                        tt = tt + Math.round(total);
                    }
                }
                // titik groups the digits with dots, so 17500 is shown as "Rp. 17.500".
                tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
                
                // Runs after the rebuild so the Next button reflects the new listPilihan.
                setButtonColor();
            }
            // Both branches refresh the list so the row's check state and any cleared packets are
            // redrawn.
            adapterService.notifyDataSetChanged();
        }
    }
    
    /**
     * Mirrors the Next button's own checks: grey outline while no customer is chosen or
     * listPilihan is empty, blue otherwise. It only changes the look; the click handler still
     * validates.
     */
    private void setButtonColor() {
        if (TextUtils.isEmpty(customerId) || listPilihan.size() == 0) {
            LLnext.setBackgroundResource(R.drawable.capsuleputihborderabu);
            LLnext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAbu));
        }
        else {
            LLnext.setBackgroundResource(R.drawable.capsulebiru);
            LLnext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPutih));
        }
    }
    
    @SuppressLint("SetTextI18n")
    public void klik2(String id, String cek, String tipe, String note) {
        if (tipe.equals("pilih")) {
            // pilih stores the check flag and resets the packet's quantity by type, so toggling a
            // packet in either direction leaves it with no quantity.
            for (int x = 0; x < listPaket.size(); x++) {
                if (listPaket.get(x).get_Id().equals(id)) {
                    listPaket.get(x).setCek(cek);
                    
                    if (listPaket.get(x).getServiceType().equals("Satuan")) {
                        listPaket.get(x).setQty("0");
                    }
                    else if (listPaket.get(x).getServiceType().equals("Meteran")) {
                        listPaket.get(x).setPanjang("");
                        listPaket.get(x).setLebar("");
                        listPaket.get(x).setQty("0");
                    }
                    else {
                        listPaket.get(x).setQty("");
                    }
                    
                    break;
                }
            }
            
            // After the reset the packet no longer passes the quantity filter, so a just-toggled
            // packet is never part of the total.
            listPilihan.clear();
            for (int p = 0; p < listPaket.size(); p++) {
                if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                
                }
                else {
                    listPilihan.add(new Object_data(
                            listPaket.get(p).getServiceId(),
                            listPaket.get(p).getServiceName(),
                            listPaket.get(p).getServiceType(),
                            listPaket.get(p).getStoreId(),
                            listPaket.get(p).get_Id(),
                            listPaket.get(p).getPacketName(),
                            listPaket.get(p).getPacketPrice(),
                            listPaket.get(p).getQty()
                    ));
                }
            }
            
            tt = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                
                }
                else {
                    float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                    tt = tt + Math.round(total);
                }
            }
            tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
            setButtonColor();
            
            adapterService.notifyDataSetChanged();
        }
        
        // input stores the typed quantity as given and marks the packet checked; the list is not
        // refreshed, so the field being typed in is not redrawn.
        if (tipe.equals("input")) {
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setCek("1");
                    listPaket.get(a).setQty(cek);
                    
                    break;
                }
            }
            
            listPilihan.clear();
            for (int p = 0; p < listPaket.size(); p++) {
                if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                
                }
                else {
                    listPilihan.add(new Object_data(
                            listPaket.get(p).getServiceId(),
                            listPaket.get(p).getServiceName(),
                            listPaket.get(p).getServiceType(),
                            listPaket.get(p).getStoreId(),
                            listPaket.get(p).get_Id(),
                            listPaket.get(p).getPacketName(),
                            listPaket.get(p).getPacketPrice(),
                            listPaket.get(p).getQty()
                    ));
                }
            }
            
            tt = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                
                }
                else {
                    float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                    tt = tt + Math.round(total);
                }
            }
            tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
            setButtonColor();
        }
        
        if (tipe.equals("min")) {
            // min works only on whole-number quantities above 0: "3" becomes "2", and "1" becomes
            // "0", which drops the packet from listPilihan. At "0" nothing happens.
            if (Integer.parseInt(cek) > 0) {
                int b = Integer.parseInt(cek) - 1;
                
                for (int a = 0; a < listPaket.size(); a++) {
                    if (listPaket.get(a).get_Id().equals(id)) {
                        listPaket.get(a).setCek("1");
                        listPaket.get(a).setQty(String.valueOf(b));
                        
                        break;
                    }
                }
                
                listPilihan.clear();
                for (int p = 0; p < listPaket.size(); p++) {
                    if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                    
                    }
                    else {
                        listPilihan.add(new Object_data(
                                listPaket.get(p).getServiceId(),
                                listPaket.get(p).getServiceName(),
                                listPaket.get(p).getServiceType(),
                                listPaket.get(p).getStoreId(),
                                listPaket.get(p).get_Id(),
                                listPaket.get(p).getPacketName(),
                                listPaket.get(p).getPacketPrice(),
                                listPaket.get(p).getQty()
                        ));
                    }
                }
                
                tt = 0;
                for (int o = 0; o < listPilihan.size(); o++) {
                    if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                    
                    }
                    else {
                        float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                        tt = tt + Math.round(total);
                    }
                }
                tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
                setButtonColor();
                
                adapterService.notifyDataSetChanged();
            }
        }
        
        if (tipe.equals("plus")) {
            // plus has no upper limit; "0" becomes "1", which adds the packet to listPilihan.
            int b = Integer.parseInt(cek) + 1;
            
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setCek("1");
                    listPaket.get(a).setQty(String.valueOf(b));
                    
                    break;
                }
            }
            
            listPilihan.clear();
            for (int p = 0; p < listPaket.size(); p++) {
                if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                
                }
                else {
                    listPilihan.add(new Object_data(
                            listPaket.get(p).getServiceId(),
                            listPaket.get(p).getServiceName(),
                            listPaket.get(p).getServiceType(),
                            listPaket.get(p).getStoreId(),
                            listPaket.get(p).get_Id(),
                            listPaket.get(p).getPacketName(),
                            listPaket.get(p).getPacketPrice(),
                            listPaket.get(p).getQty()
                    ));
                }
            }
            
            tt = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                
                }
                else {
                    float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                    tt = tt + Math.round(total);
                }
            }
            tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
            setButtonColor();
            
            adapterService.notifyDataSetChanged();
        }
        
        // Length and width are only stored on the packet; the quantity and the total change only
        // through the quantity branches.
        if (tipe.equals("panjang")) {
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setCek("1");
                    listPaket.get(a).setPanjang(cek);
                    
                    break;
                }
            }
        }
        
        if (tipe.equals("lebar")) {
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setCek("1");
                    listPaket.get(a).setLebar(cek);
                    
                    break;
                }
            }
        }
        
        // total replaces both quantity and note of the packet, then recomputes; the check flag is
        // left as it was.
        if (tipe.equals("total")) {
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setQty(String.valueOf(cek));
                    listPaket.get(a).setNote(note);
                    
                    break;
                }
            }
            
            listPilihan.clear();
            for (int p = 0; p < listPaket.size(); p++) {
                if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                
                }
                else {
                    listPilihan.add(new Object_data(
                            listPaket.get(p).getServiceId(),
                            listPaket.get(p).getServiceName(),
                            listPaket.get(p).getServiceType(),
                            listPaket.get(p).getStoreId(),
                            listPaket.get(p).get_Id(),
                            listPaket.get(p).getPacketName(),
                            listPaket.get(p).getPacketPrice(),
                            listPaket.get(p).getQty()
                    ));
                }
            }
            
            tt = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                
                }
                else {
                    float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                    tt = tt + Math.round(total);
                }
            }
            tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
            setButtonColor();
            
        }
        
        // clear is handled like total: quantity and note replaced, list and total rebuilt, with no
        // list refresh.
        if (tipe.equals("clear")) {
            for (int a = 0; a < listPaket.size(); a++) {
                if (listPaket.get(a).get_Id().equals(id)) {
                    listPaket.get(a).setQty(String.valueOf(cek));
                    listPaket.get(a).setNote(note);
                    
                    break;
                }
            }
            
            listPilihan.clear();
            for (int p = 0; p < listPaket.size(); p++) {
                // Same as "total": a cleared Meteran quantity ("0.0") drops out.
                if (listPaket.get(p).getQty().equals("0.0") || listPaket.get(p).getQty().equals("0") || listPaket.get(p).getQty().equals("") || listPaket.get(p).getQty().equals(".")) {
                
                }
                else {
                    listPilihan.add(new Object_data(
                            listPaket.get(p).getServiceId(),
                            listPaket.get(p).getServiceName(),
                            listPaket.get(p).getServiceType(),
                            listPaket.get(p).getStoreId(),
                            listPaket.get(p).get_Id(),
                            listPaket.get(p).getPacketName(),
                            listPaket.get(p).getPacketPrice(),
                            listPaket.get(p).getQty()
                    ));
                }
            }
            
            tt = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                
                }
                else {
                    float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                    tt = tt + Math.round(total);
                }
            }
            tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
            setButtonColor();
        }
    }
    
    @SuppressLint("SetTextI18n")
    private void popup_spinner(String tipe) {
        // This local dialog shadows the dialog field, so dismissing it here leaves the
        // add-customer and order-details dialogs alone.
        Dialog dialog = new Dialog(THome.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        
        ListView listPopup = dialog.findViewById(R.id.listitem);
        
        LinearLayout LLinput = dialog.findViewById(R.id.LLinput);
        // etinput and LLloadingpopup are stored in fields so the debounce handler and getCustomer
        // reach this dialog's views.
        etinput = dialog.findViewById(R.id.etinput);
        ImageView ivcari = dialog.findViewById(R.id.ivcari);
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);
        
        if (tipe.equals("customer")) {
            etinput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focuses the search field and forces the keyboard open so typing can start at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            
            tvjudul.setText("Pilih Pelanggan");
            
            etinput.setHint("Cari berdasarkan Nama/No. Hp");
            LLinput.setVisibility(View.VISIBLE);
            
            // A new adapter over the shared listSpinner each time the picker opens; getCustomer
            // notifies whichever adapter was made last.
            adapterSpinner = new Custom_spinner(THome.this, listSpinner);
            listPopup.setAdapter(adapterSpinner);
            listPopup.setOnItemClickListener((parent, view, position, id) -> {
                // Row 0 opens the add-customer form; the picker itself is still dismissed below.
                if (listSpinner.get(position).getId().equals("add")) {
                    popup_add_customer();
                }
                else {
                    customerId = listSpinner.get(position).getId();
                    
                    // Row text is "name - phone" or "name - phone - (Sisa: …Kg)"; arrOfStr[0] is
                    // the name and arrOfStr[1] the phone, and any third part is ignored.
                    String str = listSpinner.get(position).getName();
                    String[] arrOfStr = str.split(" - ");
                    
                    fullname = arrOfStr[1];
                    namex = arrOfStr[0];
                    
                    etspinner.setText(namex + " - " + fullname);
                    
                    customerName = namex;
                    customerPhone = fullname;
                    
                    // A deposit customer turns special into the "Sisa Paket N Kg" label and
                    // paketspecial into N; any other customer sets special back to "x" and
                    // paketspecial to "0".
                    if (!listSpecial.get(position).equals("x")) {
                        special = "Sisa Paket " + listSpecial.get(position) + " Kg";
                        paketspecial = listSpecial.get(position);
                    }
                    else {
                        special = listSpecial.get(position);
                        paketspecial = "0";
                    }
                    
                    if (!listSpecial.get(position).equals("x")) {
                        tvsisapaket.setVisibility(View.VISIBLE);
                        tvsisapaket.setText("Sisa Paket " + listSpecial.get(position) + " Kg");
                    }
                    else {
                        tvsisapaket.setVisibility(View.GONE);
                    }
                    
                    // Changing customer can change whether Kiloan lines are charged, so the total
                    // is recomputed from the current listPilihan. Example: 3 kg Kiloan at 7000
                    // plus one Satuan at 10000 gives 31000 without a package and 10000 with one.
                    tt = 0;
                    for (int o = 0; o < listPilihan.size(); o++) {
                        if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                        
                        }
                        else {
                            float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                            tt = tt + Math.round(total);
                        }
                    }
                    tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
                    
                    setButtonColor();
                }
                
                // Runs for both branches, including the add row, before the picker closes.
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(etinput.getWindowToken(), 0);
                
                dialog.dismiss();
            });
            
            // The first search is sent with the empty text as soon as the picker opens.
            getCustomer(etinput.getText().toString());
            
            // The keyboard action searches at once, without waiting for the debounce.
            etinput.setOnEditorActionListener((v, actionId, evt) -> {
                getCustomer(etinput.getText().toString());
                
                return true;
            });
            
            etinput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Debounced like the catalog search; the handler reads etinput's text when the
                    // delay ends.
                    handler.removeMessages(TRIGGER_SEARCH_CUS);
                    handler.sendEmptyMessageDelayed(TRIGGER_SEARCH_CUS, SEARCH_TRIGGER_DELAY_IN_MS);
                }
            });
            
            // The search icon is hidden, though its click listener is still attached.
            ivcari.setVisibility(View.GONE);
            ivcari.setOnClickListener(view -> {
                getCustomer(etinput.getText().toString());
            });
        }
        else if (tipe.equals("bayar")) {
            tvjudul.setText("Pilih Pembayaran");
            
            listMethod.clear();
            // The third argument is the status the click handler checks: "1" makes the method
            // selectable.
            listMethod.add(new Object_method("cash", "TUNAI", "1", R.drawable.tunai));
            listMethod.add(new Object_method("QRIS", "Scan Barcode", "1", R.drawable.qris));
            listMethod.add(new Object_method("transfer", "Transfer", "1", R.drawable.transfer));
            listMethod.add(new Object_method("debit", "DEBIT", "1", R.drawable.debit));
            listMethod.add(new Object_method("credit", "CREDIT", "1", R.drawable.credit));
            adapterMethod = new Custom_method(THome.this, listMethod);
            listPopup.setAdapter(adapterMethod);
            listPopup.setOnItemClickListener((parent, view, position, id) -> {
                if (listMethod.get(position).getStatus().equals("1")) {
                    etspinner2.setText(listMethod.get(position).getName());
                    // payType takes the method id, such as "QRIS" or "cash", which later decides
                    // the payment path.
                    payType = listMethod.get(position).getId();
                    
                    dialog.dismiss();
                }
                else {
                    new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Fitur ini belum aktif.")
                            .setPositiveButton("OK", (di, i) -> di.cancel())
                            .show();
                }
            });
            adapterMethod.notifyDataSetChanged();
        }
    }
    
    /**
     * Full-screen form for a new customer: name and address are required, phone is optional and
     * can be filled from contacts. Saving calls postAddPhone, which selects the new customer when
     * it succeeds.
     */
    private void popup_add_customer() {
        // Stored in the dialog field so postAddPhone's success handler can dismiss this form.
        dialog = new Dialog(THome.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        
        TextView tvfullname = dialog.findViewById(R.id.tvfullname);
        EditText etfullname = dialog.findViewById(R.id.etfullname);
        
        TextView tvtlp = dialog.findViewById(R.id.tvtlp);
        ettlp = dialog.findViewById(R.id.ettlp);
        ImageView ivkontak = dialog.findViewById(R.id.ivkontak);
        
        TextView tvalamat = dialog.findViewById(R.id.tvalamat);
        EditText etalamat = dialog.findViewById(R.id.etalamat);
        
        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);
        
        tvfullname.setVisibility(View.VISIBLE);
        etfullname.setVisibility(View.VISIBLE);
        
        tvtlp.setVisibility(View.VISIBLE);
        ettlp.setVisibility(View.VISIBLE);
        ivkontak.setVisibility(View.VISIBLE);
        
        tvalamat.setVisibility(View.VISIBLE);
        etalamat.setVisibility(View.VISIBLE);
        
        ivback.setOnClickListener(v -> dialog.cancel());
        
        tvjudul.setText("Pelanggan Baru");
        
        tvtlp.setText("No. Handphone (opsional)");
        ettlp.setHint("No. Handphone (opsional)");
        
        tvalamat.setText("Alamat");
        etalamat.setHint("Alamat");
        
        btnsimpan.setOnClickListener(view -> {
            // Validation stops at the first empty required field and focuses it; the phone is not
            // checked because it is optional.
            if (TextUtils.isEmpty(etfullname.getText().toString())) {
                etfullname.setError("Tidak boleh kosong");
                etfullname.requestFocus();
            }
            else if (TextUtils.isEmpty(etalamat.getText().toString())) {
                etalamat.setError("Tidak boleh kosong");
                etalamat.requestFocus();
            }
            else {
                LLloadingpopup.setVisibility(View.VISIBLE);
                
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (di, i) -> di.cancel())
                            .show();
                }
                else {
                    // The phone goes through AllFunction.getPhone first; postAddPhone sends an
                    // empty result as "-".
                    postAddPhone(etfullname.getText().toString(), AllFunction.getPhone(ettlp.getText().toString()), etalamat.getText().toString());
                }
            }
        });
        
        ivkontak.setOnClickListener(v -> {
            // Without READ_CONTACTS the tap only requests it, with request code 4; the contact
            // picker opens on a tap made while the permission is held.
            if (ContextCompat.checkSelfPermission(THome.this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(THome.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        4);
            }
            else {
                // The picker is limited to phone-number entries, so the returned URI points at a
                // row with the NUMBER column that the result callback reads.
                Uri uri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                activityResultLauncher.launch(intent);
            }
        });
    }
    
    /**
     * Turns an unpadded year-month-day string, as built from Calendar fields, into "dd MMM yyyy"
     * with month names in the default locale. Returns null when the text does not parse.
     */
    public String parseDate(String time) {
        String inputPattern2 = "yyyy-M-d";
        SimpleDateFormat inputFormat2 = new SimpleDateFormat(inputPattern2);
        
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        
        Date date = null;
        String str = null;
        
        try {
            date = inputFormat2.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * Pads an hour and minute: "9:5" becomes "09:05". Returns null when the text does not parse.
     */
    public String parseTime(String time) {
        String inputPattern = "H:m";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        
        String outputPattern = "HH:mm";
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
     * Posts a new customer to API.postAddPhone. On a 200 reply it asks for confirmation, then
     * closes the form and makes the new customer the current one, exactly as a pick without a
     * package would.
     */
    private void postAddPhone(String fullname, String phone, String alamat) {
        JSONObject jsonBody = new JSONObject();
        try {
            // Only OWNER logins send storeId with the new customer.
            if (sl.get("role").equals("OWNER")) {
                jsonBody.put("storeId", storeId);
            }
            
            // An empty phone is sent as "-".
            if (TextUtils.isEmpty(phone)) {
                jsonBody.put("phone", "-");
            }
            else {
                jsonBody.put("phone", phone);
            }
            
            jsonBody.put("fullname", fullname);
            jsonBody.put("address", alamat);
            
            Log.e("data", "" + jsonBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.postAddPhone, jsonBody,
                response -> {
                    try {
                        LLloadingpopup.setVisibility(View.GONE);
                        
                        Log.e("response", response.toString());
                        
                        // Any code other than "200" goes to AllFunction.res500 and the form stays
                        // open.
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(THome.this, response);
                        }
                        else {
                            // The id and a "fullname - phone" label come from the reply, so the
                            // label has the shape of the picker rows and splits the same way.
                            String id = response.getJSONObject("result").getString("id");
                            String name = response.getJSONObject("result").getString("fullname") + " - " + response.getJSONObject("result").getString("phone");
                            
                            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (di, i) -> {
                                        // Closes the confirmation and the form, then selects the
                                        // new customer the way the picker does.
                                        di.cancel();
                                        dialog.dismiss();
                                        
                                        customerId = id;
                                        etspinner.setText(name);
                                        
                                        String str = name;
                                        String[] arrOfStr = str.split(" - ");
                                        
                                        // THome.this is needed because the method parameter
                                        // fullname shadows the field.
                                        THome.this.fullname = arrOfStr[1];
                                        namex = arrOfStr[0];
                                        
                                        customerName = namex;
                                        customerPhone = THome.this.fullname;
                                        
                                        // A new customer has no package, as a pick without one:
                                        // Kiloan lines count again and the total is recomputed.
                                        special = "x";
                                        paketspecial = "0";
                                        tvsisapaket.setVisibility(View.GONE);
                                        
                                        tt = 0;
                                        for (int o = 0; o < listPilihan.size(); o++) {
                                            if (listPilihan.get(o).getServiceType().equals("Kiloan") && !special.equals("x")) {
                                            
                                            }
                                            else {
                                                float total = Integer.parseInt(listPilihan.get(o).getPacketPrice()) * Float.parseFloat(listPilihan.get(o).getQty());
                                                tt = tt + Math.round(total);
                                            }
                                        }
                                        tvtotal.setText("Rp. " + titik(String.valueOf(tt)));
                                        
                                        setButtonColor();
                                    })
                                    .show();
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // On a network error the overlay hides and AllFunction.resError receives
                    // Volley's network response for this error.
                    LLloadingpopup.setVisibility(View.GONE);
                    AllFunction.resError(THome.this, error.networkResponse);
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
        
        // The request gets an initial timeout of 0 ms together with Volley's default retry count
        // and backoff multiplier.
        int socketTimeout = 0;
        
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        
        // The app's one request queue takes this request.
        RequestQueue requestQueue = AllFunction.getRequestQueue(THome.this);
        requestQueue.add(jsonObjReq);
    }
    
    /**
     * Searches customers by q for the store in storeIdQRIS and fills listSpinner and listSpecial
     * in step. Called from the picker, its keyboard action and the debounce handler.
     */
    private void getCustomer(String q) {
        // The lists are reset before sending, so the picker shows only the add row until a reply
        // arrives, and a failed or cancelled search leaves just that row.
        listSpinner.clear();
        listSpecial.clear();
        
        listSpinner.add(new Object_spinner("add", "Tambah Pelanggan Baru"));
        listSpecial.add("add");
        adapterSpinner.notifyDataSetChanged();
        // Cancelling the previous search stops Volley from delivering its reply, so an older,
        // slower response cannot append rows after a newer search cleared the lists.
        if (customerRequest != null) {
            customerRequest.cancel();
        }
        
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (di, i) -> di.cancel())
                    .show();
        }
        else {
            // The query is URL-encoded, and the store filter is storeIdQRIS, which is set for
            // OWNER and non-OWNER logins alike.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, API.getCustomer + "?q=" + Uri.encode(q) + "&storeId=" + storeIdQRIS, null,
                    response -> {
                        try {
                            Log.e("response", response.toString());
                            
                            if (!response.getString("code").equals("200")) {
                                AllFunction.res500(THome.this, response);
                            }
                            else {
                                arraySpinner = response.getJSONArray("result");
                                for (int i = 0; i < arraySpinner.length(); i++) {
                                    JSONObject json = arraySpinner.getJSONObject(i);
                                    
                                    // Deposit customers show their remaining kilograms in the row
                                    // text and push restKg into listSpecial; others push "x". Rows
                                    // and specials are appended together, so row i and entry i
                                    // always describe the same customer.
                                    if (json.getString("isDeposit").equals("1")) {
                                        listSpinner.add(new Object_spinner(
                                                json.getString("id"),
                                                json.getString("fullname") + " - " + json.getString("phone") + " - (Sisa: " + json.getString("restKg") + "Kg)"
                                        ));
                                        listSpecial.add(json.getString("restKg"));
                                    }
                                    else {
                                        listSpinner.add(new Object_spinner(
                                                json.getString("id"),
                                                json.getString("fullname") + " - " + json.getString("phone")
                                        ));
                                        listSpecial.add("x");
                                    }
                                }
                                
                                adapterSpinner.notifyDataSetChanged();
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        AllFunction.resError(THome.this, error.networkResponse);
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
            
            int socketTimeout = 0;
            
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);
            // Kept so the next search can cancel it.
            customerRequest = jsonObjReq;
            
            RequestQueue requestQueue = AllFunction.getRequestQueue(THome.this);
            requestQueue.add(jsonObjReq);
        }
    }
    
    /**
     * Formats a whole number with thousands grouping and swaps commas for dots: "1234567" becomes
     * "1.234.567". Text that is not a long, including an empty string, comes back unchanged. The
     * swap takes effect when the default locale groups with commas.
     */
    public String titik(String nominal) {
        try {
            nominal = String.format("%,d", Long.parseLong(nominal
                    .toString()));
            nominal = nominal.replace(",", ".");
        } catch (NumberFormatException e) {
        }
        return nominal;
    }
    
    @SuppressLint("SetTextI18n")
    private void popup_inputan() {
        dialog = new Dialog(THome.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_input_data);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        
        // Cleared on every opening, so a method or discount mode from an earlier attempt is not
        // reused.
        payType = "";
        disc = true;
        
        ImageView ivback = dialog.findViewById(R.id.ivback);
        RadioButton rb1hari = dialog.findViewById(R.id.rb1hari);
        RadioButton rb2hari = dialog.findViewById(R.id.rb2hari);
        RadioButton rb3hari = dialog.findViewById(R.id.rb3hari);
        RadioButton rb4hari = dialog.findViewById(R.id.rb4hari);
        RadioButton rb5hari = dialog.findViewById(R.id.rb5hari);
        RadioButton rb6hari = dialog.findViewById(R.id.rb6hari);
        RadioButton rb7hari = dialog.findViewById(R.id.rb7hari);
        RadioButton rblainya = dialog.findViewById(R.id.rblainya);
        EditText etestimasi = dialog.findViewById(R.id.etestimasi);
        ImageView ivdate = dialog.findViewById(R.id.ivdate);
        RadioButton rblunas = dialog.findViewById(R.id.rblunas);
        RadioButton rbpiutang = dialog.findViewById(R.id.rbpiutang);
        EditText etdeposit = dialog.findViewById(R.id.etdeposit);
        LinearLayout LLspinner = dialog.findViewById(R.id.LLspinner);
        etspinner2 = dialog.findViewById(R.id.etspinner);
        ImageView ivspinner = dialog.findViewById(R.id.ivspinner);
        final CheckBox cbdiskon = dialog.findViewById(R.id.cbdiskon);
        LinearLayout LLdiskon = dialog.findViewById(R.id.LLdiskon);
        EditText etdiskon = dialog.findViewById(R.id.etdiskon);
        EditText etdiskonpersen = dialog.findViewById(R.id.etdiskonpersen);
        TextView tvrp = dialog.findViewById(R.id.tvrp);
        TextView tvpersen = dialog.findViewById(R.id.tvpersen);
        EditText etnote = dialog.findViewById(R.id.etnote);
        TextView LLnext = dialog.findViewById(R.id.LLnext);
        
        // For a package customer the note is prefilled with the balance left after this order:
        // paketspecial minus the Kiloan quantities. Example: a balance of 10 with 2.5 kg chosen
        // shows 7.5, printed with at most three decimals.
        if (!special.equals("x")) {
            double qty = 0;
            for (int o = 0; o < listPilihan.size(); o++) {
                if (listPilihan.get(o).getServiceType().equals("Kiloan")) {
                    qty = qty + Double.parseDouble(listPilihan.get(o).getQty());
                }
            }

            etnote.setText("(Paket Langganan Sisa Paket " + new DecimalFormat("#.###").format(Double.parseDouble(paketspecial) - qty) + " Kg)");
        }
        
        // The label shows the rounded total ttx, the amount the discount is checked against.
        cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf(ttx)) + ")");
        
        etspinner2.setOnClickListener(view -> popup_spinner("bayar"));
        ivspinner.setOnClickListener(view -> popup_spinner("bayar"));
        
        cbdiskon.setOnClickListener(v -> {
            if (cbdiskon.isChecked()) {
                LLdiskon.setVisibility(View.VISIBLE);
            }
            else {
                LLdiskon.setVisibility(View.GONE);
            }
        });
        
        // Lunas enables the payment picker and hides the deposit field; any value left in it is
        // not read, because lunas always sends deposit "0".
        rblunas.setOnClickListener(view -> {
            etspinner2.setEnabled(true);
            ivspinner.setEnabled(true);
            etspinner2.setBackgroundResource(R.drawable.capsulepass);
            LLspinner.setBackgroundResource(R.drawable.capsuleputihborderabu);
            etdeposit.setVisibility(View.GONE);
            
            cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf(ttx)) + ")");
        });
        
        // Piutang shows the deposit field. With no deposit the payment picker is disabled, since
        // the Next handler then sets payType to "cash" itself; with a deposit the picker is
        // enabled and the label shows ttx minus the deposit.
        rbpiutang.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etdeposit.getText().toString().replace(",", "").replace(".", ""))) {
                etspinner2.setEnabled(false);
                ivspinner.setEnabled(false);
                etspinner2.setBackgroundResource(R.drawable.capsuleabu);
                LLspinner.setBackgroundResource(R.drawable.capsuleabuborderabu);
                
                cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf(ttx)) + ")");
            }
            else {
                etspinner2.setEnabled(true);
                ivspinner.setEnabled(true);
                etspinner2.setBackgroundResource(R.drawable.capsulepass);
                LLspinner.setBackgroundResource(R.drawable.capsuleputihborderabu);
                
                cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf((ttx - Integer.parseInt(etdeposit.getText().toString().replace(",", "").replace(".", ""))))) + ")");
            }
            
            etdeposit.setVisibility(View.VISIBLE);
        });
        
        etdeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText and adds itself back afterwards, so
                // its own reformatting does not call it again.
                etdeposit.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    
                    // Only one separator kind is stripped: commas if any are present, otherwise
                    // dots. That undoes the grouping the watcher wrote back, so "1,500,000" parses
                    // as 1500000.
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    }
                    else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    
                    // An empty field throws NumberFormatException, which is caught, leaving the
                    // text as it is.
                    Long longval = Long.parseLong(originalString);
                    
                    String formattedString = String.format("%,d", Long.parseLong(longval.toString()));
                    etdeposit.setText(formattedString);
                    etdeposit.setSelection(etdeposit.getText().length());
                    // to place the cursor at the end of text
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                etdeposit.addTextChangedListener(this);
                
                // The same enabling rule as the piutang button, rerun on every edit so the label
                // follows the typed deposit.
                if (TextUtils.isEmpty(etdeposit.getText().toString().replace(",", "").replace(".", ""))) {
                    etspinner2.setEnabled(false);
                    ivspinner.setEnabled(false);
                    etspinner2.setBackgroundResource(R.drawable.capsuleabu);
                    LLspinner.setBackgroundResource(R.drawable.capsuleabuborderabu);
                    
                    cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf(ttx)) + ")");
                }
                else {
                    etspinner2.setEnabled(true);
                    ivspinner.setEnabled(true);
                    etspinner2.setBackgroundResource(R.drawable.capsulepass);
                    LLspinner.setBackgroundResource(R.drawable.capsuleputihborderabu);
                    
                    cbdiskon.setText("Beri Diskon? (Total Rp. " + titik(String.valueOf((ttx - Integer.parseInt(etdeposit.getText().toString().replace(",", "").replace(".", ""))))) + ")");
                }
            }
        });
        
        // The day options act as one radio group by hand: each click checks its own button and
        // unchecks the rest, and only the other-date option shows the date field and its icon.
        rb1hari.setOnClickListener(view -> {
            rb1hari.setChecked(true);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb2hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(true);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb3hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(true);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb4hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(true);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb5hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(true);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb6hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(true);
            rb7hari.setChecked(false);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rb7hari.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(true);
            rblainya.setChecked(false);
            etestimasi.setVisibility(View.GONE);
            ivdate.setVisibility(View.GONE);
        });
        
        rblainya.setOnClickListener(view -> {
            rb1hari.setChecked(false);
            rb2hari.setChecked(false);
            rb3hari.setChecked(false);
            rb4hari.setChecked(false);
            rb5hari.setChecked(false);
            rb6hari.setChecked(false);
            rb7hari.setChecked(false);
            rblainya.setChecked(true);
            etestimasi.setVisibility(View.VISIBLE);
            ivdate.setVisibility(View.VISIBLE);
        });
        
        
        // Captures now, so the pickers start from it and the time picker can refuse earlier times
        // today.
        Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        hour_x = cal.get(Calendar.HOUR_OF_DAY);
        minute_x = cal.get(Calendar.MINUTE);
        
        // Opens a date picker starting today. mDateSetListener is read when the icon is tapped,
        // after the assignment further down has run.
        ivdate.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(
                    THome.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    mDateSetListener,
                    year_x, month_x, day_x);
            // setMinDate takes a millisecond timestamp; one second before now keeps today
            // selectable while earlier days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            dialog.show();
        });
        
        // When the chosen date is today (compared as formatted strings), a time before the
        // captured one is replaced by it: with 14:30 captured, picking 13:00 writes 14:30. Other
        // dates take the picked time as is.
        timePickerDialog = new TimePickerDialog(THome.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, (timePicker, i, i1) -> {
            if (parseDate(year_x + "-" + (month_x + 1) + "-" + day_x).equals(datex)) {
                if (i < hour_x) {
                    etestimasi.setText(datex + " " + parseTime(hour_x + ":" + minute_x));
                }
                else if (i == hour_x && i1 < minute_x) {
                    etestimasi.setText(datex + " " + parseTime(hour_x + ":" + minute_x));
                }
                else {
                    etestimasi.setText(datex + " " + parseTime(i + ":" + i1));
                }
            }
            else {
                etestimasi.setText(datex + " " + parseTime(i + ":" + i1));
            }
        }, hour_x, minute_x, true);
        
        // Stores the formatted date then opens the time picker, so etestimasi is written only
        // after both are chosen.
        mDateSetListener = (view, year, month, day) -> {
            datex = parseDate(year + "-" + (month + 1) + "-" + day);
            timePickerDialog.show();
        };
        
        ivback.setOnClickListener(v -> dialog.cancel());
        
        LLnext.setOnClickListener(view -> {
            // An empty note is sent as "-".
            if (TextUtils.isEmpty(etnote.getText().toString())) {
                note = "-";
            }
            else {
                note = etnote.getText().toString();
            }
            
            // Each day option becomes "N Hari (date)", with the date N days from now formatted by
            // parseDate. The other-date option takes etestimasi as written; with no option checked
            // the estimate is empty.
            if (rb1hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 1);
                
                estimation = "1 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
                
            }
            else if (rb2hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 2);
                
                estimation = "2 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rb3hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 3);
                
                estimation = "3 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rb4hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 4);
                
                estimation = "4 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rb5hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 5);
                
                estimation = "5 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rb6hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 6);
                
                estimation = "6 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rb7hari.isChecked()) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.DATE, 7);
                
                estimation = "7 Hari" + " (" + parseDate(cal2.get(Calendar.YEAR) + "-" + (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DAY_OF_MONTH)) + ")";
            }
            else if (rblainya.isChecked()) {
                estimation = etestimasi.getText().toString();
            }
            else {
                estimation = "";
            }
            
            // Lunas always sends deposit "0". Piutang takes the deposit with its separators
            // stripped, or "0" when the field is empty.
            if (rblunas.isChecked()) {
                paidStatus = "lunas";
                deposit = "0";
            }
            else if (rbpiutang.isChecked()) {
                paidStatus = "piutang";
                
                if (TextUtils.isEmpty(etdeposit.getText().toString().replace(",", "").replace(".", ""))) {
                    deposit = "0";
                }
                else {
                    deposit = etdeposit.getText().toString().replace(",", "").replace(".", "");
                }
            }
            
            // The discount is derived before validation so the checks below can read it; an
            // unchecked box sends "0".
            if (cbdiskon.isChecked()) {
                if (disc) {
                    discount = etdiskon.getText().toString().replace(",", "").replace(".", "");
                }
                else if (TextUtils.isEmpty(etdiskonpersen.getText().toString())) {
                    // An empty percent field is left for the "Tidak boleh kosong" check below.
                    discount = "";
                }
                else {
                    // Percent mode converts to rupiah from ttx: 10 percent of 50000 is
                    // Math.round(5000.0) = 5000.
                    discount = String.valueOf(Math.round((ttx * Float.parseFloat(etdiskonpersen.getText().toString())) / 100));
                }
            }
            else {
                discount = "0";
            }
            
            // Checks run in order and stop at the first failure: other-date estimate, payment
            // method, discount presence, discount size. A payment method is required unless the
            // order is piutang with no deposit.
            if (rblainya.isChecked() && TextUtils.isEmpty(estimation)) {
                etestimasi.setError("Tidak boleh kosong");
                etestimasi.requestFocus();
            }
            else if (TextUtils.isEmpty(payType) && !paidStatus.equals("piutang")) {
                etspinner2.setError("Tidak boleh kosong");
                etspinner2.requestFocus();
            }
            else if (TextUtils.isEmpty(payType) && paidStatus.equals("piutang") && !deposit.equals("0")) {
                // Piutang with a deposit needs a method for paying that deposit.
                etspinner2.setError("Tidak boleh kosong");
                etspinner2.requestFocus();
            }
            else if (cbdiskon.isChecked() && (TextUtils.isEmpty(discount) || discount.equals("0"))) {
                // A checked discount box with an empty or zero amount is rejected on whichever
                // field is visible.
                if (disc) {
                    etdiskon.setError("Tidak boleh kosong");
                    etdiskon.requestFocus();
                }
                else {
                    etdiskonpersen.setError("Tidak boleh kosong");
                    etdiskonpersen.requestFocus();
                }
            }
            else if (cbdiskon.isChecked() && Integer.parseInt(discount) > ttx) {
                // A discount above ttx is rejected; in percent mode that is anything over 100
                // percent. A discount equal to ttx passes.
                if (disc) {
                    etdiskon.setError("Diskon terlalu besar");
                    etdiskon.requestFocus();
                }
                else {
                    etdiskonpersen.setError("Diskon terlalu besar");
                    etdiskonpersen.requestFocus();
                }
            }
            else if (paidStatus.equals("piutang")) {
                // Piutang with no deposit is recorded as cash with nothing handed over.
                if (deposit.equals("0")) {
                    payType = "cash";
                }
                cash = "0";
                subTotal = String.valueOf(ttx);
                // grandTotal is what stays owed: ttx minus discount minus deposit. Example: ttx
                // 50000, discount 5000, deposit 20000 gives 25000. A result of 0 or less means
                // discount and deposit cover everything, and the user is asked to choose lunas
                // instead.
                grandTotal = String.valueOf(ttx - Integer.parseInt(discount) - Integer.parseInt(deposit));
                
                if (Integer.parseInt(grandTotal) <= 0) {
                    new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("harap pilih status lunas")
                            .setPositiveButton("OK", (di, i) -> di.cancel())
                            .show();
                }
                else {
                    if (payType.equals("QRIS")) {
                        // For piutang the QR code charges only the deposit.
                        grandTotalQRIS = deposit;
                        
                        if (Integer.parseInt(grandTotalQRIS) <= 0) {
                            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                    .setTitle("Upss.. Maaf")
                                    .setMessage("harap pilih pembayaran lain")
                                    .setPositiveButton("OK", (di, i) -> di.cancel())
                                    .show();
                        }
                        else {
                            ADLoading.show();
                            
                            cd = new connectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();
                            if (!isInternetPresent) {
                                ADLoading.cancel();
                                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                        .setTitle("Tidak Ada Koneksi")
                                        .setMessage("harap periksa koneksi anda")
                                        .setPositiveButton("OK", (di, i) -> di.cancel())
                                        .show();
                            }
                            else {
                                postSnapQRIS();
                            }
                        }
                    }
                    else {
                        // Card and transfer deposits go through the reference-number dialog, which
                        // shows the deposit amount.
                        if (payType.equals("debit") || payType.equals("credit") || payType.equals("transfer")) {
                            if (Integer.parseInt(deposit) <= 0) {
                                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                        .setTitle("Upss.. Maaf")
                                        .setMessage("harap pilih pembayaran lain")
                                        .setPositiveButton("OK", (di, i) -> di.cancel())
                                        .show();
                            }
                            else {
                                popup_noreff(deposit);
                            }
                        }
                        else {
                            // A cash deposit, or no deposit at all, posts straight away with cash
                            // "0".
                            ADLoading.show();
                            
                            cd = new connectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();
                            if (!isInternetPresent) {
                                ADLoading.cancel();
                                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                        .setTitle("Tidak Ada Koneksi")
                                        .setMessage("harap periksa koneksi anda")
                                        .setPositiveButton("OK", (di, i) -> di.cancel())
                                        .show();
                            }
                            else {
                                postTransaction();
                            }
                        }
                    }
                }
                
            }
            else {
                // Lunas by QR charges the whole amount after the discount.
                if (payType.equals("QRIS")) {
                    cash = "0";
                    subTotal = String.valueOf(ttx);
                    grandTotal = String.valueOf(ttx - Integer.parseInt(discount));
                    grandTotalQRIS = String.valueOf(ttx - Integer.parseInt(discount));
                    
                    if (Integer.parseInt(grandTotalQRIS) <= 0) {
                        new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("harap pilih pembayaran lain")
                                .setPositiveButton("OK", (di, i) -> di.cancel())
                                .show();
                    }
                    else {
                        ADLoading.show();
                        
                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            ADLoading.cancel();
                            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (di, i) -> di.cancel())
                                    .show();
                        }
                        else {
                            postSnapQRIS();
                        }
                    }
                }
                else {
                    // Lunas by card or transfer asks for the reference number and shows the grand
                    // total.
                    if (payType.equals("debit") || payType.equals("credit") || payType.equals("transfer")) {
                        cash = "0";
                        subTotal = String.valueOf(ttx);
                        grandTotal = String.valueOf(ttx - Integer.parseInt(discount));
                        
                        if (Integer.parseInt(grandTotal) <= 0) {
                            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                    .setTitle("Upss.. Maaf")
                                    .setMessage("harap pilih pembayaran lain")
                                    .setPositiveButton("OK", (di, i) -> di.cancel())
                                    .show();
                        }
                        else {
                            popup_noreff(grandTotal);
                        }
                    }
                    else {
                        // The remaining lunas case is cash; popup_bayar shows the subtotal and
                        // discount rows only when the discount box is checked.
                        if (cbdiskon.isChecked()) {
                            popup_bayar(true);
                        }
                        else {
                            popup_bayar(false);
                        }
                    }
                }
            }
        });
        
        // Same self-removing thousands formatting as the deposit field.
        etdiskon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                etdiskon.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    }
                    else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    
                    Long longval = Long.parseLong(originalString);
                    
                    String formattedString = String.format("%,d", Long.parseLong(longval.toString()));
                    etdiskon.setText(formattedString);
                    etdiskon.setSelection(etdiskon.getText().length());
                    // to place the cursor at the end of text
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                etdiskon.addTextChangedListener(this);
            }
        });
        
        // Switches the discount input between rupiah and percent; disc decides which field the
        // Next handler reads.
        tvrp.setOnClickListener(view -> {
            tvrp.setTextColor(Color.parseColor("#4DB6FA"));
            tvpersen.setTextColor(Color.parseColor("#6E6E6E"));
            etdiskon.setVisibility(View.VISIBLE);
            etdiskonpersen.setVisibility(View.GONE);
            disc = true;
        });
        tvpersen.setOnClickListener(view -> {
            tvrp.setTextColor(Color.parseColor("#6E6E6E"));
            tvpersen.setTextColor(Color.parseColor("#4DB6FA"));
            etdiskon.setVisibility(View.GONE);
            etdiskonpersen.setVisibility(View.VISIBLE);
            disc = false;
        });
    }
    
    @SuppressLint("SetTextI18n")
    private void popup_noreff(String tgrand) {
        final Dialog dialog = new Dialog(THome.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_noreff);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvtotal = dialog.findViewById(R.id.tvtotal);
        
        EditText etnoreff = dialog.findViewById(R.id.etnoreff);
        
        Button btnbayar = dialog.findViewById(R.id.btnbayar);
        
        ivback.setOnClickListener(view -> dialog.cancel());
        tvtotal.setText("Rp. " + titik(tgrand));
        
        
        btnbayar.setOnClickListener(view -> {
            // Taken as typed, with no check for an empty value.
            noReff = etnoreff.getText().toString();
            
            ADLoading.show();
            
            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                ADLoading.cancel();
                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (di, i) -> di.cancel())
                        .show();
            }
            else {
                postTransaction();
            }
        });
    }
    
    /**
     * Asks the server to create a QR payment for grandTotalQRIS at storeIdQRIS. A 200 reply
     * supplies the payment id, the image URL and the reference, then popup_qris opens; other
     * replies go to AllFunction.res500. ADLoading, shown by the caller, is cancelled in both
     * handlers.
     */
    private void postSnapQRIS() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("storeId", storeIdQRIS);
            jsonBody.put("amount", grandTotalQRIS);
            
            Log.e("data", "" + jsonBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.postSnapQRIS, jsonBody,
                response -> {
                    try {
                        ADLoading.cancel();
                        
                        Log.e("response", response.toString());
                        
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(THome.this, response);
                        }
                        else {
                            // All three are read later: idQRIS by postWaitingQRIS, urlQRIS by the
                            // image load, referenceQRIS as the socket event name and as qrisInv in
                            // postTransaction.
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
                    AllFunction.resError(THome.this, error.networkResponse);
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
        
        int socketTimeout = 0;
        
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        
        RequestQueue requestQueue = AllFunction.getRequestQueue(THome.this);
        requestQueue.add(jsonObjReq);
    }
    
    @SuppressLint("SetTextI18n")
    private void popup_qris() {
        dialogx = new Dialog(THome.this, R.style.AppTheme);
        dialogx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogx.setContentView(R.layout.popup_qris);
        dialogx.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Keeps the screen on while the customer scans.
        dialogx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialogx.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Not cancelable by back or outside taps, so the dialog closes only through ivback or a
        // successful post, and both run the dismiss listener.
        dialogx.setCancelable(false);
        // Closed with ivback or after the order is created: no later event for this QR code
        // reaches the app.
        dialogx.setOnDismissListener(d -> {
            socket.off(referenceQRIS);
            socket.disconnect();
        });
        // Reset before showing, so a new QR payment can be confirmed after an earlier one.
        qrisPaid = false;
        dialogx.show();
        
        ImageView ivback = dialogx.findViewById(R.id.ivback);
        TextView tvtotal = dialogx.findViewById(R.id.tvtotal);
        
        ImageView ivqr = dialogx.findViewById(R.id.ivqr);
        
        LinearLayout LLbcamobile = dialogx.findViewById(R.id.LLbcamobile);
        TextView tvbcamobile = dialogx.findViewById(R.id.tvbcamobile);
        
        LinearLayout LLdana = dialogx.findViewById(R.id.LLdana);
        TextView tvdana = dialogx.findViewById(R.id.tvdana);
        
        LinearLayout LLgopay = dialogx.findViewById(R.id.LLgopay);
        TextView tvgopay = dialogx.findViewById(R.id.tvgopay);
        
        LinearLayout LLlinkaja = dialogx.findViewById(R.id.LLlinkaja);
        TextView tvlinkaja = dialogx.findViewById(R.id.tvlinkaja);
        
        LinearLayout LLovo = dialogx.findViewById(R.id.LLovo);
        TextView tvovo = dialogx.findViewById(R.id.tvovo);
        
        LinearLayout LLshopeepay = dialogx.findViewById(R.id.LLshopeepay);
        TextView tvshopeepay = dialogx.findViewById(R.id.tvshopeepay);
        
        TextView btnprint = dialogx.findViewById(R.id.btnprint);
        TextView btncek = dialogx.findViewById(R.id.btncek);
        
        ivback.setOnClickListener(view -> {
            dialogx.cancel();
        });
        tvtotal.setText("Rp. " + titik(grandTotalQRIS));
        
        // Loaded with no disk or memory cache, so each payment's image is fetched fresh rather
        // than served from an earlier one.
        Glide.with(getApplicationContext())
                .load(urlQRIS)
                .placeholder(R.drawable.noimg)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(ivqr);
        
        // Step-by-step payment instructions, one text per supported app; each panel header below
        // toggles its text.
        tvbcamobile.setText("1. Buka Aplikasi BCA Mobile Anda\n2. Pilih menu QR\n3. Lakukan Scan pada Barcode pembayaran\n4. Pilih Konfirmasi Pembayaran dengan tekan tombol 'OK'\n5. Masukkan pin BCA Mobile Anda\n6. Tunggu hingga proses pembayaran berhasil\n7. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvdana.setText("1. Buka Aplikasi DANA\n2. Pilih Pindai pada menu DANA\n3. Lakukan Scan pada Barcode pembayaran\n4. Pilih Bayar menggunakan saldo DANA dan masukkan pin DANA Anda\n5. Tunggu hingga proses pembayaran berhasil\n6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvgopay.setText("1. Buka Aplikasi Gojek\n2. Pilih Bayar pada menu Gojek\n3. Lakukan Scan pada Barcode pembayaran\n4. Pilih Metode pembayaran Gopay\n5. Pilih Bayar dan masukkan pin Gopay Anda\n6. Tunggu hingga proses pembayaran berhasil\n7. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvlinkaja.setText("1. Buka Aplikasi LinkAja\n2. Pilih Bayar pada menu LinkAja\n3. Lakukan Scan pada Barcode pembayaran\n4. Pilih Konfirmasi dan masukkan pin LinkAja Anda\n5. Tunggu hingga proses pembayaran berhasil\n6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvovo.setText("1. Buka Aplikasi OVO\n2. Pilih Scan pada menu OVO\n3. Lakukan Scan pada Barcode pembayaran\n4. Pilih Bayar dan masukkan pin OVO Anda\n5. Tunggu hingga proses pembayaran berhasil\n6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        tvshopeepay.setText("1. Buka Aplikasi Shopee\n2. Pilih menu 'Saya' dan pilih ShopeePay\n3. Pilih Scan dan lakukan scan pada Barcode pembayaran\n4. Pilih Bayar Sekarang\n5. Tunggu hingga proses pembayaran berhasil\n6. Transaksi Anda akan otomatis terkonfirmasi di sistem");
        
        LLbcamobile.setOnClickListener(view -> {
            if (tvbcamobile.getVisibility() == View.VISIBLE) {
                tvbcamobile.setVisibility(View.GONE);
            }
            else {
                tvbcamobile.setVisibility(View.VISIBLE);
            }
        });
        
        LLdana.setOnClickListener(view -> {
            if (tvdana.getVisibility() == View.VISIBLE) {
                tvdana.setVisibility(View.GONE);
            }
            else {
                tvdana.setVisibility(View.VISIBLE);
            }
        });
        
        LLgopay.setOnClickListener(view -> {
            if (tvgopay.getVisibility() == View.VISIBLE) {
                tvgopay.setVisibility(View.GONE);
            }
            else {
                tvgopay.setVisibility(View.VISIBLE);
            }
        });
        
        LLlinkaja.setOnClickListener(view -> {
            if (tvlinkaja.getVisibility() == View.VISIBLE) {
                tvlinkaja.setVisibility(View.GONE);
            }
            else {
                tvlinkaja.setVisibility(View.VISIBLE);
            }
        });
        
        LLovo.setOnClickListener(view -> {
            if (tvovo.getVisibility() == View.VISIBLE) {
                tvovo.setVisibility(View.GONE);
            }
            else {
                tvovo.setVisibility(View.VISIBLE);
            }
        });
        
        LLshopeepay.setOnClickListener(view -> {
            if (tvshopeepay.getVisibility() == View.VISIBLE) {
                tvshopeepay.setVisibility(View.GONE);
            }
            else {
                tvshopeepay.setVisibility(View.VISIBLE);
            }
        });
        
        // Manual check for when no socket event arrives.
        btncek.setOnClickListener(view -> {
            postWaitingQRIS();
        });
        
        // The event name is this payment's reference, so only notifications for this QR code reach
        // the callback. Socket.IO callbacks arrive on the library's event thread, not the Android
        // main thread, so the check is handed to the main thread.
        socket.on(referenceQRIS, args -> {
            // The first argument is cast to JSONObject and its boolean "status" read; a missing
            // key is caught and logged.
            JSONObject data = (JSONObject) args[0];
            Log.e("xxx", data.toString());
            try {
                if (data.getBoolean("status") == true) {
                    runOnUiThread(this::postWaitingQRIS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        
        // Connects only after the listener is attached, so an event sent right after connecting is
        // handled.
        socket.connect();
        
        //cetak bluetooth
        try {
            // The print button shows only when the stored print type is "bluetooth"; a missing
            // setting throws NullPointerException here, which is caught and leaves the button's
            // visibility unchanged.
            SessionPrintType sessionprint = new SessionPrintType(getApplicationContext());
            HashMap<String, String> sp = sessionprint.getPrintTypeDetail();
            String prt = sp.get("print_type");
            if (prt.equals("bluetooth")) {
                btnprint.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        
        btnprint.setOnClickListener(view -> {
            // Prints only when the image view yields a bitmap, passing it with the displayed total
            // to printQR from the parent class.
            if (AllFunction.ImageviewToBitmap(ivqr) != null) {
                printQR(AllFunction.ImageviewToBitmap(ivqr), tvtotal.getText().toString());
            }
        });
    }
    
    /**
     * Asks the server about payment idQRIS. The first 200 reply sets qrisPaid, disconnects the
     * socket and posts the order; later 200 replies are ignored while qrisPaid stays set. Other
     * codes go to AllFunction.res500.
     */
    private void postWaitingQRIS() {
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (di, i) -> di.cancel())
                    .show();
        }
        else {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("id", idQRIS);
                
                Log.e("data", "" + jsonBody);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.postWaitingQRIS, jsonBody,
                    response -> {
                        try {
                            
                            Log.e("response", response.toString());
                            
                            if (!response.getString("code").equals("200")) {
                                AllFunction.res500(THome.this, response);
                            }
                            else if (!qrisPaid) {
                                // The flag is set before posting, so a socket event and a button
                                // tap arriving close together post one order; postTransaction
                                // clears it again if the post fails.
                                qrisPaid = true;
                                socket.disconnect();
                                
                                postTransaction();
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> AllFunction.resError(THome.this, error.networkResponse)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    Log.e("Headers", "" + headers.keySet());
                    return headers;
                }
            };
            
            int socketTimeout = 0;
            
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);
            
            RequestQueue requestQueue = AllFunction.getRequestQueue(THome.this);
            requestQueue.add(jsonObjReq);
        }
    }
    
    @SuppressLint("SetTextI18n")
    private void popup_bayar(boolean bool) {
        final Dialog dialog = new Dialog(THome.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_pembayaran_lunas);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        
        // The discount was already checked not to exceed ttx, so grandTotal here is 0 or more.
        subTotal = String.valueOf(ttx);
        grandTotal = String.valueOf(ttx - Integer.parseInt(discount));
        
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TableLayout TLbayar = dialog.findViewById(R.id.TLbayar);
        TableRow TRtotal = dialog.findViewById(R.id.TRtotal);
        TableRow TRdiskon = dialog.findViewById(R.id.TRdiskon);
        TextView tvtotal = dialog.findViewById(R.id.tvtotal);
        TextView tvdiskon = dialog.findViewById(R.id.tvdiskon);
        TextView tvtotalbayar = dialog.findViewById(R.id.tvtotalbayar);
        EditText etnominal = dialog.findViewById(R.id.etnominal);
        Button btnbayar = dialog.findViewById(R.id.btnbayar);
        
        GridView listPopup = dialog.findViewById(R.id.listnominal);
        
        ivback.setOnClickListener(view -> dialog.cancel());
        
        TLbayar.setVisibility(View.VISIBLE);
        if (bool) {
            TRtotal.setVisibility(View.VISIBLE);
            TRdiskon.setVisibility(View.VISIBLE);
        }
        
        // With nothing to pay the amount field is hidden and Pay sends cash "0".
        if (grandTotal.equals("0")) {
            etnominal.setVisibility(View.GONE);
        }
        
        tvtotal.setText("Rp. " + titik(subTotal));
        tvdiskon.setText("Rp. " + titik(discount));
        tvtotalbayar.setText("Rp. " + titik(grandTotal));
        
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
        
        listNominalx.clear();
        listNominalx.add(String.valueOf(grandTotal));
        // Suggestions begin with the exact amount. Up to 100000, every fixed note above the total
        // is added: 37000 gives 37000, 50000 and 100000.
        if (Integer.parseInt(grandTotal) > 0) {
            if (Integer.parseInt(grandTotal) <= 100000) {
                for (int i = 0; i < listNominal.size(); i++) {
                    if (Integer.parseInt(grandTotal) < Integer.parseInt(listNominal.get(i))) {
                        listNominalx.add(listNominal.get(i));
                    }
                }
            }
            else {
                // leading digit followed by zeros, e.g. 123456 -> 100000
                String nominal = grandTotal;
                String nominalx = "";
                for (int j = 0; j < nominal.length(); j++) {
                    if (j == 0) {
                        nominalx = nominalx + nominal.substring(j, j + 1);
                    }
                    else {
                        nominalx = nominalx + "0";
                    }
                }
                
                // ox is the total cut to its leading digit followed by zeros, as the comment above
                // shows.
                int ox = Integer.parseInt(nominalx);
                
                // A total that is already such a round figure, like 200000, gets no extra
                // suggestions.
                if ((Integer.parseInt(grandTotal) - ox) == 0) {
                
                }
                else {
                    for (int i = 0; i < listNominal.size(); i++) {
                        // Otherwise each note is added on top of ox and kept when the sum exceeds
                        // the total: for 123456 that adds 150000 and 200000, since 100000 + 20000
                        // = 120000 is still short.
                        if (Integer.parseInt(grandTotal) < (Integer.parseInt(listNominal.get(i)) + ox)) {
                            listNominalx.add(String.valueOf((Integer.parseInt(listNominal.get(i)) + ox)));
                        }
                    }
                }
            }
        }
        
        adapterNominal = new Custom_nominal(THome.this, listNominalx);
        listPopup.setAdapter(adapterNominal);
        // A tapped suggestion becomes cash and posts at once; every suggestion is at least
        // grandTotal.
        listPopup.setOnItemClickListener((parent, view, position, id) -> {
            cash = (listNominalx.get(position));
            ADLoading.show();
            
            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                ADLoading.cancel();
                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (di, i) -> di.cancel())
                        .show();
            }
            else {
                postTransaction();
            }
        });
        
        // Typed cash has its separators stripped. A nonzero grand total needs a nonzero amount,
        // and a lunas order needs at least the grand total; change is not computed here.
        btnbayar.setOnClickListener(view -> {
            if (grandTotal.equals("0")) {
                cash = "0";
            }
            else {
                cash = etnominal.getText().toString().replace(",", "").replace(".", "");
            }
            
            if (!grandTotal.equals("0") && (TextUtils.isEmpty(cash) || cash.equals("0"))) {
                etnominal.setError("Tidak boleh kosong");
                etnominal.requestFocus();
            }
            else {
                if (paidStatus.equals("lunas")) {
                    if (Integer.parseInt(cash) < Integer.parseInt(grandTotal)) {
                        etnominal.setError("Nominal terlalu kecil");
                        etnominal.requestFocus();
                    }
                    else {
                        ADLoading.show();
                        
                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            ADLoading.cancel();
                            new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (di, i) -> di.cancel())
                                    .show();
                        }
                        else {
                            postTransaction();
                        }
                    }
                }
                else {
                    ADLoading.show();
                    
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        ADLoading.cancel();
                        new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (di, i) -> di.cancel())
                                .show();
                    }
                    else {
                        postTransaction();
                    }
                }
            }
        });
        
        // Same self-removing thousands formatting as the deposit and discount fields.
        etnominal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                etnominal.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    }
                    else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    
                    Long longval = Long.parseLong(originalString);
                    
                    String formattedString = String.format("%,d", Long.parseLong(longval.toString()));
                    etnominal.setText(formattedString);
                    etnominal.setSelection(etnominal.getText().length());
                    // to place the cursor at the end of text
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                etnominal.addTextChangedListener(this);
            }
        });
    }
    
    /**
     * Builds the order body from the shared fields and listPilihan and posts it. On a 200 reply it
     * closes the QR dialog for QR orders, marks the transaction session and opens TDetail with the
     * order values and the returned number, date and items. Any failure clears qrisPaid.
     */
    private void postTransaction() {
        JSONObject jsonBody = new JSONObject();
        try {
            // Only OWNER logins send storeId; other roles send the order without it.
            if (sl.get("role").equals("OWNER")) {
                jsonBody.put("storeId", storeId);
            }
            
            jsonBody.put("customerId", customerId);
            jsonBody.put("customerName", customerName);
            jsonBody.put("customerPhone", customerPhone);
            jsonBody.put("note", note);
            jsonBody.put("estimation", estimation);
            jsonBody.put("payType", payType);
            jsonBody.put("subTotal", subTotal);
            jsonBody.put("discount", discount);
            jsonBody.put("grandTotal", grandTotal);
            jsonBody.put("cash", cash);
            
            // qrisInv carries the payment reference only for QR orders, and noReff only for card
            // and transfer.
            if (payType.equals("QRIS")) {
                jsonBody.put("qrisInv", referenceQRIS);
            }
            
            if (payType.equals("debit") || payType.equals("credit") || payType.equals("transfer")) {
                jsonBody.put("noReff", noReff);
            }
            
            jsonBody.put("paidStatus", paidStatus);
            jsonBody.put("deposit", deposit);
            
            JSONArray array = new JSONArray();
            // Each selected packet becomes one item with its quantity as stored; Kiloan prices
            // follow the same package rule as tt.
            for (int i = 0; i < listPilihan.size(); i++) {
                JSONObject jsonx = new JSONObject();
                jsonx.put("serviceId", listPilihan.get(i).getServiceId());
                jsonx.put("packetId", listPilihan.get(i).getPacketId());
                jsonx.put("serviceName", listPilihan.get(i).getServiceName());
                jsonx.put("packetName", listPilihan.get(i).getPacketName());
                jsonx.put("qty", listPilihan.get(i).getQty());
                if (listPilihan.get(i).getServiceType().equals("Kiloan") && !special.equals("x")) {
                    jsonx.put("packetPrice", "0");
                }
                else {
                    jsonx.put("packetPrice", listPilihan.get(i).getPacketPrice());
                }
                jsonx.put("serviceType", listPilihan.get(i).getServiceType());
                
                array.put(jsonx);
            }
            jsonBody.put("items", array);
            
            Log.e("data", "" + jsonBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.postTransaction, jsonBody,
                response -> {
                    try {
                        ADLoading.cancel();
                        
                        Log.e("response", response.toString());
                        
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(THome.this, response);
                            // Clearing the flag lets the check button try again after a rejected
                            // post.
                            qrisPaid = false;
                        }
                        else {
                            if (payType.equals("QRIS")) {
                                // Dismissing runs the QR dialog's listener, which removes the
                                // event handler and disconnects the socket.
                                dialogx.dismiss();
                            }
                            
                            // Marks the transaction session with "ada" before moving on.
                            sessionTrans.createTransaksiSession("ada");
                            
                            String noTrans = response.getJSONObject("result").getString("noTrans");
                            String createdAt = response.getJSONObject("result").getString("createdAt");
                            // The items text from the reply is passed to TDetail wrapped in a
                            // single-quoted object under the key items.
                            String arrayData = "{'items':" + response.getJSONObject("result").getString("items") + "}";
                            
                            Intent myIntent = new Intent(THome.this, TDetail.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            myIntent.putExtra("noTrans", noTrans);
                            myIntent.putExtra("fullname", fullname);
                            myIntent.putExtra("note", note);
                            myIntent.putExtra("estimation", estimation);
                            myIntent.putExtra("payType", payType);
                            myIntent.putExtra("paidStatus", paidStatus);
                            myIntent.putExtra("subTotal", subTotal);
                            myIntent.putExtra("discount", discount);
                            myIntent.putExtra("grandTotal", grandTotal);
                            myIntent.putExtra("cash", cash);
                            myIntent.putExtra("items", arrayData);
                            myIntent.putExtra("createdAt", createdAt);
                            myIntent.putExtra("namex", namex);
                            myIntent.putExtra("deposit", deposit);
                            myIntent.putExtra("noReff", noReff);
                            
                            // The cashier name comes from the login session's fullname, unlike the
                            // fullname field, which holds the customer's phone part.
                            myIntent.putExtra("cashier_name", sl.get("fullname"));
                            
                            startActivity(myIntent);
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    ADLoading.cancel();
                    AllFunction.resError(THome.this, error.networkResponse);
                    // An order not created may be asked for again with the check button.
                    qrisPaid = false;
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
        
        int socketTimeout = 0;
        
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        
        RequestQueue requestQueue = AllFunction.getRequestQueue(THome.this);
        requestQueue.add(jsonObjReq);
    }
    
    /**
     * Parses the catalog saved in the session into listAll and listPaket in the background, then
     * shows the Kiloan services on the main thread. koneksi records the outcome as "good" or
     * "null".
     */
    private class getData extends AsyncTask<String, String, String> {
        String koneksi;
        Context context;

        getData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay covers the list until onPostExecute hides it.
            LLloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the AsyncTask worker thread. A missing catalog entry makes this line or the
            // parsing below throw, and the catch blocks set koneksi to "null".
            try {
                Log.e("cek", sd.get("data"));

                // The session value is wrapped as a single-quoted object; Gson's lenient
                // JsonParser accepts that form, and its toString gives standard JSON that org.json
                // then reads.
                JsonObject body = JsonParser.parseString("{'data':" + sd.get("data") + "}").getAsJsonObject();

                JSONObject json = new JSONObject(body.toString());
                arrayData = json.getJSONArray("data");
                // Both lists are cleared first, so a repeated load replaces entries instead of
                // adding duplicates.
                listAll.clear();
                listPaket.clear();
                for (int a = 0; a < arrayData.length(); a++) {
                    JSONObject jsonx = arrayData.getJSONObject(a);
                    // teks is "0" for Satuan and Meteran services and empty for other types, the
                    // same split as the quantity resets in klik and klik2.
                    String teks = "";
                    if (jsonx.getString("serviceType").equals("Satuan") || jsonx.getString("serviceType").equals("Meteran")) {
                        teks = "0";
                    }
                    // Every service starts unchecked.
                    listAll.add(new Object_service(jsonx.getString("id"), jsonx.getString("serviceType"), jsonx.getString("serviceName"), "0"));
                    JSONArray packets = jsonx.getJSONArray("packets");
                    for (int b = 0; b < packets.length(); b++) {
                        JSONObject jsonxx = packets.getJSONObject(b);
                        // One Object_packet per packet, carrying its service's id, name, type and
                        // store id plus the packet's own id, name and price.
                        listPaket.add(new Object_packet(jsonx.getString("id"), jsonxx.getString("id"), jsonxx.getString("packetName"), jsonxx.getString("packetPrice"), "0",
                                jsonx.getString("serviceName"), jsonx.getString("serviceType"), teks, jsonx.getString("storeId"), "", "", ""));
                    }
                }
                koneksi = "good";

            } catch (JSONException e) {
                e.printStackTrace();

                koneksi = "null";
            } catch (NullPointerException | JsonParseException e) {
                koneksi = "null";
            }

            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            LLloading.setVisibility(View.GONE);
            // Any parse failure shows the same no-connection alert the network paths use, and the
            // list stays empty.
            if (koneksi.equals("null")) {
                new AlertDialog.Builder(THome.this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (di, i) -> di.cancel())
                        .show();
            }
            else {
                // Opens on the Kiloan services; the tabs and the search rebuild listService from
                // listAll later.
                listService.clear();
                for (int c = 0; c < listAll.size(); c++) {
                    if (listAll.get(c).getServiceType().equals("Kiloan")) {
                        listService.add(new Object_service(
                                listAll.get(c).get_id(),
                                listAll.get(c).getServiceType(),
                                listAll.get(c).getServiceName(),
                                listAll.get(c).getCheck()
                        ));
                    }
                }

                //jika data kosong
                if (listService.size() == 0) {
                    LLempty.setVisibility(View.VISIBLE);
                }
                else {
                    LLempty.setVisibility(View.GONE);
                }

                adapterService.notifyDataSetChanged();
            }
        }
    }

    /**
     * Added in onCreate with the activity as lifecycle owner; it finishes the screen without a
     * transition, like ivback.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };
    
}
