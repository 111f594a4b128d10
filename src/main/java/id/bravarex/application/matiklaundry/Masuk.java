/*
 * Runs the app's entry screen. It shows a splash, asks for the notification permission on Android
 * 13 and later, counts down four seconds, checks connectivity and then checks the app version with
 * the server. After that it either logs in again with stored credentials, shows the intro pager,
 * or reveals the email and password form. Logins, password-reset requests and the version check go
 * out as Volley JSON requests whose callbacks switch between the splash, loading and input views.
 * Session stores are read once in onCreate into maps that later steps use, and the forgot-password
 * dialog reopens itself after a reset code is sent so that it moves to its second step.
 */
package id.bravarex.application.matiklaundry;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_intro;
import id.bravarex.application.matiklaundry.METHOD.Object_intro;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionForgot;
import id.bravarex.application.matiklaundry.SESSION.SessionIntro;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Masuk extends AppCompatActivity {

    /**
     * Views bound by ButterKnife.bind in onCreate. They stay null until that call, so nothing may
     * touch them before setContentView and bind have run.
     */
    @BindView(R.id.RLinput)
    RelativeLayout RLinput;
    @BindView(R.id.etemail)
    EditText etemail;
    @BindView(R.id.etpassword)
    EditText etpassword;
    @BindView(R.id.ivtampil)
    ImageView ivtampil;
    @BindView(R.id.btnmasuk)
    Button btnmasuk;
    @BindView(R.id.tvdaftar)
    TextView tvdaftar;
    @BindView(R.id.tvlupa)
    TextView tvlupa;
    @BindView(R.id.tvversi)
    TextView tvversi;
    @BindView(R.id.tvversix)
    TextView tvversix;

    @BindView(R.id.ivlogo)
    ImageView ivlogo;
    @BindView(R.id.RLsplash)
    RelativeLayout RLsplash;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.ivtop)
    ImageView ivtop;
    @BindView(R.id.ivbottom)
    ImageView ivbottom;
    @BindView(R.id.viewx)
    View viewx;

    /**
     * Countdown length in milliseconds passed to MyCountDownTimer. With the one-second interval
     * below, the splash logs about four ticks before onFinish starts the connectivity and version
     * checks.
     */
    private long startTime = 4000;
    private final long interval = 1 * 1000;
    CountDownTimer countDownTimer;
    /**
     * Shared by all instances. Each connectivity check creates a new detector and overwrites the
     * flag before reading it, so no earlier value is relied on.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    /**
     * Tracks whether the login password is shown as plain text. The eye icon in set_click flips
     * it.
     */
    boolean show = false;

    SessionLogin sessionLogin;
    SessionIntro sessionIntro;
    SessionForgot sessionForgot;
    SessionData sessionData;
    SessionOutlet sessionOutlet;
    SessionAll sessionAll;
    /**
     * Snapshots read once in onCreate. Only sf is reloaded later, after the forgot-password flow
     * writes or clears its session.
     */
    HashMap<String, String> sl;
    HashMap<String, String> si;
    HashMap<String, String> sf;
    HashMap<String, String> sd;
    HashMap<String, String> so;
    /**
     * dialog holds the forgot-password popup and dialogx the full-screen intro. Each is recreated
     * every time its popup opens.
     */
    Dialog dialog, dialogx;
    ProgressBar PBloading;
    ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Visibility flags for the two password fields in the forgot-password popup, reset whenever it
     * opens so the first tap on each eye icon reveals the text.
     */
    boolean show1 = false, show2 = false;
    Custom_intro adapterItems;
    ArrayList<Object_intro> listItems = new ArrayList<>();
    /**
     * True while the intro dialog is open and unanswered. The dialog's cancel listener closes the
     * app only while this is still true.
     */
    boolean cek;
    /**
     * ptoken is the Firebase messaging token sent with every login. pversi is the installed
     * versionName sent to the version check.
     */
    String ptoken = "", pversi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masuk);
        ButterKnife.bind(this);
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        sessionIntro = new SessionIntro(getApplicationContext());
        si = sessionIntro.getIntroDetail();
        sessionForgot = new SessionForgot(getApplicationContext());
        sf = sessionForgot.getForgotDetail();
        sessionData = new SessionData(getApplicationContext());
        sd = sessionData.getDataDetail();
        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        sessionAll = new SessionAll(getApplicationContext());

        // The token is fetched from Firebase only when none is cached. The result arrives
        // asynchronously and is cached in SessionAll, and until then ptoken keeps its initial
        // value.
        if (TextUtils.isEmpty(sessionAll.getString("token_notif_firebase"))) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("token", "getInstanceId failed", task.getException());
                    return;
                }
                ptoken = task.getResult();
                Log.e("token1", ptoken);
                sessionAll.addString("token_notif_firebase", ptoken);
            });
        } else {
            ptoken = sessionAll.getString("token_notif_firebase");
            Log.e("token2", ptoken);
        }

        // Registered in onCreate because AndroidX accepts registrations only before the activity
        // starts. A RESULT_OK from sign-up marks the intro as seen and reveals the login form. cek
        // is cleared before the intro dialog is cancelled so that its cancel listener does not
        // close the app.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        RLinput.setVisibility(View.VISIBLE);
                        RLsplash.setVisibility(View.GONE);
                        cek = false;
                        sessionIntro.createIntroSession("sudah");
                        if (dialogx != null) {
                            dialogx.cancel();
                        }
                    }
                });

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions go
        // straight to toStart. Request code 10 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Masuk.this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Masuk.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        10);
            } else {
                toStart();
            }
        } else {
            toStart();
        }

        set_click();
        set_animation();

        // Back presses on this screen go to onBackPressedCallback, which closes the task through
        // finishAffinity.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the notification request from onCreate is handled here. An empty
        // grantResults array counts as a refusal.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toStart();
            } else {
                // On refusal the user must press OK. The activity then relaunches itself without
                // animation and finishes, so the new onCreate asks for the permission again.
                new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Anda harus memberikan izin notifikasi")
                        .setPositiveButton("OK", (dialog, which) -> {
                            Intent intent1 = new Intent(Masuk.this, Masuk.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent1);
                            finish();
                        })
                        .show();
            }
        }
    }

    /**
     * Reads the installed versionName, shows it on both version labels and starts the splash
     * countdown. pversi must be set here before the timer fires, because getVersion builds its
     * query from it.
     */
    private void toStart() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pversi = pinfo.versionName;
        tvversi.setText("Versi " + pinfo.versionName);
        tvversix.setText("Versi " + pinfo.versionName);
        countDownTimer = new Masuk.MyCountDownTimer(startTime, interval);
        countDownTimer.start();
    }

    /**
     * The logo fades from transparent to opaque over 2000 ms. Over the same time the top and
     * bottom images shrink from twice their size to normal around their own centres. Both images
     * share one ScaleAnimation instance, so they move in step.
     */
    private void set_animation() {
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(2000);

        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mAnimation);
        ivlogo.setAnimation(mAnimationSet);

        Animation mAnimationx = new ScaleAnimation(2, 1, 2,
                1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        mAnimationx.setDuration(2000);
        ivtop.setAnimation(mAnimationx);
        ivbottom.setAnimation(mAnimationx);
    }

    /**
     * Drives the splash delay. Ticks only log; all the work happens in onFinish.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, connectivity is tested. Without a connection the loading
            // indicator is hidden and a dialog appears, and the splash stays in place. With a
            // connection, the version check decides what comes next.
            countDownTimer.cancel();
            cd = new connectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                LLloading.setVisibility(View.GONE);
                new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                        .setTitle("Tidak Ada Koneksi")
                        .setMessage("harap periksa koneksi anda")
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                        .show();
            } else {
                getVersion();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("xxx", "detik " + millisUntilFinished);
        }
    }

    public void set_click() {
        // Each tap switches between masked and plain-text display and changes the eye icon to
        // match the new state.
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

        // Sign-up opens through the result launcher, so a successful registration returns here and
        // reveals the login form.
        tvdaftar.setOnClickListener(v -> {
            Intent intent = new Intent(Masuk.this, Daftar.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activityResultLauncher.launch(intent);
        });

        // Email is checked before password, so only the first empty field gets the error and
        // focus. The request is sent only after both are filled and a connection is found.
        btnmasuk.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etemail.getText().toString())) {
                etemail.setError("Tidak boleh kosong");
                etemail.requestFocus();
            } else if (TextUtils.isEmpty(etpassword.getText().toString())) {
                etpassword.setError("Tidak boleh kosong");
                etpassword.requestFocus();
            } else {
                LLloading.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                            .show();
                } else {
                    postMasuk(etemail.getText().toString(), etpassword.getText().toString());
                }
            }
        });

        tvlupa.setOnClickListener(v -> {
            popup_forgot();
        });


    }

    /**
     * Posts the credentials together with the messaging token. If the code string is not "200",
     * the login form is restored and the body goes to AllFunction.res500. If it is "200", the user
     * is stored in SessionLogin and Beranda opens. Both the login button and cekLogin's automatic
     * re-login call this method.
     */
    private void postMasuk(String email, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("token", ptoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/auth/login", jsonObject, response -> {
            try {
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                // The code is compared as a string, so the reply passes only when getString on it
                // yields exactly "200".
                if (!response.getString("code").equals("200")) {
                    RLinput.setVisibility(View.VISIBLE);
                    RLsplash.setVisibility(View.GONE);
                    AllFunction.res500(Masuk.this, response);
                } else {
                    String id = "", expired = "", reminderMsg = "", msgValid = "", storeId = "", name = "",
                            address = "", phone = "", logo = "", isRounding = "";
                    id = response.getJSONObject("result").getString("id");
                    String email1 = response.getJSONObject("result").getString("email");
                    String fullname = response.getJSONObject("result").getString("fullname");
                    String role = response.getJSONObject("result").getString("role");
                    String token = response.getJSONObject("result").getString("token");


                    // Accounts with role OWNER get "x" in each of the nine store fields. Any other
                    // role must supply all nine keys; otherwise getString throws a JSONException,
                    // which is only logged, and with loading already hidden no session is written.
                    if (!response.getJSONObject("result").getString("role").equals("OWNER")) {
                        expired = response.getJSONObject("result").getString("expired");
                        reminderMsg = response.getJSONObject("result").getString("reminderMsg");
                        msgValid = response.getJSONObject("result").getString("msgValid");
                        storeId = response.getJSONObject("result").getString("storeId");
                        name = response.getJSONObject("result").getString("name");
                        address = response.getJSONObject("result").getString("address");
                        phone = response.getJSONObject("result").getString("phone");
                        logo = response.getJSONObject("result").getString("logo");
                        isRounding = response.getJSONObject("result").getString("isRounding");
                    } else {
                        expired = "x";
                        reminderMsg = "x";
                        msgValid = "x";
                        storeId = "x";
                        name = "x";
                        address = "x";
                        phone = "x";
                        logo = "x";
                        isRounding = "x";
                    }

                    // The typed password is stored with the session, which lets cekLogin replay
                    // the login on a later launch.
                    sessionLogin.createLoginSession(id, email1, fullname, role, token, password, expired, reminderMsg, msgValid, storeId, name, address, phone, logo, isRounding);
                    Intent intent = new Intent(Masuk.this, Beranda.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Any network or HTTP failure brings back the login form so the user can try again by
            // hand.
            LLloading.setVisibility(View.GONE);
            RLinput.setVisibility(View.VISIBLE);
            RLsplash.setVisibility(View.GONE);
            AllFunction.resError(Masuk.this, error.networkResponse);
        });
        // Volley gets a 0 ms initial timeout with its default retry count and backoff multiplier.
        // Every request in this activity uses the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(Masuk.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the two-step forgot-password popup. Step one asks for an email and sends a reset code.
     * Step two asks for that code and a new password typed twice. Whether the forgot session holds
     * an email decides which step appears.
     */
    private void popup_forgot() {
        dialog = new Dialog(Masuk.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_forgot);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        show1 = false;
        show2 = false;

        // These locals shadow the activity fields with the same names, so every listener below
        // acts on the popup's views, not on the login form.
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvdesc = dialog.findViewById(R.id.tvdesc);
        EditText etemail = dialog.findViewById(R.id.etemail);
        EditText ettoken = dialog.findViewById(R.id.ettoken);
        LinearLayout LLpassword = dialog.findViewById(R.id.LLpassword);
        EditText etpassword = dialog.findViewById(R.id.etpassword);
        ImageView ivtampil = dialog.findViewById(R.id.ivtampil);
        LinearLayout LLulangi = dialog.findViewById(R.id.LLulangi);
        EditText etulangi = dialog.findViewById(R.id.etulangi);
        ImageView ivtampil2 = dialog.findViewById(R.id.ivtampil2);
        Button btnkirim = dialog.findViewById(R.id.btnkirim);
        // Kept in a field because the response callbacks of postSendToken and postResetPass hide
        // it.
        PBloading = dialog.findViewById(R.id.PBloading);

        try {
            // When the forgot session returns an email, the popup switches to step two and the
            // button label becomes SIMPAN. When the map has no email, the lookup throws
            // NullPointerException and the catch leaves the popup in step one.
            if (!sf.get("email").equals("") || !sf.get("email").equals(null) || !sf.get("email").equals("null")) {
                tvjudul.setText("Password Baru");
                tvdesc.setText("Cek email anda " + sf.get("email") + ", lalu masukan kode konfirmasi yang diberikan!");
                etemail.setVisibility(View.GONE);
                ettoken.setVisibility(View.VISIBLE);
                LLpassword.setVisibility(View.VISIBLE);
                LLulangi.setVisibility(View.VISIBLE);
                btnkirim.setText("SIMPAN");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        ivtampil.setOnClickListener(v -> {
            if (show1) {
                show1 = false;
                etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil.setImageResource(R.drawable.ic_hide);
            } else {
                show1 = true;
                etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil.setImageResource(R.drawable.ic_show);
            }
        });

        ivtampil2.setOnClickListener(v -> {
            if (show2) {
                show2 = false;
                etulangi.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil2.setImageResource(R.drawable.ic_hide);
            } else {
                show2 = true;
                etulangi.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil2.setImageResource(R.drawable.ic_show);
            }
        });

        btnkirim.setOnClickListener(v -> {
            // The button's label selects the step: any label other than KIRIM is treated as step
            // two.
            if (btnkirim.getText().toString().equals("KIRIM")) {
                if (TextUtils.isEmpty(etemail.getText().toString())) {
                    etemail.setError("Tidak boleh kosong");
                    etemail.requestFocus();
                } else {
                    PBloading.setVisibility(View.VISIBLE);
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        PBloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                .show();
                    } else {
                        postSendToken(etemail.getText().toString());
                    }
                }
            } else {
                if (TextUtils.isEmpty(ettoken.getText().toString())) {
                    ettoken.setError("Tidak boleh kosong");
                    ettoken.requestFocus();
                } else if (TextUtils.isEmpty(etpassword.getText().toString())) {
                    etpassword.setError("Tidak boleh kosong");
                    etpassword.requestFocus();
                } else if (TextUtils.isEmpty(etulangi.getText().toString())) {
                    etulangi.setError("Tidak boleh kosong");
                    etulangi.requestFocus();
                } else if (!etulangi.getText().toString().equals(etpassword.getText().toString())) {
                    etulangi.setError("Password tidak sama");
                    etulangi.requestFocus();
                } else if (etulangi.getText().toString().length() < 6) {
                    etulangi.setError("Password terlalu pendek");
                    etulangi.requestFocus();
                } else {
                    PBloading.setVisibility(View.VISIBLE);
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        PBloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                                .show();
                    } else {
                        // The email comes from the forgot session rather than a field, because
                        // step two hides the email input.
                        postResetPass(sf.get("email"), ettoken.getText().toString(), etpassword.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Sends the code and the new password. On a "200" reply the user confirms success, and then
     * the forgot session is cleared, the popup closed and sf reloaded so the next popup reads the
     * cleared state.
     */
    private void postResetPass(String email, String token, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("token", token);
            jsonObject.put("newPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/forgot/rpw", jsonObject, response -> {
            try {
                PBloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(Masuk.this, response);
                } else {
                    new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("Password anda sudah diperbarui.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                sessionForgot.bersihkan();
                                // this.dialog is the activity's popup field, while the bare dialog
                                // is the lambda parameter for the alert.
                                this.dialog.dismiss();
                                sessionForgot = new SessionForgot(getApplicationContext());
                                sf = sessionForgot.getForgotDetail();
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            PBloading.setVisibility(View.GONE);
            AllFunction.resError(Masuk.this, error.networkResponse);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(Masuk.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Requests a reset code for the email. After the user confirms success, the email is saved to
     * the forgot session, sf is reloaded and the popup reopens. The reload must come first,
     * because popup_forgot picks its step from sf, so the new popup opens at step two.
     */
    private void postSendToken(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/forgot", jsonObject, response -> {
            try {
                PBloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(Masuk.this, response);
                } else {
                    new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("Silahkan cek email anda.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                sessionForgot.createForgotSession(email);
                                this.dialog.dismiss();
                                sessionForgot = new SessionForgot(getApplicationContext());
                                sf = sessionForgot.getForgotDetail();
                                popup_forgot();
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            PBloading.setVisibility(View.GONE);
            AllFunction.resError(Masuk.this, error.networkResponse);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(Masuk.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the server whether this versionName is current. A "200" code continues to cekLogin. Any
     * other code offers an update, using the link, the English and Indonesian texts and the status
     * flag inside message.
     */
    private void getVersion() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/version?code=ML&version=" + pversi, null, response -> {
            try {
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    Log.e("cek", "atas");
                    LLloading.setVisibility(View.GONE);
                    final String link = response.getJSONObject("message").getString("link");
                    // When status is true the dialog has only UPDATE and cannot be cancelled, so
                    // the app goes no further. Otherwise NANTI dismisses it and continues to
                    // cekLogin.
                    if (response.getJSONObject("message").getBoolean("status")) {
                        new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                                .setTitle("UPDATE TERSEDIA")
                                .setMessage(response.getJSONObject("message").getString("en") + "\n\n" + response.getJSONObject("message").getString("in"))
                                .setPositiveButton("UPDATE", (dialog, which) -> {
                                    try {
                                        // The server's link is tried first. If no app can handle
                                        // it, the Play Store page for this package opens instead.
                                        Intent toGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(toGooglePlay);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                                .setTitle("UPDATE TERSEDIA")
                                .setMessage(response.getJSONObject("message").getString("en") + "\n\n" + response.getJSONObject("message").getString("in"))
                                .setPositiveButton("UPDATE", (dialog, which) -> {
                                    try {
                                        Intent toGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(toGooglePlay);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                })
                                .setNegativeButton("NANTI", (dialog, which) -> {
                                    dialog.cancel();
                                    cekLogin();
                                })
                                .setCancelable(false)
                                .show();
                    }
                } else {
                    cekLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A failed version check hides the loading indicator and reports the error, and the
            // splash stays visible with no further step.
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(Masuk.this, error.networkResponse);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(Masuk.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Decides what follows a successful version check. With a stored login it replays postMasuk
     * with the saved email and password. When the stored email is missing, the
     * NullPointerException path falls back to set_intro.
     */
    private void cekLogin() {
        try {
            if (sl.get("email").equals("") && sl.get("email").equals(null) && sl.get("email").equals("null")) {
                set_intro();
            } else {
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                            .show();
                } else {
                    // A stored id longer than ten characters is not replayed. After the user
                    // confirms, the login, data and outlet sessions are cleared and the login form
                    // is shown.
                    if (sl.get("id").length() > 10) {
                        new AlertDialog.Builder(Masuk.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Silakan Login Ulang")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                    sessionLogin.bersihkan();
                                    sessionData.bersihkan();
                                    sessionOutlet.bersihkan();
                                    RLinput.setVisibility(View.VISIBLE);
                                    RLsplash.setVisibility(View.GONE);
                                })
                                .show();
                    } else {
                        postMasuk(sl.get("email"), sl.get("password"));
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            set_intro();
        }
    }

    /**
     * Shows the intro pager when the intro session has no value, since the missing value throws
     * NullPointerException and the catch calls popup_intro. When a value is stored, the splash
     * gives way to the login form.
     */
    private void set_intro() {
        try {
            if (si.get("cek").equals("") && si.get("cek").equals(null) && si.get("cek").equals("null")) {
                popup_intro();
            } else {
                RLinput.setVisibility(View.VISIBLE);
                RLsplash.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            popup_intro();
        }
    }

    /**
     * Full-screen intro dialog with a four-page ViewPager tied to a tab indicator, plus buttons
     * for sign-up and login.
     */
    private void popup_intro() {
        dialogx = new Dialog(Masuk.this, R.style.AppTheme);
        dialogx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogx.setContentView(R.layout.popup_intro);
        dialogx.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // Buka Saat ada edittext
        dialogx.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Cancelling the dialog, for example with back, while cek is still true hides the splash
        // and closes the app.
        dialogx.setOnCancelListener(dialog -> {
            if (cek) {
                viewx.setVisibility(View.VISIBLE);
                RLsplash.setVisibility(View.GONE);
                finishAffinity();
            }
        });
        dialogx.show();
        // Set after show, so the cancel listener treats any later cancel as the user leaving the
        // intro unanswered.
        cek = true;

        ViewPager vpitem = dialogx.findViewById(R.id.vpitem);
        Button btndaftar = dialogx.findViewById(R.id.btndaftar);
        Button btnmasuk = dialogx.findViewById(R.id.btnmasuk);
        TabLayout tlayout = dialogx.findViewById(R.id.tlayout);


        // listItems is a field that keeps its pages from earlier openings of the intro, so it is
        // cleared first to avoid duplicating the four pages.
        listItems.clear();
        listItems.add(new Object_intro("MUDAH", "Manajemen usaha laundry Anda hanya dalam genggaman.", R.drawable.logo));
        listItems.add(new Object_intro("HANDAL", "Perhitungan transaksi harian/bulanan/tahunan secara mudah dan akurat. Serta penggajian karyawan yang dapat diatur secara otomatis.", R.drawable.logo));
        listItems.add(new Object_intro("CEPAT", "Print nota secara otomatis dengan printer thermal.", R.drawable.logo));
        listItems.add(new Object_intro("PRAKTIS", "Dapat memberitahu pelanggan yang sudah selesai dan mencatat transaksinya yang disajikan dalam bentuk grafik", R.drawable.logo));

        adapterItems = new Custom_intro(Masuk.this, listItems);
        vpitem.setAdapter(adapterItems);
        tlayout.setupWithViewPager(vpitem);

        btndaftar.setOnClickListener(v -> {
            Intent intent = new Intent(Masuk.this, Daftar.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activityResultLauncher.launch(intent);
        });

        // Choosing login records the intro as seen with "sudah" and clears cek before cancelling,
        // so the cancel listener leaves the app open.
        btnmasuk.setOnClickListener(v -> {
            RLinput.setVisibility(View.VISIBLE);
            RLsplash.setVisibility(View.GONE);
            cek = false;
            sessionIntro.createIntroSession("sudah");
            dialogx.cancel();
        });
    }

    /**
     * Back on this screen closes this activity and the ones below it in the task, not just this
     * one.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Handle the back button event
            finishAffinity();
        }
    };
}
