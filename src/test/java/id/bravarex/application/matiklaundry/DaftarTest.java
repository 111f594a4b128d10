/*
 * Tests drive the registration screen through its fields and submit button, then check what the
 * stub backend stored and how the app reacts. The shared fill helper sets every field and clicks
 * submit, so each call is one complete submission. The first test walks from the login screen's
 * intro dialog through registration, back to the login form and on to the home screen's welcome
 * popup. The second feeds one bad value at a time and reads the field error it raises.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import stub.Db;

/** Daftar: registering an owner account from the intro, and the form's checks. */
public class DaftarTest extends AppCase {

    /**
     * Sets all six fields and presses submit, so each call overwrites every value left by an
     * earlier call; an empty string leaves that field blank rather than keeping older text.
     */
    static void fill(Daftar daftar, String name, String phone, String email, String password, String repeat, String referral) {
        daftar.etnama.setText(name);
        daftar.etnohp.setText(phone);
        daftar.etemail.setText(email);
        daftar.etpassword.setText(password);
        daftar.etulangi.setText(repeat);
        daftar.etrefferal_code.setText(referral);
        daftar.btndaftar.performClick();
    }

    @Test
    public void newOwnerRegistersFromTheIntroAndIsWelcomed() throws Exception {
        Masuk masuk = Screens.start();
        Host.waitUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btndaftar) != null);
        ((Button) Host.dialog().findViewById(R.id.btndaftar)).performClick();
        // Peeked, not taken, so Screens.next can still consume the same started intent; the
        // request is kept so the registration result can be handed back to the login screen later.
        Intent request = shadowOf(masuk).peekNextStartedActivity();
        Daftar daftar = Screens.next(masuk, Daftar.class);
        fill(daftar, "Rina Wati", "+62 812-3456-7890", "rina@laundry.id", "rahasia1", "rahasia1", "M123");
        Host.waitForText(null, "Anda berhasil daftar. Silakan cek email atau WhatsApp anda untuk aktivasi.");
        Host.tapDialog("OK");
        assertTrue(daftar.isFinishing());

        JsonObject user = stub.accounts.userByEmail("rina@laundry.id");
        assertEquals("OWNER", Db.str(user, "role"));
        // The phone typed with plus sign, spaces and dashes is stored as digits only: +62
        // 812-3456-7890 becomes 6281234567890.
        assertEquals("6281234567890", Db.str(user, "whatsapp"));
        assertEquals("M123", Db.str(user, "refferal_code"));

        // back on Masuk: the intro is closed and the login form shows
        shadowOf(masuk).receiveResult(request, shadowOf(daftar).getResultCode(), shadowOf(daftar).getResultIntent());
        Host.waitUntil(() -> masuk.RLinput.getVisibility() == View.VISIBLE);
        Screens.open(Beranda.class, Screens.logIn(masuk, "rina@laundry.id", "rahasia1"));
        Host.waitUntil(() -> welcome() != null);
        welcome().findViewById(R.id.ivclose).performClick();
        // The popup must no longer be showing once its close icon is tapped.
        assertFalse(welcome() != null);
        // Closing the popup also clears the new-registration flag in the session, so the popup is
        // not offered again.
        assertFalse(new SessionAll(Host.app()).getBoolean(SessionAll.KEY_NEW_REGISTER));
    }

    /** The home screen's welcome popup, while it shows. */
    static Dialog welcome() {
        // Dialogs stay in Robolectric's shown list after they are dismissed, so isShowing keeps
        // only the live one; the close icon tells the welcome popup apart from other dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ivclose) != null) {
                return dialog;
            }
        }
        return null;
    }

    static String error(EditText field) {
        // String.valueOf turns a missing error into the text null, so an assertion on a field
        // without an error fails as a readable mismatch instead of a NullPointerException.
        return String.valueOf(field.getError());
    }

    @Test
    public void formChecksStopBadInput() {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Daftar daftar = Screens.open(Daftar.class, new Intent(Host.app(), Daftar.class));
        fill(daftar, "", "081234567890", "rina@laundry.id", "rahasia1", "rahasia1", "");
        assertEquals("Tidak boleh kosong", error(daftar.etnama));
        // Each submission corrects the previous bad value and breaks the next one, so the error
        // that is read belongs to the single wrong field.
        fill(daftar, "Rina", "0812 345", "rina@laundry.id", "rahasia1", "rahasia1", "");
        assertEquals("Lengkapi no. handphone anda", error(daftar.etnohp));
        fill(daftar, "Rina", "081234567890", "rina@laundry", "rahasia1", "rahasia1", "");
        assertEquals("Lengkapi email anda", error(daftar.etemail));
        fill(daftar, "Rina", "081234567890", "rina@laundry.id", "rahasia1", "rahasia2", "");
        assertEquals("Password tidak sama", error(daftar.etulangi));
        fill(daftar, "Rina", "081234567890", "rina@laundry.id", "abc12", "abc12", "");
        // Five characters counts as too short, and the message is set on the repeat field, not on
        // the password field.
        assertEquals("Password terlalu pendek", error(daftar.etulangi));
        fill(daftar, "Rina", "081234567890", "rina@laundry.id", "rahasia1", "rahasia1", "M12");
        assertEquals("Kode Refferal tidak sesuai", error(daftar.etrefferal_code));
        // After the six rejected submissions only the seeded account exists, so none of these
        // checks created a user.
        assertEquals(1, stub.db.all("users").size());

        // an e-mail already taken: the stub's message, no second account
        fill(daftar, "Rina", "081234567890", "budi@laundry.id", "rahasia1", "rahasia1", "");
        Host.waitForText(null, "Email sudah terdaftar");
        assertEquals(1, stub.db.all("users").size());
        assertFalse(daftar.isFinishing());
    }
}
