package id.bravarex.application.matiklaundry;

import static id.bravarex.application.matiklaundry.METHOD.AllFunction.getPhone;
import static id.bravarex.application.matiklaundry.METHOD.AllFunction.res500;
import static id.bravarex.application.matiklaundry.METHOD.AllFunction.resError;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_claim;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner_filter;
import id.bravarex.application.matiklaundry.METHOD.Custom_withdraw_history;
import id.bravarex.application.matiklaundry.METHOD.Object_claim;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_withdraw_history;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionTrans;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose view fields are filled by ButterKnife in onCreate. Every listener and request
 * callback below uses those bound fields, so none of them may run before bind.
 */
public class Profil extends AppCompatActivity {

    @BindView(R.id.ivtop) ImageView ivtop;
    @BindView(R.id.ivtrans) ImageView ivtrans;
    @BindView(R.id.tvname) TextView tvname;
    @BindView(R.id.tvphone) TextView tvphone;
    @BindView(R.id.tvemail) TextView tvemail;
    @BindView(R.id.tvvalid) TextView tvvalid;
    @BindView(R.id.tvjaktif) TextView tvjaktif;
    @BindView(R.id.etnama) EditText etnama;
    @BindView(R.id.etnohp) EditText etnohp;
    @BindView(R.id.etemail) EditText etemail;
    @BindView(R.id.etbank) EditText etbank;
    @BindView(R.id.etnorek) EditText etnorek;
    @BindView(R.id.etnamarek) EditText etnamarek;
    /**
     * Shown only to OWNER in view mode (see set_data). Tapping it starts the withdrawal flow,
     * which requires a bank code first.
     */
    @BindView(R.id.btnpenarikan) Button btnpenarikan;
    @BindView(R.id.ivedit) ImageView ivedit;
    @BindView(R.id.ivbank) ImageView ivbank;
    @BindView(R.id.ivkontak) ImageView ivkontak;
    @BindView(R.id.ivsave) Button ivsave;
    @BindView(R.id.LLbank) LinearLayout LLbank;
    @BindView(R.id.LLnorek) LinearLayout LLnorek;
    @BindView(R.id.LLnamarek) LinearLayout LLnamarek;
    @BindView(R.id.LLemail) LinearLayout LLemail;
    @BindView(R.id.LLloading) LinearLayout LLloading;
    /**
     * A spacer that takes the withdraw button's place for non-owners in view mode. Both are hidden
     * in edit mode.
     */
    @BindView(R.id.vbutton) View vbutton;
    @BindView(R.id.LLberanda) LinearLayout LLberanda;
    @BindView(R.id.LLtransaksi) LinearLayout LLtransaksi;
    @BindView(R.id.LLout)
    LinearLayout LLout;
    @BindView(R.id.LLprofil) LinearLayout LLprofil;
    @BindView(R.id.ibpesananx)
    ImageButton ibpesananx;

    /**
     * Session helpers. createTransaksiSession on sessionTrans is the only session write in this
     * class.
     */
    SessionLogin sessionLogin;
    SessionTrans sessionTrans;
    SessionOutlet sessionOutlet;
    /**
     * Snapshots read once in onCreate. Later code looks up keys such as role, token, password,
     * msgValid, storeId, ada and id in these maps, not in the sessions themselves.
     */
    HashMap<String,String> loginDetail, transaksiDetail, outletDetail;

    /**
     * token_auth goes into every Authorization header. bankCode is the identifier of the chosen
     * bank: it is set from the profile response or the bank picker, or set to "" when the server
     * sent null. It stays null until the profile loads, and TextUtils.isEmpty treats null and ""
     * alike, so the save and withdraw checks see both as no bank.
     */
    String token_auth = "", fullname, whatsapp, bankCode, bankName, bankAccountNumber, bankAccountName, storeId;

    /**
     * Last raw arrays parsed from each response. They are kept only until the next response of the
     * same kind.
     */
    JSONArray arrayHistory = null, arrayClaim = null, arrayOutlet = null, arrayBank = null;
    ArrayList<Object_withdraw_history> listHistory = new ArrayList<>();
    Custom_withdraw_history adapterHistory;
    /**
     * historyPage is the last withdrawal-history page requested, reset to 0 when the history
     * dialog opens. totalTarik is the withdrawable total from the last getTotalClaim response, 0
     * until one arrives, and the withdraw button compares it with 10000.
     */
    int historyPage, totalTarik = 0;
    // true while a page is loading or the last page has been reached
    boolean stopLoadHistory;
    /**
     * Empty-state panels: LLkosong belongs to the withdrawal dialog's claim list and LLempty to
     * the history dialog. Each is shown when its list still has no rows after a successful load.
     */
    LinearLayout LLkosong, LLempty;

    ArrayList<Object_claim> listClaim = new ArrayList<>();
    Custom_claim adapterClaim;
    /**
     * etinput is the bank picker's search box, read by the handler on TRIGGER_SEARCH. etoutlet is
     * the outlet field in the withdrawal dialog, filled by the outlet picker.
     */
    EditText etinput, etoutlet;
    /**
     * Page number for getClaim, starting at 1. A response that arrives while it is 1 clears
     * listClaim first, so resetting it to 1 makes the next load replace the list instead of
     * appending.
     */
    int claimPage;
    // true while a page is loading or the last page has been reached
    boolean stopLoadClaim;

    /**
     * Outlet choices for the withdrawal filter. get_outlet rebuilds the list with an "all" entry
     * whose id is empty at position 0.
     */
    ArrayList<Object_spinner> listOutlet = new ArrayList<>();
    Custom_spinner adapterOutlet;
    /**
     * storeIdC is the outlet filter for claim requests, and "" means no storeId is sent. review
     * selects the claim mode: "!SUBMIT" asks for a preview and "SUBMIT" confirms. postClaim uses
     * it to build the body, choose the progress bar and handle the response.
     */
    String storeIdC = "", review;
    /**
     * dialog holds the password prompt so that the handler can cancel it on a match. popup_bank
     * and popup_withdraw declare local Dialogs with the same name, which hide this field inside
     * them. dialogClaim is the confirmation dialog, dismissed after a successful submit.
     */
    Dialog dialog, dialogClaim;
    EditText etpassword;

    Custom_spinner_filter adapterBank;
    /**
     * Static, so the bank list is shared by every instance and outlives this activity. get_bank
     * clears it before refilling it, so opening the picker repeatedly does not duplicate entries.
     */
    public static ArrayList<Object_spinner> listBank = new ArrayList<>();

    /**
     * Refreshed before each request by building a new connectionDetector, so the stored values
     * only ever reflect the latest check.
     */
    static connectionDetector connection;
    static boolean isInternetPresent;
    /**
     * PBload is reassigned by both popup_bank and popup_withdraw, so it points at the progress bar
     * of whichever of those two dialogs opened last. PBloading belongs to the claim confirmation
     * dialog and PBspin to the outlet picker.
     */
    ProgressBar PBload, PBloading, PBspin;
    /**
     * tvload and the three total views belong to the withdrawal dialog; tvmemuat belongs to the
     * history dialog. Requests started from a dialog update these fields, so they must be assigned
     * before that dialog's first request.
     */
    TextView tvmemuat, tvload, tvtotal, tvmdr, tvtotalpenarikan;

    private Uri uriContact;
    /**
     * Registered in onCreate because androidx requires registerForActivityResult to be called
     * before the activity is started.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Message codes for the single main-thread handler. The bank search and the password check
     * share the same 500 ms debounce delay.
     */
    private final int TRIGGER_SEARCH = 1;
    private final int TRIGGER_PASSWORD = 2;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Whether the password text is currently shown in plain text. popup_edit resets it, and the
     * eye icon toggles it.
     */
    boolean show = false;

    /**
     * Debounces typing. Each text change removes pending messages of its kind and posts a new one
     * 500 ms later, so handleMessage runs only once typing pauses. For example, three characters
     * typed within 500 ms lead to a single check 500 ms after the third one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TRIGGER_SEARCH) {
                // Filters the bank adapter by the current search text. adapterBank is replaced
                // each time the bank picker opens, so this always filters the open picker.
                adapterBank.getFilter().filter(etinput.getText().toString());
            } else if (msg.what == TRIGGER_PASSWORD){
                // Compares the typed text with the password stored in the login session, with no
                // network call. On a mismatch the dialog stays open with an error, and every later
                // pause in typing checks again.
                if (etpassword.getText().toString().equals(loginDetail.get("password"))){
                    dialog.cancel();
                    toEdit();
                } else {
                    etpassword.setError("Password anda salah");
                    etpassword.requestFocus();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        // bind must follow setContentView, because it looks the bound ids up in the layout just
        // inflated.
        ButterKnife.bind(this);

        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth= loginDetail.get("token");

        sessionTrans = new SessionTrans(getApplicationContext());
        transaksiDetail = sessionTrans.getTransaksiDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        outletDetail = sessionOutlet.getOutletDetail();

        // OWNER takes the store id from the outlet session; any other role takes it from the login
        // session.
        if (loginDetail.get("role").equals("OWNER")){
            storeId = outletDetail.get("id");
        } else {
            storeId = loginDetail.get("storeId");
        }

        // Handles the contact pick. A cancelled pick returns a code other than RESULT_OK and
        // changes nothing. Otherwise the returned uri is queried, its first row is read, and the
        // phone NUMBER column is taken; getColumnIndexOrThrow throws if that column is absent. The
        // number passes through getPhone before it is shown.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                uriContact = data.getData();
                Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = cursor.getString(columnIndex);
                cursor.close();
                etnohp.setText(getPhone(phoneNumber));
            }
        });

        // Listeners are attached before loading, so the buttons work even when the profile request
        // fails or there is no connection.
        set_click();
        get_data();

        // Scales the header image from double size down to normal around its center over 2000 ms.
        Animation animScale = new ScaleAnimation(2.0f, 1.0f, 2.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(2000);
        ivtop.setAnimation(animScale);

        // Tied to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Loads the profile and fills both the summary texts and the edit fields, then lays out by
     * role. Every successful load ends in set_data(false), which locks the fields. That is why
     * this method is also how the screen leaves edit mode after a save or a tap on LLprofil.
     */
    public void get_data(){
        LLloading.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();

        // Without a connection the loader is hidden and an alert is shown. No request is queued,
        // and the screen keeps whatever it showed before.
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            JsonObjectRequest getLoginReq = new JsonObjectRequest(Request.Method.GET,API.getProfil, null,
                    response -> {
                        try {
                            LLloading.setVisibility(View.GONE);
                            Log.e("response", response.toString());
                            // The code is compared as a string. getString converts a numeric 200
                            // in the JSON to "200" as well, so both forms count as success.
                            if (!response.getString("code").equals("200")) {
                                res500(Profil.this, response);
                            } else {
                                // Non-owners see the validity texts taken from the login session
                                // and have no bank rows. Owners see the bank rows instead.
                                if (!loginDetail.get("role").equals("OWNER")){
                                    tvjaktif.setVisibility(View.VISIBLE);
                                    tvvalid.setVisibility(View.VISIBLE);
                                    tvvalid.setText(loginDetail.get("msgValid"));
                                    LLbank.setVisibility(View.GONE);
                                    LLnorek.setVisibility(View.GONE);
                                    LLnamarek.setVisibility(View.GONE);
                                } else {
                                    tvjaktif.setVisibility(View.GONE);
                                    tvvalid.setVisibility(View.GONE);
                                    LLbank.setVisibility(View.VISIBLE);
                                    LLnorek.setVisibility(View.VISIBLE);
                                    LLnamarek.setVisibility(View.VISIBLE);
                                }

                                tvname.setText(response.getJSONObject("result").getString("fullname"));
                                etnama.setText(response.getJSONObject("result").getString("fullname"));
                                // org.json's getString returns the literal text "null" for a JSON
                                // null, which is why these checks compare against "null". A
                                // missing phone shows "-" in the summary and leaves the edit field
                                // empty.
                                if (response.getJSONObject("result").getString("whatsapp").equals("null")){
                                    tvphone.setText("-");
                                    etnohp.setText("");
                                } else {
                                    tvphone.setText(response.getJSONObject("result").getString("whatsapp"));
                                    etnohp.setText(response.getJSONObject("result").getString("whatsapp"));
                                }
                                tvemail.setText(response.getJSONObject("result").getString("email"));
                                etemail.setText(response.getJSONObject("result").getString("email"));

                                // Bank fields are read only when the result has no "role" key.
                                // Otherwise bankCode and the three bank fields keep their earlier
                                // values.
                                if (!response.getJSONObject("result").has("role")){
                                    // A null code becomes "", so the save and withdraw checks
                                    // treat it as no bank chosen.
                                    if (!response.getJSONObject("result").getString("bankCode").equals("null")){
                                        bankCode= response.getJSONObject("result").getString("bankCode");
                                    } else {
                                        bankCode = "";
                                    }
                                    if (!response.getJSONObject("result").getString("bankName").equals("null")){
                                        etbank.setText(response.getJSONObject("result").getString("bankName"));
                                    } else {
                                        etbank.setText("");
                                    }
                                    if (!response.getJSONObject("result").getString("bankAccountNumber").equals("null")){
                                        etnorek.setText(response.getJSONObject("result").getString("bankAccountNumber"));
                                    } else {
                                        etnorek.setText("");
                                    }
                                    if (!response.getJSONObject("result").getString("bankAccountName").equals("null")){
                                        etnamarek.setText(response.getJSONObject("result").getString("bankAccountName"));
                                    } else {
                                        etnamarek.setText("");
                                    }
                                }

                                set_data(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // Volley leaves networkResponse null when no HTTP response arrived, and
                        // that value is passed on to resError as it is.
                        LLloading.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same headers are built in every request: JSON accept plus the session
                    // token as a bearer credential.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            // Each request sets the same retry policy: an initial timeout argument of 0 with
            // Volley's default retry count and backoff multiplier.
            getLoginReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(getLoginReq);
        }
    }

    /**
     * Puts the screen into view mode. The argument enables or disables the six edit fields, and in
     * this class it is only ever passed false. Before that it decides whether the transaction icon
     * ivtrans is shown, based on the session flag "ada".
     */
    private void set_data(boolean b) {
        try {
            // A missing flag throws NullPointerException, which is caught below and treated like
            // an empty one. Empty or "null" writes "ada" and shows the icon, "ada" shows it, and
            // any other value hides it, for example the "tidak" written by toTransaksi.
            if (transaksiDetail.get("ada").equals("") || transaksiDetail.get("ada").equals(null) || transaksiDetail.get("ada").equals("null")) {
                sessionTrans.createTransaksiSession("ada");
                ivtrans.setVisibility(View.VISIBLE);
            } else if(transaksiDetail.get("ada").equals("ada")){
                ivtrans.setVisibility(View.VISIBLE);
            } else {
                ivtrans.setVisibility(View.GONE);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
            sessionTrans.createTransaksiSession("ada");
            ivtrans.setVisibility(View.VISIBLE);
        }

        etnama.setEnabled(b);
        etnohp.setEnabled(b);
        etemail.setEnabled(b);
        etbank.setEnabled(b);
        etnorek.setEnabled(b);
        etnamarek.setEnabled(b);

        // In view mode OWNER gets the withdraw button and other roles get the spacer in its place.
        if (loginDetail.get("role").equals("OWNER")) {
            btnpenarikan.setVisibility(View.VISIBLE);
            vbutton.setVisibility(View.GONE);
        } else {
            btnpenarikan.setVisibility(View.GONE);
            vbutton.setVisibility(View.VISIBLE);
        }

        // View-mode layout: email row shown, contact and bank pickers hidden, edit icon shown,
        // save hidden. toEdit sets the opposite of each.
        LLemail.setVisibility(View.VISIBLE);
        ivkontak.setVisibility(View.GONE);
        ivbank.setVisibility(View.GONE);
        ivedit.setVisibility(View.VISIBLE);
        ivsave.setVisibility(View.GONE);
    }

    /**
     * Attaches every listener once, from onCreate.
     */
    public void set_click(){
        // Editing always goes through the password prompt. The fields unlock only when the handler
        // finds a match.
        ivedit.setOnClickListener(view -> popup_edit());

        etbank.setOnClickListener(view -> popup_bank());
        ivbank.setOnClickListener(view -> popup_bank());

        // Copies the fields into the instance values that putProfil sends, then validates them in
        // order and stops at the first failure. Only after all checks pass does it test the
        // connection and send. The loader shown here is hidden in putProfil's callbacks.
        ivsave.setOnClickListener(view -> {
            fullname = etnama.getText().toString();
            whatsapp = getPhone(etnohp.getText().toString());
            bankName = etbank.getText().toString();
            bankAccountNumber = etnorek.getText().toString();
            bankAccountName = etnamarek.getText().toString();

            if (TextUtils.isEmpty(fullname)) {
                etnama.setError("Tidak boleh kosong");
                etnama.requestFocus();
            } else if (TextUtils.isEmpty(whatsapp)) {
                etnohp.setError("Tidak boleh kosong");
                etnohp.requestFocus();
            } else if (!whatsapp.matches("^[+]?[0-9]{10,13}$")) {
                etnohp.setError("Lengkapi no. handphone anda");
                etnohp.requestFocus();
            } else if (loginDetail.get("role").equals("OWNER") && TextUtils.isEmpty(bankCode)) {
                new AlertDialog.Builder(this,R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Silahkan pilih bank.")
                        .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                        .show();
            } else if (loginDetail.get("role").equals("OWNER") && TextUtils.isEmpty(bankAccountNumber)) {
                etnorek.setError("Tidak boleh kosong");
                etnorek.requestFocus();
            } else if (loginDetail.get("role").equals("OWNER") && TextUtils.isEmpty(bankAccountName)) {
                etnamarek.setError("Tidak boleh kosong");
                etnamarek.requestFocus();
            } else {
                LLloading.setVisibility(View.VISIBLE);
                connection = new connectionDetector(getApplicationContext());
                isInternetPresent = connection.isConnectingToInternet();

                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                            .show();
                } else {
                    putProfil();
                }
            }
        });

        // Without READ_CONTACTS only the permission request (code 4) is made on this tap. The
        // picker opens on a later tap once permission is granted. Picking with the phone content
        // type returns a uri to a phone row, which the launcher callback reads for NUMBER.
        ivkontak.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 4);
            } else {
                Uri contactUri = Uri.parse("content://contacts");
                Intent contactIntent = new Intent(Intent.ACTION_PICK, contactUri);
                contactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                activityResultLauncher.launch(contactIntent);
            }
        });

        // Returns to the previous screen with no transition animation.
        LLberanda.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });

        // Non-owners go straight to the Bluetooth check. Owners must first have a non-empty outlet
        // id in the outlet session. A missing key throws NullPointerException, which is caught and
        // shows the same alert as an empty one.
        LLtransaksi.setOnClickListener(view -> {
            if (!loginDetail.get("role").equals("OWNER")){
                checkToTransaksi();
            } else {
                try {
                    if (outletDetail.get("id").equals("") || outletDetail.get("id").equals(null) || outletDetail.get("id").equals("null")) {
                        new AlertDialog.Builder(this,R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                                .show();
                    } else {
                        checkToTransaksi();
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                    new AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                            .show();
                }
            }
        });

        // Uses the same outlet gate as the transaction button but skips the Bluetooth check. It
        // finishes this activity before starting Pengeluaran, with animations off.
        LLout.setOnClickListener(v -> {
            if (!loginDetail.get("role").equals("OWNER")){
                finish();
                overridePendingTransition(0, 0);
                Intent i = new Intent(this, Pengeluaran.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            } else {
                try {
                    if (outletDetail.get("id").equals("") || outletDetail.get("id").equals(null) || outletDetail.get("id").equals("null")) {
                        new AlertDialog.Builder(this,R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                                .show();
                    } else {
                        finish();
                        overridePendingTransition(0, 0);
                        Intent i = new Intent(this, Pengeluaran.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                    new AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                            .show();
                }
            }
        });

        // Reloads the profile. It also leaves edit mode, because get_data ends in set_data(false).
        LLprofil.setOnClickListener(view -> get_data());

        // A withdrawal needs a bank code. Without one, OK on the alert switches to the edit layout
        // directly, with no password prompt, and focuses the account number field.
        btnpenarikan.setOnClickListener(view -> {
            if (TextUtils.isEmpty(bankCode)){
                new AlertDialog.Builder(this,R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Anda harus isi Data Bank dahulu!")
                        .setPositiveButton("OK", (dialogNotif, i) -> {
                            dialogNotif.cancel();

                            etnama.setEnabled(true);
                            etnohp.setEnabled(true);
                            etbank.setEnabled(true);
                            etnorek.setEnabled(true);
                            etnamarek.setEnabled(true);

                            btnpenarikan.setVisibility(View.GONE);
                            vbutton.setVisibility(View.GONE);
                            LLemail.setVisibility(View.GONE);
                            ivkontak.setVisibility(View.VISIBLE);
                            ivbank.setVisibility(View.VISIBLE);
                            ivedit.setVisibility(View.GONE);
                            ivsave.setVisibility(View.VISIBLE);

                            etnorek.requestFocus();
                        })
                        .show();
            } else {
                popup_withdraw();
            }
        });

        // Letters typed into the account-holder name are stored in upper case.
        etnamarek.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // Opens THome after the Bluetooth check. Unlike toTransaksi, it keeps this activity open.
        ibpesananx.setOnClickListener(v -> checkToTHome());
    }

    /**
     * Opens the password prompt before editing. dialog and etpassword are stored in fields so that
     * the handler can read the text and close the dialog when it matches. show is reset because
     * each dialog creates a new, masked field.
     */
    private void popup_edit() {
        dialog = new Dialog(Profil.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_profile);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        etpassword = dialog.findViewById(R.id.etpassword);
        ImageView ivtampil = dialog.findViewById(R.id.ivtampil);
        // the new field starts masked
        show = false;

        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit cancels the pending check and schedules a new one, so the comparison
                // runs once, 500 ms after the last keystroke.
                handler.removeMessages(TRIGGER_PASSWORD);
                handler.sendEmptyMessageDelayed(TRIGGER_PASSWORD, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });

        // Switches the field between masked and plain text. show records which state it is in, so
        // the next tap reverses it.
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
    }

    /**
     * On API 31 and later, each tap requests at most one missing permission, BLUETOOTH_CONNECT
     * (code 5) before BLUETOOTH_SCAN (code 8). It navigates only when both are granted. Older
     * versions navigate directly.
     */
    private void checkToTHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTHome();
            }
        } else {
            toTHome();
        }
    }

    private void toTHome() {
        Intent i = new Intent(this, THome.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    /**
     * Uses the same permission sequence as checkToTHome but ends in toTransaksi.
     */
    private void checkToTransaksi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTransaksi();
            }
        } else {
            toTransaksi();
        }
    }

    /**
     * Finishes this screen and writes "tidak" to the transaction session, which makes set_data
     * hide the icon on later loads. It also hides the icon now, then opens Transaksi without
     * animation.
     */
    private void toTransaksi() {
        finish();
        overridePendingTransition(0, 0);

        sessionTrans.createTransaksiSession("tidak");
        ivtrans.setVisibility(View.GONE);

        Intent i = new Intent(this, Transaksi.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    /**
     * Opens the bank picker. The adapter wraps the static listBank, and the etinput and PBload
     * fields are reassigned to this dialog's views before get_bank fills the list. Search text is
     * applied through the debounced handler.
     */
    private void popup_bank() {
        Dialog dialog = new Dialog(Profil.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        LinearLayout LLinput = dialog.findViewById(R.id.LLinput);
        etinput = dialog.findViewById(R.id.etinput);
        ImageView ivcari = dialog.findViewById(R.id.ivcari);
        ListView listitem = dialog.findViewById(R.id.listitem);
        PBload = dialog.findViewById(R.id.pbload);

        tvjudul.setText("Pilih Bank");
        LLinput.setVisibility(View.VISIBLE);
        etinput.setHint("Nama Bank");
        ivcari.setVisibility(View.GONE);

        adapterBank = new Custom_spinner_filter(Profil.this, listBank);
        listitem.setAdapter(adapterBank);
        // Picking a bank sets both bankCode and the visible name, then closes the picker. The save
        // check relies on bankCode.
        listitem.setOnItemClickListener((adapterView, view, i, l) -> {
            bankCode = listBank.get(i).getId();
            etbank.setText(listBank.get(i).getName());

            dialog.cancel();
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
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });

        get_bank();
    }

    /**
     * Enters edit mode. It unlocks the fields, shows the contact and bank pickers and the save
     * button, and hides the email row. Email is neither editable nor sent by putProfil.
     */
    private void toEdit() {
        etnama.setEnabled(true);
        etnohp.setEnabled(true);
        etbank.setEnabled(true);
        ivbank.setEnabled(true);
        etnorek.setEnabled(true);
        etnamarek.setEnabled(true);

        btnpenarikan.setVisibility(View.GONE);
        vbutton.setVisibility(View.GONE);
        LLemail.setVisibility(View.GONE);
        ivkontak.setVisibility(View.VISIBLE);
        ivbank.setVisibility(View.VISIBLE);
        ivedit.setVisibility(View.GONE);
        ivsave.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches banks with the query "?va=0". On "200" it clears the static list, refills it from
     * result.data as bank_code and bank_name pairs, and notifies the picker's adapter so the open
     * dialog shows them.
     */
    private void get_bank() {
        PBload.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            PBload.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.GET, API.getBank + "?va=0", null,
                    response -> {
                        try {
                            PBload.setVisibility(View.GONE);
                            Log.e("response",response.toString());
                            if (response.getString("code").equals("200")){
                                listBank.clear();
                                arrayBank = response.getJSONObject("result").getJSONArray("data");
                                for (int i = 0; i < arrayBank.length(); i++){
                                    JSONObject object = arrayBank.getJSONObject(i);
                                    listBank.add(new Object_spinner(object.getString("bank_code"), object.getString("bank_name")));
                                }
                                adapterBank.notifyDataSetChanged();
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(Profil.this).add(getRegisReq);
        }
    }

    /**
     * Sends the edited profile as a PUT. The body always has fullname and whatsapp, and OWNER adds
     * the four bank fields. A JSONException while building the body is only logged, and the
     * request is still sent with what was put so far.
     */
    private void putProfil() {
        JSONObject data = new JSONObject();

        try {
            data.put("fullname", fullname);
            data.put("whatsapp", whatsapp);
            if (loginDetail.get("role").equals("OWNER")){
                data.put("bankCode", bankCode);
                data.put("bankName", bankName);
                data.put("bankAccountNumber", bankAccountNumber);
                data.put("bankAccountName", bankAccountName);
            }

            Log.e("data", "" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.PUT,API.putProfil, data,
                response -> {
                    try {
                        LLloading.setVisibility(View.GONE);

                        Log.e("response", response.toString());
                        // The success alert cannot be cancelled, so the reload that returns the
                        // screen to view mode runs only when OK is tapped.
                        if (response.getString("code").equals("200")) {
                            new AlertDialog.Builder(this,R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, i) -> {
                                        dialog.cancel();
                                        get_data();
                                    })
                                    .show();
                        } else {
                            res500(Profil.this, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            LLloading.setVisibility(View.GONE);
            resError(Profil.this, error.networkResponse);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer "+ token_auth);
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(Profil.this).add(postRequest);
    }

    /**
     * Adds thousand separators as dots. With a default locale that groups with commas, "1500000"
     * becomes "1,500,000" and then "1.500.000".
     */
    public String titik(String text) {
        try {
            text = String.format("%,d",  Long.parseLong(text.toString()));
            text = text.replace(",", ".");
        } catch (NumberFormatException e) {
            // non-numeric text is returned unchanged
        }
        return text;
    }

    /**
     * Opens the full-screen withdrawal dialog and points the shared total, loader and list fields
     * at its views. It clears the outlet filter and starts at page 1 with scroll loading blocked
     * until the first page arrives. getTotalClaim then starts the chain that loads the totals and
     * the first claim page.
     */
    private void popup_withdraw() {
        Dialog dialog = new Dialog(Profil.this, R.style.AppThemeHijau);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_withdraw);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        storeIdC = "";
        claimPage = 1;
        stopLoadClaim = true;

        LinearLayout LLtop = dialog.findViewById(R.id.LLtop);
        ImageView ivback = dialog.findViewById(R.id.ivback);
        ImageView ivhistory = dialog.findViewById(R.id.ivhistory);
        etoutlet = dialog.findViewById(R.id.etoutlet);
        ImageView ivoutlet = dialog.findViewById(R.id.ivoutlet);
        tvtotal = dialog.findViewById(R.id.tvtotal);
        tvmdr = dialog.findViewById(R.id.tvmdr);
        tvtotalpenarikan = dialog.findViewById(R.id.tvtotalpenarikan);
        ListView listitem = dialog.findViewById(R.id.listitem);
        tvload = dialog.findViewById(R.id.tvmemuat);
        Button btntarik = dialog.findViewById(R.id.btntarik);
        PBload = dialog.findViewById(R.id.PBloading);
        LLkosong = dialog.findViewById(R.id.LLempty);

        Animation animScale = new ScaleAnimation(2.0f, 1.0f, 2.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(2000);
        LLtop.setAnimation(animScale);

        adapterClaim = new Custom_claim(Profil.this, listClaim);
        listitem.setAdapter(adapterClaim);
        listitem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row becomes visible. The stop flag is set
                // before the request, so further scroll events don't start duplicates. For
                // example, with 3 pages, page 1 clears the flag, scrolling down loads page 2 and
                // then page 3, and after page 3 the check 3 < 3 fails, so the flag stays set.
                if(firstVisibleItem + visibleItemCount >= totalItemCount && !stopLoadClaim) {
                    stopLoadClaim = true;
                    claimPage++;
                    getClaim("page="+claimPage);
                }
            }
        });

        getTotalClaim();

        ivback.setOnClickListener(view -> dialog.cancel());

        ivhistory.setOnClickListener(view -> popup_history_withdraw());

        etoutlet.setOnClickListener(view -> popup_outlet());
        ivoutlet.setOnClickListener(view -> popup_outlet());

        // The threshold is inclusive: a total of 10000 passes and 9999 shows the alert. A passing
        // total first asks the server for a preview, and postClaim opens the confirmation from the
        // preview's response.
        btntarik.setOnClickListener(view -> {
            if (totalTarik >= 10000){
                review = "!SUBMIT";
                postClaim();
            } else {
                new AlertDialog.Builder(this,R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("Total Penarikan kurang dari Rp. 10.000!")
                        .setPositiveButton("OK", (dialogNotif, i) -> dialogNotif.cancel())
                        .show();
            }
        });
    }

    /**
     * Opens the withdrawal history. No load is started here. historyPage 0 with the stop flag
     * cleared lets the scroll listener request page 1, because for an empty list firstVisibleItem
     * + visibleItemCount is 0, which equals totalItemCount 0. listHistory is not cleared here; the
     * page-1 response clears it.
     */
    private void popup_history_withdraw() {
        Dialog dialog = new Dialog(Profil.this, R.style.AppThemeHijau);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_get);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        RelativeLayout RLtitle = dialog.findViewById(R.id.RLtitle);
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        ListView listitem = dialog.findViewById(R.id.listitem);
        tvmemuat = dialog.findViewById(R.id.tvmemuat);
        LLempty = dialog.findViewById(R.id.LLempty);
        TextView tvjempty = dialog.findViewById(R.id.tvjempty);
        TextView tvdempty = dialog.findViewById(R.id.tvdempty);

        RLtitle.setBackgroundResource(R.color.colorHijau);
        ivback.setOnClickListener(view -> dialog.cancel());

        tvjudul.setText("Riwayat Penarikan");
        tvjempty.setText("Belum Ada Riwayat!");
        tvdempty.setText("Silahkan lakukan Penarikan untuk mengambil Saldo Anda.");

        historyPage = 0;
        stopLoadHistory = false;

        adapterHistory = new Custom_withdraw_history(Profil.this, listHistory);
        listitem.setAdapter(adapterHistory);
        listitem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The same paging rule as the claim list: set the stop flag, increment the page,
                // request. getWithdraw clears the flag again only while pages remain.
                if(firstVisibleItem + visibleItemCount >= totalItemCount && !stopLoadHistory) {
                    stopLoadHistory = true;
                    historyPage++;
                    getWithdraw("page="+historyPage);
                }
            }
        });
    }

    /**
     * Opens the outlet picker for the withdrawal filter. get_outlet fills listOutlet, with the
     * "all" entry first.
     */
    private void popup_outlet() {
        Dialog dialog = new Dialog(Profil.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        ListView listitem = dialog.findViewById(R.id.listitem);
        PBspin = dialog.findViewById(R.id.pbload);

        tvjudul.setText("Pilih Outlet");

        adapterOutlet = new Custom_spinner(Profil.this, listOutlet);
        listitem.setAdapter(adapterOutlet);
        listitem.setOnItemClickListener((adapterView, view, i, l) -> {
            // The entry with an empty id clears the filter, so later claim requests omit storeId.
            // Either choice resets to page 1 and reloads the totals, which chains into a page-1
            // getClaim that replaces the list.
            if (listOutlet.get(i).getId().equals("")){
                etoutlet.setText("");
                storeIdC = "";
            } else {
                etoutlet.setText(listOutlet.get(i).getName());
                storeIdC = listOutlet.get(i).getId();
            }
            claimPage = 1;
            stopLoadClaim = true;

            getTotalClaim();
            dialog.cancel();
        });

        get_outlet();
    }

    /**
     * Shows the preview amounts from the "!SUBMIT" response, each formatted by titik. The fees are
     * prefixed with a minus sign. Proceeding repeats postClaim in "SUBMIT" mode, using the same
     * outlet filter.
     */
    private void popup_claim(String total1, String mdr1, String admin1, String grandTotal) {
        dialogClaim = new Dialog(Profil.this);
        dialogClaim.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogClaim.setContentView(R.layout.popup_claim);
        dialogClaim.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogClaim.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogClaim.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogClaim.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialogClaim.show();

        TextView tvtotal = dialogClaim.findViewById(R.id.tvtotal);
        TextView tvmdr = dialogClaim.findViewById(R.id.tvmdr);
        TextView tvadmin = dialogClaim.findViewById(R.id.tvadmin);
        TextView tvtotalpenarikan = dialogClaim.findViewById(R.id.tvtotalpenarikan);
        Button btnbatal = dialogClaim.findViewById(R.id.btnbatal);
        Button btnproses = dialogClaim.findViewById(R.id.btnproses);
        PBloading = dialogClaim.findViewById(R.id.PBloading);

        tvtotal.setText("Rp. "+titik(total1));
        tvmdr.setText("-Rp. "+titik(mdr1));
        tvadmin.setText("-Rp. "+titik(admin1));
        tvtotalpenarikan.setText("Rp. "+titik(grandTotal));

        btnbatal.setOnClickListener(view -> dialogClaim.cancel());

        btnproses.setOnClickListener(view -> {
            review = "SUBMIT";
            postClaim();
        });
    }

    /**
     * Fetches one history page. page is a query fragment such as "page=2". A response that arrives
     * while historyPage is 1 replaces the list, and later pages append to it.
     */
    private void getWithdraw(String page) {
        tvmemuat.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            tvmemuat.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.GET, API.getWithdraw + "?"+page, null,
                    response -> {
                        try {
                            tvmemuat.setVisibility(View.GONE);
                            if (historyPage == 1){
                                listHistory.clear();
                            }
                            Log.e("response",response.toString());
                            if (response.getString("code").equals("200")){
                                arrayHistory = response.getJSONObject("result").getJSONArray("docs");
                                for (int i = 0; i < arrayHistory.length(); i++){
                                    JSONObject object = arrayHistory.getJSONObject(i);
                                    listHistory.add(new Object_withdraw_history(object.getString("id"), object.getString("amount"),
                                            object.getString("admin"), object.getString("grandTotal"),
                                            object.getString("bankName"), object.getString("bankAccountNumber"),
                                            object.getString("bankAccountName"), object.getString("status"),
                                            object.getString("noTrans"), object.getString("createdAt")));
                                }

                                // pages comes as a string and is parsed to an int, and
                                // Integer.parseInt throws on non-numeric text. With historyPage 2
                                // and pages "2", 2 < 2 is false, so loading stops.
                                if (historyPage < Integer.parseInt(response.getJSONObject("result").getString("pages"))){
                                    stopLoadHistory = false;
                                } else {
                                    stopLoadHistory = true;
                                }

                                if(listHistory.size() == 0){
                                    LLempty.setVisibility(View.VISIBLE);
                                } else {
                                    LLempty.setVisibility(View.GONE);
                                }

                                adapterHistory.notifyDataSetChanged();
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        tvmemuat.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(getRegisReq);
        }
    }

    /**
     * Loads the outlet list. Here result is the array itself, not an object with a data field. The
     * list is cleared and the "all" entry with an empty id is put back first, so positions in the
     * picker line up with listOutlet.
     */
    private void get_outlet() {
        PBspin.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            PBspin.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.GET, API.getOutlet, null,
                    response -> {
                        try {
                            PBspin.setVisibility(View.GONE);
                            Log.e("response",response.toString());
                            if (response.getString("code").equals("200")){
                                listOutlet.clear();
                                listOutlet.add(new Object_spinner("", "Semua Outlet"));
                                arrayOutlet = response.getJSONArray("result");
                                for (int i = 0; i < arrayOutlet.length(); i++){
                                    JSONObject object = arrayOutlet.getJSONObject(i);
                                    listOutlet.add(new Object_spinner(object.getString("id"), object.getString("name")));
                                }
                                adapterOutlet.notifyDataSetChanged();
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        PBspin.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(getRegisReq);
        }
    }

    /**
     * Fetches the withdrawable totals. storeId is the only parameter, so it starts the query with
     * "?". On "200" it fills the amount, fee and total views and stores the total for the 10000
     * check, then calls getClaim for claimPage. The getClaim callbacks hide tvload.
     */
    private void getTotalClaim() {
        tvload.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            tvload.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            String url;
            if (!storeIdC.equals("")){
                url = "?storeId=" + storeIdC;
            } else {
                url = "";
            }

            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.GET, API.getTotalClaim+url, null,
                    response -> {
                        try {
                            Log.e("response",response.toString());
                            if (response.getString("code").equals("200")){
                                tvtotal.setText("Rp. "+titik(response.getJSONObject("result").getString("amount")));
                                tvmdr.setText("-Rp. "+titik(response.getJSONObject("result").getString("mdr")));
                                tvtotalpenarikan.setText("Rp. "+titik(response.getJSONObject("result").getString("total")));
                                totalTarik = response.getJSONObject("result").getInt("total");

                                getClaim("page="+claimPage);
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        tvload.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(getRegisReq);
        }
    }

    /**
     * Fetches one claim page. The page fragment already opens the query, so the outlet filter is
     * appended with "&": page 2 with outlet S1 requests getClaim + "?page=2&storeId=S1".
     */
    private void getClaim(String page) {
        tvload.setVisibility(View.VISIBLE);
        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            tvload.setVisibility(View.GONE);
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            String url;
            if (!storeIdC.equals("")){
                url = "&storeId=" + storeIdC;
            } else {
                url = "";
            }

            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.GET, API.getClaim + "?"+page+url, null,
                    response -> {
                        try {
                            tvload.setVisibility(View.GONE);
                            if (claimPage == 1){
                                listClaim.clear();
                            }
                            Log.e("response",response.toString());
                            if (response.getString("code").equals("200")){
                                arrayClaim = response.getJSONObject("result").getJSONArray("docs");
                                for (int i = 0; i < arrayClaim.length(); i++){
                                    JSONObject object = arrayClaim.getJSONObject(i);
                                    listClaim.add(new Object_claim(object.getString("id"), object.getString("reference"),
                                            object.getString("amount"), object.getString("createdAt"),
                                            object.getString("disburse")));
                                }

                                // Scroll loading resumes only while claimPage is below the
                                // server's page count. Reaching the last page leaves stopLoadClaim
                                // set.
                                if (claimPage < Integer.parseInt(response.getJSONObject("result").getString("pages"))){
                                    stopLoadClaim = false;
                                } else {
                                    stopLoadClaim = true;
                                }

                                if(listClaim.size() == 0){
                                    LLkosong.setVisibility(View.VISIBLE);
                                } else {
                                    LLkosong.setVisibility(View.GONE);
                                }

                                adapterClaim.notifyDataSetChanged();
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        tvload.setVisibility(View.GONE);
                        resError(Profil.this, error.networkResponse);
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(this).add(getRegisReq);
        }
    }

    /**
     * Posts a withdrawal claim in the mode chosen by review. "!SUBMIT" uses PBload, the withdrawal
     * dialog's loader, and asks for a preview. "SUBMIT" uses PBloading, the confirmation dialog's
     * loader, and confirms. The same branch picks which loader to hide on every exit path.
     */
    private void postClaim() {
        if (review.equals("!SUBMIT")){
            PBload.setVisibility(View.VISIBLE);
        } else {
            PBloading.setVisibility(View.VISIBLE);
        }

        connection = new connectionDetector(getApplicationContext());
        isInternetPresent = connection.isConnectingToInternet();
        if (!isInternetPresent) {
            if (review.equals("!SUBMIT")){
                PBload.setVisibility(View.GONE);
            } else {
                PBloading.setVisibility(View.GONE);
            }
            new AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, i) -> dialog.cancel())
                    .show();
        } else {
            JSONObject data = new JSONObject();

            try {
                // storeId is sent only when an outlet is chosen, and review is always sent. A
                // JSONException while building the body is only logged.
                if (!storeIdC.equals("")){
                    data.put("storeId", storeIdC);
                }
                data.put("review", review);

                Log.e("data", "" + data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getRegisReq = new JsonObjectRequest(Request.Method.POST,API.postClaim, data,
                    response -> {
                        try {
                            if (review.equals("!SUBMIT")){
                                PBload.setVisibility(View.GONE);
                            } else {
                                PBloading.setVisibility(View.GONE);
                            }

                            Log.e("response", response.toString());
                            if (response.getString("code").equals("200")) {
                                // A preview opens the confirmation with the result's amount, mdr,
                                // admin and total. A confirmed submit shows a non-cancellable
                                // alert. Its OK closes the confirmation, checks the connection
                                // again, reloads the totals and opens the withdrawal history.
                                if (review.equals("!SUBMIT")){
                                    popup_claim(response.getJSONObject("result").getString("amount"), response.getJSONObject("result").getString("mdr"),
                                            response.getJSONObject("result").getString("admin"), response.getJSONObject("result").getString("total"));
                                } else {
                                    new AlertDialog.Builder(this,R.style.AppTheme2)
                                            .setTitle("Berhasil")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", (dialog, i) -> {
                                                dialog.cancel();
                                                dialogClaim.dismiss();

                                                connection = new connectionDetector(getApplicationContext());
                                                isInternetPresent = connection.isConnectingToInternet();
                                                if (!isInternetPresent) {
                                                    new AlertDialog.Builder(this,R.style.AppTheme2)
                                                            .setTitle("Tidak Ada Koneksi")
                                                            .setMessage("harap periksa koneksi anda")
                                                            .setPositiveButton("OK", (dialogNotif, i1) -> dialogNotif.cancel())
                                                            .show();
                                                } else {
                                                    getTotalClaim();
                                                    popup_history_withdraw();
                                                }
                                            })
                                            .show();
                                }
                            } else {
                                res500(Profil.this, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                if (review.equals("!SUBMIT")){
                    PBload.setVisibility(View.GONE);
                } else {
                    PBloading.setVisibility(View.GONE);
                }
                resError(Profil.this, error.networkResponse);
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+ token_auth);
                    return headers;
                }
            };
            getRegisReq.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AllFunction.getRequestQueue(Profil.this).add(getRegisReq);
        }
    }

    /**
     * Enabled from the start. Back finishes this activity with the transition animation turned
     * off, the same as the home tab.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };
}
