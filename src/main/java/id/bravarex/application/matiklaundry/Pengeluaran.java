/*
 * Screen for recording an expense: the user picks a type, enters an amount, date and note, and the
 * form is posted as JSON to the server with the logged-in user's bearer token. onCreate reads the
 * login, transaction and outlet sessions, fixes storeId from the role, then calls set_click to
 * wire every control, so the sessions must be loaded first. The type comes from popup_spinner and
 * the date from a picker normalised by parseDate2. The amount field regroups itself with thousands
 * separators, which the save handler strips again before validating and calling postPengeluaran.
 * Other controls close the screen or open the report, profile, Transaksi and THome screens, the
 * last two only once Bluetooth permissions are granted on Android 12 and up.
 */
package id.bravarex.application.matiklaundry;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.REPORT.REPORTHome;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionTrans;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pengeluaran extends AppCompatActivity {

    @BindView(R.id.LLtop)
    LinearLayout LLtop;
    @BindView(R.id.ivhistory)
    ImageView ivhistory;
    @BindView(R.id.etspinner)
    EditText etspinner;
    @BindView(R.id.ivspinner)
    ImageView ivspinner;
    @BindView(R.id.etjumlah)
    EditText etjumlah;
    @BindView(R.id.ettanggal)
    EditText ettanggal;
    @BindView(R.id.etketerangan)
    EditText etketerangan;
    @BindView(R.id.btnsimpan)
    Button btnsimpan;
    @BindView(R.id.LLberanda)
    LinearLayout LLberanda;
    @BindView(R.id.LLtransaksi)
    LinearLayout LLtransaksi;
    @BindView(R.id.ivtrans)
    ImageView ivtrans;
    @BindView(R.id.LLout)
    LinearLayout LLout;
    @BindView(R.id.LLprofil)
    LinearLayout LLprofil;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.ibpesananx)
    ImageButton ibpesananx;

    HashMap<String, String> transaksiDetail;
    SessionTrans sessionTrans;
    HashMap<String, String> loginDetail;
    SessionLogin sessionLogin;
    /**
     * outletDetail holds the outlet an OWNER selected; its "id" becomes storeId and gates the
     * transaction button.
     */
    HashMap<String, String> outletDetail;
    SessionOutlet sessionOutlet;
    Custom_spinner adapterSpinner;
    /**
     * Static, so the latest connectivity result is shared by every instance of this screen; it is
     * refreshed on each save tap that passes validation.
     */
    static boolean isInternetPresent;
    static connectionDetector cd;
    /**
     * type is set only by the spinner popup and stays null until a choice is made, which the save
     * handler rejects; date, desc and amount are copied from the fields at save time and read
     * later by postPengeluaran.
     */
    String token_auth="", type, date, desc, amount, storeId;
    /**
     * The date field's click listener reads this field when the click happens, so assigning it
     * later in set_click works as long as that runs before the first tap.
     */
    private DatePickerDialog.OnDateSetListener dateStart;
    /**
     * Overwritten in set_click with today's date before the picker can open; month_x is
     * zero-based, as Calendar and DatePickerDialog both use.
     */
    int year_x = 1997, month_x = 5, day_x = 16;
    /**
     * Reused for every popup; popup_spinner clears it before refilling so entries don't pile up
     * when the popup is reopened.
     */
    ArrayList<Object_spinner> listSpinner = new ArrayList<>();
    /**
     * Enabled from the start, so back finishes this screen with no exit animation.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.AppThemeKuning);
        setContentView(R.layout.activity_pengeluaran);
        // Binding must come before set_click and the animation, which dereference the bound views.
        ButterKnife.bind(this);
        sessionLogin = new SessionLogin(getApplicationContext());
        loginDetail = sessionLogin.getLoginDetail();
        token_auth = loginDetail.get("token");
        sessionTrans = new SessionTrans(getApplicationContext());
        transaksiDetail = sessionTrans.getTransaksiDetail();
        sessionOutlet = new SessionOutlet(getApplicationContext());
        outletDetail = sessionOutlet.getOutletDetail();

        // An OWNER records against the outlet chosen in SessionOutlet; every other role records
        // against the store in its login session.
        if(loginDetail.get("role").equals("OWNER")) {
            storeId = outletDetail.get("id");
        }else {
            storeId = loginDetail.get("storeId");
        }
        // Runs after the sessions and storeId are loaded, since the handlers it installs read
        // loginDetail and outletDetail.
        set_click();

        // Scales the top bar from twice its size down to normal around its centre over two
        // seconds.
        Animation slidedown = new ScaleAnimation(2.0f, 1f, 2.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        slidedown.setDuration(2000);
        LLtop.setAnimation(slidedown);
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    public void set_click(){
        // Passes "from" as "pengeluaran"; this screen is not finished, so back from the report
        // returns here.
        ivhistory.setOnClickListener(view -> {
            Intent intent = new Intent(Pengeluaran.this, REPORTHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("from", "pengeluaran");
            startActivity(intent);
        });

        LLberanda.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
        });
        LLtransaksi.setOnClickListener(v -> {
            // Non-owners go straight on. Owners need a selected outlet id: an empty or "null" id
            // shows the alert, and an absent id shows the same alert through the caught
            // NullPointerException.
            if(!loginDetail.get("role").equals("OWNER")) {
                checkToTransaksi();
            }else {
                try {
                    if (outletDetail.get("id").equals("") || outletDetail.get("id").equals(null) || outletDetail.get("id").equals("null")){
                        //alert harap pilih outlet dahulu
                        new AlertDialog.Builder(Pengeluaran.this, R.style.AppTheme2)
                                .setTitle("Upss.. Maaf")
                                .setMessage("Anda harus Pilih Outlet dahulu!")
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                    }else {
                        checkToTransaksi();
                    }
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    //alert harap pilih outlet dahulu
                    new AlertDialog.Builder(Pengeluaran.this, R.style.AppTheme2)
                            .setTitle("Upss.. Maaf")
                            .setMessage("Anda harus Pilih Outlet dahulu!")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                }
            }
        });

        LLout.setOnClickListener(view -> {
        });
        // This screen is finished before Profil starts, so back from Profil does not return here.
        LLprofil.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(Pengeluaran.this, Profil.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // The text field and the arrow icon both open the same type popup.
        etspinner.setOnClickListener(view -> {
            popup_spinner("tipe");
        });
        ivspinner.setOnClickListener(view -> {
            popup_spinner("tipe");
        });

        // Prefills the date field with today; Calendar.MONTH is zero-based, hence the +1 before
        // parseDate2.
        final Calendar c = Calendar.getInstance();
        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH);
        day_x = c.get(Calendar.DAY_OF_MONTH);
        ettanggal.setText(parseDate2(year_x+"-"+(month_x+1)+"-"+day_x));

        ettanggal.setOnClickListener(view -> {
            // Opens at year_x/month_x/day_x, which stay at today's date because the set listener
            // writes only the text field, so reopening the picker does not show the last choice.
            DatePickerDialog dialog = new DatePickerDialog(Pengeluaran.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateStart, year_x, month_x, day_x);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        // The picker's month is zero-based too; picking the third day of the first month builds
        // "yyyy-1-3", which parseDate2 pads to "yyyy-01-03".
        dateStart = (view, year, month, dayOfMonth) -> ettanggal.setText(parseDate2(year+"-"+(month+1)+"-"+dayOfMonth));

        btnsimpan.setOnClickListener(view -> {
            // All fields are read at tap time into the instance fields that postPengeluaran sends.
            date = ettanggal.getText().toString();
            desc = etketerangan.getText().toString();
            amount = etjumlah.getText().toString();
            // Removes the grouping separators the amount watcher inserts, whichever of comma or
            // dot the locale produced, e.g. "12,345" becomes "12345".
            amount = amount.replace(",", "");
            amount = amount.replace(".", "");

            // Checks run in the order type, amount, date, note, and only the first failure is
            // reported.
            if(TextUtils.isEmpty(type)){
                //alert harap pilih tipe
                new AlertDialog.Builder(Pengeluaran.this, R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("anda harus pilih tipe")
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
            }
            else if(TextUtils.isEmpty(amount) || amount.equals("0")) {
                etjumlah.setError("Tidak boleh kosong");
                etjumlah.requestFocus();
            }else if(TextUtils.isEmpty(date)){
                ettanggal.setError("Tidak boleh kosong");
                ettanggal.requestFocus();
            }else if(TextUtils.isEmpty(desc)){
                etketerangan.setError("Tidak boleh kosong");
                etketerangan.requestFocus();
            }else {
                // The loading overlay is shown before the connectivity check and hidden again on
                // every exit path: here when there is no network, or in the response or error
                // handler of postPengeluaran.
                LLloading.setVisibility(View.VISIBLE);
                //cek konek internet
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloading.setVisibility(View.GONE);
                    //alert harap periksa koneksi
                    new AlertDialog.Builder(Pengeluaran.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                } else {
                    //urus pengeluaran di sini
                    postPengeluaran();
                }
            }
        });

        // Regroups the amount as the user types, e.g. "12345" becomes "12,345", using the default
        // locale's separator.
        etjumlah.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Detached while setText runs, because setText would call afterTextChanged again
                // and recurse; reattached at the end even after a parse failure.
                etjumlah.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    // Only one separator kind is removed, with comma taking priority, matching
                    // whichever one the default locale inserted.
                    if (originalString.contains(",")) {
                        originalString = originalString.replace(",", "");
                    }else if (originalString.contains(".")) {
                        originalString = originalString.replace(".", "");
                    }
                    // Empty text, or a value beyond the long range, throws NumberFormatException
                    // and leaves the text as typed.
                    Long longval = Long.parseLong(originalString);
                    String formattedString = String.format("%,d", Long.parseLong(longval.toString()));
                    //setting text after format to EditText
                    etjumlah.setText(formattedString);
                    // The cursor is moved to the end because setText resets it and adding
                    // separators changes the length.
                    etjumlah.setSelection(etjumlah.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                etjumlah.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        ibpesananx.setOnClickListener(view -> checkToTHome());
    }

    /**
     * On Android 12 (API 31) and up, navigation needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
     * It asks for CONNECT first (request code 5) and for SCAN (code 8) on a later call, and it
     * navigates only when both are granted; a call that asks does not navigate. Below API 31 it
     * navigates directly.
     */
    private void checkToTHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Pengeluaran.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Pengeluaran.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ContextCompat.checkSelfPermission(Pengeluaran.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Pengeluaran.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTHome();
            }
        } else {
            toTHome();
        }
    }

    private void toTHome() {
        Intent intent = new Intent(Pengeluaran.this, THome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Same permission gate as checkToTHome, ending in toTransaksi instead.
     */
    private void checkToTransaksi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Pengeluaran.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Pengeluaran.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else if (ContextCompat.checkSelfPermission(Pengeluaran.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Pengeluaran.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 8);
            } else {
                toTransaksi();
            }
        } else {
            toTransaksi();
        }
    }

    /**
     * Finishes this screen, records "tidak" in the transaction session and hides ivtrans, then
     * opens Transaksi with no animation.
     */
    private void toTransaksi() {
        finish();
        overridePendingTransition(0, 0);
        sessionTrans.createTransaksiSession("tidak");
        ivtrans.setVisibility(View.GONE);
        Intent intent = new Intent(Pengeluaran.this, Transaksi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Builds an untitled list dialog with a transparent background. Only jenis "tipe" fills it;
     * any other value leaves the list empty. The dialog is shown first and the adapter is attached
     * right after, in the same call.
     */
    private void popup_spinner(String jenis) {
        final Dialog dialog = new Dialog(Pengeluaran.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvjudul = (TextView) dialog.findViewById(R.id.tvjudul);
        ListView listitem = (ListView) dialog.findViewById(R.id.listitem);

        if(jenis.equals("tipe")) {
            tvjudul.setText("Pilih Tipe Layanan");
            listSpinner.clear();
            // Non-owners choose from Operasional or Lainnya; owners also get Gaji and Sewa. Each
            // entry's id and name are the same string, and the id is what gets posted as type.
            if(!loginDetail.get("role").equals("OWNER")) {
                listSpinner.add(new Object_spinner("Operasional", "Operasional"));
                listSpinner.add(new Object_spinner("Lainnya", "Lainnya"));
            }else {
                listSpinner.add(new Object_spinner("Gaji", "Gaji"));
                listSpinner.add(new Object_spinner("Operasional", "Operasional"));
                listSpinner.add(new Object_spinner("Sewa", "Sewa"));
                listSpinner.add(new Object_spinner("Lainnya", "Lainnya"));
            }

            adapterSpinner = new Custom_spinner(Pengeluaran.this, listSpinner);
            listitem.setAdapter(adapterSpinner);
            // Picking an item stores its id in type, shows its name in etspinner, and closes the
            // dialog.
            listitem.setOnItemClickListener((adapterView, view, i, l) -> {
                type = listSpinner.get(i).getId();
                etspinner.setText(listSpinner.get(i).getName());
                dialog.dismiss();
            });

            adapterSpinner.notifyDataSetChanged();
        }
    }

    /**
     * Normalises a "yyyy-M-d" string to zero-padded "yyyy-MM-dd", e.g. month 3 and day 7 become
     * "03" and "07". Returns null if parsing fails, and setting that on the date field leaves it
     * empty.
     */
    public String parseDate2(String dateToParse) {
        String finalDate = null;
        SimpleDateFormat spf, spf2;
        spf = new SimpleDateFormat("yyyy-M-d");
        spf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date newDate = spf.parse(dateToParse);
            finalDate = spf2.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Sends storeId, type, date, desc and amount as a JSON body; amount goes as the digit string
     * left after separator removal, not as a number.
     */
    private void postPengeluaran() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("type", type);
            jsonObject.put("date", date);
            jsonObject.put("desc", desc);
            jsonObject.put("amount", amount);
            Log.e("data", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, API.postPengeluaran,
                jsonObject, response -> {
            try {
                // The overlay is hidden first so it disappears even if reading "code" throws.
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                String code = response.getString("code");
                if(code.equals("200")) {
                    new AlertDialog.Builder(Pengeluaran.this, R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                            }).show();
                }else {
                    AllFunction.res500(Pengeluaran.this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            // networkResponse can be null when no HTTP response arrived; AllFunction.resError
            // receives it as is.
            NetworkResponse networkResponse = error.networkResponse;
            AllFunction.resError(Pengeluaran.this, networkResponse);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer "+token_auth);
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously on the queue from AllFunction.getRequestQueue, and
        // Volley delivers the callbacks above on the main thread.
        RequestQueue requestQueue = AllFunction.getRequestQueue(Pengeluaran.this);
        requestQueue.add(jsonObjRequest);
    }
}
