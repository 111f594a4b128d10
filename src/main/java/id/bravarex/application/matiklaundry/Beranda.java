/*
 * Runs the home screen of a laundry management app: it greets the user, shows the selected store,
 * today's income, subscription state, notifications and a sliding promo banner, and sends each
 * menu button to its own screen. Data comes from several shared-preference session objects read in
 * onCreate. A chain of network calls, get_data then getDeposit then getNotif then getBanner then
 * setBanner, refreshes that state, with each step starting the next only on a 200 code. Users with
 * role OWNER must pick an outlet before most buttons work, while other roles are tied to the store
 * in their login session. A CountDownTimer auto-scrolls the banner and is paused whenever another
 * screen or dialog takes over.
 */
package id.bravarex.application.matiklaundry;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.makeramen.roundedimageview.RoundedImageView;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_banner;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_banner;
import id.bravarex.application.matiklaundry.METHOD.Object_notifikasi;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.OUTLET.OUTLETHome;
import id.bravarex.application.matiklaundry.PELANGGAN.PELANGGANHome;
import id.bravarex.application.matiklaundry.REPORT.REPORTDetails;
import id.bravarex.application.matiklaundry.REPORT.REPORTHome;
import id.bravarex.application.matiklaundry.SERVICE.SERVICEHome;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionRate;
import id.bravarex.application.matiklaundry.SESSION.SessionTemplate;
import id.bravarex.application.matiklaundry.SESSION.SessionTrans;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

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

public class Beranda extends AppCompatActivity {

    /**
     * Session helpers, created once in onCreate with the application context; each wraps one
     * stored group of values such as login, cached data, message template, transaction badge,
     * selected outlet, rating and general flags.
     */
    SessionLogin sessionLogin;
    SessionData sessionData;
    SessionTemplate sessionTemplate;
    SessionTrans sessionTrans;
    SessionOutlet sessionOutlet;
    SessionRate sessionRate;
    SessionAll sessionAll;

    /**
     * Map snapshots taken from the session helpers above. Code that rewrites a session afterwards
     * also re-reads its map (sl after createLoginSession, so after createOutletSession, sTrans
     * after createTransaksiSession), so later checks see the new values.
     */
    HashMap<String, String> sl, sd, st, sTrans, so, sr;

    /**
     * Static, so these are shared by every instance of this activity; each connectivity check
     * overwrites them just before reading isInternetPresent.
     */
    static connectionDetector cd;
    static boolean isInternetPresent;

    /**
     * Bearer token for every request header in this class, read once from the login session in
     * onCreate and not refreshed afterwards.
     */
    String token_auth = "";
    /**
     * Placeholder values; set_data overwrites all three with today's date from Calendar before any
     * use, and month then holds Calendar's 0-based month.
     */
    int year = 1997;
    int month = 5;
    int day = 16;
    /**
     * Today's date as yyyy-MM-dd, built in set_data; it is stored with cached data, compared
     * against that cache, and used as the rating reminder mark.
     */
    String dateNow;
    /**
     * Drives the banner carousel. Created in onCreate, started in onResume and setBanner, and
     * cancelled before leaving for another screen or opening a dialog, so the carousel does not
     * scroll behind them.
     */
    CountDownTimer countDownTimer;

    /**
     * Full-screen loading overlay, shown before each network chain and hidden on error or when the
     * banner request returns.
     */
    @BindView(R.id.LLloading)
    LinearLayout LLloading;

    @BindView(R.id.iboutlet)
    ImageButton iboutlet;
    @BindView(R.id.iblaporan)
    ImageButton iblaporan;
    @BindView(R.id.ibpaket)
    ImageButton ibpaket;
    @BindView(R.id.ibpengaturan)
    ImageButton ibpengaturan;
    @BindView(R.id.ibpesanan)
    ImageButton ibpesanan;
    @BindView(R.id.ibpesananx)
    ImageButton ibpesananx;
    @BindView(R.id.ibpelanggan)
    ImageButton ibpelanggan;

    @BindView(R.id.SRLrefresh)
    SwipeRefreshLayout SRLrefresh;
    @BindView(R.id.LLberanda)
    LinearLayout LLberanda;
    @BindView(R.id.LLtransaksi)
    LinearLayout LLtransaksi;
    @BindView(R.id.LLsubscription)
    LinearLayout LLsubscription;
    @BindView(R.id.LLout)
    LinearLayout LLout;
    @BindView(R.id.LLprofil)
    LinearLayout LLprofil;

    @BindView(R.id.ivtop)
    ImageView ivtop;
    @BindView(R.id.ivtrans)
    ImageView ivtrans;
    @BindView(R.id.ivrate)
    ImageView ivrate;
    @BindView(R.id.ivnotification)
    ImageView ivnotification;
    @BindView(R.id.ivnotif)
    ImageView ivnotif;
    @BindView(R.id.ivwa)
    LottieAnimationView ivwa;

    @BindView(R.id.tvstorename)
    TextView tvstorename;
    @BindView(R.id.tvnama)
    TextView tvnama;
    @BindView(R.id.tvpendapatan)
    TextView tvpendapatan;
    @BindView(R.id.tvexpired)
    TextView tvexpired;
    @BindView(R.id.ivsubscription)
    TextView ivsubscription;

    Custom_banner adapterBanner;
    /**
     * Public and static, so the list outlives this instance and any class can read it; getBanner
     * clears and refills it before setBanner binds it to the RecyclerView.
     */
    public static ArrayList<Object_banner> listBanner = new ArrayList<>();
    @BindView(R.id.listitem)
    RecyclerView listitem;

    private JSONArray arrayBanner = null;

    /**
     * A 2000 ms countdown with 1000 ms ticks, so the carousel moves one step about every two
     * seconds, because onFinish restarts the timer.
     */
    private long startTime = 2000;
    private final long interval = 1 * 1000;

    /**
     * Index for the next carousel scroll; onFinish increases it by one per step and resets it to 0
     * once it passes the banner count.
     */
    int bannerPosition = 0;

    /**
     * Public and static like listBanner; getNotif refills it and setBanner scans it to decide
     * whether the unread dot is visible.
     */
    public static ArrayList<Object_notifikasi> listNotif = new ArrayList<>();
    JSONArray arrayNotif = null;

    /**
     * Parallel lists filled by get_outlet in the same order as listSpinner, so index i of each
     * list belongs to the store at index i; popup_spinner reads all of them with the tapped
     * position.
     */
    ArrayList<String> listLogo = new ArrayList<>();
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listPhone = new ArrayList<>();
    ArrayList<String> listExpired = new ArrayList<>();
    ArrayList<String> listReminder = new ArrayList<>();
    ArrayList<String> listRound = new ArrayList<>();
    ArrayList<String> listDueDate = new ArrayList<>();

    /**
     * Set to "R" by pull-to-refresh and reset to "X" in setBanner; "R" makes an expired
     * subscription call getRefSubs instead of showing the top-up reminder.
     */
    String xxx = "X";
    JSONArray arraySpinner = null;
    ArrayList<Object_spinner> listSpinner = new ArrayList<>();
    Custom_spinner adapterSpinner;

    /**
     * Last ACTION_DOWN point inside the floating chat button, used to compute how far each drag
     * moves it.
     */
    float xDown = 0, yDown = 0;

    /**
     * Binds views, loads every session, wires the listeners, then starts the data flow through
     * set_data. The timer is created after set_data, which works because its first user,
     * setBanner, runs from a network callback that the main thread can only deliver after onCreate
     * has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beranda);

        ButterKnife.bind(this);

        // The token and every role check below come from this login map, so it has to be read
        // before set_click and set_data run.
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        token_auth = sl.get("token");

        sessionData = new SessionData(getApplicationContext());
        sd = sessionData.getDataDetail();

        sessionTemplate = new SessionTemplate(getApplicationContext());
        st = sessionTemplate.getTemplateDetail();

        sessionTrans = new SessionTrans(getApplicationContext());
        sTrans = sessionTrans.getTransaksiDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();

        sessionRate = new SessionRate(getApplicationContext());
        sr = sessionRate.getRateDetail();

        sessionAll = new SessionAll(getApplicationContext());

        // set_click goes first so the buttons have listeners before set_data may point a guide
        // overlay at them; set_data then decides the store name, guide step, badges and which
        // requests to send.
        set_click();
        set_data();

        // The timer is only created here; onResume starts it right after onCreate.
        countDownTimer = new MyCountDownTimer(startTime, interval);
        bannerPosition = 0;

        // Scales the top image from twice its size down to normal around its own centre over 2000
        // ms. setAnimation attaches it so it runs when the view is next drawn.
        Animation animation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        ivtop.setAnimation(animation);

        // Registered with this activity as its lifecycle owner, so the back handler is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The KEY_NEW_REGISTER flag stays true until the user closes the welcome popup or taps its
        // contact image, so the popup appears on every creation until then.
        if (sessionAll.getBoolean("KEY_NEW_REGISTER")) {
            setPopupNew();
        }
    }

    /**
     * Welcome popup for newly registered users: closing it or tapping the image clears the flag,
     * and the image also opens a support chat carrying the user's id and full name.
     */
    private void setPopupNew() {
        final Dialog dialog = new Dialog(Beranda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_new);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup cannot be dismissed with back or an outside tap, so clearing the flag depends
        // on one of the two views below being tapped.
        dialog.setCancelable(false);
        dialog.show();

        final ImageView RLklik = (ImageView) dialog.findViewById(R.id.RLklik);
        ImageView ivclose = (ImageView) dialog.findViewById(R.id.ivclose);

        // Closing the popup only clears the flag; no message is sent.
        ivclose.setOnClickListener(view -> {
            sessionAll.addBoolean("KEY_NEW_REGISTER", false);
            dialog.cancel();
        });

        RLklik.setOnClickListener(view -> {
            sessionAll.addBoolean("KEY_NEW_REGISTER", false);
            // The chat text carries the user id and full name from the login session, wrapped in
            // asterisks, which the chat app renders as bold.
            String id = "ID User: *" + sl.get("id") + "*\nAtas Nama: *" + sl.get("fullname") + "*\n\nHalo kak, saya baru saja daftar bisa dibantu?";
            try {
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                // URLEncoder turns spaces into + and the newlines and asterisks into percent
                // escapes, so the message arrives intact in the text query parameter.
                String url = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                sendIntent.setPackage("com.whatsapp.w4b");
                sendIntent.setData(Uri.parse(url));

                // resolveActivity returns null when no installed app in that package can handle
                // the link, so the business chat app is tried first, then the regular one, and an
                // SMS offer is made only when neither resolves.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                } else {
                    Intent sendIntent2 = new Intent("android.intent.action.VIEW");
                    String url2 = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                    sendIntent2.setPackage("com.whatsapp");
                    sendIntent2.setData(Uri.parse(url2));

                    if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                        startActivity(sendIntent2);
                    } else {
                        // The SMS option opens a messaging app addressed to a fixed number with
                        // the same text as the chat message, through the sms_body extra.
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("WhatsApp tidak terpasang")
                                .setPositiveButton("SMS", (dialog1, which) -> {
                                    dialog1.cancel();

                                    Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                    sendIntent3.putExtra("sms_body", id);
                                    startActivity(sendIntent3);
                                })
                                .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                                .show();
                    }
                }
            } catch (Exception e) {
                // Any failure while building or starting the chat intents, including the encoding
                // call, ends in the same SMS offer as the not-installed case.
                e.printStackTrace();
                new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                        .setTitle("WhatsApp tidak terpasang")
                        .setPositiveButton("SMS", (dialog1, which) -> {
                            dialog1.cancel();

                            Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                            sendIntent3.putExtra("sms_body", id);
                            startActivity(sendIntent3);
                        })
                        .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                        .show();
            }
        });
    }

    /**
     * Fills the header and decides which requests to send for the current role and outlet. It runs
     * from onCreate, from pull-to-refresh and after an outlet is picked, so it must cope with
     * being called again on a live screen.
     */
    private void set_data() {
        // Only the first space-separated word of the full name is greeted; a name with no spaces
        // is greeted whole.
        String[] split = sl.get("fullname").split(" ");
        String text = "Hi, " + split[0];
        tvnama.setText(text);

        // Non-owners show the store from their login session. Names under 15 characters appear
        // whole; a 20-character name is cut to its first 15 characters plus "...", 18 in all.
        if (!sl.get("role").equals("OWNER")) {
            if (sl.get("name").length() < 15) {
                tvstorename.setText(sl.get("name"));
            } else {
                tvstorename.setText(sl.get("name").substring(0, 15) + "...");
            }

            // The guide key holds the user's place in a step-by-step walkthrough. Tapping the
            // highlighted target is the only thing here that moves it on, so a dismissed app shows
            // the same step again next time.
            if (sessionAll.getString("guide").equals("")) {
                TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.ibpesanan), "Pesanan", "Klik di sini untuk memulai Transaksi Anda.")
                        .outerCircleColor(R.color.colorBiru)
                        .targetCircleColor(R.color.colorPutih)
                        .textColor(R.color.colorPutih)
                        .dimColor(R.color.colorHitam)
                        .tintTarget(false)
                        .cancelable(false)
                        .targetRadius(60), new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);

                        sessionAll.addString("guide", "transaksi1");
                    }
                });
            }
        } else {
            try {
                // An empty, "null" or missing outlet id means the owner has not chosen a store. A
                // missing value makes equals throw NullPointerException, and the catch below
                // treats that the same as no outlet.
                if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                    tvstorename.setText("Pilih Outlet");

                    if (sessionAll.getString("guide").equals("")) {
                        TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.iboutlet), "Outlet", "Klik di sini untuk mengelola Outlet Anda.")
                                .outerCircleColor(R.color.colorBiru)
                                .targetCircleColor(R.color.colorPutih)
                                .textColor(R.color.colorPutih)
                                .dimColor(R.color.colorHitam)
                                .tintTarget(false)
                                .cancelable(false)
                                .targetRadius(100), new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);

                                sessionAll.addString("guide", "add outlet");
                            }
                        });
                    } else if (sessionAll.getString("guide").equals("pilih outlet")) {
                        TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.ivadd), "Pilih Outlet", "Klik di sini untuk pilih Outlet Anda.")
                                .outerCircleColor(R.color.colorBiru)
                                .targetCircleColor(R.color.colorPutih)
                                .textColor(R.color.colorPutih)
                                .dimColor(R.color.colorHitam)
                                .tintTarget(false)
                                .cancelable(false)
                                .targetRadius(60), new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);

                                sessionAll.addString("guide", "paket layanan");
                            }
                        });
                    }
                } else {
                    if (so.get("NAME").length() < 15) {
                        tvstorename.setText(so.get("NAME"));
                    } else {
                        tvstorename.setText(so.get("NAME").substring(0, 15) + "...");
                    }
                }
            } catch (NullPointerException e) {
                // Same handling as the no-outlet branch above, reached when the outlet id is null,
                // except that the "pilih outlet" step highlights the store name view.
                e.printStackTrace();
                tvstorename.setText("Pilih Outlet");

                if (sessionAll.getString("guide").equals("")) {
                    TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.iboutlet), "Outlet", "Klik di sini untuk mengelola Outlet Anda.")
                            .outerCircleColor(R.color.colorBiru)
                            .targetCircleColor(R.color.colorPutih)
                            .textColor(R.color.colorPutih)
                            .dimColor(R.color.colorHitam)
                            .tintTarget(false)
                            .cancelable(false)
                            .targetRadius(60), new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);

                            sessionAll.addString("guide", "add outlet");
                        }
                    });
                } else if (sessionAll.getString("guide").equals("pilih outlet")) {
                    TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.tvstorename), "Pilih Outlet", "Klik di sini untuk pilih Outlet Anda.")
                            .outerCircleColor(R.color.colorBiru)
                            .targetCircleColor(R.color.colorPutih)
                            .textColor(R.color.colorPutih)
                            .dimColor(R.color.colorHitam)
                            .tintTarget(false)
                            .cancelable(false)
                            .targetRadius(60), new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);

                            sessionAll.addString("guide", "paket layanan");
                        }
                    });
                }
            }
        }

        // A null footer in the template session makes equals throw, and the catch then stores a
        // default "laundry is ready" footer so later receipts have text to print.
        try {
            if (st.get("footer").equals("") && st.get("footer").equals(null) && st.get("footer").equals("null")) {
                sessionTemplate.createTemplateSession("x", "Laundry Anda telah selesai dan sudah bisa diambil.\nTerima Kasih.");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            sessionTemplate.createTemplateSession("x", "Laundry Anda telah selesai dan sudah bisa diambil.\nTerima Kasih.");
        }

        // The transaction badge shows while the transaction session holds "ada" and hides
        // otherwise. A null value lands in the catch, which writes "ada" and shows the badge;
        // toTransaksi later writes "tidak" to hide it.
        try {
            if (sTrans.get("ada").equals("") && sTrans.get("ada").equals(null) && sTrans.get("ada").equals("null")) {
                sessionTrans.createTransaksiSession("ada");
                ivtrans.setVisibility(View.VISIBLE);
            } else if (sTrans.get("ada").equals("ada")) {
                ivtrans.setVisibility(View.VISIBLE);
            } else {
                ivtrans.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            sessionTrans.createTransaksiSession("ada");
            ivtrans.setVisibility(View.VISIBLE);
        }

        // Month is 0-based, so one is added before parseDate pads it; month 3 and day 7 become 03
        // and 07 in dateNow.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateNow = parseDate(year + "-" + (month + 1) + "-" + day);

        // Non-owners fetch data for the store in their login session. Every branch here, including
        // the catch, calls get_data with that same store id, so the fetch happens whatever the
        // cache holds.
        if (!sl.get("role").equals("OWNER")) {
            try {
                if (sd.get("data").equals("") && sd.get("data").equals(null) && sd.get("data").equals("null")) {
                    get_data(sl.get("storeId"));
                } else {
                    if (sd.get("date").equals(dateNow) && sd.get("store_id").equals(sl.get("storeId"))) {
                        get_data(sl.get("storeId"));
                    } else {
                        get_data(sl.get("storeId"));
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                get_data(sl.get("storeId"));
            }
        } else {
            // Owners with a chosen outlet fetch its data through get_data. Without one there is no
            // store to query, so only the notification and banner part of the chain runs, starting
            // at getNotif.
            try {
                if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                    LLloading.setVisibility(View.VISIBLE);

                    // The connectivity check comes before any request, so an offline device gets
                    // one dialog and the loading overlay is hidden again.
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    if (!isInternetPresent) {
                        LLloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                .show();
                    } else {
                        getNotif();
                    }
                } else {
                    try {
                        if (sd.get("data").equals("") && sd.get("data").equals(null) && sd.get("data").equals("null")) {
                            get_data(so.get("id"));
                        } else {
                            if (sd.get("date").equals(dateNow) && sd.get("store_id").equals(so.get("id"))) {
                                get_data(so.get("id"));
                            } else {
                                get_data(so.get("id"));
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        get_data(so.get("id"));
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                LLloading.setVisibility(View.VISIBLE);

                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                            .show();
                } else {
                    getNotif();
                }
            }
        }

        // The rating key holds an empty value before the first visit, a date for "remind later",
        // "sudah" once rated or "tidak" once declined. The first visit stores today's date, so the
        // prompt can first appear on a later day and then on each day until the user picks rate or
        // decline.
        if (sessionAll.getString("rating").equals("")) {
            sessionAll.addString("rating", dateNow);
        } else if (!sessionAll.getString("rating").equals("tidak") && !sessionAll.getString("rating").equals("sudah") && !sessionAll.getString("rating").equals(dateNow)) {
            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                    .setIcon(R.drawable.icon)
                    .setTitle("Bagaimana Bersihku?")
                    .setMessage("Berikan pendapatmu dan bantu kami menjadi lebih baik.")
                    .setPositiveButton("Beri Rating", (dialog, which) -> {
                        dialog.cancel();

                        // Marking "sudah" before leaving for the store means the prompt never
                        // comes back, even if the store page fails to open.
                        sessionAll.addString("rating", "sudah");

                        try {
                            // The market scheme opens the store app directly; when no app handles
                            // it, ActivityNotFoundException falls back to the store's web page for
                            // the same package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    })
                    .setNegativeButton("Ingatkan Nanti", (dialog, which) -> {
                        dialog.cancel();

                        // Storing today's date suppresses the prompt for the rest of today; on any
                        // later day the date no longer matches and the dialog shows again.
                        sessionAll.addString("rating", dateNow);
                    })
                    .setNeutralButton("Tidak, Terima Kasih", (dialog, which) -> {
                        dialog.cancel();

                        // "tidak" is one of the two values the check above skips, so the prompt is
                        // never shown again.
                        sessionAll.addString("rating", "tidak");
                    })
                    .show();
        }

        // Continues the walkthrough: each stored step highlights one button, and tapping it writes
        // the next step, for example "paket layanan" moves to "add paket layanan" and "transaksi2"
        // moves to "reports", which onResume picks up.
        if (sessionAll.getString("guide").equals("paket layanan")) {
            TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.ibpaket), "Layanan & Harga", "Klik di sini untuk mengelola Layanan & Harga Anda.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false)
                    .cancelable(false)
                    .targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    sessionAll.addString("guide", "add paket layanan");
                }
            });
        } else if (sessionAll.getString("guide").equals("printer")) {
            TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.ibpengaturan), "Atur Printer", "Klik di sini untuk atur Printer Anda.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false)
                    .cancelable(false)
                    .targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    sessionAll.addString("guide", "printer2");
                }
            });
        } else if (sessionAll.getString("guide").equals("transaksi")) {
            TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.ibpesanan), "Pesanan", "Klik di sini untuk memulai Transaksi Anda.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false)
                    .cancelable(false)
                    .targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    sessionAll.addString("guide", "transaksi1");
                }
            });
        } else if (sessionAll.getString("guide").equals("transaksi2")) {
            TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.LLtransaksi), "Transaksi", "Klik di sini untuk mengelola Transaksi Anda.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false)
                    .cancelable(false)
                    .transparentTarget(true)
                    .targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    sessionAll.addString("guide", "reports");
                }
            });
        }
    }

    /**
     * First link of the refresh chain. It fetches the dashboard data for one store id, caches it
     * with today's date, refreshes the subscription fields of the current session, then calls
     * getDeposit. The loading overlay stays up until a later link hides it.
     */
    public void get_data(String param) {
        LLloading.setVisibility(View.VISIBLE);

        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                    .show();
        } else {
            // The store id is appended raw to the query string, and the request starts with no
            // body.
            JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/transaction/data?storeId=" + param, null, response -> {
                try {
                    Log.e("response", response.toString());
                    // The code field is compared as a string, so a numeric 200 and a string "200"
                    // both match through getString.
                    if (response.getString("code").equals("200")) {
                        // Caches the raw data string together with today's date and the store id,
                        // which setBanner compares against when deciding on the reminder dialog.
                        sessionData.createDataSession(dateNow, response.getJSONObject("result").getString("data"), param);

                        // Rebuilds the outlet session with the cached id, name, logo, address,
                        // phone and rounding flag, replacing only expired, reminder and due date
                        // with the server's store values, then re-reads so.
                        if (sl.get("role").equals("OWNER")) {
                            sessionOutlet.createOutletSession(so.get("id"), so.get("NAME"),
                                    so.get("LOGO"), so.get("address"), so.get("phone"), response.getJSONObject("result").getJSONObject("store").getString("expired"),
                                    response.getJSONObject("result").getJSONObject("store").getString("reminder"), so.get("isRounding"),
                                    response.getJSONObject("result").getJSONObject("store").getString("dueDate"));

                            sessionOutlet = new SessionOutlet(getApplicationContext());
                            so = sessionOutlet.getOutletDetail();
                        } else {
                            // Rebuilds the login session with every cached value except the due
                            // date, which comes from the response; sl is re-read so later checks
                            // see it.
                            sessionLogin.createLoginSession(sl.get("id"), sl.get("email"), sl.get("fullname"), sl.get("role"),
                                    sl.get("token"), sl.get("password"), sl.get("expired"), sl.get("reminderMsg"),
                                    response.getJSONObject("result").getJSONObject("store").getString("dueDate"), sl.get("storeId"),
                                    sl.get("name"), sl.get("address"), sl.get("phone"), sl.get("logo"), sl.get("isRounding"));

                            sessionLogin = new SessionLogin(getApplicationContext());
                            sl = sessionLogin.getLoginDetail();
                        }

                        // Owners query the deposit for the selected outlet, others for the store
                        // in their login session.
                        if (sl.get("role").equals("OWNER")) {
                            getDeposit("?storeId=" + so.get("id"));
                        } else {
                            getDeposit("?storeId=" + sl.get("storeId"));
                        }
                    } else {
                        // Any non-200 code ends the chain here and hands the response to a shared
                        // handler, so getDeposit and the later steps do not run.
                        AllFunction.res500(Beranda.this, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // On a transport or HTTP error the overlay is hidden before the shared error
                // handler receives the raw network response, which Volley may leave null.
                LLloading.setVisibility(View.GONE);
                AllFunction.resError(Beranda.this, error.networkResponse);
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

            // An initial timeout of 0 ms is passed on to the HTTP stack. With the
            // HttpURLConnection-based stack that newRequestQueue builds, 0 means wait without a
            // limit.
            jsArray.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(jsArray);
        }
    }

    /**
     * Second link of the chain: it fetches the deposit figure for the query string passed in,
     * shows it as income, ends the pull-to-refresh spinner and then calls getNotif.
     */
    private void getDeposit(String param) {
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/profile/deposit" + param, null, response -> {
            try {
                Log.e("response", response.toString());
                if (response.getString("code").equals("200")) {
                    // The spd value is grouped with dots by titik, so 1234567 shows as "Rp.
                    // 1.234.567".
                    tvpendapatan.setText("Rp. " + titik(response.getJSONObject("result").getString("spd")));
                    SRLrefresh.setRefreshing(false);

                    // Only a successful deposit response continues to notifications, so failing
                    // here leaves the banner and button states unrefreshed.
                    getNotif();
                } else {
                    AllFunction.res500(Beranda.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(Beranda.this, error.networkResponse);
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

        jsArray.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jsArray);
    }

    /**
     * Third link of the chain: it replaces listNotif with the server's notifications and then
     * calls getBanner. Owners without an outlet enter the chain here.
     */
    private void getNotif() {
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/notification", null, response -> {
            try {
                Log.e("response", response.toString());
                if (response.getString("code").equals("200")) {
                    // Clearing before the loop keeps a repeated refresh from duplicating entries.
                    listNotif.clear();

                    arrayNotif = response.getJSONArray("result");

                    for (int j = 0; j < arrayNotif.length(); j++) {
                        JSONObject object = arrayNotif.getJSONObject(j);

                        listNotif.add(new Object_notifikasi(
                                object.getString("id"),
                                object.getString("title"),
                                object.getString("desc"),
                                object.getString("isRead"),
                                object.getString("userId"),
                                object.getString("createdAt")
                        ));
                    }

                    // The banner request is sent only after the notification list is filled, so
                    // setBanner later counts unread items on a complete list.
                    getBanner();
                } else {
                    AllFunction.res500(Beranda.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(Beranda.this, error.networkResponse);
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

        jsArray.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jsArray);
    }

    /**
     * Last network link: it rebuilds listBanner, records the subscription promo in sessionAll and
     * hands over to setBanner.
     */
    private void getBanner() {
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/adds", null, response -> {
            try {
                // The overlay is hidden as soon as this response arrives, before its code is
                // checked, since this is the last request of the chain.
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (response.getString("code").equals("200")) {
                    listBanner.clear();
                    arrayBanner = response.getJSONArray("result");
                    // The promo title is blanked first, so when no banner has that title the
                    // stored title stays empty and the promo details from an earlier load are not
                    // paired with it.
                    sessionAll.addString("title_adds", "");

                    for (int j = 0; j < arrayBanner.length(); j++) {
                        JSONObject object = arrayBanner.getJSONObject(j);

                        listBanner.add(new Object_banner(
                                object.getString("title"),
                                object.getString("desc"),
                                object.getString("image")
                        ));

                        // A banner whose title matches exactly is copied into sessionAll as title,
                        // image and description; if several match, the last one wins.
                        if (object.getString("title").equals("Berlangganan Super Hemat")) {
                            sessionAll.addString("title_adds", object.getString("title"));
                            sessionAll.addString("image_adds", object.getString("image"));
                            sessionAll.addString("desc_adds", object.getString("desc"));
                        }
                    }

                    // setBanner runs only after listBanner is complete, so the adapter it creates
                    // sees every banner.
                    setBanner();
                } else {
                    AllFunction.res500(Beranda.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(Beranda.this, error.networkResponse);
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

        jsArray.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jsArray);
    }

    /**
     * Applies the subscription state to the screen, shows any reminder, binds the banner carousel
     * and restarts it, updates the unread dot and writes the expiry text. It runs at the end of
     * each successful chain.
     */
    private void setBanner() {
        if (!sl.get("role").equals("OWNER")) {
            // An expired subscription disables every menu button, the bottom tabs and the income
            // text, tints the icons grey and turns the subscription badge red.
            if (sl.get("expired").equals("true")) {
                ibpesanan.setEnabled(false);
                ibpesananx.setEnabled(false);
                ibpaket.setEnabled(false);
                ibpelanggan.setEnabled(false);
                iboutlet.setEnabled(false);
                iblaporan.setEnabled(false);

                LLtransaksi.setEnabled(false);
                LLout.setEnabled(false);
                LLprofil.setEnabled(false);

                tvpendapatan.setEnabled(false);

                // MULTIPLY with Color.GRAY scales each colour channel by 0x88/0xFF, about 53%, so
                // the icons keep their shapes but look dimmed.
                ibpesanan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                ibpesananx.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                ibpaket.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                ibpelanggan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                iboutlet.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                iblaporan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                ivsubscription.setBackgroundResource(R.drawable.capsuleputihbordermerah);
                ivsubscription.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorMerah));
                ivsubscription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_not_active, 0);

                // After pull-to-refresh, an expired store asks the server to re-check the
                // subscription instead of showing the dialog. The flag is reset first, so a later
                // chain that is not a refresh shows the dialog again.
                if (xxx.equals("R")) {
                    xxx = "X";
                    getRefSubs(sl.get("storeId"));
                } else {
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("MOHON PERHATIAN")
                            .setMessage(sl.get("reminderMsg") + "\n\nSilahkan lakukan Top Up untuk tambah Saldo agar Anda tetap bisa berlangganan.")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                            .setNeutralButton("Hubungi Kami", (dialog, which) -> {
                                // Support message with store id, user id, store name, address and
                                // full name, followed by blank lines for the user's question; it
                                // goes through the same app-then-SMS fallback as the welcome
                                // popup.
                                String id = "ID Laundry: *" + sl.get("storeId") + "*\nID User: *" + sl.get("id") + "*\nNama Laundry: *" + sl.get("name") + "*\nAlamat: *" + sl.get("address") + "*\nAtas Nama: *" + sl.get("fullname") + "*\n\nMasukan pertanyan Anda di bawah ini:\n\n";
                                try {
                                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                                    String url = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                                    sendIntent.setPackage("com.whatsapp.w4b");
                                    sendIntent.setData(Uri.parse(url));

                                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(sendIntent);
                                    } else {
                                        Intent sendIntent2 = new Intent("android.intent.action.VIEW");
                                        String url2 = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                                        sendIntent2.setPackage("com.whatsapp");
                                        sendIntent2.setData(Uri.parse(url2));

                                        if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                                            startActivity(sendIntent2);
                                        } else {
                                            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                                    .setTitle("WhatsApp tidak terpasang")
                                                    .setPositiveButton("SMS", (dialog1, which1) -> {
                                                        dialog1.cancel();

                                                        Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                                        sendIntent3.putExtra("sms_body", id);
                                                        startActivity(sendIntent3);
                                                    })
                                                    .setNegativeButton("TIDAK", (dialog1, which1) -> dialog1.cancel())
                                                    .show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                            .setTitle("WhatsApp tidak terpasang")
                                            .setPositiveButton("SMS", (dialog1, which1) -> {
                                                dialog1.cancel();

                                                Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                                sendIntent3.putExtra("sms_body", id);
                                                startActivity(sendIntent3);
                                            })
                                            .setNegativeButton("TIDAK", (dialog1, which1) -> dialog1.cancel())
                                            .show();
                                }
                            })
                            .show();
                }
            } else {
                // An active subscription undoes each change of the expired branch: enabled
                // controls, no colour filter and a blue badge with the active icon.
                ibpesanan.setEnabled(true);
                ibpesananx.setEnabled(true);
                ibpaket.setEnabled(true);
                ibpelanggan.setEnabled(true);
                iboutlet.setEnabled(true);
                iblaporan.setEnabled(true);

                LLtransaksi.setEnabled(true);
                LLout.setEnabled(true);
                LLprofil.setEnabled(true);

                tvpendapatan.setEnabled(true);

                ibpesanan.setColorFilter(null);
                ibpesananx.setColorFilter(null);
                ibpaket.setColorFilter(null);
                ibpelanggan.setColorFilter(null);
                iboutlet.setColorFilter(null);
                iblaporan.setColorFilter(null);

                ivsubscription.setBackgroundResource(R.drawable.capsuleputihborderbiru);
                ivsubscription.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBiru));
                ivsubscription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_active, 0);
            }

            // For an active subscription with a reminder message other than "x" or "null", the
            // top-up dialog shows when the data cache is missing, dated another day or for another
            // store. Its OK button opens the Subscription screen.
            try {
                if (sd.get("data").equals("") && sd.get("data").equals(null) && sd.get("data").equals("null")) {
                    if (!sl.get("expired").equals("true") && !sl.get("reminderMsg").equals("x") && !sl.get("reminderMsg").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("MOHON PERHATIAN")
                                .setMessage(sl.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();

                                    Intent b = new Intent(Beranda.this, Subscription.class);
                                    b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(b);
                                })
                                .show();
                    }
                } else {
                    if (!sd.get("date").equals(dateNow) || !sd.get("store_id").equals(sl.get("storeId"))) {
                        if (!sl.get("expired").equals("true") && !sl.get("reminderMsg").equals("x") && !sl.get("reminderMsg").equals("null")) {
                            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                    .setTitle("MOHON PERHATIAN")
                                    .setMessage(sl.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();

                                        Intent b = new Intent(Beranda.this, Subscription.class);
                                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(b);
                                    })
                                    .show();
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A null value anywhere in the cache or login checks lands here and the same
                // reminder rules are applied without the cache comparison.
                e.printStackTrace();
                if (!sl.get("expired").equals("true") && !sl.get("reminderMsg").equals("x") && !sl.get("reminderMsg").equals("null")) {
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("MOHON PERHATIAN")
                            .setMessage(sl.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();

                                Intent b = new Intent(Beranda.this, Subscription.class);
                                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(b);
                            })
                            .show();
                }
            }
        } else {
            try {
                if (!so.get("id").equals("") || !so.get("id").equals(null) || !so.get("id").equals("null")) {
                    // Owners get the same lock or unlock as above, but the expired flag, reminder
                    // text and store details come from the outlet session.
                    if (so.get("expired").equals("true")) {
                        ibpesanan.setEnabled(false);
                        ibpesananx.setEnabled(false);
                        ibpaket.setEnabled(false);
                        ibpelanggan.setEnabled(false);
                        iboutlet.setEnabled(false);
                        iblaporan.setEnabled(false);

                        LLtransaksi.setEnabled(false);
                        LLout.setEnabled(false);
                        LLprofil.setEnabled(false);

                        tvpendapatan.setEnabled(false);

                        ibpesanan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        ibpesananx.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        ibpaket.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        ibpelanggan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iboutlet.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iblaporan.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                        ivsubscription.setBackgroundResource(R.drawable.capsuleputihbordermerah);
                        ivsubscription.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorMerah));
                        ivsubscription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_not_active, 0);

                        // Same refresh rule as for non-owners, but the re-check is sent for the
                        // selected outlet id.
                        if (xxx.equals("R")) {
                            xxx = "X";
                            getRefSubs(so.get("id"));
                        } else {
                            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                    .setTitle("MOHON PERHATIAN")
                                    .setMessage(so.get("reminderMsg") + "\n\nSilahkan lakukan Top Up untuk tambah Saldo agar Anda tetap bisa berlangganan.")
                                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                    .setNeutralButton("Hubungi Kami", (dialog, which) -> {
                                        String id = "ID Laundry: *" + so.get("id") + "*\nID User: *" + sl.get("id") + "*\nNama Laundry: *" + so.get("NAME") + "*\nAlamat: *" + so.get("address") + "*\nAtas Nama: *" + sl.get("fullname") + "*\n\nMasukan pertanyan Anda di bawah ini:\n\n";
                                        try {
                                            Intent sendIntent = new Intent("android.intent.action.VIEW");
                                            String url = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                                            sendIntent.setPackage("com.whatsapp.w4b");
                                            sendIntent.setData(Uri.parse(url));

                                            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(sendIntent);
                                            } else {
                                                Intent sendIntent2 = new Intent("android.intent.action.VIEW");
                                                String url2 = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode(id, "UTF-8");
                                                sendIntent2.setPackage("com.whatsapp");
                                                sendIntent2.setData(Uri.parse(url2));

                                                if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(sendIntent2);
                                                } else {
                                                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                                            .setTitle("WhatsApp tidak terpasang")
                                                            .setPositiveButton("SMS", (dialog1, which1) -> {
                                                                dialog1.cancel();

                                                                Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                                                sendIntent3.putExtra("sms_body", id);
                                                                startActivity(sendIntent3);
                                                            })
                                                            .setNegativeButton("TIDAK", (dialog1, which1) -> dialog1.cancel())
                                                            .show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                                    .setTitle("WhatsApp tidak terpasang")
                                                    .setPositiveButton("SMS", (dialog1, which1) -> {
                                                        dialog1.cancel();

                                                        Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                                        sendIntent3.putExtra("sms_body", id);
                                                        startActivity(sendIntent3);
                                                    })
                                                    .setNegativeButton("TIDAK", (dialog1, which1) -> dialog1.cancel())
                                                    .show();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        ibpesanan.setEnabled(true);
                        ibpesananx.setEnabled(true);
                        ibpaket.setEnabled(true);
                        ibpelanggan.setEnabled(true);
                        iboutlet.setEnabled(true);
                        iblaporan.setEnabled(true);

                        LLtransaksi.setEnabled(true);
                        LLout.setEnabled(true);
                        LLprofil.setEnabled(true);

                        tvpendapatan.setEnabled(true);

                        ibpesanan.setColorFilter(null);
                        ibpesananx.setColorFilter(null);
                        ibpaket.setColorFilter(null);
                        ibpelanggan.setColorFilter(null);
                        iboutlet.setColorFilter(null);
                        iblaporan.setColorFilter(null);

                        ivsubscription.setBackgroundResource(R.drawable.capsuleputihborderbiru);
                        ivsubscription.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBiru));
                        ivsubscription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_active, 0);
                    }

                    try {
                        if (sd.get("data").equals("") && sd.get("data").equals(null) && sd.get("data").equals("null")) {
                            if (!so.get("expired").equals("true") && !so.get("reminderMsg").equals("null")) {
                                new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                        .setTitle("MOHON PERHATIAN")
                                        .setMessage(so.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                                        .setPositiveButton("OK", (dialog, which) -> {
                                            dialog.cancel();

                                            Intent b = new Intent(Beranda.this, Subscription.class);
                                            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(b);
                                        })
                                        .show();
                            }
                        } else {
                            if (!sd.get("date").equals(dateNow) || !sd.get("store_id").equals(so.get("id"))) {
                                if (!so.get("expired").equals("true") && !so.get("reminderMsg").equals("null")) {
                                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                            .setTitle("MOHON PERHATIAN")
                                            .setMessage(so.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                                            .setPositiveButton("OK", (dialog, which) -> {
                                                dialog.cancel();

                                                Intent b = new Intent(Beranda.this, Subscription.class);
                                                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity(b);
                                            })
                                            .show();
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        if (!so.get("expired").equals("true") && !so.get("reminderMsg").equals("null")) {
                            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                    .setTitle("MOHON PERHATIAN")
                                    .setMessage(so.get("reminderMsg") + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo.")
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();

                                        Intent b = new Intent(Beranda.this, Subscription.class);
                                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(b);
                                    })
                                    .show();
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A null outlet value skips every owner state change, so the buttons keep whatever
                // state they had before.
                e.printStackTrace();
            }
        }

        // a second start beside onResume's would run a second chain of the timer
        countDownTimer.cancel();
        countDownTimer.start();

        // A new adapter and layout manager are set on every chain, so a refresh rebuilds the
        // carousel from the refilled static list.
        adapterBanner = new Custom_banner(Beranda.this, listBanner);
        listitem.setAdapter(adapterBanner);
        listitem.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Beranda.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listitem.setLayoutManager(linearLayoutManager);

        adapterBanner.notifyDataSetChanged();

        // The dot shows as soon as one item has isRead "false". For items [true, false] the first
        // pass hides the dot and the second shows it and stops; the empty check below covers a
        // list with no items, where the loop never runs.
        for (int q = 0; q < listNotif.size(); q++) {
            if (listNotif.get(q).getIsRead().equals("false")) {
                ivnotif.setVisibility(View.VISIBLE);
                break;
            } else {
                ivnotif.setVisibility(View.GONE);
            }
        }
        if (listNotif.isEmpty()) {
            ivnotif.setVisibility(View.GONE);
        }

        // Non-owners show their login session's msgValid date, owners the outlet's due date, or
        // "-" while no outlet is chosen. paramsDate yields English month names under an English
        // default locale, and the replace chain shortens them to Indonesian forms such as May to
        // Mei and August to Ags.
        if (!sl.get("role").equals("OWNER")) {
            tvexpired.setText(paramsDate(sl.get("msgValid"))
                    .replace("January", "Jan")
                    .replace("February", "Feb")
                    .replace("March", "Mar")
                    .replace("April", "Apr")
                    .replace("May", "Mei")
                    .replace("June", "Jun")
                    .replace("July", "Jul")
                    .replace("August", "Ags")
                    .replace("September", "Sep")
                    .replace("October", "Okt")
                    .replace("November", "Nov")
                    .replace("December", "Des"));
        } else {
            // The store name text doubles as the no-outlet flag, since set_data writes exactly
            // "Pilih Outlet" in that case.
            if (tvstorename.getText().toString().equals("Pilih Outlet")) {
                tvexpired.setText("-");
            } else {
                tvexpired.setText(paramsDate(so.get("dueDate"))
                        .replace("January", "Jan")
                        .replace("February", "Feb")
                        .replace("March", "Mar")
                        .replace("April", "Apr")
                        .replace("May", "Mei")
                        .replace("June", "Jun")
                        .replace("July", "Jul")
                        .replace("August", "Ags")
                        .replace("September", "Sep")
                        .replace("October", "Okt")
                        .replace("November", "Nov")
                        .replace("December", "Des"));
            }
        }
    }

    /**
     * Asks the server to refresh one store's subscription. "OK" shows a success dialog; its button
     * sends non-owners to the Masuk screen and makes owners rerun get_data for the same store. Any
     * other result text is shown as the dialog title.
     */
    private void getRefSubs(String param) {
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/subscribe/refresh?storeId=" + param, null, response -> {
            try {
                Log.e("response", response.toString());
                if (response.getString("code").equals("200")) {
                    if (response.getString("result").equals("OK")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Berhasil")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();

                                    if (!sl.get("role").equals("OWNER")) {
                                        Intent in = new Intent(Beranda.this, Masuk.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(in);
                                    } else {
                                        get_data(param);
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle(response.getString("result"))
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                .show();
                    }
                } else {
                    AllFunction.res500(Beranda.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            AllFunction.resError(Beranda.this, error.networkResponse);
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

        jsArray.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jsArray);
    }

    /**
     * Back pauses the carousel and asks for confirmation; finishAffinity closes this activity and
     * those below it in the task with the same affinity.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            countDownTimer.cancel();

            new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                    .setTitle("TUTUP APLIKASI")
                    .setMessage("Anda ingin tutup aplikasi?")
                    .setPositiveButton("IYA", (dialog, which) -> {
                        dialog.cancel();

                        finishAffinity();
                    })
                    .setNegativeButton("TIDAK", (dialog, which) -> {
                        dialog.cancel();

                        // Declining resumes the carousel that was cancelled when back was pressed.
                        countDownTimer.start();
                    })
                    .show();
        }
    };

    /**
     * Wires every click, refresh and touch handler on the screen and sets the rating icon. For
     * owners, most targets first require a chosen outlet: an empty, "null" or missing id shows a
     * "choose outlet first" dialog whose OK opens the outlet picker.
     */
    public void set_click() {
        // The income text leads to the report detail screen; the carousel is paused only when
        // navigation actually happens.
        tvpendapatan.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();

                Intent b = new Intent(Beranda.this, REPORTDetails.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();

                        Intent b = new Intent(Beranda.this, REPORTDetails.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // The outlet screen replaces this one: finish plus a zero transition removes the home
        // screen from the stack without animation before the new screen starts.
        iboutlet.setOnClickListener(v -> {
            countDownTimer.cancel();

            finish();
            overridePendingTransition(0, 0);

            Intent b = new Intent(Beranda.this, OUTLETHome.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(b);
        });

        ibpelanggan.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();

                Intent b = new Intent(Beranda.this, PELANGGANHome.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();

                        Intent b = new Intent(Beranda.this, PELANGGANHome.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // From Android 12 (API 31) Bluetooth access needs runtime grants. Each tap asks for at
        // most one missing permission, connect with request code 5 and then scan with code 8, and
        // the settings screen opens only on a tap made once both are granted.
        ibpengaturan.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(Beranda.this,
                        Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
                } else if (ActivityCompat.checkSelfPermission(Beranda.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
                } else {
                    toPengaturan();
                }
            } else {
                toPengaturan();
            }
        });

        ibpaket.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();

                Intent b = new Intent(Beranda.this, SERVICEHome.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();

                        Intent b = new Intent(Beranda.this, SERVICEHome.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // Both new-order buttons use the same outlet gate and the same permission check before
        // opening the order screen.
        ibpesanan.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                checkToTHome();
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        checkToTHome();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        ibpesananx.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                checkToTHome();
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        checkToTHome();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // Opens the report type popup; the carousel stops here, and cancelling the popup restarts
        // it.
        iblaporan.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();
                popup_report();
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();
                        popup_report();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // Tapping the home tab while already on the home screen does nothing.
        LLberanda.setOnClickListener(v -> {

        });

        // The transaction tab follows the outlet gate and the Bluetooth check, then clears the
        // new-transaction badge in toTransaksi.
        LLtransaksi.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                checkToTransaksi();
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        checkToTransaksi();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // The carousel is cancelled before the outlet check, so a blocked tap leaves it stopped.
        // Unlike the other gates, OK on this dialog only closes it and does not open the outlet
        // picker.
        LLout.setOnClickListener(v -> {
            countDownTimer.cancel();

            if (!sl.get("role").equals("OWNER")) {
                Intent b = new Intent(Beranda.this, Pengeluaran.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                })
                                .show();
                    } else {
                        Intent b = new Intent(Beranda.this, Pengeluaran.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            })
                            .show();
                }
            }
        });

        ivnotification.setOnClickListener(v -> {
            countDownTimer.cancel();

            Intent b = new Intent(Beranda.this, Notifikasi.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(b);
        });

        LLprofil.setOnClickListener(v -> {
            countDownTimer.cancel();

            Intent b = new Intent(Beranda.this, Profil.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(b);
        });

        // Pull-to-refresh marks the refresh with "R" and reruns set_data, which repeats the whole
        // chain; getDeposit stops the spinner when its request succeeds.
        SRLrefresh.setOnRefreshListener(() -> {
            xxx = "R";

            set_data();
        });

        // Tapping the store name opens the outlet picker; popup_outlet ignores taps from
        // non-owners.
        tvstorename.setOnClickListener(v -> popup_outlet());

        // The rating icon shows while the rate session's cek value is empty, "null" or missing,
        // and hides once it holds anything else.
        try {
            if (sr.get("cek").equals("") || sr.get("cek").equals(null) || sr.get("cek").equals("null")) {
                ivrate.setVisibility(View.VISIBLE);
            } else {
                ivrate.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            ivrate.setVisibility(View.VISIBLE);
        }

        // The subscription tab and the subscription badge below open the same screen under the
        // same outlet gate.
        LLsubscription.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();

                Intent b = new Intent(Beranda.this, Subscription.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();

                        Intent b = new Intent(Beranda.this, Subscription.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        ivsubscription.setOnClickListener(v -> {
            if (!sl.get("role").equals("OWNER")) {
                countDownTimer.cancel();

                Intent b = new Intent(Beranda.this, Subscription.class);
                b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(b);
            } else {
                try {
                    if (so.get("id").equals("") || so.get("id").equals(null) || so.get("id").equals("null")) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    popup_outlet();
                                })
                                .show();
                    } else {
                        countDownTimer.cancel();

                        Intent b = new Intent(Beranda.this, Subscription.class);
                        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(b);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                popup_outlet();
                            })
                            .show();
                }
            }
        });

        // Makes the floating chat button draggable as well as tappable: a short press opens the
        // chat, while moves shift the view with the finger.
        ivwa.setOnTouchListener(new View.OnTouchListener() {
            private long startClickTime;
            // A press released within 100 ms counts as a tap; a 150 ms press, or any drag, opens
            // nothing.
            private static final int MAX_CLICK_DURATION = 100;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Records the touch point inside the view and the press time, which the move
                    // and up cases compare against.
                    case MotionEvent.ACTION_DOWN: {
                        xDown = event.getX();
                        yDown = event.getY();

                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            try {
                                Intent sendIntent = new Intent("android.intent.action.VIEW");
                                // The chat opens with an empty message, encoded as an empty text
                                // parameter, and the SMS fallback also sends an empty body.
                                String url = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode("", "UTF-8");
                                sendIntent.setPackage("com.whatsapp.w4b");
                                sendIntent.setData(Uri.parse(url));
                                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(sendIntent);
                                } else {
                                    Intent sendIntent2 = new Intent("android.intent.action.VIEW");
                                    String url2 = "https://api.whatsapp.com/send?phone=" + "6280000000001" + "&text=" + URLEncoder.encode("", "UTF-8");
                                    sendIntent2.setPackage("com.whatsapp");
                                    sendIntent2.setData(Uri.parse(url2));
                                    if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                                        startActivity(sendIntent2);
                                    } else {
                                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                                .setTitle("WhatsApp tidak terpasang")
                                                .setPositiveButton("SMS", (dialog1, which) -> {
                                                    dialog1.cancel();

                                                    Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                                    sendIntent3.putExtra("sms_body", "");
                                                    startActivity(sendIntent3);
                                                })
                                                .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                                                .show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                        .setTitle("WhatsApp tidak terpasang")
                                        .setPositiveButton("SMS", (dialog1, which) -> {
                                            dialog1.cancel();

                                            Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "080000000001"));
                                            sendIntent3.putExtra("sms_body", "");
                                            startActivity(sendIntent3);
                                        })
                                        .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                                        .show();
                            }
                        }
                        break;
                    }
                    // Event coordinates are relative to the view, so after the view shifts by the
                    // delta the finger is back at the down point. A down at x 40 and a move to x
                    // 55 shifts the view 15 pixels right, and the next move is measured from 40
                    // again.
                    case MotionEvent.ACTION_MOVE: {
                        float x = event.getX(), y = event.getY();
                        float xd = x - xDown, yd = y - yDown;

                        ivwa.setX(ivwa.getX() + xd);
                        ivwa.setY(ivwa.getY() + yd);
                        break;
                    }
                }
                // Consuming every event keeps this view receiving the rest of the gesture and
                // stops any click listener from firing.
                return true;
            }
        });
    }

    /**
     * Same two-step Bluetooth permission check as the settings button, ending in toTransaksi once
     * both grants exist.
     */
    private void checkToTransaksi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Beranda.this,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ActivityCompat.checkSelfPermission(Beranda.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTransaksi();
            }
        } else {
            toTransaksi();
        }
    }

    /**
     * Opens the transaction list and marks the badge as seen by writing "tidak", which set_data
     * reads as hidden from then on.
     */
    private void toTransaksi() {
        countDownTimer.cancel();

        sessionTrans.createTransaksiSession("tidak");
        ivtrans.setVisibility(View.GONE);

        sessionTrans = new SessionTrans(getApplicationContext());
        sTrans = sessionTrans.getTransaksiDetail();

        Intent b = new Intent(Beranda.this, Transaksi.class);
        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(b);
    }

    /**
     * Same permission check as checkToTransaksi, ending in the new order screen.
     */
    private void checkToTHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Beranda.this,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ActivityCompat.checkSelfPermission(Beranda.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Beranda.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTHome();
            }
        } else {
            toTHome();
        }
    }

    /**
     * Each of these small helpers pauses the carousel before starting its screen; onResume starts
     * it again on return.
     */
    private void toTHome() {
        countDownTimer.cancel();

        Intent b = new Intent(Beranda.this, THome.class);
        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(b);
    }

    private void toPengaturan() {
        countDownTimer.cancel();

        Intent b = new Intent(Beranda.this, Pengaturan.class);
        b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(b);
    }

    /**
     * Report type chooser. Owners see seller, customer, employee and expense reports; other roles
     * see only expenses. Each choice opens the same report screen with a different "from" extra.
     */
    private void popup_report() {
        final Dialog dialog = new Dialog(Beranda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_report);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Cancel by back, by an outside tap or by code restarts the carousel that iblaporan
        // stopped.
        dialog.setOnCancelListener(dialog1 -> {
            dialog.cancel();
            countDownTimer.start();
        });
        dialog.show();

        final LinearLayout LLseller = (LinearLayout) dialog.findViewById(R.id.LLseller);
        final LinearLayout LLcustomer = (LinearLayout) dialog.findViewById(R.id.LLcustomer);
        final LinearLayout LLemployee = (LinearLayout) dialog.findViewById(R.id.LLemployee);
        final LinearLayout LLpengeluaran = (LinearLayout) dialog.findViewById(R.id.LLpengeluaran);

        if (!sl.get("role").equals("OWNER")) {
            LLseller.setVisibility(View.GONE);
            LLcustomer.setVisibility(View.GONE);
            LLemployee.setVisibility(View.GONE);
        }

        // The "from" extra is the only thing that tells the report screen which report to load:
        // seller, customer, employee or pengeluaran.
        LLseller.setOnClickListener(v -> {
            Intent b = new Intent(Beranda.this, REPORTHome.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            b.putExtra("from", "seller");
            startActivity(b);
        });

        LLcustomer.setOnClickListener(v -> {
            Intent b = new Intent(Beranda.this, REPORTHome.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            b.putExtra("from", "customer");
            startActivity(b);
        });

        LLemployee.setOnClickListener(v -> {
            Intent b = new Intent(Beranda.this, REPORTHome.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            b.putExtra("from", "employee");
            startActivity(b);
        });

        LLpengeluaran.setOnClickListener(v -> {
            Intent b = new Intent(Beranda.this, REPORTHome.class);
            b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            b.putExtra("from", "pengeluaran");
            startActivity(b);
        });
    }

    /**
     * Starts outlet selection for owners: it checks connectivity, pauses the carousel and fetches
     * the store list. For other roles nothing happens.
     */
    private void popup_outlet() {
        if (sl.get("role").equals("OWNER")) {
            LLloading.setVisibility(View.VISIBLE);

            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();

            if (!isInternetPresent) {
                LLloading.setVisibility(View.GONE);
                new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                        .show();
            } else {
                countDownTimer.cancel();
                get_outlet();
            }
        }
    }

    /**
     * Loads the owner's stores into listSpinner and the parallel detail lists, then opens the
     * picker; with no stores it forces the user to the outlet screen.
     */
    private void get_outlet() {
        JsonObjectRequest jsObj = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/stores", null, response -> {
            try {
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (response.getString("code").equals("200")) {
                    // Every parallel list is cleared together so that index i still refers to the
                    // same store after a reload.
                    listSpinner.clear();
                    listLogo.clear();
                    listAddress.clear();
                    listPhone.clear();
                    listExpired.clear();
                    listReminder.clear();
                    listRound.clear();
                    listDueDate.clear();

                    arraySpinner = response.getJSONArray("result");

                    // Each store adds exactly one entry to every list, in the same order, which
                    // keeps the position used in popup_spinner valid for all eight.
                    for (int j = 0 ; j < arraySpinner.length(); j++) {
                        JSONObject object = arraySpinner.getJSONObject(j);

                        listSpinner.add(new Object_spinner(
                                object.getString("id"),
                                object.getString("name")
                        ));

                        listLogo.add(object.getString("logo"));
                        listAddress.add(object.getString("address"));
                        listPhone.add(object.getString("phone"));
                        listExpired.add(object.getString("expired"));
                        listReminder.add(object.getString("reminderMsg"));
                        listRound.add(object.getString("isRounding"));
                        listDueDate.add(object.getString("dueDate"));
                    }

                    // The dialog cannot be cancelled, so its OK button is the only way out, and it
                    // replaces this screen with the outlet screen.
                    if (listSpinner.size() == 0) {
                        new AlertDialog.Builder(Beranda.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Outlet masih kosong, buat Outlet dahulu!")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog1, which) -> {
                                    dialog1.cancel();

                                    finish();
                                    overridePendingTransition(0, 0);

                                    Intent b = new Intent(Beranda.this, OUTLETHome.class);
                                    b.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(b);
                                })
                                .show();
                    } else {
                        popup_spinner("outlet");
                    }
                } else {
                    AllFunction.res500(Beranda.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(Beranda.this, error.networkResponse);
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

        jsObj.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jsObj);
    }

    /**
     * Shows listSpinner in a dialog; picking a row saves that store as the selected outlet and
     * reruns set_data, so the header, data cache and subscription state switch to it.
     */
    private void popup_spinner(String aksi) {
        final Dialog dialog = new Dialog(Beranda.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        ListView listitem = (ListView) dialog.findViewById(R.id.listitem);

        if (aksi.equals("outlet")) {
            tvjudul.setText("Pilih Outlet");
        }

        adapterSpinner = new Custom_spinner(Beranda.this, listSpinner);
        listitem.setAdapter(adapterSpinner);
        // position indexes listSpinner and the seven parallel lists alike, so the session receives
        // the tapped store's details in the order createOutletSession takes them.
        listitem.setOnItemClickListener((parent, view, position, id) -> {
            sessionOutlet.createOutletSession(listSpinner.get(position).getId(), listSpinner.get(position).getName(),
                    listLogo.get(position), listAddress.get(position), listPhone.get(position), listExpired.get(position),
                    listReminder.get(position), listRound.get(position), listDueDate.get(position));

            sessionOutlet = new SessionOutlet(getApplicationContext());
            so = sessionOutlet.getOutletDetail();

            // set_data reruns the whole chain for the new outlet; the carousel stopped in
            // popup_outlet starts again when that chain reaches setBanner.
            set_data();

            dialog.dismiss();
        });

        adapterSpinner.notifyDataSetChanged();
    }

    /**
     * Pausing the carousel here keeps it from scrolling while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        countDownTimer.cancel();
    }

    /**
     * Starts the carousel on each return to this screen and shows the last walkthrough step, which
     * moves "reports" to "done" when the reports button is tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        countDownTimer.start();

        if (sessionAll.getString("guide").equals("reports")) {
            TapTargetView.showFor(Beranda.this, TapTarget.forView(findViewById(R.id.iblaporan), "Laporan", "Klik di sini untuk mengelola Laporan Anda.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false)
                    .cancelable(false)
                    .targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);

                    sessionAll.addString("guide", "done");
                }
            });
        }
    }

    /**
     * Normalises a date string with unpadded month and day to yyyy-MM-dd; month 3 and day 7 become
     * 03 and 07. On a parse failure it returns null.
     */
    public String parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed = null;
        String outputDate = null;
        try {
            parsed = inputFormat.parse(date);
            outputDate = outputFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Turns yyyy-MM-dd into day, full month name and year using the default locale; input that
     * fails to parse is returned unchanged.
     */
    public String paramsDate(String tanggal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formattedDate = new SimpleDateFormat("dd MMMM yyyy");

        try {
            tanggal = formattedDate.format(dateFormat.parse(tanggal));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tanggal;
    }

    /**
     * Formats a whole number with dot thousands separators. With a locale that groups by commas,
     * 1234567 becomes 1,234,567 and then 1.234.567; text such as 12.5 fails Long.parseLong and is
     * returned as it was.
     */
    public String titik(String param) {
        try {
            Long value = Long.parseLong(param.toString());
            param = String.format("%,d", value);
            param = param.replace(",", ".");
        } catch(NumberFormatException e) {
            return param;
        }
        return param;
    }

    /**
     * Full-screen promo detail with title, description and image. It pauses the carousel and
     * restarts it when the dialog is cancelled, including through the back arrow.
     */
    public void showBanner(String judul, String isi, String image) {
        countDownTimer.cancel();

        final Dialog dialog = new Dialog(Beranda.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_notifikasi);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnCancelListener(dialog1 -> {
            dialog.cancel();
            countDownTimer.start();
        });
        dialog.show();

        ImageView ivback = (ImageView) dialog.findViewById(R.id.ivback);
        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        TextView tvtanggal = (TextView) dialog.findViewById(R.id.tvtanggal);
        TextView tvisi = (TextView) dialog.findViewById(R.id.tvisi);
        LinearLayout LLphoto = (LinearLayout) dialog.findViewById(R.id.LLphoto);
        RoundedImageView ribanner = (RoundedImageView) dialog.findViewById(R.id.ribanner);
        TextView tvjudulx = (TextView) dialog.findViewById(R.id.tvjudulx);

        ivback.setOnClickListener(v -> dialog.cancel());

        tvtanggal.setVisibility(View.GONE);
        LLphoto.setVisibility(View.VISIBLE);
        tvjudulx.setText("Detail Promo");

        tvjudul.setText(judul);
        tvisi.setText(isi);
        // Glide loads the image from the given address into the rounded view, tied to the
        // application context rather than this activity.
        Glide.with(getApplicationContext()).load(image).into(ribanner);
    }

    /**
     * Inner class so it can reach listitem, listBanner, bannerPosition and countDownTimer; each
     * finish scrolls one step and starts the shared timer again, which forms the repeating cycle.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // bannerPosition climbs by one each finish while it is at most the banner count, then
            // drops to 0. With three banners the scroll targets are 0, 1, 2 and 3, then it resets
            // to 0.
            if (bannerPosition <= listBanner.size()) {
                listitem.smoothScrollToPosition(bannerPosition);
                bannerPosition = bannerPosition + 1;
            } else {
                bannerPosition = 0;
                listitem.smoothScrollToPosition(bannerPosition);
            }
            // Restarts through the shared field, so a cancel elsewhere on countDownTimer also
            // stops this loop.
            countDownTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("xxx", "" + millisUntilFinished);
        }
    }
}
