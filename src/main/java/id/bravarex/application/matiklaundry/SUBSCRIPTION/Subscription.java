/*
 * Shows a store's subscription payments as a paged list and lets the user create and confirm new
 * ones against a remote API. onCreate resolves the store id and loads page 1 through get_data,
 * whose first good reply calls set_data to attach the adapter, the scroll listener that fetches
 * later pages, and the row tap that opens popup_detail. A new subscription takes two posts through
 * postSubscription: with review "!SUBMIT" the server returns a quote that popup_review shows, and
 * with "SUBMIT" it stores the record, after which the list reloads and the new record opens in
 * popup_detail. The fields pembayaran, bankCode, qtyMonth and bankName are shared state: the
 * picker popups and the form write them, and postSubscription reads them to build its body. Every
 * request sends the login token as a bearer header and passes any reply whose code is not "200" to
 * AllFunction.res500.
 */
package id.bravarex.application.matiklaundry.SUBSCRIPTION;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD.Custom_spinner_subs;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD.Custom_subscription;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD.Object_subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subscription extends AppCompatActivity {


    /**
     * dialog holds the latest add-subscription form and dialog2 the latest review popup; the
     * success alert in postSubscription dismisses both.
     */
    Dialog dialog, dialog2;

    /**
     * review is "!SUBMIT" for the quote request and "SUBMIT" for the final one. postSubscription
     * reads it to build the body and, in its callbacks, to choose which progress view to hide.
     * qtyMonth, bankCode and bankName hold the values sent in that body.
     */
    String token_auth,
            review, storeId, qtyMonth,
            bankCode, bankName, pembayaran;
    /**
     * Raw JSON arrays from the last list reply and the last bank reply; they are only read while
     * their rows are parsed.
     */
    JSONArray arrayItems = null, arrayBank = null;
    ArrayList<Object_subscription> listItems = new ArrayList<>();
    Custom_subscription adapterItems;
    /**
     * Public and static, so every instance of this activity shares one bank list. get_bank clears
     * it before refilling, so repeated loads do not add duplicates.
     */
    public static ArrayList<Object_spinner> listBank = new ArrayList<>();
    /**
     * Fixed duration choices, cleared and rebuilt each time popup_pembayaran opens.
     */
    ArrayList<Object_spinner> listPembayran = new ArrayList<>();
    Custom_spinner_subs adapterBank;
    Custom_spinner adapterPembayaran;
    /**
     * cek blocks further page loads. The scroll listener sets it before it asks for the next page,
     * and get_data clears it only when a good reply shows that more pages remain. After the last
     * page, or after a load that fails or returns a non-"200" code, it stays true and scrolling
     * requests nothing more until a refresh succeeds.
     */
    boolean cek;
    /**
     * Page number last requested: 1 on the first load and on refresh, raised by one for each
     * scroll-triggered load.
     */
    int x;

    /**
     * Input views of the current add form and bank picker. They are kept in fields because the
     * picker popups and the search handler read or write them after the method that looked them up
     * has returned.
     */
    EditText etinput, etpembayaran, etdurasi, etbank;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.ivadd)
    ImageView ivadd;

    SessionAll sessionAll;
    SessionLogin sessionLogin;
    SessionOutlet sessionOutlet;
    HashMap<String, String> loginDetail;
    HashMap<String, String> outletDetail;
    AlertDialog.Builder Builder;
    /**
     * Static, so shared across instances; each network action builds a new detector and reads
     * isInternetPresent from it straight away.
     */
    static connectionDetector detector;
    AlertDialog ADLoading;
    static boolean isInternetPresent;

    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.listitem)
    ListView listitem;
    @BindView(R.id.tvmemuat)
    TextView tvmemuat;
    @BindView(R.id.SRLrefresh)
    SwipeRefreshLayout SRLrefresh;
    /**
     * LLloadingpopup is looked up in the add form. PBloading belongs to the review popup and is
     * hidden by postSubscription's callbacks for "SUBMIT". PBload belongs to the bank picker and
     * is hidden by get_bank.
     */
    LinearLayout LLloadingpopup;
    ProgressBar PBloading, PBload;

    /**
     * Message code and delay used to debounce the bank-name search.
     */
    private final int TRIGGER_SEARCH = 1;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Bound to the main looper, so it may touch views. When the delayed TRIGGER_SEARCH message
     * arrives, it filters the bank adapter by the current text of etinput. popup_bank sets
     * adapterBank and etinput before any such message can be posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == TRIGGER_SEARCH) {
                adapterBank.getFilter().filter(etinput.getText().toString());
            }

        }
    };

    /**
     * Expanded state of the payment steps in the open detail popup. popup_detail resets it to
     * false each time, and a tap on the header flips it.
     */
    boolean cara = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);

        // The session maps are read first because the storeId fallback below needs both
        // loginDetail and outletDetail.
        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth = loginDetail.get("token");
        sessionOutlet = new SessionOutlet(getApplicationContext());
        outletDetail = sessionOutlet.getOutletDetail();
        sessionAll = new SessionAll(getApplicationContext());

        // An explicit "storeId" extra wins. Otherwise an OWNER uses the selected outlet's id, and
        // any other role uses the store id saved at login.
        if (getIntent().hasExtra("storeId")) {
            storeId = getIntent().getStringExtra("storeId");
        } else {
            if (loginDetail.get("role").equals("OWNER")) {
                storeId = outletDetail.get("id");
            } else {
                storeId = loginDetail.get("storeId");
            }
        }

        // The loading dialog and click handlers are set up before the first load. The first
        // request asks for page 1 in "awal" mode, which shows the full-screen loader and, on
        // success, attaches the adapter.
        set_alert_dialog();
        set_click();
        x = 1;
        get_data("storeId=" + storeId + "&page=" + x, "awal");
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * System back closes the activity with no transition animation, the same as the back icon in
     * set_click.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Builds the loading dialog once. It is shown while a confirm request is in flight and
     * cancelled by that request's callbacks or by the offline branch.
     */
    public void set_alert_dialog(){
        Builder = new AlertDialog.Builder(this,R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog,null);
        Builder.setView(view);
        ADLoading = Builder.create();
    }

    /**
     * Called only after the first successful load, so the adapter and listeners are attached
     * once.
     */
    private void set_data() {
        adapterItems = new Custom_subscription(Subscription.this, listItems);
        listitem.setAdapter(adapterItems);
        listitem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is in view and no load is pending. With 10 rows loaded,
                // first visible 6 and 4 visible, 6 + 4 >= 10 asks for page x + 1. cek is set first
                // so the repeated onScroll calls during that request do not ask again.
                if (((firstVisibleItem + visibleItemCount) >= totalItemCount) && cek != true) {
                    cek = true;
                    x++;
                    get_data("storeId=" + storeId + "&page=" + x, "xxx");
                }
            }
        });
        // position indexes listItems directly, the same list the adapter was built on, and every
        // field of the tapped item is passed to popup_detail.
        listitem.setOnItemClickListener((parent, view, position, id) ->
                popup_detail(listItems.get(position).getId(),
                        listItems.get(position).getType(),
                        listItems.get(position).getNoTrans(),
                        listItems.get(position).getQtyMonth(),
                        listItems.get(position).getCharge(),
                        listItems.get(position).getAdmin(),
                        listItems.get(position).getDisc(),
                        listItems.get(position).getGrandTotal(),
                        listItems.get(position).getBankCode(),
                        listItems.get(position).getBankName(),
                        listItems.get(position).getVaNo(),
                        listItems.get(position).getVaName(),
                        listItems.get(position).getStatus(),
                        listItems.get(position).getCreatedAt()));
    }

    public void set_click() {
        ivback.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
        // Pull-to-refresh restarts at page 1 in "refresh" mode, which clears listItems only once
        // the reply succeeds.
        SRLrefresh.setOnRefreshListener(() -> {
            x = 1;
            get_data("storeId=" + storeId + "&page=" + x, "refresh");
        });
        ivadd.setOnClickListener(v -> {
            popup_add_subscription();
        });
    }

    /**
     * "%,d" groups the digits with the default locale's separator, and any comma is then turned
     * into a dot, so "1500000" becomes "1.500.000". A string that does not parse as a long, such
     * as "12.5" or "", is returned unchanged because the NumberFormatException is swallowed.
     */
    public String titik(String str) {
        try {
            long lString = Long.parseLong(str.toString());
            str = String.format("%,d", lString);
            str = str.replace(",", ".");
        } catch (NumberFormatException e) {
        }
        return str;
    }

    /**
     * Shows one subscription record in its own dialog. It is used for tapped rows and for the
     * record the server returns after a final submit. Amounts arrive as strings and are formatted
     * by titik. charge and qtyMonth must be integer strings, since they are multiplied with
     * Integer.parseInt.
     */
    private void popup_detail(String id,
                              String type,
                              String noTrans,
                              String qtyMonth,
                              String charge,
                              String admin,
                              String disc,
                              String grandTotal,
                              String bankCode,
                              String bankName,
                              String vaNo,
                              String vaName,
                              String status,
                              String createdAt) {
        // A local dialog, so each call opens a fresh one and nothing outside this method keeps a
        // reference to it.
        final Dialog myDialog = new Dialog(Subscription.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_detail_subscription);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.show();

        TextView btnBatal = (TextView) myDialog.findViewById(R.id.btnbatal);
        TextView tvNoTrans = (TextView) myDialog.findViewById(R.id.tvnotrans);
        TextView tvDate = (TextView) myDialog.findViewById(R.id.tvdate);
        TableRow TRtype = (TableRow) myDialog.findViewById(R.id.TRtype);
        TextView tvType = (TextView) myDialog.findViewById(R.id.tvtype);
        TextView tvQtyMonth = (TextView) myDialog.findViewById(R.id.tvqtyMonth);
        TextView tvTotal = (TextView) myDialog.findViewById(R.id.tvtotal);
        TableRow TRadmin = (TableRow) myDialog.findViewById(R.id.TRadmin);
        TextView tvAdmin = (TextView) myDialog.findViewById(R.id.tvadmin);
        TableRow TRdiskon = (TableRow) myDialog.findViewById(R.id.TRdiskon);
        TextView tvDiskon = (TextView) myDialog.findViewById(R.id.tvdiskon);
        TextView tvGrandTotal = (TextView) myDialog.findViewById(R.id.tvgrandtotal);

        TableRow TRbank = (TableRow) myDialog.findViewById(R.id.TRbank);
        TextView tvBank = (TextView) myDialog.findViewById(R.id.tvbank);
        TableRow TRname = (TableRow) myDialog.findViewById(R.id.TRname);
        TextView tvNama = (TextView) myDialog.findViewById(R.id.tvnama);
        TableRow TRnova = (TableRow) myDialog.findViewById(R.id.TRnova);
        TextView tvNova = (TextView) myDialog.findViewById(R.id.tvnova);
        TextView tvStatus = (TextView) myDialog.findViewById(R.id.tvstatus);
        View vbatas = (View) myDialog.findViewById(R.id.vbatas);
        TextView btnproses = (TextView) myDialog.findViewById(R.id.btnproses);

        // Payment instructions section
        TextView tvcarabayar = (TextView) myDialog.findViewById(R.id.tvcarabayar);
        LinearLayout LLcara = (LinearLayout) myDialog.findViewById(R.id.LLcara);
        TextView tjcara = (TextView) myDialog.findViewById(R.id.tjcara);
        TextView tvcara = (TextView) myDialog.findViewById(R.id.tvcara);
        ImageView ivcara = (ImageView) myDialog.findViewById(R.id.ivcara);

        // popup_review uses this same layout. Here the header, type, bank and status rows are made
        // visible, while the separator and action button start hidden and come back only for bca
        // or dana. The admin and discount rows are hidden only when their value is exactly "0".
        tvNoTrans.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        TRtype.setVisibility(View.VISIBLE);
        if (admin.equals("0")) {
            TRadmin.setVisibility(View.GONE);
        }
        if (disc.equals("0")) {
            TRdiskon.setVisibility(View.GONE);
        }
        TRbank.setVisibility(View.VISIBLE);
        TRname.setVisibility(View.VISIBLE);
        TRnova.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        vbatas.setVisibility(View.GONE);
        btnproses.setVisibility(View.GONE);

        tvNoTrans.setText(noTrans);
        tvDate.setText(AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss"));
        // Only "bundle" and "reguler" get a label; any other type leaves the type view as the
        // layout sets it.
        if (type.equals("bundle")) {
            tvType.setText("PAKET+PRINTER");
        } else if (type.equals("reguler")) {
            tvType.setText("REGULER");
        }
        // The subtotal is charge times months: charge "50000" and qtyMonth "3" give 150000, shown
        // as "Rp. 150.000". Admin, discount and grand total are shown as sent, not recomputed.
        tvQtyMonth.setText(qtyMonth + " Bulan");
        tvTotal.setText("Rp. " + titik(String.valueOf(Integer.parseInt(charge) * Integer.parseInt(qtyMonth))));
        tvAdmin.setText("Rp. " + titik(admin));
        tvDiskon.setText("-Rp. " + titik(disc));
        tvGrandTotal.setText("Rp. " + titik(grandTotal));
        tvBank.setText(bankCode + " - " + bankName);
        tvNama.setText(vaName);
        tvNova.setText(vaNo);
        // status is compared as the string "true"; any other value, including "false" or empty,
        // shows as unpaid in red.
        if (status.equals("true")) {
            tvStatus.setText("Berhasil Dibayar");
        } else {
            tvStatus.setText("Menunggu Dibayar");
            tvStatus.setTextColor(Color.parseColor("#D80101"));
        }

        btnBatal.setText("TUTUP");
        btnBatal.setOnClickListener(v -> myDialog.cancel());
        // Tapping the transaction number, grand total or VA number copies it to the clipboard. The
        // grand total copies the raw unformatted string rather than the "Rp." text.
        tvNoTrans.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", tvNoTrans.getText().toString());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(Subscription.this, "No. Trans dicopy", Toast.LENGTH_LONG).show();
        });
        tvGrandTotal.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", grandTotal);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(Subscription.this, "Total dicopy", Toast.LENGTH_LONG).show();
        });
        tvNova.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", tvNova.getText().toString());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(Subscription.this, "No. VA dicopy", Toast.LENGTH_LONG).show();
        });

        // Step-by-step payment instructions, shown for bank code "008"
        cara = false;
        // Only this bank code makes the instructions header and block visible; for other codes
        // their visibility stays as the layout sets it.
        if (bankCode.equals("008")) {
            tvcarabayar.setVisibility(View.VISIBLE);
            LLcara.setVisibility(View.VISIBLE);
            tjcara.setText("Mandiri Online");
            tvcara.setText("1. Masuk ke Aplikasi Mandiri Online\n" +
                    "2. Pilih menu Pembayaran\n" +
                    "3. Pilih buat Pembayaran Baru\n" +
                    "4. Pilih menu Multipayment\n" +
                    "5. Pilih penyedia jasa OY! Indonesia\n" +
                    "6. Masukkan nomor VA (klik Tambah Sebagai Nomor Baru)\n" +
                    "7. Klik konfirmasi\n" +
                    "8. Masukkan nominal\n" +
                    "9. Konfirmasi pembayaran Anda lalu masukan PIN Mandiri Online Anda\n" +
                    "10. Transaksi selesai, simpan bukti pembayaran Anda");
        }

        // A header tap toggles the step list and swaps the arrow icon. cara starts false on each
        // opening, so the first tap expands the list.
        LLcara.setOnClickListener(v -> {
            if (cara) {
                cara = false;
                ivcara.setImageResource(R.drawable.ic_down);
                tvcara.setVisibility(View.GONE);
            } else {
                cara = true;
                ivcara.setImageResource(R.drawable.ic_up);
                tvcara.setVisibility(View.VISIBLE);
            }
        });

        // Only bank codes "bca" and "dana" get the confirm button. It posts the record id to the
        // confirm endpoint after an online check, with ADLoading covering the request.
        if (bankCode.equals("bca") || bankCode.equals("dana")) {
            vbatas.setVisibility(View.VISIBLE);
            btnproses.setVisibility(View.VISIBLE);
            btnproses.setText("KONFIRMASI");
            btnproses.setOnClickListener(v -> {
                ADLoading.show();
                detector = new connectionDetector(getApplicationContext());
                isInternetPresent = detector.isConnectingToInternet();
                if (!isInternetPresent) {
                    ADLoading.cancel();
                    AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                    alert.setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                            .show();
                } else {
                    postSubscriptionConfirm(id);
                }
            });
        }
    }

    /**
     * Sends {"id": s} to the confirm endpoint. A good reply only closes the loader; it does not
     * reload the list or close the detail popup. A non-"200" code goes to AllFunction.res500, and
     * a failed request goes to AllFunction.resError with the network response.
     */
    private void postSubscriptionConfirm(String s) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", s);
            Log.e("data", jsonBody + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/subscribe/confirm", jsonBody, response -> {
            try {
                ADLoading.cancel();
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(Subscription.this, response);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            ADLoading.cancel();
            AllFunction.resError(Subscription.this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                return headers;
            }
        };
        // Gives the retry policy an initial timeout of 0 ms and the library's default retry count
        // and backoff multiplier; all four requests here use the same policy.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each call builds a new RequestQueue for this request instead of using a shared one.
        RequestQueue queue = Volley.newRequestQueue(Subscription.this);
        queue.add(jsArrayRequest);
    }

    /**
     * Full-screen form for a new subscription. pembayaran and bankCode are reset to "" so that a
     * choice from an earlier opening does not count as already picked. The picker popups then fill
     * them along with the matching text fields.
     */
    private void popup_add_subscription() {
        dialog = new Dialog(Subscription.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add_subscription);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        pembayaran = "";
        bankCode = "";

        ImageView ivback = (ImageView) dialog.findViewById(R.id.ivback);
        etpembayaran = (EditText) dialog.findViewById(R.id.etpembayaran);
        ImageView ivpembayaran = (ImageView) dialog.findViewById(R.id.ivpembayaran);
        etdurasi = (EditText) dialog.findViewById(R.id.etdurasi);
        etbank = (EditText) dialog.findViewById(R.id.etbank);
        ImageView ivbank = (ImageView) dialog.findViewById(R.id.ivbank);
        Button btnnext = (Button) dialog.findViewById(R.id.btnnext);
        LLloadingpopup = (LinearLayout) dialog.findViewById(R.id.LLloadingpopup);
        LinearLayout LLadds = (LinearLayout) dialog.findViewById(R.id.LLadds);
        RoundedImageView ribanner = (RoundedImageView) dialog.findViewById(R.id.ribanner);

        ivback.setOnClickListener(v -> dialog.cancel());
        etpembayaran.setOnClickListener(v -> popup_pembayaran());
        ivpembayaran.setOnClickListener(v -> popup_pembayaran());
        etbank.setOnClickListener(v -> popup_bank());
        ivbank.setOnClickListener(v -> popup_bank());
        // The chosen duration id is the month count, except "0" ("Lainnya"), which takes the typed
        // value. Choice "6" gives "6". Choice "0" with etdurasi "4" gives "4". Choice "0" with
        // etdurasi empty gives "0", which the duration check below rejects.
        btnnext.setOnClickListener(v -> {
            qtyMonth = pembayaran;
            if (qtyMonth.equals("0")) {
                if (etdurasi.getText().toString().equals("")) {
                    qtyMonth = "0";
                } else {
                    qtyMonth = etdurasi.getText().toString();
                }
            }
            bankName = etbank.getText().toString();

            // Checks run in the order payment, duration, bank, and only the first that fails is
            // reported.
            if (TextUtils.isEmpty(pembayaran)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                alert.setTitle("Upss.. Maaf")
                        .setMessage("Silahkan pilih pembayaran.")
                        .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                        .show();
            } else if (TextUtils.isEmpty(qtyMonth) || qtyMonth.equals("0")) {
                etdurasi.setError("Tidak boleh kosong");
                etdurasi.requestFocus();
            } else if (TextUtils.isEmpty(bankCode)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                alert.setTitle("Upss.. Maaf")
                        .setMessage("Silahkan pilih bank.")
                        .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                        .show();
            } else {
                // The quote request uses the activity's LLloading as its progress view.
                // postSubscription hides it again because review is "!SUBMIT".
                LLloading.setVisibility(View.VISIBLE);
                detector = new connectionDetector(getApplicationContext());
                isInternetPresent = detector.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                    alert.setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                            .show();
                } else {
                    review = "!SUBMIT";
                    postSubscription();
                }
            }
        });

        // The promo banner appears only when the session holds a non-empty "title_adds". A tap
        // opens showBanner, which reads the same stored title, description and image.
        if (!sessionAll.getString("title_adds").equals("")) {
            LLadds.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(sessionAll.getString("image_adds")).into(ribanner);
            ribanner.setOnClickListener(v -> showBanner());
        }
    }

    /**
     * Full-screen promo detail built from the session's stored title, description and image, with
     * the date line hidden and the photo area shown.
     */
    public void showBanner(){
        final Dialog myDialog = new Dialog(Subscription.this, R.style.AppTheme);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_notifikasi);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        myDialog.show();

        ImageView ivback = (ImageView) myDialog.findViewById(R.id.ivback);
        TextView tvjudul = (TextView) myDialog.findViewById(R.id.tvjudul);
        TextView tvtanggal = (TextView) myDialog.findViewById(R.id.tvtanggal);
        TextView tvisi = (TextView) myDialog.findViewById(R.id.tvisi);
        LinearLayout LLphoto = (LinearLayout) myDialog.findViewById(R.id.LLphoto);
        RoundedImageView ribanner = (RoundedImageView) myDialog.findViewById(R.id.ribanner);
        TextView tvjudulx = (TextView) myDialog.findViewById(R.id.tvjudulx);

        ivback.setOnClickListener(v -> myDialog.cancel());
        tvtanggal.setVisibility(View.GONE);
        LLphoto.setVisibility(View.VISIBLE);

        tvjudulx.setText("Detail Promo");
        tvjudul.setText(sessionAll.getString("title_adds"));
        tvisi.setText(sessionAll.getString("desc_adds"));
        Glide.with(getApplicationContext()).load(sessionAll.getString("image_adds")).into(ribanner);
    }

    /**
     * Shows the quote from the "!SUBMIT" step in the detail layout, filling only the amount rows.
     * The process button sends postSubscription again with review "SUBMIT", reusing the qtyMonth,
     * bankCode and bankName fields set when the form was submitted.
     */
    private void popup_review(String bln_tot,
                              String charge,
                              String admin,
                              String disc,
                              String tot) {
        dialog2 = new Dialog(Subscription.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_detail_subscription);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog2.show();

        TextView tvQtyMonth = (TextView) dialog2.findViewById(R.id.tvqtyMonth);
        TextView tvTotal = (TextView) dialog2.findViewById(R.id.tvtotal);
        TableRow TRadmin = (TableRow) dialog2.findViewById(R.id.TRadmin);
        TextView tvAdmin = (TextView) dialog2.findViewById(R.id.tvadmin);
        TableRow TRdiskon = (TableRow) dialog2.findViewById(R.id.TRdiskon);
        TextView tvDiskon = (TextView) dialog2.findViewById(R.id.tvdiskon);
        TextView tvGrandTotal = (TextView) dialog2.findViewById(R.id.tvgrandtotal);

        Button btnbatal = (Button) dialog2.findViewById(R.id.btnbatal);
        Button btnproses = (Button) dialog2.findViewById(R.id.btnproses);
        PBloading = (ProgressBar) dialog2.findViewById(R.id.PBloading);

        tvQtyMonth.setText(bln_tot + " Bulan");
        // Same subtotal rule as popup_detail, using the quoted months: charge "75000" with bln_tot
        // "12" gives 900000, shown as "Rp. 900.000".
        tvTotal.setText("Rp. " + titik(String.valueOf(Integer.parseInt(charge) * Integer.parseInt(bln_tot))));
        if (admin.equals("0")) {
            TRadmin.setVisibility(View.GONE);
        }
        tvAdmin.setText("Rp. " + titik(admin));
        if (disc.equals("0")) {
            TRdiskon.setVisibility(View.GONE);
        }
        tvDiskon.setText("-Rp. " + titik(disc));
        tvGrandTotal.setText("Rp. " + titik(tot));
        // Clears any compound drawables and their padding from the grand-total view; no
        // copy-on-tap handler is attached here.
        tvGrandTotal.setCompoundDrawablePadding(0);
        tvGrandTotal.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        btnbatal.setOnClickListener(v -> dialog2.cancel());
        // PBloading stays visible until postSubscription's callback hides it for "SUBMIT", or
        // until the offline branch below hides it.
        btnproses.setOnClickListener(v -> {
            PBloading.setVisibility(View.VISIBLE);
            detector = new connectionDetector(getApplicationContext());
            isInternetPresent = detector.isConnectingToInternet();
            if (!isInternetPresent) {
                PBloading.setVisibility(View.GONE);
                AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                alert.setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                        .show();
            } else {
                review = "SUBMIT";
                postSubscription();
            }
        });
    }

    /**
     * Bank picker with a search box. Each opening builds a fresh adapter over the shared listBank
     * and then calls get_bank to reload the list. adapterBank and etinput must be assigned before
     * get_bank or the search handler use them, which is why get_bank is called last.
     */
    private void popup_bank() {
        Dialog myDialog = new Dialog(Subscription.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_spinner);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.show();

        TextView tvjudul = (TextView) myDialog.findViewById(R.id.tvjudul);
        LinearLayout LLinput = (LinearLayout) myDialog.findViewById(R.id.LLinput);
        etinput = (EditText) myDialog.findViewById(R.id.etinput);
        ImageView ivcari = (ImageView) myDialog.findViewById(R.id.ivcari);
        ListView listitem = (ListView) myDialog.findViewById(R.id.listitem);
        PBload = (ProgressBar) myDialog.findViewById(R.id.pbload);

        tvjudul.setText("Pilih Bank");
        LLinput.setVisibility(View.VISIBLE);
        etinput.setHint("Nama Bank");
        ivcari.setVisibility(View.GONE);
        adapterBank = new Custom_spinner_subs(Subscription.this, listBank);
        listitem.setAdapter(adapterBank);
        listitem.setOnItemClickListener((parent, view, position, id) -> {
            // A pick stores the bank id as bankCode and puts the bank name in etbank, which
            // btnnext later reads as bankName.
            bankCode = listBank.get(position).getId();
            etbank.setText(listBank.get(position).getName());
            myDialog.cancel();
        });
        etinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Debounce filtering until typing pauses
                handler.removeMessages(TRIGGER_SEARCH);
                // Removing pending messages first means only the last keystroke's message
                // survives. Typing three letters 200 ms apart triggers one filter, 500 ms after
                // the third letter.
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        get_bank();
    }

    /**
     * Duration picker with fixed choices. Each id is a month count, and "0" means a custom count
     * typed into etdurasi. The list is cleared first so that reopening the picker does not
     * duplicate entries.
     */
    private void popup_pembayaran() {
        Dialog myDialog = new Dialog(Subscription.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_spinner);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.show();

        TextView tvjudul = (TextView) myDialog.findViewById(R.id.tvjudul);
        ListView listitem = (ListView) myDialog.findViewById(R.id.listitem);

        tvjudul.setText("Pilih Pembayaran");
        listPembayran.clear();
        listPembayran.add(new Object_spinner("1", "1 Bulan"));
        listPembayran.add(new Object_spinner("3", "3 Bulan"));
        listPembayran.add(new Object_spinner("6", "6 Bulan"));
        listPembayran.add(new Object_spinner("12", "12 Bulan"));
        listPembayran.add(new Object_spinner("0", "Lainnya"));
        adapterPembayaran = new Custom_spinner(Subscription.this, listPembayran);
        listitem.setAdapter(adapterPembayaran);
        listitem.setOnItemClickListener((parent, view, position, id) -> {
            pembayaran = listPembayran.get(position).getId();
            etpembayaran.setText(listPembayran.get(position).getName());
            // Picking "0" reveals the duration box. Any other choice hides it, and btnnext then
            // ignores its text.
            if (listPembayran.get(position).getId().equals("0")) {
                etdurasi.setVisibility(View.VISIBLE);
            } else {
                etdurasi.setVisibility(View.GONE);
            }
            myDialog.cancel();
        });
    }

    /**
     * Loads one page of subscriptions for the query in url. mode "awal" is the first load,
     * "refresh" is the pull-to-refresh reload, and any other value is a scroll-triggered next
     * page. The first two use the full-screen loader and the rest use the small tvmemuat text.
     */
    private void get_data(String url, String mode) {
        if (mode.equals("awal") || mode.equals("refresh")) {
            LLloading.setVisibility(View.VISIBLE);
        } else {
            tvmemuat.setVisibility(View.VISIBLE);
        }

        detector = new connectionDetector(getApplicationContext());
        isInternetPresent = detector.isConnectingToInternet();
        // Offline: hides whichever indicator was shown, shows an alert and sends no request. For a
        // scroll load, x was already raised and cek stays true, so scrolling asks for nothing more
        // until a refresh succeeds.
        if (!isInternetPresent) {
            if (mode.equals("awal") || mode.equals("refresh")) {
                LLloading.setVisibility(View.GONE);
            } else {
                tvmemuat.setVisibility(View.GONE);
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
            alert.setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                    .show();
        } else {
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/subscribe?" + url, null, response -> {
                try {
                    if (mode.equals("awal") || mode.equals("refresh")) {
                        LLloading.setVisibility(View.GONE);
                    } else {
                        tvmemuat.setVisibility(View.GONE);
                    }

                    Log.e("response", response.toString());
                    if (!response.getString("code").equals("200")) {
                        AllFunction.res500(Subscription.this, response);
                    } else {
                        // The list is cleared only when a good reply arrives, so the old rows stay
                        // visible until the new page is ready. In other modes the new page is
                        // appended.
                        if (mode.equals("awal") || mode.equals("refresh")) {
                            listItems.clear();
                        }
                        // getString throws JSONException for any missing key, which ends this
                        // handler and skips the page check and the adapter update below.
                        arrayItems = response.getJSONObject("result").getJSONArray("docs");
                        for (int i = 0; i < arrayItems.length(); i++) {
                            JSONObject c = arrayItems.getJSONObject(i);
                            Object_subscription item = null;
                            item = new Object_subscription(
                                    c.getString("id"),
                                    c.getString("noTrans"),
                                    c.getString("bankCode"),
                                    c.getString("bankName"),
                                    c.getString("vaNo"),
                                    c.getString("vaName"),
                                    c.getString("type"),
                                    c.getString("qtyMonth"),
                                    c.getString("charge"),
                                    c.getString("disc"),
                                    c.getString("admin"),
                                    c.getString("grandTotal"),
                                    c.getString("status"),
                                    c.getString("createdAt"));
                            listItems.add(item);

                        }
                        // With x = 2 and pages "3", cek becomes false and scrolling may load page
                        // 3. With x = 3 it becomes true and no further page is requested.
                        if (x < Integer.parseInt(response.getJSONObject("result").getString("pages"))) {
                            cek = false;
                        } else {
                            cek = true;
                        }
                        // The empty state is based on the whole accumulated list, so it shows only
                        // when the first page returns no rows.
                        if (listItems.size() == 0) {
                            LLempty.setVisibility(View.VISIBLE);
                        } else {
                            LLempty.setVisibility(View.GONE);
                        }

                        SRLrefresh.setRefreshing(false);
                        // "awal", or a later load after a failed first one, creates the adapter
                        // and the list listeners. Otherwise the existing adapter is notified.
                        if (mode.equals("awal") || adapterItems == null) {
                            set_data();
                        } else {
                            adapterItems.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                if (mode.equals("awal") || mode.equals("refresh")) {
                    LLloading.setVisibility(View.GONE);
                } else {
                    tvmemuat.setVisibility(View.GONE);
                }
                AllFunction.resError(Subscription.this, error.networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    return headers;
                }
            };
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue queue = Volley.newRequestQueue(Subscription.this);
            queue.add(jsArrayRequest);
        }
    }

    /**
     * Fetches the banks that offer virtual accounts (va=1). A good reply replaces listBank with
     * bank_code and bank_name pairs and notifies adapterBank, which popup_bank built over the same
     * list.
     */
    private void get_bank() {
        PBload.setVisibility(View.VISIBLE);
        detector = new connectionDetector(getApplicationContext());
        isInternetPresent = detector.isConnectingToInternet();
        if (!isInternetPresent) {
            PBload.setVisibility(View.GONE);
            AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
            alert.setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                    .show();
        } else {
            JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/bank?va=1", null, response -> {
                try {
                    PBload.setVisibility(View.GONE);
                    Log.e("response", response.toString());
                    if (!response.getString("code").equals("200")) {
                        AllFunction.res500(Subscription.this, response);
                    } else {
                        listBank.clear();
                        arrayBank = response.getJSONObject("result").getJSONArray("data");
                        for (int i = 0; i < arrayBank.length(); i++) {
                            JSONObject c = arrayBank.getJSONObject(i);
                            Object_spinner item = null;
                            item = new Object_spinner(
                                    c.getString("bank_code"),
                                    c.getString("bank_name"));
                            listBank.add(item);
                        }
                        adapterBank.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                AllFunction.resError(Subscription.this, error.networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    return headers;
                }
            };
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue queue = Volley.newRequestQueue(Subscription.this);
            queue.add(jsArrayRequest);
        }
    }

    /**
     * Posts the form values to the subscribe endpoint. With review "!SUBMIT" the reply is a quote
     * passed to popup_review. With "SUBMIT" the reply is the stored record, which the success
     * alert opens in popup_detail.
     */
    private void postSubscription() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("storeId", storeId);
            jsonBody.put("qtyMonth", qtyMonth);
            jsonBody.put("bankCode", bankCode);
            jsonBody.put("bankName", bankName);
            jsonBody.put("review", review);
            Log.e("data", jsonBody + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/subscribe", jsonBody, response -> {
            try {
                // Hides the progress view that the caller showed: LLloading for the quote,
                // PBloading for the final submit.
                if (review.equals("!SUBMIT")) {
                    LLloading.setVisibility(View.GONE);
                } else {
                    PBloading.setVisibility(View.GONE);
                }
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(Subscription.this, response);
                } else {
                    if (review.equals("!SUBMIT")) {
                        popup_review(
                                response.getJSONObject("result").getString("qtyMonth"),
                                response.getJSONObject("result").getString("charge"),
                                response.getJSONObject("result").getString("admin"),
                                response.getJSONObject("result").getString("disc"),
                                response.getJSONObject("result").getString("grandTotal"));
                    } else {
                        // These locals shadow the fields qtyMonth, bankCode and bankName inside
                        // this block. The alert's OK handler captures these reply values, not the
                        // fields.
                        String id = (response.getJSONObject("result").getString("id"));
                        String type = (response.getJSONObject("result").getString("type"));
                        String noTrans = (response.getJSONObject("result").getString("noTrans"));
                        String qtyMonth = (response.getJSONObject("result").getString("qtyMonth"));
                        String charge = (response.getJSONObject("result").getString("charge"));
                        String admin = (response.getJSONObject("result").getString("admin"));
                        String disc = (response.getJSONObject("result").getString("disc"));
                        String grandTotal = (response.getJSONObject("result").getString("grandTotal"));
                        String bankCode = (response.getJSONObject("result").getString("bankCode"));
                        String bankName = (response.getJSONObject("result").getString("bankName"));
                        String vaNo = (response.getJSONObject("result").getString("vaNo"));
                        String vaName = (response.getJSONObject("result").getString("vaName"));
                        String status = (response.getJSONObject("result").getString("status"));
                        String createdAt = (response.getJSONObject("result").getString("createdAt"));

                        // The alert cannot be cancelled, so OK is the only way out. OK closes the
                        // alert, the add form and the review popup, reloads page 1 in "refresh"
                        // mode and opens the new record.
                        AlertDialog.Builder alert = new AlertDialog.Builder(Subscription.this, R.style.AppTheme2);
                        alert.setTitle("Berhasil")
                                .setMessage("data telah disimpan")
                                .setCancelable(false)
                                .setPositiveButton("OK", (di, which) -> {
                                    di.cancel();
                                    dialog.dismiss();
                                    dialog2.dismiss();
                                    x = 1;
                                    get_data("storeId=" + storeId + "&page=" + x, "refresh");
                                    popup_detail(id, type, noTrans, qtyMonth, charge, admin, disc, grandTotal, bankCode, bankName, vaNo, vaName, status, createdAt);
                                }).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            if (review.equals("!SUBMIT")) {
                LLloading.setVisibility(View.GONE);
            } else {
                PBloading.setVisibility(View.GONE);
            }
            AllFunction.resError(Subscription.this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                return headers;
            }
        };
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Volley.newRequestQueue(Subscription.this);
        queue.add(jsArrayRequest);
    }

}
