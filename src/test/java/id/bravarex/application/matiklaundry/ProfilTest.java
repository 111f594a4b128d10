/*
 * Exercises the Profil screen under Robolectric for an owner and for a staff member. Each test
 * seeds the user, signs in, opens Profil from the home screen or by an Intent, and waits until the
 * name has loaded. unlock types a password into the popup that ivedit opens; the editing fields
 * are enabled only when it matches. Saving then either stores the typed values in the stub's user
 * record, or stops with an error and leaves the record as it was. One test instead checks
 * AllFunction.getCreatedDate with a date that does not match the pattern given.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import stub.Db;

/** Profil: the signed-in user's data, shown and saved. */
public class ProfilTest extends AppCase {

    /** Unlocks editing with the password typed in popup_profile. */
    static void unlock(Profil profil, String password) {
        // No button is pressed in the popup: the text is set and 600 ms are let pass, after which
        // the tests find the fields enabled or the field's error set.
        profil.ivedit.performClick();
        EditText field = Host.dialog().findViewById(R.id.etpassword);
        field.setText(password);
        Host.pass(Duration.ofMillis(600));
    }

    @Test
    public void ownerSeesAndSavesTheirProfile() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        // An owner can save only with a payout bank, as profileChecks shows; these properties give
        // one so the save goes through.
        owner.addProperty("bankCode", "999");
        owner.addProperty("bankName", "Bank Contoh");
        owner.addProperty("bankAccountNumber", "1234567890");
        owner.addProperty("bankAccountName", "BUDI SANTOSO");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        // The name shows once the home screen has loaded, and only then is the profile button
        // tapped.
        Host.waitUntil(() -> beranda.tvnama.getText().length() > 0);
        beranda.LLprofil.performClick();
        Profil profil = Screens.next(beranda, Profil.class);
        Host.waitUntil(() -> profil.tvname.getText().toString().equals("Budi Santoso"));
        assertEquals("081234567890", profil.tvphone.getText().toString());
        assertEquals("budi@laundry.id", profil.tvemail.getText().toString());
        assertEquals("Bank Contoh", profil.etbank.getText().toString());
        assertEquals("1234567890", profil.etnorek.getText().toString());
        // Before unlocking, the fields can't be edited.
        assertFalse(profil.etnama.isEnabled());

        unlock(profil, "rahasia1");
        assertTrue(profil.etnama.isEnabled());
        profil.etnama.setText("Budi Hartono");
        // Typed with dashes, the number is saved and shown as digits only: "0813-1111-2222"
        // becomes "081311112222".
        profil.etnohp.setText("0813-1111-2222");
        profil.ivsave.performClick();
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitUntil(() -> profil.tvname.getText().toString().equals("Budi Hartono"));
        assertEquals("081311112222", profil.tvphone.getText().toString());
        assertFalse(profil.etnama.isEnabled());
        assertEquals("Budi Hartono", Db.str(owner, "fullname"));
        assertEquals("081311112222", Db.str(owner, "whatsapp"));
        // Saving leaves the bank data that was already there.
        assertEquals("999", Db.str(owner, "bankCode"));
    }

    /**
     * A date already written with slashes, given with a dash pattern, comes back unchanged.
     */
    @Test
    public void claimDateInAnotherFormatIsShownAsGiven() {
        // the claim and withdrawal lists show their dates through this rule
        assertEquals("17/12/2026 10:00:00", AllFunction.getCreatedDate("17/12/2026 10:00:00", "dd-MM-yyyy HH:mm:ss"));
    }

    @Test
    public void profileChecks() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Screens.home("budi@laundry.id", "rahasia1");
        Profil profil = Screens.open(Profil.class, new Intent(Host.app(), Profil.class));
        Host.waitUntil(() -> profil.tvname.getText().toString().equals("Budi Santoso"));
        // This owner has no bank, so the bank field is empty.
        assertEquals("", profil.etbank.getText().toString());

        unlock(profil, "salah123");
        // A wrong password sets the error on the popup's field and leaves the fields locked; the
        // same popup then takes the right one.
        assertEquals("Password anda salah", String.valueOf(((EditText) Host.dialog().findViewById(R.id.etpassword)).getError()));
        assertFalse(profil.etnama.isEnabled());
        ((EditText) Host.dialog().findViewById(R.id.etpassword)).setText("rahasia1");
        Host.pass(Duration.ofMillis(600));
        assertTrue(profil.etnama.isEnabled());

        profil.etnohp.setText("12345");
        profil.ivsave.performClick();
        // A number this short is refused on the field itself before anything is sent.
        assertEquals("Lengkapi no. handphone anda", String.valueOf(profil.etnohp.getError()));
        // an owner must have a payout bank
        profil.etnohp.setText("081311112222");
        profil.ivsave.performClick();
        Host.waitForText(null, "Silahkan pilih bank.");
        // The stored number is still the seeded one, so neither save reached the record.
        assertEquals("081234567890", Db.str(owner, "whatsapp"));
    }

    @Test
    public void staffProfileShowsValidityAndSavesWithoutBank() throws Exception {
        // A staff member of an outlet; the profile's name and data are the staff member's.
        JsonObject store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        JsonObject staff = Seed.staff(stub, store, "sari@laundry.id", "kasir123");
        Screens.home("sari@laundry.id", "kasir123");
        // the expired store locks the home screen's profile button: open it as the button would
        Profil profil = Screens.open(Profil.class, new Intent(Host.app(), Profil.class));
        Host.waitUntil(() -> profil.tvname.getText().toString().equals("Sari Kasir"));
        // The validity line shows the store's date, which is the stub's today.
        assertEquals(stub.today().toString(), profil.tvvalid.getText().toString());
        // Staff see neither the bank section nor the withdrawal button.
        assertEquals(View.GONE, profil.LLbank.getVisibility());
        assertEquals(View.GONE, profil.btnpenarikan.getVisibility());

        unlock(profil, "kasir123");
        profil.etnama.setText("Sari Dewi");
        profil.ivsave.performClick();
        Host.waitForText(null, "data telah disimpan");
        assertEquals("Sari Dewi", Db.str(staff, "fullname"));
        // Saving a staff profile writes no bank code.
        assertFalse(staff.has("bankCode"));
    }
}
