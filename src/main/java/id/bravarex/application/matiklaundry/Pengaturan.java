/*
 * Runs the settings screen. onCreate copies each session store into a local map, registers the
 * handler for the Bluetooth-enable result, and wires every row through set_click. Each row opens
 * its own popup, which reads current values from a session store and writes the user's choice back
 * on save. Only the password popup reaches the network, through postChangePass, which relies on
 * the dialog and PBloading fields that popup_change sets. The Bluetooth path in popup_printer
 * needs activityResultLauncher, which onCreate registers before any click can launch it.
 */
package id.bravarex.application.matiklaundry;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.PRINTER.PrinterNew;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionRate;
import id.bravarex.application.matiklaundry.SESSION.SessionTemplate;
import id.bravarex.application.matiklaundry.VIDEO.Video;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pengaturan extends AppCompatActivity {

    /**
     * Bearer token copied from the login session in onCreate. postChangePass puts it in the
     * Authorization header, so a token changed elsewhere is not seen until this activity is
     * created again.
     */
    String token_auth = "";


//    session
    SessionLogin sessionLogin;
    /**
     * Copy of the login session taken once in onCreate. popup_change compares the typed old
     * password against its "password" entry, and postChangePass copies its other entries when it
     * rewrites the session.
     */
    HashMap<String, String> loginDetail;

    SessionRate sessionRate;
    /**
     * Read only by set_click, to decide whether the rate badge is shown.
     */
    HashMap<String, String> rateDetail;

    SessionTemplate sessionTemplate;
    /**
     * Prefills the message popup. popup_custom reloads it after each save, so reopening the popup
     * shows the stored values.
     */
    HashMap<String, String> templateDetail;

    SessionAll sessionAll;

    SessionData sessionData;
    HashMap<String, String> dataDetail;

    SessionOutlet sessionOutlet;
    HashMap<String, String> outletDetail;

    SessionPrintType sessionPrintType;
    /**
     * Holds the "print_type" entry. popup_printer reloads it on every open because the PDF row in
     * that popup writes the store while this activity is alive.
     */
    HashMap<String, String> printType;

    @BindView(R.id.RLprinter)
    RelativeLayout RLprinter;

    @BindView(R.id.RLchangepass)
    RelativeLayout RLchangepass;

    @BindView(R.id.RLcustom)
    RelativeLayout RLcustom;

    @BindView(R.id.RLkeluar)
    RelativeLayout RLkeluar;

    @BindView(R.id.RLrate)
    RelativeLayout RLrate;

    @BindView(R.id.RLtentang)
    RelativeLayout RLtentang;

    @BindView(R.id.RLshare)
    RelativeLayout RLshare;

    @BindView(R.id.RLvideo)
    RelativeLayout RLvideo;

    @BindView(R.id.ivback)
    ImageView ivback;

    @BindView(R.id.ivrate)
    ImageView ivrate;

    @BindView(R.id.tvprinter)
    TextView tvprinter;

    /**
     * Visibility toggles for the three password inputs in popup_change; true means the text is
     * shown unmasked. popup_change resets all three to false each time it opens.
     */
    boolean show1 = false;
    boolean show2 = false;
    boolean show3 = false;

    /**
     * Static, so shared across instances. Both fields are rebuilt and re-queried on every save
     * attempt in popup_change rather than once.
     */
    static connectionDetector internetDetector;
    static boolean isInternetPresent = false;

    /**
     * Points at the progress bar inside the most recently opened password dialog, so the callbacks
     * in postChangePass can hide it when the request finishes.
     */
    ProgressBar PBloading;
    /**
     * Only popup_change assigns this field. The success handler in postChangePass dismisses it,
     * while the other popups use their own local Dialog.
     */
    Dialog dialog;

    /**
     * Registered in onCreate and launched by the Bluetooth row in popup_printer with the system
     * request to enable Bluetooth.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Null on devices without Bluetooth; popup_printer checks for that before using it.
     */
    BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);
        // Must run after setContentView and before set_click, because the click listeners are
        // attached to the views bound here.
        ButterKnife.bind(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth = loginDetail.get("token");

        sessionRate = new SessionRate(getApplicationContext());
        rateDetail = sessionRate.getRateDetail();

        sessionTemplate = new SessionTemplate(getApplicationContext());
        templateDetail = sessionTemplate.getTemplateDetail();

        sessionAll = new SessionAll(getApplicationContext());

        sessionData = new SessionData(getApplicationContext());
        dataDetail = sessionData.getDataDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        outletDetail = sessionOutlet.getOutletDetail();

        sessionPrintType = new SessionPrintType(getApplicationContext());
        printType = sessionPrintType.getPrintTypeDetail();

        // Registration happens in onCreate because the Activity Result API rejects registration
        // once the activity is started, so it cannot be done from a click. If the user accepts the
        // Bluetooth request, the printer screen opens; a refusal shows an alert and keeps the user
        // on this screen.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = new Intent(Pengaturan.this, PrinterNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                    .setTitle("Upss.. Maaf").setMessage("Bluetooth batal dinyalakan")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.cancel();
                        }).show();
            }
        });

        // Attaches the row listeners and sets the rate badge from rateDetail, so it needs the
        // session maps loaded above.
        set_click();

        // Onboarding step. Only when the stored guide stage is "printer2" does a non-cancelable
        // highlight appear over the printer row. Tapping it advances the stage to "transaksi", so
        // the highlight does not return on the next create.
        if (sessionAll.getString("guide").equals("printer2")) {
            TapTargetView.showFor(Pengaturan.this, TapTarget.forView(findViewById(R.id.tvprinter), "Atur Printer", "Klik di sini untuk atur Printer Anda. Hidupkan bluetooth dan pairing printer anda jika menggunakan printer bluetooth.")
                    .outerCircleColor(R.color.colorBiru)
                    .targetCircleColor(R.color.colorPutih)
                    .textColor(R.color.colorPutih)
                    .dimColor(R.color.colorHitam)
                    .tintTarget(false).cancelable(false).targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    sessionAll.addString("guide","transaksi");
                }
            });
        }
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the screen is at least started and is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Replaces the system back action: it starts the home screen instead of popping the stack, and
     * this activity is not finished here.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Intent intent = new Intent(Pengaturan.this, Beranda.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    };

    public void set_click() {

        // Same navigation as the back callback, triggered by the on-screen arrow.
        ivback.setOnClickListener(view -> {
            Intent intent = new Intent(Pengaturan.this, Beranda.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // Logout asks for confirmation first. On yes it clears the login, data and outlet stores
        // and opens the sign-in screen. The rate, template, print-type and general stores are not
        // cleared, so those settings remain for the next sign-in on the device.
        RLkeluar.setOnClickListener(view -> {
            new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                .setTitle("KELUAR")
                .setMessage("Anda yakin ingin keluar?")
                .setPositiveButton("IYA", (dialog, whichButton) -> {
                    dialog.cancel();
                    sessionLogin.bersihkan();
                    sessionData.bersihkan();
                    sessionOutlet.bersihkan();
                    Intent intent = new Intent(Pengaturan.this, Masuk.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                })
                .setNegativeButton("TIDAK", (dialog, which) -> {
                    dialog.cancel();
                }).show();
        });

        RLprinter.setOnClickListener(view -> {
            popup_printer();
        });

        RLchangepass.setOnClickListener(view -> {
            popup_change();
        });

        RLcustom.setOnClickListener(view -> {
            popup_custom();
        });

        // The badge shows while "cek" is empty, the text "null", or absent. A missing key makes
        // get return null, so equals throws and the catch also shows the badge. This check runs
        // only during onCreate, so tapping the rate row does not change the badge on the current
        // screen.
        try {
            if ((rateDetail.get("cek").equals("") || rateDetail.get("cek").equals(null) || rateDetail.get("cek").equals("null"))) {
                ivrate.setVisibility(View.VISIBLE);
            } else {
                ivrate.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            ivrate.setVisibility(View.VISIBLE);
        }

        RLrate.setOnClickListener(view -> {
            // The rate session is written before either store launch is attempted.
            sessionRate.createRateSession("true");
            try {
                // The market scheme opens the store app. If no activity handles it,
                // ActivityNotFoundException falls back to the web store page for the same package
                // id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        RLtentang.setOnClickListener(view -> {
            popup_tentang();
        });

        RLshare.setOnClickListener(view -> {
            popup_referral();
        });

        RLvideo.setOnClickListener(view -> {
            Intent intent = new Intent(Pengaturan.this, Video.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

    }

    private void popup_referral() {

        final Dialog dialog = new Dialog(Pengaturan.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_referral);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        EditText etrefferal = dialog.findViewById(R.id.etrefferal);
        Button btnbatal = dialog.findViewById(R.id.btnbatal);
        Button btnbagikan = dialog.findViewById(R.id.btnbagikan);

        // Prefills the field with the last code saved in the general store.
        String reff = sessionAll.getString("KEY_REFERRAL");
        etrefferal.setText(reff);

        btnbatal.setOnClickListener(view -> {
            dialog.cancel();
        });

        btnbagikan.setOnClickListener(view -> {

            // The typed code is saved before it is validated. A code containing spaces is
            // therefore still stored and prefilled next time, even though sharing is refused.
            sessionAll.addString("KEY_REFERRAL", etrefferal.getText().toString());
            if (etrefferal.getText().toString().contains(" ")) {
                etrefferal.setError("Tidak boleh ada spasi");
                etrefferal.requestFocus();
            } else {
                // Sends plain text through a chooser with no title, so the user can pick any app
                // that accepts shared text; the message embeds the code exactly as typed.
                Intent ishare = new Intent();
                ishare.setAction(Intent.ACTION_SEND);
                ishare.putExtra(Intent.EXTRA_TEXT, "Hi, aku sudah pakai Kasir Cucian loh untuk usaha laundry aku.. kamu masih pakai cara manual untuk pencatatan transaksi kamu dan pusing dengan kertas yang menumpuk untuk laporan kamu?" +
                        "\n\nPakai saja Aplikasi Kasir Cucian lalu masukan kode referral ku:\n\n" + etrefferal.getText().toString() + "\n\nDownload di Google Play Store sekarang" +
                        "\nhttps://short.example/install-app");
                ishare.setType("text/plain");
                startActivity(Intent.createChooser(ishare, null));
            }
        });

    }

    private void popup_custom() {

        // Full-screen themed dialog built on the generic add layout. This method sets the title
        // and turns on the footer, message and logo controls it needs.
        final Dialog dialog = new Dialog(Pengaturan.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pan mode shifts the window so the focused input stays visible above the soft keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);

        TextView tvjprinter = dialog.findViewById(R.id.tvjprinter);
        EditText etprinter = dialog.findViewById(R.id.etprinter);

        TextView tvjwa = dialog.findViewById(R.id.tvjwa);
        EditText etwa = dialog.findViewById(R.id.etwa);

        TextView tvjlogo = dialog.findViewById(R.id.tvjlogo);
        RadioGroup RGlogo = dialog.findViewById(R.id.RGlogo);
        RadioButton rbyes = dialog.findViewById(R.id.rbyes);
        RadioButton rbno = dialog.findViewById(R.id.rbno);

        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);

        LinearLayout LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);

        ivback.setOnClickListener(view -> {
            dialog.cancel();
        });

        tvjudul.setText("Atur Pesan");
        tvjprinter.setVisibility(View.VISIBLE);
        etprinter.setVisibility(View.VISIBLE);
        tvjwa.setVisibility(View.VISIBLE);
        etwa.setVisibility(View.VISIBLE);
        tvjlogo.setVisibility(View.VISIBLE);
        RGlogo.setVisibility(View.VISIBLE);

        // The stored flag is the inverse of the yes button: KEY_LOGO_STRUK true checks "no", and
        // false checks "yes". For example, saving with yes selected stores false, and the next
        // open checks yes again.
        if (sessionAll.getBoolean("KEY_LOGO_STRUK")) {
            rbyes.setChecked(false);
            rbno.setChecked(true);
        } else {
            rbyes.setChecked(true);
            rbno.setChecked(false);
        }

        // Fills the footer and message inputs from the template map. If the footer key is missing,
        // equals throws and the catch leaves both inputs as laid out.
        try {
            if ((templateDetail.get("footer").equals("") && templateDetail.get("footer").equals(null) && templateDetail.get("footer").equals("null"))) {
            } else {

                // "x" marks an empty footer
                if (templateDetail.get("footer").equals("x")) {
                } else {
                    etprinter.setText(templateDetail.get("footer"));
                }
                etwa.setText(templateDetail.get("wa"));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        btnsimpan.setOnClickListener(view -> {

            LLloadingpopup.setVisibility(View.VISIBLE);

            // Empty inputs are replaced before storing. An empty footer becomes the "x" marker,
            // which the prefill above skips; an empty message becomes a fixed default text, so the
            // stored message is never empty.
            String footer = TextUtils.isEmpty(etprinter.getText().toString()) ? "x" : etprinter.getText().toString();
            String wa = TextUtils.isEmpty(etwa.getText().toString()) ? "Laundry Anda telah selesai dan sudah bisa diambil.\nTerima Kasih." : etwa.getText().toString();

            sessionTemplate.createTemplateSession(
                footer,
                wa
            );

            // Rebuilding the store and map makes the next open of this popup prefill from what was
            // just saved, not from the copy taken in onCreate.
            sessionTemplate = new SessionTemplate(getApplicationContext());
            templateDetail = sessionTemplate.getTemplateDetail();

            // Writes the inverted flag described above: yes stores false, no stores true.
            if (rbyes.isChecked()) {
                sessionAll.addBoolean("KEY_LOGO_STRUK", false);
            } else {
                sessionAll.addBoolean("KEY_LOGO_STRUK", true);
            }

            LLloadingpopup.setVisibility(View.GONE);
            dialog.dismiss();
        });

    }

    private void popup_change() {

        // Assigned to the field rather than a local because postChangePass dismisses it from the
        // request callback after success.
        dialog = new Dialog(Pengaturan.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_change);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        show1 = false;
        show2 = false;
        show3 = false;

        EditText etpasslama = dialog.findViewById(R.id.etpasslama);
        EditText etpassword = dialog.findViewById(R.id.etpassword);
        EditText etulangi = dialog.findViewById(R.id.etulangi);

        ImageView ivtampil1 = dialog.findViewById(R.id.ivtampil1);
        ImageView ivtampil2 = dialog.findViewById(R.id.ivtampil2);
        ImageView ivtampil3 = dialog.findViewById(R.id.ivtampil3);

        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        // Kept in a field so the network callbacks can hide it.
        PBloading = dialog.findViewById(R.id.PBloading);

        // Each eye icon flips its own flag and switches its field between masked and plain text;
        // the three handlers do not affect each other.
        ivtampil1.setOnClickListener(view -> {
            if (show1) {
                show1 = false;
                etpasslama.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil1.setImageResource(R.drawable.ic_hide);
            } else {
                show1 = true;
                etpasslama.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil1.setImageResource(R.drawable.ic_show);
            }
        });

        ivtampil2.setOnClickListener(view -> {
            if (show2) {
                show2 = false;
                etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil2.setImageResource(R.drawable.ic_hide);
            } else {
                show2 = true;
                etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil2.setImageResource(R.drawable.ic_show);
            }
        });

        ivtampil3.setOnClickListener(view -> {
            if (show3) {
                show3 = false;
                etulangi.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivtampil3.setImageResource(R.drawable.ic_hide);
            } else {
                show3 = true;
                etulangi.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivtampil3.setImageResource(R.drawable.ic_show);
            }
        });

        // Checks run in order and stop at the first failure, which marks that field: old password
        // empty, old password different from the stored one, new empty, repeat empty, repeat
        // different from new, length under 6, new equal to the stored password. Example: a correct
        // old password with "abc12" in both new fields fails the length check, since 5 < 6. The
        // length is read from the repeat field, which by then equals the new password.
        btnsimpan.setOnClickListener(view -> {

            if (TextUtils.isEmpty(etpasslama.getText().toString())) {
                etpasslama.setError("Tidak boleh kosong");
                etpasslama.requestFocus();
            } else if (!etpasslama.getText().toString().equals(loginDetail.get("password"))) {
                etpasslama.setError("Password lama anda salah");
                etpasslama.requestFocus();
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
            } else if (etpassword.getText().toString().equals(loginDetail.get("password"))) {
                etpassword.setError("Masukan password baru anda");
                etpassword.requestFocus();
            } else {

                PBloading.setVisibility(View.VISIBLE);

                // Connectivity is checked on the device first, so nothing is queued while offline.
                // In that case the progress bar is hidden again and an alert is shown.
                internetDetector = new connectionDetector(getApplicationContext());
                isInternetPresent = internetDetector.isConnectingToInternet();

                if (!isInternetPresent) {
                    PBloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi").setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            }).show();
                } else {
                    // Sends the raw typed values. The stored password changes only after the
                    // server confirms.
                    postChangePass(etpasslama.getText().toString(), etpassword.getText().toString());
                }
            }
        });
    }

    /**
     * Posts the old and new password as JSON to the change-password endpoint with the bearer
     * token. The response's "code" field is compared as a string with "200", and any other value
     * goes to the shared res500 handler. Transport and HTTP errors go to resError with the raw
     * network response.
     */
    private void postChangePass(String passwordLama, String passwordBaru) {

        // JSONException is a checked exception, so these puts need the try even with plain string
        // values.
        JSONObject data_post = new JSONObject();
        try {
            data_post.put("oldPassword", passwordLama);
            data_post.put("newPassword", passwordBaru);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.postChangePass, data_post, response -> {
            try {
                PBloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                // getString throws JSONException when "code" is absent. The catch below only logs
                // it, so the spinner is hidden and no message is shown.
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(Pengaturan.this, response);
                } else {
                    // Non-cancelable, so the session is rewritten only through OK. That button
                    // closes this alert and the password dialog held in the field, then rewrites
                    // the login session with every stored value unchanged except the password.
                    new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                            .setTitle("Berhasil").setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                Pengaturan.this.dialog.dismiss();
                                // Storing passwordBaru keeps the old-password check in
                                // popup_change in line with the server after a successful change.
                                sessionLogin.createLoginSession(
                                        loginDetail.get("id"),
                                        loginDetail.get("email"),
                                        loginDetail.get("fullname"),
                                        loginDetail.get("role"),
                                        loginDetail.get("token"),
                                        passwordBaru,
                                        loginDetail.get("expired"),
                                        loginDetail.get("reminderMsg"),
                                        loginDetail.get("msgValid"),
                                        loginDetail.get("storeId"),
                                        loginDetail.get("name"),
                                        loginDetail.get("address"),
                                        loginDetail.get("phone"),
                                        loginDetail.get("logo"),
                                        loginDetail.get("isRounding")
                                );
                            }).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            PBloading.setVisibility(View.GONE);
            AllFunction.resError(Pengaturan.this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                return headers;
            }
        };
        // Sets a 0 ms initial timeout together with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers responses on the main thread by default, which is why the callbacks
        // above update views directly.
        RequestQueue requestQueue = AllFunction.getRequestQueue(Pengaturan.this);
        requestQueue.add(jsObjRequest);
    }

    private void popup_tentang() {

        final Dialog dialog = new Dialog(Pengaturan.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_about);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvversi = dialog.findViewById(R.id.tvversi);
        TextView tvwebmatik = dialog.findViewById(R.id.tvwebmatik);
        LinearLayout LLwhatsapp = dialog.findViewById(R.id.LLwhatsapp);
        LinearLayout LLinstagram = dialog.findViewById(R.id.LLinstagram);
        LinearLayout LLyoutube = dialog.findViewById(R.id.LLyoutube);
        LinearLayout LLwebsite = dialog.findViewById(R.id.LLwebsite);

        ivback.setOnClickListener(view -> {
            dialog.cancel();
        });

        // Looks up this app's own package. The lookup throws NameNotFoundException only for an
        // unknown name, and the catch logs it.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows the manifest versionName after the fixed prefix; for example, versionName "1.0"
        // displays "Versi 1.0".
        tvversi.setText("Versi " + pinfo.versionName);

        tvwebmatik.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/")));
        });

        // Try WhatsApp Business first, then WhatsApp, then offer SMS
        LLwhatsapp.setOnClickListener(view -> {
            // The try is needed for the checked UnsupportedEncodingException that
            // URLEncoder.encode declares. Any exception in the chain ends in the same SMS offer as
            // the branch where WhatsApp is not installed.
            try {
                Intent sendIntent =new Intent("android.intent.action.VIEW");
                String url = "https://api.whatsapp.com/send?phone="+ "620000000000" +"&text=" + URLEncoder.encode("", "UTF-8");
                sendIntent.setPackage("com.whatsapp.w4b");
                sendIntent.setData(Uri.parse(url));
                // resolveActivity returns null when no activity in that package can handle the
                // link, which moves on to the next app without throwing.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                } else {

                    Intent sendIntent_2 =new Intent("android.intent.action.VIEW");
                    String url2 = "https://api.whatsapp.com/send?phone="+ "620000000000" +"&text=" + URLEncoder.encode("", "UTF-8");
                    sendIntent_2.setPackage("com.whatsapp");
                    sendIntent_2.setData(Uri.parse(url2));

                    if (sendIntent_2.resolveActivity(getPackageManager()) != null) {
                        startActivity(sendIntent_2);
                    } else {
                        new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                                .setTitle("WhatsApp tidak terpasang")
                                .setPositiveButton("SMS", (dialogInterface, whichButton) -> {
                                    dialogInterface.cancel();
                                    // ACTION_SENDTO with an sms: URI opens a messaging app
                                    // addressed to that number with an empty body.
                                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "00000000000"));
                                    smsIntent.putExtra("sms_body", "");
                                    startActivity(smsIntent);
                                })
                                .setNegativeButton("TIDAK", (dialogInterface, which) -> {
                                    dialogInterface.cancel();
                                }).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                    .setTitle("WhatsApp tidak terpasang")
                    .setPositiveButton("SMS", (dialogInterface, whichButton) -> {
                        dialogInterface.cancel();
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + "00000000000"));
                        smsIntent.putExtra("sms_body", "");
                        startActivity(smsIntent);
                    })
                    .setNegativeButton("TIDAK", (dialogInterface, which) -> {
                        dialogInterface.cancel();
                    }).show();
            }
        });

        LLinstagram.setOnClickListener(view -> {
            startActivity(IntentInstagram(Pengaturan.this));
        });

        LLyoutube.setOnClickListener(view -> {
            startActivity(IntentYoutube(Pengaturan.this));
        });

        LLwebsite.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://laundry.vendor.example/")));
        });

    }

    /**
     * Builds a VIEW intent for the profile page. Both the installed and the not-installed paths
     * return the same URL, so the package lookup only decides which return runs, and the system
     * picks the handler.
     */
    public static Intent IntentInstagram(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.instagram.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/"));
        }
    }

    /**
     * Same pattern for the channel page: an identical web intent is returned either way.
     */
    public static Intent IntentYoutube(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        }
    }

    /**
     * Lets the user choose PDF output or a Bluetooth printer, with the current choice ticked from
     * the stored print type.
     */
    private void popup_printer() {

        final Dialog dialog = new Dialog(Pengaturan.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_printer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // Reloaded on each open so the tick reflects a PDF choice saved earlier in this activity.
        sessionPrintType = new SessionPrintType(getApplicationContext());
        printType = sessionPrintType.getPrintTypeDetail();

        RelativeLayout RLpdf = dialog.findViewById(R.id.RLpdf);
        ImageView ivpdf = dialog.findViewById(R.id.ivpdf);
        RelativeLayout RLbluetooth = dialog.findViewById(R.id.RLbluetooth);
        ImageView ivbluetooth = dialog.findViewById(R.id.ivbluetooth);

        // Empty, "null", a single space and "pdf" all count as PDF, so an unset type ticks the PDF
        // row. "bluetooth" ticks the other row, and any other value leaves both icons as the
        // layout sets them.
        if (
                printType.get("print_type").equals("") ||
                printType.get("print_type").equals("null") ||
                printType.get("print_type").equals(" ") ||
                printType.get("print_type").equals("pdf")
        ) {
            ivpdf.setVisibility(View.VISIBLE);
            ivbluetooth.setVisibility(View.GONE);
        } else if (printType.get("print_type").equals("bluetooth")) {
            ivpdf.setVisibility(View.GONE);
            ivbluetooth.setVisibility(View.VISIBLE);
        }

        // The PDF choice is stored only when OK is tapped in the confirmation. That handler closes
        // both the alert and the printer popup.
        RLpdf.setOnClickListener(view -> {

            new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                .setTitle("Berhasil").setMessage("Printer PDF/Foto berhasil dipilih")
                .setCancelable(false)
                .setPositiveButton("OK", (dialogInterface, which) -> {
                            dialogInterface.cancel();
                    sessionPrintType.createPrintTypeSession(
                            "pdf"
                    );
                    dialog.cancel();
                        }).show();
        });

        // The popup closes first, then one of three outcomes follows. With no adapter an alert is
        // shown. With Bluetooth off, the system enable request is launched and its result goes to
        // the callback registered in onCreate. With Bluetooth on, the printer screen opens
        // directly. This handler does not write the print type.
        RLbluetooth.setOnClickListener(view -> {

            dialog.cancel();

            if (bluetoothAdapter == null) {
                new AlertDialog.Builder(Pengaturan.this, R.style.AppTheme2)
                    .setTitle("Upss.. Maaf").setMessage("Bluetooth tidak tersedia di prangkat ini")
                            .setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            }).show();
            } else {
                // Launching through the registered launcher is what sends the user's answer back
                // to the callback in onCreate.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activityResultLauncher.launch(enableIntent);
                } else {
                    Intent intent = new Intent(Pengaturan.this, PrinterNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            }
        });
    }
}
