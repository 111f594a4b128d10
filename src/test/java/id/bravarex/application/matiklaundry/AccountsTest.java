/*
 * Robolectric tests that drive the Masuk activity against the in-process stub, whose db, clock,
 * outbox and accounts the tests read and change directly. Each test seeds users and stores through
 * Seed, opens screens through Screens, and uses Host to wait for dialog texts or view states and
 * to tap dialog buttons. Cases that depend on time move stub.clock forward past
 * Accounts.RESET_MILLIS or TOKEN_MILLIS instead of waiting. The checks then look at the visible
 * screen, the next started activity and the saved SessionLogin.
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
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.SESSION.SessionIntro;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import stub.Accounts;
import stub.Db;

/** Masuk: version check, intro, log in (owner, staff), staying logged in, forgot password, token failures. */
public class AccountsTest extends AppCase {

    /**
     * Gives the class name of the activity Masuk asked to start, or null when none was started or
     * the intent has no component. peek leaves the intent queued, so repeated calls return the
     * same answer.
     */
    static String started(Masuk masuk) {
        Intent next = shadowOf(masuk).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void newerVersionOffersUpdateThatCanWait() throws Exception {
        // A server version newer than the app's makes Masuk show the update dialog, which has a
        // NANTI button when the update is not forced.
        stub.home.currentVersion = "2.1.0";
        Masuk masuk = Screens.start();
        Host.waitForText(null, "UPDATE TERSEDIA");
        assertTrue(Host.visibleTexts(null).toString().contains("Versi 2.1.0 sudah tersedia"));
        assertTrue(Host.visibleTexts(null).contains("NANTI"));
        Host.tapDialog("NANTI");
        // NANTI goes on: on a first start the intro shows
        Host.waitUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btnmasuk) != null);
        // While the intro is up, the login form stays hidden.
        assertEquals(View.GONE, masuk.RLinput.getVisibility());
    }

    @Test
    public void forcedUpdateOnlyOpensTheStoreLink() throws Exception {
        stub.home.currentVersion = "3.0";
        // With forceUpdate set, the dialog has no NANTI button, so UPDATE is the only way forward.
        stub.home.forceUpdate = true;
        Masuk masuk = Screens.start();
        Host.waitForText(null, "UPDATE TERSEDIA");
        assertFalse(Host.visibleTexts(null).contains("NANTI"));
        Host.tapDialog("UPDATE");
        // getNextStartedActivity takes the intent off the queue, unlike the peek in started.
        Intent store = shadowOf(masuk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's own package id.
        assertTrue(store.getDataString().contains("id=" + BuildConfig.APPLICATION_ID));
        // Five seconds later the form is still hidden and the stub holds no token, so a forced
        // update blocks login entirely.
        Host.pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, masuk.RLinput.getVisibility());
        assertEquals(0, stub.db.all("tokens").size());
    }

    @Test
    public void introShowsOnFirstStartOnly() throws Exception {
        // On a first start the intro dialog with btnmasuk appears before the form.
        Masuk masuk = Screens.start();
        Host.waitUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btnmasuk) != null);
        assertTrue(Host.visibleTexts(null).containsAll(List.of("MUDAH", "DAFTAR", "MASUK")));
        ((Button) Host.dialog().findViewById(R.id.btnmasuk)).performClick();
        Host.waitUntil(() -> masuk.RLinput.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, masuk.RLsplash.getVisibility());

        // Tapping MASUK above counts as having seen the intro, so a second start goes straight to
        // the form.
        Masuk again = Screens.start();
        Host.waitUntil(() -> again.RLinput.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.RLsplash.getVisibility());
        // Another dialog may still be showing, so the check is only that no intro pager is
        // present.
        assertTrue(Host.dialog() == null || Host.dialog().findViewById(R.id.vpitem) == null);
    }

    @Test
    public void ownerLogsInAndHomeOpens() throws Exception {
        // Seed.owner returns the owner record, which Seed.store then attaches the new store to.
        Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Host.waitUntil(() -> beranda.tvnama.getText().toString().startsWith("Hi"));
        // The greeting shows only the first name of the seeded owner, and an owner with no chosen
        // outlet sees Pilih Outlet.
        assertEquals("Hi, Budi", beranda.tvnama.getText().toString());
        assertEquals("Pilih Outlet", beranda.tvstorename.getText().toString());
        assertEquals("OWNER", new SessionLogin(Host.app()).getLoginDetail().get("role"));
    }

    @Test
    public void staffLoginCarriesTheirStore() throws Exception {
        // The store record is kept so its id can be compared with the staff member's session
        // later.
        JsonObject store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Seed.staff(stub, store, "sari@laundry.id", "kasir123");
        Beranda beranda = Screens.home("sari@laundry.id", "kasir123");
        Host.waitUntil(() -> beranda.tvnama.getText().toString().startsWith("Hi"));
        assertEquals("Hi, Sari", beranda.tvnama.getText().toString());
        assertEquals("Laundry Bersih", beranda.tvstorename.getText().toString());
        var session = new SessionLogin(Host.app()).getLoginDetail();
        assertEquals("KASIR", session.get("role"));
        // For staff, the session carries the store's id and address taken from the stub database,
        // and msgValid holds the stub's today() as text.
        assertEquals(Db.str(store, "id"), session.get("storeId"));
        assertEquals("Jl. Merdeka 1", session.get("address"));
        assertEquals(stub.today().toString(), session.get("msgValid"));
    }

    @Test
    public void loginRefusals() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Masuk masuk = Screens.loginForm();
        masuk.etemail.setText("budi@laundry.id");
        masuk.btnmasuk.performClick();
        // An empty password is stopped on the client with a field error, before any request is
        // sent.
        assertEquals("Tidak boleh kosong", String.valueOf(masuk.etpassword.getError()));

        // logIn gives null when no next activity starts, as happens here with a wrong password.
        assertNull(Screens.logIn(masuk, "budi@laundry.id", "salah123"));
        Host.waitForText(null, "Email atau password salah");
        assertEquals(View.VISIBLE, masuk.RLinput.getVisibility());
        Host.tapDialog("OK");
        assertNull(Host.dialog());
        // A refused login leaves no token in the session.
        assertNull(new SessionLogin(Host.app()).getLoginDetail().get("token"));
    }

    @Test
    public void nextStartLogsInFromTheStoredSession() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Screens.home("budi@laundry.id", "rahasia1");
        // Kept so the test can show that the next start gets a new token instead of reusing this
        // one.
        String firstToken = new SessionLogin(Host.app()).getLoginDetail().get("token");

        Masuk masuk = Screens.start();
        // No form is shown: Masuk logs in with the stored session and opens Beranda by itself.
        Host.waitUntil(() -> started(masuk) != null);
        assertEquals(Beranda.class.getName(), started(masuk));
        assertEquals(View.GONE, masuk.RLinput.getVisibility());
        String id = new SessionLogin(Host.app()).getLoginDetail().get("id");
        // A stored id of at most 10 characters passes; the next test relies on this limit.
        assertTrue(id.length() <= 10);
        assertFalse(firstToken.equals(new SessionLogin(Host.app()).getLoginDetail().get("token")));
    }

    @Test
    public void storedSessionThatCannotLogInAgain() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        // The intro is marked as seen, so the start goes straight to the stored-session check.
        new SessionIntro(Host.app()).createIntroSession("sudah");
        SessionLogin session = new SessionLogin(Host.app());
        // an id longer than 10 characters is refused before any call
        session.createLoginSession("12345678901", "budi@laundry.id", "Budi", "OWNER", "t", "rahasia1", "x", "x", "x", "x", "x", "x", "x", "x", "x");
        Masuk masuk = Screens.start();
        Host.waitForText(null, "Silakan Login Ulang");
        Host.tapDialog("OK");
        assertEquals(View.VISIBLE, masuk.RLinput.getVisibility());
        // The stored session is cleared, and the stub holds no token because no request went out.
        assertNull(session.getLoginDetail().get("email"));
        assertEquals(0, stub.db.all("tokens").size());

        // a stored password changed elsewhere: the form with the server's message
        session.createLoginSession(Db.str(owner, "id"), "budi@laundry.id", "Budi", "OWNER", "t", "lama123", "x", "x", "x", "x", "x", "x", "x", "x", "x");
        // This time the id passes but the stored password is stale, so the server refuses it; the
        // form stays up and no activity starts.
        Masuk again = Screens.start();
        Host.waitForText(null, "Email atau password salah");
        assertNull(started(again));
        assertEquals(View.VISIBLE, again.RLinput.getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Masuk masuk = Screens.loginForm();
        masuk.tvlupa.performClick();
        ((EditText) Host.dialog().findViewById(R.id.etemail)).setText("budi@laundry.id");
        ((Button) Host.dialog().findViewById(R.id.btnkirim)).performClick();
        // The stub mails the reset code to its outbox, and after OK the same flow asks for the new
        // password.
        Host.waitForText(null, "Silahkan cek email anda.");
        Host.tapDialog("OK");

        // The popup now carries the title Password Baru and the code and password fields.
        assertEquals("Password Baru", ((TextView) Host.dialog().findViewById(R.id.tvjudul)).getText().toString());
        ((EditText) Host.dialog().findViewById(R.id.ettoken)).setText(mailedCode());
        ((EditText) Host.dialog().findViewById(R.id.etpassword)).setText("baru4567");
        ((EditText) Host.dialog().findViewById(R.id.etulangi)).setText("baru4567");
        ((Button) Host.dialog().findViewById(R.id.btnkirim)).performClick();
        Host.waitForText(null, "Password anda sudah diperbarui.");
        Host.tapDialog("OK");

        // After the reset, the old password no longer works.
        assertNull(Screens.logIn(masuk, "budi@laundry.id", "rahasia1"));
        Host.waitForText(null, "Email atau password salah");
        Host.tapDialog("OK");
        Intent next = Screens.logIn(masuk, "budi@laundry.id", "baru4567");
        assertEquals(Beranda.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRefusals() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Masuk masuk = Screens.loginForm();
        masuk.tvlupa.performClick();
        // The popup is kept so the failed email can be retried in the same dialog.
        Dialog popup = Host.dialog();
        ((EditText) popup.findViewById(R.id.etemail)).setText("siapa@laundry.id");
        ((Button) popup.findViewById(R.id.btnkirim)).performClick();
        Host.waitForText(null, "Email tidak terdaftar");
        Host.tapDialog("OK");
        // An unknown email sends no message.
        assertTrue(stub.outbox.isEmpty());

        ((EditText) popup.findViewById(R.id.etemail)).setText("budi@laundry.id");
        ((Button) popup.findViewById(R.id.btnkirim)).performClick();
        Host.waitForText(null, "Silahkan cek email anda.");
        Host.tapDialog("OK");
        popup = Host.dialog();
        EditText token = popup.findViewById(R.id.ettoken);
        EditText repeat = popup.findViewById(R.id.etulangi);
        Button save = popup.findViewById(R.id.btnkirim);
        String code = mailedCode();
        // Chooses a code that is certainly wrong: 000000, or 111111 if the mailed code happens to
        // be 000000.
        token.setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) popup.findViewById(R.id.etpassword)).setText("baru4567");
        // A mismatched repeat is caught on the client before the code is sent.
        repeat.setText("baru4568");
        save.performClick();
        assertEquals("Password tidak sama", String.valueOf(repeat.getError()));
        repeat.setText("baru4567");
        save.performClick();
        // The server refuses a wrong code with the same message it gives for an expired one.
        Host.waitForText(null, "Kode reset salah atau kedaluwarsa");
        Host.tapDialog("OK");

        // the right code, an hour too late
        stub.clock = Clock.offset(stub.clock, Duration.ofMillis(Accounts.RESET_MILLIS + 1000));
        // The right code is now past RESET_MILLIS and is refused, and the old password still
        // holds.
        token.setText(code);
        save.performClick();
        Host.waitForText(null, "Kode reset salah atau kedaluwarsa");
        assertTrue(stub.accounts.checkPassword(stub.accounts.userByEmail("budi@laundry.id"), "rahasia1"));
    }

    /** The reset code in the stub's last message. */
    String mailedCode() {
        // Takes the first run of six digits in the body of the last outbox message; assertTrue
        // fails the test if none is found.
        Matcher code = Pattern.compile("\\d{6}").matcher(Db.str(stub.outbox.get(stub.outbox.size() - 1), "body"));
        assertTrue(code.find());
        return code.group();
    }

    @Test
    public void expiredTokenLeadsBackToMasuk() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Host.waitUntil(() -> beranda.tvnama.getText().toString().startsWith("Hi"));
        Host.pass(Duration.ofSeconds(2));
        // Moving the stub clock past TOKEN_MILLIS makes the current token expired without any real
        // waiting.
        stub.clock = Clock.offset(stub.clock, Duration.ofMillis(Accounts.TOKEN_MILLIS + 1000));
        beranda.LLprofil.performClick();
        Profil profil = Screens.next(beranda, Profil.class);
        // Profil's request fails, and the server's jwt expired text appears in a dialog that back
        // cannot dismiss.
        Host.waitForText(null, "jwt expired");
        assertFalse(shadowOf(Host.dialog()).isCancelable());
        Host.tapDialog("OK");
        // OK leads from Profil back to Masuk.
        Masuk masuk = Screens.next(profil, Masuk.class);
        // the stored session logs in anew and its fresh token works
        Host.answerPermissions(masuk, true);
        Host.pass(Duration.ofSeconds(4));
        Host.waitUntil(() -> started(masuk) != null);
        assertEquals(Beranda.class.getName(), started(masuk));
        Profil again = Screens.open(Profil.class, new Intent(Host.app(), Profil.class));
        // Profil loading the full name shows that the fresh token is accepted.
        Host.waitUntil(() -> again.tvname.getText().toString().equals("Budi Santoso"));
    }

    /**
     * Both inputs are 08:30 UTC on the same day, so each reads 15:30:00 once shifted seven hours.
     */
    @Test
    public void createdDatesReadTheStubsTimestamps() {
        // the device is in the stores' zone, Asia/Jakarta
        assertEquals("17-12-2026 15:30:00", AllFunction.getCreatedDate("2026-12-17T08:30:00.000Z", "dd-MM-yyyy HH:mm:ss"));
        // without milliseconds the first parse fails and the fallback adds the 7 hours itself
        assertEquals("17-12-2026 15:30:00", AllFunction.getCreatedDate("2026-12-17T08:30:00Z", "dd-MM-yyyy HH:mm:ss"));
    }
}
