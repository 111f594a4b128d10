/*
 * Lists, adds and deletes the employees of one outlet. onCreate reads the outlet's storeId from
 * the intent and the token from the login session, registers the contact picker, wires the clicks
 * and calls get_data. get_data fetches every employee, keeps only those of this outlet in
 * listItems, and set_data binds them to the list. Adding (popup_add_karyawan, then
 * postAddEmployee) and deleting (klik, then postDeleteEmployee) each call get_data again once the
 * user confirms the success alert. All three requests send the same Bearer header and treat only a
 * body "code" of "200" as success.
 */
package id.bravarex.application.matiklaundry.OUTLET;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.OUTLET.METHOD.Custom_karyawan;
import id.bravarex.application.matiklaundry.OUTLET.METHOD.Object_karyawan;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views bound by ButterKnife, the session token, the outlet id, the employee list, and
 * the add popup's views, which network and picker callbacks reach back into.
 */
public class OUTLETKaryawan extends AppCompatActivity {

    //Internet Detector
    static connectionDetector cd;
    /**
     * Both connectivity fields are static, so every instance of this activity shares them; each
     * check in this class overwrites them right before reading.
     */
    static boolean isInternetPresent;

    // butterknife
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.tvjudul)
    TextView tvjudul;
    @BindView(R.id.ivadd)
    Button ivadd;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    @BindView(R.id.listitem)
    ListView listitem;

    // Session Manager Class
    SessionLogin sessionLogin;
    SessionAll sessionAll;

    // auth token
    String token_auth = "";
    /**
     * Read once in onCreate; token_auth is copied from its "token" key and every getHeaders below
     * sends that copy, so a token changed later in the session is not picked up.
     */
    HashMap<String, String> loginDetail;

    /**
     * Comes from the "storeId" intent extra; get_data filters results by it and postAddEmployee
     * sends it as the new employee's outlet.
     */
    String storeId;

    // adapter listItems
    Custom_karyawan adapterItems;

    /**
     * Raw "result" array of the last successful load, replaced on each reload.
     */
    JSONArray arrayItems = null;
    /**
     * Employees of this outlet in server order; get_data clears and refills it, set_data wraps it
     * in a new adapter, and klik indexes into it, so list positions match indexes here.
     */
    ArrayList<Object_karyawan> listItems = new ArrayList<Object_karyawan>();

    /**
     * true while the password field shows plain text; show2 does the same for the repeat field.
     */
    boolean show = false;
    boolean show2 = false;

    /**
     * Spinner inside the current add popup, kept as a field so postAddEmployee's callbacks can
     * hide it.
     */
    LinearLayout LLloadingpopup;
    /**
     * The most recent add popup; the add success handler dismisses whichever popup this points to.
     */
    Dialog dialog;
    /**
     * A field, unlike the popup's other inputs, because the picker callback registered in onCreate
     * writes the chosen number into it; it stays null until the popup is first opened.
     */
    EditText ettlp;
    private Uri uriContact;
    ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before get_data runs, since the response filter compares against it.
        storeId = getIntent().getExtras().getString("storeId");
        setContentView(R.layout.activity_outletkaryawan);
        // Binding must follow setContentView, and set_click below needs the bound views.
        ButterKnife.bind(this);

        // Session manager
        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth = loginDetail.get("token");

        sessionAll = new SessionAll(getApplicationContext());

        // The Activity Result API needs registration before the activity is started, hence here
        // rather than on click. Only RESULT_OK is handled, so a cancelled pick leaves the phone
        // field unchanged.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent i = result.getData();
                uriContact = i.getData();
                Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                cursor.moveToFirst();
                // The picker intent is typed to phone entries, so the returned row is expected to
                // carry the NUMBER column; getColumnIndexOrThrow throws if it does not.
                String tlp = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cursor.close();
                // The number goes through AllFunction.getPhone, the same function the save button
                // applies before validating.
                ettlp.setText(AllFunction.getPhone(tlp));
            }
        });

        set_click();
        get_data();

        // onBackPressedCallback is a field initializer, so it already exists when onCreate runs
        // and registers it.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Shows the main spinner, checks connectivity, then GETs API.getEmployee. Runs on create and
     * again after each confirmed add or delete.
     */
    public void get_data() {
        LLloading.setVisibility(View.VISIBLE);

        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Offline: the spinner is hidden and the current list stays as it is.
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                    .show();
        } else {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    API.getEmployee, null, response -> {
                try {
                    LLloading.setVisibility(View.GONE);
                    Log.e("response", response.toString());
                    // Success is read from the "code" string in the JSON body, not the HTTP
                    // status; any other value goes to AllFunction.res500 and leaves listItems and
                    // the adapter untouched.
                    if (!response.getString("code").equals("200")) {
                        AllFunction.res500(OUTLETKaryawan.this, response);
                    } else {
                        // Cleared before refilling so a reload does not append duplicates.
                        listItems.clear();
                        arrayItems = response.getJSONArray("result");
                        for (int i = 0; i < arrayItems.length(); i++) {
                            JSONObject objectItems = arrayItems.getJSONObject(i);
                            // The request has no body, so every employee comes back and only rows
                            // whose "storeId" string equals this outlet's are kept; for example, 5
                            // results with 2 matching give a list of 2. A row missing any read key
                            // throws JSONException, which ends the loop and skips set_data for
                            // that response.
                            if (objectItems.getString("storeId").equals(storeId)) {
                                listItems.add(new Object_karyawan(
                                        objectItems.getString("id"),
                                        objectItems.getString("role"),
                                        objectItems.getString("isActive"),
                                        objectItems.getJSONObject("store").getString("name"),
                                        objectItems.getString("email"),
                                        objectItems.getString("fullname")
                                ));
                            }
                        }
                        set_data();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                LLloading.setVisibility(View.GONE);
                // networkResponse is null when no HTTP response arrived, such as on a timeout, and
                // is passed on as is.
                AllFunction.resError(OUTLETKaryawan.this, error.networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer " + token_auth);
                    return headers;
                }
            };
            // Initial timeout of 0 ms with Volley's default retry count and backoff multiplier;
            // all three requests here use the same policy.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request.
            RequestQueue requestQueue = AllFunction.getRequestQueue(this);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Runs after each successful load: sets the title, shows the empty view when nothing matched,
     * and builds a fresh adapter over listItems, so an empty list still gets an adapter.
     */
    private void set_data() {
        tvjudul.setText("Karyawan Outlet");
        if (listItems.size() == 0) {
            LLempty.setVisibility(View.VISIBLE);
        } else {
            LLempty.setVisibility(View.GONE);
        }
        adapterItems = new Custom_karyawan(this, listItems);
        listitem.setAdapter(adapterItems);

        // Onboarding step: shown only while the session's "guide" value is "add karyawan".
        // cancelable(false) means it is left only by tapping the target, and that tap stores
        // "pilih outlet", so later reloads skip it. The listener does not itself open the add
        // popup.
        if (sessionAll.getString("guide").equals("add karyawan")) {
            // Guide
            TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.ivadd), "Tambah Karyawan", "Klik di sini untuk tambah Karyawan Anda.")
                    .outerCircleColor(R.color.colorBiru).targetCircleColor(R.color.colorPutih).textColor(R.color.colorPutih).dimColor(R.color.colorHitam)
                    .tintTarget(false).cancelable(false).targetRadius(60), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    sessionAll.addString("guide", "pilih outlet");
                }
            });
        }

    }

    public void set_click() {
        ivback.setOnClickListener(view -> {
            finish();
            // Passing 0, 0 right after finish suppresses the exit animation; the back callback
            // below does the same.
            overridePendingTransition(0, 0);
        });

        ivadd.setOnClickListener(v -> {
            popup_add_karyawan();
        });
    }

    /**
     * Builds a full-screen dialog from popup_add, makes its name, phone, email and two password
     * groups visible, sets the phone label in code, and wires the contact picker, the password
     * toggles and the save button.
     */
    private void popup_add_karyawan() {
        dialog = new Dialog(OUTLETKaryawan.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        // A transparent background with MATCH_PARENT lets the layout fill the screen, and
        // ADJUST_PAN pans the window so the focused field stays above the keyboard.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        // These locals shadow the activity fields of the same names; inside this method they refer
        // to the popup's own views.
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        //fullname
        TextView tvfullname = dialog.findViewById(R.id.tvfullname);
        EditText etfullname = dialog.findViewById(R.id.etfullname);
        //tlp
        TextView tvtlp = dialog.findViewById(R.id.tvtlp);
        ettlp = dialog.findViewById(R.id.ettlp);
        ImageView ivkontak = dialog.findViewById(R.id.ivkontak);
        //email
        TextView tvemail = dialog.findViewById(R.id.tvemail);
        EditText etemail = dialog.findViewById(R.id.etemail);

        //password
        TextView tvpassword = dialog.findViewById(R.id.tvpassword);
        LinearLayout LLpassword = dialog.findViewById(R.id.LLpassword);
        EditText etpassword = dialog.findViewById(R.id.etpassword);
        ImageView ivtampil = dialog.findViewById(R.id.ivtampil);
        //ulangi password
        TextView tvulangi = dialog.findViewById(R.id.tvulangi);
        LinearLayout LLulangi = dialog.findViewById(R.id.LLulangi);
        EditText etulangi = dialog.findViewById(R.id.etulangi);
        ImageView ivtampil2 = dialog.findViewById(R.id.ivtampil2);

        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);

        // Assigned to the field so postAddEmployee's callbacks can reach it.
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);

        tvfullname.setVisibility(View.VISIBLE);
        etfullname.setVisibility(View.VISIBLE);
        tvtlp.setVisibility(View.VISIBLE);
        ettlp.setVisibility(View.VISIBLE);
        ivkontak.setVisibility(View.VISIBLE);
        tvemail.setVisibility(View.VISIBLE);
        etemail.setVisibility(View.VISIBLE);
        tvpassword.setVisibility(View.VISIBLE);
        LLpassword.setVisibility(View.VISIBLE);
        tvulangi.setVisibility(View.VISIBLE);
        LLulangi.setVisibility(View.VISIBLE);

        tvtlp.setText("No. Handphone");
        ettlp.setHint("No. Handphone");

        ivback.setOnClickListener(v -> dialog.cancel());

        ivkontak.setOnClickListener(v -> {
            // Without READ_CONTACTS this tap only requests it, with request code 4, and opens
            // nothing; the picker opens on a later tap once permission is granted.
            int permissionCheck = ContextCompat.checkSelfPermission(OUTLETKaryawan.this,
                    Manifest.permission.READ_CONTACTS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(OUTLETKaryawan.this, new String[]{Manifest.permission.READ_CONTACTS}, 4);
            } else {
                Uri uri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Restricting the pick to phone entries is what gives the returned row a NUMBER
                // column for the callback in onCreate.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                activityResultLauncher.launch(intent);
            }
        });

        tvjudul.setText("Tambah Karyawan");
        // The new popup's fields start hidden, so the toggles start there too.
        show = false;
        show2 = false;
        // Flips between masked (PasswordTransformationMethod, ic_hide) and plain text
        // (HideReturnsTransformationMethod, ic_show).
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

        // Same toggle for the repeat field, tracked separately in show2.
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

        // Checks run in order and stop at the first failure, which sets an error on that field and
        // focuses it. The phone is normalized by getPhone once, and that same value is both
        // checked and sent.
        btnsimpan.setOnClickListener(v -> {
            String tlp = AllFunction.getPhone(ettlp.getText().toString());
            if (TextUtils.isEmpty(etfullname.getText().toString())) {
                etfullname.setError("Tidak boleh kosong");
                etfullname.requestFocus();
            } else if (TextUtils.isEmpty(tlp)) {
                ettlp.setError("Tidak boleh kosong");
                ettlp.requestFocus();
            } else if (!tlp.matches("^[+]?[0-9]{10,13}$")) {
                ettlp.setError("Lengkapi no. handphone anda");
                ettlp.requestFocus();
            } else if (TextUtils.isEmpty(etemail.getText().toString())) {
                etemail.setError("Tidak boleh kosong");
                etemail.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etemail.getText().toString()).matches()) {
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
            } else {
                // The spinner is shown before the connectivity check and hidden again if offline.
                LLloadingpopup.setVisibility(View.VISIBLE);

                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new AlertDialog.Builder(OUTLETKaryawan.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                            .show();
                } else {
                    // Name, email and password are sent as typed; only the phone is the normalized
                    // value.
                    postAddEmployee(etfullname.getText().toString(), etemail.getText().toString(), etpassword.getText().toString(), tlp);
                }
            }
        });
    }


    /**
     * POSTs the new employee to API.postAddEmployee, sending the phone under the "whatsapp" key
     * and the outlet's storeId from the intent.
     */
    private void postAddEmployee(String fullname, String email, String password, String phone) {

        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            params.put("email", email);
            params.put("password", password);
            params.put("fullname", fullname);
            params.put("whatsapp", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                API.postAddEmployee, params, response -> {
            try {
                // Hidden first, so the spinner is gone whatever the body says.
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(OUTLETKaryawan.this, response);
                } else {
                    // Non-cancelable, so OK is the only way out; it closes the alert, dismisses
                    // the popup held in dialog, and reloads the list.
                    new AlertDialog.Builder(OUTLETKaryawan.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog1, which) -> {
                                dialog1.cancel();
                                dialog.dismiss();
                                get_data();
                            })
                            .show();
                }
            } catch (JSONException e) {
                // A body without "code" is rethrown unchecked here, whereas the other handlers
                // only log it.
                throw new RuntimeException(e);
            }
        }, error -> {
            // The popup stays open on error, so the typed values remain for another attempt.
            LLloadingpopup.setVisibility(View.GONE);
            AllFunction.resError(OUTLETKaryawan.this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks for confirmation by the employee's name. posisi must be a valid index into listItems;
     * the id is read from listItems again when IYA is pressed. IYA shows the main spinner, checks
     * connectivity and calls postDeleteEmployee; TIDAK only closes the alert.
     */
    public void klik(int posisi) {
        new AlertDialog.Builder(OUTLETKaryawan.this, R.style.AppTheme2)
                .setTitle("HAPUS KARYAWAN")
                .setMessage("Anda ingin hapus " + listItems.get(posisi).getFullname() + "?")
                .setPositiveButton("IYA", (dialog2, which2) -> {
                    dialog2.cancel();
                    LLloading.setVisibility(View.VISIBLE);

                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        LLloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(OUTLETKaryawan.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog1, which) -> dialog1.cancel())
                                .show();
                    } else {
                        postDeleteEmployee(listItems.get(posisi).get_id());
                    }
                })
                .setNegativeButton("TIDAK", (dialog1, which) -> dialog1.cancel())
                .show();
    }

    /**
     * POSTs {"employeeId": _id} to API.postDeleteEmployee. On success a non-cancelable alert's OK
     * calls get_data, which shows the spinner again and rebuilds the list without the deleted row.
     */
    private void postDeleteEmployee(String _id) {

        JSONObject params = new JSONObject();
        try {
            params.put("employeeId", _id);
            Log.e("data", "" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                API.postDeleteEmployee, params, response -> {
            try {
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if (!response.getString("code").equals("200")) {
                    AllFunction.res500(OUTLETKaryawan.this, response);
                } else {
                    new AlertDialog.Builder(OUTLETKaryawan.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah dihapus")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog1, which) -> {
                                dialog1.cancel();
                                get_data();
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On failure the spinner is hidden and the list is left as it was.
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(OUTLETKaryawan.this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token_auth);
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AllFunction.getRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Created enabled, so it handles every back press while the activity is active. It finishes
     * without an exit animation, the same as the back icon.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };
}
