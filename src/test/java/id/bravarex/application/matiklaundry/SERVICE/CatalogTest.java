/*
 * Logs in through the home screen, opens the service list directly past the expiry notice, and
 * drives its forms and price screen as a user taps them. Each test calls seed first, so store
 * holds the outlet that services and prices belong to. serviceForm and priceForm fill a form
 * dialog and tap save, then return the dialog so a test can read field errors, and saved waits for
 * the outcome dialog and closes it. Results are checked on the screen's list, in the stub's tables
 * and in the catalog copy kept in SessionData.
 */
package id.bravarex.application.matiklaundry.SERVICE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Seed;
import stub.Db;

/** SERVICEHome (services by type, search, add, edit, delete, the kept catalog) and SERVICEPaket (prices). */
public class CatalogTest extends AppCase {

    /**
     * Set by seed; it stays null until a test calls seed.
     */
    JsonObject store;

    /** The owner's (or, without an outlet to pick, the staff member's) services: the expired subscription locks the button, so the screen is opened as it would open. */
    SERVICEHome services(String email, String password, boolean owner) throws Exception {
        Beranda beranda = Screens.home(email, password);
        // Only the owner picks an outlet; the staff account goes straight to its own outlet.
        if (owner) {
            Screens.pickOutlet(beranda, Db.str(store, "name"));
        }
        // The expiry notice must be dismissed before the service screen is opened by Intent.
        Host.waitForText(null, "MOHON PERHATIAN");
        Host.tapDialog("OK");
        SERVICEHome screen = Screens.open(SERVICEHome.class, new Intent(beranda, SERVICEHome.class));
        Host.waitUntil(() -> screen.LLloading.getVisibility() == View.GONE);
        return screen;
    }

    SERVICEHome services() throws Exception {
        return services("budi@laundry.id", "rahasia1", true);
    }

    void seed() {
        store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
    }

    static List<String> names(SERVICEHome screen) {
        // Reads the screen's current filtered list rather than its views, so rows off screen count
        // too.
        return screen.listLayanan.stream().map(s -> s.getServiceName()).collect(Collectors.toList());
    }

    static View row(ListView list, String name) {
        // Waits until a row with exactly this name is laid out, then returns it.
        Host.waitUntil(() -> find(list, name) != null);
        return find(list, name);
    }

    private static View find(ListView list, String name) {
        // Searches only the children currently laid out; the match is exact and case-sensitive.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvnama)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Dialog serviceForm(SERVICEHome screen, View open, String name, String type) {
        open.performClick();
        Dialog form = Host.dialog();
        ((EditText) form.findViewById(R.id.etnama)).setText(name);
        // A null type leaves the type as it is: an edit keeps its type, and a new service stays
        // without one.
        if (type != null) {
            form.findViewById(R.id.etspinner).performClick();
            ListView types = Host.dialog().findViewById(R.id.listitem);
            // The index assumes the type list shows Satuan, Kiloan and Meteran in that order, so
            // Kiloan is position 1.
            int at = List.of("Satuan", "Kiloan", "Meteran").indexOf(type);
            types.performItemClick(types.getAdapter().getView(at, null, types), at, at);
        }
        // Save is tapped whatever was entered; the returned form lets the caller check a field
        // error.
        form.findViewById(R.id.btnsimpan).performClick();
        return form;
    }

    static Dialog priceForm(SERVICEPaket screen, View open, String name, String price) {
        open.performClick();
        Dialog form = Host.dialog();
        ((EditText) form.findViewById(R.id.etnama)).setText(name);
        ((EditText) form.findViewById(R.id.etharga)).setText(price);
        form.findViewById(R.id.btnsimpan).performClick();
        return form;
    }

    static void saved(String message) {
        Host.waitForText(null, message);
        Host.tapDialog("OK");
    }

    static String catalog() {
        // The session keeps the outlet's catalog as one string under data, so contains can check
        // names and JSON fragments.
        return new SessionData(Host.app()).getDataDetail().get("data");
    }

    @Test
    public void servicesByTypeSearchAddEditDeleteAndTheKeptCatalog() throws Exception {
        seed();
        Seed.service(stub, store, "Satuan", "Kemeja");
        Seed.service(stub, store, "Kiloan", "Cuci Kering");
        Seed.service(stub, store, "Meteran", "Karpet");
        SERVICEHome screen = services();
        // Unfiltered, the services appear in the order they were seeded.
        assertEquals(List.of("Kemeja", "Cuci Kering", "Karpet"), names(screen));
        screen.LLsatuan.performClick();
        assertEquals(List.of("Kemeja"), names(screen));
        screen.LLkiloan.performClick();
        assertEquals(List.of("Cuci Kering"), names(screen));
        screen.LLmeteran.performClick();
        assertEquals(List.of("Karpet"), names(screen));
        screen.LLsemua.performClick();
        screen.ivcari.performClick();
        // Search text "kar" must find Karpet regardless of case, checked once 500 ms of clock have
        // passed.
        screen.etsearch.setText("kar");
        Host.pass(Duration.ofMillis(500));
        assertEquals(List.of("Karpet"), names(screen));
        screen.ivclear.performClick();
        Host.pass(Duration.ofMillis(500));
        // Clearing the search brings back all three services.
        assertEquals(3, names(screen).size());

        serviceForm(screen, screen.ivadd, "Bed Cover", "Satuan");
        saved("data telah disimpan");
        // A save also refreshes the kept catalog.
        assertTrue(catalog().contains("Bed Cover"));
        // the new service's prices open next
        Host.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent prices = shadowOf(screen).getNextStartedActivity();
        assertEquals("Bed Cover", prices.getStringExtra("serviceName"));
        // serviceId is the fourth stored service, the one just added after the three that were
        // seeded.
        assertEquals(Db.str(stub.db.all("services").get(3), "id"), prices.getStringExtra("serviceId"));

        serviceForm(screen, row(screen.listitem, "Kemeja").findViewById(R.id.tvedit), "Kemeja Batik", null);
        saved("data telah disimpan");
        Host.waitUntil(() -> names(screen).contains("Kemeja Batik"));
        assertTrue(catalog().contains("Kemeja Batik"));

        row(screen.listitem, "Karpet").findViewById(R.id.tvdelete).performClick();
        Host.waitForText(null, "Anda ingin hapus Karpet?");
        Host.tapDialog("IYA");
        saved("data telah disimpan");
        // The edited service keeps its place, the new one stays last, and Karpet is gone.
        Host.waitUntil(() -> names(screen).equals(List.of("Kemeja Batik", "Cuci Kering", "Bed Cover")));
        assertFalse(catalog().contains("Karpet"));
        // The session still points at the outlet that was picked.
        assertEquals(Db.str(store, "id"), new SessionData(Host.app()).getDataDetail().get("store_id"));
    }

    @Test
    public void serviceNeedsNameAndTypeAndAServiceGoneElsewhereCannotBeSaved() throws Exception {
        seed();
        JsonObject kemeja = Seed.service(stub, store, "Satuan", "Kemeja");
        SERVICEHome screen = services();
        Dialog form = serviceForm(screen, screen.ivadd, "", null);
        // An empty name is flagged on the field itself.
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.etnama)).getError()));
        form.cancel();
        form = serviceForm(screen, screen.ivadd, "Sprei", null);
        // A name without a type is refused with a dialog, and nothing is stored: the table still
        // holds only Kemeja.
        Host.waitForText(null, "tipe layanan tidak boleh kosong");
        Host.tapDialog("OK");
        form.cancel();
        assertEquals(1, stub.db.all("services").size());

        // another phone of the outlet deleted it meanwhile
        stub.db.remove("services", Db.str(kemeja, "id"));
        // The list still shows Kemeja from its earlier load, so the edit is refused with Layanan
        // tidak ditemukan, and the form's spinner is hidden again.
        form = serviceForm(screen, row(screen.listitem, "Kemeja").findViewById(R.id.tvedit), "Kemeja Batik", null);
        Host.waitForText(null, "Layanan tidak ditemukan");
        assertEquals(View.GONE, form.findViewById(R.id.LLloadingpopup).getVisibility());
    }

    @Test
    public void servicesOpenedOfflineStillFilter() throws Exception {
        seed();
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(beranda, "Laundry Bersih");
        Host.waitForText(null, "MOHON PERHATIAN");
        Host.tapDialog("OK");
        ConnectivityManager network = Host.app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, opening the screen shows the connection message; the network
        // comes back before OK is tapped.
        shadowOf(network).setActiveNetworkInfo(null);
        SERVICEHome screen = Screens.open(SERVICEHome.class, new Intent(beranda, SERVICEHome.class));
        Host.waitForText(null, "harap periksa koneksi anda");
        shadowOf(network).setActiveNetworkInfo(online);
        Host.tapDialog("OK");
        screen.LLkiloan.performClick();
        Host.waitUntil(() -> true);
        // No services are seeded, so the Kiloan filter must show the empty layout rather than
        // fail.
        assertEquals(View.VISIBLE, screen.LLempty.getVisibility());
    }

    /** The prices of Kemeja, opened from its row as the user does. */
    SERVICEPaket prices() throws Exception {
        SERVICEHome screen = services();
        // tvtambah on a row opens that service's prices, and Screens.next returns the screen it
        // started.
        row(screen.listitem, "Kemeja").findViewById(R.id.tvtambah).performClick();
        SERVICEPaket prices = Screens.next(screen, SERVICEPaket.class);
        Host.waitUntil(() -> prices.LLloading.getVisibility() == View.GONE);
        return prices;
    }

    static String price(SERVICEPaket screen, String name) {
        return ((TextView) row(screen.listitem, name).findViewById(R.id.tvprice)).getText().toString();
    }

    @Test
    public void pricesAddEditWithTheirFormatAndDelete() throws Exception {
        seed();
        Seed.packet(stub, Seed.service(stub, store, "Satuan", "Kemeja"), "Reguler", "7000");
        SERVICEPaket screen = prices();
        assertEquals("Harga Kemeja", screen.tvjudul.getText().toString());
        assertEquals("Rp. 7.000", price(screen, "Reguler"));

        Dialog form = priceForm(screen, screen.ivadd, "Express", "15000");
        // The price field shows 15000 grouped as %,d formats it in the default locale, while the
        // stub keeps plain digits and the list shows Rp. 15.000.
        assertEquals(String.format("%,d", 15000L), ((EditText) form.findViewById(R.id.etharga)).getText().toString());
        saved("data telah disimpan");
        assertEquals("Rp. 15.000", price(screen, "Express"));
        // Express is the second packet, after the seeded Reguler.
        assertEquals("15000", Db.str(stub.db.all("packets").get(1), "packetPrice"));
        assertTrue(catalog().contains("Express"));

        row(screen.listitem, "Reguler").findViewById(R.id.tvedit).performClick();
        // The edit form shows the stored 7000 grouped the same way.
        assertEquals(String.format("%,d", 7000L), ((EditText) Host.dialog().findViewById(R.id.etharga)).getText().toString());
        Host.dialog().cancel();
        priceForm(screen, row(screen.listitem, "Reguler").findViewById(R.id.tvedit), "Reguler", "8500");
        saved("data telah disimpan");
        Host.waitUntil(() -> price(screen, "Reguler").equals("Rp. 8.500"));

        row(screen.listitem, "Express").findViewById(R.id.tvdelete).performClick();
        Host.waitForText(null, "Anda ingin hapus Express?");
        Host.tapDialog("IYA");
        saved("data telah disimpan");
        // Only Reguler remains, and its new price sits in the kept catalog as the plain string
        // 8500.
        Host.waitUntil(() -> screen.listItems.size() == 1);
        assertFalse(catalog().contains("Express"));
        assertTrue(catalog().contains("\"packetPrice\":\"8500\""));
    }

    @Test
    public void priceNeedsAnAmountTheServerTakes() throws Exception {
        seed();
        Seed.service(stub, store, "Satuan", "Kemeja");
        SERVICEPaket screen = prices();
        Dialog form = priceForm(screen, screen.ivadd, "Express", "");
        // An empty price is flagged on the field itself.
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.etharga)).getError()));
        form.cancel();
        // A ten-digit price is refused with Harga tidak valid; the spinner hides and no packet is
        // stored.
        form = priceForm(screen, screen.ivadd, "Express", "1234567890");
        Host.waitForText(null, "Harga tidak valid");
        assertEquals(View.GONE, form.findViewById(R.id.LLloadingpopup).getVisibility());
        assertEquals(0, stub.db.all("packets").size());
    }

    @Test
    public void staffAddServiceAndPriceToTheirOutlet() throws Exception {
        seed();
        Seed.staff(stub, store, "sari@laundry.id", "kasir123");
        SERVICEHome screen = services("sari@laundry.id", "kasir123", false);
        serviceForm(screen, screen.ivadd, "Sprei", "Kiloan");
        saved("data telah disimpan");
        // Saving the service opens its price screen, as it does for the owner.
        Host.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SERVICEPaket prices = Screens.next(screen, SERVICEPaket.class);
        Host.waitUntil(() -> prices.LLloading.getVisibility() == View.GONE);
        priceForm(prices, prices.ivadd, "Reguler", "6000");
        saved("data telah disimpan");
        Host.waitUntil(() -> prices.listItems.size() == 1);
        // The price is stored under the staff member's outlet.
        assertEquals(Db.str(store, "id"), Db.str(stub.db.all("packets").get(0), "storeId"));
        assertTrue(catalog().contains("Sprei") && catalog().contains("Reguler"));
    }
}
