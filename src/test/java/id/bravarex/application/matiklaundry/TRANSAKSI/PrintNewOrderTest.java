/*
 * Both tests share order(), which stores a logo, pairs a fake Bluetooth printer, picks 58 mm paper
 * in Pengaturan and fills a new order in THome with a customer and 2.5 kg. The fake printer's
 * Paper comes back through a one-element array because order() already returns the screen. The
 * first test pays in cash and compares the exact sequence of alignment markers and text sent to
 * the printer. The second pays by QR and rebuilds the printed raster strips to match them pixel by
 * pixel with the bitmap shown in the payment popup.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import static id.bravarex.application.matiklaundry.OrderSteps.settle;
import static id.bravarex.application.matiklaundry.OrderSteps.tap;
import static id.bravarex.application.matiklaundry.PrintingTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.OrderSteps;
import id.bravarex.application.matiklaundry.Pengaturan;
import id.bravarex.application.matiklaundry.PrinterSteps;
import id.bravarex.application.matiklaundry.PrintingTest;
import id.bravarex.application.matiklaundry.R;
import stub.Db;

/** Printing from a new order: its receipt at 58 mm as the receipt settings ask, and its QRIS code. */
public class PrintNewOrderTest extends AppCase {

    /** Logs in with a 58 mm printer chosen and opens the new-order screen as Beranda would, with 2.5 kg for Ani. */
    THome order(PrinterSteps.Paper[] paper, String footer) throws Exception {
        // The logo is uploaded to the stub and referenced from the store record, so only the
        // footer dialog's no-logo choice keeps it off the receipt.
        new OrderSteps(stub, "none").store.addProperty("logo", stub.putFile("logo.png", PrinterSteps.logo()));
        PrinterSteps.bluetooth(true, "Kasir BT", "66:55:44:33:22:11");
        // Paper is captured before any screen opens, so everything sent to the printer afterwards
        // is recorded in it.
        paper[0] = PrinterSteps.paper();
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);
        // Picks the "58" paper width and the paired device by name.
        Pengaturan settings = PrinterSteps.choose(beranda, "58", "Kasir BT");
        if (footer != null) {
            // Atur Pesan: the receipt's footer, and no logo
            tap(settings.findViewById(R.id.RLcustom));
            ((EditText) Host.dialog().findViewById(R.id.etprinter)).setText(footer);
            // rbno is the no-logo choice; saving stores it together with the footer text.
            tap(Host.dialog().findViewById(R.id.rbno));
            tap(Host.dialog().findViewById(R.id.btnsimpan));
        }
        THome home = OrderSteps.openFrom(beranda, THome.class);
        // Input is only filled once LLloading is gone, the sign that the screen's data has loaded.
        Host.waitUntil(() -> home.LLloading.getVisibility() == View.GONE);
        settle();
        NewOrderTest.customer(home, "ani", "Ani Lestari");
        NewOrderTest.kilos(home, "2.5");
        return home;
    }

    @Test
    public void newOrdersReceiptAt58mmWithTheSettingsFooterAndNoLogo() throws Exception {
        PrinterSteps.Paper[] paper = new PrinterSteps.Paper[1];
        THome home = order(paper, "Terima kasih, datang lagi");
        tap(home.LLnext);
        tap(home.dialog.findViewById(R.id.rb2hari));
        NewOrderTest.method(home, "TUNAI");
        tap(home.dialog.findViewById(R.id.LLnext));
        ((EditText) Host.dialog().findViewById(R.id.etnominal)).setText("20000");
        tap(Host.dialog().findViewById(R.id.btnbayar));
        TDetail detail = NewOrderTest.created(home);
        JsonObject order = stub.db.all("transactions").get(0);

        tap(detail.btncetak);
        // Each printed entry is either an alignment marker such as "[center]" or the text that
        // follows it.
        List<String> printed = paper[0].printed();
        Host.waitForText(null, "Print Berhasil");
        String estimate = detail.tvestimasi.getText().toString();
        // Every line is 32 columns wide: row pads label and value to that width, and the item line
        // is "2.5 x 7.000 =" (13 characters) plus 13 spaces plus "17.500" (6), which makes 32.
        assertEquals(List.of("[center]", "Laundry Bersih\n0211234567\nJl. Merdeka 1\n\n",
                "[left]", detail.tvdate.getText() + "\nNO. TRANS : " + Db.str(order, "noTrans") + "\nKASIR     : Sari Kasir\n\n",
                "[center]", "Ani Lestari (17.500)\n", "[left]", String.join("\n", "",
                        row("PELANGGAN", "081311112222", 32), "ESTIMASI         " + estimate, row("PEMBAYARAN", "TUNAI", 32),
                        row("STATUS BAYAR", "Lunas", 32), row("TOTAL HARGA", "1 Harga", 32), "CATATAN : -", "=".repeat(32),
                        "Cuci Setrika (Reguler)", "2.5 x 7.000 =" + " ".repeat(13) + "17.500", "-".repeat(32),
                        row("TOTAL BAYAR", "17.500", 32), row("NOMINAL", "20.000", 32), row("KEMBALI", "2.500", 32)),
                "[center]", "\n\nTerima kasih, datang lagi\n\n", "[center]", PrintingTest.POWERED), printed);
    }

    @Test
    public void qrisCodeAndAmountArePrintedFromThePaymentPopup() throws Exception {
        PrinterSteps.Paper[] paper = new PrinterSteps.Paper[1];
        THome home = order(paper, null);
        // the headset paired with the phone is connected while the code prints
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // LLnext is looked up before the payment method is chosen and tapped only afterwards.
        View next = NewOrderTest.details(home, R.id.LLnext);
        NewOrderTest.method(home, "Scan Barcode");
        tap(next);
        Host.waitUntil(() -> home.dialogx != null && home.dialogx.isShowing());
        ImageView qr = home.dialogx.findViewById(R.id.ivqr);
        // the QR code loaded, in place of the layout's 96 px placeholder
        Host.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 96);
        tap(home.dialogx.findViewById(R.id.btnprint));

        List<String> printed = paper[0].printed();
        // The amount comes last, centred and followed by three newlines.
        assertEquals(List.of("[center]", "Rp. 17.500\n\n\n"), printed.subList(printed.size() - 2, printed.size()));
        assertEquals("[center]", printed.get(0));
        // the strips, one raster image each, put together are the QR code shown
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        List<boolean[]> rows = new ArrayList<>();
        paper[0].images.forEach(strip -> rows.addAll(List.of(strip)));
        // Apart from the leading "[center]" and the final two entries, each printed entry stands
        // for one raster image strip.
        assertEquals(printed.size() - 3, paper[0].images.size());
        // The strips' rows, laid end to end, must give exactly one printer row for each bitmap
        // row.
        assertEquals(shown.getHeight(), rows.size());
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < rows.get(y).length; x++) {
                // Printer rows can be wider than the bitmap, and columns past its right edge are
                // compared as transparent, so they must stay blank.
                int pixel = x < shown.getWidth() ? shown.getPixel(x, y) : Color.TRANSPARENT;
                // A pixel prints as a dot only when it is mostly opaque and dark: opaque black
                // (alpha 255, red 0) gives true, while white or transparent gives false.
                assertEquals(x + "," + y, Color.alpha(pixel) > 127 && Color.red(pixel) < 128, rows.get(y)[x]);
            }
        }
    }
}
