/*
 * Checks the order list screen against the stub. Orders are first created through OrderSteps'
 * direct API calls, then the list is opened as the home screen would open it. The tests cover the
 * list's tabs, paging, search and refresh, and its row actions: finishing, handing over, voiding,
 * paying, editing, copying and messaging. tvmemuat turning GONE is the sign that a load has ended;
 * settle then lets layout and short timers run. row() scrolls the ListView to an order so its view
 * exists before it is read. One test swaps a stub route through reflection to force failures and
 * later puts the original back.
 */
package id.bravarex.application.matiklaundry;

import static id.bravarex.application.matiklaundry.OrderSteps.pick;
import static id.bravarex.application.matiklaundry.OrderSteps.settle;
import static id.bravarex.application.matiklaundry.OrderSteps.tap;
import static id.bravarex.application.matiklaundry.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import id.bravarex.application.matiklaundry.TRANSAKSI.TDetail;
import stub.Db;
import stub.StubServer;

public class OrdersListTest extends AppCase {

    /** The order list, opened as Beranda's button would (the expiry lock keeps the button off). */
    static Transaksi list(Beranda beranda) {
        Transaksi list = OrderSteps.openFrom(beranda, Transaksi.class);
        // The list loads asynchronously, so reading listItems before the loading text hides would
        // see an empty or partial page.
        Host.waitUntil(() -> list.tvmemuat.getVisibility() == View.GONE);
        settle();
        return list;
    }

    /**
     * Taps a tab layout and waits for its reload, returning the same list so calls can be chained
     * into numbers().
     */
    static Transaksi tab(Transaksi list, View tab) {
        tap(tab);
        Host.waitUntil(() -> list.tvmemuat.getVisibility() == View.GONE);
        settle();
        return list;
    }

    /** The shown row of the order, scrolled to. */
    static View row(Transaksi list, JsonObject order) {
        // Finds the order by its number among the loaded items, so it fails if that order sits on
        // a page or tab not loaded yet.
        for (int i = 0; i < list.listItems.size(); i++) {
            if (list.listItems.get(i).getNoTrans().equals(Db.str(order, "noTrans"))) {
                // setSelection scrolls so the row gets a view. The adapter position is then turned
                // into a child index; for example, position 11 with the first visible row at 8 is
                // child 3.
                list.listitem.setSelection(i);
                settle();
                return list.listitem.getChildAt(i - list.listitem.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(Db.str(order, "noTrans") + " not listed: " + Host.visibleTexts(list));
    }

    /**
     * Returns null for a hidden view, so assertions can tell a hidden field apart from one showing
     * empty text.
     */
    static String shown(View row, int id) {
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    static List<String> numbers(Transaksi list) {
        List<String> numbers = new java.util.ArrayList<>();
        list.listItems.forEach(order -> numbers.add(order.getNoTrans()));
        return numbers;
    }

    /**
     * Waits for the message, confirms it, then waits for the reload the confirmation triggers.
     */
    static void ok(Transaksi list, String message) {
        Host.waitUntil(() -> Host.visibleTexts(null).contains(message));
        tap(text(list, "OK"));
        Host.waitUntil(() -> list.tvmemuat.getVisibility() == View.GONE);
        settle();
    }

    /**
     * Twelve orders stay in washing, one each is finished, taken and voided, and the first twelve
     * include one with two items for a second customer.
     */
    @Test
    public void listShowsTabsPagesSearchRefreshAndItems() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        JsonObject bima = Seed.customer(stub, shop.store, "Bima Sakti", "085277778888");
        // This order costs 2 kg at 7000 plus one piece at 25000, so 39000, as the search result
        // shows below.
        JsonObject twoItems = shop.order(stub, token, bima, "2", 1, "lunas", 0);
        for (int i = 0; i < 11; i++) {
            shop.order(stub, token, shop.ani, "1", 0, "lunas", 0);
        }
        JsonObject finished = shop.order(stub, token, shop.ani, "3", 0, "lunas", 0);
        OrderSteps.change(stub, token, finished, "finish");
        JsonObject taken = shop.order(stub, token, shop.ani, "4", 0, "lunas", 0);
        OrderSteps.change(stub, token, taken, "finish");
        OrderSteps.change(stub, token, taken, "taken");
        JsonObject voided = shop.order(stub, token, shop.ani, "5", 0, "lunas", 0);
        OrderSteps.change(stub, token, voided, "void");

        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));
        // The first page holds 10 of the 12 washing orders.
        assertEquals(10, list.listItems.size());
        int threads = Host.volleyThreads();
        // Scrolling to the last loaded row asks for the next page, which brings the two remaining
        // orders.
        list.listitem.setSelection(9);
        Host.waitUntil(() -> list.listItems.size() == 12);
        // the next page went through the app's one request queue
        assertTrue(Host.volleyThreads() <= threads);
        View row = row(list, twoItems);
        assertEquals("Bima Sakti", shown(row, R.id.tvnama));
        assertEquals("1. Cuci Setrika (Reguler:2 Kg)", shown(row, R.id.tvlayanan));
        // Tapping the service text expands the row to every item, and a second tap collapses it
        // back to the first.
        tap(row.findViewById(R.id.tvlayanan));
        assertEquals("1. Cuci Setrika (Reguler:2 Kg)\n2. Bed Cover (Besar:1 Pcs)", shown(row(list, twoItems), R.id.tvlayanan));
        tap(row(list, twoItems).findViewById(R.id.tvlayanan));
        assertEquals("1. Cuci Setrika (Reguler:2 Kg)", shown(row(list, twoItems), R.id.tvlayanan));

        tap(list.ivcari);
        list.etsearch.setText("bima");
        // settle covers the search box's 500 ms delay, and the lower-case query still matches the
        // customer's name.
        settle();
        Host.waitUntil(() -> list.listItems.size() == 1);
        assertEquals("Rp. 39.000", shown(row(list, twoItems), R.id.tvgrandTotal));

        JsonObject newest = shop.order(stub, token, shop.ani, "6", 0, "lunas", 0);
        // The refresh listener is read through reflection and called directly, as a pull gesture
        // would call it.
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(list.SRLrefresh, "mListener");
        pull.onRefresh();
        // The refresh drops the search results and reloads page one, newest order first.
        Host.waitUntil(() -> list.listItems.size() == 10);
        assertEquals(Db.str(newest, "noTrans"), list.listItems.get(0).getNoTrans());

        // Each of the other tabs holds only the single order moved there.
        assertEquals(List.of(Db.str(finished, "noTrans")), numbers(tab(list, list.LLfinish)));
        assertEquals("Selesai", shown(row(list, finished), R.id.tvworkStatus));
        assertEquals(List.of(Db.str(taken, "noTrans")), numbers(tab(list, list.LLtaken)));
        assertTrue(shown(row(list, taken), R.id.tvworkStatus).startsWith("Diambil tanggal "));
        assertEquals("Sari Kasir", shown(row(list, taken), R.id.tvkasir));
        assertEquals(List.of(Db.str(voided, "noTrans")), numbers(tab(list, list.LLbatal)));
        assertTrue(shown(row(list, voided), R.id.tvnote).startsWith("Dibatalkan oleh Sari Kasir karena Salah input tanggal "));
        // A voided order no longer shows a void button.
        assertEquals(null, shown(row(list, voided), R.id.tvvoid));
    }

    /**
     * While the list route fails, both refresh and paging show the error and stop. Once the route
     * is restored, scrolling to the end loads the next page.
     */
    @Test
    public void failedRefreshOrPageStopsTheSpinnerAndTheNextScrollPagesOn() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        for (int i = 0; i < 12; i++) {
            shop.order(stub, token, shop.ani, "1", 0, "lunas", 0);
        }
        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));
        assertEquals(10, list.listItems.size());
        // put returns the route it replaces; that route is kept and put back later.
        Map<String, StubServer.Route> routes = ReflectionHelpers.getField(stub, "routes");
        StubServer.Route pages = routes.put("GET /transaction/list", call -> {
            throw new StubServer.Reply(503, "503", "Server sibuk");
        });

        // The spinner is turned on by hand so the test can see the failure turn it off.
        list.SRLrefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.SRLrefresh, "mListener")).onRefresh();
        Host.waitForText(null, "Server sibuk");
        Host.dialog().dismiss();
        assertFalse(list.SRLrefresh.isRefreshing());
        // Scrolling to the last row asks for page two, which fails as well.
        list.listitem.setSelection(9);
        Host.waitForText(null, "Server sibuk");
        Host.dialog().dismiss();

        routes.put("GET /transaction/list", pages);
        // Scrolling to the top and back fires the scroll check again, and the page loads, so a
        // failed request does not stop later paging.
        list.listitem.setSelection(0);
        settle();
        list.listitem.setSelection(9);
        Host.waitUntil(() -> list.listItems.size() == 12);
    }

    /**
     * Logged in as owner, the order is finished and handed over without any authorization, and a
     * void needs only a note.
     */
    @Test
    public void ownerFinishesHandsOverAndVoidsWithANote() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        JsonObject first = shop.order(stub, token, shop.ani, "2", 0, "lunas", 0);
        JsonObject second = shop.order(stub, token, shop.ani, "3", 0, "lunas", 0);
        Beranda beranda = Screens.home(OrderSteps.OWNER, OrderSteps.PASSWORD);
        Screens.pickOutlet(beranda, "Laundry Bersih");
        Transaksi list = list(OrderSteps.ready(beranda));

        tap(row(list, first).findViewById(R.id.tvfinish));
        // Finishing moves the order out of the washing tab, leaving the second one.
        Host.waitUntil(() -> list.listItems.size() == 1);
        tab(list, list.LLfinish);
        tap(row(list, first).findViewById(R.id.tvtaken));
        tap(text(list, "IYA"));
        Host.waitUntil(() -> list.listItems.isEmpty());
        tab(list, list.LLtaken);
        // The handover is shown under the owner, who did it, not the cashier who took the order.
        assertEquals("Budi Santoso", shown(row(list, first), R.id.tvkasir));
        assertEquals("taken lunas", Db.str(first, "workStatus") + " " + Db.str(first, "paidStatus"));

        tab(list, list.LLwashing);
        // For the owner, void goes straight to the note popup; the cashier instead gets the owner
        // authorization popup in the next test.
        tap(row(list, second).findViewById(R.id.tvvoid));
        assertTrue(Host.visibleTexts(null).contains("Batal Transaksi"));
        ((EditText) list.dialog.findViewById(R.id.etnotep)).setText("Pelanggan batal");
        tap(text(list, "PROSES"));
        ok(list, "data telah dibatalkan");
        assertTrue(list.listItems.isEmpty());
        tab(list, list.LLbatal);
        assertTrue(shown(row(list, second), R.id.tvnote).startsWith("Dibatalkan oleh Budi Santoso karena Pelanggan batal tanggal "));
    }

    /**
     * A cashier's void needs the owner's email and password, checked by the server before the note
     * is sent.
     */
    @Test
    public void cashierVoidsWithTheOwnersPassword() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        JsonObject order = shop.order(stub, token, shop.ani, "2", 0, "lunas", 0);
        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));

        tap(row(list, order).findViewById(R.id.tvvoid));
        assertTrue(Host.visibleTexts(null).contains("Otorisasi Pemilik"));
        EditText email = list.dialog.findViewById(R.id.etemail);
        // The empty email is caught on the form before any request is made.
        tap(text(list, "CEK"));
        assertEquals("Tidak boleh kosong", String.valueOf(email.getError()));
        email.setText(OrderSteps.OWNER);
        ((EditText) list.dialog.findViewById(R.id.etpassword)).setText("salah123");
        tap(list.dialog.findViewById(R.id.btnsimpan));
        Host.waitUntil(() -> Host.visibleTexts(null).contains("Email atau password pemilik salah"));
        Host.dialog().dismiss();
        // The wrong password leaves the order not voided.
        assertEquals("false", Db.str(order, "void"));

        ((EditText) list.dialog.findViewById(R.id.etpassword)).setText(OrderSteps.PASSWORD);
        tap(list.dialog.findViewById(R.id.btnsimpan));
        // Two confirmations follow: first the owner check succeeds, then the void is saved.
        ok(list, "data pemilik toko benar");
        ok(list, "data telah dibatalkan");
        assertEquals("true", Db.str(order, "void"));
        // The cancel record names the cashier who voided it, not the owner who authorized it.
        assertEquals("Sari Kasir", Db.str(order.getAsJsonObject("transaction_cancel"), "fullname"));
    }

    /** The payment popup of a row: the method picked, the reference typed if given. */
    static void method(Transaksi list, String name) {
        // Opens the payment method dropdown and taps the row with the given label in the newest
        // dialog's list.
        tap(list.etspinner2);
        pick(name);
    }

    /**
     * Totals: 2 kg is 14000; 3 kg is 21000, less a 5000 deposit, leaving 16000; 4 kg is 28000 and
     * is left owing on handover.
     */
    @Test
    public void unpaidOrderIsPaidByCardOrOnHandOverOrLater() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        JsonObject byCard = shop.order(stub, token, shop.ani, "2", 0, "piutang", 0);
        JsonObject onHandOver = shop.order(stub, token, shop.ani, "3", 0, "piutang", 5000);
        JsonObject later = shop.order(stub, token, shop.ani, "4", 0, "piutang", 0);
        OrderSteps.change(stub, token, onHandOver, "finish");
        OrderSteps.change(stub, token, later, "finish");
        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));

        tap(row(list, byCard).findViewById(R.id.tvpay));
        method(list, "Transfer");
        // A card payment carries a reference number.
        list.etnoreff.setText("EDC-1");
        tap(list.btnbayar);
        ok(list, "data telah disimpan");
        // After saving, the app opens a detail screen and passes the new paid status and the
        // reference.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("diambil EDC-1", detail.getStringExtra("paidStatus") + " " + detail.getStringExtra("noReff"));
        assertEquals("diambil transfer", Db.str(byCard, "paidStatus") + " " + Db.str(byCard, "payType"));

        tab(list, list.LLfinish);
        tap(row(list, onHandOver).findViewById(R.id.tvtaken));
        // The handover popup asks only for what is still owed: 21000 minus the 5000 deposit.
        assertEquals("Rp. 16.000", ((TextView) list.dialog.findViewById(R.id.tvtotalbayar)).getText().toString());
        method(list, "Transfer");
        list.etnoreff.setText("EDC-9");
        method(list, "TUNAI");
        // Cash suggestions start with the exact amount, then 20000, 50000 and 100000.
        assertEquals(List.of("16000", "20000", "50000", "100000"), list.listNominalx);
        android.widget.GridView grid = list.dialog.findViewById(R.id.listnominal);
        // Position 1 picks 20000, so the customer hands over more than is owed.
        grid.getOnItemClickListener().onItemClick(grid, null, 1, 1);
        ok(list, "data telah disimpan");
        detail = shadowOf(list).getNextStartedActivity();
        assertEquals("20000", detail.getStringExtra("cash"));
        // Switching back to cash drops the reference typed for transfer.
        assertEquals("", detail.getStringExtra("noReff"));
        // The order keeps the cash handed over, but the payment record below holds only the 16000
        // owed.
        assertEquals("taken diambil 20000", Db.str(onHandOver, "workStatus") + " " + Db.str(onHandOver, "paidStatus") + " " + Db.str(onHandOver, "cash"));

        tap(row(list, later).findViewById(R.id.tvtaken));
        // This choice hands the order over and keeps it owing, after a confirmation.
        tap(text(list, "AMBIL, BAYAR NANTI"));
        tap(text(list, "IYA"));
        Host.waitUntil(() -> list.listItems.isEmpty());
        assertEquals("taken piutang", Db.str(later, "workStatus") + " " + Db.str(later, "paidStatus"));

        List<String> payments = new java.util.ArrayList<>();
        stub.db.all("payments").forEach(p -> payments.add(Db.str(p, "description") + " " + Db.str(p, "total") + " " + Db.str(p, "payType")));
        // Payments are recorded in order: the deposit from creating the order, the card payment,
        // then the cash balance. The pay-later order adds none.
        assertEquals(List.of("Deposit 5000 cash", "Pelunasan 14000 transfer", "Pelunasan 16000 cash"), payments);
    }

    /**
     * A QR payment shows the amount and checks status, but leaves the order owing until the
     * payment is confirmed.
     */
    @Test
    public void unpaidOrderQrisPaymentStaysPending() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        JsonObject order = shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "2", 0, "piutang", 0);
        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));

        tap(row(list, order).findViewById(R.id.tvpay));
        method(list, "Scan Barcode");
        // For this method the pay button reads "LANJUT" and opens a second popup.
        assertEquals("LANJUT", list.btnbayar.getText().toString());
        tap(list.btnbayar);
        Host.waitUntil(() -> list.dialogx != null && list.dialogx.isShowing());
        assertEquals("Rp. 14.000", ((TextView) list.dialogx.findViewById(R.id.tvtotal)).getText().toString());
        tap(list.dialogx.findViewById(R.id.btncek));
        Host.waitUntil(() -> Host.visibleTexts(null).contains("Pembayaran belum diterima, silakan cek kembali"));
        // The stub holds one pending QR charge for 2 kg at 7000.
        assertEquals("14000 PENDING", Db.str(stub.db.all("qris").get(0), "amount") + " " + Db.str(stub.db.all("qris").get(0), "status"));
        assertEquals("piutang", Db.str(order, "paidStatus"));
        assertTrue(stub.db.all("payments").isEmpty());
    }

    /**
     * On a finished order the row copies the phone, sends a ready message by SMS and edits note
     * and estimate, where an empty estimate is refused.
     */
    @Test
    public void noteAndEstimateAreEditedPhoneCopiedCustomerMessaged() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        String token = OrderSteps.token(stub, OrderSteps.STAFF);
        JsonObject order = shop.order(stub, token, shop.ani, "2", 0, "lunas", 0);
        OrderSteps.change(stub, token, order, "finish");
        Transaksi list = list(OrderSteps.home(OrderSteps.STAFF));
        tab(list, list.LLfinish);

        tap(row(list, order).findViewById(R.id.tvphone));
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("081311112222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the phone puts it on the clipboard and shows a toast.
        assertEquals("No. Hp dicopy", ShadowToast.getTextOfLatestToast());

        tap(row(list, order).findViewById(R.id.tvchat));
        assertTrue(Host.visibleTexts(null).contains("Chat Pelanggan"));
        tap(text(list, "SMS"));
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("sms:081311112222", sms.getDataString());
        // The SMS body is the message for a finished order.
        assertEquals("Laundry Anda telah selesai dan sudah bisa diambil.\nTerima Kasih.", sms.getStringExtra("sms_body"));

        tap(row(list, order).findViewById(R.id.tvedit));
        EditText estimate = list.dialog.findViewById(R.id.etestimasi);
        estimate.setText("");
        tap(list.dialog.findViewById(R.id.btnsimpan));
        assertEquals("Tidak boleh kosong", String.valueOf(estimate.getError()));
        ((EditText) list.dialog.findViewById(R.id.etnote)).setText("Pakai pewangi");
        // a later day takes an hour earlier than now
        tap(list.dialog.findViewById(R.id.ivdate));
        // The date picker is the newest dialog; month 0 is January.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        // Confirming the date opens a time picker, and the two together fill the field as
        // day-month-year hour:minute.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("05-01-2030 00:00", estimate.getText().toString());
        // The field can also be typed by hand, and this is the value saved.
        estimate.setText("05-01-2030 23:59");
        tap(list.dialog.findViewById(R.id.btnsimpan));
        ok(list, "data telah disimpan");
        assertEquals("Pakai pewangi / 05-01-2030 23:59", Db.str(order, "note") + " / " + Db.str(order, "estimation"));
        // The row shows the saved estimate after the reload.
        assertEquals("05-01-2030 23:59", shown(row(list, order), R.id.tvestimation));
    }
}
