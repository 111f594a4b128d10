/*
 * Shows one store's income and expense report for a date range. The user can switch between a
 * transactions list and an expenses list, and can filter transactions to cash or non-cash payment.
 * onCreate reads the login and outlet sessions to pick the store id and token; set_click then
 * wires the views and sets today as both ends of the range before get_data runs the first fetch.
 * get_data sends an authorized GET with the store and date query, rebuilds both lists and the
 * running totals from the JSON reply, and set_data pushes them into adapters and the three money
 * labels. Owners also get a bottom-sheet date filter that fetches again, and an email action that
 * posts the same range to the server.
 */
package id.bravarex.application.matiklaundry.REPORT;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Custom_detail;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Object_detail;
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

public class REPORTDetails extends AppCompatActivity {

    //==========================Session Login ============================================================
    SessionLogin sessionLogin;
    /**
     * Login session map. Its token and role keys decide which store is queried and how each
     * request is authorized.
     */
    HashMap<String, String> sl;
    /**
     * storeId holds a ready query fragment such as ?storeId=7 for the GET URL, while storeIdx
     * keeps the bare id for the POST body. Both are set in onCreate before any request is sent.
     */
    String token_auth="",storeId,storeIdx;
    @BindView(R.id.ivback)
    ImageView ivback;

    //==========================Radio Button ============================================================
    @BindView(R.id.rball)
    RadioButton rball;
    @BindView(R.id.rbtunai)
    RadioButton rbtunai;
    @BindView(R.id.rbnontunai)
    RadioButton rbnontunai;
    @BindView(R.id.RGpaytype)
    RadioGroup RGpaytype;

    //==========================Check Connection ============================================================
    static connectionDetector cd;
    /**
     * Static, so shared by every instance of this screen. Each request method refreshes it right
     * before deciding whether to send anything.
     */
    static boolean isInternetPresent;

    //==========================Send Email ============================================================
    @BindView(R.id.ivemail)
    ImageView ivemail;

    //==========================Filter Date ============================================================
    @BindView(R.id.ivfilter)
    ImageView ivfilter;
    /**
     * start_date and end_date are kept in yyyy-MM-dd form. datex is the matching
     * &startDate=...&endDate=... suffix, appended right after the storeId fragment.
     */
    String datex, start_date, end_date;
    @BindView(R.id.tvfilter)
    TextView tvfilter;
    @BindView(R.id.tvdate)
    TextView tvdate;
    /**
     * Assigned inside popup_filter, so they exist only once the filter sheet has been opened. The
     * date fields read them only when tapped.
     */
    private DatePickerDialog.OnDateSetListener dateStart, dateEnd;
    /**
     * Months are zero-based, as Calendar and DatePicker use them. set_click replaces these
     * starting numbers with today before any picker can open.
     */
    int year_s=1997, month_s=5, day_s=16,year_e=1997, month_e=5, day_e=16;

    //==========================Mengambil array dari API ============================================================
    JSONArray arrayTransaksi = null,arrayPengeluaran = null;

    //==========================List dan Adapter View ============================================================
    ArrayList<Object_detail> listTransaksi = new ArrayList<Object_detail>();
    /**
     * Cleared and refilled on each successful fetch. These same list objects are handed to the
     * adapters built in set_data.
     */
    ArrayList<Object_detail> listPengeluaran = new ArrayList<Object_detail>();
    @BindView(R.id.listtransaksi)
    ListView listtransaksi;
    @BindView(R.id.listpengeluaran)
    ListView listpengeluaran;
    Custom_detail adapterTransaksi;
    Custom_detail adapterPengeluaran;

    //==========================Filter dan Get Data ============================================================
    SessionOutlet sessionOutlet;
    HashMap<String, String> so;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.tvmasuk)
    TextView tvmasuk;
    @BindView(R.id.tvkeluar)
    TextView tvkeluar;
    @BindView(R.id.tvbersih)
    TextView tvbersih;
    /**
     * Sum of the transaction totals that pass the payment filter, and sum of all expense amounts.
     * Both are reset at the start of each successful parse.
     */
    int tMasuk=0, tKeluar=0;

    //==========================PILIH MENU ============================================================
    @BindView(R.id.LLpengeluaran)
    LinearLayout LLpengeluaran;
    @BindView(R.id.LLtransaksi)
    LinearLayout LLtransaksi;

    //==========================isListEmpty ============================================================
    @BindView(R.id.LLempty)
    LinearLayout LLempty;

    //==========================Title menu clicked ============================================================
    @BindView(R.id.tvtransaksi)
    TextView tvtransaksi;
    @BindView(R.id.vtransaksi)
    View vtransaksi;
    @BindView(R.id.tvpengeluaran)
    TextView tvpengeluaran;
    @BindView(R.id.vpengeluaran)
    View vpengeluaran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportdetails);
        // Binding must happen before set_click or get_data touches any @BindView field.
        ButterKnife.bind(this);

        //Session Login
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // Read once here. Every later request sends this token in its Bearer header.
        token_auth = sl.get("token");

        //Session Outlet
        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        // Owners report on the outlet chosen in the outlet session. Other roles report on the
        // store stored in their own login.
        if (sl.get("role").equals("OWNER")) {
            storeId = "?storeId=" + so.get("id");
            storeIdx = so.get("id");
        } else {
            storeId = "?storeId=" + sl.get("storeId");
            storeIdx = sl.get("storeId");
        }

        // Order matters: set_click fills start_date, end_date and datex, and get_data appends
        // datex to the URL.
        set_click();
        get_data(storeId);

        // A back press behaves like the back icon: the activity finishes with no transition
        // animation.
        getOnBackPressedDispatcher().addCallback(REPORTDetails.this,onBackPressedCallback);
    }

    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Wires every click handler and sets the initial date range. It must run before the first
     * get_data.
     */
    public void set_click(){
        ivback.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

        // Switching to transactions shows the payment-type radio group and checks the empty
        // placeholder against the transactions list. The expenses tab below mirrors this and hides
        // the group, because the filter only applies to transactions.
        LLtransaksi.setOnClickListener(v -> {
            tvtransaksi.setTextColor(Color.parseColor("#4DB6FA"));
            vtransaksi.setBackgroundColor(Color.parseColor("#4DB6FA"));
            tvpengeluaran.setTextColor(Color.parseColor("#e3e3e3"));
            vpengeluaran.setBackgroundColor(Color.parseColor("#e3e3e3"));
            listtransaksi.setVisibility(View.VISIBLE);
            listpengeluaran.setVisibility(View.GONE);
            if (listTransaksi.size() == 0){
                LLempty.setVisibility(View.VISIBLE);
            }else{
                LLempty.setVisibility(View.GONE);
            }
            RGpaytype.setVisibility(View.VISIBLE);
        });

        LLpengeluaran.setOnClickListener(v -> {
            tvtransaksi.setTextColor(Color.parseColor("#e3e3e3"));
            vtransaksi.setBackgroundColor(Color.parseColor("#e3e3e3"));
            tvpengeluaran.setTextColor(Color.parseColor("#4DB6FA"));
            vpengeluaran.setBackgroundColor(Color.parseColor("#4DB6FA"));
            listtransaksi.setVisibility(View.GONE);
            listpengeluaran.setVisibility(View.VISIBLE);
            if (listPengeluaran.size() == 0){
                LLempty.setVisibility(View.VISIBLE);
            }else{
                LLempty.setVisibility(View.GONE);
            }
            RGpaytype.setVisibility(View.GONE);
        });

        // Both ends of the range start at today. Calendar months are zero-based, so 1 is added
        // before formatting: month 2 with day 5 becomes -03-05 after parseDateX pads it.
        Calendar c = Calendar.getInstance();
        year_s = c.get(Calendar.YEAR);
        month_s = c.get(Calendar.MONTH);
        day_s = c.get(Calendar.DAY_OF_MONTH);
        year_e = c.get(Calendar.YEAR);
        month_e = c.get(Calendar.MONTH);
        day_e = c.get(Calendar.DAY_OF_MONTH);
        start_date = parseDateX(year_s + "-" + (month_s + 1) + "-" + day_s);
        end_date = parseDateX(year_e + "-" + (month_e + 1) + "-" + day_e);
        tvdate.setText("Laporan Pendapatan dari " + parseDate(start_date) + " sampai " + parseDate(end_date));
        datex = "&startDate=" + start_date + "&endDate=" + end_date;

        // The filter and email controls are made visible only for OWNER, but their listeners are
        // attached for every role.
        if (sl.get("role").equals("OWNER")) {
            ivfilter.setVisibility(View.VISIBLE);
            tvfilter.setVisibility(View.VISIBLE);
            ivemail.setVisibility(View.VISIBLE);
        }
        ivfilter.setOnClickListener(v -> popup_filter());
        ivemail.setOnClickListener(v -> postReportDaily(storeIdx));
        // Each radio button triggers a full new fetch for the current range. The cash filter is
        // applied on the client while get_data parses the reply.
        rball.setOnClickListener(v -> get_data(storeId));
        rbtunai.setOnClickListener(v -> get_data(storeId));
        rbnontunai.setOnClickListener(v -> get_data(storeId));
    }

    /**
     * Asks the server to email the report for the current range. It takes the bare store id,
     * unlike get_data, which takes the query fragment.
     */
    private void postReportDaily(String store){
        LLloading.setVisibility(View.VISIBLE);
        // The connection check runs first. With no network, the spinner is hidden, a dialog is
        // shown, and no request is queued.
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(REPORTDetails.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                    .show();
        }else {
            // The body carries the same start and end dates shown in tvdate, so the emailed range
            // matches the one on screen.
            JSONObject data = new JSONObject();
            try {
                data.put("storeId",store);
                data.put("startDate", start_date);
                data.put("endDate", end_date);
                Log.e("data",""+data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.postReportDaily, data, response -> {
                try {
                    LLloading.setVisibility(View.GONE);
                    //Jika data berhasil didapatkan / 200 dari API
                    Log.e("response", response.toString());
                    // Success is judged by the code field of the JSON body, compared as the string
                    // 200. Any other code is passed to AllFunction.res500 with the whole response.
                    if (response.getString("code").equals("200")) {
                        //Disini diisi hasilnya jika data sukses
                        new AlertDialog.Builder(REPORTDetails.this, R.style.AppTheme2).setTitle("Berhasil")
                                .setMessage("data telah dikirim, cek email yang anda daftarkan")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                .show();
                    } else { //res selain 200
                        AllFunction.res500(REPORTDetails.this, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                LLloading.setVisibility(View.GONE);
                // Transport-level failures hide the spinner and hand Volley's raw network response
                // to the shared error handler.
                AllFunction.resError(REPORTDetails.this, error.networkResponse);
            }) {
                //Untuk mengirim data auth token
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    // Every request authenticates with the session token read in onCreate.
                    headers.put("Authorization", "Bearer " + token_auth);
                    return headers;
                }
            };
            // The initial timeout argument is 0. Volley's default retry count and backoff
            // multiplier are kept.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request.
            AllFunction.getRequestQueue(this).add(jsonObjectRequest);
        }
    }

     /**
      * Fetches the report for the current datex range. store must be the ?storeId= fragment,
      * because datex starts with & and is concatenated directly, giving
      * base?storeId=7&startDate=...&endDate=...
      */
     public void get_data(String store){
        LLloading.setVisibility(View.VISIBLE);
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(REPORTDetails.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                    .show();
        }else {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.getReportDaily+store+datex, null, response -> {
                try {
                    LLloading.setVisibility(View.GONE);
                    //Jika data berhasil didapatkan / 200 dari API
                    Log.e("response", response.toString());
                    // Lists and totals are cleared only on a 200 code, so a reply with another
                    // code leaves the previous rows and totals on screen.
                    if (response.getString("code").equals("200")) {
                        //Disini diisi hasilnya jika data sukses
                        listTransaksi.clear();
                        listPengeluaran.clear();
                        tMasuk = 0;
                        tKeluar = 0;
                        // Both arrays live under result. A missing key throws JSONException, which
                        // is caught below, so set_data is skipped for that reply.
                        arrayTransaksi = response.getJSONObject("result").getJSONArray("transactions");
                        arrayPengeluaran = response.getJSONObject("result").getJSONArray("expenses");
                        // With cash checked, only rows whose payType is exactly cash are kept.
                        // With non-cash checked, every other payType is kept. Otherwise (all
                        // checked, or nothing checked) every row is kept. The three branches build
                        // rows the same way apart from this test.
                        if (rbtunai.isChecked()){
                            for (int i = 0; i < arrayTransaksi.length(); i++) {
                                JSONObject objectTransaksi = arrayTransaksi.getJSONObject(i);
                                if (objectTransaksi.getString("payType").equals("cash")){
                                    int icontrx;
                                    // The icon is chosen on the lower-cased description.
                                    // "transaksi tunai" and any unrecognised text get the cash
                                    // icon, "deposit" gets the deposit icon, and "pelunasan" gets
                                    // the pay-off icon.
                                    if (objectTransaksi.getString("description").toLowerCase().equals("transaksi tunai")){
                                        icontrx = R.drawable.ic_cash;
                                    }else{
                                        if(objectTransaksi.getString("description").toLowerCase().equals("deposit")){
                                            icontrx = R.drawable.ic_deposit;
                                        }else{
                                            if(objectTransaksi.getString("description").toLowerCase().equals("pelunasan")){
                                                icontrx = R.drawable.ic_pay_off;
                                            }else{
                                                icontrx = R.drawable.ic_cash;
                                            }
                                        }
                                    }
                                    // total is stored as text for display and read again with
                                    // getInt for the sum, so a non-numeric total throws and ends
                                    // the parse.
                                    listTransaksi.add(new Object_detail(objectTransaksi.getString("noTrans"),objectTransaksi.getString("customerName"),objectTransaksi.getString("description"),objectTransaksi.getString("total"),icontrx, objectTransaksi.getString("payType")));
                                    // Only rows that pass the filter are added, so the income
                                    // label follows the selected payment type.
                                    tMasuk += objectTransaksi.getInt("total");
                                }
                            }
                        }else{
                            if (rbnontunai.isChecked()){
                                for (int i = 0; i < arrayTransaksi.length(); i++) {
                                    JSONObject objectTransaksi = arrayTransaksi.getJSONObject(i);
                                    if (!objectTransaksi.getString("payType").equals("cash")){
                                        int icontrx;
                                        if (objectTransaksi.getString("description").toLowerCase().equals("transaksi tunai")){
                                            icontrx = R.drawable.ic_cash;
                                        }else{
                                            if(objectTransaksi.getString("description").toLowerCase().equals("deposit")){
                                                icontrx = R.drawable.ic_deposit;
                                            }else{
                                                if(objectTransaksi.getString("description").toLowerCase().equals("pelunasan")){
                                                    icontrx = R.drawable.ic_pay_off;
                                                }else{
                                                    icontrx = R.drawable.ic_cash;
                                                }
                                            }
                                        }
                                        listTransaksi.add(new Object_detail(objectTransaksi.getString("noTrans"),objectTransaksi.getString("customerName"),objectTransaksi.getString("description"),objectTransaksi.getString("total"),icontrx, objectTransaksi.getString("payType")));
                                        tMasuk += objectTransaksi.getInt("total");
                                    }
                                }
                            }else{
                                for (int i = 0; i < arrayTransaksi.length(); i++) {
                                    JSONObject objectTransaksi = arrayTransaksi.getJSONObject(i);
                                    int icontrx;
                                    if (objectTransaksi.getString("description").toLowerCase().equals("transaksi tunai")){
                                        icontrx = R.drawable.ic_cash;
                                    }else{
                                        if(objectTransaksi.getString("description").toLowerCase().equals("deposit")){
                                            icontrx = R.drawable.ic_deposit;
                                        }else{
                                            if(objectTransaksi.getString("description").toLowerCase().equals("pelunasan")){
                                                icontrx = R.drawable.ic_pay_off;
                                            }else{
                                                icontrx = R.drawable.ic_cash;
                                            }
                                        }
                                    }
                                    listTransaksi.add(new Object_detail(objectTransaksi.getString("noTrans"),objectTransaksi.getString("customerName"),objectTransaksi.getString("description"),objectTransaksi.getString("total"),icontrx, objectTransaksi.getString("payType")));
                                    tMasuk += objectTransaksi.getInt("total");
                                }
                            }
                        }
                        // Expenses are never filtered by payment type. Each row's description is
                        // type plus desc in parentheses: type supplies with desc refill becomes
                        // "supplies (refill)". payType is left empty.
                        for (int i = 0; i < arrayPengeluaran.length(); i++) {
                            JSONObject objectPengeluaran = arrayPengeluaran.getJSONObject(i);
                            listPengeluaran.add(new Object_detail(objectPengeluaran.getString("noTrans"),objectPengeluaran.getString("fullname"),objectPengeluaran.getString("type")+" ("+objectPengeluaran.getString("desc")+")",objectPengeluaran.getString("amount"),R.drawable.ic_spending, ""));
                            // tKeluar sums every expense amount, whichever radio button is
                            // checked.
                            tKeluar += objectPengeluaran.getInt("amount");
                        }
                        // Runs only after both loops finish, so the adapters and labels see
                        // complete lists and final totals.
                        set_data();
                    } else { //res selain 200
                        AllFunction.res500(REPORTDetails.this, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                LLloading.setVisibility(View.GONE);
                AllFunction.resError(REPORTDetails.this, error.networkResponse);
            }) {
                //Untuk mengirim data auth token
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(jsonObjectRequest);
        }
    }

    /**
     * New adapters are built on every call over the shared list objects. The empty placeholder is
     * then checked against whichever list is currently shown.
     */
    private void set_data(){
        adapterTransaksi = new Custom_detail(REPORTDetails.this, listTransaksi);
        listtransaksi.setAdapter(adapterTransaksi);
        adapterPengeluaran = new Custom_detail(REPORTDetails.this, listPengeluaran);
        listpengeluaran.setAdapter(adapterPengeluaran);
        // The visibility of the transactions ListView tells which tab is selected, because the tab
        // handlers always show one list and hide the other.
        if ( listtransaksi.getVisibility() == View.VISIBLE){
            if (listTransaksi.size() == 0){
                LLempty.setVisibility(View.VISIBLE);
            }else{
                LLempty.setVisibility(View.GONE);
            }
        }else{
            if (listPengeluaran.size() == 0){
                LLempty.setVisibility(View.VISIBLE);
            }else{
                LLempty.setVisibility(View.GONE);
            }
        }
        // Totals are grouped with titik. Income 150000 and expenses 40000 give "Rp. 150.000", "Rp.
        // 40.000" and "Rp. 110.000". A negative net keeps its minus sign.
        tvmasuk.setText("Rp. "+titik(String.valueOf(tMasuk)));
        tvkeluar.setText("Rp. "+titik(String.valueOf(tKeluar)));
        tvbersih.setText("Rp. "+titik(String.valueOf(tMasuk - tKeluar)));
    }

    /**
     * Normalises a y-M-d string to zero-padded yyyy-MM-dd: month 3 and day 5 become 03 and 05. If
     * parsing fails, it prints the stack trace and returns null.
     */
    public String parseDateX(String time) {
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
     * Turns yyyy-MM-dd into dd-MM-yyyy for the tvdate label. It returns null when the input does
     * not parse.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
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
     * Groups the digits of a whole number with dots. Input that Long.parseLong rejects is returned
     * unchanged, while null throws NullPointerException.
     */
    public String titik(String str) {
        String strTemp = str;
        try{
            // %,d groups digits by the default locale. Under a locale that groups with commas,
            // 1234567 becomes "1,234,567", and the replace below turns it into "1.234.567".
            str = String.format("%,d", Long.parseLong(strTemp.toString()));
            str = str.replace(",", ".");
        }catch (NumberFormatException e){

        }
        return str; }

    //Popup Filter
    private void popup_filter(){
        // A new sheet is built on each open, with a transparent window background and full-width
        // layout.
        final BottomSheetDialog bottomPopup = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        bottomPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomPopup.setContentView(R.layout.popup_filter);
        bottomPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomPopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        bottomPopup.show();

        // The views are looked up on the dialog rather than the activity because they belong to
        // the popup_filter layout. setContentView above must come first for these lookups to find
        // them.
        TextView tvjstartdate = (TextView) bottomPopup.findViewById(R.id.tvjstartdate);
        EditText etstartdate = (EditText) bottomPopup.findViewById(R.id.etstartdate);
        TextView tvjenddate = (TextView) bottomPopup.findViewById(R.id.tvjenddate);
        EditText etenddate = (EditText) bottomPopup.findViewById(R.id.etenddate);

        Button btnfilter = (Button) bottomPopup.findViewById(R.id.btnfilter);

        //Start date
        tvjstartdate.setVisibility(View.VISIBLE);
        etstartdate.setVisibility(View.VISIBLE);

        //End date
        tvjenddate.setVisibility(View.VISIBLE);
        etenddate.setVisibility(View.VISIBLE);

        //Start date
        etstartdate.setText(start_date);
        //End date
        etenddate.setText(end_date);

        etstartdate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens at the last chosen year_s, month_s and day_s (today at
                        // first). It reports back through dateStart, which is assigned further
                        // down but read only when the field is tapped.
                        DatePickerDialog fromDialog = new DatePickerDialog(REPORTDetails.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateStart, year_s, month_s, day_s);
                        fromDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        fromDialog.show();
                    }
                }
        );

        etenddate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as the start picker, using the end-date fields and dateEnd.
                        DatePickerDialog toDialog = new DatePickerDialog(REPORTDetails.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateEnd, year_e, month_e, day_e);
                        toDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        toDialog.show();
                    }
                }
        );

        // Each open of the sheet replaces dateStart and dateEnd with listeners bound to that
        // sheet's EditTexts. They also update the shared picker fields, so the next open starts at
        // the chosen date.
        dateStart = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                year_s=year;
                month_s=month;
                day_s=day;
                // The picker month is zero-based like Calendar's, so it is stored unchanged and
                // shifted by 1 only for the text shown.
                etstartdate.setText(parseDateX(year_s + "-" + (month_s + 1) + "-" + day_s));
            }
        };

        dateEnd = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                year_e=year;
                month_e=month;
                day_e=day;
                etenddate.setText(parseDateX(year_e + "-" + (month_e + 1) + "-" + day_e));
            }
        };

        // Apply reads the EditText text as it stands, already yyyy-MM-dd from the prefill or
        // parseDateX. It then updates the label, rebuilds datex and fetches again with the current
        // payment filter.
        btnfilter.setOnClickListener(v -> {
            bottomPopup.cancel();
            start_date = etstartdate.getText().toString();
            end_date = etenddate.getText().toString();
            tvdate.setText("Laporan Pendapatan dari "+parseDate(start_date)+" sampai "+parseDate(end_date));
            datex = "&startDate="+start_date+"&endDate="+end_date;
            get_data(storeId);
        });
    }
}
