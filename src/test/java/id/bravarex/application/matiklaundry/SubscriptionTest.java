package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;
import stub.Db;

/**
 * Subscription: the list and its detail, a new subscription (months, bank, quote, order with a
 * virtual account), manual-transfer confirmation, the home banner offer, and the refresh that
 * keeps an unpaid store locked. Nothing is ever paid.
 */
public class SubscriptionTest extends AppCase {

    JsonObject store;

    /** An owner with one outlet, which is expired: home, outlet picked, its notice closed. */
    Beranda home() throws Exception {
        store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Beranda home = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(home, "Laundry Bersih");
        Host.waitForText(home, "MOHON PERHATIAN");
        Host.tapDialog("OK");
        return home;
    }

    /** Langganan from the home screen. */
    Subscription open() throws Exception {
        Beranda home = home();
        home.LLsubscription.performClick();
        Subscription screen = Screens.next(home, Subscription.class);
        Host.waitUntil(() -> screen.findViewById(R.id.LLloading).getVisibility() == View.GONE);
        return screen;
    }

    /** The add form, opened with the screen's plus. */
    static Dialog form(Subscription screen) {
        screen.findViewById(R.id.ivadd).performClick();
        return Host.dialog();
    }

    /** Fills months and bank and taps LANJUT. */
    static void next(Dialog form, String months, String bank) {
        form.findViewById(R.id.etpembayaran).performClick();
        Screens.pick(months);
        form.findViewById(R.id.etbank).performClick();
        Screens.pick(bank);
        form.findViewById(R.id.btnnext).performClick();
    }

    /** Pulls the list down, as a user does to refresh. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, 20 + 60 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 620, 0));
        assertTrue("the pull did not start a refresh", layout.isRefreshing());
        // the spinner's settle animation, which tells the screen, ends on a frame Robolectric does not draw
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /** A subscription the store ordered earlier and has not paid, as the stub keeps it. */
    JsonObject ordered(String months) {
        JsonObject row = new JsonObject();
        row.addProperty("storeId", Db.str(store, "id"));
        row.addProperty("userId", Db.str(store, "userId"));
        row.addProperty("noTrans", "SUB202601010001");
        row.addProperty("bankCode", "009");
        row.addProperty("bankName", "Bank BNI");
        row.addProperty("vaNo", "889000900000042");
        row.addProperty("vaName", "LAUNDRY BERSIH");
        row.addProperty("type", "reguler");
        row.addProperty("qtyMonth", months);
        row.addProperty("charge", "50000");
        row.addProperty("disc", "0");
        row.addProperty("admin", "4000");
        row.addProperty("grandTotal", String.valueOf(50000 * Integer.parseInt(months) + 4000));
        row.addProperty("status", "false");
        row.addProperty("createdAt", stub.isoNow());
        return stub.db.insert("subscriptions", row);
    }

    @Test
    public void ownerOrdersAYearThatStaysUnpaid() throws Exception {
        Subscription screen = open();
        assertTrue(Host.visibleTexts(screen).contains("Data masih kosong"));
        Dialog form = form(screen);
        next(form, "12 Bulan", "Bank Mandiri");
        Host.waitForText(null, "Rp. 504.000");
        // 12 x 50.000, the virtual account's fee, two months free for a full year
        assertTrue(Host.visibleTexts(null).containsAll(List.of("12 Bulan", "Rp. 600.000", "Rp. 4.000", "-Rp. 100.000")));
        assertEquals(0, stub.db.all("subscriptions").size());

        Host.tapDialog("PROSES");
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        JsonObject row = stub.db.all("subscriptions").get(0);
        Host.waitForText(null, Db.str(row, "vaNo"));
        assertTrue(Host.visibleTexts(null).containsAll(List.of(Db.str(row, "noTrans"), "REGULER", "008 - Bank Mandiri",
                "LAUNDRY BERSIH", "Menunggu Dibayar", "Cara Pembayaran")));
        assertEquals("false", Db.str(row, "status"));
        assertEquals(stub.today().toString(), Db.str(store, "dueDate"));

        // the list holds the order; its row opens the same detail
        Host.tapDialog("TUTUP");
        ListView list = screen.findViewById(R.id.listitem);
        Host.waitUntil(() -> list.getChildCount() == 1);
        assertTrue(Host.visibleTexts(screen).containsAll(List.of(Db.str(row, "noTrans"), "Rp. 504.000", "Menunggu Dibayar")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.waitForText(null, Db.str(row, "vaNo"));
        assertTrue(Host.visibleTexts(null).contains("Rincian Langganan"));
    }

    @Test
    public void manualTransferConfirmationStaysUnpaid() throws Exception {
        Subscription screen = open();
        next(form(screen), "1 Bulan", "BCA (Transfer Manual)");
        Host.waitForText(null, "1 Bulan");
        // a manual transfer has no fee, so its row is hidden
        assertEquals(View.GONE, Host.dialog().findViewById(R.id.TRadmin).getVisibility());
        Host.tapDialog("PROSES");
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitForText(null, "KONFIRMASI");
        assertFalse(Host.visibleTexts(null).contains("Cara Pembayaran"));

        Host.tapDialog("KONFIRMASI");
        JsonObject row = stub.db.all("subscriptions").get(0);
        Host.waitUntil(() -> row.has("confirmedAt") && Host.dialog() == null);
        assertEquals("false", Db.str(row, "status"));
        // the list's reload went out with the detail, beside the confirmation
        Host.waitUntil(() -> Host.visibleTexts(screen).contains("Menunggu Dibayar"));
    }

    @Test
    public void homeBannerOfferShowsInTheForm() throws Exception {
        Subscription screen = open();
        Dialog form = form(screen);
        assertEquals(View.VISIBLE, form.findViewById(R.id.LLadds).getVisibility());
        form.findViewById(R.id.ribanner).performClick();
        Host.waitForText(null, "Detail Promo");
        JsonObject banner = stub.db.first("banners", row -> Db.str(row, "title").equals("Berlangganan Super Hemat"));
        assertTrue(Host.visibleTexts(null).containsAll(List.of("Berlangganan Super Hemat", Db.str(banner, "desc"))));
    }

    @Test
    public void formChecksComeInOrder() throws Exception {
        Dialog form = form(open());
        form.findViewById(R.id.btnnext).performClick();
        Host.waitForText(null, "Silahkan pilih pembayaran.");
        Host.tapDialog("OK");

        form.findViewById(R.id.etpembayaran).performClick();
        Screens.pick("Lainnya");
        EditText months = form.findViewById(R.id.etdurasi);
        assertEquals(View.VISIBLE, months.getVisibility());
        form.findViewById(R.id.btnnext).performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(months.getError()));

        months.setText("40");
        form.findViewById(R.id.btnnext).performClick();
        Host.waitForText(null, "Silahkan pilih bank.");
        Host.tapDialog("OK");

        form.findViewById(R.id.etbank).performClick();
        Screens.pick("Bank BNI");
        form.findViewById(R.id.btnnext).performClick();
        Host.waitForText(null, "Durasi langganan harus 1 sampai 36 bulan");
        assertEquals(0, stub.db.all("subscriptions").size());
    }

    @Test
    public void listSurvivesFailedLoads() throws Exception {
        Beranda home = home();
        JsonObject row = ordered("3");
        stub.db.remove("stores", Db.str(store, "id"));
        home.LLsubscription.performClick();
        Subscription screen = Screens.next(home, Subscription.class);
        Host.waitForText(null, "Outlet tidak ditemukan");
        Host.tapDialog("OK");

        // a refresh after a failed first load builds the list
        stub.db.insert("stores", store);
        pull(screen.findViewById(R.id.SRLrefresh));
        ListView list = screen.findViewById(R.id.listitem);
        Host.waitUntil(() -> list.getChildCount() == 1);

        // a failed refresh leaves the rows there, and they still open
        stub.db.remove("stores", Db.str(store, "id"));
        pull(screen.findViewById(R.id.SRLrefresh));
        Host.waitForText(null, "Outlet tidak ditemukan");
        Host.tapDialog("OK");
        Host.pass(Duration.ofMillis(100));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.waitForText(null, Db.str(row, "vaNo"));
    }

    @Test
    public void homeRefreshKeepsAnUnpaidStoreLocked() throws Exception {
        Beranda home = home();
        JsonObject row = ordered("3");
        pull(home.SRLrefresh);
        Host.waitForText(null, "Belum ada pembayaran langganan untuk outlet Laundry Bersih");
        Host.tapDialog("OK");
        assertFalse(home.ibpesanan.isEnabled());
        assertEquals(stub.today().toString(), Db.str(store, "dueDate"));

        // only a test can pay: the next refresh then renews the outlet and the home screen opens up
        row.addProperty("status", "true");
        pull(home.SRLrefresh);
        Host.waitForText(null, "Berhasil");
        Host.tapDialog("OK");
        Host.waitUntil(() -> home.ibpesanan.isEnabled());
        assertEquals(stub.today().plusMonths(3).toString(), Db.str(store, "dueDate"));
    }
}
