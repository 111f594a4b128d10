/*
 * Shows one of four report kinds, chosen by the "from" intent extra (seller, customer, employee,
 * pengeluaran). It fetches the chosen report from the server with Volley and renders it as a list
 * plus a totals panel. onCreate picks the theme from the extra and resolves storeId from the login
 * and outlet sessions. It then calls set_click before get_report, because set_click seeds both
 * date fields that the first query reads. The get_report response fills listReport or
 * listReportKeluar and hands off to set_data or set_pengeluaran to bind the adapter and totals,
 * while export turns the visible totals panel into a one-page PDF and email and delete post to
 * other endpoints with the same bearer-token headers.
 */
package id.bravarex.application.matiklaundry.REPORT;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Custom_report;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Custom_report_keluar;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Object_report;
import id.bravarex.application.matiklaundry.REPORT.METHOD.Object_report_keluar;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Every view field below is injected by ButterKnife.bind in onCreate, so none of them may be
 * touched before that call returns.
 */
public class REPORTHome extends AppCompatActivity {
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.ivemail)
    ImageView ivemail;
    @BindView(R.id.tvjudul)
    TextView tvjudul;
    @BindView(R.id.LLtitle)
    RelativeLayout LLtitle;
    @BindView(R.id.tvdetail)
    TextView tvdetail;
    @BindView(R.id.ivexport)
    ImageView ivexport;
    @BindView(R.id.LLklik)
    LinearLayout LLklik;
    @BindView(R.id.ivklik)
    ImageView ivklik;
    @BindView(R.id.LLfilter)
    LinearLayout LLfilter;
    @BindView(R.id.etstart)
    EditText etstart;
    @BindView(R.id.etend)
    EditText etend;
    @BindView(R.id.btncari)
    Button btncari;
    @BindView(R.id.listitem)
    ListView listitem;

    @BindView(R.id.tvtotal_qty_kg)
    TextView tvtotal_qty_kg;
    @BindView(R.id.tvtotal_qty_unit)
    TextView tvtotal_qty_unit;
    @BindView(R.id.TRtotal_cutomer)
    TableRow TRtotal_cutomer;
    @BindView(R.id.tvtotal_cutomer)
    TextView tvtotal_cutomer;
    @BindView(R.id.tvsub_total)
    TextView tvsub_total;
    @BindView(R.id.tvgrand_total)
    TextView tvgrand_total;
    @BindView(R.id.tvdetail2)
    TextView tvdetail2;
    @BindView(R.id.tvdisc)
    TextView tvdisc;
    @BindView(R.id.tvtotal_qty_meter)
    TextView tvtotal_qty_meter;
    @BindView(R.id.LLbawah)
    LinearLayout LLbawah;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.LLkeluar)
    LinearLayout LLkeluar;
    @BindView(R.id.tvgaji)
    TextView tvgaji;
    @BindView(R.id.tvoperasional)
    TextView tvoperasional;
    @BindView(R.id.tvsewa)
    TextView tvsewa;
    @BindView(R.id.tvlainnya)
    TextView tvlainnya;
    @BindView(R.id.tvakhir)
    TextView tvakhir;

    /**
     * A new adapter is built on each successful load, so these hold whichever list was bound last.
     */
    Custom_report adapterReport;
    Custom_report_keluar adapterReportKeluar;

    /**
     * Holds the snapshot taken by the export click; createPdf reads it and replaces it with a
     * scaled copy, so loadBitmapFromView must run before createPdf.
     */
    private Bitmap bitmap;

    //API
    String token_auth = "";
    /**
     * Repointed by each successful response at the current result array; it is read only inside
     * that response handler.
     */
    JSONArray arrayReport = null;
    /**
     * Static and rebuilt before every request, so it only carries the result of the most recent
     * connectivity check.
     */
    static connectionDetector cd;
    /**
     * Overwritten right before each request decides whether to go online or show the no-connection
     * dialog.
     */
    static boolean isInternetPresent;
    //SESSION
    SessionLogin sessionLogin;
    /**
     * Login session map; this class reads the "token", "role" and "storeId" keys from it.
     */
    HashMap<String, String> sl;
    SessionOutlet sessionOutlet;
    /**
     * Outlet session map; only its "id" key is read, and only when the role is OWNER.
     */
    HashMap<String, String> so;
    //KUMPULAN DATA
    ArrayList<Object_report> listReport = new ArrayList<>();
    /**
     * Expense rows; both lists are cleared on every successful response, so only the one matching
     * "from" holds data after a load.
     */
    ArrayList<Object_report_keluar> listReportKeluar = new ArrayList<>();
    /**
     * True while the filter panel is expanded; both render methods reset it to false and collapse
     * the panel after each load.
     */
    boolean klik = false;

    /**
     * storeId is fixed in onCreate and reused by every request; from selects the endpoint,
     * parameter names, labels and which panel is shown or exported.
     */
    String storeId, from;

    //DATE START
    int year_x = 1997, month_x = 5, day_x = 16;
    /**
     * Assigned in set_click after the click listener that uses it, which works because that lambda
     * reads the field only when the field is tapped.
     */
    private DatePickerDialog.OnDateSetListener dateStart;
    //DATE END
    private DatePickerDialog.OnDateSetListener dateEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "from" extra is required: getExtras() and getString are dereferenced without a guard
        // before anything else runs.
        super.onCreate(savedInstanceState);

        //GET SHARED - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        from = getIntent().getExtras().getString("from");
        // setTheme has to run before setContentView inflates the layout for the theme to apply;
        // seller keeps the manifest's default theme.
        if (from.equals("customer") || from.equals("pengeluaran")) {
            setTheme(R.style.AppThemeKuning);
        }else if (from.equals("employee")) {
            setTheme(R.style.AppThemeHijau);
        }
        //END GET SHARED - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        setContentView(R.layout.activity_reporthome);
        // Binding must follow setContentView, since it looks the annotated ids up in the inflated
        // layout.
        ButterKnife.bind(this);

        //GET SESSION - - - - - - - - - - - - - - - - - - - - - - - - - -
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // The token is captured once here and sent as the bearer token by every request this
        // screen makes.
        token_auth = sl.get("token");
        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        // An OWNER reports on the outlet currently selected in the outlet session; any other role
        // is limited to the store stored in its login session.
        if (sl.get("role").equals("OWNER")) {
            storeId = so.get("id");
        }else {
            storeId = sl.get("storeId");
        }
        //END GET SESSION - - - - - - - - - - - - - - - - - - - - - - - - -

        //LOAD CLICK - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - --
        set_click();
        //END CLICK - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        //GET REPORT - - - - - - - - - - - - - - - - - - - - - - - - - - - --
        get_report("?storeId="+storeId);
        //GET REPORT - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        if (from.equals("customer") || from.equals("pengeluaran")) {
            // The title bar colour mirrors the theme chosen above; seller keeps the layout's own
            // background.
            LLtitle.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorKuningMuda));
        }else if (from.equals("employee")) {
            LLtitle.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorHijau));
        }

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * Enabled from construction, so it always intercepts back presses for this screen instead of
     * the default behaviour.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            // Zero resources suppress the exit animation, matching the back arrow handler in
            // set_click.
            overridePendingTransition(0, 0);
        }
    };

    /**
     * data is the query prefix "?storeId=<id>", to which the date pair is appended; for storeId 7
     * under seller the request is url + "?storeId=7&startDate=<start>&endDate=<end>", read
     * straight from the two date fields.
     */
    public void get_report(String data) {
        //LOADING - - - - - - - - - - - - - -
        LLloading.setVisibility(View.VISIBLE);
        //LOADING - - - - - - - - - - - - - - - - - -

        //CONNECTED - - - - - - - - - - - - - - - - -
        cd = new connectionDetector(getApplicationContext());
        // The loading overlay is shown before this check, so both branches must hide it again.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            //LOADING - - - - - - - - - - - - - -
            LLloading.setVisibility(View.GONE);
            //LOADING - - - - - - - - - - - - - - - - - -

            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK",
                            (dialog, which) -> dialog.cancel())
                    .show();

        } else {
            //CONNECTED - - - - - - - - - - - - - - - - - - - - - - -
            String url= "", tgl1= "", tgl2= "";
            // Only pengeluaran names its parameters dateStart and dateEnd; the other three kinds
            // use startDate and endDate.
            if (from.equals("seller")){
                tgl1 = "&startDate="+etstart.getText().toString();
                tgl2 = "&endDate="+etend.getText().toString();
                url = API.getReportSales;
            }else if (from.equals("customer")){
                tgl1 = "&startDate="+etstart.getText().toString();
                tgl2 = "&endDate="+etend.getText().toString();
                url = API.getReportCustomer;
            }else if (from.equals("employee")){
                tgl1 = "&startDate="+etstart.getText().toString();
                tgl2 = "&endDate="+etend.getText().toString();
                url = API.getReportEmploye;
            }else if (from.equals("pengeluaran")){
                tgl1 = "&dateStart="+etstart.getText().toString();
                tgl2 = "&dateEnd="+etend.getText().toString();
                url = API.getReportPengeluaran;
            }

            // Make new json object request
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.GET,
                    url+data+tgl1+tgl2, null,
                    response -> {
                        // Any JSONException while parsing is only printed; the overlay was hidden
                        // first, so the screen stays usable but keeps the previous rendering.
                        try {
                            // on Response
                            //LOADING - - - - - - - - - - - - - -
                            LLloading.setVisibility(View.GONE);
                            //LOADING - - - - - - - - - - - - - - - - - -

                            Log.e("response", response.toString());
                            // The body's own "code" field is compared as a string; any value other
                            // than "200" is passed to AllFunction.res500 and the lists are left
                            // untouched.
                            if (!response.getString("code").equals("200")) {
                                AllFunction.res500(REPORTHome.this, response);
                            }else {
                                // Clearing both lists before refilling keeps rows from an earlier
                                // query or another report kind from lingering.
                                listReport.clear();
                                listReportKeluar.clear();
                                if (from.equals("pengeluaran")) {
                                    // Per-type sums for the expense panel; akhir totals every row.
                                    // For rows Gaji 1000, Sewa 500 and a type "Bonus" 200, gaji is
                                    // 1000, sewa 500 and akhir 1700, since an unlisted type counts
                                    // only toward akhir.
                                    int gaji = 0, operasional = 0, sewa = 0, lainnya = 0, akhir = 0;
                                    arrayReport = response.getJSONArray("result");
                                    for (int i = 0; i < arrayReport.length(); i++) {
                                        JSONObject object = arrayReport.getJSONObject(i);
                                        listReportKeluar.add(new Object_report_keluar(object.getString("id"), object.getString("type"), object.getString("desc"), object.getString("amount"), object.getString("fullname"), object.getString("noTrans"), object.getString("date"), object.getString("createdAt")));
                                        // Each amount must be a plain integer string for
                                        // Integer.parseInt, and sums are kept in int.
                                        akhir += Integer.parseInt(object.getString("amount"));
                                        // Type matching is exact and case-sensitive, so "gaji"
                                        // would not be added to the Gaji bucket.
                                        if (object.getString("type").equals("Gaji")){
                                            gaji += Integer.parseInt(object.getString("amount"));
                                        }else if (object.getString("type").equals("Operasional")){
                                            operasional += Integer.parseInt(object.getString("amount"));
                                        }else if (object.getString("type").equals("Sewa")){
                                            sewa += Integer.parseInt(object.getString("amount"));
                                        }else if (object.getString("type").equals("Lainnya")){
                                            lainnya += Integer.parseInt(object.getString("amount"));
                                        }
                                    }
                                    // Rendering happens once after the loop, so the adapter sees
                                    // the complete list.
                                    set_pengeluaran(gaji, operasional, sewa, lainnya, akhir);
                                }else {
                                    // Non-expense reports nest rows under result.detail and their
                                    // summary under result.total.
                                    arrayReport = response.getJSONObject("result").getJSONArray("detail");
                                    for (int i = 0; i < arrayReport.length(); i++) {
                                        JSONObject object = arrayReport.getJSONObject(i);
                                        // These four fields vary by report kind and default to an
                                        // empty string; the remaining fields are required, and a
                                        // missing one throws JSONException, abandoning the whole
                                        // render.
                                        String createdAt = object.has("createdAt") ? object.getString("createdAt") : "";
                                        String customerName = object.has("customerName") ? object.getString("customerName") : "";
                                        String fullname = object.has("fullname") ? object.getString("fullname") : "";
                                        String total_cutomer = object.has("total_cutomer") ? object.getString("total_cutomer") : "";
                                        listReport.add(new Object_report(createdAt, customerName, fullname, object.getString("sub_total"), object.getString("total_qty_kg"), object.getString("total_qty_unit"), object.getString("total_qty_meter"), total_cutomer, object.getString("disc"), object.getString("grand_total")));
                                    }
                                    // The customer count is optional in the total object and is
                                    // only displayed for the seller report.
                                    String total_cutomer = response.getJSONObject("result").getJSONObject("total").has("total_cutomer") ? response.getJSONObject("result").getJSONObject("total").getString("total_cutomer") : "";
                                    // Arguments follow set_data's parameter order, which differs
                                    // from the JSON key order, with disc before total_cutomer.
                                    set_data(response.getJSONObject("result").getJSONObject("total").getString("sub_total"), response.getJSONObject("result").getJSONObject("total").getString("total_qty_kg"), response.getJSONObject("result").getJSONObject("total").getString("total_qty_unit"), response.getJSONObject("result").getJSONObject("total").getString("total_qty_meter"), response.getJSONObject("result").getJSONObject("total").getString("disc"), total_cutomer, response.getJSONObject("result").getJSONObject("total").getString("grand_total"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                //LOADING - - - - - - - - - - - - - -
                LLloading.setVisibility(View.GONE);
                //LOADING - - - - - - - - - - - - - - - - - -
                AllFunction.resError(REPORTHome.this, error.networkResponse);
            })
            {
                // Volley calls this when the request is sent; only the header names are logged, so
                // the token value stays out of the log.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer "+token_auth);
                    Log.e("Headers", "" + params.keySet());
                    return params;
                }
            };
            // Adding request to request queue
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue comes from AllFunction.getRequestQueue, and Volley delivers both callbacks
            // on the main thread, so they can touch views directly.
            RequestQueue queue = AllFunction.getRequestQueue(REPORTHome.this);
            queue.add(strRequest);
        }
    }

    /**
     * Switches the screen to the expense layout: it collapses the filter, binds the expense
     * adapter, hides the sales totals panel (LLbawah) and shows the expense panel (LLkeluar) with
     * the sums computed by the caller.
     */
    private void set_pengeluaran(int gaji, int operasional, int sewa, int lainnya, int akhir) {
        klik = false;
        ivklik.setImageResource(R.drawable.ic_down);
        LLfilter.setVisibility(View.GONE);

        // An empty result shows the placeholder but still binds an empty adapter, replacing any
        // previous rows.
        if (listReportKeluar.size() == 0) {
            LLempty.setVisibility(View.VISIBLE);
        } else {
            LLempty.setVisibility(View.GONE);
        }

        // The adapter gets this activity, which it can use to call back into klikp for row
        // actions.
        adapterReportKeluar = new Custom_report_keluar(REPORTHome.this, listReportKeluar);
        listitem.setAdapter(adapterReportKeluar);
        adapterReportKeluar.notifyDataSetChanged();

        tvjudul.setText("Laporan Pengeluaran");
        LLbawah.setVisibility(View.GONE);
        LLkeluar.setVisibility(View.VISIBLE);

        // Each sum goes through titik, so 1500000 is shown as "Rp. 1.500.000".
        tvgaji.setText("Rp. " + titik(String.valueOf(gaji)));
        tvoperasional.setText("Rp. " + titik(String.valueOf(operasional)));
        tvsewa.setText("Rp. " + titik(String.valueOf(sewa)));
        tvlainnya.setText("Rp. " + titik(String.valueOf(lainnya)));
        tvakhir.setText("Rp. " + titik(String.valueOf(akhir)));

        String dari = etstart.getText().toString();
        String sampai = etend.getText().toString();
        // parseDate2 turns the fields' yyyy-MM-dd text into dd-MM-yyyy for the caption.
        tvdetail2.setText("Laporan Pengeluaran dari " + parseDate2(dari) + " sampai " + parseDate2(sampai));
    }

    /**
     * Renders the sales, customer or employee report: it binds listReport, fills the totals panel
     * with the server's already-summed strings and sets the title and caption by report kind.
     */
    private void set_data(String sub_total, String total_qty_kg, String total_qty_unit, String total_qty_meter, String disc, String total_cutomer, String grand_total) {
        klik = false;
        ivklik.setImageResource(R.drawable.ic_down);
        LLfilter.setVisibility(View.GONE);

        if (listReport.size() == 0) {
            LLempty.setVisibility(View.VISIBLE);
        } else {
            LLempty.setVisibility(View.GONE);
        }

        adapterReport = new Custom_report(REPORTHome.this, listReport);
        listitem.setAdapter(adapterReport);
        adapterReport.notifyDataSetChanged();

        // Quantities are shown as received, with only a unit suffix and no number formatting.
        tvtotal_qty_kg.setText(total_qty_kg + " Kg");
        tvtotal_qty_unit.setText(total_qty_unit + " Buah");
        tvtotal_qty_meter.setText(total_qty_meter + " M");
        // The customer-count row is visible only for the seller report; the other kinds hide it
        // even if a value arrived.
        if (from.equals("seller")){
            TRtotal_cutomer.setVisibility(View.VISIBLE);
            tvtotal_cutomer.setText(total_cutomer + " Orang");
        }else {
            TRtotal_cutomer.setVisibility(View.GONE);
        }
        // The money totals go through titik; a value that does not parse as a long is shown
        // unchanged after "Rp. ".
        tvsub_total.setText("Rp. " + titik(sub_total));
        tvdisc.setText("Rp. " + titik(disc));
        tvgrand_total.setText("Rp. " + titik(grand_total));

        String dari = etstart.getText().toString();
        String sampai = etend.getText().toString();
        // The pengeluaran case never reaches here, so only the three list-report captions are
        // covered.
        if (from.equals("seller")){
            tvjudul.setText("Laporan Penjualan");
            tvdetail.setText("Laporan Penjualan dari " + parseDate2(dari) + " sampai " + parseDate2(sampai));
        }else if (from.equals("customer")){
            tvjudul.setText("Laporan Pelanggan");
            tvdetail.setText("Laporan Pelanggan dari " + parseDate2(dari) + " sampai " + parseDate2(sampai));
        }else if (from.equals("employee")){
            tvjudul.setText("Laporan Pegawai");
            tvdetail.setText("Laporan Pegawai dari " + parseDate2(dari) + " sampai " + parseDate2(sampai));
        }
    }

    /**
     * Wires every listener and seeds both date fields with today's date; onCreate calls it before
     * the first get_report, which depends on those seeded values.
     */
    public void set_click() {
        // Closes without an animation, the same as the system back callback.
        ivback.setOnClickListener(v -> {finish();overridePendingTransition(0,0);});

        //DATE START - - - - - - - -
        final Calendar cal = Calendar.getInstance();
        // Replaces the placeholder field defaults with today; these are never updated after a
        // pick, so both pickers always open on today.
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, hence the +1; parseDate then pads the parts, so a month
        // index of 2 and day 5 give "<year>-3-5", stored as "<year>-03-05".
        String dari = year_x + "-" + (month_x + 1) + "-" + day_x;
        etstart.setText(parseDate(dari));
        etend.setText(parseDate(dari));

        etstart.setOnClickListener(v -> {
            // A Holo dialog theme with a transparent window background, so only the picker's own
            // panel is drawn.
            DatePickerDialog dialog = new DatePickerDialog(
                    REPORTHome.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    dateStart, year_x, month_x, day_x);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        // The picked date is normalised to yyyy-MM-dd like the initial value, so get_report and
        // parseDate2 see the same format.
        dateStart = (view, year, monthOfYear, dayOfMonth) -> {
            String dari1 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            etstart.setText(parseDate(dari1));
        };
        //DATE START - - - - - - - -

        //DATE END - - - - - - - - -
        etend.setOnClickListener(v -> {
            // Uses the same starting date as the start picker, not the currently chosen end date.
            DatePickerDialog dialog = new DatePickerDialog(
                    REPORTHome.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    dateEnd, year_x, month_x, day_x);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        // No check ties the end date to the start date; the chosen pair is sent to the server as
        // it is.
        dateEnd = (view, year, monthOfYear, dayOfMonth) -> {
            String dari2 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            etend.setText(parseDate(dari2));
        };
        //DATE END - - - - - - - - -

        btncari.setOnClickListener(v -> get_report("?storeId="+storeId));

        // Toggles the filter panel and swaps the arrow icon; klik must stay in step with the
        // panel's visibility, which the render methods also reset.
        LLklik.setOnClickListener(v -> {
            if (klik) {
                klik = false;
                ivklik.setImageResource(R.drawable.ic_down);
                LLfilter.setVisibility(View.GONE);
            } else {
                klik = true;
                ivklik.setImageResource(R.drawable.ic_up);
                LLfilter.setVisibility(View.VISIBLE);
            }
        });

        // A click that finds a permission missing only requests it and returns; the export itself
        // happens on a later click once the permission is granted.
        ivexport.setOnClickListener(v -> {
            //START ANDROID 13-----------------------------------------
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the media-images permission is checked instead of the storage
                // pair used below.
                if (ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, 9);
                }else {
                    //START Export PDF-----------------------------------------------------------------
                    if (from.equals("pengeluaran")) {
                        // The snapshot uses the panel's current on-screen size, and the file name
                        // is from + start date digits + end date digits + millis, e.g.
                        // "pengeluaran_<start>_<end>_<millis>", so repeated exports never
                        // overwrite each other.
                        bitmap = loadBitmapFromView(LLkeluar, LLkeluar.getWidth(), LLkeluar.getHeight());
                        createPdf(from + "_" + etstart.getText().toString().replace("-", "") + "_" + etend.getText().toString().replace("-", "") + "_" + System.currentTimeMillis(), LLkeluar.getWidth(), LLkeluar.getHeight());
                    }else {
                        // For the list reports the exported image is the totals panel LLbawah, not
                        // the scrolling list of rows.
                        bitmap = loadBitmapFromView(LLbawah, LLbawah.getWidth(), LLbawah.getHeight());
                        createPdf(from + "_" + etstart.getText().toString().replace("-", "") + "_" + etend.getText().toString().replace("-", "") + "_" + System.currentTimeMillis(), LLbawah.getWidth(), LLbawah.getHeight());
                    }
                }
            } else {
                // Below Android 13 read access is requested first and write access on a later
                // click, so exporting can take up to three taps.
                if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, 1);
                } else {
                    if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 3);
                    }else {
                        //START Export PDF-----------------------------------------------------------------
                        if (from.equals("pengeluaran")) {
                            bitmap = loadBitmapFromView(LLkeluar, LLkeluar.getWidth(), LLkeluar.getHeight());
                            createPdf(from + "_" + etstart.getText().toString().replace("-", "") + "_" + etend.getText().toString().replace("-", "") + "_" + System.currentTimeMillis(), LLkeluar.getWidth(), LLkeluar.getHeight());
                        }else {
                            bitmap = loadBitmapFromView(LLbawah, LLbawah.getWidth(), LLbawah.getHeight());
                            createPdf(from + "_" + etstart.getText().toString().replace("-", "") + "_" + etend.getText().toString().replace("-", "") + "_" + System.currentTimeMillis(), LLbawah.getWidth(), LLbawah.getHeight());
                        }
                    }
                }
            }
            //END ANDROID 13-----------------------------------------
        });

        // The email icon is made visible only for an OWNER on the seller or pengeluaran report;
        // otherwise it keeps the layout's own visibility.
        if (from.equals("seller") || from.equals("pengeluaran")){
            if (sl.get("role").equals("OWNER")) {
                ivemail.setVisibility(View.VISIBLE);
            }
        }
        // Clicks on other report kinds do nothing, since only seller and pengeluaran map to an
        // email endpoint.
        ivemail.setOnClickListener(v -> {
            if (from.equals("seller")) {
                postReportSalesEmail(storeId);
            }else if (from.equals("pengeluaran")) {
                postReportPengeluaran(storeId);
            }
        });
    }

    /**
     * Asks the server to email the expense report for the current date range; the range travels in
     * a JSON POST body, not in the query string.
     */
    private void postReportPengeluaran(String storeId) {
        //LOADING - - - - - - - - - - - - - -
        LLloading.setVisibility(View.VISIBLE);
        //LOADING - - - - - - - - - - - - - - - - - -

        //CONNECTED - - - - - - - - - - - - - - - - -
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            //LOADING - - - - - - - - - - - - - -
            LLloading.setVisibility(View.GONE);
            //LOADING - - - - - - - - - - - - - - - - - -

            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK",
                            (dialog, which) -> dialog.cancel())
                    .show();

        } else {
            //CONNECTED - - - - - - - - - - - - - - - - - - - - - - -
            //PARAM - - - - - - - - - - - - - - - - - - - - -
            JSONObject data = new JSONObject();
            try {
                // The dates are sent exactly as stored in the fields, in yyyy-MM-dd form.
                data.put("storeId", storeId);
                data.put("startDate", etstart.getText().toString());
                data.put("endDate", etend.getText().toString());
                Log.e("data", ""+data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //PARAM - - - - - - - - - - - - - - - - - - - - - - - -

            // Make new json object request
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                    API.postReportPengeluaran, data,
                    response -> {
                        try {
                            // on Response
                            //LOADING - - - - - - - - - - - - - -
                            LLloading.setVisibility(View.GONE);
                            //LOADING - - - - - - - - - - - - - - - - - -

                            Log.e("response", response.toString());
                            // Success is judged by the body's "code" field, as in get_report; a
                            // success only confirms that the server accepted the request.
                            if (!response.getString("code").equals("200")) {
                                AllFunction.res500(REPORTHome.this, response);
                            }else {
                                // Not cancelable, so the user has to acknowledge with OK.
                                new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                                        .setTitle("Berhasil")
                                        .setMessage("data telah dikirim, cek email yang anda daftarkan")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                (dialog, which) -> dialog.cancel())
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                //LOADING - - - - - - - - - - - - - -
                LLloading.setVisibility(View.GONE);
                //LOADING - - - - - - - - - - - - - - - - - -
                AllFunction.resError(REPORTHome.this, error.networkResponse);
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer "+token_auth);
                    Log.e("Headers", "" + params.keySet());
                    return params;
                }
            };
            // Adding request to request queue
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = AllFunction.getRequestQueue(REPORTHome.this);
            queue.add(strRequest);
        }
    }

    /**
     * Same flow as postReportPengeluaran, posting the same storeId and date body to the sales
     * email endpoint.
     */
    public void postReportSalesEmail(String storeId) {
        //LOADING - - - - - - - - - - - - - -
        LLloading.setVisibility(View.VISIBLE);
        //LOADING - - - - - - - - - - - - - - - - - -

        //CONNECTED - - - - - - - - - - - - - - - - -
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            //LOADING - - - - - - - - - - - - - -
            LLloading.setVisibility(View.GONE);
            //LOADING - - - - - - - - - - - - - - - - - -

            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK",
                            (dialog, which) -> dialog.cancel())
                    .show();
        } else {
            //CONNECTED - - - - - - - - - - - - - - - - - - - - - - -

            //PARAM - - - - - - - - - - - - - - - - - - - - -
            JSONObject data = new JSONObject();
            try {
                data.put("storeId", storeId);
                data.put("startDate", etstart.getText().toString());
                data.put("endDate", etend.getText().toString());
                Log.e("data", ""+data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //PARAM - - - - - - - - - - - - - - - - - - - - - - - -

            // Make new json object request
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                    API.postReportSalesEmail, data,
                    response -> {
                        try {
                            // on Response
                            //LOADING - - - - - - - - - - - - - -
                            LLloading.setVisibility(View.GONE);
                            //LOADING - - - - - - - - - - - - - - - - - -

                            Log.e("response", response.toString());
                            // A non-"200" code goes to AllFunction.res500; transport failures go
                            // to the error callback below.
                            if (!response.getString("code").equals("200")) {
                                AllFunction.res500(REPORTHome.this, response);
                            }else {
                                new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                                        .setTitle("Berhasil")
                                        .setMessage("data telah dikirim, cek email yang anda daftarkan")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                (dialog, which) -> dialog.cancel())
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                //LOADING - - - - - - - - - - - - - -
                LLloading.setVisibility(View.GONE);
                //LOADING - - - - - - - - - - - - - - - - - -
                AllFunction.resError(REPORTHome.this, error.networkResponse);
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer "+token_auth);
                    Log.e("Headers", "" + params.keySet());
                    return params;
                }
            };
            // Adding request to request queue
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = AllFunction.getRequestQueue(REPORTHome.this);
            queue.add(strRequest);
        }
    }

    //START Export PDF-----------------------------------------------------------------
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // Renders the view into an offscreen ARGB_8888 bitmap of the given size; both sizes must
        // be positive, or Bitmap.createBitmap throws IllegalArgumentException, as it would for a
        // panel that is GONE.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // draw paints the view at its current state, without measuring or laying it out again.
        v.draw(c);
        return b;
    }

    /**
     * Writes one page whose size in PDF points equals the captured view's pixel size, places the
     * bitmap at the origin, saves it under Documents/ReportApp and offers to open it.
     */
    private void createPdf(String sFileName, int width, int height) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //START Export PDF-----------------------------------------------------------------
        int pageWidth = width;
        int pageHeight = height;
        //Create a object of PdfDocument
        PdfDocument document = new PdfDocument();
        //Create a page info with the given width and height, page number 1
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        // Only one page is started and finished, so content larger than the captured view is not
        // included.
        PdfDocument.Page page = document.startPage(pageInfo);
        //Draw your View on the canvas object
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        // Fills the whole page with the default Paint colour before the bitmap is drawn on top.
        canvas.drawPaint(paint);
        // Scaling to the same width and height as the capture keeps the image at one pixel per
        // point.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        // Uses the shared public Documents directory; openPDF rebuilds this same path, so both
        // must change together.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
        File directory = new File(path + "/ReportApp/");
        if (!directory.exists()) {
            // mkdirs creates any missing parent folders; its result is not checked, and a failure
            // shows up as an IOException when the file is opened below.
            directory.mkdirs();
        }
        String pdf = sFileName + ".pdf";
        File filePath = new File(directory, pdf);
        // The stream is closed by try-with-resources; on IOException the document is still closed
        // and a toast is shown instead of the success dialog.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            //Write the document content to a file
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(REPORTHome.this, "Terjadi kesalahan: " + e.toString(), Toast.LENGTH_LONG).show();
            document.close();
            return;
        }
        //Close the document
        document.close();
        // The file is only opened after the user presses OK.
        new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                .setTitle("Berhasil")
                .setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                        openPDF(sFileName);
                        })
                .show();
    }

    /**
     * Rebuilds the path createPdf wrote from the same file name and opens it through a chooser.
     */
    private void openPDF(String sFileName)  {
        String pdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
        String pdfName = sFileName + ".pdf";
        String pdfCompletePath = pdfPath+"/ReportApp/"+pdfName;

        // Let's attach the pdf file with our intent
        File file = new File(pdfCompletePath);
        // The authority must match a FileProvider declared for packageName + ".provider" whose
        // paths cover the Documents/ReportApp folder, or getUriForFile throws
        // IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(getApplicationContext(), this.getPackageName() + ".provider", file);

        // Now we are creating an intent
        // Let's set flags with the intent so that our system can understand the event
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK together with CLEAR_TOP is applied to the intent that the chooser launches.
        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extension "pdf" resolves to application/pdf, so the chooser lists apps that handle
        // PDFs.
        objIntent.setDataAndType(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(pdfCompletePath)));
        // Grants the chosen viewer temporary read access to the content URI.
        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(objIntent, "Buka Dengan"));
    }
    //END Export PDF-----------------------------------------------------------------

    public String parseDate(String dateString){
        // Pads a y-M-d string from the pickers or Calendar, e.g. "<year>-3-5" becomes
        // "<year>-03-05"; unparsable input is printed and returns null, which the fields would
        // then show as null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormat.parse(dateString);
            String outputDateString = outputFormat.format(date);
            return outputDateString;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts the stored yyyy-MM-dd field value to dd-MM-yyyy for captions; it returns null if
     * parsing fails.
     */
    public String parseDate2(String dateString){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(dateString);
            String outputDateString = outputFormat.format(date);
            return outputDateString;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Groups digits with dots: "1500000" becomes "1,500,000" through %,d, then "1.500.000". Input
     * that does not parse as a long, such as "12.5", comes back unchanged.
     */
    public String titik(String jumlah) {
        try {
            long a = Long.parseLong(jumlah.toString());
            // %,d uses the default locale's grouping separator; only commas are replaced
            // afterwards.
            String baru = String.format("%,d", a);
            String hasil = baru.replace(",", ".");
            return hasil;
        } catch (NumberFormatException ignored) {
            return jumlah;
        }
    }

    /**
     * Handles row actions raised for the expense list; only "delete" does anything. position
     * indexes listReportKeluar, so it must refer to the list currently bound.
     */
    public void klikp(int position, String aksi) {
        if (aksi.equals("delete")) {
            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                    .setTitle("HAPUS PENGELUARAN")
                    .setMessage("Anda ingin hapus pengeluaran ini?")
                    .setPositiveButton("IYA", (dialog, which) -> {
                        // The confirmation is dismissed before the connectivity check, so an
                        // offline attempt ends at the no-connection dialog.
                        dialog.cancel();
                        //LOADING - - - - - - - - - - - - - -
                        LLloading.setVisibility(View.VISIBLE);
                        //LOADING - - - - - - - - - - - - - - - - - -

                        //CONNECTED - - - - - - - - - - - - - - - - -
                        cd = new connectionDetector(getApplicationContext());
                        // This check runs at confirmation time, so postDeletePengeluaran itself
                        // assumes connectivity and the overlay already shown.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            //LOADING - - - - - - - - - - - - - -
                            LLloading.setVisibility(View.GONE);
                            //LOADING - - - - - - - - - - - - - - - - - -

                            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi")
                                    .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK",
                                            (dialog1, which1) -> dialog1.cancel())
                                    .show();

                        } else {
                            //CONNECTED - - - - - - - - - - - - - - - - - - - - - - -

                            postDeletePengeluaran(listReportKeluar.get(position).get_id());
                        }
                    })
                    .setNegativeButton("TIDAK", (dialog, which) -> dialog.cancel())
                    .show();
        }
    }

    /**
     * Posts the expense id for deletion and, after the user acknowledges success, reloads the
     * report with the date range still in the fields.
     */
    private void postDeletePengeluaran(String id) {
        //PARAM - - - - - - - - - - - - - - - - - - - - -
        JSONObject data = new JSONObject();
        try {
            // The server identifies the row only by expenseId; storeId is not sent.
            data.put("expenseId", id);
            Log.e("data", ""+data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //PARAM - - - - - - - - - - - - - - - - - - - - - - -

        // Make new json object request
        JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                API.postDeletePengeluaran, data,
                response -> {
                    try {
                        // on Response
                        //LOADING - - - - - - - - - - - - - -
                        LLloading.setVisibility(View.GONE);
                        //LOADING - - - - - - - - - - - - - - - - - -

                        Log.e("response", response.toString());
                        // As elsewhere, success depends on the body's "code" field, not on the
                        // HTTP status.
                        if (!response.getString("code").equals("200")) {
                            AllFunction.res500(REPORTHome.this, response);
                        }else {
                            new AlertDialog.Builder(REPORTHome.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah dihapus")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            (dialog, which) -> {
                                        // The dialog is dismissed before reloading, and get_report
                                        // shows its own loading overlay.
                                        dialog.cancel();
                                        // Reloading refetches the whole range, which also
                                        // recalculates every per-type sum.
                                        get_report("?storeId="+storeId);
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            //LOADING - - - - - - - - - - - - - -
            LLloading.setVisibility(View.GONE);
            //LOADING - - - - - - - - - - - - - - - - - -
            AllFunction.resError(REPORTHome.this, error.networkResponse);
        })
        {
            // The same bearer header as the other requests; an expired token surfaces through the
            // error callback via AllFunction.resError.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer "+token_auth);
                Log.e("Headers", "" + params.keySet());
                return params;
            }
        };
        // Adding request to request queue
        strRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The delete request goes through the same shared queue as the report requests, and the
        // two are not ordered against each other.
        RequestQueue queue = AllFunction.getRequestQueue(REPORTHome.this);
        queue.add(strRequest);
    }
}
