/*
 * Robolectric tests drive the customers screen PELANGGANHome against the stub backend inherited
 * from AppCase, and check both what the screen shows and what lands in stub.db. Each test first
 * seeds owners, outlets, staff and customers through Seed, then calls customers() to log in, pick
 * an outlet, dismiss the lock notice and wait until the first page has loaded. The row, text,
 * type, saved and search helpers act on the visible list and on dialog forms. The nested Contacts
 * provider answers the phone-picker lookup, so a number chosen from contacts has a known value.
 */
package id.bravarex.application.matiklaundry.PELANGGAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Seed;
import stub.Db;

/** PELANGGANHome: customers of the outlet, paging, search, add (phone from contacts), edit, kg package, delete. */
public class CustomersTest extends AppCase {

    /** The phone's contacts: one contact with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so Robolectric can route queries to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection and selection are ignored. Each query returns one row holding a
            // formatted number, whatever contact id the picker result names.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+62 813-1111-2222"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a single phone item, matching the kind of entry the picker hands back.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // This provider takes no writes: insert returns null, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs the owner in, picks the outlet and opens its customers (the expired subscription locks its button). */
    static PELANGGANHome customers(String email, String password, String outlet) throws Exception {
        Beranda beranda = Screens.home(email, password);
        // A null outlet skips the picker; the staff test relies on this because its account
        // belongs to one outlet.
        if (outlet != null) {
            Screens.pickOutlet(beranda, outlet);
        }
        // The notice is closed before the customers screen opens, the same order the offline test
        // follows by hand.
        closeLockNotice();
        PELANGGANHome screen = Screens.open(PELANGGANHome.class, new Intent(beranda, PELANGGANHome.class));
        // Waiting for the loading view to go away means the first page is in listItems before
        // callers read it; the paging test checks the size right after this returns.
        Host.waitUntil(() -> screen.LLloading.getVisibility() == View.GONE);
        return screen;
    }

    /** The home screen, loaded for the outlet, shows the expired subscription's notice; OK closes it. */
    static void closeLockNotice() {
        Host.waitForText(null, "MOHON PERHATIAN");
        Host.tapDialog("OK");
    }

    static View row(PELANGGANHome screen, String name) {
        // The row is looked up again after the wait because the condition only reports whether it
        // exists. An exact name match is needed.
        Host.waitUntil(() -> find(screen, name) != null);
        return find(screen, name);
    }

    private static View find(PELANGGANHome screen, String name) {
        // Only attached children are scanned, so a row scrolled out of view is not found and the
        // result is null.
        for (int i = 0; i < screen.listitem.getChildCount(); i++) {
            View row = screen.listitem.getChildAt(i);
            if (text(row, R.id.tvfullname).equals(name)) {
                return row;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        // The view under id must be a TextView; a missing view or another type fails the test with
        // an exception.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Dialog form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Save and delete both end in a message dialog, and its OK must be tapped before the next step
     * can use the screen.
     */
    static void saved(String message) {
        Host.waitForText(null, message);
        Host.tapDialog("OK");
    }

    static void search(PELANGGANHome screen, String text) {
        // The search icon is tapped before the text is set. Half a second of time then passes so
        // the screen can react before callers check the results.
        screen.ivcari.performClick();
        screen.etsearch.setText(text);
        Host.pass(Duration.ofMillis(500));
    }

    @Test
    public void customersComeInPagesAndCanBeSearched() throws Exception {
        // The first outlet gets 11 numbered customers plus one more, 12 in all. A customer in a
        // second outlet must never show up.
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        JsonObject store = Seed.store(stub, owner, "Laundry Bersih");
        for (int i = 1; i <= 11; i++) {
            // Names and phones are zero-padded, for example i = 3 gives "Pelanggan 03" and
            // "081200000003".
            Seed.customer(stub, store, String.format("Pelanggan %02d", i), "0812000000" + String.format("%02d", i));
        }
        Seed.customer(stub, store, "Ani & Budi", "081377778888");
        Seed.customer(stub, Seed.store(stub, owner, "Laundry Wangi"), "Pelanggan Lain", "081399990000");
        PELANGGANHome screen = customers("budi@laundry.id", "rahasia1", "Laundry Bersih");
        // Only the first page of 10 is loaded at first.
        assertEquals(10, screen.listItems.size());

        // Selecting position 9, the last row of the first page, loads the next page. That page
        // adds the remaining 2, making 12 rather than 13, so the other outlet's customer stays
        // out.
        screen.listitem.setSelection(9);
        Host.waitUntil(() -> screen.listItems.size() == 12);
        // The twelfth item is the customer seeded last, so rows follow seeding order.
        assertEquals("Ani & Budi", screen.listItems.get(11).getFullname());

        // The query contains "&", and it must still match exactly one customer.
        search(screen, "Ani & Budi");
        Host.waitUntil(() -> screen.listItems.size() == 1);
        assertEquals("081377778888", text(row(screen, "Ani & Budi"), R.id.tvphone));

        screen.ivclear.performClick();
        // Clearing the search goes back to the first page of 10.
        Host.waitUntil(() -> screen.listItems.size() == 10);
    }

    @Test
    public void ownerAddsCustomerFromContactsEditsSetsPackageAndDeletes() throws Exception {
        // Registering under ContactsContract.AUTHORITY makes the app's lookup of the picked uri
        // reach Contacts above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        JsonObject store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        PELANGGANHome screen = customers("budi@laundry.id", "rahasia1", "Laundry Bersih");
        // With no customers yet, the empty-state view is shown.
        assertEquals(View.VISIBLE, screen.LLemptyx.getVisibility());

        screen.ivadd.performClick();
        Dialog form = Host.dialog();
        type(form, R.id.etfullname, "Rina Wati");
        type(form, R.id.etalamat, "Jl. Kenanga 5");
        Intent pick = null;
        // At most two taps. The first tap may only ask for the contacts permission, which is then
        // granted. The tap after that must start an ACTION_PICK; if the first tap already starts
        // it, the loop stops.
        for (int i = 0; i < 2 && pick == null; i++) {
            form.findViewById(R.id.ivkontak).performClick();
            var next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_PICK.equals(next.intent.getAction())) {
                pick = next.intent;
            } else {
                Host.answerPermissions(screen, true);
            }
        }
        assertNotNull(pick);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        // The returned uri ends in id 7, which the provider ignores.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        // The number "+62 813-1111-2222" from the provider is stored as "6281311112222", with the
        // plus, spaces and dashes removed.
        assertEquals("6281311112222", ((EditText) form.findViewById(R.id.ettlp)).getText().toString());
        form.findViewById(R.id.btnsimpan).performClick();
        saved("data telah disimpan");
        assertEquals("Jl. Kenanga 5", text(row(screen, "Rina Wati"), R.id.tvaddress));
        // This is the only customer row, and it must carry the id of the outlet that was picked.
        JsonObject customer = stub.db.all("customers").get(0);
        assertEquals(Db.str(store, "id"), Db.str(customer, "storeId"));

        row(screen, "Rina Wati").findViewById(R.id.tvedit).performClick();
        form = Host.dialog();
        // The edit form opens filled with the stored number.
        assertEquals("6281311112222", ((EditText) form.findViewById(R.id.ettlp)).getText().toString());
        type(form, R.id.etalamat, "Jl. Kenanga 7");
        form.findViewById(R.id.btnsimpan).performClick();
        saved("data telah disimpan");
        // The list refreshes after the dialog closes, so the new address is waited for rather than
        // read at once.
        Host.waitUntil(() -> text(row(screen, "Rina Wati"), R.id.tvaddress).equals("Jl. Kenanga 7"));

        row(screen, "Rina Wati").findViewById(R.id.tvtambah).performClick();
        Dialog paket = Host.dialog();
        assertTrue(Host.visibleTexts(null).contains("Atur Paket Pelanggan"));
        // Turns the package on at 10 kg with reload checked. The row then shows the remaining
        // amount, and isReload is stored as the string "true".
        paket.findViewById(R.id.rbaktif).performClick();
        type(paket, R.id.etjumlah, "10");
        paket.findViewById(R.id.cbreload).performClick();
        paket.findViewById(R.id.btnsimpan).performClick();
        saved("data telah disimpan");
        Host.waitUntil(() -> row(screen, "Rina Wati").findViewById(R.id.tvpaket).getVisibility() == View.VISIBLE);
        assertEquals("Sisa paket: 10Kg", text(row(screen, "Rina Wati"), R.id.tvpaket));
        assertEquals("true", Db.str(customer, "isReload"));

        // Delete asks for confirmation naming the customer; IYA confirms it.
        row(screen, "Rina Wati").findViewById(R.id.tvdelete).performClick();
        Host.waitForText(null, "Anda ingin hapus Rina Wati?");
        Host.tapDialog("IYA");
        saved("data telah dihapus");
        Host.waitUntil(() -> screen.LLemptyx.getVisibility() == View.VISIBLE);
        assertEquals(0, stub.db.all("customers").size());
    }

    @Test
    public void customerChecksAndPackageTurnedOff() throws Exception {
        // The package fields are set on the seeded record before the screen opens, so the list
        // reads them: restKg "4" shows as "Sisa paket: 4Kg".
        JsonObject customer = Seed.customer(stub, Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih"), "Rina Wati", "081311112222");
        customer.addProperty("isDeposit", "true");
        customer.addProperty("isReload", "true");
        customer.addProperty("restKg", "4");
        PELANGGANHome screen = customers("budi@laundry.id", "rahasia1", "Laundry Bersih");
        assertEquals("Sisa paket: 4Kg", text(row(screen, "Rina Wati"), R.id.tvpaket));

        screen.ivadd.performClick();
        Dialog form = Host.dialog();
        type(form, R.id.etfullname, "Dodi");
        type(form, R.id.etalamat, "Jl. Anggrek 1");
        form.findViewById(R.id.btnsimpan).performClick();
        // Saving without a phone leaves an error on the phone field and saves nothing. Cancelling
        // drops the form, which is why the customer count stays at 1 at the end.
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.ettlp)).getError()));
        form.cancel();

        row(screen, "Rina Wati").findViewById(R.id.tvtambah).performClick();
        Dialog paket = Host.dialog();
        // The package dialog opens with reload checked, taken from the stored isReload.
        assertTrue(((android.widget.CheckBox) paket.findViewById(R.id.cbreload)).isChecked());
        type(paket, R.id.etjumlah, "0");
        paket.findViewById(R.id.btnsimpan).performClick();
        // While the package is on, an amount of 0 is refused with the same error.
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) paket.findViewById(R.id.etjumlah)).getError()));

        // Switching the package off lets the save go through even with 0 in the field. The row's
        // package line is hidden and isDeposit becomes "false".
        paket.findViewById(R.id.rbtidak).performClick();
        paket.findViewById(R.id.btnsimpan).performClick();
        saved("data telah disimpan");
        Host.waitUntil(() -> row(screen, "Rina Wati").findViewById(R.id.tvpaket).getVisibility() != View.VISIBLE);
        assertEquals("false", Db.str(customer, "isDeposit"));
        assertEquals(1, stub.db.all("customers").size());
    }

    @Test
    public void staffAddCustomersToTheirOutletWithoutPackages() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Seed.store(stub, owner, "Laundry Bersih");
        // The staff member belongs to the second outlet, so the customer must be stored there and
        // not in the first.
        JsonObject store = Seed.store(stub, owner, "Laundry Wangi");
        Seed.staff(stub, store, "sari@laundry.id", "kasir123");
        PELANGGANHome screen = customers("sari@laundry.id", "kasir123", null);
        screen.ivadd.performClick();
        Dialog form = Host.dialog();
        type(form, R.id.etfullname, "Dodi");
        // Here the phone is typed by hand, with spaces.
        type(form, R.id.ettlp, "0813 5555 6666");
        type(form, R.id.etalamat, "Jl. Anggrek 1");
        form.findViewById(R.id.btnsimpan).performClick();
        saved("data telah disimpan");
        // Staff rows hide the package action.
        assertEquals(View.GONE, row(screen, "Dodi").findViewById(R.id.tvtambah).getVisibility());
        assertEquals(Db.str(store, "id"), Db.str(stub.db.all("customers").get(0), "storeId"));
    }

    @Test
    public void customersOpenedOfflineLoadOnceOnlineAgain() throws Exception {
        JsonObject store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Seed.customer(stub, store, "Rina Wati", "081311112222");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(beranda, "Laundry Bersih");
        closeLockNotice();
        // The current network info is kept so that it can be restored later.
        ConnectivityManager network = Host.app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the screen open offline, and it shows the connection
        // warning.
        shadowOf(network).setActiveNetworkInfo(null);
        PELANGGANHome screen = Screens.open(PELANGGANHome.class, new Intent(beranda, PELANGGANHome.class));
        Host.waitForText(null, "harap periksa koneksi anda");
        // The network is restored before OK is tapped. The search that follows then finds the
        // seeded customer, showing that the list loads once the network is back.
        shadowOf(network).setActiveNetworkInfo(online);
        Host.tapDialog("OK");

        search(screen, "Rina");
        assertEquals("081311112222", text(row(screen, "Rina Wati"), R.id.tvphone));
    }
}
