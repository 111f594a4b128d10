/*
 * Opens the notices screen from the home screen's bell against the stub, with notices seeded per
 * owner beforehand, and checks the list's order, unread dots and dates, marking a notice read with
 * the list's reload, and a notice removed server-side after loading. Push delivery is tested
 * apart, handing raw Bundles to the messaging service on a worker thread and reading what the
 * notification manager got.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import id.bravarex.application.matiklaundry.API.MyFirebaseMessagingService;
import stub.Db;

/** Notifikasi: the user's notices and reading them; push messages shown by the messaging service. */
public class NotifikasiTest extends AppCase {

    /**
     * Set by each notice test before notice() runs, which reads its id; the push test leaves it
     * unset.
     */
    private JsonObject owner;

    /** Budi's notices screen, opened from the bell on the home screen. */
    private Notifikasi notices() throws Exception {
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Host.waitUntil(() -> beranda.LLloading.getVisibility() == View.GONE);
        beranda.ivnotification.performClick();
        return Screens.next(beranda, Notifikasi.class);
    }

    /**
     * isRead is stored as the text "true" or "false", the form the read check later compares with
     * Db.str.
     */
    private JsonObject notice(String title, String desc, boolean read) {
        JsonObject row = stub.notify(Db.str(owner, "id"), title, desc);
        row.addProperty("isRead", String.valueOf(read));
        return row;
    }

    /**
     * A null recycled view makes the adapter build the row anew, so each call shows its current
     * data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String title(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tvjudul)).getText().toString();
    }

    /**
     * VISIBLE marks an unread notice and GONE a read one.
     */
    private static int dot(ListView list, int i) {
        return row(list, i).findViewById(R.id.ivnotif).getVisibility();
    }

    @Test
    public void openingAnUnreadNoticeMarksItReadAndTheListRefreshes() throws Exception {
        owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        notice("Selamat Datang", "Akun anda sudah aktif.", true);
        JsonObject fresh = notice("Password Diperbarui", "Password akun anda telah diganti.", false);
        // A notice for another owner, which Budi's list must leave out, hence the count of two.
        stub.notify(Db.str(Seed.owner(stub, "ani@laundry.id", "rahasia3"), "id"), "Bukan untuk Budi", "-");
        Notifikasi screen = notices();
        ListView list = screen.listitem;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Password Diperbarui", title(list, 0));
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.GONE, dot(list, 1));
        // The expected text is createdAt turned into the device's default zone, so it matches only
        // if the app converts the stub's instant the same way.
        String when = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss").format(Instant.parse(Db.str(fresh, "createdAt")).atZone(ZoneId.systemDefault()));
        assertEquals(when, ((TextView) row(list, 0).findViewById(R.id.tvtanggal)).getText().toString());

        // Counted before any request, so a second request queue, which starts its own dispatcher
        // threads, would raise the count.
        int threads = Host.volleyThreads();
        shadowOf(list).performItemClick(0);
        Host.waitUntil(() -> Host.dialog() != null);
        assertTrue(Host.visibleTexts(screen).containsAll(List.of("Detail Notifikasi", "Password Diperbarui", when, "Password akun anda telah diganti.")));
        // Once the detail dialog shows, the stub's row already holds the read mark.
        assertEquals("true", Db.str(fresh, "isRead"));

        // The reload installs a new adapter, so waiting for a different one waits for the
        // refreshed data.
        ListAdapter before = list.getAdapter();
        Host.dialog().findViewById(R.id.ivback).performClick();
        Host.waitUntil(() -> list.getAdapter() != before);
        assertEquals(View.GONE, screen.LLloading.getVisibility());
        assertEquals(View.GONE, dot(list, 0));
        // the read mark and the reload went through the app's one request queue
        assertTrue(Host.volleyThreads() <= threads);

        // a read notice opens at once, with nothing sent
        shadowOf(list).performItemClick(1);
        // Checked straight after the click with no wait: a read notice needs no request, so the
        // loading view never shows.
        assertEquals(View.GONE, screen.LLloading.getVisibility());
        assertTrue(Host.visibleTexts(screen).contains("Akun anda sudah aktif."));
        Host.dialog().findViewById(R.id.ivback).performClick();

        screen.ivback.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noticeGoneFromTheServerIsNotOpened() throws Exception {
        owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        JsonObject gone = notice("Outlet Baru", "Outlet Laundry Bersih berhasil dibuat.", false);
        Notifikasi screen = notices();
        // Removed after the list loaded, so the row still shows but the app's open request finds
        // nothing.
        stub.db.remove("notifications", Db.str(gone, "id"));
        shadowOf(screen.listitem).performItemClick(0);
        Host.waitForText(screen, "Notifikasi tidak ditemukan");
        assertEquals(View.GONE, screen.LLloading.getVisibility());
        assertTrue(!Host.visibleTexts(screen).contains("Detail Notifikasi"));
    }

    /** Hands a message to the service on a worker thread, as Firebase delivers it. */
    private static void deliver(Bundle message) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // An exception on the worker thread would otherwise go unseen and the test pass; the
        // one-slot array lets the lambda record it.
        Throwable[] failure = new Throwable[1];
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(message)));
        delivery.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        delivery.start();
        // waitUntil keeps idling the main looper, so work the service posts there runs while the
        // thread finishes, or it fails after twenty seconds.
        Host.waitUntil(() -> !delivery.isAlive());
        if (failure[0] != null) {
            throw new AssertionError("the service failed", failure[0]);
        }
    }

    @Test
    public void pushWithANotificationIsShownOnItsChannelAndOpensTheApp() {
        NotificationManager manager = Host.app().getSystemService(NotificationManager.class);
        Bundle message = new Bundle();
        // These gcm.n. keys form the notification part RemoteMessage reads; the data-only message
        // below lacks them and so has none.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Promo Langganan");
        message.putString("gcm.n.body", "Berlangganan 12 bulan lebih hemat.");
        // The image is a banner the stub holds, so the picture extra checked below can come from
        // it.
        message.putString("gcm.n.image", Db.str(stub.db.all("banners").get(0), "image"));
        deliver(message);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification push = shown.get(0);
        assertEquals("ML001", push.getChannelId());
        assertNotNull(manager.getNotificationChannel("ML001"));
        assertEquals("Promo Langganan", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Berlangganan 12 bulan lebih hemat.", push.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(push.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(Masuk.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());

        // a data-only message has nothing to show
        Bundle data = new Bundle();
        data.putString("orderId", "12");
        deliver(data);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNull(new RemoteMessage(data).getNotification());
    }
}
