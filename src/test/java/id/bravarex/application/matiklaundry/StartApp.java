package id.bravarex.application.matiklaundry;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start, for a person to watch (README: the start command): the stub comes up, the
 * launcher activity starts, the notification prompt is allowed, the splash timer runs, /version
 * answers, and on a first start the intro shows; its MASUK opens the login form. Each screen's
 * visible texts are printed. Not part of the test suite (its name matches no test pattern).
 */
public class StartApp extends AppCase {

    @Test
    public void start() throws Exception {
        Activity masuk = Host.launchApp().get();
        System.out.println("[app] launched " + masuk.getClass().getName() + "; stub on " + System.getProperty("api.stub"));
        Host.answerPermissions(masuk, true);
        System.out.println("[app] splash: " + Host.visibleTexts(masuk));
        Host.pass(Duration.ofSeconds(4));
        Host.waitUntil(() -> Host.dialog() != null || masuk.findViewById(R.id.RLinput).isShown());
        if (Host.dialog() != null) {
            System.out.println("[app] intro: " + Host.visibleTexts(null));
            ((Button) Host.dialog().findViewById(R.id.btnmasuk)).performClick();
            Host.waitUntil(() -> masuk.findViewById(R.id.RLinput).isShown());
        }
        System.out.println("[app] login form: " + Host.visibleTexts(masuk));
    }
}
