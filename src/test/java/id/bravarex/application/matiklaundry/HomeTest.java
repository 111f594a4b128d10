/*
 * Tests drive the home screen against the stub backend: its load after an outlet is chosen, the
 * lock on an outlet whose due date has passed, menu entries and the screens they start, banners,
 * notices, the back prompt, support chat, the rating prompt and the guided tour. Each test seeds
 * an owner and store, and sometimes staff, logs in through Screens.home and waits for the loading
 * panel to hide; an owner then picks the outlet before outlet-bound checks. Helpers find dialogs
 * by their texts, simulate a pull-down gesture, check which activity a tap started, and register
 * fake chat or browser apps in Robolectric's package manager. Session values are written directly
 * to reach later states.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import id.bravarex.application.matiklaundry.OUTLET.OUTLETHome;
import id.bravarex.application.matiklaundry.PELANGGAN.PELANGGANHome;
import id.bravarex.application.matiklaundry.REPORT.REPORTDetails;
import id.bravarex.application.matiklaundry.REPORT.REPORTHome;
import id.bravarex.application.matiklaundry.SERVICE.SERVICEHome;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;
import stub.Db;

/** Beranda: the home screen's load, refresh, expiry lock, menus, banners, prompts and tour. */
public class HomeTest extends AppCase {

    /**
     * Month abbreviations as the app displays them, indexed by month value minus one; only shown()
     * uses them.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Ags", "Sep", "Okt", "Nov", "Des"};

    /**
     * The seeded store; tests set its dueDate to decide whether the outlet shows as paid or
     * expired.
     */
    private JsonObject store;

    /** Budi's outlet; paid: the test pays it up for a month (only a test may). */
    private void ownerWithOutlet(boolean paid) {
        // Without paid, the due date stays as the stub sets it, which these tests see as today and
        // as locked.
        store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        if (paid) {
            // Thirty days ahead keeps the menus enabled, and the paid-owner test finds no dialog
            // after picking, unlike the three-day case below.
            store.addProperty("dueDate", stub.today().plusDays(30).toString());
        }
    }

    /** Logs Budi in and waits for the home screen's load chain to end. */
    private static Beranda home() throws Exception {
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        // The load chain is done once the loading panel is GONE; fields read before then would
        // still hold the screen's initial values.
        Host.waitUntil(() -> beranda.LLloading.getVisibility() == View.GONE);
        return beranda;
    }

    private static void pick(Beranda beranda) {
        Screens.pickOutlet(beranda, "Laundry Bersih");
        Host.waitUntil(() -> beranda.LLloading.getVisibility() == View.GONE);
    }

    private static String shown(LocalDate date) {
        // The %02d pads the day: day 5 of month 8 prints as 05 Ags followed by the four-digit
        // year.
        return String.format("%02d %s %d", date.getDayOfMonth(), MONTHS[date.getMonthValue() - 1], date.getYear());
    }

    /** The dialog that shows with this title, if any. */
    static Dialog titled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Searches the whole view tree of each showing dialog, so a title matches wherever it
            // sits in the layout; dismissed dialogs stay in the shown list and isShowing skips
            // them.
            if (dialog.isShowing() && textsOf(dialog.getWindow().getDecorView()).contains(title)) {
                return dialog;
            }
        }
        return null;
    }

    static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first: a view's own text comes before its children's. The instanceof test in the
        // loop condition keeps leaf views from being walked as groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A user's pull down on the list, far enough to refresh. */
    private static void pullToRefresh(Beranda beranda) {
        View list = beranda.SRLrefresh;
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px below the top edge, in the horizontal middle of the list.
        float x = list.getWidth() / 2f, y = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px each carry the finger 600 px down, 16 ms apart, and the assertion
        // below requires this to have started a refresh.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 600, 0));
        assertTrue(beranda.SRLrefresh.isRefreshing());
        // the spinner's settle animation ends on a drawn frame, which Robolectric does not draw
        for (int i = 0; i < beranda.SRLrefresh.getChildCount(); i++) {
            if (beranda.SRLrefresh.getChildAt(i) instanceof ImageView) {
                try {
                    // onAnimationEnd is not public, so reflection reaches it; calling it on the
                    // spinner's image view runs the end step by hand.
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(beranda.SRLrefresh.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    // A missing method fails the test instead of being skipped silently.
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call checks a new
        // start; a later assertNull on it means nothing further was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The text a chat link carries. */
    static String text(Intent chat) throws Exception {
        // The chat link carries its message in the URL-encoded query; decoding gives back the text
        // with its newlines and asterisks.
        return java.net.URLDecoder.decode(chat.getData().getEncodedQuery(), "UTF-8");
    }

    /** Installs a chat app that opens api.whatsapp.com links. */
    static void installChat(String pkg) {
        // The caller chooses the package: the tests pass com.whatsapp or com.whatsapp.w4b and then
        // check which one the app targeted.
        ComponentName chat = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The filter matches https links to that host only; tests that install nothing see the app
        // offer SMS instead.
        filter.addDataAuthority("api.whatsapp.com", null);
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    @Test
    public void ownerHomeLoadsTheOutletInTurn() throws Exception {
        ownerWithOutlet(false);
        Beranda beranda = home();
        // Before an outlet is picked, the store name shows the picker prompt.
        assertEquals("Pilih Outlet", beranda.tvstorename.getText().toString());
        pick(beranda);

        assertEquals("Hi, Budi", beranda.tvnama.getText().toString());
        assertEquals("Laundry Bersih", beranda.tvstorename.getText().toString());
        assertEquals("Rp. 0", beranda.tvpendapatan.getText().toString());
        assertEquals(shown(stub.today()), beranda.tvexpired.getText().toString());
        // Picking the outlet stores its detail in the session; an outlet with no transactions
        // gives the empty JSON array, while the tests without an outlet see null.
        assertEquals("[]", new SessionData(Host.app()).getDataDetail().get("data"));
        // the stub's notice of the ended subscription is unread
        assertEquals("Langganan Berakhir", Beranda.listNotif.get(0).getTitle());
        assertEquals(View.VISIBLE, beranda.ivnotif.getVisibility());
        // One banner row per entry in the stub's banner table.
        assertEquals(stub.db.all("banners").size(), beranda.listitem.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(beranda).contains("MOHON PERHATIAN"));
    }

    @Test
    public void ownerWithoutOutletGetsNoticesOnlyAndIsSentToMakeOne() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        stub.notify(Db.str(owner, "id"), "Selamat Datang", "Akun anda sudah aktif.");
        Beranda beranda = home();
        assertEquals("Pilih Outlet", beranda.tvstorename.getText().toString());
        assertEquals("-", beranda.tvexpired.getText().toString());
        assertNull(new SessionData(Host.app()).getDataDetail().get("data"));
        assertEquals("Selamat Datang", Beranda.listNotif.get(0).getTitle());
        assertEquals(View.VISIBLE, beranda.ivnotif.getVisibility());
        assertEquals(3, beranda.listitem.getAdapter().getItemCount());

        // with no outlet chosen nothing is locked, but the outlet gate stops the entries
        for (View gated : new View[]{beranda.ibpesanan, beranda.ibpaket, beranda.ibpelanggan, beranda.iblaporan,
                beranda.tvpendapatan, beranda.LLtransaksi, beranda.LLsubscription, beranda.ivsubscription}) {
            // Each gated view raises the same warning and starts nothing; cancelling it lets the
            // next click show a fresh dialog.
            gated.performClick();
            assertTrue(Host.visibleTexts(beranda).contains("Anda harus Pilih Outlet dahulu!"));
            Host.dialog().cancel();
            assertNull(shadowOf(beranda).getNextStartedActivity());
        }
        // The expense entry shows a dialog that OK simply dismisses, leaving nothing open.
        beranda.LLout.performClick();
        Host.tapDialog("OK");
        assertNull(Host.dialog());

        // OK on the warning opens the outlet picker: there is none, so Outlet opens
        beranda.ibpesanan.performClick();
        Host.tapDialog("OK");
        Host.waitForText(beranda, "Outlet masih kosong, buat Outlet dahulu!");
        Host.tapDialog("OK");
        opened(beranda, OUTLETHome.class);
        // Starting the outlet screen on this path also finishes the home screen.
        assertTrue(beranda.isFinishing());
    }

    @Test
    public void ownerWithAnEmptyStoredOutletIsAskedToPickOne() throws Exception {
        ownerWithOutlet(false);
        // A stored outlet whose fields are all empty counts as no outlet: the picker prompt shows
        // and the session detail stays null.
        new SessionOutlet(Host.app()).createOutletSession("", "", "", "", "", "", "", "", "");
        Beranda beranda = home();
        assertEquals("Pilih Outlet", beranda.tvstorename.getText().toString());
        assertNull(new SessionData(Host.app()).getDataDetail().get("data"));
        beranda.tvpendapatan.performClick();
        assertTrue(Host.visibleTexts(beranda).contains("Anda harus Pilih Outlet dahulu!"));
        assertNull(shadowOf(beranda).getNextStartedActivity());
    }

    @Test
    public void expiredOutletIsLockedAndSupportIsOneTapAway() throws Exception {
        ownerWithOutlet(false);
        Beranda beranda = home();
        pick(beranda);
        // Every outlet-bound entry is disabled, including expenses and profile.
        for (View locked : new View[]{beranda.ibpesanan, beranda.ibpesananx, beranda.ibpaket, beranda.ibpelanggan, beranda.iboutlet,
                beranda.iblaporan, beranda.LLtransaksi, beranda.LLout, beranda.LLprofil, beranda.tvpendapatan}) {
            assertFalse(locked.isEnabled());
        }
        // These stay enabled, which leaves settings, notices, the subscription screens and the
        // outlet picker reachable while locked.
        for (View open : new View[]{beranda.ibpengaturan, beranda.ivnotification, beranda.LLsubscription, beranda.ivsubscription, beranda.tvstorename}) {
            assertTrue(open.isEnabled());
        }
        String reminder = Db.str(stub.stores.view(store), "reminderMsg");
        // The lock dialog adds a top-up request after the stub's reminder text for the store.
        assertTrue(Host.visibleTexts(beranda).contains(reminder + "\n\nSilahkan lakukan Top Up untuk tambah Saldo agar Anda tetap bisa berlangganan."));

        // no chat app on the device: SMS to support with the outlet's and user's ids
        Host.tapDialog("Hubungi Kami");
        Host.waitForText(beranda, "WhatsApp tidak terpasang");
        Host.tapDialog("SMS");
        Intent sms = shadowOf(beranda).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body begins with the outlet id in asterisks, followed by the user id.
        assertTrue(sms.getStringExtra("sms_body").startsWith("ID Laundry: *" + Db.str(store, "id") + "*\nID User: *"));
        assertTrue(sms.getStringExtra("sms_body").contains("Nama Laundry: *Laundry Bersih*"));

        // pulling to refresh asks the server to renew: nothing is paid, so it says why and the lock stays
        pullToRefresh(beranda);
        Host.waitForText(beranda, "Belum ada pembayaran langganan untuk outlet Laundry Bersih");
        assertFalse(beranda.ibpesanan.isEnabled());
        // The spinner stops after the failed renewal, showing that the request has finished.
        assertFalse(beranda.SRLrefresh.isRefreshing());
    }

    @Test
    public void reminderBeforeTheDueDateLeadsToSubscription() throws Exception {
        ownerWithOutlet(true);
        // Replaces the 30 days with 3, which raises the reminder while the menus stay enabled.
        store.addProperty("dueDate", stub.today().plusDays(3).toString());
        Beranda beranda = home();
        pick(beranda);
        assertTrue(beranda.ibpesanan.isEnabled());
        String reminder = Db.str(stub.stores.view(store), "reminderMsg");
        assertTrue(Host.visibleTexts(beranda).contains(reminder + "\n\nPastikan Saldo Anda cukup untuk biaya berlangganan, lakukan Top Up untuk tambah Saldo."));
        // OK on the reminder leads to the subscription screen.
        Host.tapDialog("OK");
        opened(beranda, Subscription.class);
    }

    @Test
    public void updateOfferFallsBackToTheWebStoreWithoutAStoreApp() throws Exception {
        // The stub reports this version, and the login screen then offers an update.
        stub.home.currentVersion = "2.0.4";
        Masuk masuk = Screens.start();
        Host.waitForText(masuk, "UPDATE TERSEDIA");
        // the device has a browser and no store app
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities on, Robolectric refuses a start that no activity resolves, so a
        // market link fails here and the http web link is the start that gets recorded.
        shadowOf(Host.app()).checkActivities(true);
        Host.tapDialog("UPDATE");
        assertEquals("http://play.google.com/store/apps/details?id=" + Host.app().getPackageName(), shadowOf(masuk).getNextStartedActivity().getDataString());
    }

    @Test
    public void staffHomeUsesTheirStoreAndChatsOnWhatsApp() throws Exception {
        ownerWithOutlet(false);
        Seed.staff(stub, store, "sari@laundry.id", "rahasia2");
        installChat("com.whatsapp");
        // Staff get their store from the account, with no picking step.
        Beranda beranda = Screens.home("sari@laundry.id", "rahasia2");
        Host.waitForText(beranda, "MOHON PERHATIAN");
        assertEquals("Hi, Sari", beranda.tvnama.getText().toString());
        assertEquals("Laundry Bersih", beranda.tvstorename.getText().toString());
        assertEquals(shown(stub.today()), beranda.tvexpired.getText().toString());
        assertFalse(beranda.ibpesanan.isEnabled());
        Host.tapDialog("Hubungi Kami");
        Intent chat = shadowOf(beranda).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(text(chat).contains("ID Laundry: *" + Db.str(store, "id") + "*"));
        // staff have no outlet picker
        beranda.tvstorename.performClick();
        // The tap starts no load, so the panel stays hidden.
        assertEquals(View.GONE, beranda.LLloading.getVisibility());

        // paid meanwhile (only a test may pay): the refresh renews, and staff log in again
        store.addProperty("dueDate", stub.today().plusDays(30).toString());
        pullToRefresh(beranda);
        Host.waitForText(beranda, "Berhasil");
        Host.tapDialog("OK");
        // After the renewal, staff are sent back to the login screen.
        opened(beranda, Masuk.class);
    }

    @Test
    public void paidOwnerMenusOpenTheirScreens() throws Exception {
        ownerWithOutlet(true);
        Beranda beranda = home();
        pick(beranda);
        assertNull(Host.dialog());
        assertTrue(beranda.ibpesanan.isEnabled());

        // the Bluetooth prompts come one per tap, and a tap that asks opens nothing
        beranda.ibpesanan.performClick();
        // Each grant answers one prompt; the third tap, with both prompts granted, opens the order
        // screen.
        Host.answerPermissions(beranda, true);
        assertNull(shadowOf(beranda).getNextStartedActivity());
        beranda.ibpesanan.performClick();
        Host.answerPermissions(beranda, true);
        assertNull(shadowOf(beranda).getNextStartedActivity());
        beranda.ibpesanan.performClick();
        opened(beranda, THome.class);

        beranda.ibpesananx.performClick();
        opened(beranda, THome.class);
        beranda.LLtransaksi.performClick();
        opened(beranda, Transaksi.class);
        assertEquals(View.GONE, beranda.ivtrans.getVisibility());
        beranda.ibpaket.performClick();
        opened(beranda, SERVICEHome.class);
        beranda.ibpelanggan.performClick();
        opened(beranda, PELANGGANHome.class);
        beranda.tvpendapatan.performClick();
        opened(beranda, REPORTDetails.class);
        beranda.LLout.performClick();
        opened(beranda, Pengeluaran.class);
        beranda.LLprofil.performClick();
        opened(beranda, Profil.class);
        beranda.ivnotification.performClick();
        opened(beranda, Notifikasi.class);
        beranda.LLsubscription.performClick();
        opened(beranda, Subscription.class);
        beranda.ivsubscription.performClick();
        opened(beranda, Subscription.class);
        beranda.ibpengaturan.performClick();
        opened(beranda, Pengaturan.class);
        // The home entry starts nothing, because this is already the home screen.
        beranda.LLberanda.performClick();
        assertNull(shadowOf(beranda).getNextStartedActivity());

        beranda.iblaporan.performClick();
        Dialog report = Host.dialog();
        // Entries and the from extras they should send are paired by index.
        int[] entries = {R.id.LLseller, R.id.LLcustomer, R.id.LLemployee, R.id.LLpengeluaran};
        String[] from = {"seller", "customer", "employee", "pengeluaran"};
        for (int i = 0; i < entries.length; i++) {
            report.findViewById(entries[i]).performClick();
            assertEquals(from[i], opened(beranda, REPORTHome.class).getStringExtra("from"));
        }
        report.cancel();

        // a short tap on the floating chat button: no chat app, so SMS is offered
        View wa = beranda.ivwa;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and point count as a tap rather than a drag of the floating
        // button.
        wa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        wa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(Host.visibleTexts(beranda).contains("WhatsApp tidak terpasang"));
        Host.tapDialog("TIDAK");

        beranda.iboutlet.performClick();
        opened(beranda, OUTLETHome.class);
        // The outlet entry finishes the home screen, as on the empty-outlet path.
        assertTrue(beranda.isFinishing());
    }

    @Test
    public void staffReportMenuHasExpensesOnly() throws Exception {
        ownerWithOutlet(true);
        Seed.staff(stub, store, "sari@laundry.id", "rahasia2");
        Beranda beranda = Screens.home("sari@laundry.id", "rahasia2");
        Host.waitUntil(() -> beranda.LLloading.getVisibility() == View.GONE);
        assertTrue(beranda.iblaporan.isEnabled());
        beranda.iblaporan.performClick();
        Dialog report = Host.dialog();
        assertEquals(View.GONE, report.findViewById(R.id.LLseller).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.LLcustomer).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.LLemployee).getVisibility());
        report.findViewById(R.id.LLpengeluaran).performClick();
        assertEquals("pengeluaran", opened(beranda, REPORTHome.class).getStringExtra("from"));
    }

    @Test
    public void unreadDotFollowsTheNoticesOnRefresh() throws Exception {
        ownerWithOutlet(true);
        Beranda beranda = home();
        pick(beranda);
        assertEquals(View.GONE, beranda.ivnotif.getVisibility());
        stub.notify(Db.str(store, "userId"), "Transaksi Baru", "Ada pesanan baru di outlet anda.");
        // Counts the request threads before the refresh; the check below fails if the reloads
        // added any.
        int threads = Host.volleyThreads();
        pullToRefresh(beranda);
        Host.waitUntil(() -> beranda.ivnotif.getVisibility() == View.VISIBLE);
        assertFalse(beranda.SRLrefresh.isRefreshing());
        // the reloads went through the app's one request queue
        assertTrue(Host.volleyThreads() <= threads);
    }

    @Test
    public void bannersScrollAndOpenTheirDetail() throws Exception {
        ownerWithOutlet(false);
        Beranda beranda = home();
        RecyclerView list = beranda.listitem;
        assertEquals(3, list.getAdapter().getItemCount());
        // the subscription banner is kept for the subscription form
        assertEquals("Berlangganan Super Hemat", new SessionAll(Host.app()).getString("title_adds"));
        // one step every 2 s, one past the last banner, then back to the first
        for (int step = 0; step < 6; step++) {
            // Each 2 s step raises the position by one until it passes 3, then resets: from 3 the
            // next value is 4, and from 4 it is 0.
            int before = beranda.bannerPosition;
            Host.pass(Duration.ofSeconds(2));
            assertEquals(before <= 3 ? before + 1 : 0, beranda.bannerPosition);
        }

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // A view holder exists only for a row that is laid out; scrolling to it and letting time
        // pass lays it out.
        if (first == null) {
            list.scrollToPosition(0);
            Host.pass(Duration.ofMillis(100));
            first = list.findViewHolderForAdapterPosition(0);
        }
        ImageView image = first.itemView.findViewById(R.id.ribanner);
        // Waits for the banner image to be set before tapping it.
        Host.waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        assertTrue(Host.visibleTexts(beranda).containsAll(List.of("Detail Promo", "Berlangganan Super Hemat",
                Db.str(stub.db.all("banners").get(0), "desc"))));
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        ownerWithOutlet(false);
        Beranda beranda = home();
        beranda.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Host.visibleTexts(beranda).contains("Anda ingin tutup aplikasi?"));
        Host.tapDialog("TIDAK");
        assertFalse(beranda.isFinishing());
        beranda.getOnBackPressedDispatcher().onBackPressed();
        Host.tapDialog("IYA");
        assertTrue(beranda.isFinishing());
    }

    @Test
    public void welcomePopupOpensSupportChatWithTheNewUser() throws Exception {
        ownerWithOutlet(false);
        installChat("com.whatsapp.w4b");
        // The flag marks a freshly registered user and makes the home screen show the welcome
        // popup.
        new SessionAll(Host.app()).addBoolean(SessionAll.KEY_NEW_REGISTER, true);
        Beranda beranda = home();
        Dialog welcome = null;
        // The popup is recognised by its clickable area; the last showing match is used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.RLklik) != null) {
                welcome = dialog;
            }
        }
        welcome.findViewById(R.id.RLklik).performClick();
        Intent chat = shadowOf(beranda).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", chat.getPackage());
        assertTrue(text(chat).contains("ID User: *" + Db.str(store, "userId") + "*\nAtas Nama: *Budi Santoso*"));
        // Following the popup's link clears the flag.
        assertFalse(new SessionAll(Host.app()).getBoolean(SessionAll.KEY_NEW_REGISTER));
    }

    @Test
    public void ratingPromptComesOnALaterDay() throws Exception {
        ownerWithOutlet(false);
        SessionAll all = new SessionAll(Host.app());
        Beranda beranda = home();
        // The first load records today as the rating date and shows no prompt.
        String today = all.getString("rating");
        assertEquals(stub.today().toString(), today);
        assertNull(titled("Bagaimana Bersihku?"));

        // A date one day back makes the next home screen ask for a rating.
        all.addString("rating", stub.today().minusDays(1).toString());
        Beranda again = Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        assertNotNull(titled("Bagaimana Bersihku?"));
        Host.tapDialog("Ingatkan Nanti");
        // Remind later puts the date back to today.
        assertEquals(today, all.getString("rating"));

        all.addString("rating", stub.today().minusDays(1).toString());
        again = Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        Host.tapDialog("Beri Rating");
        assertEquals("market://details?id=" + Host.app().getPackageName(), shadowOf(again).getNextStartedActivity().getDataString());
        // Rating stores sudah, and after that the next home screen shows no prompt.
        assertEquals("sudah", all.getString("rating"));
        Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        assertNull(titled("Bagaimana Bersihku?"));
    }

    /** Taps the tour's highlighted target at the centre of the view it should point at. */
    private static void tapTour(Activity activity, View target) {
        // One second passes first so the tour step is in place before it is looked for.
        Host.pass(Duration.ofSeconds(1));
        TapTargetView tour = null;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The tour view is a direct child of the decor view; the last one found is used.
            if (decor.getChildAt(i) instanceof TapTargetView) {
                tour = (TapTargetView) decor.getChildAt(i);
            }
        }
        assertNotNull("no tour step shows", tour);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Window coordinates match the decor view that holds the tour, so the target's centre
        // falls on the spot the tour points at.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tour.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.pass(Duration.ofSeconds(1));
    }

    @Test
    public void tourStepsOnTheHomeScreen() throws Exception {
        ownerWithOutlet(false);
        SessionAll all = new SessionAll(Host.app());
        Beranda beranda = home();
        tapTour(beranda, beranda.iboutlet);
        // Tapping the step moves the stored guide value on.
        assertEquals("add outlet", all.getString("guide"));

        // later steps, as the other screens of the tour leave them
        all.addString("guide", "paket layanan");
        beranda = Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        tapTour(beranda, beranda.ibpaket);
        assertEquals("add paket layanan", all.getString("guide"));
        all.addString("guide", "transaksi2");
        beranda = Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        tapTour(beranda, beranda.LLtransaksi);
        // The transaction step moves straight to reports, which is already stored when the final
        // screen opens, so nothing is written before that step.
        assertEquals("reports", all.getString("guide"));
        beranda = Screens.open(Beranda.class, new Intent(Host.app(), Beranda.class));
        tapTour(beranda, beranda.iblaporan);
        assertEquals("done", all.getString("guide"));
    }
}
