/*
 * Reaches the Video screen from home through Pengaturan, then checks the four videos the stub
 * serves, the search that narrows them and the intent a tapped entry starts. That intent then
 * opens VideoDetail, whose embedded WebView is driven through the JavaScript bridge Robolectric
 * records for it, so the test can tell the page it is ready and check which video loads. titles()
 * reads row text straight from the adapter, and find() locates the WebView nested inside the
 * player view.
 */
package id.bravarex.application.matiklaundry.VIDEO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.OrderSteps;
import id.bravarex.application.matiklaundry.Pengaturan;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.Screens;

/** Pengaturan's Video Tutorial entry: the stub's videos, the search, and the player. */
public class VideoTest extends AppCase {

    /** Home, then Pengaturan once the Bluetooth prompts are allowed, then Video Tutorial. */
    private static Video videos() throws Exception {
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);
        // The two passes of click and grant handle the prompts, and only the third click reaches
        // Pengaturan.
        for (int prompt = 0; prompt < 2; prompt++) {
            beranda.findViewById(R.id.ibpengaturan).performClick();
            Host.answerPermissions(beranda, true);
        }
        beranda.findViewById(R.id.ibpengaturan).performClick();
        Activity settings = Screens.next(beranda, Pengaturan.class);
        settings.findViewById(R.id.RLvideo).performClick();
        return Screens.next(settings, Video.class);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are inflated from the adapter with no convert view, so every title is read
            // whether or not the row is on screen.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvnama)).getText().toString());
        }
        return titles;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first with the view itself checked first, then children in index order,
        // returning the first match or null; a view that is not a ViewGroup fails the loop's
        // instanceof test and ends the search there.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void videosListSearchAndPlayTheChosenOne() throws Exception {
        new OrderSteps(stub, "none");
        Video videos = videos();
        ListView list = videos.listitem;
        // The videos arrive asynchronously, so the test waits for all four before reading titles.
        Host.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(List.of("CARA MENAMBAH OUTLET DAN KARYAWAN", "CARA MEMBUAT TRANSAKSI BARU", "CARA MENGATUR LAYANAN DAN HARGA",
                "CARA MELIHAT LAPORAN HARIAN"), titles(list));
        // The thumbnail is read from the static Video.listItems and follows YouTube's
        // img.youtube.com/vi/<id>/0.jpg pattern.
        assertEquals("https://img.youtube.com/vi/Lp0rAn5Hr1n/0.jpg", Video.listItems.get(3).getImage());

        videos.ivcari.performClick();
        assertEquals(View.VISIBLE, videos.etsearch.getVisibility());
        videos.etsearch.setText("transaksi");
        // The filter is applied after a delay, so the clock is moved 600 ms forward before the
        // list is read.
        Host.pass(Duration.ofMillis(600));
        assertEquals(List.of("CARA MEMBUAT TRANSAKSI BARU"), titles(list));
        // The only remaining match is at position 0, and its id travels in the "videoId" extra.
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals("Tr4nS9kAs1R", play.getStringExtra("videoId"));
        videos.ivclear.performClick();
        Host.pass(Duration.ofMillis(600));
        // Clearing the search restores all four entries after the same delay.
        assertEquals(4, list.getAdapter().getCount());

        // the player loads YouTube's iframe page once the device reports its network; when that
        // page says it is ready, the player is told to load the chosen video
        VideoDetail detail = Screens.open(VideoDetail.class, play);
        assertNotNull(detail.youTubePlayerView);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.pass(Duration.ofMillis(100));
        // The WebView is nested inside the player view, so it is found by walking the view tree.
        WebView player = find(detail.youTubePlayerView, WebView.class);
        // The bridge was registered with the WebView under this name, and calling its methods
        // stands in for callbacks from the page.
        YouTubePlayerBridge page = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        page.sendYouTubeIFrameAPIReady();
        page.sendReady();
        Host.pass(Duration.ofMillis(100));
        // The load call carries the chosen video's id and a start time of 0.
        assertTrue(shadowOf(player).getLastLoadedUrl().startsWith("javascript:loadVideo('Tr4nS9kAs1R', 0"));
    }
}
