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

    /**
     * On the owner's home screen: taps the outlet name and picks the outlet so named in "Pilih
     * Outlet", once the loading cover that takes a user's taps is gone.
     */
    public static void pickOutlet(Beranda beranda, String name) {
        Host.waitUntil(() -> beranda.LLloading.getVisibility() == View.GONE);
        beranda.tvstorename.performClick();
        Host.waitUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.listitem) != null);
        android.widget.ListView list = Host.dialog().findViewById(R.id.listitem);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tvname)).getText().toString())) {
                list.performItemClick(row, i, i);
                Host.waitUntil(() -> name.equals(beranda.tvstorename.getText().toString()));
                return;
            }
        }
        throw new AssertionError("no outlet " + name + " in " + Host.visibleTexts(beranda));
    }

    /** In the pick list on top ("Pilih Bank", "Pilih Outlet", ...): taps the row so named, once it shows. */
    public static void pick(String name) {
        Host.waitUntil(() -> row(name) >= 0);
        android.widget.ListView list = Host.dialog().findViewById(R.id.listitem);
        int i = row(name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.waitUntil(() -> true);
    }

    private static int row(String name) {
        android.widget.ListView list = Host.dialog() == null ? null : Host.dialog().findViewById(R.id.listitem);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.tvname);
            if (row != null && name.contentEquals(((android.widget.TextView) row).getText())) {
                return i;
            }
        }
        return -1;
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
