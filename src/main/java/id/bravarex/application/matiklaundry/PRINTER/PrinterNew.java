/*
 * On open, the saved paper width ticks one of two radio buttons and the bonded devices fill a
 * list, each row keeping the device address as id and its name as label. Tapping a row saves the
 * width ticked at that moment together with that row's name and address, switches the print type,
 * then closes the screen after an OK dialog. Leaving by the back icon saves nothing.
 */
package id.bravarex.application.matiklaundry.PRINTER;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.bravarex.application.matiklaundry.METHOD.Custom_spinner;
import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionSizePrint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks the Bluetooth printer: one of the paired devices and the paper width, 58 or 80 mm. The
 * choice is saved in SessionSizePrint and the print type becomes "bluetooth"; TDetail and
 * BluetoothAction read both. The app never scans or pairs: pairing is done in the system settings.
 */
public class PrinterNew extends AppCompatActivity {

    ArrayList<Object_spinner> listItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printernew);
        ImageView ivback = findViewById(R.id.ivback);
        RadioButton rb58 = findViewById(R.id.rb58);
        RadioButton rb80 = findViewById(R.id.rb80);
        ListView listitem = findViewById(R.id.listitem);
        LinearLayout LLempty = findViewById(R.id.LLempty);

        SessionSizePrint sessionSizePrint = new SessionSizePrint(getApplicationContext());
        HashMap<String, String> sizeDetail = sessionSizePrint.getSizePrintDetail();
        // Only the exact text "80" ticks 80 mm; a missing size, or any other stored size, ticks
        // 58. Putting the constant first in equals keeps a null from throwing.
        if ("80".equals(sizeDetail.get("size"))) {
            rb80.setChecked(true);
        } else {
            rb58.setChecked(true);
        }

        // On hardware without Bluetooth, getDefaultAdapter returns null and the loop throws; that
        // failure, or a denied Bluetooth permission, is caught and leaves the list empty.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                listItems.add(new Object_spinner(device.getAddress(), device.getName()));
            }
        } catch (NullPointerException | SecurityException e) {
            e.printStackTrace();
        }
        // An empty list, for either reason, shows the empty-state layout instead.
        LLempty.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
        listitem.setAdapter(new Custom_spinner(PrinterNew.this, listItems));

        listitem.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes listItems directly, so the list must stay in the same order as the
            // adapter's rows.
            sessionSizePrint.createSizePrintSession(rb80.isChecked() ? "80" : "58", listItems.get(position).getName(), listItems.get(position).getId());
            new SessionPrintType(getApplicationContext()).createPrintTypeSession("bluetooth");
            // The dialog is not cancelable, so the screen only closes through OK.
            new AlertDialog.Builder(PrinterNew.this, R.style.AppTheme2)
                    .setTitle("Berhasil").setMessage("Printer " + listItems.get(position).getName() + " berhasil dipilih")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                        finish();
                        overridePendingTransition(0, 0);
                    }).show();
        });

        ivback.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
