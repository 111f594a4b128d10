/*
 * Checks the Pengaturan screen for a seeded owner. Logging out clears the stored e-mail and lands
 * on the login form without starting another screen. A changed password is saved both locally and
 * on the stub, so the next start logs straight in, and the change-password popup rejects bad
 * input. Each test seeds and logs in through home(), reaches Pengaturan through settings(), fills
 * the popup with change() and reads field errors with error().
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import id.bravarex.application.matiklaundry.SESSION.SessionLogin;

/** Pengaturan: log out, change password. */
public class SettingsAccountTest extends AppCase {

    /** Taps the settings button until its Bluetooth permissions are granted and it opens Pengaturan. */
    static Pengaturan settings(Beranda beranda) {
        // A tap may only ask for Bluetooth permissions instead of starting Pengaturan, so after
        // granting them it taps again, up to three times; if no tap started the screen,
        // Screens.next fails the test.
        for (int i = 0; i < 3; i++) {
            beranda.ibpengaturan.performClick();
            Intent next = shadowOf(beranda).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                break;
            }
            Host.answerPermissions(beranda, true);
        }
        return Screens.next(beranda, Pengaturan.class);
    }

    Beranda home() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        // Waits until tvnama shows text, so the home screen's data is in place before the test
        // taps on.
        Host.waitUntil(() -> beranda.tvnama.getText().length() > 0);
        return beranda;
    }

    static void change(Dialog popup, String old, String password, String repeat) {
        ((EditText) popup.findViewById(R.id.etpasslama)).setText(old);
        ((EditText) popup.findViewById(R.id.etpassword)).setText(password);
        ((EditText) popup.findViewById(R.id.etulangi)).setText(repeat);
        ((Button) popup.findViewById(R.id.btnsimpan)).performClick();
    }

    static String error(Dialog popup, int field) {
        // String.valueOf gives "null" when the field has no error, so an assertion fails on that
        // text rather than throwing a NullPointerException.
        return String.valueOf(((EditText) popup.findViewById(field)).getError());
    }

    @Test
    public void logOutLeadsToTheLoginForm() throws Exception {
        Pengaturan pengaturan = settings(home());
        pengaturan.RLkeluar.performClick();
        Host.waitForText(null, "Anda yakin ingin keluar?");
        Host.tapDialog("IYA");
        assertNull(new SessionLogin(Host.app()).getLoginDetail().get("email"));

        Masuk masuk = Screens.next(pengaturan, Masuk.class);
        Host.pass(Duration.ofSeconds(4));
        Host.waitUntil(() -> masuk.RLinput.getVisibility() == View.VISIBLE);
        // No screen started by itself, so the cleared session did not log the user back in.
        assertNull(shadowOf(masuk).peekNextStartedActivity());
        assertEquals(1, stub.db.all("tokens").size());
    }

    @Test
    public void changedPasswordIsUsedFromTheNextStart() throws Exception {
        Pengaturan pengaturan = settings(home());
        pengaturan.RLchangepass.performClick();
        change(Host.dialog(), "rahasia1", "baru4567", "baru4567");
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        // The session now holds the new password, and the stub no longer accepts the old one.
        assertEquals("baru4567", new SessionLogin(Host.app()).getLoginDetail().get("password"));
        assertFalse(stub.accounts.checkPassword(stub.accounts.userByEmail("budi@laundry.id"), "rahasia1"));

        // A fresh start with the saved session goes straight to Beranda, which shows that the
        // stored new password logs in.
        Masuk masuk = Screens.start();
        Host.waitUntil(() -> shadowOf(masuk).peekNextStartedActivity() != null);
        assertEquals(Beranda.class.getName(), shadowOf(masuk).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        Pengaturan pengaturan = settings(home());
        pengaturan.RLchangepass.performClick();
        Dialog popup = Host.dialog();
        change(popup, "salah123", "baru4567", "baru4567");
        // Each attempt trips one check: first the wrong old password, then a repeat that differs,
        // then the five-character baru4, then a new password equal to the old one.
        assertEquals("Password lama anda salah", error(popup, R.id.etpasslama));
        change(popup, "rahasia1", "baru4567", "baru4568");
        assertEquals("Password tidak sama", error(popup, R.id.etulangi));
        change(popup, "rahasia1", "baru4", "baru4");
        assertEquals("Password terlalu pendek", error(popup, R.id.etulangi));
        change(popup, "rahasia1", "rahasia1", "rahasia1");
        assertEquals("Masukan password baru anda", error(popup, R.id.etpassword));
        // After four rejected attempts the popup is still open and the stub still accepts the
        // first password.
        assertTrue(popup.isShowing());
        assertTrue(stub.accounts.checkPassword(stub.accounts.userByEmail("budi@laundry.id"), "rahasia1"));
    }
}
