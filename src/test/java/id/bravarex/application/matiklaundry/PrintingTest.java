/*
 * Drives the app's receipt printing under Robolectric, with PrinterSteps pairing shadow Bluetooth
 * devices and collecting the socket's bytes in a Paper. Each test seeds an order, signs in as
 * staff and chooses a printer in Pengaturan: by hand through Android's enable prompt in the first
 * test, through PrinterSteps.choose in the others. It then opens the order's detail from the order
 * list, taps CETAK and picks the receipt kind. Paper.printed waits until the app closes the
 * connection and splits the bytes into alignment markers, image markers and text, which are
 * compared piece by piece with the expected receipt.
 */
package id.bravarex.application.matiklaundry;

import static id.bravarex.application.matiklaundry.OrderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import id.bravarex.application.matiklaundry.PRINTER.PrinterNew;
import id.bravarex.application.matiklaundry.SESSION.SessionSizePrint;
import id.bravarex.application.matiklaundry.TRANSAKSI.TDetail;
import stub.Db;

/** Printing: the printer chosen in Pengaturan, receipts printed from the order list, no printer. */
public class PrintingTest extends AppCase {

    /**
     * The device the tests choose; the first test also pairs a headset, so the list holds more
     * than one device.
     */
    static final String PRINTER = "Kasir BT", MAC = "66:55:44:33:22:11";
    /** The receipt's last lines, as the app writes them. */
    public static final String POWERED = "powered by Washpoint\nwww.washpoint.example\n\n\n\n";

    /** A receipt row: the 17-character label, then the value at the right edge of width characters. */
    public static String row(String label, String value, int width) {
        // String.format pads the label to 17 characters but never cuts a longer one, and Math.max
        // keeps the count given to repeat from going negative, which would throw. Example:
        // row("KEMBALI", "0", 48) is "KEMBALI" and 10 spaces, then 48 - 17 - 1 = 30 spaces, then
        // "0", 48 characters in all.
        return String.format("%-17s", label) + " ".repeat(Math.max(0, width - 17 - value.length())) + value;
    }

    /** From the order list: the order's detail, with CETAK tapped and the receipt kind picked. */
    static TDetail print(Transaksi list, JsonObject order, String kind) {
        // The order's own row in the list is found through OrdersListTest.row, and its LLklik view
        // opens TDetail.
        tap(OrdersListTest.row(list, order).findViewById(R.id.LLklik));
        TDetail detail = Screens.next(list, TDetail.class);
        // The dialog after CETAK offers the receipt kinds; callers read the paper only after this
        // returns.
        tap(detail.findViewById(R.id.btncetak));
        Host.tapDialog(kind);
        return detail;
    }

    static String head(TDetail detail, JsonObject order) {
        // The date is taken from tvdate as TDetail shows it, so the expected text follows whatever
        // format and clock the screen used.
        return ((TextView) detail.findViewById(R.id.tvdate)).getText() + "\nNO. TRANS : " + Db.str(order, "noTrans") + "\nKASIR     : Sari Kasir\n\n";
    }

    @Test
    public void printerChosenInSettingsPrintsTheFullReceiptAt80mm() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        // A stored logo makes the full receipt begin with a raster image.
        shop.store.addProperty("logo", stub.putFile("logo.png", PrinterSteps.logo()));
        // Two units at 7.000, paid, which the receipt below shows as "2 x 7.000" and "Lunas".
        JsonObject order = shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "2", 0, "lunas", 0);
        // Bluetooth starts off, so choosing the printer must go through Android's prompt to switch
        // it on.
        PrinterSteps.bluetooth(false, "Headset", "00:11:22:33:44:55", PRINTER, MAC);
        PrinterSteps.Paper paper = PrinterSteps.paper();
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);

        Pengaturan settings = SettingsAccountTest.settings(beranda);
        tap(settings.RLprinter);
        tap(Host.dialog().findViewById(R.id.RLbluetooth));
        // The app asks Android with ACTION_REQUEST_ENABLE; the test turns the shadow adapter on
        // before returning RESULT_OK, as a user accepting would, so that PrinterNew then finds the
        // paired devices.
        Intent prompt = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(settings).receiveResult(prompt, Activity.RESULT_OK, null);
        PrinterNew printers = Screens.next(settings, PrinterNew.class);
        assertTrue(Host.visibleTexts(printers).containsAll(List.of("58 mm", "80 mm", "Headset", PRINTER)));
        PrinterSteps.pickDevice(printers, "80", PRINTER);
        // Confirming the chosen device closes PrinterNew.
        assertTrue(printers.isFinishing());
        Map<String, String> saved = new SessionSizePrint(Host.app()).getSizePrintDetail();
        // The choice is kept in SessionSizePrint as three entries: the size, the device's name and
        // its address.
        assertEquals("80 " + PRINTER + " " + MAC, saved.get("size") + " " + saved.get("device") + " " + saved.get("mac_address"));
        tap(settings.RLprinter);
        // With a printer saved, the printer dialog marks Bluetooth with its icon.
        assertEquals(View.VISIBLE, Host.dialog().findViewById(R.id.ivbluetooth).getVisibility());
        Host.dialog().dismiss();
        // the headset paired with the phone is connected while the receipt prints
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);

        TDetail detail = print(OrdersListTest.list(beranda), order, "Full");
        // printed blocks until the socket is closed, so the success message is looked for only
        // afterwards.
        List<String> printed = paper.printed();
        Host.waitForText(null, "Print Berhasil");
        // The raster is 32 bytes a row, so Paper reports it as 256 dots wide, with 255 rows. The
        // body is laid out for 48 characters at 80 mm: the item line is "2 x 7.000 =" (11
        // characters), 31 spaces and "14.000" (6), 48 in all.
        assertEquals(List.of("[center]", "[image 256x255]", "[center]", "\nLaundry Bersih\n0211234567\nJl. Merdeka 1\n\n",
                "[left]", head(detail, order), "[center]", "Ani Lestari (14.000)\n", "[left]", String.join("\n", "",
                        row("PELANGGAN", "081311112222", 48), row("ESTIMASI", "2 Hari", 48), row("PEMBAYARAN", "TUNAI", 48),
                        row("STATUS BAYAR", "Lunas", 48), row("TOTAL HARGA", "1 Harga", 48), "CATATAN : -", "=".repeat(48),
                        "Cuci Setrika (Reguler)", "2 x 7.000 =" + " ".repeat(31) + "14.000", "-".repeat(48),
                        row("TOTAL BAYAR", "14.000", 48), row("NOMINAL", "14.000", 48), row("KEMBALI", "0", 48)),
                "[center]", "\n\n=============SELAMAT DATANG KEMBALI=============\n\n", "[center]", POWERED), printed);
        // the logo, 255 dots square: its left half black
        boolean[][] logo = paper.images.get(0);
        // Row 100 of the logo is sampled across: columns 0 and 120 are black and 135 is white,
        // each side of the middle of 255 dots, and column 255 lies past the image's 255-dot width,
        // in the padding that fills out the last byte, and prints white.
        assertTrue(logo[100][0] && logo[100][120] && !logo[100][135] && !logo[100][255]);
    }

    @Test
    public void minimalReceiptAt58mmHasNoHeaderNorFooter() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        // Three units, unpaid, with a 5.000 deposit: the total is 21.000, and the centred line
        // shows 21.000 - 5.000 = 16.000.
        JsonObject order = shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "3", 0, "piutang", 5000);
        // Bluetooth is already on, so choose finds PrinterNew without the enable prompt.
        PrinterSteps.bluetooth(true, PRINTER, MAC);
        PrinterSteps.Paper paper = PrinterSteps.paper();
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);
        PrinterSteps.choose(beranda, "58", PRINTER);

        TDetail detail = print(OrdersListTest.list(beranda), order, "Minimalis");
        // The minimal kind has no logo, no outlet header and no closing lines: it opens with three
        // blank lines and lays the body out for 32 characters at 58 mm, so the item line is 11 +
        // 15 spaces + 6 = 32. The four empty strings joined with "\n" end the receipt with four
        // line feeds after the last rule.
        assertEquals(List.of("[left]", "\n\n\n" + head(detail, order), "[center]", "Ani Lestari (16.000)\n", "[left]", String.join("\n", "",
                row("PELANGGAN", "081311112222", 32), row("ESTIMASI", "2 Hari", 32), row("PEMBAYARAN", "TUNAI", 32),
                row("STATUS BAYAR", "Piutang", 32), row("TOTAL HARGA", "1 Harga", 32), "CATATAN : -", "=".repeat(32),
                "Cuci Setrika (Reguler)", "3 x 7.000 =" + " ".repeat(15) + "21.000", "-".repeat(32),
                row("TOTAL", "21.000", 32), row("DEPOSIT", "5.000", 32), "-".repeat(32), "", "", "", "")), paper.printed());
        Host.waitForText(null, "Print Berhasil");
    }

    @Test
    public void withoutAPrinterTheAppSaysSoForReceiptAndQrCode() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        JsonObject order = shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "2", 0, "piutang", 0);
        PrinterSteps.bluetooth(true, PRINTER, MAC);
        PrinterSteps.Paper paper = PrinterSteps.paper();
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);
        // The printer is chosen while it is still paired.
        PrinterSteps.choose(beranda, "58", PRINTER);
        // Bluetooth stays on but nothing is paired any more, so the saved printer can no longer be
        // reached.
        PrinterSteps.bluetooth(true);

        Transaksi list = OrdersListTest.list(beranda);
        TDetail detail = print(list, order, "Full");
        Host.waitForText(null, "bluetooth tidak terhubung");
        // The failure dialog offers to try again or to close.
        assertTrue(Host.visibleTexts(null).containsAll(List.of("ULANGI", "TUTUP")));
        Host.dialog().dismiss();
        // Back to the order list, where the QRIS popup is opened next.
        detail.getOnBackPressedDispatcher().onBackPressed();

        // the QRIS popup's print with Bluetooth off: Android's prompt to switch it on, then the message
        PrinterSteps.bluetooth(false);
        tap(OrdersListTest.row(list, order).findViewById(R.id.tvpay));
        OrdersListTest.method(list, "Scan Barcode");
        tap(list.btnbayar);
        Host.waitUntil(() -> list.dialogx != null && list.dialogx.isShowing());
        // The print button of the QRIS popup, tapped while Bluetooth is off.
        tap(list.dialogx.findViewById(R.id.btnprint));
        Host.waitForText(null, "bluetooth tidak terhubung");
        // Besides the message, the app asks Android to switch Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        // Neither attempt wrote any byte to the paper.
        assertEquals(0, paper.size());
        assertFalse(list.isFinishing());
    }
}
