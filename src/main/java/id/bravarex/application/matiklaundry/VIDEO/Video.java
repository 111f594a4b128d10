/*
 * Shows a searchable list of videos fetched from the server and opens the tapped one in
 * VideoDetail. onCreate binds views, reads the session token, builds the loading dialog, wires the
 * buttons and search box, then attaches the adapter and starts the GET request. This order matters
 * because get_data shows the dialog and onResponse refreshes the adapter. The static listItems
 * list is shared with Custom_video: each response refills it in place, and filtering can swap it
 * for a filtered list. Typing in the search box is debounced through a main-looper Handler before
 * it reaches the adapter's filter.
 */
package id.bravarex.application.matiklaundry.VIDEO;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import id.bravarex.application.matiklaundry.API.API;
import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.VIDEO.METHOD.Custom_video;
import id.bravarex.application.matiklaundry.VIDEO.METHOD.Object_video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video extends AppCompatActivity {
    /**
     * Passed by reference to the adapter, not copied; because it is static, it holds the last
     * loaded or filtered items beyond a single activity instance.
     */
    public static ArrayList<Object_video> listItems = new ArrayList();
    SessionLogin sessionLogin;
    HashMap<String, String> loginDetail;
    String TAG = "Video";
    Custom_video adapterItems;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.etsearch)
    EditText etsearch;
    @BindView(R.id.ivclear)
    ImageView ivclear;
    @BindView(R.id.ivcari)
    ImageView ivcari;
    @BindView(R.id.listitem)
    ListView listitem;
    static connectionDetector internetDetector;
    static boolean isInternetPresent = false;
    /**
     * Bearer token read from the session in onCreate and sent with the request through getHeaders.
     */
    String token_auth="";
    AlertDialog.Builder Builder;
    AlertDialog ADLoading;
    JSONArray arrayItems = null;
    @BindView(R.id.LLempty)
    LinearLayout LLempty;
    /**
     * Message code that marks the pending search in the Handler queue.
     */
    private final int TRIGGER_SEARCH = 1;
    /**
     * Pause before filtering: typing "a" and then "b" 200 ms later cancels the first message, so a
     * single filter for "ab" runs 500 ms after the last key.
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        sessionLogin=new SessionLogin(getApplicationContext());
        loginDetail=sessionLogin.getLoginDetail();
        token_auth=loginDetail.get("token");

        // The dialog has to exist before set_data runs, because get_data shows it at once.
        set_alert_dialog();
        set_click();

        set_data();

        // The system back action behaves like the toolbar back arrow: it finishes with no exit
        // animation.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    OnBackPressedCallback onBackPressedCallback=new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
            overridePendingTransition(0,0);
        }
    };

    private void set_data() {
        // The adapter gets the static list object itself, so the in-place clear and add in
        // onResponse show up after notifyDataSetChanged.
        adapterItems=new Custom_video(Video.this,listItems);
        listitem.setAdapter(adapterItems);
        listitem.setOnItemClickListener((parent, view, position, id) ->{
            Intent i=new Intent(Video.this, VideoDetail.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Reads the static list by position; publishResults points it at the filtered list, so
            // the position matches the visible row.
            i.putExtra("videoId",listItems.get(position).getLink());
            startActivity(i);
        });

        get_data();

    }
    private void set_click() {
        ivback.setOnClickListener((View v) -> {
            finish();
            overridePendingTransition(0,0);
        });
        // Swaps the search icon for the text box and clear button, focuses the box and asks for
        // the soft keyboard.
        ivcari.setOnClickListener((View v) -> {
            etsearch.setVisibility(View.VISIBLE);
            ivclear.setVisibility(View.VISIBLE);
            ivcari.setVisibility(View.GONE);
            etsearch.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
        });
        ivclear.setOnClickListener((View v) -> {
            // Clearing the text fires afterTextChanged, which schedules a filter with an empty
            // query and so restores the full list.
            etsearch.setText("");
            etsearch.setVisibility(View.GONE);
            ivclear.setVisibility(View.GONE);
            ivcari.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);
        });
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping any pending message before queuing a new one means only the search for
                // the last keystroke runs.
                handler.removeMessages(TRIGGER_SEARCH);
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        });
    }
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TRIGGER_SEARCH) {
                return;
            }
            // Reads the box when the message is delivered, so the query is the text as it stands
            // after the pause.
            adapterItems.getFilter().filter(etsearch.getText().toString());
        }
    };
    private void set_alert_dialog() {
        Builder = new AlertDialog.Builder(Video.this, R.style.BottomSheetDialogTheme);
        // Inflate the loading layout
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog, null);
        // Set the Background layout
        Builder.setView(view1);
        // Create the alert dialog
        ADLoading = Builder.create();
    }


    private void get_data() {
        // The loading dialog is shown before the connectivity check and cancelled on each path:
        // here when offline, otherwise in onResponse or onErrorResponse.
        ADLoading.show();
        internetDetector = new connectionDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        if (isInternetPresent) {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, API.getVideo
                    , null, this::onResponse, this::onErrorResponse){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<>();
                    // Each call adds the session token as a Bearer authorization header; the log
                    // line prints only the header names.
                    headers.put("Authorization","Bearer "+token_auth);
                    Log.e("headers", headers.keySet()+"");
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue takes this request.
            AllFunction.getRequestQueue(Video.this).add(jsonObjectRequest);
        }else {
            ADLoading.cancel();
            // When offline, no request is made and an alert with a single dismiss button appears;
            // the list keeps whatever it held before.
            new AlertDialog.Builder(this, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                    .show();
        }
    }

    private void onResponse(JSONObject response) {
        try {
            ADLoading.cancel();
            Log.e(TAG, response.toString());
            // The status is read with getString, so a numeric 200 or the text "200" both pass; any
            // other value goes to AllFunction.res500 and the list is left unchanged.
            if(!response.getString("code").equals("200")){
                AllFunction.res500(Video.this, response);
            }else {
                // LOOPING RESPONSE FORM API
                arrayItems = response.getJSONArray("result");
                // Cleared in place rather than reassigned, so an adapter that holds this list
                // object sees the new items.
                listItems.clear();
                for (int i = 0; i < arrayItems.length(); i++) {
                    JSONObject key = arrayItems.getJSONObject(i);
                    // Strips the short-link prefix to get the video id: a link ending in "/abc123"
                    // gives the id "abc123", and the thumbnail address is the image host path
                    // followed by "abc123/0.jpg".
                    listItems.add(new Object_video(key.getString("link").replace("https://youtu.be/", ""),
                            key.getString("title"),
                            key.getString("status"),
                            "https://img.youtube.com/vi/" + key.getString("link")
                                    .replace("https://youtu.be/", "") + "/0.jpg"
                            ));
                }
                // The empty-state layout is shown only when the server returned no items.
                if (listItems.size() == 0) {
                    LLempty.setVisibility(View.VISIBLE);
                } else {
                    LLempty.setVisibility(View.GONE);
                }
                adapterItems.notifyDataSetChanged();
            }
        } catch (JSONException e) {

            // A missing or mistyped field stops the loop; items parsed before it stay in the list,
            // the dialog is already cancelled, and no refresh is requested.
            e.printStackTrace();
        }
    }

    private void onErrorResponse(VolleyError error) {
        ADLoading.cancel();
        // networkResponse can be null, for example on a timeout; it is passed to
        // AllFunction.resError unchanged.
        AllFunction.resError(Video.this, error.networkResponse);
    }
}
