/*
 * Shows a paged, searchable list of customers for one store and lets the user add, edit, delete,
 * copy, message and set a deposit package for each one. onCreate reads the token and store from
 * the two sessions, then get_data loads page 1. The first response fills listItems and calls
 * set_data, which builds the adapter and a scroll listener that asks for the next page. The fields
 * x (page number), q (encoded query) and cek (load gate) are shared by that listener, the search
 * box, its debounce handler and every save or delete callback, and each of those resets to page 1
 * and reloads through get_data. klik takes a row position and an action label and opens the
 * dialogs whose writes go out through postAddPhone, putEditPhone, putPaketSpesial and
 * postDeleteCustomer.
 */
package id.bravarex.application.matiklaundry.PELANGGAN;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.PELANGGAN.METHOD.Custom_pelanggan;
import id.bravarex.application.matiklaundry.PELANGGAN.METHOD.Object_pelanggan;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PELANGGANHome extends AppCompatActivity {

    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.ivadd)
    Button ivadd;
    /**
     * Load gate for infinite scroll. While it is true the scroll listener asks for nothing, and it
     * is set true before each next-page request. get_data sets it back to false only when the page
     * just loaded is below the server's page count. It starts false by Java default.
     */
    boolean cek;
    Custom_pelanggan adapterItems;
    /**
     * storeIdX is sent as the storeId filter on every list request for all roles, while storeId is
     * set only for the OWNER role and only postAddPhone reads it. q holds the already URL-encoded
     * search text, which is spliced straight into the query string.
     */
    String token_auth = "", storeId, q, store_name, storeIdX;
    SessionLogin sessionLogin;
    SessionOutlet sessionOutlet;
    HashMap<String, String> sl, so;
    /**
     * These are static, so all instances of this activity share them. Each check builds a new
     * detector and overwrites both before reading, so no stale value is used within one check.
     */
    static connectionDetector cd;
    static boolean isInternetPresent = false;
    /**
     * Page number put into every list request. It is reset to 1 for a fresh load and incremented
     * only by the scroll listener.
     */
    int x;
    /**
     * Holds the docs array of the most recent successful list response. It is replaced on each
     * response and only read inside that response handler.
     */
    JSONArray arrayItems = null;
    /**
     * Backing rows for the adapter. Responses for "awal" and "search" clear it before adding,
     * while scroll responses append. klik and every dialog read rows from it by position.
     */
    ArrayList<Object_pelanggan> listItems = new ArrayList<Object_pelanggan>();
    @BindView(R.id.tvmemuat)
    TextView tvmemuat;
    @BindView(R.id.etsearch)
    EditText etsearch;
    @BindView(R.id.ivclear)
    ImageView ivclear;
    @BindView(R.id.ivcari)
    ImageView ivcari;
    @BindView(R.id.listitem)
    ListView listitem;
    @BindView(R.id.LLloading)
    LinearLayout LLloading;
    @BindView(R.id.LLemptyx)
    LinearLayout LLemptyx;
    /**
     * Set from the contact picker result and queried for the phone number of the picked contact.
     */
    private Uri uriContact;
    /**
     * Points at the phone field of the add/edit dialog opened most recently. The contact picker
     * callback writes into it, so popup_add_customer must have assigned it before a pick result
     * arrives. It does, because the picker is only launched from that dialog.
     */
    EditText ettlp;
    /**
     * Loading overlay of the add/edit dialog. postAddPhone and putEditPhone hide it in both their
     * success and error paths.
     */
    LinearLayout LLloadingpopup;
    /**
     * dialog is the add/edit dialog and dialogp the package dialog. Their save callbacks dismiss
     * them through these fields after a successful write.
     */
    Dialog dialog, dialogp;
    /**
     * Progress bar of the package dialog. klik reassigns it each time that dialog opens, and
     * putPaketSpesial hides it when the request ends.
     */
    ProgressBar PBloading;
    /**
     * Contact picker launcher.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView inflates the layout, or the views would take
        // the manifest theme.
        setTheme(R.style.AppThemeKuning);
        setContentView(R.layout.activity_pelangganhome);
        // Binding must follow setContentView, because each @BindView field is looked up in the
        // inflated content view.
        ButterKnife.bind(this);
        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();
        // Every request adds this value as a Bearer token in getHeaders.
        token_auth = sl.get("token");

        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();
        // Only the OWNER role takes its store from the outlet session. For other roles storeId
        // stays null, and postAddPhone then leaves storeId out of the body.
        if(sl.get("role").equals("OWNER")){
            storeId = so.get("id");
        }

        // OWNER reads the store id and the "NAME" key from the outlet session. Other roles read
        // "storeId" and "name" from the login session. store_name is later upper-cased into the
        // chat greeting.
        if(sl.get("role").equals("OWNER")){
            storeIdX = so.get("id");
            store_name = so.get("NAME");
        }else{
            storeIdX = sl.get("storeId");
            store_name = sl.get("name");
        }

        // The Activity Result API requires registration before the activity reaches STARTED, which
        // is why this happens in onCreate. The callback runs only for RESULT_OK, so a cancelled
        // pick changes nothing.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                uriContact = result.getData().getData();
                // RETRIEVE NUMBER
                Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
                cursor.moveToFirst();
                // This throws IllegalArgumentException if the row has no NUMBER column, rather
                // than returning -1.
                int index = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String result1 = cursor.getString(index);
                cursor.close();
                // The raw contact number goes through AllFunction.getPhone before it fills the
                // dialog's phone field.
                ettlp.setText(AllFunction.getPhone(result1));
            }
        });

        // Listeners are attached before the first load, so the search box and buttons work while
        // page 1 is still loading.
        set_click();
        x = 1;
        q = "";
        // The first request is "page=1&q=&storeId=" followed by storeIdX. The "awal" action shows
        // the full-screen loader and makes the response build the adapter.
        get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"awal");

        // Back closes the screen with no exit animation, the same as the ivback button. Passing
        // true makes the callback active at once.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(0,0);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * The adapter is built over listItems and given the role from the login session. It is called
     * only from get_data's success path.
     */
    private void set_data(){
        adapterItems = new Custom_pelanggan(this, listItems, sl.get("role"));
        listitem.setAdapter(adapterItems);
        listitem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void
            onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires when the last row is visible. For example, first=5, visible=6,
                // total=11 gives 11 >= 11, so the next page is requested. An empty list gives 0 +
                // 0 >= 0, which also passes, so only cek stops repeated requests.
                if(firstVisibleItem + visibleItemCount >= totalItemCount){
                    // onScroll fires many times during one fling, so cek is raised before the
                    // request. The page number is then advanced exactly once until a response
                    // lowers cek again.
                    if(cek == false){
                        cek = true;
                        ++x;
                        get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"xxx");
                    }
                }
            }
        });
    }

    /**
     * Wires the back, search, clear, open-search and add controls. onCreate calls it before the
     * first load.
     */
    public void set_click() {
        ivback.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0,0);
        });

        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Debounce for typing. Each edit removes any pending TRIGGER_SEARCH message and posts
            // a new one 500 ms later. If "abc" is typed with less than 500 ms between keys, only
            // one search runs, 500 ms after the "c".
            @Override
            public void afterTextChanged(Editable s) {
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });

        // The keyboard's action key searches at once without waiting for the debounce. Returning
        // true consumes the action so the default editor handling does not run.
        etsearch.setOnEditorActionListener((v, actionId, event) -> {
            x = 1;
            // the search text goes into the query string, so it is encoded
            try {
                q = URLEncoder.encode(etsearch.getText().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                q = etsearch.getText().toString();
            }
            // "ani putri" is encoded as q=ani+putri, giving "page=1&q=ani+putri&storeId=" plus the
            // store id. The "search" action makes the response replace the list instead of
            // appending to it.
            get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
            return true;
        });

        // Clearing hides the search box and reloads page 1 with an empty query as a "search" load,
        // so the list is replaced by the unfiltered rows.
        ivclear.setOnClickListener(v -> {
            etsearch.setText("");
            etsearch.setVisibility(View.GONE);
            ivclear.setVisibility(View.GONE);
            ivcari.setVisibility(View.VISIBLE);
            x = 1;
            q = "";
            get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
            // The keyboard is hidden using the search box's window token, because that field held
            // focus while the user typed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);
        });

        ivcari.setOnClickListener(v -> {
            etsearch.setVisibility(View.VISIBLE);
            ivclear.setVisibility(View.VISIBLE);
            ivcari.setVisibility(View.GONE);
            // showSoftInput acts on the focused view, so focus is requested before the keyboard is
            // asked for.
            etsearch.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
        });

        // Empty strings open the dialog in add mode. popup_add_customer treats an empty id as "new
        // customer".
        ivadd.setOnClickListener(v -> popup_add_customer("","","",""));
    }

    /**
     * position is the row position in listItems. The label picks the action: "phone", "edit",
     * "paket", "delete" or "chat"; any other label does nothing.
     */
    public void klik(int position, String label){
        // Copies the row's phone to the clipboard under the label "copy". The toast is shown even
        // when the clipboard service is unavailable.
        if(label.equals("phone")){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy",  listItems.get(position).getPhone());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast 	toast = Toast.makeText(this, "No. Hp dicopy", Toast.LENGTH_LONG);
            toast.show();
        }else if(label.equals("edit")){
            // Edit reuses the add dialog. Passing a non-empty id prefills the fields and later
            // makes the save go through putEditPhone instead of postAddPhone.
            popup_add_customer(listItems.get(position).get_id(),
                    listItems.get(position).getPhone(),
                    listItems.get(position).getFullname(),
                    listItems.get(position).getAddress());
        }else if(label.equals("paket")){
            // Package dialog. Its radio buttons choose active or inactive, and the amount field
            // and reload checkbox are shown only while active.
            dialogp = new Dialog(this);
            dialogp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogp.setContentView(R.layout.popup_input);
            //noinspection ConstantConditions
            dialogp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogp.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogp.show();
            TextView tvjudul= dialogp.findViewById(R.id.tvjudul);
            TextView tvdesk = dialogp.findViewById(R.id.tvdesk);
            RadioGroup RGpaket= dialogp.findViewById(R.id.RGpaket);
            RadioButton rbaktif = dialogp.findViewById(R.id.rbaktif);
            RadioButton rbtidak = dialogp.findViewById(R.id.rbtidak);
            EditText etjumlah = dialogp.findViewById(R.id.etjumlah);
            CheckBox cbReload = dialogp.findViewById(R.id.cbreload);
            Button btnclose = dialogp.findViewById(R.id.btnbatal);
            Button btnyes =dialogp.findViewById(R.id.btnsimpan);
            PBloading = dialogp.findViewById(R.id.PBloading);
            tvjudul.setText("Atur Paket Pelanggan");
            tvdesk.setText("Aktifkan dan masukan jumlah paket yang dibeli.");
            RGpaket.setVisibility(View.VISIBLE);
            // The initial state comes from the row's isDeposit and isReload strings, and only the
            // exact text "true" counts as set. When the package is inactive, the reload box is
            // forced unchecked as well as hidden.
            if(listItems.get(position).getIsDeposit().equals("true")){
                rbaktif.setChecked(true);
                etjumlah.setVisibility(View.VISIBLE);
                cbReload.setVisibility(View.VISIBLE);
                if(listItems.get(position).getIsReload().equals("true")){
                    cbReload.setChecked(true);
                }else{
                    cbReload.setChecked(false);
                }
            }else{
                rbtidak.setChecked(true);
                etjumlah.setVisibility(View.GONE);
                cbReload.setVisibility(View.GONE);
                cbReload.setChecked(false);
            }
            etjumlah.setHint("Jumlah Kg");

            // Both radio buttons also set their checked state by hand and toggle the amount and
            // reload views, so the visible fields always follow the choice.
            rbaktif.setOnClickListener(v -> {
                rbaktif.setChecked(true);
                rbtidak.setChecked(false);
                etjumlah.setVisibility(View.VISIBLE);
                cbReload.setVisibility(View.VISIBLE);
            });
            rbtidak.setOnClickListener(view -> {
                rbaktif.setChecked(false);
                rbtidak.setChecked(true);
                etjumlah.setVisibility(View.GONE);
                cbReload.setVisibility(View.GONE);
            });
            btnclose.setOnClickListener(v -> {
                dialogp.cancel();
            });

            // Builds the four values for putPaketSpesial from the dialog. Active sends status "1",
            // the typed amount and isReload "1" or "0". Inactive always sends "0", "0", "0"
            // whatever is typed.
            btnyes.setOnClickListener(v -> {
                String customerId, status, depositKg, isReload;
                customerId = listItems.get(position).get_id();
                if(rbaktif.isChecked()){
                    status = "1";
                    depositKg = etjumlah.getText().toString();
                    if(cbReload.isChecked()){
                        isReload = "1";
                    }else{
                        isReload = "0";
                    }
                }else{
                    status = "0";
                    depositKg = "0";
                    isReload = "0";
                }
                if(status.equals("1")){
                    // Active needs an amount: an empty field or the exact text "0" shows an error
                    // and sends nothing. For example, "5" passes and is sent as depositKg "5",
                    // while "0" is rejected.
                    if(TextUtils.isEmpty(etjumlah.getText().toString())||etjumlah.getText().toString().equals("0")){
                        etjumlah.setError("Tidak boleh kosong");
                        etjumlah.requestFocus();
                    }else{
                        PBloading.setVisibility(View.VISIBLE);
                        // The connection is checked only after validation passes. Offline, the
                        // progress bar is hidden again and a dialog is shown instead of a request.
                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            PBloading.setVisibility(View.GONE);
                            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi") .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();
                                    }).show();
                        }else{
                            putPaketSpesial(customerId, status, depositKg, isReload);
                        }
                    }
                }else{
                    // The inactive branch skips validation, because the amount is fixed to "0".
                    PBloading.setVisibility(View.VISIBLE);
                    cd = new connectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        PBloading.setVisibility(View.GONE);
                        new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                                .setTitle("Tidak Ada Koneksi") .setMessage("harap periksa koneksi anda")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.cancel();
                                }).show();
                    }else{
                        putPaketSpesial(customerId, status, depositKg, isReload);
                    }
                }
            });
        }else if(label.equals("delete")){
            // Deletion needs confirmation. The full-screen loader is shown only after "IYA" is
            // tapped, and postDeleteCustomer hides it again.
            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("HAPUS PELANGGAN")
                    .setMessage("Anda ingin hapus "+listItems.get(position).getFullname()+"?")
                    .setPositiveButton("IYA", (dialog, which) -> {
                        dialog.cancel();
                        LLloading.setVisibility(View.VISIBLE);
                        // Offline, the loader is hidden at once and nothing is sent.
                        cd = new connectionDetector(getApplicationContext());
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            LLloading.setVisibility(View.GONE);
                            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                                    .setTitle("Tidak Ada Koneksi") .setMessage("harap periksa koneksi anda")
                                    .setPositiveButton("OK", (dialog1, which1) -> {
                                        dialog1.cancel();
                                    }).show();
                        }else{
                            // The id is read from listItems at tap time, using the position
                            // captured when klik was called.
                            postDeleteCustomer(listItems.get(position).get_id());
                        }

                    })
                    .setNegativeButton("TIDAK", (dialog, which) -> {
                        dialog.cancel();
                    }).show();

        }else if(label.equals("chat")){
            // Messaging choice: the positive button tries WhatsApp and the negative button goes
            // straight to SMS with the same greeting.
            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Chat Pelanggan")
                    .setMessage("Pilih metode untuk menghubungi pelanggan Anda")
                    .setPositiveButton("WhatsApp", (dialog, which) -> {
                        dialog.cancel();
                        String phone = listItems.get(position).getPhone();
                        phone = AllFunction.getWhatsApp(phone);
                        // The greeting upper-cases the customer's name and store_name, so a null
                        // store_name would throw here before any app is opened.
                        String message = "Hi *"+listItems.get(position).getFullname().toUpperCase()+"*, kami dari *"+store_name.toUpperCase()+"*\n";
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            // The greeting is URL-encoded into the text parameter, so spaces,
                            // asterisks and the newline survive inside the link.
                            String url ="https://api.whatsapp.com/send?phone="+phone+"&text="+ URLEncoder.encode(message, "UTF-8");
                            // The first package is tried by restricting the intent to it.
                            // resolveActivity returns null when no installed activity of that
                            // package can handle the link.
                            sendIntent.setPackage("com.whatsapp.w4b");
                            sendIntent.setData(Uri.parse(url));
                            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(sendIntent);
                            }else{
                                sendIntent = new Intent(Intent.ACTION_VIEW);
                                url ="https://api.whatsapp.com/send?phone="+phone+"&text="+ URLEncoder.encode(message, "UTF-8");
                                // Fallback to the second package with the same link. If neither
                                // resolves, an SMS alternative is offered.
                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.setData(Uri.parse(url));
                                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(sendIntent);
                                }else{
                                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                                            .setTitle("WhatsApp tidak terpasang")
                                            .setPositiveButton("SMS", (dialog1, which1) -> {
                                                dialog1.cancel();
                                                //sms
                                                String phone1 = listItems.get(position).getPhone();
                                                // ACTION_SENDTO with an "sms:" Uri reaches only SMS
                                                // apps, and the "sms_body" extra carries the
                                                // greeting as the draft text.
                                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" +phone1));
                                                intent.putExtra("sms_body", message);
                                                startActivity(intent);
                                            })
                                            .setNegativeButton("TIDAK", (dialog1, which1) -> {
                                                dialog1.cancel();
                                            }).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while building or starting the WhatsApp intent,
                            // including the checked encoding exception, ends in the same SMS offer
                            // as a missing app.
                            e.printStackTrace();
                            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                                    .setTitle("WhatsApp tidak terpasang")
                                    .setPositiveButton("SMS", (dialog1, which1) -> {
                                        dialog1.cancel();
                                        //sms
                                        String phone1 = listItems.get(position).getPhone();
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" +phone1));
                                        intent.putExtra("sms_body", message);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton("TIDAK", (dialog1, which1) -> {
                                        dialog1.cancel();
                                    }).show();
                        }
                    })
                    .setNegativeButton("SMS", (dialog, which) -> {
                        // Direct SMS builds the same greeting and opens the SMS app with it as the
                        // draft.
                        dialog.cancel();
                        //sms
                        String phone = listItems.get(position).getPhone();
                        String message = "Hi *"+listItems.get(position).getFullname().toUpperCase()+"*, kami dari *"+store_name.toUpperCase()+"*\n";
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" +phone));
                        intent.putExtra("sms_body", message);
                        startActivity(intent);
                    }).show();
        }
    }

    /**
     * Shared add/edit form. An empty id means add and anything else means edit. The dialog, its
     * phone field and its loading overlay are stored in fields so the contact picker and the save
     * callbacks can reach them later.
     */
    private void popup_add_customer(String id, String phone, String fullname, String address) {
        dialog = new Dialog(this,R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_PAN moves the window so the focused field stays above the keyboard, since this
        // full-screen dialog is not resized.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        ImageView ivClose= dialog.findViewById(R.id.ivback);
        TextView tvjudul = dialog.findViewById(R.id.tvjudul);
        TextView tvfullname = dialog.findViewById(R.id.tvfullname);
        EditText etfullname = dialog.findViewById(R.id.etfullname);
        TextView tvtlp = dialog.findViewById(R.id.tvtlp);
        // ettlp is stored as a field, not a local, because the contact-picker callback in onCreate
        // writes the picked number into it.
        ettlp = dialog.findViewById(R.id.ettlp);
        ImageView ivkontak = dialog.findViewById(R.id.ivkontak);
        TextView tvalamat= dialog.findViewById(R.id.tvalamat);
        EditText etalamat = dialog.findViewById(R.id.etalamat);
        Button btnsimpan = dialog.findViewById(R.id.btnsimpan);
        LLloadingpopup = dialog.findViewById(R.id.LLloadingpopup);

        // Only edit mode prefills. Add mode starts with empty fields.
        if(!TextUtils.isEmpty(id)){//edit
            etfullname.setText(fullname);
            ettlp.setText(phone);
            etalamat.setText(address);
        }
        tvfullname.setVisibility(View.VISIBLE);
        etfullname.setVisibility(View.VISIBLE);
        tvtlp.setVisibility(View.VISIBLE);
        ettlp.setVisibility(View.VISIBLE);
        ivkontak.setVisibility(View.VISIBLE);
        tvalamat.setVisibility(View.VISIBLE);
        etalamat.setVisibility(View.VISIBLE);

        // Closing cancels the dialog without saving, and no request is sent.
        ivClose.setOnClickListener(v -> dialog.cancel());

        tvjudul.setText("Pelanggan Baru");
        tvtlp.setText("No. Handphone");
        ettlp.setHint("No. Handphone");
        tvalamat.setText("Alamat");
        etalamat.setHint("Alamat");

        // The checks run in order name, phone, address, and the first empty field gets the error
        // and focus. Nothing is sent until all three are filled.
        btnsimpan.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etfullname.getText().toString())) {
                etfullname.setError("Tidak boleh kosong");
                etfullname.requestFocus();
            }else if (TextUtils.isEmpty(ettlp.getText().toString())) {
                ettlp.setError("Tidak boleh kosong");
                ettlp.requestFocus();
            } else if (TextUtils.isEmpty(etalamat.getText().toString())) {
                etalamat.setError("Tidak boleh kosong");
                etalamat.requestFocus();
            } else {
                LLloadingpopup.setVisibility(View.VISIBLE);
                // The overlay is shown before the connection check and hidden again if offline, so
                // the user sees it only while a request is pending.
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    LLloadingpopup.setVisibility(View.GONE);
                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi") .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            }).show();
                }else{
                    // The id decides the request: POST for a new customer, PUT with customerId for
                    // an edit. Both send the phone after AllFunction.getPhone.
                    if(TextUtils.isEmpty(id)){
                        postAddPhone(etfullname.getText().toString(),
                                AllFunction.getPhone(ettlp.getText().toString()),
                                etalamat.getText().toString());
                    }else{
                        putEditPhone(id, etfullname.getText().toString(),
                                AllFunction.getPhone(ettlp.getText().toString()),
                                etalamat.getText().toString());
                    }
                }
            }
        });

        ivkontak.setOnClickListener(v -> {
            // Without READ_CONTACTS the tap only asks for the permission with request code 4. The
            // picker starts on a later tap once the permission is granted.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},4);
            }else {
                // The Phone CONTENT_TYPE set on the next lines makes the picker return a phone
                // row, which the launcher callback reads the NUMBER column from.
                Uri contactUri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                activityResultLauncher.launch(intent);
            }
        });
    }

    /**
     * Loads one page of the customer list. filter is the query string after the "?". action
     * chooses the loader and the list update: "awal" uses the full-screen loader, clears the list
     * and builds the adapter; "search" uses the small loader and clears the list; anything else,
     * like the scroll listener's "xxx", uses the small loader and appends.
     */
    public void get_data(String filter, String action){
        if(action.equals("awal")){
            LLloading.setVisibility(View.VISIBLE);
        }else{
            tvmemuat.setVisibility(View.VISIBLE);
        }

        // Offline, the loader that was just shown is hidden again and a dialog explains why, and
        // no request is queued.
        cd = new connectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            if(action.equals("awal")){
                LLloading.setVisibility(View.GONE);
            }else{
                tvmemuat.setVisibility(View.GONE);
            }
            new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi") .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                    }).show();
        }else{
            // A GET with no body. Volley delivers both listeners on the main thread, so they can
            // update views directly.
            JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/customer/list?"+filter, null, response -> {
                try {
                    // The list is cleared only for "awal" and "search". Scroll loads keep the
                    // existing rows and add the new page after them.
                    if(action.equals("awal")){
                        LLloading.setVisibility(View.GONE);
                        listItems.clear();
                    }else if(action.equals("search")){
                        tvmemuat.setVisibility(View.GONE);
                        listItems.clear();
                    }else{
                        tvmemuat.setVisibility(View.GONE);
                    }
                    Log.e("response", response.toString());
                    // Success requires the string "200" in the code field. Any other code goes to
                    // AllFunction.res500 with the whole response, and the rows are left as they
                    // are.
                    if(response.getString("code").equals("200")){
                        arrayItems = response.getJSONObject("result").getJSONArray("docs");
                        // Each doc becomes one Object_pelanggan. getString throws if any of the
                        // nine keys is missing, which jumps to the catch and skips the rest of the
                        // page.
                        for (int i = 0; i < arrayItems.length(); i++) {
                            JSONObject object = arrayItems.getJSONObject(i);
                            Object_pelanggan beanItems = new Object_pelanggan(
                                    object.getString("id"),
                                    object.getString("address"),
                                    object.getString("phone"),
                                    object.getString("fullname"),
                                    object.getString("createdAt"),
                                    object.getString("depositKg"),
                                    object.getString("isDeposit"),
                                    object.getString("restKg"),
                                    object.getString("isReload")
                            );
                            listItems.add(beanItems);
                        }
                        // The server's pages count decides whether more pages exist. With pages =
                        // 3, loading page 1 or 2 sets cek false so scrolling fetches the next one,
                        // and page 3 sets cek true, which stops further requests.
                        if(x < Integer.parseInt(response.getJSONObject("result").getString("pages"))){
                            cek = false;
                        }else{
                            cek = true;
                        }
                        // The empty view follows the total list size, not this page, so a scroll
                        // page with no rows still hides it when earlier rows exist.
                        if(listItems.size() == 0){
                            LLemptyx.setVisibility(View.VISIBLE);
                        }else{
                            LLemptyx.setVisibility(View.GONE);
                        }

                        // The "awal" response builds the adapter, and so does a later response
                        // when the first load failed. The "search" and scroll responses call
                        // notifyDataSetChanged on the adapter made here.
                        if(action.equals("awal") || adapterItems == null){
                            set_data();
                        }else{
                            adapterItems.notifyDataSetChanged();
                        }
                    }else{
                        AllFunction.res500(this, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                if(action.equals("awal")){
                    LLloading.setVisibility(View.GONE);
                }else{
                    tvmemuat.setVisibility(View.GONE);
                }
                // Volley leaves networkResponse null when no HTTP response arrived, such as on a
                // timeout, so resError can receive null here.
                AllFunction.resError(this, error.networkResponse);
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request in this class sends the same two headers: a JSON Accept header
                    // and the login token as a Bearer credential.
                    Map<String,String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer " + token_auth);
                    return params;
                }
            };
            // The first argument is the initial timeout in milliseconds, set to 0 here, while the
            // retry count and backoff multiplier keep Volley's defaults.
            jArr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request. Nothing here cancels queued requests
            // when the activity finishes.
            AllFunction.getRequestQueue(this).add(jArr);
        }
    }

    //handle pencarian
    private final int TRIGGER_SEARCH = 1;
    /**
     * Wait after the last edit before a search fires.
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can read etsearch and
     * start get_data directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Search from the debounce: go back to page 1, encode the current text and reload it
            // as a "search" load, so the list is replaced.
            if (msg.what == TRIGGER_SEARCH) {
                x = 1;
                try {
                    q = URLEncoder.encode(etsearch.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    q = etsearch.getText().toString();
                }
                get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
            }
        }
    };

    //add phone
    private void postAddPhone(String fullname, String phone, String alamat) {

        // Creates a customer. The body holds phone, fullname and address, plus storeId when the
        // role is OWNER.
        JSONObject jsonBody = new JSONObject();
        try {
            // Only OWNER sends a store id. For other roles storeId was never set in onCreate, so
            // it is left out of the body.
            if(sl.get("role").equals("OWNER")){
                jsonBody.put("storeId", storeId);
            }
            jsonBody.put("phone",phone);
            jsonBody.put("fullname",fullname);
            jsonBody.put("address",alamat);
            Log.e("data", ""+jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST with the JSON body. On success the user must confirm the dialog, which is not
        // cancelable, before the form closes and the list reloads.
        JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/customer", jsonBody, response -> {
            try {
                // The form overlay is hidden first, whatever the code, so a rejected save leaves
                // the form open for another try.
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if(response.getString("code").equals("200")){
                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                // The lambda's own parameter is also called dialog, so this.dialog
                                // is needed to reach the add/edit form field and close it.
                                this.dialog.dismiss();
                                // After a save the list reloads page 1 with no query as a "search"
                                // load, so the new row appears in the replaced list.
                                x = 1;
                                q = "";
                                get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
                            }).show();
                }else{
                    AllFunction.res500(this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Network or HTTP failure hides the overlay and leaves the form open with the typed
            // values.
            LLloadingpopup.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                return params;
            }
        };
        jArr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jArr);
    }

    //edit phone
    private void putEditPhone(String id, String fullname, String phone, String alamat) {

        // Updates a customer by id. The body carries customerId plus the edited phone, fullname
        // and address, and no store id.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("customerId", id);
            jsonBody.put("phone",phone);
            jsonBody.put("fullname",fullname);
            jsonBody.put("address",alamat);
            Log.e("data", ""+jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PUT to the same path as the create call. The HTTP method tells the two operations apart.
        JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.PUT, "https://api.service.example/customer", jsonBody, response -> {
            try {
                LLloadingpopup.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if(response.getString("code").equals("200")){
                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                // this.dialog is needed because the lambda parameter shadows the
                                // field. This closes the add/edit form only after the user
                                // confirms the result dialog.
                                this.dialog.dismiss();
                                x = 1;
                                q = "";
                                get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
                            }).show();
                }else{
                    AllFunction.res500(this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloadingpopup.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                return params;
            }
        };
        jArr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jArr);
    }

    //save paket spesial
    private void putPaketSpesial(String customerId, String status, String depositKg, String isReload) {
        // Saves the deposit package. All four values are strings: status and isReload are "1" or
        // "0", and depositKg is the typed amount or "0".
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("customerId", customerId);
            jsonBody.put("status",status);
            jsonBody.put("depositKg",depositKg);
            jsonBody.put("isReload",isReload);
            Log.e("data", ""+jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PUT of the package body. Success and error both hide PBloading, which klik took from the
        // package dialog most recently opened.
        JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.PUT, "https://api.service.example/customer/special", jsonBody, response -> {
            try {
                // The progress bar is hidden before the code check, so a rejected save leaves the
                // dialog usable for another try.
                PBloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if(response.getString("code").equals("200")){
                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah disimpan")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                // dialogp is not shadowed here, so the field is used directly to
                                // close the package dialog before the list reloads.
                                dialogp.dismiss();
                                x = 1;
                                q = "";
                                get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
                            }).show();
                }else{
                    AllFunction.res500(this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            PBloading.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                return params;
            }
        };
        jArr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jArr);
    }

    //hapus pelanggan
    private void postDeleteCustomer(String id) {

        // Deletes a customer by id. The body has the customerId key only.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("customerId", id);
            Log.e("data", ""+jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The delete goes out as a POST to its own path, not as an HTTP DELETE.
        JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/customer/delete", jsonBody, response -> {
            try {
                // klik showed the full-screen loader before calling this, so the response hides it
                // in both branches.
                LLloading.setVisibility(View.GONE);
                Log.e("response", response.toString());
                if(response.getString("code").equals("200")){
                    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme2)
                            .setTitle("Berhasil")
                            .setMessage("data telah dihapus")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                // Reloading page 1 with no query as a "search" load replaces the
                                // list, so the deleted row disappears.
                                x = 1;
                                q = "";
                                get_data("page="+x+"&q="+q+"&storeId="+storeIdX,"search");
                            }).show();
                }else{
                    AllFunction.res500(this, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            LLloading.setVisibility(View.GONE);
            AllFunction.resError(this, error.networkResponse);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + token_auth);
                return params;
            }
        };
        jArr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AllFunction.getRequestQueue(this).add(jArr);
    }
}
