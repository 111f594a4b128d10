/*
 * Lists the laundry outlets from the outlet endpoint and lets the user add an outlet, edit one, or
 * replace an outlet's logo, each through a Volley request carrying a Bearer token. get_data
 * fetches the list, filters it by the login role and hands it to set_data, which binds the
 * adapter, refreshes the stored current-outlet session for an owner and may show the add-outlet
 * guide. popup_add_outlet opens a full-screen form whose save button calls postAddOutlet for a new
 * outlet or putOutlet for an existing one, and each success reloads the list through get_data. The
 * image cropper result serves two paths, told apart by the storeId field: empty means the form's
 * new-outlet photo, a value means an immediate logo upload through putOutletLogo. Row actions
 * arrive through klik, which indexes into listItems, so positions must match the list the adapter
 * was built from.
 */
package id.bravarex.application.matiklaundry.OUTLET;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.OUTLET.METHOD.Custom_outlet;
import id.bravarex.application.matiklaundry.OUTLET.METHOD.Object_outlet;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OUTLETHome extends AppCompatActivity {

    SessionAll sessionAll;
    SessionLogin sessionLogin;
    /**
     * Login details read once in onCreate; its role and storeId entries decide which outlets are
     * listed and whether adding is offered.
     */
    HashMap<String,String> sl;
    /**
     * Filled from the login session in onCreate and sent as the Bearer token by every request's
     * getHeaders.
     */
    String token_auth="";

    SessionOutlet sessionOutlet;
    /**
     * Current-outlet details; set_data reads them again after rewriting the session so later reads
     * see the fresh values.
     */
    HashMap<String,String> so;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.listitem)
    ListView listitem;
    @BindView(R.id.ivadd)
    Button ivadd;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    /**
     * Raw result array of the last successful fetch; listItems is cleared and rebuilt from it.
     */
    JSONArray arrayItems = null;
    /**
     * Rows shown by the adapter; klik positions index into this list, so it must not change
     * between binding and a click.
     */
    ArrayList<Object_outlet> listItems= new ArrayList<>();
    Custom_outlet adapterItems;
    Dialog dialog;
    /**
     * Which outlet the next cropped image belongs to: empty sends the image to the open add form,
     * an id uploads it at once as that outlet's logo. It must be set before the cropper is
     * launched, because the crop callback reads it.
     */
    String storeId = "";

    ActivityResultLauncher<Intent> activityResultLauncher;
    ActivityResultLauncher<CropImageContractOptions> activityResultLauncherImage;
    private Uri uriContact;
    /**
     * Base64 text of the last cropped image; popup_add_outlet resets it, and postAddOutlet or
     * putOutletLogo send it as the logo.
     */
    String fotobitmap = "";
    /**
     * Views of the open form, kept as fields because the contact and crop callbacks and the
     * request responses update them from outside popup_add_outlet; they point at the form opened
     * last.
     */
    ImageView ivaddfoto;

    /**
     * Re-created before each request to check connectivity; the result is stored in the static
     * flag and read right away.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    EditText ettlp;
    LinearLayout LLloadingpopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlethome);

        // Binding must follow setContentView, as the bound views are looked up in the layout it
        // inflated.
        ButterKnife.bind(OUTLETHome.this);

        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        token_auth = sl.get("token");

        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();

        sessionAll = new SessionAll(getApplicationContext());

        // Result launchers have to be registered here in onCreate, before the activity is started;
        // this one writes the picked contact's phone number into the form.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        uriContact = result.getData().getData();

                        // The picked contact Uri is queried for all columns and only the first row
                        // is read; getColumnIndexOrThrow throws if that row has no phone number
                        // column.
                        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                        cursor.moveToFirst();

                        String phone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        cursor.close();

                        // Writes into ettlp, so a form has to be open when the picker returns,
                        // which holds because only the form's contact icon launches it.
                        ettlp.setText(AllFunction.getPhone(phone));
                    }
                });

        // Handles every cropper result: the image is decoded, shrunk, encoded to Base64, then kept
        // for the form or uploaded, depending on storeId.
        activityResultLauncherImage = registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {
                Uri resultUri = result.getUriContent();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    // Scales to a fixed 255 by 255 pixels without filtering, so any crop size ends
                    // at the same dimensions, for example an 800 by 800 crop becomes 255 by 255.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 255,255, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The scaled bitmap is written to PNG bytes in memory before encoding.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);
                byte[] byte_arr = stream.toByteArray();
                // Base64.DEFAULT breaks the output into lines. The newlines end
                // up escaped inside the JSON body.
                fotobitmap = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                // Empty storeId means the add form launched the cropper, so the image is only
                // previewed and waits in fotobitmap until save.
                if(TextUtils.isEmpty(storeId)){
                    ivaddfoto.setImageBitmap(bitmap);
                }else {
                    // The logo path uses the page loading overlay, not the form's, since no form
                    // is open for it.
                    LLloading.setVisibility(View.VISIBLE);
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        LLloading.setVisibility(View.GONE);
                        new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi")
                                .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                    } else {
                        putOutletLogo();
                    }
                }
            } else {
                // On failure fotobitmap keeps its previous value and the user is asked to pick
                // again.
                Log.e("OUTLETHome", String.valueOf(result.getError()));
                Toast.makeText(OUTLETHome.this, "Gambar gagal diambil, silakan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        });

        // Listeners are set before the first fetch so the back and add buttons work while the list
        // loads.
        set_click();
        get_data();

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Back, like the back icon, opens Beranda without animation; this activity is not finished
     * here.
     */
    OnBackPressedCallback onBackPressedCallback =  new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Intent i = new Intent(OUTLETHome.this, Beranda.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }
    };

    /**
     * Shows the loading overlay and checks connectivity first; with no connection it hides the
     * overlay, shows an alert and sends nothing.
     */
    public void get_data(){
        LLloading.setVisibility(View.VISIBLE);
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            LLloading.setVisibility(View.GONE);
            new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
        } else {
            // GET with no body; the response must hold a code string and, when that is 200, a
            // result array.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,
                    API.getOutlet, null,
                    response -> {
                        try {
                            LLloading.setVisibility(View.GONE);
                            Log.e("response", response.toString());
                            // Any code other than the string 200 goes to AllFunction.res500 and
                            // the list keeps its old rows.
                            if (!(response.getString("code")).equals("200")) {
                                AllFunction.res500(OUTLETHome.this, response);
                            } else {
                                // Cleared before rebuilding so reloads after a save do not
                                // duplicate rows.
                                listItems.clear();
                                arrayItems = response.getJSONArray("result");

                                // An OWNER gets every outlet in the result; any other role keeps
                                // only the entry whose id equals the storeId from the login
                                // session, so with unique ids that list has zero or one row.
                                if(sl.get("role").equals("OWNER")){
                                    for (int i = 0; i < arrayItems.length(); i++) {
                                        JSONObject jobitem = arrayItems.getJSONObject(i);
                                        // Every field is read with getString, which throws
                                        // JSONException when a key is absent; the catch then only
                                        // prints, leaving the list partly filled and set_data not
                                        // called.
                                        listItems.add(new Object_outlet(jobitem.getString("id"),
                                                jobitem.getString("address"),
                                                jobitem.getString("logo"),
                                                jobitem.getString("dueDate"),
                                                jobitem.getString("isActive"),
                                                jobitem.getString("userId"),
                                                jobitem.getString("name"),
                                                jobitem.getString("phone"),
                                                jobitem.getString("createdAt"),
                                                jobitem.getString("expired"),
                                                jobitem.getString("reminderMsg"),
                                                jobitem.getString("isRounding")));
                                    }
                                } else{
                                    for (int i = 0; i < arrayItems.length(); i++) {
                                        JSONObject jobitem = arrayItems.getJSONObject(i);
                                        if (jobitem.getString("id").equals(sl.get("storeId"))) {
                                            listItems.add(new Object_outlet(jobitem.getString("id"),
                                                    jobitem.getString("address"),
                                                    jobitem.getString("logo"),
                                                    jobitem.getString("dueDate"),
                                                    jobitem.getString("isActive"),
                                                    jobitem.getString("userId"),
                                                    jobitem.getString("name"),
                                                    jobitem.getString("phone"),
                                                    jobitem.getString("createdAt"),
                                                    jobitem.getString("expired"),
                                                    jobitem.getString("reminderMsg"),
                                                    jobitem.getString("isRounding")));
                                        }
                                    }
                                }

                                // Binding happens only after a 200 response with a parsed list.
                                set_data();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // The overlay is hidden and the raw network response is handed to
                        // AllFunction.resError.
                        LLloading.setVisibility(View.GONE);
                        AllFunction.resError(OUTLETHome.this, error.networkResponse);
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request in this class sends the same two headers: JSON accept and the
                    // Bearer token.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer " + token_auth);
                    Log.e("Headers", params.keySet() + "");
                    return params;
                }
            };
            // The first argument is the initial timeout in milliseconds, here 0, with Volley's
            // default retry count and backoff multiplier.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request.
            RequestQueue queue = AllFunction.getRequestQueue(OUTLETHome.this);
            queue.add(getRequest);
        }
    }

    /**
     * Toggles the empty view, binds a new adapter, then for an owner refreshes the current-outlet
     * session and maybe shows the guide; other roles lose the add button.
     */
    private void set_data() {
        if(listItems.size() == 0){
            LLempty.setVisibility(View.VISIBLE);
        }else {
            LLempty.setVisibility(View.GONE);
        }

        // A new adapter is built on each call and given the role, so each reload replaces the
        // previous one.
        adapterItems = new Custom_outlet(OUTLETHome.this, listItems, sl.get("role"));
        listitem.setAdapter(adapterItems);

        if(sl.get("role").equals("OWNER")){
            try {
                // If the session has no id, the first equals call throws NullPointerException; the
                // catch absorbs it so the guide check below still runs.
                if(!so.get("id").equals("")||(!so.get("id").equals(null)||
                        (!so.get("id").equals("null")))) {
                    // Finds the session's outlet in the fresh list and rewrites the session with
                    // its latest name, logo, address, phone, expiry, reminder message, rounding
                    // and due date, so edits made here reach the stored current outlet.
                    for (int i = 0; i < listItems.size(); i++) {
                        if (listItems.get(i).get_id().equals(so.get("id"))) {
                            sessionOutlet.createOutletSession(so.get("id"),
                                    listItems.get(i).getName(),
                                    listItems.get(i).getLogo(),
                                    listItems.get(i).getAddress(),
                                    listItems.get(i).getPhone(),
                                    listItems.get(i).getExpired(),
                                    listItems.get(i).getReminderMsg(),
                                    listItems.get(i).getIsRounding(),
                                    listItems.get(i).getDueDate());
                            // Reloads so from the rewritten session so later comparisons use the
                            // new values.
                            sessionOutlet = new SessionOutlet(getApplicationContext());
                            so = sessionOutlet.getOutletDetail();
                        }
                    }
                }
            }catch (NullPointerException npe){
                npe.printStackTrace();
            }

            // The guide prompt appears only while the shared guide value is exactly add outlet.
            if(sessionAll.getString("guide").equals("add outlet")) {
                TapTargetView.showFor(OUTLETHome.this, TapTarget.forView(findViewById(R.id.ivadd), "Tambah Outlet",
                        "Klik di sini untuk tambah Outlet Anda.")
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
                        // Moves the guide to its next step value, so this prompt stops showing on
                        // later reloads.
                        sessionAll.addString("guide", "karyawan");
                    }
                });
            }
        }else{
            // Non-owners cannot add outlets, so the button is hidden.
            ivadd.setVisibility(View.GONE);
        }
    }

    public void set_click(){
        ivback.setOnClickListener(v -> {
            Intent i = new Intent(OUTLETHome.this, Beranda.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        });

        ivadd.setOnClickListener(v -> {
            // Empty id marks the form as adding a new outlet, and the empty rounding selects none.
            popup_add_outlet("", "", "", "", "");
        });
    }

    /**
     * Opens a full-screen form; an empty id means adding, otherwise name, telp, alamat and
     * pembulatan prefill an edit of that outlet.
     */
    private void popup_add_outlet(String id, String name, String telp, String alamat, String pembulatan) {

        // Stored in the field so the save success handlers can dismiss it through this.dialog.
        dialog = new Dialog(OUTLETHome.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adjust-pan keeps the focused field visible above the keyboard, and the layout fills the
        // screen.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        // Reset so a photo cropped for an earlier form is not sent with this one.
        fotobitmap = "";
        ImageView ivback = dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvnama = dialog.findViewById(R.id.tvnama);
        EditText etnama = dialog.findViewById(R.id.etnama);
        TextView tvtlp = dialog.findViewById(R.id.tvtlp);
        ettlp = dialog.findViewById(R.id.ettlp);
        ImageView ivkontak = dialog.findViewById(R.id.ivkontak);
        TextView tvalamat = dialog.findViewById(R.id.tvalamat);
        EditText etalamat = dialog.findViewById(R.id.etalamat);
        TextView tvjbulat = dialog.findViewById(R.id.tvjbulat);
        RadioGroup RGbulat = dialog.findViewById(R.id.RGbulat);
        RadioButton rbatas = dialog.findViewById(R.id.rbatas);
        RadioButton rbbawah = dialog.findViewById(R.id.rbbawah);
        RadioButton rbnone = dialog.findViewById(R.id.rbnone);
        ivaddfoto = dialog.findViewById(R.id.ivaddfoto);
        TextView tvjudulphoto = dialog.findViewById(R.id.tvjudulphoto);
        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);
        LinearLayout LLfoto = dialog.findViewById(R.id.LLfoto);

        tvnama.setVisibility(View.VISIBLE);
        etnama.setVisibility(View.VISIBLE);
        tvtlp.setVisibility(View.VISIBLE);
        ettlp.setVisibility(View.VISIBLE);
        ivkontak.setVisibility(View.VISIBLE);
        tvalamat.setVisibility(View.VISIBLE);
        etalamat.setVisibility(View.VISIBLE);
        // Only a new outlet shows the photo section, and only an edit shows the rounding choice.
        if(TextUtils.isEmpty(id)){
            tvjudulphoto.setVisibility(View.VISIBLE);
            LLfoto.setVisibility(View.VISIBLE);
        }else {
            //Data lama
            etnama.setText(name);
            ettlp.setText(telp);
            etalamat.setText(alamat);

            tvjbulat.setVisibility(View.VISIBLE);
            RGbulat.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(id)){
            tvjudul.setText("Tambah Outlet");
        }else{
            tvjudul.setText("Ubah Outlet");
        }

        // Maps the stored rounding to a radio: ceil checks rbatas, floor checks rbbawah, and
        // anything else, including the empty value passed for a new outlet, checks rbnone.
        if(pembulatan.equals("ceil")) {
            rbatas.setChecked(true);
            rbbawah.setChecked(false);
            rbnone.setChecked(false);
        }else if(pembulatan.equals("floor")) {
            rbatas.setChecked(false);
            rbbawah.setChecked(true);
            rbnone.setChecked(false);
        }else{
            rbatas.setChecked(false);
            rbbawah.setChecked(false);
            rbnone.setChecked(true);
        }

        ivback.setOnClickListener(v -> dialog.cancel());

        // Needs the image-read permission for the API level (READ_MEDIA_IMAGES from Tiramisu on,
        // else READ_EXTERNAL_STORAGE) and then CAMERA; a click that has to ask only asks, and the
        // cropper opens on a later click once both are granted.
        ivaddfoto.setOnClickListener(v -> {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 9);
                }else if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.CAMERA}, 2);
                } else {
                    // Cleared before launching so the crop result is kept for this form instead of
                    // uploaded.
                    storeId = "";
                    CropImageContractOptions options = squareCrop();

                    activityResultLauncherImage.launch(options);
                }
            }else {
                if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }else if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.CAMERA}, 2);
                } else {
                    storeId = "";
                    CropImageContractOptions options = squareCrop();

                    activityResultLauncherImage.launch(options);
                }
            }
        });

        btnsimpan.setOnClickListener(v -> {
            String nama = etnama.getText().toString();
            // The phone is passed through AllFunction.getPhone before the empty check, so
            // validation sees the processed value.
            String phone = AllFunction.getPhone(ettlp.getText().toString());
            String address = etalamat.getText().toString();
            String rounding = "";

            // Reverses the radio mapping, so rounding is always one of ceil, floor or none.
            if(rbatas.isChecked()){
                rounding = "ceil";
            }else if(rbbawah.isChecked()){
                rounding = "floor";
            }else{
                rounding = "none";
            }

            // Checks name, phone, then address; the first empty one gets an error and focus, and
            // nothing is sent.
            if (TextUtils.isEmpty(nama)) {
                etnama.setError("Tidak boleh kosong");
                etnama.requestFocus();
            } else if (TextUtils.isEmpty(phone)) {
                ettlp.setError("Tidak boleh kosong");
                ettlp.requestFocus();
            } else if (TextUtils.isEmpty(address)) {
                etalamat.setError("Tidak boleh kosong");
                etalamat.requestFocus();
            } else if (TextUtils.isEmpty(id) ? false : TextUtils.isEmpty(rounding)) {
                new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                        .setTitle("Upss.. Maaf")
                        .setMessage("anda harus pilih pembulatan")
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
            } else {
                // The form's own overlay shows while saving; the responses hide it again.
                LLloadingpopup.setVisibility(View.VISIBLE);
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                } else {
                    // Empty id posts a new outlet without rounding; otherwise the outlet is
                    // updated with rounding but without a logo.
                    if(TextUtils.isEmpty(id)){
                        postAddOutlet(nama,phone,address);
                    }else {
                        putOutlet(id, nama, phone, address, rounding);
                    }
                }
            }
        });

        ivkontak.setOnClickListener(v -> {
            // Without READ_CONTACTS this click only requests it; the picker opens on a later
            // click.
            if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.READ_CONTACTS}, 4);
            }else{
                Uri contacturi = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, contacturi);
                // Restricting the type to phone entries means the returned Uri points at a row
                // that has a phone number column.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                activityResultLauncher.launch(intent);
            }
        });
    }

    /**
     * PUTs the edited name, phone, address and rounding for one outlet; the logo is changed only
     * through putOutletLogo.
     */
    private void putOutlet(String storeId, String name, String phone, String address, String isRounding) {
        JSONObject jobdata = new JSONObject();
        try {
            jobdata.put("storeId", storeId);
            jobdata.put("name", name);
            jobdata.put("phone", phone);
            jobdata.put("address", address);
            jobdata.put("isRounding", isRounding);
            Log.e("data", jobdata + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.PUT, API.putOutlet, jobdata,
                response -> {
                    try {
                        LLloadingpopup.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        // A non-200 code is passed to res500 and the form stays open with its
                        // input.
                        if (!(response.getString("code")).equals("200")) {
                            AllFunction.res500(OUTLETHome.this, response);
                        } else {
                            new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();
                                        this.dialog.dismiss();
                                        get_data();
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // On a network error only the form's overlay is hidden, so the user can retry
                    // with the same input.
                    LLloadingpopup.setVisibility(View.GONE);
                    AllFunction.resError(OUTLETHome.this, error.networkResponse);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", params.keySet() + "");
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = AllFunction.getRequestQueue(OUTLETHome.this);
        queue.add(getRequest);
    }

    /**
     * POSTs a new outlet's name, phone and address, plus the logo when one was cropped since the
     * form opened.
     */
    private void postAddOutlet(String name, String phone, String address) {
        JSONObject jobdata = new JSONObject();
        try {
            jobdata.put("name", name);
            jobdata.put("phone", phone);
            jobdata.put("address", address);
            // An empty fotobitmap means no photo was chosen, so the logo key is left out of the
            // body.
            if(!TextUtils.isEmpty(fotobitmap)){
                jobdata.put("logo",fotobitmap);
            }
            Log.e("data", jobdata + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, API.postAddOutlet, jobdata,
                response -> {
                    try {
                        LLloadingpopup.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        if (!(response.getString("code")).equals("200")) {
                            AllFunction.res500(OUTLETHome.this, response);
                        } else {
                            new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();
                                        this.dialog.dismiss();
                                        get_data();
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    LLloadingpopup.setVisibility(View.GONE);
                    AllFunction.resError(OUTLETHome.this, error.networkResponse);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", params.keySet() + "");
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = AllFunction.getRequestQueue(OUTLETHome.this);
        queue.add(getRequest);
    }

    /**
     * PUTs the cropped image as the logo of the outlet in storeId; both values are set before the
     * crop callback calls this.
     */
    private void putOutletLogo() {
        JSONObject jobdata = new JSONObject();
        try {
            jobdata.put("storeId", storeId);
            jobdata.put("logo",fotobitmap);
            Log.e("data", jobdata + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.PUT, API.putOutletLogo, jobdata,
                response -> {
                    try {
                        LLloading.setVisibility(View.GONE);
                        Log.e("response", response.toString());
                        if (!(response.getString("code")).equals("200")) {
                            AllFunction.res500(OUTLETHome.this, response);
                        } else {
                            new AlertDialog.Builder(OUTLETHome.this, R.style.AppTheme2)
                                    .setTitle("Berhasil")
                                    .setMessage("data telah disimpan")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        // No form is open on this path, so only the alert is
                                        // closed before the list is refetched.
                                        dialog.cancel();
                                        get_data();
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The page overlay shown by the crop callback is hidden on failure.
                    LLloading.setVisibility(View.GONE);
                    AllFunction.resError(OUTLETHome.this, error.networkResponse);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                Log.e("Headers", params.keySet() + "");
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = AllFunction.getRequestQueue(OUTLETHome.this);
        queue.add(getRequest);
    }

    /**
     * Runs one row action named by klik for the outlet at posisi in listItems; the four names
     * differ, so at most one branch runs.
     */
    public void klik(int posisi, String klik){
        if(klik.equals("tambah")){
            // Opens the employees screen for the row's outlet, passing its id as the storeId
            // extra.
            Intent i = new Intent(OUTLETHome.this, OUTLETKaryawan.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("storeId",listItems.get(posisi).get_id());
            startActivity(i);
        }
        if(klik.equals("edit")){
            // Opens the form in edit mode, prefilled from the row.
            popup_add_outlet(listItems.get(posisi).get_id(),
                    listItems.get(posisi).getName(),
                    listItems.get(posisi).getPhone(),
                    listItems.get(posisi).getAddress(),
                    listItems.get(posisi).getIsRounding());
        }
        if(klik.equals("gambar")){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 9);
                }else if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.CAMERA}, 2);
                } else {
                    // Set before launching so the crop callback uploads the result as this
                    // outlet's logo.
                    storeId = listItems.get(posisi).get_id();
                    CropImageContractOptions options = squareCrop();

                    activityResultLauncherImage.launch(options);
                }
            }else {
                if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }else if (ContextCompat.checkSelfPermission(OUTLETHome.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OUTLETHome.this, new String[]{android.Manifest.permission.CAMERA}, 2);
                } else {
                    storeId = listItems.get(posisi).get_id();
                    CropImageContractOptions options = squareCrop();

                    activityResultLauncherImage.launch(options);
                }
            }
        }
        if(klik.equals("history")){
            // Opens the subscription screen for the row's outlet, passing its id as storeId.
            Intent i = new Intent(OUTLETHome.this, Subscription.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("storeId",listItems.get(posisi).get_id());
            startActivity(i);
        }
    }

    // The cropper's options for a logo: 1:1, as the result handler scales it square.
    private CropImageContractOptions squareCrop() {
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.borderCornerThickness = 5.0f;
        // A fixed 1 by 1 ratio makes every crop square before the callback scales it to 255 by
        // 255.
        cropImageOptions.fixAspectRatio = true;
        cropImageOptions.aspectRatioX = 1;
        cropImageOptions.aspectRatioY = 1;
        // No source Uri is given, so the cropper obtains the image itself, which is why camera
        // access is requested first.
        return new CropImageContractOptions(null, cropImageOptions);
    }
}
