/*
 * Launches the app as the home screen does, expects Masuk, allows its permissions and runs the
 * clock on, taps btnmasuk on the dialog that appears, then checks the input panel has replaced the
 * splash.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

import java.time.Duration;

public class MasukTest extends AppCase {

    @Test
    public void launcherShowsLoginFormOnceVersionIsCurrent() throws Exception {
        Activity launched = Host.launchApp().get();
        assertTrue(launched instanceof Masuk);
        Masuk masuk = (Masuk) launched;
        Host.answerPermissions(masuk, true);
        // Runs the main looper's clock four seconds on, so delayed posts there fall due.
        Host.pass(Duration.ofSeconds(4));
        Host.waitUntil(() -> Host.dialog() != null);
        ((Button) Host.dialog().findViewById(R.id.btnmasuk)).performClick();
        Host.waitUntil(() -> masuk.RLinput.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, masuk.RLsplash.getVisibility());
        assertEquals("Versi 2.0.3", masuk.tvversi.getText().toString());
        assertTrue(Host.visibleTexts(masuk).contains("MASUK"));
    }
}
