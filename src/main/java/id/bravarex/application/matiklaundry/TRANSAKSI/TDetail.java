/*
 * Shows one laundry transaction passed in through Intent extras and lets the user print it on a
 * paired Bluetooth printer, save it as a PDF, or send it by WhatsApp or SMS. onCreate copies the
 * extras and session maps into fields, set_click wires the buttons, and set_data fills the screen.
 * Each output path first runs a generatePrintContent method, which writes the shared strings
 * header, isix, isi, footer and powered. printImage and popup_pdf then read those strings, so a
 * generator must run before each print or preview. Bluetooth work runs in AsyncTask subclasses,
 * and resultBluetooth carries the outcome back to onPostExecute.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import id.bravarex.application.matiklaundry.API.connectionDetector;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.PRINTER.METHOD.PrinterCommands;
import id.bravarex.application.matiklaundry.PRINTER.METHOD.SpacePrint;
import id.bravarex.application.matiklaundry.PRINTER.METHOD.Utils;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionSizePrint;
import id.bravarex.application.matiklaundry.SESSION.SessionTemplate;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_items;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole transaction as String fields copied from the extras. Amounts such as cash,
 * grandTotal and packetPrice stay as text and are parsed again wherever arithmetic or formatting
 * is needed.
 */
public class TDetail extends AppCompatActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call, so
     * set_click and set_data must run after the bind.
     */
    @BindView(R.id.tvtotal) TextView tvtotal;
    @BindView(R.id.tvdiskon) TextView tvdiskon;
    @BindView(R.id.tvdeposit) TextView tvdeposit;
    @BindView(R.id.tvkembali) TextView tvkembali;
    @BindView(R.id.tvjkembali) TextView tvjkembali;
    @BindView(R.id.tvnominal) TextView tvnominal;
    @BindView(R.id.tvtotalbayar) TextView tvtotalbayar;
    @BindView(R.id.tvcatatan) TextView tvcatatan;
    @BindView(R.id.listitem) ListView listitem;
    /**
     * set_data hides these rows according to the pay type, the paid status, the reference number
     * and whether discount or deposit is zero.
     */
    @BindView(R.id.TRdiskon) TableRow TRdiskon;
    @BindView(R.id.TRdeposit) TableRow TRdeposit;
    @BindView(R.id.TRkembalian) TableRow TRkembalian;
    @BindView(R.id.TRtipebayar) TableRow TRtipebayar;
    @BindView(R.id.TRnominal) TableRow TRnominal;
    @BindView(R.id.TRtotal) TableRow TRtotal;
    @BindView(R.id.tvpelanggan) TextView tvpelanggan;
    @BindView(R.id.tvjpelanggan) TextView tvjpelanggan;
    @BindView(R.id.tvestimasi) TextView tvestimasi;
    @BindView(R.id.tvstatus) TextView tvstatus;
    @BindView(R.id.tvtipebayar) TextView tvtipebayar;
    @BindView(R.id.tvnotrans) TextView tvnotrans;
    @BindView(R.id.tvdate) TextView tvdate;
    @BindView(R.id.btncetak) TextView btncetak;
    @BindView(R.id.LLloading) LinearLayout LLloading;
    @BindView(R.id.btnselesai) TextView btnselesai;
    @BindView(R.id.btnchat) Button btnchat;
    @BindView(R.id.TRnoreff) TableRow TRnoreff;
    @BindView(R.id.tvnoreff) TextView tvnoreff;
    @BindView(R.id.tvkasir) TextView tvkasir;
    @BindView(R.id.LLtop) LinearLayout LLtop;

    /**
     * Registered in onCreate and launched to ask the user to turn Bluetooth on. Its callback only
     * logs, so the user has to tap the print button again after enabling Bluetooth.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;

    SessionLogin sessionLogin;
    SessionOutlet sessionOutlet;
    SessionTemplate sessionTemplate;
    SessionAll sessionAll;

    /**
     * Template (st), login (sl) and outlet (so) maps, read once in onCreate. The receipt builders
     * read keys such as footer, role, name, phone, address and fullname from them.
     */
    HashMap<String, String> st;
    HashMap<String, String> sl;
    HashMap<String, String> so;
    /**
     * Receipt sections shared between the generators, which write them, and printImage and
     * popup_pdf, which read them. Whichever generator ran last decides what gets printed or
     * previewed.
     */
    String cashier_name,header = "", isix ="",isi = "", footer = "", powered = "";

    /**
     * Values copied straight from the extras. Later code calls methods on note, payType,
     * paidStatus, discount, deposit, noReff, fullname, cash and grandTotal without null checks, so
     * the caller must supply all of them.
     */
    String noTrans, fullname, note, estimation, payType, paidStatus, subTotal, discount, grandTotal, cash;
    /**
     * status and tipe are not extras. set_data derives them from paidStatus and payType, and the
     * receipt builders read them afterwards.
     */
    String items, createdAt, deposit, status, noReff, tipe;

    Custom_items adapterItems;
    /**
     * Rows of the item list, rebuilt by set_data from the items JSON and read by every receipt
     * builder.
     */
    ArrayList<Object_data> listItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the starting Intent carries no extras, and the next lines
        // dereference it, so this activity must always be started with these values.
        Bundle extras = getIntent().getExtras();
        noTrans = extras.getString("noTrans");
        fullname = extras.getString("fullname");
        note = extras.getString("note");
        estimation = extras.getString("estimation");
        payType = extras.getString("payType");
        paidStatus = extras.getString("paidStatus");
        subTotal = extras.getString("subTotal");
        discount = extras.getString("discount");
        grandTotal = extras.getString("grandTotal");
        cash = extras.getString("cash");
        items = extras.getString("items");
        createdAt = extras.getString("createdAt");
        deposit = extras.getString("deposit");
        noReff = extras.getString("noReff");
        cashier_name = extras.getString("cashier_name");

        // The layout has to be set before ButterKnife.bind, because the bind looks the annotated
        // views up in it.
        setContentView(R.layout.activity_tdetail);
        ButterKnife.bind(this);

        sessionLogin = new SessionLogin(getApplicationContext());
        sl = sessionLogin.getLoginDetail();

        sessionTemplate = new SessionTemplate(getApplicationContext());
        st = sessionTemplate.getTemplateDetail();

        sessionOutlet = new SessionOutlet(getApplicationContext());
        so = sessionOutlet.getOutletDetail();

        sessionAll = new SessionAll(getApplicationContext());

        // OWNER accounts take the logo from the outlet session, and other roles take it from the
        // login session. The value is loaded as a URL by ImageToBitmap and by Glide in popup_pdf.
        if(sl.get("role").equals("OWNER")){
            logo = so.get("LOGO");
        } else {
            logo = sl.get("logo");
        }

        //========Printer Bluetooth

        // Check Bluetooth hardware.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The print type ("pdf" or "bluetooth") and the printer size and device come from stored
        // preferences. print_struk and findBT read them.
        sessionPrintType = new SessionPrintType(getApplicationContext());
        printType = sessionPrintType.getPrintTypeDetail();

        sessionSizePrint = new SessionSizePrint(getApplicationContext());
        sizePrint = sessionSizePrint.getSizePrintDetail();

        // The catch covers only a null sizePrint map. A map without these keys returns null from
        // HashMap.get, which leaves null here rather than the empty string.
        try {
            deviceselected = sizePrint.get("device");
            macaddressselected = sizePrint.get("mac_address");

        } catch (NullPointerException e){
            deviceselected = "";
            macaddressselected = "";
        }

        // The result is only logged. The enable request and the print run are not chained.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> Log.e("TDetail", "Bluetooth On")
        );

        // set_data must run before any button can be used, because the generators read tipe,
        // status and listItems that it fills. Both calls finish inside onCreate, before the user
        // can tap anything.
        set_click();
        set_data();

        // Shrinks the top block from twice its size to normal size around its centre over 2000 ms
        // when the screen opens.
        Animation animScale = new ScaleAnimation(
                2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(2000);
        LLtop.setAnimation(animScale);

        // Routes the system back action through the same exit logic as the finish button.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * If the "from" extra is present, the activity finishes without a transition. Otherwise it
     * opens Beranda without animation. btnselesai and the TUTUP button in reprint use the same
     * branch.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if(getIntent().hasExtra("from")){
                finish();
                overridePendingTransition(0, 0);
            } else {
                Intent ii = new Intent(TDetail.this, Beranda.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(ii);
            }
        }
    };

    /**
     * Rebuilds listItems from the items JSON, fills every label, and hides the rows that do not
     * apply. It also sets tipe and status, which the receipt builders need later.
     */
    public void set_data(){
        // Gson parses the extra, and the object is turned back into text for org.json. items must
        // be a JSON object with an "items" array. Text that Gson cannot parse throws here, and
        // this method does not catch it.
        JsonObject object1 = JsonParser.parseString(items).getAsJsonObject();
        if(getIntent().hasExtra("from")){
            try {

                JSONObject obb = new JSONObject(object1.toString());
                JSONArray ja_data = obb.getJSONArray("items");

                // The list is cleared before the loop. If a JSONException occurs halfway, the list
                // keeps only the entries read before the bad one, and the adapter is still
                // attached below.
                listItems.clear();

                for (int ix = 0; ix < ja_data.length(); ix ++) {
                    JSONObject jo = ja_data.getJSONObject(ix);

                    // In the "from" branch packetId is read from each item. The fourth constructor
                    // argument is always an empty string.
                    listItems.add(new Object_data(jo.getString("serviceId"),jo.getString("serviceName"),jo.getString("serviceType"), "", jo.getString("packetId"),
                            jo.getString("packetName"),jo.getString("packetPrice"),jo.getString("qty")));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {

                JSONObject obb = new JSONObject(object1.toString());
                JSONArray ja_data = obb.getJSONArray("items");

                listItems.clear();

                for (int ix = 0; ix < ja_data.length(); ix ++) {
                    JSONObject jo = ja_data.getJSONObject(ix);

                    // Outside the "from" flow packetId is not read and an empty string is stored,
                    // so items without that key still parse.
                    listItems.add(new Object_data(jo.getString("serviceId"),jo.getString("serviceName"),jo.getString("serviceType"), "","",
                            jo.getString("packetName"),jo.getString("packetPrice"),jo.getString("qty")));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        adapterItems = new Custom_items(TDetail.this ,listItems);
        listitem.setAdapter(adapterItems);

        tvdate.setText(AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss"));
        tvnotrans.setText(noTrans);
        tvkasir.setText(cashier_name);
        // A "namex" extra is prefixed to the customer field. For example, namex "N" and fullname
        // "F" show "N - F".
        if(getIntent().hasExtra("namex")){
            tvpelanggan.setText(getIntent().getStringExtra("namex") + " - " + fullname);
        } else{
            tvpelanggan.setText(fullname);
        }

        // Notes of 50 characters or more are cut to their first 50 characters plus "...". A
        // 50-character note therefore gains "...", while a 49-character note is shown as it is.
        if(note.length() < 50){
            tvcatatan.setText(note);
        } else {
            tvcatatan.setText(note.substring(0, 50) + "...");
        }
        tvestimasi.setText(estimation);

        // Maps the lower-case payType to the label stored in tipe. Any value not listed becomes
        // "LAINNYA". For every non-cash type the cash-handed-over and change rows are hidden.
        if(payType.equals("cash")){
            tipe = "TUNAI";
            tvtipebayar.setText("TUNAI");
        } else {
            if(payType.equals("debit")){
                tipe = "DEBIT";
                tvtipebayar.setText("DEBIT");
            } else if(payType.equals("credit")){
                tipe = "CREDIT";
                tvtipebayar.setText("CREDIT");
            } else if(payType.equals("transfer")){
                tipe = "TRANSFER";
                tvtipebayar.setText("TRANSFER");
            } else if(payType.equals("QRIS")){
                tipe = "QRIS";
                tvtipebayar.setText("QRIS");
            } else {
                tipe = "LAINNYA";
                tvtipebayar.setText("LAINNYA");
            }
            TRnominal.setVisibility(View.GONE);
            TRkembalian.setVisibility(View.GONE);
        }

        // Both an empty noReff and the literal text "null" count as no reference, and the row is
        // hidden.
        if(noReff.equals("") || noReff.equals("null")){
            TRnoreff.setVisibility(View.GONE);
        } else {
            TRnoreff.setVisibility(View.VISIBLE);
            tvnoreff.setText(noReff);
        }

        // "lunas" and "diambil" both show as Lunas with the change row labelled KEMBALI. "piutang"
        // labels that row KURANG and hides the payment-type row. status is assigned only in these
        // two branches.
        if(paidStatus.equals("lunas") || paidStatus.equals("diambil")){
            tvstatus.setText("Lunas");
            status = "Lunas";
            tvjkembali.setText("KEMBALI");
        } else if(paidStatus.equals("piutang")){
            tvstatus.setText("Piutang");
            status = "Piutang";
            tvjkembali.setText("KURANG");
            TRtipebayar.setVisibility(View.GONE);
        }

        // Zero is tested by string equality, so only exactly "0" counts. When both are zero, the
        // subtotal row is hidden as well, and the screen goes straight to the amount to pay.
        if(discount.equals("0") && deposit.equals("0")){
            TRdiskon.setVisibility(View.GONE);
            TRdeposit.setVisibility(View.GONE);
            TRtotal.setVisibility(View.GONE);
        } else if(discount.equals("0")){
            TRdiskon.setVisibility(View.GONE);
        } else if(deposit.equals("0")){
            TRdeposit.setVisibility(View.GONE);
        }

        // The empty-string prefix turns titik's result into the CharSequence for setText. Each
        // amount is shown with dot thousands separators.
        tvtotal.setText(""+titik(subTotal));
        tvdiskon.setText(""+titik(discount));
        tvdeposit.setText(""+titik(deposit));
        tvtotalbayar.setText(""+titik(grandTotal));
        tvnominal.setText(""+titik(cash));

        // With cash 200000 and grandTotal 150000, sisa is 50000 and shows as "50.000". For a
        // piutang with cash 100000 it is -50000, which shows as "-50.000". Both extras must be
        // integer text within int range, or parseInt throws.
        int sisa = Integer.parseInt(cash) - Integer.parseInt(grandTotal);
        tvkembali.setText(""+titik(String.valueOf(sisa)));

        // A fullname of "-" means there is no customer contact, so the chat button is hidden.
        if(fullname.equals("-")){
            btnchat.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the handlers for printing, finishing and chatting. Every print path leaves the small
     * flag set before print_struk, because the builders and printImage read it.
     */
    public void set_click(){

        btncetak.setOnClickListener(v -> {
            // When the printer type is Bluetooth but the adapter is off, this tap only asks to
            // enable Bluetooth and prints nothing.
            if(printType.get("print_type").equals("bluetooth") && !mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activityResultLauncher.launch(intent);
            } else if(printType.get("print_type").equals("bluetooth")) {
                // cetak nota

                if(getIntent().hasExtra("from")){
                    // In the "from" flow the user chooses between the minimal receipt (small =
                    // true, with no header, footer or logo) and the full one.
                    AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                            .setTitle("Cetak Nota")
                            .setMessage("Pilih jenis nota yang ingin di cetak")
                            .setPositiveButton("Minimalis", (dialog, which) -> {
                                dialog.cancel();

                                small = true;

                                print_struk();
                            })
                            .setNegativeButton("Full", (dialog, which) -> {
                                dialog.cancel();

                                small = false;

                                print_struk();
                            })
                            .show();


                } else {

                    // Outside the "from" flow the first Bluetooth print is always the full
                    // receipt. reprint switches the next one to minimal.
                    small = false;

                    print_struk();
                }

            } else {
                // For non-Bluetooth print types the full content is used. print_struk then picks
                // the PDF path or falls back to it.
                small = false;

                print_struk();

            }
        });

        // Leaves the screen the same way as the back action.
        btnselesai.setOnClickListener(v -> {
            if(getIntent().hasExtra("from")){
                finish();
                overridePendingTransition(0, 0);
            } else {
                Intent ii = new Intent(TDetail.this, Beranda.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(ii);
            }

        });

        // Offers WhatsApp or SMS, both carrying the chat text built by generatePrintContent3.
        btnchat.setOnClickListener(v -> {

            // This overwrites the shared isix field with the chat message. Printing is unaffected
            // because print_struk always regenerates the receipt strings first.
            generatePrintContent3();

            AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                    .setTitle("Chat Pelanggan")
                    .setMessage("Pilih metode untuk menghubungi pelanggan Anda")
                    .setPositiveButton("WhatsApp", (dialog, which) -> {
                        dialog.cancel();

                        // fullname is passed to AllFunction.getWhatsApp, and the result is used as
                        // the phone parameter of the send link.
                        String namapelanggan = AllFunction.getWhatsApp(fullname);
                        String teks = isix;

                        try {
                            // Tries the business app package first and the regular one second.
                            // resolveActivity returns null when no installed activity of that
                            // package can handle the link.
                            Intent sendIntent = new Intent("android.intent.action.MAIN");
                            sendIntent.setAction(Intent.ACTION_VIEW);

                            // URLEncoder encodes the message as UTF-8, so newlines become %0A and
                            // spaces become "+" inside the text parameter.
                            String url = "https://api.whatsapp.com/send?phone=" + namapelanggan + "&text=" + URLEncoder.encode(teks, "UTF-8");
                            sendIntent.setPackage("com.whatsapp.w4b");//package bisnis
                            sendIntent.setData(Uri.parse(url));

                            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(sendIntent);
                            } else {

                                Intent sendIntent2 = new Intent("android.intent.action.MAIN");
                                sendIntent2.setAction(Intent.ACTION_VIEW);

                                String url2 = "https://api.whatsapp.com/send?phone=" + namapelanggan + "&text=" + URLEncoder.encode(teks, "UTF-8");
                                sendIntent2.setPackage("com.whatsapp");//package biasa
                                sendIntent2.setData(Uri.parse(url2));

                                if (sendIntent2.resolveActivity(getPackageManager()) != null) {
                                    startActivity(sendIntent2);
                                } else {
                                    // When neither package can open the link, the user can fall
                                    // back to SMS or cancel.
                                    AlertDialog d3 = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                                            .setTitle("WhatsApp tidak terpasang")
                                            .setPositiveButton("SMS", (dialog3, which3) -> {
                                                dialog3.cancel();

                                                // The customer field fullname is used directly as
                                                // the SMS recipient, and the message goes in the
                                                // sms_body extra.
                                                String nomor = fullname;
                                                String isiPesan = isix;

                                                Intent sendIntent4 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + nomor));
                                                sendIntent4.putExtra("sms_body", isiPesan);
                                                startActivity(sendIntent4);

                                            })
                                            .setNegativeButton("TIDAK", (dialog3, which3) -> {
                                                dialog3.cancel();
                                            })
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while building or starting the intent, such as an
                            // encoding failure or a missing activity, leads to the same
                            // SMS-or-cancel choice.
                            e.printStackTrace();
                            AlertDialog d2 = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                                    .setTitle("WhatsApp tidak terpasang")
                                    .setPositiveButton("SMS", (dialog2, which2) -> {
                                        dialog2.cancel();


                                        String nomor = fullname;
                                        String isiPesan = isix;

                                        Intent sendIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + nomor));
                                        sendIntent2.putExtra("sms_body", isiPesan);
                                        startActivity(sendIntent2);
                                    })
                                    .setNegativeButton("TIDAK", (dialog2, which2) -> {
                                        dialog2.cancel();
                                    })
                                    .show();
                        }
                    })
                    .setNegativeButton("SMS", (dialog, which) -> {
                        // The SMS button skips the app lookup and opens the messaging app with the
                        // same body.
                        dialog.cancel();

                        String nomor = fullname;
                        String isiPesan = isix;

                        Intent sendIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + nomor));
                        sendIntent2.putExtra("sms_body", isiPesan);
                        startActivity(sendIntent2);
                    })
                    .show();



        });

    }

    /**
     * These are static, so every instance of this activity shares them. print_struk reassigns both
     * on each Bluetooth print before reading them.
     */
    static boolean isInternetPresent = false;
    static connectionDetector cd;

    /**
     * Formats integer text with thousands groups and then forces dots as separators. Under a
     * locale that groups with commas, "1500000" becomes "1,500,000" and then "1.500.000".
     */
    public String titik(String data){
        try{
            // Long.parseLong accepts only an optional sign followed by digits, so "150000" and
            // "-50000" are formatted.
            data = String.format("%,d", Long.parseLong(data.toString()));
            data = data.replace(",",".");
            return data;
        } catch(NumberFormatException nfe){}
        // Text that is not a whole number, such as "12.5", "" or "abc", comes back unchanged.
        return data;
    }

    //=====================
    //AreaPrinter
    //=====================

    //==============BLUETOOTH===============
    BluetoothAdapter mBluetoothAdapter;
    /**
     * The socket, device and streams are set by findBT and openBT on the AsyncTask thread and
     * closed by closeBT in onPostExecute. printImage and the print helpers write to
     * mmOutputStream.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    OutputStream mmOutputStream;
    InputStream mmInputStream;

    /**
     * State for the reader thread started by beginListenForData. Bytes are collected in readBuffer
     * up to readBufferPosition.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile makes the stop request written by closeBT on the main thread visible to the reader
     * thread's loop.
     */
    volatile boolean stopWorker;
    /**
     * Takes the values "success", "failed" or "noimage". Several steps assign it in turn, so
     * onPostExecute sees only the last assignment made during the task.
     */
    String resultBluetooth;

    HashMap<String, String> printType;
    SessionPrintType sessionPrintType;

    HashMap<String, String> sizePrint;
    SessionSizePrint sessionSizePrint;

    /**
     * Name and MAC address of the chosen printer. findBT accepts a bonded device that matches
     * either one.
     */
    String deviceselected = "", macaddressselected = "";
    String logo;

    /**
     * bitmap holds the rendered PDF preview, and image holds the scaled logo downloaded for
     * Bluetooth printing.
     */
    Bitmap bitmap, image;

    /**
     * Dispatches on the stored print type. "pdf" builds the wide receipt and opens the preview
     * once storage permission is held. "bluetooth" builds the printer text and starts a print
     * task. A NullPointerException anywhere in the try, for example a printType map without
     * "print_type", falls back to the PDF path.
     */
    private void print_struk() {

        try {
            // The PDF receipt is always built 48 columns wide through
            // generatePrintContent2(false).
            if (printType.get("print_type").equals("pdf")){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 atau level API 33 tambahan untuk dijalankan
                    // Android 13 menggunakan API 33, perlu menggunakan izin
                    // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Only the permission request is made. This call then ends, and the
                        // preview appears on a later call after the permission is granted.
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                9
                        );

                    } else {
                        generatePrintContent2(false);
                        popup_pdf();
                    }

                } else {

                    // Before API 33, read and write storage permissions are requested one per
                    // call, so up to two calls can pass before the preview opens.
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1
                        );

                    } else if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3
                        );

                    } else {
                        // Both permissions are held, so the wide PDF text is built before the
                        // preview reads the shared fields.
                        generatePrintContent2(false);
                        popup_pdf();
                    }

                }


            } else if(printType.get("print_type").equals("bluetooth")){

                // Bluetooth printing is refused when connectionDetector reports no internet
                // connection, and only a dialog is shown.
                cd = new connectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if(!isInternetPresent){
                    LLloading.setVisibility(View.GONE);
                    AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                            .setTitle("Tidak Ada Koneksi")
                            .setMessage("harap periksa koneksi anda")
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            })
                            .show();
                } else {
                    // The loading overlay stays visible until onPostExecute of the print task
                    // hides it.
                    LLloading.setVisibility(View.VISIBLE);

                    // Cek pengaturan logo struk, apakah logo ingin dicetak atau tidak
                    if(sessionAll.getBoolean("KEY_LOGO_STRUK")){

                        // When KEY_LOGO_STRUK is true, the content is built here and no logo is
                        // downloaded. printImage also skips printPhoto in that case, so no image
                        // is sent.
                        try {
                            // The narrow 32-column version is built first. It is what the 58 mm
                            // task and the catch below print.
                            if(small) generatePrintContentSmall(true);
                            else generatePrintContent(true);

                            // Only size "80" rebuilds the text 48 columns wide, overwriting the
                            // narrow fields. "58" and any other value keep the 32-column text.
                            // Both task classes run the same code.
                            if(sizePrint.get("size").equals("80")){

                                if(small) generatePrintContentSmall(false);
                                else generatePrintContent(false);
                                new PrintBluetooth80(getApplicationContext(), image).execute("");


                            } else if(sizePrint.get("size").equals("58")){

                                new PrintBluetooth58(getApplicationContext(), image).execute("");


                            } else {

                                new PrintBluetooth58(getApplicationContext(), image).execute("");


                            }

                        } catch (NullPointerException e){

                            // A null sizePrint or a missing "size" key throws here and prints with
                            // the narrow text already built.
                            new PrintBluetooth58(getApplicationContext(), image).execute("");


                        }

                    } else {
                        // Konversi gambar dari network ke bitmap untuk di cetak
                        new ImageToBitmap(image).execute(logo);

                    }

                }
            }

        } catch (NullPointerException e){

            // Reached for any NullPointerException in the branches above. It runs the same
            // permission sequence as the "pdf" branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 atau level API 33 tambahan untuk dijalankan
                // Android 13 menggunakan API 33, perlu menggunakan izin
                // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            9
                    );

                } else {
                    generatePrintContent2(false);
                    popup_pdf();
                }

            } else {

                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1
                    );

                } else if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3
                    );

                } else {
                    generatePrintContent2(false);
                    popup_pdf();
                }

            }

        }

    }

    /**
     * Chosen in set_click, reprint and the retry buttons. It is read by print_struk, ImageToBitmap
     * and printImage to pick the minimal or full layout.
     */
    boolean small = false;

    /**
     * Builds the full printer receipt into the shared fields. cut = true gives 32-character rules
     * and a 32-character default footer, and false gives 48 of each. Every right-aligned value
     * gets padding from SpacePrint.getSpace, given the line width and the characters already used.
     */
    public void generatePrintContent(boolean cut){

        String useline = "";
        String uselineTebal = "";

        // The rule strings also set the line width, through totalchars below.
        if(!cut){
            useline = "------------------------------------------------";
            uselineTebal = "================================================";

        } else {
            useline = "--------------------------------";
            uselineTebal = "================================";

        }

        // Only the length of totalchars is used. It is the width passed to every getSpace call.
        String totalchars = useline;
        String itemstring =
                "";
        // Each item takes two lines: "service (packet)", then "qty x price =" followed by padding
        // and the rounded amount.
        for(int ix=0; ix<listItems.size(); ix++){
            // The price must be integer text, while the quantity may be fractional. For example,
            // 6000 × 2.5 = 15000.0, which rounds to 15000.
            float floatprice = Integer.parseInt(listItems.get(ix).getPacketPrice()) * Float.parseFloat(listItems.get(ix).getQty());
            int intPrice = Math.round(floatprice);

            // For width 32, "2.5 x 6.000 =" is 13 characters and "15.000" is 6, so getSpace
            // receives (32, 19).
            itemstring += listItems.get(ix).getServiceName() + " ("+listItems.get(ix).getPacketName()+")" + "\n" +
                    listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =" + SpacePrint.getSpace(totalchars.length(), (listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =").length() +  titik(String.valueOf(intPrice)).length()) + titik(String.valueOf(intPrice)) + "\n";
        }

        String createdDate = AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss");
        // Counts items, not money. Three items give "3 Harga".
        String harga = listItems.size() + " Harga";

        // The subtotal line appears only when discount or deposit is non-zero. It is followed by
        // the non-zero ones and a thin rule. Each label is padded to 17 characters, which is why
        // 17 is added to the value length.
        String diskon = "";
        if(!discount.equals("0") && !deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length()+ 17) + titik(discount) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"
            ;
        } else if(!discount.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length() + 17) + titik(discount) + "\n" +
                    useline + "\n"
            ;
        } else if(!deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"

            ;
        }

        // At width 32, a grandTotal of "150000" becomes "150.000", so its line passes (32, 24) to
        // getSpace.
        String totalbayar = titik(grandTotal);
        String nominal = "";
        // Cash lines appear only for cash payments. KEMBALI shows the change, and KURANG shows a
        // negative sisa for piutang. This method ends the last line without a newline.
        if(payType.equals("cash")){
            int sisa = Integer.parseInt(cash) - Integer.parseInt(grandTotal);

            if(paidStatus.equals("lunas") || paidStatus.equals("diambil")){
                nominal = "" +
                        "NOMINAL          " +
                        SpacePrint.getSpace(totalchars.length(), titik(cash).length() + 17) + titik(cash) + "\n" +
                        "KEMBALI          " +
                        SpacePrint.getSpace(totalchars.length(), titik(String.valueOf(sisa)).length() + 17) + titik(String.valueOf(sisa)) + ""
                ;
            } else if(paidStatus.equals("piutang")){
                nominal = "" +
                        "NOMINAL          " +
                        SpacePrint.getSpace(totalchars.length(), titik(cash).length() + 17) + titik(cash) + "\n" +
                        "KURANG           " +
                        SpacePrint.getSpace(totalchars.length(), titik(String.valueOf(sisa)).length() + 17) + titik(String.valueOf(sisa)) + ""
                ;
            }
        }

        // The local note hides the field of the same name. this.note is the value from the extras.
        String note = "";

        if(this.note.length() < 50){
            note = this.note;
        } else {
            note = this.note.substring(0, 50);
            note = note + "...";
        }

        String reff = "", tipebayar = "";
        // An empty or "null" reference adds no REFF line, matching set_data.
        if(noReff.equals("") || noReff.equals("null")){

        } else {
            reff = "REFF             " +
                    SpacePrint.getSpace(totalchars.length(), noReff.length() + 17) + noReff + "\n";
        }

        // The name is right-aligned like the other values. A name longer than the space left on
        // the line is passed to getSpace with a used count above the width.
        String pelangganx = "PELANGGAN        " +
        SpacePrint.getSpace(totalchars.length(), fullname.length() + 17) + fullname + "\n";

        // OWNER receipts take the name, phone and address from the outlet session, and other roles
        // take them from the login session. The keys differ in case: NAME for the outlet and name
        // for the login.
        if(sl.get("role").equals("OWNER")){
            header =
                    so.get("NAME") + "\n" +
                            so.get("phone") + "\n" +
                            so.get("address") + "\n";
        } else {
            header =
                    sl.get("name") + "\n" +
                            sl.get("phone") + "\n" +
                            sl.get("address") + "\n";
        }

        // The payment-type line is dropped for piutang, matching the hidden row in set_data.
        tipebayar = "PEMBAYARAN       " +
                SpacePrint.getSpace(totalchars.length(), tipe.length() + 17) + tipe + "\n";

        if(paidStatus.equals("piutang")){
            tipebayar = "";
        }

        // The cashier printed here comes from the login session's fullname, while the screen shows
        // the cashier_name extra.
        isix = createdDate + "\n" +
                "NO. TRANS : "+noTrans+"\n" +
                "KASIR     : " + sl.get("fullname") + "\n";

        // The body order is customer, estimate, payment type, reference, status, item count, note,
        // thick rule, items, thin rule, totals block, amount to pay, then the cash lines.
        isi =
                pelangganx +
                        "ESTIMASI         " +
                        SpacePrint.getSpace(totalchars.length(), estimation.length() + 17) + estimation + "\n" +
                        tipebayar +
                        reff +
                        "STATUS BAYAR     " +
                        SpacePrint.getSpace(totalchars.length(), status.length() + 17) + status + "\n" +
                        "TOTAL HARGA      " +
                        SpacePrint.getSpace(totalchars.length(), harga.length() + 17) + harga + "\n" +
                        "CATATAN : "+note+"\n" +
                        uselineTebal + "\n" +
                        itemstring +
                        useline + "\n" +
                        diskon +
                        "TOTAL BAYAR      " +
                        SpacePrint.getSpace(totalchars.length(), totalbayar.length() + 17) + totalbayar + "\n" +
                        nominal;


        // An empty template footer or "x" selects the default banner. Its width matches the rules:
        // 5 + 22 + 5 = 32 characters, or 13 + 22 + 13 = 48.
        if(st.get("footer").equals("") || st.get("footer").equals("x")){
            if(cut) {
                footer = "=====SELAMAT DATANG KEMBALI=====\n\n";
            } else {
                footer = "=============SELAMAT DATANG KEMBALI=============\n\n";
            }
        } else{
            footer = st.get("footer") + "\n\n";

        }

        // This line is printed centred after the footer on full receipts and appended in the PDF
        // preview.
        powered = "powered by Washpoint\n" +
                "www.washpoint.example\n\n";
    }

    /**
     * Builds the minimal receipt. It has the same body lines up to the totals block, but no
     * header, no amount-to-pay or cash lines, no footer and no powered line. printImage sends it
     * through print_all_min.
     */
    public void generatePrintContentSmall(boolean cut){

        String useline = "";
        String uselineTebal = "";

        if(!cut){
            useline = "------------------------------------------------";
            uselineTebal = "================================================";

        } else {
            useline = "--------------------------------";
            uselineTebal = "================================";

        }

        String totalchars = useline;
        String itemstring =
                "";
        for(int ix=0; ix<listItems.size(); ix++){
            float floatprice = Integer.parseInt(listItems.get(ix).getPacketPrice()) * Float.parseFloat(listItems.get(ix).getQty());
            int intPrice = Math.round(floatprice);

            itemstring += listItems.get(ix).getServiceName() + " ("+listItems.get(ix).getPacketName()+")" + "\n" +
                    listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =" + SpacePrint.getSpace(totalchars.length(), (listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =").length() +  titik(String.valueOf(intPrice)).length()) + titik(String.valueOf(intPrice)) + "\n";
        }

        String createdDate = AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss");
        String harga = listItems.size() + " Harga";

        String diskon = "";
        if(!discount.equals("0") && !deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length()+ 17) + titik(discount) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"
            ;
        } else if(!discount.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length() + 17) + titik(discount) + "\n" +
                    useline + "\n"
            ;
        } else if(!deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"

            ;
        }

        String note = "";

        if(this.note.length() < 50){
            note = this.note;
        } else {
            note = this.note.substring(0, 50);
            note = note + "...";
        }

        String reff = "", tipebayar = "";
        if(noReff.equals("") || noReff.equals("null")){

        } else {
            reff = "REFF             " +
                    SpacePrint.getSpace(totalchars.length(), noReff.length() + 17) + noReff + "\n";
        }

        String pelangganx = "PELANGGAN        " +
                SpacePrint.getSpace(totalchars.length(), fullname.length() + 17) + fullname + "\n";

        // The header is cleared, so a later popup_pdf would show no outlet details unless another
        // generator runs first.
        header = "";

        tipebayar = "PEMBAYARAN       " +
                SpacePrint.getSpace(totalchars.length(), tipe.length() + 17) + tipe + "\n";

        // The leading blank lines feed paper before the date, since the minimal layout prints no
        // header.
        isix = "\n\n" +
                "\n" + createdDate + "\n" +
                "NO. TRANS : "+noTrans+"\n" +
                "KASIR     : " + sl.get("fullname") + "\n";

        // The body stops after the discount and deposit block, followed by blank lines to feed
        // paper.
        isi =
                pelangganx +
                        "ESTIMASI         " +
                        SpacePrint.getSpace(totalchars.length(), estimation.length() + 17) + estimation + "\n" +
                        tipebayar +
                        reff +
                        "STATUS BAYAR     " +
                        SpacePrint.getSpace(totalchars.length(), status.length() + 17) + status + "\n" +
                        "TOTAL HARGA      " +
                        SpacePrint.getSpace(totalchars.length(), harga.length() + 17) + harga + "\n" +
                        "CATATAN : "+note+"\n" +
                        uselineTebal + "\n" +
                        itemstring +
                        useline + "\n" +
                        diskon
                        + "\n"
                        + "\n\n";


        // footer and powered are emptied so that no earlier full receipt leaves text behind in
        // these shared fields.
        footer = "";

        powered = "";
    }

    /**
     * Builds the receipt text shown in the PDF preview. The shown code always calls it with cut =
     * false, so lines are 48 columns. It differs from generatePrintContent in its blank lines, the
     * closing thick rule and a three-newline footer.
     */
    public void generatePrintContent2(boolean cut){

        String useline = "";
        String uselineTebal = "";

        if(!cut){
            useline = "------------------------------------------------";
            uselineTebal = "================================================";

        } else {
            useline = "--------------------------------";
            uselineTebal = "================================";

        }

        String totalchars = useline;
        String itemstring =
                "";
        for(int ix=0; ix<listItems.size(); ix++){
            float floatprice = Integer.parseInt(listItems.get(ix).getPacketPrice()) * Float.parseFloat(listItems.get(ix).getQty());
            int intPrice = Math.round(floatprice);

            itemstring += listItems.get(ix).getServiceName() + " ("+listItems.get(ix).getPacketName()+")" + "\n" +
                    listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =" + SpacePrint.getSpace(totalchars.length(), (listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " =").length() +  titik(String.valueOf(intPrice)).length()) + titik(String.valueOf(intPrice)) + "\n";
        }

        String createdDate = AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss");
        String harga = listItems.size() + " Harga";

        String diskon = "";
        if(!discount.equals("0") && !deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length()+ 17) + titik(discount) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"
            ;
        } else if(!discount.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DISKON           " +
                    SpacePrint.getSpace(totalchars.length(), titik(discount).length() + 17) + titik(discount) + "\n" +
                    useline + "\n"
            ;
        } else if(!deposit.equals("0")){
            diskon = "TOTAL            " +
                    SpacePrint.getSpace(totalchars.length(), titik(subTotal).length() + 17) + titik(subTotal) + "\n" +
                    "DEPOSIT          " +
                    SpacePrint.getSpace(totalchars.length(), titik(deposit).length() + 17) + titik(deposit) + "\n" +
                    useline + "\n"

            ;
        }

        // Unlike generatePrintContent, both cash lines end with a newline, because a thick rule
        // follows them here.
        String totalbayar = titik(grandTotal);
        String nominal = "";
        if(payType.equals("cash")){
            int sisa = Integer.parseInt(cash) - Integer.parseInt(grandTotal);

            if(paidStatus.equals("lunas") || paidStatus.equals("diambil")){
                nominal = "" +
                        "NOMINAL          " +
                        SpacePrint.getSpace(totalchars.length(), titik(cash).length() + 17) + titik(cash) + "\n" +
                        "KEMBALI          " +
                        SpacePrint.getSpace(totalchars.length(), titik(String.valueOf(sisa)).length() + 17) + titik(String.valueOf(sisa)) + "\n"
                ;
            } else if(paidStatus.equals("piutang")){
                nominal = "" +
                        "NOMINAL          " +
                        SpacePrint.getSpace(totalchars.length(), titik(cash).length() + 17) + titik(cash) + "\n" +
                        "KURANG           " +
                        SpacePrint.getSpace(totalchars.length(), titik(String.valueOf(sisa)).length() + 17) + titik(String.valueOf(sisa)) + "\n"
                ;
            }
        }

        String note = "";

        if(this.note.length() < 50){
            note = this.note;
        } else {
            note = this.note.substring(0, 50);
            note = note + "...";
        }

        String reff = "", tipebayar = "";
        if(noReff.equals("") || noReff.equals("null")){

        } else {
            reff = "REFF             " +
                    SpacePrint.getSpace(totalchars.length(), noReff.length() + 17) + noReff + "\n";
        }

        String pelangganx = "PELANGGAN        " +
                SpacePrint.getSpace(totalchars.length(), fullname.length() + 17) + fullname + "\n";

        if(sl.get("role").equals("OWNER")){
            header =
                    so.get("NAME") + "\n" +
                            so.get("phone") + "\n" +
                            so.get("address") + "\n";
        } else {
            header =
                    sl.get("name") + "\n" +
                            sl.get("phone") + "\n" +
                            sl.get("address") + "\n";
        }

        tipebayar = "PEMBAYARAN       " +
                SpacePrint.getSpace(totalchars.length(), tipe.length() + 17) + tipe + "\n";

        if(paidStatus.equals("piutang")){
            tipebayar = "";
        }

        // The date block gets a blank line before and after it, and it sits between the header and
        // the optional name line in the preview.
        isix = "\n" + createdDate + "\n" +
                "NO. TRANS : "+noTrans+"\n" +
                "KASIR     : " + sl.get("fullname") + "\n" + "\n";

        // A thick rule closes the body before the footer in the preview text.
        isi =
                pelangganx +
                        "ESTIMASI         " +
                        SpacePrint.getSpace(totalchars.length(), estimation.length() + 17) + estimation + "\n" +
                        tipebayar +
                        reff +
                        "STATUS BAYAR     " +
                        SpacePrint.getSpace(totalchars.length(), status.length() + 17) + status + "\n" +
                        "TOTAL HARGA      " +
                        SpacePrint.getSpace(totalchars.length(), harga.length() + 17) + harga + "\n" +
                        "CATATAN : "+note+"\n" +
                        uselineTebal + "\n" +
                        itemstring +
                        useline + "\n" +
                        diskon +
                        "TOTAL BAYAR      " +
                        SpacePrint.getSpace(totalchars.length(), totalbayar.length() + 17) + totalbayar + "\n" +
                        nominal +
                        uselineTebal + "\n"
                        + "\n\n";


        // The default banner and a custom footer both end with three newlines, leaving space
        // before the powered line.
        if(st.get("footer").equals("") || st.get("footer").equals("x")){
            if(cut) {
                footer = "=====SELAMAT DATANG KEMBALI=====\n\n\n";
            } else {
                footer = "=============SELAMAT DATANG KEMBALI=============\n\n\n";
            }
        } else{
            footer = st.get("footer") + "\n\n\n";

        }

        powered = "powered by Washpoint\n" +
                "www.washpoint.example\n\n";
    }

    /**
     * Builds the chat message into isix only, as plain lines without column padding. Asterisk
     * pairs mark the bold text that WhatsApp renders. Other receipt fields are left untouched.
     */
    public void generatePrintContent3(){
        String itemstring = "";

        for(int ix=0; ix<listItems.size(); ix++){
            // Uses the same per-item rounding as the printed receipts, so 6000 × 2.5 also gives
            // 15.000 here.
            int intPrice = Math.round(Integer.parseInt(listItems.get(ix).getPacketPrice()) * Float.parseFloat(listItems.get(ix).getQty()));

            itemstring += listItems.get(ix).getServiceName() + " ("+listItems.get(ix).getPacketName()+")" + "\n" +
                    listItems.get(ix).getQty() + " x " + titik(listItems.get(ix).getPacketPrice()) + " = "+titik(String.valueOf(intPrice))+"\n";
        }

        String createdDate = AllFunction.getCreatedDate(createdAt, "dd-MM-yyyy HH:mm:ss");
        String harga = listItems.size() + " Harga";

        // Same selection as the printed totals block: subtotal plus whichever of discount and
        // deposit is non-zero.
        String diskon = "";
        if(!discount.equals("0") && !deposit.equals("0")){
            diskon =
                    "*Total:* "+titik(subTotal)+"\n*Diskon:* "+titik(discount)+"\n*Deposit:* "+titik(deposit)+"\n";
        } else if(!discount.equals("0")){
            diskon =
                    "*Total:* "+titik(subTotal)+"\n*Diskon:* "+titik(discount)+"\n";

        } else if(!deposit.equals("0")){
            diskon =
                    "*Total:* "+titik(subTotal)+"\n*Deposit:* "+titik(deposit)+"\n";
        }

        String totalbayar = titik(grandTotal);
        String nominal = "";
        // sisa stays 0 for non-cash payments, and nominal stays empty then.
        int sisa = 0;
        if(payType.equals("cash")){
            sisa = Integer.parseInt(cash) - Integer.parseInt(grandTotal);

            if(paidStatus.equals("lunas") || paidStatus.equals("diambil")){
                nominal =
                        "*Nominal:* "+titik(cash)+"\n*Kembali:* "+titik(String.valueOf(sisa))+"\n"
                ;
            } else if(paidStatus.equals("piutang")){
                nominal =
                        "*Nominal:* "+titik(cash)+"\n*Kurang:* "+titik(String.valueOf(sisa))+"\n"
                ;
            }
        }

        String foota = "";

        // Unlike the printed receipts, the default footer adds nothing to the message. Only a
        // custom template footer is included.
        if(st.get("footer").equals("") || st.get("footer").equals("x")){
            foota = "";

        } else{
            foota = st.get("footer") + "\n\n";
        }


        String reff = "", tipebayar = "";

        // A "namex" extra is prefixed to the customer line, as on the screen.
        String pelangganx = "*Nama:* " + (getIntent().hasExtra("namex") ? getIntent().getStringExtra("namex") + " - " : "") + fullname + "\n";

        String outlet = "";

        // The outlet name comes from the same role choice as the printed header and is upper-cased
        // in the greeting.
        if(sl.get("role").equals("OWNER")){
            outlet =
                    so.get("NAME");
        } else {
            outlet =
                    sl.get("name");
        }

        if(noReff.equals("") || noReff.equals("null")){

        } else {
            reff = "*Reff:* "+ noReff + "\n";
        }

        tipebayar = "*Pembayaran:* "+ tipe + "\n";

        if(paidStatus.equals("piutang")){
            tipebayar = "";
        }

        // The note is inserted in full here, not cut at 50 characters as on the screen and the
        // receipts. The greeting uses namex when present and fullname otherwise.
        isix =
                "Kepada Yth. *"+(getIntent().hasExtra("namex") ? getIntent().getStringExtra("namex") : fullname).toUpperCase()+"*,\n\n" +
                "Berikut kami sampaikan transaksi Anda pada *"+outlet.toUpperCase()+"* dengan rincian sebagai berikut:\n\n" +
                        "*No. Trans:* "+noTrans+"\n" +
                        "*Tanggal:* "+createdDate+"\n" +
                        pelangganx +
                        "*Estimasi:* "+ estimation + "\n" +
                        tipebayar +
                        reff +
                        "*Status Bayar:* "+ status + "\n" +
                        "*Total Harga:* "+ harga + "\n" +
                        "*Catatan:* "+ note + "\n" +
                        "*Detail:*\n" +
                        ""+itemstring + "\n" +
                        ""+diskon +
                        "*Total Bayar: "+ totalbayar + "*\n" +
                        nominal +
                        "\n" +
                        foota +
                        "*Kasir:* " + sl.get("fullname") + "\n\n" +
                        "Pesan ini adalah bukti transaksi Anda." + "\n" +
                        "\n" +
                        "powered by Washpoint\n" +
                        "www.washpoint.example";

    }

    /**
     * Shown after a successful Bluetooth print. It offers another copy or leaving the screen.
     */
    public void reprint(){
        AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                .setTitle("Print Berhasil")
                .setPositiveButton("LAGI", (dialog, which) -> {
                    dialog.cancel();

                    // Outside the "from" flow the extra copy becomes the minimal receipt. Inside
                    // it, the last choice of layout is kept.
                    if(!getIntent().hasExtra("from")){
                        small = true;
                    }
                    print_struk();

                })
                .setNegativeButton("TUTUP", (dialog, which) -> {
                    dialog.cancel();

                    if(getIntent().hasExtra("from")){
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Intent ii = new Intent(TDetail.this, Beranda.class);
                        ii.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(ii);
                    }

                })
                .show();
    }

    /**
     * Runs on the AsyncTask background thread after findBT and openBT. It writes the receipt
     * strings built earlier to the socket, with the logo first when required.
     */
    protected void printImage(Bitmap bitmap) {

        // Without a socket, for example because openBT failed before creating one, nothing is
        // written and the task reports failure.
        if (mmSocket == null) {
            resultBluetooth = "failed";

        } else {

            // The stream is fetched again inside the next try, so only an IOException there marks
            // the print as failed.
            try {
                mmOutputStream = mmSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                mmOutputStream = null;
            }

            try {
                mmOutputStream = mmSocket.getOutputStream();

                // The local isix, footer and powered hide the fields. The body and footer get
                // leading newlines, and the header and date block get trailing ones.
                String headerx = header + "\n";
                String isixx = isix + "\n";
                String namex = "";
                String isix = "\n" + isi;
                String footer = "\n\n" + this.footer;
                String powered = this.powered + "\n\n";

                // The minimal layout sends only the date block, the optional name line and the
                // body. It sends no logo, header or footer.
                if(small){
                    if(getIntent().hasExtra("namex")){
                        namex = getIntent().getStringExtra("namex") + " (" +titik(grandTotal) + ")\n";
                    }
                    print_all_min(isixx, namex, isix);
                } else {
                    // The logo is sent only when KEY_LOGO_STRUK is false, which is the
                    // ImageToBitmap path. A newline is then placed between the image and the
                    // header.
                    if(!sessionAll.getBoolean("KEY_LOGO_STRUK")){
                        printPhoto(bitmap);
                        headerx = "\n" + headerx;
                    }
                    // With namex "N" and grandTotal "150000", the centred line reads "N
                    // (150.000)".
                    if(getIntent().hasExtra("namex")){
                        namex = getIntent().getStringExtra("namex") + " (" +titik(grandTotal) + ")\n";
                    }
                    print_all(headerx, isixx, namex, isix, footer, powered);
                }

                // tell the user data were sent
                mmOutputStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
                resultBluetooth = "failed";
            }

            // Keeps the background thread for one second after the flush, so closeBT in
            // onPostExecute runs at least that long after the data was written.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Writes the full receipt block by block. Header, name line, footer and powered line follow
     * PrinterCommands.ESC_ALIGN_CENTER, and the date block and body follow ESC_ALIGN_LEFT.
     * getBytes uses the platform default charset.
     */
    private void print_all(String headerx, String isixx, String namex, String isix, String footer, String powered) {

        byte[] buffer = {};
        byte[] buffer2 = {};
        byte[] buffer3 = {};

        try {

            mmOutputStream.write(buffer);
            // Each block is preceded by its own alignment bytes, so reordering blocks must keep
            // each command next to its text.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(headerx.getBytes());

            mmOutputStream.write(buffer);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(isixx.getBytes());

            if (!namex.isEmpty()) {
                mmOutputStream.write(buffer2);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                mmOutputStream.write(namex.getBytes());
            }

            mmOutputStream.write(buffer);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(isix.getBytes());

            mmOutputStream.write(buffer3);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(footer.getBytes());

            mmOutputStream.write(buffer3);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(powered.getBytes());

            mmOutputStream.write(new byte[]{});
            mmOutputStream.write(new byte[]{});

            // Success is recorded only after every write has passed. The first IOException skips
            // the remaining writes and records failure.
            resultBluetooth = "success";

        } catch (IOException e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    /**
     * The minimal counterpart of print_all. It has the same alignment pattern and the same success
     * and failure recording, but no header, footer or powered blocks.
     */
    private void print_all_min(String isixx, String namex, String isix) {

        byte[] buffer = {};
        byte[] buffer2 = {};

        try {

            mmOutputStream.write(buffer);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(isixx.getBytes());

            if (!namex.isEmpty()) {
                mmOutputStream.write(buffer2);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                mmOutputStream.write(namex.getBytes());
            }

            mmOutputStream.write(buffer);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(isix.getBytes());

            mmOutputStream.write(new byte[]{});
            mmOutputStream.write(new byte[]{});

            resultBluetooth = "success";

        } catch (IOException e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    /**
     * Converts the bitmap with Utils.decodeBitmap and writes the resulting bytes after a
     * centre-alignment command. A null bitmap, or any exception during conversion or writing,
     * records "noimage".
     */
    public void printPhoto(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            } else {
                resultBluetooth = "noimage";
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBluetooth = "noimage";
        }
    }

    /**
     * Write failures are recorded as "failed" rather than thrown, so the caller carries on with
     * the next block.
     */
    private void printText(byte[] msg) {
        try {
            mmOutputStream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    /**
     * Runs find, open and print on a background thread, then reports on the main thread. Its body
     * matches PrintBluetooth58. The 80 mm width comes only from the 48-column text that
     * print_struk or ImageToBitmap left in the shared fields.
     */
    private class PrintBluetooth80 extends AsyncTask<String, Integer, String> {

        /**
         * imagex is the scaled logo handed to printImage. context is stored at construction.
         */
        Context context;
        Bitmap imagex;

        PrintBluetooth80(Context c, Bitmap bitmap) {
            this.context = c;
            this.imagex = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("sisi", "size besar call");
        }

        /**
         * Each step writes resultBluetooth, so the value left by the last step decides which
         * dialog onPostExecute shows.
         */
        @Override
        protected String doInBackground(String... server_url) {

            try {

                // findBT must pick mmDevice before openBT builds the socket from it.
                findBT();
                openBT();

                printImage(imagex);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";

        }

        /**
         * Runs on the main thread, so it can hide the overlay and show dialogs.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The connection is closed before any dialog appears, so a retry through print_struk
            // opens a fresh socket.
            LLloading.setVisibility(View.GONE);
            try {
                closeBT();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A successful print leads to reprint, which offers another copy.
            if(resultBluetooth.equals("success")){
                reprint();
            } else if(resultBluetooth.equals("noimage")){
                // The "noimage" result gets a dialog that cannot be dismissed without a choice:
                // retry the full receipt, or close and fall back to the PDF preview.
                AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage("gambar tidak ada")
                        .setPositiveButton("ULANGI", (dialog, which) -> {
                            // A retry always prints the full layout, whatever small was before.
                            dialog.cancel();
                            small = false;
                            print_struk();
                        })
                        .setNegativeButton("TUTUP", (dialog, which) -> {
                            // Closing goes to the PDF path with the same permission sequence as
                            // print_struk, building the wide PDF text first.
                            dialog.cancel();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Android 13 atau level API 33 tambahan untuk dijalankan
                                // Android 13 menggunakan API 33, perlu menggunakan izin
                                // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                            9
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            } else {

                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1
                                    );

                                } else if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                // Any other result, such as "failed", reports the printer as not connected and
                // offers the same retry or PDF fallback.
                AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage("bluetooth tidak terhubung")
                        .setPositiveButton("ULANGI", (dialog, which) -> {
                            dialog.cancel();
                            small = false;
                            print_struk();
                        })
                        .setNegativeButton("TUTUP", (dialog, which) -> {
                            dialog.cancel();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Android 13 atau level API 33 tambahan untuk dijalankan
                                // Android 13 menggunakan API 33, perlu menggunakan izin
                                // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                            9
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            } else {

                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1
                                    );

                                } else if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            }
                        })
                        .setCancelable(false)
                        .show();

            }
        }

    }

    /**
     * Same steps and dialogs as PrintBluetooth80. It is chosen for size "58", unknown sizes and a
     * missing size, and prints the 32-column text.
     */
    private class PrintBluetooth58 extends AsyncTask<String, Integer, String> {

        Context context;
        Bitmap imagex;

        PrintBluetooth58(Context c, Bitmap bitmap) {
            this.context = c;
            this.imagex = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("sisi", "size besar call");
        }

        @Override
        protected String doInBackground(String... server_url) {

            try {

                findBT();
                openBT();

                printImage(imagex);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LLloading.setVisibility(View.GONE);
            try {
                closeBT();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(resultBluetooth.equals("success")){
                reprint();
            } else if(resultBluetooth.equals("noimage")){
                AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage("gambar tidak ada")
                        .setPositiveButton("ULANGI", (dialog, which) -> {
                            dialog.cancel();
                            small = false;
                            print_struk();
                        })
                        .setNegativeButton("TUTUP", (dialog, which) -> {
                            dialog.cancel();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Android 13 atau level API 33 tambahan untuk dijalankan
                                // Android 13 menggunakan API 33, perlu menggunakan izin
                                // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                            9
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            } else {

                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1
                                    );

                                } else if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage("bluetooth tidak terhubung")
                        .setPositiveButton("ULANGI", (dialog, which) -> {
                            dialog.cancel();
                            small = false;
                            print_struk();
                        })
                        .setNegativeButton("TUTUP", (dialog, which) -> {
                            dialog.cancel();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Android 13 atau level API 33 tambahan untuk dijalankan
                                // Android 13 menggunakan API 33, perlu menggunakan izin
                                // ke READ_MEDIA_IMAGES jika berkas Anda adalah gambar.
                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                            9
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            } else {

                                if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1
                                    );

                                } else if (ContextCompat.checkSelfPermission(
                                        TDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            TDetail.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3
                                    );

                                } else {
                                    generatePrintContent2(false);
                                    popup_pdf();
                                }

                            }
                        })
                        .setCancelable(false)
                        .show();

            }
        }

    }

    // pdf area

    LinearLayout LLprint;

    /**
     * Opens a full-screen preview of the receipt text with the logo. Its save button renders the
     * preview to a bitmap and writes it to a one-page PDF.
     */
    private void popup_pdf() {
        Dialog popuppdf = new Dialog(TDetail.this, R.style.AppTheme);
        popuppdf.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popuppdf.setContentView(R.layout.popup_pdf);
        // The transparent background and MATCH_PARENT size make the dialog fill the screen over
        // the activity.
        popuppdf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popuppdf.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popuppdf.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        popuppdf.show();

        // LLprint is stored in a field because the save handler measures and draws it after the
        // dialog has been laid out.
        LLprint = popuppdf.findViewById(R.id.LLprint);
        ImageView ivqr = popuppdf.findViewById(R.id.ivqr);
        TextView tvisi = popuppdf.findViewById(R.id.tvisi);
        Button btnkembali = popuppdf.findViewById(R.id.btnkembali);
        Button btnsimpan = popuppdf.findViewById(R.id.btnsimpan);

        // Glide loads the logo URL asynchronously into the image view, so an immediate save could
        // capture it before it appears.
        Glide.with(getApplicationContext()).load(logo).into(ivqr);
        // The preview joins the shared fields in print order, adding the "namex" line the same way
        // printImage does.
        if(getIntent().hasExtra("namex")){
            tvisi.setText(header + isix + getIntent().getStringExtra("namex") + " (" + titik(grandTotal) + ")\n\n" + isi + footer + powered);
        } else {
            tvisi.setText(header + isix + isi + footer + powered);
        }

        btnkembali.setOnClickListener(v -> {
            popuppdf.cancel();
        });

        btnsimpan.setOnClickListener(v -> {

            // The bitmap is the size of LLprint on screen. By the time the user can tap save, the
            // dialog has been laid out, so both sizes are non-zero.
            bitmap = loadBitmapFromView(LLprint, LLprint.getWidth(), LLprint.getHeight());
            // A slash in noTrans would be taken as a directory separator, so it is replaced. "A/1"
            // becomes "A_1_" followed by the current milliseconds, which keeps each save unique.
            String foto = noTrans.replace("/", "_") + "_" + System.currentTimeMillis();

            createPdf(foto, LLprint.getWidth(), LLprint.getHeight());

        });

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. Bitmap.createBitmap throws
     * IllegalArgumentException when the width or height is zero or negative.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Creates a single page, numbered 1, with the pixel size of the preview. It draws the captured
     * bitmap on it and saves it under the public Documents directory in a subfolder.
     */
    private void createPdf(String title, int width ,int height ){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int convertHeight = height, convertWidth = width;
        PdfDocument document = new PdfDocument();

        PdfDocument.PageInfo pageInfo = new
                PdfDocument.PageInfo.Builder(convertWidth, convertHeight, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        // The page is filled with a fresh Paint before the bitmap is drawn over it.
        canvas.drawPaint(paint);

        // The bitmap is scaled to the page size, which is the same width and height it was
        // captured at, so it covers the whole page.
        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHeight, true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0 , null);
        document.finishPage(page);

        // The subfolder is created on first use, and the file name is title plus ".pdf".
        String directoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).toString();

        File file = new File(directoryPath + "/Washpoint/");
        if (!file.exists())
            file.mkdirs();

        String targetPdf = title + ".pdf";
        File filePath = new File(file, targetPdf);

        // try-with-resources closes the stream. On an IOException the user sees the error, the
        // document is closed, and no success dialog is shown.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(TDetail.this, "Terjadi kesalahan: " + e.toString(), Toast.LENGTH_LONG).show();
            document.close();
            return;
        }

        document.close();

        // Pressing OK opens the file just written, through openPDF with the same title.
        AlertDialog d = new AlertDialog.Builder(TDetail.this, R.style.AppTheme2)
                .setTitle("Berhasil")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.cancel();

                    openPDF(title);
                })
                .show();

    }

    /**
     * Rebuilds the path that createPdf used. Both must keep the same directory and suffix, or the
     * file will not be found.
     */
    private void openPDF(String gambar) {

        String directoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).toString();

        String targetPdf = gambar + ".pdf";
        File file = new File(directoryPath + "/Washpoint/" + targetPdf);

        // The authority must match a FileProvider declared for this package, with a path that
        // covers this file. Otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The MIME type is looked up from the ".pdf" extension of the path.
        intent.setDataAndType(fileUri,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(directoryPath + "/Washpoint/" + targetPdf)));
        // The read grant lets the chosen viewer open the content URI. The chooser lets the user
        // pick the app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Buka Dengan"));


    }

    /**
     * Returns the drawing cache of the window's root view. That bitmap belongs to the view's
     * cache, not to the caller.
     */
    public Bitmap takeScreenshot() {
        //Getting the root Layout
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Saves a bitmap as JPEG in a subfolder of the public DCIM directory and asks the media
     * scanner to index it.
     */
    public void saveBitmap(Bitmap b){

        String directoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString();

        File folder = new File(directoryPath+"/Washpoint/");
        if(!folder.exists()){
            folder.mkdirs();
        }

        // The name depends only on the transaction number, so saving again for the same
        // transaction replaces the earlier file.
        String photoPath = noTrans.replace("/", "_") + "screenshot.jpg";
        File imagePath = new File(folder, photoPath);

        try{
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting in Bitmap.compress.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Toast.makeText(TDetail.this, "Berhasil ambil gambar", Toast.LENGTH_SHORT).show();

        }catch(FileNotFoundException e){
            Log.e("GREC", e.getMessage(), e);
        }catch(IOException e){
            Log.e("GREC", e.getMessage(), e);
        }

        // Scanning adds the file to the media store, so gallery apps can list it.
        MediaScannerConnection.scanFile(this,
                new String[] { imagePath.getPath() },
                new String[] { "image/jpeg" }, null);

    }

    /**
     * Returns true only when an adapter exists, is enabled, and reports the headset profile as
     * connected.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED;
    }

    /**
     * Selects the printer among the bonded devices. It runs on the print task's background thread
     * before openBT.
     */
    public void findBT() {

        try {

            // The enable request is launched but not waited for. The bonded list is read straight
            // away either way.
            if(!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activityResultLauncher.launch(intent);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if(pairedDevices.size() > 0) {

                // The first bonded device whose name or MAC address matches the saved printer
                // wins. With no match, mmDevice keeps its previous value.
                for (BluetoothDevice device : pairedDevices) {

                    // pick the paired device saved in the print settings, by name or MAC address
                    if (device.getName().equals(deviceselected) || device.getAddress().equals(macaddressselected)) {
                        mmDevice = device;
                        break;
                    }

                }
            }

            // Success is recorded even when nothing matched, so the outcome of openBT decides the
            // final result.
            resultBluetooth = "success";

        } catch (Exception e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    // tries to open a connection to the bluetooth printer device
    public void openBT() throws IOException {
        // Connects to mmDevice over RFCOMM, opens both streams and starts the reader thread. Any
        // exception along the way records "failed" instead of propagating.
        try {

            final String uuidText = "00001101-0000-1000-8000-00805F9B34FB";

            final UUID uuid = UUID.fromString(uuidText);

            // The service-record socket uses the fixed UUID above. The printer must offer a
            // matching service, or the connect below throws.
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);

            try {
                mmSocket.connect();
            } catch (IOException e) {

                // fall back to the hidden createRfcommSocket(int) on channel 1
                try { mmSocket.close(); } catch (IOException e2) { e2.printStackTrace(); }
                // Any exception from the reflective call or from this second connect goes to the
                // outer catch and records failure.
                mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mmDevice, 1);
                mmSocket.connect();
            }

            // printImage writes to this output stream, and the reader thread polls the input
            // stream.
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // Waits 100 ms after connecting before the reader thread starts.
            Thread.sleep(100);
            beginListenForData();
            resultBluetooth = "success";

        } catch (Exception e) {
            e.printStackTrace();
            resultBluetooth = "failed";
        }
    }

    // close the connection to bluetooth printer.
    void closeBT() throws IOException {
        // stopWorker is set first so the reader loop ends on its next check. Then the streams and
        // the socket are closed, and any error is only logged.
        try {
            stopWorker = true;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            if (mmSocket != null) mmSocket.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that reads what the printer sends back and splits it into newline-terminated
     * lines.
     */
    public void beginListenForData() {
        try {
            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // Resets the line buffer for each new connection, so bytes from an earlier session are
            // not carried over.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            // The loop runs until the thread is interrupted or stopWorker is set. It reads only
            // when available() reports bytes.
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = mmInputStream.available();

                            // Bytes before a newline are appended to readBuffer. A newline copies
                            // the collected bytes out and starts a new line.
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {

                                        // The copy holds exactly readBufferPosition bytes, so the
                                        // newline itself is not included.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );

                                        // The line is decoded as US-ASCII, and the position resets
                                        // for the next line.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // Once closeBT closes the stream, reads throw IOException and this
                            // ends the loop.
                            stopWorker = true;
                        }

                    }
                }
            });

            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the logo from a URL on a background thread. Back on the main thread it scales the
     * logo, builds the receipt text and starts the print task.
     */
    class ImageToBitmap extends AsyncTask<String, Void, Bitmap> {

        /**
         * Stored from the constructor argument. The downloaded result arrives through
         * onPostExecute instead.
         */
        Bitmap bmImage;

        public ImageToBitmap(Bitmap bm) {
            // Konstruktor kelas ini membutuhkan objek Bitmap sebagai parameter.
            this.bmImage = bm;
        }

        @Override
        protected void onPreExecute() {
            // Metode onPreExecute() dipanggil sebelum proses pemuatan gambar dimulai.
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(String... urls) {
            // Metode ini mengambil URL gambar sebagai parameter dan memuat gambar dari URL tersebut.
            // Hasil pemuatan gambar berupa Bitmap yang akan dipassing ke dalam onPostExecute().
            String urldisplay = urls[0];
            // Stays null when the URL cannot be opened or the stream does not decode, and null is
            // passed on to onPostExecute.
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Metode ini dipanggil setelah doInBackground() selesai. Metode ini menerima hasil dari doInBackground(), yaitu objek Bitmap.
            super.onPostExecute(result);

            // Lalu, Bitmap tersebut diubah ukurannya menjadi 255x255 menggunakan createScaledBitmap().
            image = result != null ? Bitmap.createScaledBitmap(result, 255, 255, false) : null;

            // Uses the same size dispatch as print_struk. With a null image, printPhoto records
            // "noimage" before print_all records its own result.
            try {

                if(small) generatePrintContentSmall(true);
                else generatePrintContent(true);

                // Size "80" rebuilds the text 48 columns wide. Other sizes keep the 32-column text
                // built just above.
                if(sizePrint.get("size").equals("80")){

                    if(small) generatePrintContentSmall(false);
                    else generatePrintContent(false);
                    new PrintBluetooth80(getApplicationContext(), image).execute("");


                } else if(sizePrint.get("size").equals("58")){

                    new PrintBluetooth58(getApplicationContext(), image).execute("");


                } else {

                    new PrintBluetooth58(getApplicationContext(), image).execute("");


                }

            } catch (NullPointerException e){

                // A null sizePrint or a missing "size" key prints through the 58 mm task with the
                // narrow text.
                new PrintBluetooth58(getApplicationContext(), image).execute("");


            }

        }
    }

}
