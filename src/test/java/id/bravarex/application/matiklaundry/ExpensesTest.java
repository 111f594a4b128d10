/*
 * Tests record expenses through the expense screen and read them back from the stub's store and
 * from two report screens, once as the owner and once as a staff user of the same store. The
 * shared seed creates the owner, the store and the staff account before each test. Each test then
 * logs in through Screens.home and keeps the resulting home screen in a field, because the expense
 * and report screens are opened with intents built from it. Helpers pick a type from the screen's
 * popup list, read a view's text, and wait for a screen's loading panel to hide.
 */
package id.bravarex.application.matiklaundry;

import static id.bravarex.application.matiklaundry.REPORT.ReportsTest.day;
import static id.bravarex.application.matiklaundry.REPORT.ReportsTest.dialogText;
import static id.bravarex.application.matiklaundry.REPORT.ReportsTest.ok;
import static id.bravarex.application.matiklaundry.REPORT.ReportsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import id.bravarex.application.matiklaundry.REPORT.REPORTDetails;
import id.bravarex.application.matiklaundry.REPORT.REPORTHome;
import id.bravarex.application.matiklaundry.REPORT.ReportsTest;
import stub.Db;

/**
 * Recording an expense (Pengeluaran, POST /expense) and finding it in the expense and income
 * reports.
 */
public class ExpensesTest extends AppCase {

    /**
     * The seeded store, used to compare the storeId saved with a staff user's expense.
     */
    private JsonObject store;
    /**
     * Set by each test after login; expenses() builds its intent from it, so it must be assigned
     * before that helper is called.
     */
    private Beranda beranda;

    @Before
    public void seed() {
        store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Seed.staff(stub, store, "sari@laundry.id", "rahasia2");
    }

    /** Pengeluaran as Beranda's LLout opens it (the expiry lock disables that button). */
    private Pengeluaran expenses() {
        return Screens.open(Pengeluaran.class, new Intent(beranda, Pengeluaran.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /** Opens the type popup; picks the type so named, gives the names offered. */
    private static List<String> pickType(Pengeluaran screen, String type) {
        // Clicking the type field opens the popup. Its rows are read before the click on the
        // chosen row, so the returned list holds the offered names in their shown order.
        screen.etspinner.performClick();
        ListView list = ReportsTest.dialog(screen).findViewById(R.id.listitem);
        List<String> offered = rows(list);
        list.performItemClick(null, offered.indexOf(type), 0);
        return offered;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T loaded(T screen) {
        // The wait ends when the loading panel is GONE; the totals are read only after that point.
        Host.waitUntil(() -> screen.findViewById(R.id.LLloading).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void ownerRecordsAnExpenseThatShowsInTheReports() throws Exception {
        beranda = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(beranda, "Laundry Bersih");
        Pengeluaran screen = expenses();
        // The date field starts on the current day, in the same form that day(0) produces.
        assertEquals(day(0), screen.ettanggal.getText().toString());
        screen.btnsimpan.performClick();
        // Saving with no type chosen is stopped by a dialog before the amount and description
        // checks run; ok closes it so the next step starts from a clear screen.
        assertEquals("Upss.. Maaf / anda harus pilih tipe / OK", dialogText(screen));
        ok(screen);
        // The owner is offered four types, while the staff test below sees only two.
        assertEquals(List.of("Gaji", "Operasional", "Sewa", "Lainnya"), pickType(screen, "Sewa"));
        assertEquals("Sewa", screen.etspinner.getText().toString());
        screen.btnsimpan.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(screen.etjumlah.getError()));
        screen.etjumlah.setText("500000");
        // Typed digits are shown with comma thousands separators, 500000 as 500,000, yet the
        // amount saved below is the plain 500000.
        assertEquals("500,000", screen.etjumlah.getText().toString());
        screen.btnsimpan.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(screen.etketerangan.getError()));
        // None of the three rejected saves has reached the stub's expense table.
        assertTrue(stub.db.all("expenses").isEmpty());
        screen.etketerangan.setText("Sewa ruko");
        screen.btnsimpan.performClick();
        Host.waitUntil(() -> dialogText(screen).equals("Berhasil / data telah disimpan / OK"));
        ok(screen);
        assertTrue(screen.isFinishing());
        JsonObject saved = stub.db.all("expenses").get(0);
        // Joining the saved fields into one string lets a single assertion cover type,
        // description, amount, date and the logged-in user's full name.
        assertEquals("Sewa|Sewa ruko|500000|" + day(0) + "|Budi Santoso", String.join("|", Db.str(saved, "type"), Db.str(saved, "desc"), Db.str(saved, "amount"), Db.str(saved, "date"), Db.str(saved, "fullname")));

        // The from extra selects the expense view of the report screen.
        REPORTHome report = loaded(Screens.open(REPORTHome.class, new Intent(beranda, REPORTHome.class).putExtra("from", "pengeluaran")));
        assertEquals("Rp. 500.000", text(report, R.id.tvsewa));
        assertEquals("Rp. 500.000", text(report, R.id.tvakhir));
        assertTrue(rows(report.findViewById(R.id.listitem)).get(0).contains("Sewa ruko"));
        REPORTDetails daily = loaded(Screens.open(REPORTDetails.class, new Intent(beranda, REPORTDetails.class)));
        assertEquals("Rp. 500.000", text(daily, R.id.tvkeluar));
        // With no income, the daily net is zero minus the expense: 0 - 500000 shows as Rp.
        // -500.000. Report amounts use dots as thousands separators, unlike the comma in the input
        // field.
        assertEquals("Rp. -500.000", text(daily, R.id.tvbersih));
        assertTrue(rows(daily.findViewById(R.id.listpengeluaran)).get(0).contains("Sewa (Sewa ruko)"));
    }

    @Test
    public void staffRecordsForTheirStoreWithOnlyTheirTypes() throws Exception {
        beranda = Screens.home("sari@laundry.id", "rahasia2");
        Pengeluaran screen = expenses();
        assertEquals(List.of("Operasional", "Lainnya"), pickType(screen, "Operasional"));
        // An amount of zero counts as empty and gets the same error as a blank field, even with
        // the description filled in.
        screen.etjumlah.setText("0");
        screen.etketerangan.setText("Galon");
        screen.btnsimpan.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(screen.etjumlah.getError()));
        screen.etjumlah.setText("75000");
        screen.btnsimpan.performClick();
        Host.waitUntil(() -> dialogText(screen).contains("data telah disimpan"));
        ok(screen);
        JsonObject saved = stub.db.all("expenses").get(0);
        // The expense is filed under the staff user's store and name, and no outlet was picked at
        // any point.
        assertEquals(Db.str(store, "id") + "|Sari Kasir", Db.str(saved, "storeId") + "|" + Db.str(saved, "fullname"));

        Pengeluaran again = expenses();
        // The history icon opens the expense report from the expense screen itself.
        again.ivhistory.performClick();
        REPORTHome history = loaded(Screens.next(again, REPORTHome.class));
        assertEquals("Rp. 75.000", text(history, R.id.tvoperasional));
        // For staff the report hides its e-mail button, and the daily details below also hide the
        // filter and e-mail buttons.
        assertEquals(View.GONE, history.findViewById(R.id.ivemail).getVisibility());
        REPORTDetails daily = loaded(Screens.open(REPORTDetails.class, new Intent(beranda, REPORTDetails.class)));
        assertEquals("Rp. 75.000", text(daily, R.id.tvkeluar));
        assertEquals(View.GONE, daily.findViewById(R.id.ivfilter).getVisibility());
        assertEquals(View.GONE, daily.findViewById(R.id.ivemail).getVisibility());
    }
}
