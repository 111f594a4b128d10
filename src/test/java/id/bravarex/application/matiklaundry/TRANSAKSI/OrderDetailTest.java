/*
 * Drives one paid order from creation to its detail screen under Robolectric, then checks what
 * TDetail shows, the SMS it composes, the receipt preview and the PDF it saves. The order is made
 * through OrderSteps against the stub backend, and its transaction number is the thread through
 * every later step: it locates the list row, fills the detail header and prefixes the PDF file
 * name. HostPdf as shadow and native graphics let the print layout render into a real PDF page,
 * which ReportsTest.assertPageShows compares with the dialog's view. A second TDetail, opened from
 * a copy of the same intent, covers the greeting without a customer name.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import static id.bravarex.application.matiklaundry.OrderSteps.find;
import static id.bravarex.application.matiklaundry.OrderSteps.tap;
import static id.bravarex.application.matiklaundry.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.HostPdf;
import id.bravarex.application.matiklaundry.OrderSteps;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.REPORT.ReportsTest;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Transaksi;
import stub.Db;

public class OrderDetailTest extends AppCase {

    @Test
    @Config(shadows = HostPdf.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsTheOrderMessagesTheCustomerAndSavesThePdf() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        // The order is placed with a staff token, and the returned record supplies the "noTrans"
        // value looked up on screen below.
        JsonObject order = shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "2", 1, "lunas", 0);
        String number = Db.str(order, "noTrans");
        Host.sharedStorage();
        Transaksi list = OrderSteps.openFrom(OrderSteps.home(OrderSteps.STAFF), Transaksi.class);
        // The list fills asynchronously, so this waits until a TextView whose text equals the
        // number exists anywhere in the window.
        Host.waitUntil(() -> find(list.getWindow().getDecorView(), TextView.class, v -> v.getText().toString().equals(number)) != null);
        View row = text(list, number);
        // The matched text sits inside the row, so parents are climbed until the view with id
        // LLklik, the container that takes the tap.
        while (row.getId() != R.id.LLklik) {
            row = (View) row.getParent();
        }
        tap(row);
        TDetail detail = Screens.next(list, TDetail.class);

        assertEquals(number, detail.tvnotrans.getText().toString());
        assertEquals("Ani Lestari - 081311112222", detail.tvpelanggan.getText().toString());
        assertEquals("Sari Kasir", detail.tvkasir.getText().toString());
        // Amounts use a dot as thousands separator, so "39.000" is thirty-nine thousand, and
        // paying the exact total leaves "0" change.
        assertEquals("39.000", detail.tvtotalbayar.getText().toString());
        assertEquals("39.000", detail.tvnominal.getText().toString());
        assertEquals("0", detail.tvkembali.getText().toString());
        // The first row is inflated straight from the adapter with no convert view, so no layout
        // pass is needed to read it.
        View item = detail.listitem.getAdapter().getView(0, null, detail.listitem);
        // The item line multiplies price by weight: 7.000 x 2 gives 14.000.
        assertEquals("Rp. 7.000 x 2 Kg = Rp. 14.000", ((TextView) item.findViewById(R.id.tvprice)).getText().toString());

        tap(detail.btnchat);
        tap(text(detail, "SMS"));
        // Robolectric records the SMS intent instead of launching it, and getNextStartedActivity
        // reads that record.
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("sms:081311112222", sms.getDataString());
        String message = sms.getStringExtra("sms_body");
        // The customer name is upper-cased and wrapped in asterisks in the greeting.
        assertTrue(message, message.startsWith("Kepada Yth. *ANI LESTARI*,\n\nBerikut kami sampaikan transaksi Anda pada *LAUNDRY BERSIH*"));
        assertTrue(message, message.contains("*Nama:* Ani Lestari - 081311112222\n"));
        assertTrue(message, message.contains("2 x 7.000 = 14.000\n"));
        assertTrue(message, message.contains("*Total Bayar: 39.000*\n*Nominal:* 39.000\n*Kembali:* 0\n\n*Kasir:* Sari Kasir"));

        tap(detail.btncetak);
        // The first tap asks for permission; once it is granted, the second tap opens the receipt
        // dialog.
        Host.answerPermissions(detail, true);
        tap(detail.btncetak);
        String receipt = ((TextView) Host.dialog().findViewById(R.id.tvisi)).getText().toString();
        assertTrue(receipt, receipt.startsWith("Laundry Bersih\n0211234567\nJl. Merdeka 1\n"));
        assertTrue(receipt, receipt.contains("\nAni Lestari (39.000)\n\nPELANGGAN        "));
        assertTrue(receipt, receipt.contains("\n2 x 7.000 =") && receipt.contains("\n=============SELAMAT DATANG KEMBALI============="));
        // The print layout is kept as the reference image for the PDF comparison, taken before
        // saving.
        View printed = Host.dialog().findViewById(R.id.LLprint);
        tap(Host.dialog().findViewById(R.id.btnsimpan));
        tap(text(detail, "OK"));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // After "OK" a chooser is started, and the intent that views the file is wrapped inside it
        // as EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String name = view.getData().getLastPathSegment();
        // The shared URI uses the app's provider authority and a washpoint path, while the file
        // itself lies under Documents/Washpoint.
        assertEquals("content://id.bravarex.application.matiklaundry.provider/washpoint/" + name, view.getDataString());
        assertTrue(name, name.startsWith(number + "_") && name.endsWith(".pdf"));
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Washpoint/" + name);
        ReportsTest.assertPageShows(pdf, printed);

        // opened without the customer's name: the message greets the number
        Intent unnamed = new Intent(detail.getIntent());
        // Only the "namex" extra is dropped, so the copy still opens the same order.
        unnamed.removeExtra("namex");
        TDetail other = Screens.open(TDetail.class, unnamed);
        tap(other.btnchat);
        tap(text(other, "SMS"));
        message = shadowOf(other).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(message, message.startsWith("Kepada Yth. *081311112222*,") && message.contains("*Nama:* 081311112222\n"));
    }
}
