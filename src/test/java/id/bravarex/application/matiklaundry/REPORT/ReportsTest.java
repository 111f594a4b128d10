/*
 * Seeds an owner, a staff member, an outlet and two customers before every test, then writes
 * orders, payments and expenses straight into the stub's tables and drives the report screens as a
 * user taps them. order, pay and expense build the stored records. pay copies the order's day,
 * number and cashier, so a payment counts on the order's date. ownerHome must run before report or
 * daily, because both use the Beranda it sets as their Intent's context. The public static helpers
 * read list rows, the topmost dialog of a given screen, date pickers and exported PDF pages.
 */
package id.bravarex.application.matiklaundry.REPORT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.HostPdf;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Seed;
import stub.Db;

/**
 * Sales, customer, employee and expense reports (REPORTHome), the income report (REPORTDetails)
 * and their exports, on orders, payments and expenses put straight into the stub.
 */
public class ReportsTest extends AppCase {

    /**
     * The seeded records; beranda stays null until ownerHome runs.
     */
    private JsonObject owner, store, staff, ani, cici;
    private Beranda beranda;
    /**
     * Counts the orders made in this test so every noTrans gets its own suffix, even for several
     * orders on one date; JUnit makes a new instance per test, so it starts at zero each time.
     */
    private int orders;

    @Before
    public void seed() {
        // Every test starts with these five records and adds the orders, payments and expenses it
        // needs on top.
        owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        store = Seed.store(stub, owner, "Laundry Bersih");
        staff = Seed.staff(stub, store, "sari@laundry.id", "rahasia2");
        ani = Seed.customer(stub, store, "Ani", "081311112222");
        cici = Seed.customer(stub, store, "Cici", "081333334444");
    }

    /** The app's date, days from today, as yyyy-MM-dd. */
    public static String day(int offset) {
        // Calendar.add rolls over month and year ends, so an offset of -1 on the first of a month
        // gives the last day of the month before; the default time zone is used.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static String shown(String date) {
        // Reorders yyyy-MM-dd into dd-MM-yyyy, the form the report headings show: substring(8) is
        // the day, 5 to 7 the month, 0 to 4 the year; it expects exactly that ten-character
        // layout.
        return date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4);
    }

    /** An order as the orders job stores it; items are "serviceType:qty:price". */
    private JsonObject order(String date, JsonObject customer, JsonObject cashier, String payType, long discount, boolean voided, String... items) {
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        BigDecimal sub = BigDecimal.ZERO;
        // Each item adds qty times price to the sub total in BigDecimal, so fractional kilos and
        // metres stay exact: Kiloan:2.5:7000 plus Satuan:2:5000 gives 17500 + 10000 = 27500.
        for (String item : items) {
            String[] p = item.split(":");
            JsonObject line = new JsonObject();
            line.addProperty("serviceType", p[0]);
            line.addProperty("serviceName", p[0]);
            line.addProperty("packetName", "Reguler");
            line.addProperty("qty", p[1]);
            line.addProperty("packetPrice", p[2]);
            lines.add(line);
            sub = sub.add(new BigDecimal(p[1]).multiply(new BigDecimal(p[2])));
        }
        o.addProperty("storeId", Db.str(store, "id"));
        // TRX, the date without dashes and the running count, so the third order of a test ends in
        // 3 whatever its date.
        o.addProperty("noTrans", "TRX" + date.replace("-", "") + (++orders));
        o.addProperty("customerId", Db.str(customer, "id"));
        o.addProperty("customerName", Db.str(customer, "fullname"));
        o.addProperty("customerPhone", Db.str(customer, "phone"));
        o.addProperty("payType", payType);
        // longValue drops any fraction, and grandTotal is subTotal minus discount, so the first
        // order of seedOrders stores 27500, 2500 and 25000.
        o.addProperty("subTotal", String.valueOf(sub.longValue()));
        o.addProperty("discount", String.valueOf(discount));
        o.addProperty("grandTotal", String.valueOf(sub.longValue() - discount));
        o.addProperty("deposit", "0");
        o.addProperty("paidStatus", "lunas");
        o.addProperty("workStatus", "washing");
        // A voided order stays in the table with void "true"; the assertions below expect the
        // reports to leave it out.
        o.addProperty("void", String.valueOf(voided));
        o.add("items", lines);
        o.addProperty("userId", Db.str(cashier, "id"));
        o.addProperty("fullname", Db.str(cashier, "fullname"));
        // createdAt is fixed at three in the morning UTC of the given day, while date holds the
        // plain day.
        o.addProperty("createdAt", date + "T03:00:00.000Z");
        o.addProperty("date", date);
        // Returns the stored record, whose id pay and the assertions read.
        return stub.db.insert("transactions", o);
    }

    /** Money the order brought in, on its date. */
    private void pay(JsonObject order, String description, long total, String payType) {
        JsonObject p = new JsonObject();
        // Copies the order's outlet, number, customer, cashier, day and time, so the payment lands
        // on the order's date; transId links it back to the order.
        for (String field : new String[]{"storeId", "noTrans", "customerName", "userId", "date", "createdAt"}) {
            p.addProperty(field, Db.str(order, field));
        }
        p.addProperty("transId", Db.str(order, "id"));
        p.addProperty("description", description);
        // The total is set apart from the order's amounts, so a deposit or part payment can be any
        // figure.
        p.addProperty("total", String.valueOf(total));
        p.addProperty("payType", payType);
        stub.db.insert("payments", p);
    }

    private JsonObject expense(String date, String type, String desc, long amount) {
        JsonObject e = new JsonObject();
        e.addProperty("storeId", Db.str(store, "id"));
        e.addProperty("type", type);
        e.addProperty("desc", desc);
        e.addProperty("amount", String.valueOf(amount));
        e.addProperty("date", date);
        // EXP, the date and the type's first letter, so two expenses of one type on one day share
        // this number.
        e.addProperty("noTrans", "EXP" + date.replace("-", "") + type.charAt(0));
        // Every expense is entered as the owner, so expense rows show the owner's full name.
        e.addProperty("userId", Db.str(owner, "id"));
        e.addProperty("fullname", Db.str(owner, "fullname"));
        e.addProperty("createdAt", date + "T03:00:00.000Z");
        return stub.db.insert("expenses", e);
    }

    /** Today: two orders (one by the staff member), a voided one; one yesterday, one three days ago. */
    private void seedOrders() {
        // Grand totals: today 25000 (27500 less 2500, cash) and 15000 (transfer), the voided
        // 28000, yesterday 20000 (21000 less 1000), three days ago 9000.
        order(day(0), ani, owner, "cash", 2500, false, "Kiloan:2.5:7000", "Satuan:2:5000");
        order(day(0), cici, staff, "transfer", 0, false, "Meteran:1.5:10000");
        order(day(0), ani, owner, "cash", 0, true, "Kiloan:4:7000");
        order(day(-1), ani, staff, "cash", 1000, false, "Kiloan:3:7000");
        order(day(-3), cici, owner, "cash", 0, false, "Satuan:1:9000");
    }

    /** The owner logs in through Masuk and picks the outlet on the home screen. */
    private void ownerHome() throws Exception {
        beranda = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(beranda, "Laundry Bersih");
    }

    /** REPORTHome as Beranda's report menu opens it (the expiry lock disables that menu). */
    private REPORTHome report(String from) {
        // The from extra picks which report the screen builds; these tests pass seller, customer,
        // employee and pengeluaran.
        REPORTHome screen = Screens.open(REPORTHome.class, new Intent(beranda, REPORTHome.class).putExtra("from", from).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        // The screen counts as ready once LLloading is GONE, and the caller's assertions read the
        // totals only after that.
        Host.waitUntil(() -> screen.LLloading.getVisibility() == View.GONE);
        return screen;
    }

    private REPORTDetails daily() {
        // Opened without extras, so it starts on its default range, which the tests expect to be
        // today only.
        REPORTDetails screen = Screens.open(REPORTDetails.class, new Intent(beranda, REPORTDetails.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        Host.waitUntil(() -> screen.LLloading.getVisibility() == View.GONE);
        return screen;
    }

    /** Taps OK on the export's "Berhasil" and checks the PDF viewer it opens; the file written. */
    private File exported(REPORTHome screen, String from) {
        // The export ends in a dialog whose visible texts are exactly its message and its button.
        Host.waitUntil(() -> dialogText(screen).equals("Berhasil / OK"));
        ok(screen);
        // Confirming starts a chooser that wraps a view intent for the written file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String name = view.getData().getLastPathSegment();
        // The name is the report kind, the start and end dates without dashes, and a number, as in
        // seller_<today>_<today>_<digits>.pdf, since both ends of the range stay on today.
        assertTrue(name, name.matches(from + "_" + day(0).replace("-", "") + "_" + day(0).replace("-", "") + "_\\d+\\.pdf"));
        // A content URI under the app's provider authority and a report path, with only the file
        // name appended.
        assertEquals("content://id.bravarex.application.matiklaundry.provider/report/" + name, view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file the name points to, inside ReportApp in the public Documents directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ReportApp/" + name);
    }

    /**
     * The PDF's one page has the panel's size and shows it: lines of dark text on the light panel
     * (most of the page light, and rows with dark pixels in several bands).
     */
    public static void assertPageShows(File pdf, View panel) throws Exception {
        // HostPdf renders each page to a bitmap, and the export must hold exactly one page.
        List<Bitmap> pages = HostPdf.pageImages(pdf);
        assertEquals(1, pages.size());
        Bitmap page = pages.get(0);
        // Comparing width x height as one string shows both sizes when it fails.
        assertEquals(panel.getWidth() + "x" + panel.getHeight(), page.getWidth() + "x" + page.getHeight());
        int light = 0;
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < page.getHeight(); y++) {
            boolean dark = false;
            for (int x = 0; x < page.getWidth(); x++) {
                int pixel = page.getPixel(x, y);
                // The average of the three channels, 0 for black to 255 for white; alpha is
                // ignored.
                int grey = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                // Above 200 counts as light paper and below 100 marks the row as holding text; 100
                // to 200 counts as neither.
                light += grey > 200 ? 1 : 0;
                dark |= grey < 100;
            }
            // A band starts where a dark row follows a row without dark pixels, so a line of text
            // many pixels tall counts once: dark rows 10 to 19 and 30 to 39 make two bands.
            lines += dark && !inLine ? 1 : 0;
            inLine = dark;
        }
        // More than half the page must be light, for example over 50000 pixels of a 200x500 page.
        assertTrue(light + " light pixels", light > page.getWidth() * page.getHeight() / 2);
        // At least five separate bands stand for several lines of text.
        assertTrue(lines + " lines", lines >= 5);
    }

    /** Texts of every row the list holds. */
    public static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView builds a fresh row for every adapter position, not only
        // the rows laid out on screen; a null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row's visible texts in view-tree order joined with " | ", as in "Nama Pelanggan |
            // Ani | ...".
            texts.add(String.join(" | ", visible(row)));
        }
        return texts;
    }

    private static List<String> visible(View row) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children's texts are skipped
        // even when they are marked visible.
        if (row.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are dropped; EditText and Button extend TextView, so their texts count too.
        if (row instanceof TextView && ((TextView) row).getText().length() > 0) {
            texts.add(((TextView) row).getText().toString());
        }
        if (row instanceof ViewGroup) {
            // Children are visited depth first in index order.
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                texts.addAll(visible(((ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The dialog on top of the screen (the home screen below may still show its own). */
    public static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so the topmost showing dialog of this screen wins over older ones and over
        // those of the home screen below.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context is often a theme wrapper around its activity, so wrappers are
            // peeled off until an Activity is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // ShadowDialog keeps dialogs once shown, so isShowing rules out dismissed ones; null
            // when the screen shows none.
            if (shown.get(i).isShowing() && owner == screen) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String dialogText(Activity screen) {
        Dialog dialog = dialog(screen);
        List<String> texts = new ArrayList<>();
        if (dialog != null) {
            // Reads the whole window, title, message and buttons, and joins them with " / "; an
            // empty string means no dialog.
            texts = visible(dialog.getWindow().getDecorView());
        }
        return String.join(" / ", texts);
    }

    /**
     * Taps the positive button of this screen's topmost dialog; a cast or null error follows when
     * that dialog is not an androidx AlertDialog or there is none.
     */
    public static void ok(Activity screen) {
        ((androidx.appcompat.app.AlertDialog) dialog(screen)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Host.waitUntil gets a condition that is true from the start.
        Host.waitUntil(() -> true);
    }

    /** Sets the date picker the tap opened and taps its OK. */
    public static void pickDate(Activity screen, View field, String date) {
        // The tap must open a DatePickerDialog for this screen, or the cast below fails.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog(screen);
        // The picker's months are zero-based, so month 03 is set as 2, while the year and day pass
        // unchanged.
        picker.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the field's date listener has run before the caller
        // reads the field.
        Host.waitUntil(() -> !picker.isShowing());
    }

    @Test
    public void salesReportSumsTheOrdersOfTheChosenDates() throws Exception {
        seedOrders();
        ownerHome();
        REPORTHome screen = report("seller");
        assertEquals("Laporan Penjualan", screen.tvjudul.getText().toString());
        assertEquals("Laporan Penjualan dari " + shown(day(0)) + " sampai " + shown(day(0)), screen.tvdetail.getText().toString());
        // Today only: 2.5 Kg and 2 Buah come from the first order and 1.5 M from the second; 42500
        // = 27500 + 15000; the voided 28000 is left out; the 2 customers are Ani and Cici.
        assertEquals("2.5 Kg", screen.tvtotal_qty_kg.getText().toString());
        assertEquals("2 Buah", screen.tvtotal_qty_unit.getText().toString());
        assertEquals("1.5 M", screen.tvtotal_qty_meter.getText().toString());
        assertEquals("Rp. 42.500", screen.tvsub_total.getText().toString());
        assertEquals("Rp. 2.500", screen.tvdisc.getText().toString());
        assertEquals("Rp. 40.000", screen.tvgrand_total.getText().toString());
        assertEquals("2 Orang", screen.tvtotal_cutomer.getText().toString());

        // LLklik opens the filter panel.
        screen.LLklik.performClick();
        assertEquals(View.VISIBLE, screen.LLfilter.getVisibility());
        // Only the start moves back a day; the end stays today.
        pickDate(screen, screen.etstart, day(-1));
        assertEquals(day(-1), screen.etstart.getText().toString());
        screen.btncari.performClick();
        // The search rewrites tvdetail with the new start, which marks the reload as done and
        // closes the filter.
        Host.waitUntil(() -> screen.tvdetail.getText().toString().contains(shown(day(-1))));
        assertEquals(View.GONE, screen.LLfilter.getVisibility());
        List<String> rows = rows(screen.listitem);
        assertEquals(2, rows.size());
        // Row 0 is yesterday's order alone: 3 kg at 7000 is 21000, less 1000 gives 20000, from one
        // customer.
        assertTrue(rows.get(0), rows.get(0).contains("3 Kg") && rows.get(0).contains("Rp. 20.000") && rows.get(0).contains("1 Orang"));
        // The totals now add yesterday: 2.5 + 3 kg, 42500 + 21000 sub total, 2500 + 1000 discount,
        // 40000 + 20000 grand total, and still two distinct customers because Ani counts once.
        assertEquals("5.5 Kg", screen.tvtotal_qty_kg.getText().toString());
        assertEquals("Rp. 63.500", screen.tvsub_total.getText().toString());
        assertEquals("Rp. 3.500", screen.tvdisc.getText().toString());
        assertEquals("Rp. 60.000", screen.tvgrand_total.getText().toString());
        assertEquals("2 Orang", screen.tvtotal_cutomer.getText().toString());
    }

    @Test
    public void customerAndEmployeeReportsGroupTheOrders() throws Exception {
        seedOrders();
        ownerHome();
        REPORTHome customers = report("customer");
        assertEquals("Laporan Pelanggan", customers.tvjudul.getText().toString());
        // The customer report hides the customer-count row and the mail icon.
        assertEquals(View.GONE, customers.TRtotal_cutomer.getVisibility());
        assertEquals(View.GONE, customers.ivemail.getVisibility());
        List<String> rows = rows(customers.listitem);
        assertEquals(2, rows.size());
        // Ani's row shows the first order's 25000 grand total; her voided order adds nothing.
        assertTrue(rows.get(0), rows.get(0).startsWith("Nama Pelanggan | Ani") && rows.get(0).contains("2.5 Kg") && rows.get(0).contains("Rp. 25.000"));
        // Cici's row shows metres but no customer count.
        assertTrue(rows.get(1), rows.get(1).startsWith("Nama Pelanggan | Cici") && rows.get(1).contains("1.5 M") && !rows.get(1).contains("Orang"));

        REPORTHome employees = report("employee");
        assertEquals("Laporan Pegawai", employees.tvjudul.getText().toString());
        rows = rows(employees.listitem);
        assertEquals(2, rows.size());
        // The owner's row holds 27.500, the first order's total before its 2500 discount, the
        // staff row 15000, and the overall grand total stays 40000.
        assertTrue(rows.get(0), rows.get(0).startsWith("Nama Pegawai | Budi Santoso") && rows.get(0).contains("Rp. 27.500"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Nama Pegawai | Sari Kasir") && rows.get(1).contains("Rp. 15.000"));
        assertEquals("Rp. 40.000", employees.tvgrand_total.getText().toString());
    }

    @Test
    public void expenseReportSumsPerTypeAndDeletes() throws Exception {
        expense(day(0), "Gaji", "Gaji Sari", 1000000);
        expense(day(0), "Operasional", "Listrik", 150000);
        expense(day(0), "Operasional", "Sabun", 50000);
        JsonObject sewa = expense(day(0), "Sewa", "Sewa ruko", 500000);
        expense(day(0), "Lainnya", "Parkir", 25000);
        // Yesterday's 99000 falls outside the default range of today.
        expense(day(-1), "Gaji", "Bonus", 99000);
        ownerHome();
        REPORTHome screen = report("pengeluaran");
        assertEquals("Laporan Pengeluaran", screen.tvjudul.getText().toString());
        assertEquals("Laporan Pengeluaran dari " + shown(day(0)) + " sampai " + shown(day(0)), screen.tvdetail2.getText().toString());
        assertEquals("Rp. 1.000.000", screen.tvgaji.getText().toString());
        // Operasional adds both entries, 150000 + 50000; the final total is 1000000 + 200000 +
        // 500000 + 25000 = 1725000.
        assertEquals("Rp. 200.000", screen.tvoperasional.getText().toString());
        assertEquals("Rp. 500.000", screen.tvsewa.getText().toString());
        assertEquals("Rp. 25.000", screen.tvlainnya.getText().toString());
        assertEquals("Rp. 1.725.000", screen.tvakhir.getText().toString());
        List<String> rows = rows(screen.listitem);
        // Five rows for today's five expenses; row 3 is the rent, fourth in the order of
        // insertion.
        assertEquals(5, rows.size());
        assertTrue(rows.get(3), rows.get(3).contains("Sewa ruko") && rows.get(3).contains("Rp. 500.000") && rows.get(3).contains("Budi Santoso"));

        // The delete button sits on a freshly built row view, the same way rows builds them.
        screen.listitem.getAdapter().getView(3, null, screen.listitem).findViewById(R.id.tvdelete).performClick();
        // A confirmation comes first; its OK deletes, and a second dialog then reports the result.
        assertTrue(dialogText(screen), dialogText(screen).contains("Anda ingin hapus pengeluaran ini?"));
        ok(screen);
        Host.waitUntil(() -> dialogText(screen).contains("data telah dihapus"));
        ok(screen);
        // Sewa drops to zero and the total to 1725000 - 500000 = 1225000; the record is also gone
        // from the stub.
        Host.waitUntil(() -> screen.tvsewa.getText().toString().equals("Rp. 0"));
        assertEquals("Rp. 1.225.000", screen.tvakhir.getText().toString());
        assertEquals(4, rows(screen.listitem).size());
        assertTrue(stub.db.find("expenses", Db.str(sewa, "id")) == null);
    }

    @Test
    @Config(shadows = HostPdf.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportsWriteThePdfAndMailTheOwner() throws Exception {
        seedOrders();
        expense(day(0), "Operasional", "Listrik", 20000);
        Host.sharedStorage();
        ownerHome();
        REPORTHome expenses = report("pengeluaran");
        expenses.ivexport.performClick();
        Host.answerPermissions(expenses, true);
        // The first tap only asks for permission; once it is granted, the second tap writes the
        // PDF.
        expenses.ivexport.performClick();
        // The expense PDF has the size and content of the LLkeluar panel.
        assertPageShows(exported(expenses, "pengeluaran"), expenses.LLkeluar);
        // a second PDF in the same run
        REPORTHome sales = report("seller");
        sales.ivexport.performClick();
        File pdf = exported(sales, "seller");
        assertPageShows(pdf, sales.LLbawah);
        // Both PDFs sit in the same ReportApp folder, which holds exactly these two files.
        assertEquals(2, pdf.getParentFile().list().length);

        // Mailing the sales report shows a confirmation; the expense and income mails are counted
        // in the stub's outbox instead.
        sales.ivemail.performClick();
        Host.waitUntil(() -> dialogText(sales).contains("data telah dikirim, cek email yang anda daftarkan"));
        ok(sales);
        expenses.ivemail.performClick();
        Host.waitUntil(() -> stub.outbox.size() == 2);
        REPORTDetails daily = daily();
        daily.ivemail.performClick();
        Host.waitUntil(() -> stub.outbox.size() == 3);
        // All three mails go to the owner's address and are read in the order they were sent.
        for (JsonObject mail : stub.outbox) {
            assertEquals("budi@laundry.id", mail.get("to").getAsString());
        }
        // The sales mail body repeats today's on-screen totals.
        assertTrue(stub.outbox.get(0).toString(), stub.outbox.get(0).get("body").getAsString().contains("Total: 2.5 Kg, 2 Buah, 1.5 M, Sub Total Rp. 42.500, Diskon Rp. 2.500, Grand Total Rp. 40.000, 2 Orang"));
        assertTrue(stub.outbox.get(1).toString(), stub.outbox.get(1).get("body").getAsString().contains("Operasional: Rp. 20.000"));
        assertTrue(stub.outbox.get(2).toString(), stub.outbox.get(2).get("subject").getAsString().startsWith("Laporan Pendapatan Laundry Bersih"));
    }

    @Test
    public void dailyReportSumsIncomeExpensesAndNet() throws Exception {
        JsonObject o1 = order(day(0), ani, owner, "cash", 2500, false, "Kiloan:2.5:7000", "Satuan:2:5000");
        JsonObject o2 = order(day(0), cici, staff, "transfer", 0, false, "Meteran:1.5:10000");
        JsonObject voided = order(day(0), ani, owner, "cash", 0, true, "Kiloan:4:7000");
        JsonObject old = order(day(-1), ani, staff, "cash", 1000, false, "Kiloan:3:7000");
        // Income comes from payments: 25000 cash and 15000 transfer today; the voided order's
        // 28000 is expected to be left out, and the 10000 deposit belongs to yesterday.
        pay(o1, "Transaksi Tunai", 25000, "cash");
        pay(o2, "Transaksi Non Tunai", 15000, "transfer");
        pay(voided, "Transaksi Tunai", 28000, "cash");
        pay(old, "Deposit", 10000, "cash");
        expense(day(0), "Operasional", "Listrik", 20000);
        expense(day(-1), "Lainnya", "Parkir", 5000);
        ownerHome();
        REPORTDetails screen = daily();
        assertEquals("Laporan Pendapatan dari " + shown(day(0)) + " sampai " + shown(day(0)), screen.tvdate.getText().toString());
        // Net is income minus expenses, 40000 - 20000 = 20000; yesterday's 5000 parking falls
        // outside today.
        assertEquals("Rp. 40.000", screen.tvmasuk.getText().toString());
        assertEquals("Rp. 20.000", screen.tvkeluar.getText().toString());
        assertEquals("Rp. 20.000", screen.tvbersih.getText().toString());
        List<String> rows = rows(screen.listtransaksi);
        // Two rows, one for each payment counted today.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Ani") && rows.get(0).contains("Transaksi Tunai") && rows.get(0).contains("Rp. 25.000"));

        screen.rbtunai.performClick();
        Host.waitUntil(() -> screen.tvmasuk.getText().toString().equals("Rp. 25.000"));
        screen.rbnontunai.performClick();
        Host.waitUntil(() -> screen.tvmasuk.getText().toString().equals("Rp. 15.000"));
        // Non-cash alone gives 15000 while expenses stay at 20000, so net is 15000 - 20000 = -5000
        // and shows with a minus sign.
        assertEquals("Rp. -5.000", screen.tvbersih.getText().toString());
        // Tapping the expense total shows the expense list, which holds today's one entry with its
        // type and description.
        screen.LLpengeluaran.performClick();
        assertEquals(View.VISIBLE, screen.listpengeluaran.getVisibility());
        rows = rows(screen.listpengeluaran);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Operasional (Listrik)") && rows.get(0).contains("Budi Santoso"));

        // Back to all payment types before the range is widened.
        screen.rball.performClick();
        screen.ivfilter.performClick();
        // The filter dialog counts as ready once its start field exists.
        Host.waitUntil(() -> dialog(screen) != null && dialog(screen).findViewById(R.id.etstartdate) != null);
        Dialog filter = dialog(screen);
        pickDate(screen, filter.findViewById(R.id.etstartdate), day(-1));
        filter.findViewById(R.id.btnfilter).performClick();
        // From yesterday on, expenses are 20000 + 5000 = 25000 and income is 40000 plus the 10000
        // deposit, 50000.
        Host.waitUntil(() -> screen.tvkeluar.getText().toString().equals("Rp. 25.000"));
        assertEquals("Laporan Pendapatan dari " + shown(day(-1)) + " sampai " + shown(day(0)), screen.tvdate.getText().toString());
        assertEquals("Rp. 50.000", screen.tvmasuk.getText().toString());
    }
}
