/*
 * Runs the sign-up screen: it collects name, phone, email, password twice and an optional referral
 * code, checks them locally, then posts them as JSON to the register endpoint. onCreate binds the
 * views, registers a contact-picker result handler and wires every click listener through
 * set_click; the register button runs the checks, then a connectivity check, then postDaftar. A
 * successful reply shows a dialog whose OK stores a new-registration flag in the session and
 * closes the screen with RESULT_OK. The back button and the login link close it the same way,
 * without that flag.
 */
package id.bravarex.application.matiklaundry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;

import org.json.JSONException;
import org.json.JSONObject;

public class Daftar extends AppCompatActivity {
    @BindView(R.id.etnama)
    EditText etnama;
    @BindView(R.id.etnohp)
    EditText etnohp;
    @BindView(R.id.etemail)
    EditText etemail;
    @BindView(R.id.etpassword)
    EditText etpassword;
    @BindView(R.id.etulangi)
    EditText etulangi;
    @BindView(R.id.etrefferal_code)
    EditText etrefferal_code;
    @BindView(R.id.ivtampil)
    ImageView ivtampil;
    @BindView(R.id.ivtampil2)
    ImageView ivtampil2;
    @BindView(R.id.btndaftar)
    Button btndaftar;
    @BindView(R.id.tvmasuk)
    TextView tvmasuk;
    @BindView(R.id.ivkontak)
    ImageView ivkontak;
    /**
     * Holds the last contact picked, read back in the picker result handler.
     */
    private Uri uriContact;
    ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Track whether each password field is shown as plain text; each starts false, matching the
     * masked default.
     */
    boolean show = false;
    boolean show2 = false;
    SessionAll sessionAll;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    /**
     * Static, so they are shared by every instance of this screen; they are refreshed on each
     * register tap before use.
     */
    static boolean isInternetPresent;
    static connectionDetector cd;

    /**
     * Ends the screen with RESULT_OK and no transition, the same exit as the login link, so the
     * caller cannot tell these two apart from a cancelled sign-up.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since the bindings search the window's view tree.
        setContentView(R.layout.activity_daftar);
        ButterKnife.bind(this);

        sessionAll = new SessionAll(getApplicationContext());

        // Fills the phone field with the number picked from contacts
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                uriContact = intent.getData();
                Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                // Reads the first row of the returned contact and takes its phone number column,
                // then normalises it with the same helper the register button uses.
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cursor.close();
                etnohp.setText(AllFunction.getPhone(number));
            }
        });

        set_click();
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Attaches all click handlers; called once from onCreate after the views are bound.
     */
    public void set_click() {
        ivkontak.setOnClickListener(v -> {
            // Without contact permission the tap only requests it under request code 4; this
            // listener opens the picker only when permission is already held.
            if (ContextCompat.checkSelfPermission(Daftar.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(Daftar.this, new String[]{android.Manifest.permission.READ_CONTACTS}, 4);
            else {
                Uri contactUri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
                // Setting the phone content type makes the picker return a phone row, which is why
                // the handler can read the phone number column.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                activityResultLauncher.launch(intent);
            }
        });

        // Flips between masked and plain text: when shown is true the password is visible and the
        // icon is ic_show, when false it is masked with ic_hide.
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

        // Closes the screen exactly like the back callback.
        tvmasuk.setOnClickListener(v -> {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        });

        // The checks run in order and stop at the first failure, which gets an error message and
        // focus; the request is sent only when all of them pass.
        btndaftar.setOnClickListener(v -> {
            String no_hp = AllFunction.getPhone(etnohp.getText().toString());

            if (TextUtils.isEmpty(etnama.getText().toString())) {
                etnama.setError("Tidak boleh kosong");
                etnama.requestFocus();
            } else if (TextUtils.isEmpty(no_hp)) {
                etnohp.setError("Tidak boleh kosong");
                etnohp.requestFocus();
            } else if (!no_hp.matches("^[+]?[0-9]{10,13}$")) {
                etnohp.setError("Lengkapi no. handphone anda");
                etnohp.requestFocus();
            } else if (TextUtils.isEmpty(etemail.getText().toString())) {
                etemail.setError("Tidak boleh kosong");
                etemail.requestFocus();
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(etemail.getText().toString()).matches()) {
                etemail.setError("Lengkapi email anda");
                etemail.requestFocus();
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
            } else if (!TextUtils.isEmpty(etrefferal_code.getText().toString()) && !etrefferal_code.getText().toString().matches("M\\d{3}")) {
                etrefferal_code.setError("Kode Refferal tidak sesuai");
                etrefferal_code.requestFocus();
            } else {
                // The loading overlay is shown before the connectivity check and hidden again if
                // offline; when online it stays up until postDaftar's response or error handler
                // hides it.
                LLloading.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.cancel())
                            .show();
                } else {
                    postDaftar(etemail.getText().toString(), etpassword.getText().toString(), etnama.getText().toString(), no_hp, etrefferal_code.getText().toString());
                }
            }
        });
    }

    /**
     * Sends the sign-up fields as a JSON body and handles the reply on the main thread through
     * Volley's callbacks.
     */
    private void postDaftar(String email, String password, String fullname, String whatsapp, String refferal) {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            params.put("password", password);
            params.put("fullname", fullname);
            params.put("whatsapp", whatsapp);
            params.put("refferal_code", refferal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/auth/register", params,
                response -> {
                    try {
                        LLloading.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        // Success is judged by the code field read as a string equal to "200"; any
                        // other value goes to the shared non-success handler.
                        if (response.getString("code").equals("200")) {
                            // The dialog cannot be dismissed by tapping outside, so OK is the only
                            // way on from a successful sign-up.
                            new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("Anda berhasil daftar. Silakan cek email atau WhatsApp anda untuk aktivasi.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialogInterface, i) -> {
                                        dialogInterface.cancel();

                                        // Stored before finishing so whatever screen resumes next
                                        // can see that an account was just created.
                                        sessionAll.addBoolean("KEY_NEW_REGISTER", true);

                                        Intent returnIntent = new Intent();
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                        overridePendingTransition(0, 0);

                                    }).show();
                        } else {
                            AllFunction.res500(this, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // Hides the overlay first, then hands the raw network response to the shared error
            // handler.
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        });
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        dataRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue takes this request.
        RequestQueue queue = AllFunction.getRequestQueue(this);
        queue.add(dataRequest);
    }
}
