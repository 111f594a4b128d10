/*
 * Drives the outlet screens through Robolectric against the stub server and checks both what the
 * views show and what the stub stores. The screens covered are the outlet list with its add and
 * edit form and logo cropper, the employee screen, and the outlet picker on the home screen. The
 * helpers build on one another: outlets logs in and opens the outlet list, employees goes one step
 * further through a row's button, and employeeForm fills and saves that screen's dialog. Every
 * test seeds the stub before any helper runs, because the helpers log in with the seeded email and
 * password. One test clears the shared login, outlet and data sessions before it logs in a second
 * time.
 */
package id.bravarex.application.matiklaundry.OUTLET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import id.bravarex.application.matiklaundry.AppCase;
import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.Host;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionData;
import id.bravarex.application.matiklaundry.SESSION.SessionLogin;
import id.bravarex.application.matiklaundry.SESSION.SessionOutlet;
import id.bravarex.application.matiklaundry.Screens;
import id.bravarex.application.matiklaundry.Seed;
import stub.Db;

/** OUTLETHome (outlets, logo), OUTLETKaryawan (employees) and the outlet picker on the home screen. */
public class OutletsTest extends AppCase {

    /** The owner's outlet screen, reached from the home menu while no outlet is chosen (no lock yet). */
    static OUTLETHome outlets(String email) throws Exception {
        // Logs in with the fixed password, so the caller must already have seeded this email with
        // the same password.
        Beranda beranda = Screens.home(email, "rahasia1");
        beranda.findViewById(R.id.iboutlet).performClick();
        OUTLETHome outlets = Screens.next(beranda, OUTLETHome.class);
        // The loading layout goes away once the outlet request has finished, so callers can read
        // listitem or LLempty without waiting again.
        Host.waitUntil(() -> outlets.LLloading.getVisibility() == View.GONE);
        return outlets;
    }

    /**
     * Looks the field up in the dialog's own view tree, because the form's fields are not part of
     * the activity's layout.
     */
    static void type(Dialog form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A picture in the app's cache, as the gallery or camera leaves one. */
    static Uri picture(String name) throws Exception {
        // Writes a blank 400 x 400 picture. The crop result below covers exactly that 400 x 400
        // area, and the test later expects the stored logo to be 255 px.
        File file = new File(Host.app().getCacheDir(), name);
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Taps until the cropper opens (granting each permission it asks for), then hands back its crop of the picture. */
    static void crop(Activity activity, View tap, Uri picture) {
        Intent crop = null;
        // Tries at most three times. Each tap that does not start the cropper is treated as a
        // permission prompt and answered with a grant, so a flow that asks for two permissions
        // still opens on its third tap. If it needs more, crop stays null and the assertion below
        // fails.
        for (int i = 0; i < 3 && crop == null; i++) {
            tap.performClick();
            var next = shadowOf(activity).getNextStartedActivityForResult();
            // The component is checked for null first, because an intent without an explicit
            // component would make getClassName throw.
            if (next != null && next.intent.getComponent() != null && CropImageActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                crop = next.intent;
            } else {
                Host.answerPermissions(activity, true);
            }
        }
        assertNotNull("cropper did not open", crop);
        CropImageOptions options = crop.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        // Checks that the app asked the cropper for a fixed 1:1 square. This reads the request the
        // app sent, not any image produced.
        assertTrue(options.fixAspectRatio && options.aspectRatioX == 1 && options.aspectRatioY == 1);
        // The result reports the whole picture as the crop area and uses the same uri for the
        // original and the cropped picture, so the app gets the untouched 400 px test image.
        Rect whole = new Rect(0, 0, 400, 400);
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(picture, picture, null, new float[8], whole, 0, whole, 1));
        // Delivers RESULT_OK for the recorded cropper intent, so the activity's result handling
        // runs as if the cropper had finished.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result);
    }

    /** The picture the stub serves at a logo URL. */
    static BufferedImage served(String url) throws Exception {
        // Fetches the logo over HTTP from the URL the stub stored and decodes it, so the test can
        // measure the picture that was really uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }

    /**
     * Adds an outlet with a cropped photo, then edits its name and rounding, then replaces its
     * logo from the list row, checking the stub record and the row each time.
     */
    @Test
    public void ownerAddsOutletWithPhotoEditsItAndChangesItsLogo() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        OUTLETHome outlets = outlets("budi@laundry.id");
        // No outlet is seeded, so the list starts on its empty state.
        assertEquals(View.VISIBLE, outlets.LLempty.getVisibility());

        outlets.ivadd.performClick();
        Dialog form = Host.dialog();
        assertTrue(Host.visibleTexts(null).contains("Tambah Outlet"));
        type(form, R.id.etnama, "Laundry Bersih");
        type(form, R.id.ettlp, "0812-3456 7890");
        type(form, R.id.etalamat, "Jl. Mawar 3");
        crop(outlets, form.findViewById(R.id.ivaddfoto), picture("kamera.png"));
        // Once the crop result is handled, the form's photo view holds a bitmap instead of its
        // placeholder.
        assertTrue(((ImageView) form.findViewById(R.id.ivaddfoto)).getDrawable() instanceof BitmapDrawable);
        form.findViewById(R.id.btnsimpan).performClick();
        // The save message must be confirmed with OK before the list reloads to its single row.
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitUntil(() -> outlets.listitem.getChildCount() == 1);

        JsonObject store = stub.db.all("stores").get(0);
        // The phone was typed with a dash and spaces but is stored as digits only: "0812-3456
        // 7890" becomes "081234567890".
        assertEquals("081234567890", Db.str(store, "phone"));
        // The 400 px picture comes back 255 px wide, so the upload path resizes before sending.
        assertEquals(255, served(Db.str(store, "logo")).getWidth());
        View row = outlets.listitem.getChildAt(0);
        // The row joins the address and the cleaned phone, each followed by a full stop, with the
        // phone prefixed "Tlp:".
        assertEquals("Jl. Mawar 3.\nTlp:081234567890.", text(row, R.id.tvalamat));
        // A new outlet has rounding turned off unless the form sets it.
        assertEquals("Pembulatan: Tidak Aktif", text(row, R.id.tvbulat));

        row.findViewById(R.id.tvedit).performClick();
        form = Host.dialog();
        assertTrue(Host.visibleTexts(null).contains("Ubah Outlet"));
        type(form, R.id.etnama, "Laundry Wangi");
        // Choosing the rbatas option is what turns the row's rounding label to "Keatas".
        form.findViewById(R.id.rbatas).performClick();
        form.findViewById(R.id.btnsimpan).performClick();
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitUntil(() -> text(outlets.listitem.getChildAt(0), R.id.tvnama).equals("Laundry Wangi"));
        assertEquals("Pembulatan: Keatas", text(outlets.listitem.getChildAt(0), R.id.tvbulat));

        // Keeps the current logo URL so the wait below can tell when the row's save has stored a
        // new one.
        String before = Db.str(store, "logo");
        // Tapping the row's picture runs the same crop flow as the form, but saves straight away
        // with no form to submit.
        crop(outlets, outlets.listitem.getChildAt(0).findViewById(R.id.ivgambar), picture("galeri.png"));
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitUntil(() -> !Db.str(store, "logo").equals(before));
        BufferedImage logo = served(Db.str(store, "logo"));
        // The replacement logo is resized like the first one, checked here by its height.
        assertEquals(255, logo.getHeight());
        // The list's item model must carry the new URL before the row's image view is checked.
        Host.waitUntil(() -> Db.str(store, "logo").equals(outlets.listItems.get(0).getLogo()));
        // Glide puts the served logo in place of the placeholder
        Host.waitUntil(() -> ((ImageView) outlets.listitem.getChildAt(0).findViewById(R.id.ivgambar)).getDrawable() instanceof BitmapDrawable
                && !shadowOf(((BitmapDrawable) ((ImageView) outlets.listitem.getChildAt(0).findViewById(R.id.ivgambar)).getDrawable()).getBitmap())
                .getDescription().contains("ic_no_logo"));
    }

    /**
     * Saving checks the fields in order and stops at the first empty one, so each field is filled
     * in turn to reach the next error.
     */
    @Test
    public void outletFormNeedsNamePhoneAndAddress() throws Exception {
        Seed.owner(stub, "budi@laundry.id", "rahasia1");
        OUTLETHome outlets = outlets("budi@laundry.id");
        outlets.ivadd.performClick();
        Dialog form = Host.dialog();
        View save = form.findViewById(R.id.btnsimpan);
        save.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.etnama)).getError()));
        type(form, R.id.etnama, "Laundry Bersih");
        // A phone of only a dash and spaces counts as empty, matching the digit-only phone the
        // store keeps.
        type(form, R.id.ettlp, "- -");
        save.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.ettlp)).getError()));
        type(form, R.id.ettlp, "081234567890");
        save.performClick();
        assertEquals("Tidak boleh kosong", String.valueOf(((EditText) form.findViewById(R.id.etalamat)).getError()));
        // Lets the waiting loop run once before the stub is checked, so that no outlet reaching
        // the stub is a real result.
        Host.waitUntil(() -> true);
        assertEquals(0, stub.db.all("stores").size());
    }

    /**
     * A cashier of the second outlet sees that outlet alone, with no add button and no employee
     * link, but can still edit it.
     */
    @Test
    public void staffSeeOnlyTheirOutletWithoutAddOrEmployees() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Seed.store(stub, owner, "Laundry Bersih");
        Seed.staff(stub, Seed.store(stub, owner, "Laundry Wangi"), "sari@laundry.id", "kasir123");
        Beranda beranda = Screens.home("sari@laundry.id", "kasir123");
        // The seeded subscription is expired, so the home screen shows its notice, and OK must
        // close it before anything else can be tapped.
        Host.waitForText(null, "MOHON PERHATIAN");
        Host.tapDialog("OK");
        // the expired subscription locks the outlet button: the screen is opened as it would open
        OUTLETHome outlets = Screens.open(OUTLETHome.class, new Intent(beranda, OUTLETHome.class));
        Host.waitUntil(() -> outlets.listitem.getChildCount() == 1);
        // The add button is hidden for staff, not just disabled.
        assertEquals(View.GONE, outlets.ivadd.getVisibility());
        View row = outlets.listitem.getChildAt(0);
        assertEquals("Laundry Wangi", text(row, R.id.tvnama));
        // tvtambah opens the employee screen for owners, so hiding it keeps staff away from
        // employees.
        assertEquals(View.GONE, row.findViewById(R.id.tvtambah).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvedit).getVisibility());
    }

    /**
     * Picking an outlet stores it in the outlet session, and the home screen then loads that
     * outlet's catalog and subscription state into the sessions.
     */
    @Test
    public void ownerPicksTheOutletAndHomeReloadsForIt() throws Exception {
        JsonObject owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        Seed.store(stub, owner, "Laundry Bersih");
        JsonObject wangi = Seed.store(stub, owner, "Laundry Wangi");
        Seed.service(stub, wangi, "Kiloan", "Cuci Kering");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(beranda, "Laundry Wangi");

        var outlet = new SessionOutlet(Host.app()).getOutletDetail();
        assertEquals(Db.str(wangi, "id"), outlet.get("id"));
        // This address is not set by the test, so it is the one the seeding helper gives each
        // store.
        assertEquals("Jl. Merdeka 1", outlet.get("address"));
        // the home screen loads the picked outlet's catalog and subscription state
        Host.waitUntil(() -> Db.str(wangi, "id").equals(new SessionData(Host.app()).getDataDetail().get("store_id")));
        assertTrue(new SessionData(Host.app()).getDataDetail().get("data").contains("Cuci Kering"));
        // its subscription has run out: the home screen locks and says so
        Host.waitForText(null, "MOHON PERHATIAN");
        assertTrue(Host.visibleTexts(null).toString().contains("Masa berlangganan outlet Laundry Wangi telah berakhir"));
        outlet = new SessionOutlet(Host.app()).getOutletDetail();
        // Session values are strings, so the flag is compared as "true", and the due date equals
        // the stub's current day.
        assertEquals("true", outlet.get("expired"));
        assertEquals(stub.today().toString(), outlet.get("dueDate"));
        assertTrue(outlet.get("reminderMsg").contains("telah berakhir"));
    }

    /** The owner's employee screen of their one outlet, through the outlet row's button. */
    static OUTLETKaryawan employees() throws Exception {
        // Needs an owner with exactly one outlet already seeded, since the first row's button is
        // tapped.
        OUTLETHome outlets = outlets("budi@laundry.id");
        Host.waitUntil(() -> outlets.listitem.getChildCount() == 1);
        outlets.listitem.getChildAt(0).findViewById(R.id.tvtambah).performClick();
        OUTLETKaryawan staff = Screens.next(outlets, OUTLETKaryawan.class);
        Host.waitUntil(() -> staff.LLloading.getVisibility() == View.GONE);
        return staff;
    }

    /**
     * Each call taps the add icon, so every attempt opens a fresh form. The form is returned after
     * save is tapped so that callers can read its field errors.
     */
    static Dialog employeeForm(OUTLETKaryawan staff, String phone, String email, String password, String again) {
        staff.ivadd.performClick();
        Dialog form = Host.dialog();
        type(form, R.id.etfullname, "Dewi Lestari");
        type(form, R.id.ettlp, phone);
        type(form, R.id.etemail, email);
        type(form, R.id.etpassword, password);
        type(form, R.id.etulangi, again);
        form.findViewById(R.id.btnsimpan).performClick();
        return form;
    }

    /**
     * Shows the seeded employee, adds a second one, deletes the first, then logs in as the new
     * employee to check she is bound to the outlet.
     */
    @Test
    public void ownerAddsAndRemovesEmployeesAndTheNewOneLogsInAsStaff() throws Exception {
        JsonObject store = Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Seed.staff(stub, store, "sari@laundry.id", "kasir123");
        OUTLETKaryawan staff = employees();
        Host.waitUntil(() -> staff.listitem.getChildCount() == 1);
        View row = staff.listitem.getChildAt(0);
        // The row shows name, email and an active status.
        assertEquals("Sari Kasir sari@laundry.id AKTIF", text(row, R.id.tvnama) + " " + text(row, R.id.tvemail) + " " + text(row, R.id.tvstatus));

        // A phone with spaces is accepted by the employee form.
        employeeForm(staff, "0813 2222 3333", "dewi@laundry.id", "dewi1234", "dewi1234");
        Host.waitForText(null, "data telah disimpan");
        Host.tapDialog("OK");
        Host.waitUntil(() -> staff.listitem.getChildCount() == 2);

        // Row 0 is the seeded employee, and deleting her asks for confirmation before the request
        // is made.
        staff.listitem.getChildAt(0).findViewById(R.id.tvdelete).performClick();
        Host.waitForText(null, "Anda ingin hapus Sari Kasir?");
        Host.tapDialog("IYA");
        Host.waitForText(null, "data telah dihapus");
        Host.tapDialog("OK");
        Host.waitUntil(() -> staff.listitem.getChildCount() == 1 && text(staff.listitem.getChildAt(0), R.id.tvnama).equals("Dewi Lestari"));

        // on her own phone the new employee logs in and works on the outlet
        new SessionLogin(Host.app()).bersihkan();
        // Login, outlet and data sessions are all cleared, so the next login does not carry over
        // the owner's picked outlet.
        new SessionOutlet(Host.app()).bersihkan();
        new SessionData(Host.app()).bersihkan();
        Beranda home = Screens.home("dewi@laundry.id", "dewi1234");
        assertEquals("Laundry Bersih", ((TextView) home.findViewById(R.id.tvstorename)).getText().toString());
        var login = new SessionLogin(Host.app()).getLoginDetail();
        // The new account is tied to the outlet it was created from, and it shares that outlet's
        // expired subscription.
        assertEquals(Db.str(store, "id"), login.get("storeId"));
        assertEquals("true", login.get("expired"));
        assertNotEquals("OWNER", login.get("role"));
    }

    /**
     * Each bad value is rejected on the form before anything is sent. An email already in use,
     * even typed in different case, is refused by the server.
     */
    @Test
    public void employeeFormChecksAndAKnownEmail() throws Exception {
        Seed.staff(stub, Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih"), "sari@laundry.id", "kasir123");
        OUTLETKaryawan staff = employees();
        // A four-digit phone is too short.
        Dialog form = employeeForm(staff, "0812", "dewi@laundry.id", "dewi1234", "dewi1234");
        assertEquals("Lengkapi no. handphone anda", String.valueOf(((EditText) form.findViewById(R.id.ettlp)).getError()));
        // An email without @ is rejected.
        form = employeeForm(staff, "081322223333", "dewi.laundry.id", "dewi1234", "dewi1234");
        assertEquals("Lengkapi email anda", String.valueOf(((EditText) form.findViewById(R.id.etemail)).getError()));
        form = employeeForm(staff, "081322223333", "dewi@laundry.id", "dewi1234", "dewi4321");
        assertEquals("Password tidak sama", String.valueOf(((EditText) form.findViewById(R.id.etulangi)).getError()));
        // Matching but five-character passwords fail the length rule, and that error is shown on
        // the repeat field.
        form = employeeForm(staff, "081322223333", "dewi@laundry.id", "dewi1", "dewi1");
        assertEquals("Password terlalu pendek", String.valueOf(((EditText) form.findViewById(R.id.etulangi)).getError()));
        // Only the owner and the seeded employee exist, so none of the rejected forms reached the
        // stub.
        assertEquals(2, stub.db.all("users").size());

        // The email differs from the seeded one only in case, and the stub still reports it as
        // already registered.
        Dialog last = employeeForm(staff, "081322223333", "SARI@laundry.id", "dewi1234", "dewi1234");
        Host.waitForText(null, "Email sudah terdaftar");
        // After the refusal the form's loading overlay is hidden again, so the user can correct
        // the form.
        assertEquals(View.GONE, last.findViewById(R.id.LLloadingpopup).getVisibility());
        assertEquals(2, stub.db.all("users").size());
    }
}
