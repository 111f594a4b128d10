/*
 * Drives the new-order screen (THome) against the stub and checks both what the screens show and
 * the transactions, payments and qris rows the stub stores. Each test first seeds a shop with new
 * OrderSteps(stub, rounding) and then opens THome. The helpers are used in order: customer picks
 * the buyer, packet and kilos fill the lines, details opens the order details dialog, method sets
 * how to pay, and created follows the payment to the TDetail screen. The tests cover filters and
 * search, rounding, discounts, unpaid deposits, QRIS checks, package kilos, a new customer, and
 * one direct test of the Custom_packet adapter.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import static id.bravarex.application.matiklaundry.OrderSteps.find;
import static id.bravarex.application.matiklaundry.OrderSteps.pick;
import static id.bravarex.application.matiklaundry.OrderSteps.settle;
import static id.bravarex.application.matiklaundry.OrderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.OrderSteps;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Seed;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Custom_packet;
import id.bravarex.application.matiklaundry.TRANSAKSI.METHOD.Object_packet;
import stub.Db;

public class NewOrderTest extends AppCase {

    /** Logs in and opens the new-order screen as Beranda would. */
    static THome newOrder(String email) throws Exception {
        // Enters from the home screen that OrderSteps.home gives, then waits for the loading cover
        // to go so that taps reach the screen.
        THome home = OrderSteps.openFrom(OrderSteps.home(email), THome.class);
        Host.waitUntil(() -> home.LLloading.getVisibility() == View.GONE);
        settle();
        return home;
    }

    static void customer(THome home, String search, String name) {
        tap(home.etspinner);
        home.etinput.setText(search);
        settle();
        // Entry 0 of listSpinner is something other than a match, so a size of two means the
        // search left exactly one customer, and that customer must be the one named.
        Host.waitUntil(() -> home.listSpinner.size() == 2 && home.listSpinner.get(1).getName().startsWith(name));
        pick(name);
    }

    /** The row (a recycler's item) that holds the check box so labelled. */
    static View row(View root, String label) {
        settle();
        // Takes the first check box whose text begins with the label, because a label can carry
        // more text after the name.
        View box = find(root, CheckBox.class, b -> b.getText().toString().startsWith(label));
        if (box == null) {
            throw new AssertionError("no " + label + " in " + Host.visibleTexts(null));
        }
        // Climbs from the box to the ancestor whose parent is the RecyclerView, which is the item
        // view the helpers search inside.
        while (!(box.getParent() instanceof RecyclerView)) {
            box = (View) box.getParent();
        }
        return box;
    }

    /** Ticks the service and gives the row of its packet. */
    static View packet(THome home, String service, String packet) {
        View row = row(home.listitem, service);
        // Taps only an unticked box, since tapping a ticked one would untick it, and looks the row
        // up again afterwards because the list may have been redrawn.
        if (!((CheckBox) row.findViewById(R.id.cbpilih)).isChecked()) {
            tap(row.findViewById(R.id.cbpilih));
            row = row(home.listitem, service);
        }
        // The packet is looked up inside the service row's own nested list, not in the screen's
        // list.
        return row(row.findViewById(R.id.listitem), packet);
    }

    static void kilos(THome home, String qty) {
        ((EditText) packet(home, "Cuci Setrika", "Reguler").findViewById(R.id.etinput)).setText(qty);
        settle();
    }

    /** Continues to the order details; gives the dialog's view with that id. */
    static <T extends View> T details(THome home, int id) {
        tap(home.LLnext);
        // The view is read from home.dialog, the order details dialog that LLnext opens.
        return home.dialog.findViewById(id);
    }

    static void method(THome home, String name) {
        tap(home.etspinner2);
        pick(name);
    }

    static TDetail created(THome home) {
        // The order is created after an answer from the stub, so this waits until a screen has
        // been started before following it.
        Host.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Screens.next(home, TDetail.class);
    }

    @Test
    public void cashOrderOfThreeKindsOpensItsDetail() throws Exception {
        new OrderSteps(stub, "none");
        THome home = newOrder(OrderSteps.STAFF);
        // By default only the kilo service shows; LLsemua shows all three, LLsatuan shows only Bed
        // Cover, and the search "karp" matches Karpet despite the case.
        assertEquals(List.of("Cuci Setrika"), names(home));
        tap(home.LLsemua);
        assertEquals(List.of("Cuci Setrika", "Bed Cover", "Karpet"), names(home));
        tap(home.LLsatuan);
        assertEquals(List.of("Bed Cover"), names(home));
        tap(home.ivcari);
        home.etsearch.setText("karp");
        settle();
        assertEquals(List.of("Karpet"), names(home));

        customer(home, "ani", "Ani Lestari");
        View karpet = packet(home, "Karpet", "Tebal");
        ((EditText) karpet.findViewById(R.id.etpanjang)).setText("2");
        ((EditText) karpet.findViewById(R.id.etlebar)).setText("1.5");
        // The total of the carpet row is tapped after length and width are typed, which here gives
        // 2 x 1.5 = 3 m2.
        tap(karpet.findViewById(R.id.tvtotal));
        tap(home.LLsatuan);
        // Each plus is looked up afresh through packet(), and two taps give two Bed Covers.
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivplus));
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivplus));
        tap(home.LLkiloan);
        kilos(home, "2.5");
        // 3 m2 x 15.000 + 2 x 25.000 + 2.5 kg x 7.000
        assertEquals("Rp. 112.500", home.tvtotal.getText().toString());

        tap(home.LLnext);
        // Picks two days, which the detail later shows as an estimate starting "2 Hari (".
        tap(home.dialog.findViewById(R.id.rb2hari));
        method(home, "TUNAI");
        tap(home.dialog.findViewById(R.id.LLnext));
        assertEquals("Rp. 112.500", ((TextView) Host.dialog().findViewById(R.id.tvtotalbayar)).getText().toString());
        // The suggested cash amounts begin with the exact total, 112500, followed by 120000,
        // 150000 and 200000.
        assertEquals(List.of("112500", "120000", "150000", "200000"), home.listNominalx);
        ((EditText) Host.dialog().findViewById(R.id.etnominal)).setText("150000");
        tap(Host.dialog().findViewById(R.id.btnbayar));
        TDetail detail = created(home);

        JsonObject order = stub.db.all("transactions").get(0);
        assertEquals("lunas", Db.str(order, "paidStatus"));
        // The cash handed over is stored as 150000, while the payment row records the total,
        // 112500, under "Transaksi Tunai".
        assertEquals("150000", Db.str(order, "cash"));
        assertEquals(3, order.getAsJsonArray("items").size());
        JsonObject payment = stub.db.all("payments").get(0);
        assertEquals("Transaksi Tunai 112500", Db.str(payment, "description") + " " + Db.str(payment, "total"));
        assertTrue(Host.visibleTexts(detail).contains("Sari Kasir"));
        assertEquals(Db.str(order, "noTrans"), detail.tvnotrans.getText().toString());
        assertEquals("Ani Lestari - 081311112222", detail.tvpelanggan.getText().toString());
        assertEquals("112.500", detail.tvtotalbayar.getText().toString());
        assertEquals("150.000", detail.tvnominal.getText().toString());
        // The change is 150.000 - 112.500 = 37.500.
        assertEquals("37.500", detail.tvkembali.getText().toString());
        assertEquals("TUNAI", detail.tvtipebayar.getText().toString());
        assertEquals("Lunas", detail.tvstatus.getText().toString());
        assertTrue(detail.tvestimasi.getText().toString().startsWith("2 Hari ("));
        assertEquals(3, detail.listitem.getAdapter().getCount());
    }

    /** The order details dialog's check box text, which carries the total after rounding. */
    static String roundedTotal(THome home, String qty) {
        kilos(home, qty);
        // Reads the label "Beri Diskon? (Total Rp. X)" and strips it down to X; ivback then closes
        // the dialog so the next call can change the kilos.
        String label = ((TextView) details(home, R.id.cbdiskon)).getText().toString();
        tap(home.dialog.findViewById(R.id.ivback));
        return label.replace("Beri Diskon? (Total Rp. ", "").replace(")", "");
    }

    @Test
    public void ownersOutletRoundsUpTo500() throws Exception {
        new OrderSteps(stub, "ceil");
        id.bravarex.application.matiklaundry.Beranda beranda = Screens.home(OrderSteps.OWNER, OrderSteps.PASSWORD);
        Screens.pickOutlet(beranda, "Laundry Bersih");
        THome home = OrderSteps.openFrom(OrderSteps.ready(beranda), THome.class);
        Host.waitUntil(() -> home.LLloading.getVisibility() == View.GONE);
        customer(home, "081311", "Ani Lestari");
        // Rounding up to 500: 1.9 kg x 7.000 = 13.300 becomes 13.500, 1.8 kg gives 12.600 and
        // becomes 13.000, and 1.5 kg gives exactly 10.500, which stays as it is.
        assertEquals("13.500", roundedTotal(home, "1.9"));
        assertEquals("13.000", roundedTotal(home, "1.8"));
        assertEquals("10.500", roundedTotal(home, "1.5"));
        assertEquals("70", roundedTotal(home, "0.01"));

        kilos(home, "1.9");
        tap(home.LLnext);
        method(home, "TUNAI");
        tap(home.dialog.findViewById(R.id.LLnext));
        pickAmount("13500");
        created(home);
        // The stored subTotal is the rounded 13500, not 13300.
        assertEquals("13500", Db.str(stub.db.all("transactions").get(0), "subTotal"));
    }

    @Test
    public void cashiersOutletRoundsDownTo500() throws Exception {
        new OrderSteps(stub, "floor");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        // Rounding down to 500: 13.300 becomes 13.000 and 12.600 becomes 12.500.
        assertEquals("13.000", roundedTotal(home, "1.9"));
        assertEquals("12.500", roundedTotal(home, "1.8"));
    }

    /** Taps the suggested cash amount in the payment popup. */
    static void pickAmount(String amount) {
        // The grid holds amounts as strings, and its click listener is called directly with a null
        // view at the matching position.
        android.widget.GridView grid = Host.dialog().findViewById(R.id.listnominal);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i).equals(amount)) {
                grid.getOnItemClickListener().onItemClick(grid, null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no amount " + amount);
    }

    static void message(String text) {
        List<String> texts = Host.visibleTexts(null);
        // Fails, listing every visible text, when the message is missing; otherwise it dismisses
        // the dialog so the next step starts without it.
        assertTrue(texts + " lacks " + text, texts.contains(text));
        Host.dialog().dismiss();
    }

    static String error(View field) {
        CharSequence error = ((TextView) field).getError();
        // Returns null when the field has no error, so a test can tell "no error" apart from a
        // message.
        return error == null ? null : error.toString();
    }

    @Test
    public void checksStopTheOrderWithTheirMessages() throws Exception {
        new OrderSteps(stub, "none");
        THome home = newOrder(OrderSteps.STAFF);
        // The customer is checked before any price, so an empty order first asks for a customer.
        tap(home.LLnext);
        message("Silahkan pilih pelanggan dahulu.");
        customer(home, "ani", "Ani Lestari");
        tap(home.LLnext);
        message("Silahkan pilih harga dahulu.");

        kilos(home, "5");
        View next = details(home, R.id.LLnext);
        tap(next);
        // With no pay method chosen, the error goes on etspinner2.
        assertEquals("Tidak boleh kosong", error(home.etspinner2));
        // An unpaid order whose deposit is 35.000, the whole of 5 kg x 7.000, is turned back with
        // a request to mark it paid.
        tap(home.dialog.findViewById(R.id.rbpiutang));
        ((EditText) home.dialog.findViewById(R.id.etdeposit)).setText("35000");
        method(home, "TUNAI");
        tap(next);
        message("harap pilih status lunas");

        tap(home.dialog.findViewById(R.id.rblunas));
        // A discount of the full 35.000 leaves nothing to scan, so Scan Barcode is refused.
        tap(home.dialog.findViewById(R.id.cbdiskon));
        ((EditText) home.dialog.findViewById(R.id.etdiskon)).setText("35000");
        method(home, "Scan Barcode");
        tap(next);
        message("harap pilih pembayaran lain");

        ((EditText) home.dialog.findViewById(R.id.etdiskon)).setText("5000");
        method(home, "TUNAI");
        tap(next);
        EditText amount = Host.dialog().findViewById(R.id.etnominal);
        tap(Host.dialog().findViewById(R.id.btnbayar));
        assertEquals("Tidak boleh kosong", error(amount));
        amount.setText("29000");
        tap(Host.dialog().findViewById(R.id.btnbayar));
        assertEquals("Nominal terlalu kecil", error(amount));
        assertTrue(stub.db.all("transactions").isEmpty());
    }

    @Test
    public void discountInRupiahOrPercentComesOffTheTotal() throws Exception {
        new OrderSteps(stub, "none");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        // 6.5 kg x 7.000 = 45.500, so a 50.000 rupiah discount is too large.
        kilos(home, "6.5");
        View next = details(home, R.id.LLnext);
        method(home, "TUNAI");
        tap(home.dialog.findViewById(R.id.cbdiskon));
        EditText rupiah = home.dialog.findViewById(R.id.etdiskon);
        rupiah.setText("50000");
        tap(next);
        assertEquals("Diskon terlalu besar", error(rupiah));

        // tvpersen switches to the percent field, which must also be filled.
        tap(home.dialog.findViewById(R.id.tvpersen));
        EditText percent = home.dialog.findViewById(R.id.etdiskonpersen);
        tap(next);
        assertEquals("Tidak boleh kosong", error(percent));
        percent.setText("10");
        tap(next);
        // 10% of 45.500
        assertEquals("Rp. 4.550", ((TextView) Host.dialog().findViewById(R.id.tvdiskon)).getText().toString());
        assertEquals("Rp. 40.950", ((TextView) Host.dialog().findViewById(R.id.tvtotalbayar)).getText().toString());
        // The suggestions start at the exact 40950, followed by 50000 and 100000.
        assertEquals(List.of("40950", "50000", "100000"), home.listNominalx);
        pickAmount("50000");
        TDetail detail = created(home);
        assertEquals("4.550", detail.tvdiskon.getText().toString());
        // The change is 50.000 - 40.950 = 9.050.
        assertEquals("9.050", detail.tvkembali.getText().toString());
        JsonObject order = stub.db.all("transactions").get(0);
        assertEquals("45500 4550 40950", Db.str(order, "subTotal") + " " + Db.str(order, "discount") + " " + Db.str(order, "grandTotal"));
    }

    @Test
    public void unpaidOrderTakesATransferDepositWithItsReference() throws Exception {
        new OrderSteps(stub, "none");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        kilos(home, "10");
        View next = details(home, R.id.LLnext);
        tap(home.dialog.findViewById(R.id.rbpiutang));
        ((EditText) home.dialog.findViewById(R.id.etdeposit)).setText("20000");
        tap(home.dialog.findViewById(R.id.cbdiskon));
        ((EditText) home.dialog.findViewById(R.id.etdiskon)).setText("5000");
        method(home, "Transfer");
        tap(next);
        // The payment popup asks only for the 20.000 deposit, while the grand total of 45.000
        // stays owed as Piutang.
        assertEquals("Rp. 20.000", ((TextView) Host.dialog().findViewById(R.id.tvtotal)).getText().toString());
        ((EditText) Host.dialog().findViewById(R.id.etnoreff)).setText("TRF-778");
        tap(Host.dialog().findViewById(R.id.btnbayar));
        TDetail detail = created(home);

        assertEquals("Piutang", detail.tvstatus.getText().toString());
        assertEquals("45.000", detail.tvtotalbayar.getText().toString());
        assertEquals("20.000", detail.tvdeposit.getText().toString());
        assertEquals("TRF-778", detail.tvnoreff.getText().toString());
        JsonObject order = stub.db.all("transactions").get(0);
        assertEquals("piutang transfer 45000 20000 TRF-778", Db.str(order, "paidStatus") + " " + Db.str(order, "payType") + " "
                + Db.str(order, "grandTotal") + " " + Db.str(order, "deposit") + " " + Db.str(order, "noReff"));
        JsonObject payment = stub.db.all("payments").get(0);
        // The payment row records the deposit, not the order's total.
        assertEquals("Deposit 20000 transfer", Db.str(payment, "description") + " " + Db.str(payment, "total") + " " + Db.str(payment, "payType"));
    }

    @Test
    public void qrisOrderWaitsForThePaymentAndIsCreatedOnce() throws Exception {
        new OrderSteps(stub, "none");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        kilos(home, "2.5");
        View next = details(home, R.id.LLnext);
        method(home, "Scan Barcode");
        tap(next);
        // The QRIS popup is dialogx, and the test waits for the QR to be drawn as a bitmap; the
        // stub's row then holds 2.5 kg x 7.000 = 17500, still PENDING.
        Host.waitUntil(() -> home.dialogx != null && home.dialogx.isShowing());
        assertEquals("Rp. 17.500", ((TextView) home.dialogx.findViewById(R.id.tvtotal)).getText().toString());
        android.widget.ImageView qr = home.dialogx.findViewById(R.id.ivqr);
        Host.waitUntil(() -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        JsonObject qris = stub.db.all("qris").get(0);
        assertEquals("17500 PENDING", Db.str(qris, "amount") + " " + Db.str(qris, "status"));

        // A check before payment shows a message, and the QR popup stays open with nothing stored.
        tap(home.dialogx.findViewById(R.id.btncek));
        Host.waitUntil(() -> Host.visibleTexts(null).contains("Pembayaran belum diterima, silakan cek kembali"));
        Host.dialog().dismiss();
        settle();
        assertTrue(home.dialogx.isShowing());
        assertTrue(stub.db.all("transactions").isEmpty());
        assertTrue(stub.db.all("payments").isEmpty());

        // paid (only a test may): the cashier checks twice before the first answer comes
        qris.addProperty("status", "PAID");
        View check = home.dialogx.findViewById(R.id.btncek);
        // Two clicks go out before the first answer comes; after a second has passed, exactly one
        // transaction exists, paid by QRIS.
        check.performClick();
        check.performClick();
        created(home);
        aSecond();
        assertEquals(1, stub.db.all("transactions").size());
        assertEquals("QRIS", Db.str(stub.db.all("transactions").get(0), "payType"));
    }

    /** Lets the calls under way end, as a second of the device's time does. */
    static void aSecond() {
        // Waits on the wall clock, since Host.waitUntil keeps going until the condition holds.
        long end = System.currentTimeMillis() + 1000;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void customerSearchTypedBeforeTheFirstAnswerListsOnlyItsMatches() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        Seed.customer(stub, shop.store, "Bima Sakti", "085277778888");
        THome home = newOrder(OrderSteps.STAFF);
        // The search is submitted at once, and after the calls end the list holds only the one
        // match beside entry 0.
        home.etspinner.performClick();
        home.etinput.setText("bima");
        home.etinput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        aSecond();
        assertEquals(2, home.listSpinner.size());
        assertTrue(home.listSpinner.get(1).getName().startsWith("Bima Sakti - 085277778888"));
    }

    @Test
    public void packetRowReboundToAnotherPacketChangesOnlyThatPacket() {
        // Exercises the adapter alone: one holder is bound to packet p1 and then to p2, and the
        // quantity typed afterwards must mark only p2, so getCek gives "0 1".
        ArrayList<Object_packet> packets = new ArrayList<>(List.of(
                new Object_packet("s1", "p1", "Reguler", "7000", "0", "Cuci Setrika", "Kiloan", "", "st1", "", "", ""),
                new Object_packet("s1", "p2", "Kilat", "9000", "0", "Cuci Setrika", "Kiloan", "2", "st1", "", "", "")));
        Custom_packet adapter = new Custom_packet(Host.app(), packets);
        Custom_packet.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Host.app()), 0);
        adapter.onBindViewHolder(holder, 0);
        // scrolled: the row now shows the second packet, and its quantity is typed
        adapter.onBindViewHolder(holder, 1);
        ((EditText) holder.itemView.findViewById(R.id.etinput)).setText("3");
        assertEquals("0 1", packets.get(0).getCek() + " " + packets.get(1).getCek());
    }

    @Test
    public void packageCustomersKilosAreFreeAndCountedOff() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        // Makes Ani a package customer with 10 kg left by changing her stub record directly.
        shop.ani.addProperty("isDeposit", "true");
        shop.ani.addProperty("depositKg", "10");
        shop.ani.addProperty("restKg", "10");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        assertEquals("Sisa Paket 10 Kg", home.tvsisapaket.getText().toString());
        kilos(home, "2.5");
        tap(home.LLsatuan);
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivplus));
        // Her kilos are free, so the total is the single Bed Cover, 25.000.
        assertEquals("Rp. 25.000", home.tvtotal.getText().toString());
        // The note shows the kilos left after this order: 10 - 2.5 = 7.5 kg.
        assertEquals("(Paket Langganan Sisa Paket 7.5 Kg)", ((TextView) details(home, R.id.etnote)).getText().toString());
        method(home, "TUNAI");
        tap(home.dialog.findViewById(R.id.LLnext));
        pickAmount("25000");
        created(home);
        // The kilo line is stored at price 0, and the stub counts her remaining kilos down to 7.5.
        assertEquals("0", Db.str(stub.db.all("transactions").get(0).getAsJsonArray("items").get(0).getAsJsonObject(), "packetPrice"));
        assertEquals("7.5", Db.str(shop.ani, "restKg"));
    }

    @Test
    public void clearedLinesDropOutAndANewCustomerPaysForKilos() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        shop.ani.addProperty("isDeposit", "true");
        shop.ani.addProperty("restKg", "10");
        THome home = newOrder(OrderSteps.STAFF);
        customer(home, "ani", "Ani Lestari");
        kilos(home, "2");
        tap(home.LLmeteran);
        View karpet = packet(home, "Karpet", "Tebal");
        ((EditText) karpet.findViewById(R.id.etpanjang)).setText("2");
        ((EditText) karpet.findViewById(R.id.etlebar)).setText("1");
        tap(karpet.findViewById(R.id.tvtotal));
        // The kilos are free, so the total is just the carpet: 2 x 1 = 2 m2 x 15.000 = 30.000.
        assertEquals("Rp. 30.000", home.tvtotal.getText().toString());
        // The reset clears the carpet line; plus, plus and minus then leave one Bed Cover at
        // 25.000, and only the kilo and Bed Cover lines remain chosen.
        tap(packet(home, "Karpet", "Tebal").findViewById(R.id.tvreset));
        tap(home.LLsatuan);
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivplus));
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivplus));
        tap(packet(home, "Bed Cover", "Besar").findViewById(R.id.ivmin));
        // the reset carpet stays out, the free kilos too
        assertEquals("Rp. 25.000", home.tvtotal.getText().toString());
        assertEquals(2, home.listPilihan.size());

        // Adds a new customer, Dodi, with no phone; the stub stores that phone as "-".
        tap(home.etspinner);
        pick("Tambah Pelanggan Baru");
        ((EditText) Host.dialog().findViewById(R.id.etfullname)).setText("Dodi");
        ((EditText) Host.dialog().findViewById(R.id.etalamat)).setText("Jl. Mawar 3");
        tap(Host.dialog().findViewById(R.id.btnsimpan));
        Host.waitUntil(() -> Host.visibleTexts(null).contains("data telah disimpan"));
        tap(OrderSteps.text(home, "OK"));
        assertEquals("Dodi - -", home.etspinner.getText().toString());
        // Dodi has no package, so the 2 kg are now charged: 2 x 7.000 + 25.000 = 39.000, and the
        // package notice hides.
        assertEquals("Rp. 39.000", home.tvtotal.getText().toString());
        assertEquals(View.GONE, home.tvsisapaket.getVisibility());
        assertEquals("-", Db.str(stub.db.first("customers", c -> Db.str(c, "fullname").equals("Dodi")), "phone"));
    }

    static List<String> names(THome home) {
        settle();
        List<String> names = new java.util.ArrayList<>();
        // Collects the service names that listService holds after settle(), in list order.
        home.listService.forEach(service -> names.add(service.getServiceName()));
        return names;
    }
}
