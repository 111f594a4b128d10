package id.bravarex.application.matiklaundry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Ways through the app's screens that many tests share, done as a user does them.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the app as its launcher does, allows notifications and lets the splash run out. */
    public static Masuk start() throws Exception {
        Masuk masuk = (Masuk) Host.launchApp().get();
        Host.answerPermissions(masuk, true);
        Host.pass(Duration.ofSeconds(4));
        return masuk;
    }

    /** From a first start: past the intro's MASUK, to the login form. */
    public static Masuk loginForm() throws Exception {
        Masuk masuk = start();
        Host.waitUntil(() -> Host.dialog() != null || masuk.RLinput.getVisibility() == View.VISIBLE);
        if (Host.dialog() != null && Host.dialog().findViewById(R.id.btnmasuk) != null) {
            ((Button) Host.dialog().findViewById(R.id.btnmasuk)).performClick();
        }
        Host.waitUntil(() -> masuk.RLinput.getVisibility() == View.VISIBLE);
        return masuk;
    }

    /** Types the e-mail and password on the login form and taps MASUK; gives the screen started next. */
    public static Intent logIn(Masuk masuk, String email, String password) {
        masuk.etemail.setText(email);
        masuk.etpassword.setText(password);
        masuk.btnmasuk.performClick();
        Host.waitUntil(() -> shadowOf(masuk).peekNextStartedActivity() != null || masuk.LLloading.getVisibility() == View.GONE);
        return shadowOf(masuk).getNextStartedActivity();
    }

    /** Logs in from a first start and opens the home screen as the login does. */
    public static Beranda home(String email, String password) throws Exception {
        Intent next = logIn(loginForm(), email, password);
        if (next == null || next.getComponent() == null || !Beranda.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not open Beranda (" + next + "); screen shows " + Host.visibleTexts(null));
        }
        return open(Beranda.class, next);
    }

    /** Starts the activity an intent names, as Android does after startActivity. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the activity's last startActivity to the screen it names. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent + "; screen shows " + Host.visibleTexts(from));
        }
        return open(type, intent);
    }
}
