/*
 * Robolectric tests for the cashier settings screen Pengaturan, reached from the home screen after
 * its permission prompts. OrderSteps seeds the shop and logs in, and saveTexts fills and saves the
 * popup for the receipt footer, the customer message and the logo choice. The tests read the saved
 * values back from the session stores (SessionTemplate, SessionAll, SessionPrintType, SessionRate)
 * and from the popup when it is reopened. They also follow the message into the order list's SMS,
 * and check the print type, rating, about, referral sharing and the way back home.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;

import id.bravarex.application.matiklaundry.SESSION.SessionAll;
import id.bravarex.application.matiklaundry.SESSION.SessionPrintType;
import id.bravarex.application.matiklaundry.SESSION.SessionRate;
import id.bravarex.application.matiklaundry.SESSION.SessionTemplate;

/** Pengaturan: receipt and message texts, print type, rating, about, referral (its video entry: VIDEO/VideoTest). */
public class PengaturanTest extends AppCase {

    /** The cashier's settings, opened from the home screen once the Bluetooth prompts are allowed. */
    private static Pengaturan settings(Beranda beranda) {
        // Each of the first two taps raises a permission prompt, which is granted. The third tap
        // opens the screen, taken as the next activity started from home.
        for (int prompt = 0; prompt < 2; prompt++) {
            beranda.ibpengaturan.performClick();
            Host.answerPermissions(beranda, true);
        }
        beranda.ibpengaturan.performClick();
        return Screens.next(beranda, Pengaturan.class);
    }

    private static Pengaturan settings() throws Exception {
        // Without a given home screen, the staff account is used.
        return settings(OrderSteps.home(OrderSteps.STAFF));
    }

    private static void saveTexts(Pengaturan screen, String footer, String wa, boolean logo) {
        screen.RLcustom.performClick();
        Dialog popup = Host.dialog();
        ((EditText) popup.findViewById(R.id.etprinter)).setText(footer);
        ((EditText) popup.findViewById(R.id.etwa)).setText(wa);
        ((RadioButton) popup.findViewById(logo ? R.id.rbyes : R.id.rbno)).setChecked(true);
        // Saving takes whatever the three fields hold, empty text included.
        popup.findViewById(R.id.btnsimpan).performClick();
    }

    @Test
    public void savedCustomerMessageIsTheOneTheOrderListSends() throws Exception {
        OrderSteps shop = new OrderSteps(stub, "none");
        // One order is placed, so the order list later has exactly one row to send a message from.
        shop.order(stub, OrderSteps.token(stub, OrderSteps.STAFF), shop.ani, "2", 0, "lunas", 0);
        Beranda beranda = OrderSteps.home(OrderSteps.STAFF);
        Pengaturan screen = settings(beranda);
        saveTexts(screen, "Terima kasih, datang lagi", "Cucian kakak sudah wangi dan siap diambil.", false);
        // After saving, the popup is gone and no confirmation dialog replaces it.
        assertEquals(null, Host.dialog());
        assertEquals("Terima kasih, datang lagi", new SessionTemplate(Host.app()).getTemplateDetail().get("footer"));
        assertTrue(new SessionAll(Host.app()).getBoolean(SessionAll.KEY_LOGO_STRUK));

        // reopened, the popup shows what was saved
        screen.RLcustom.performClick();
        Dialog popup = Host.dialog();
        assertEquals("Terima kasih, datang lagi", ((EditText) popup.findViewById(R.id.etprinter)).getText().toString());
        assertEquals("Cucian kakak sudah wangi dan siap diambil.", ((EditText) popup.findViewById(R.id.etwa)).getText().toString());
        assertTrue(((RadioButton) popup.findViewById(R.id.rbno)).isChecked());
        popup.findViewById(R.id.ivback).performClick();

        // the order list's chat sends it (the list is opened directly: the expiry lock keeps its button off)
        Transaksi list = OrderSteps.openFrom(beranda, Transaksi.class);
        // The adapter is created after the data arrives, so the wait also covers it being null.
        Host.waitUntil(() -> list.listitem.getAdapter() != null && list.listitem.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter at position 0 rather than taken from the
        // list's children.
        View row = list.listitem.getAdapter().getView(0, null, list.listitem);
        row.findViewById(R.id.tvchat).performClick();
        Host.tapDialog("SMS");
        // The SMS carries the message saved above as its sms_body.
        assertEquals("Cucian kakak sudah wangi dan siap diambil.", shadowOf(list).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void emptyTextsAreKeptAsNoFooterAndTheDefaultMessage() throws Exception {
        new OrderSteps(stub, "none");
        Pengaturan screen = settings();
        saveTexts(screen, "", "", true);
        // An empty footer is stored as "x", and an empty message is replaced by the default text.
        assertEquals("x", new SessionTemplate(Host.app()).getTemplateDetail().get("footer"));
        assertEquals("Laundry Anda telah selesai dan sudah bisa diambil.\nTerima Kasih.", new SessionTemplate(Host.app()).getTemplateDetail().get("wa"));
        screen.RLcustom.performClick();
        // The popup shows the empty footer again rather than the stored "x", and the yes option
        // for the logo is checked.
        assertEquals("", ((EditText) Host.dialog().findViewById(R.id.etprinter)).getText().toString());
        assertTrue(((RadioButton) Host.dialog().findViewById(R.id.rbyes)).isChecked());
    }

    @Test
    public void printRatingAboutReferralAndBack() throws Exception {
        new OrderSteps(stub, "none");
        Pengaturan screen = settings();

        screen.RLprinter.performClick();
        Dialog printer = Host.dialog();
        assertEquals(View.VISIBLE, printer.findViewById(R.id.ivpdf).getVisibility());
        // Choosing the PDF printer shows a confirmation and stores the print type "pdf".
        printer.findViewById(R.id.RLpdf).performClick();
        assertTrue(Host.visibleTexts(screen).contains("Printer PDF/Foto berhasil dipilih"));
        Host.tapDialog("OK");
        assertEquals("pdf", new SessionPrintType(Host.app()).getPrintTypeDetail().get("print_type"));

        assertEquals(View.VISIBLE, screen.ivrate.getVisibility());
        screen.RLrate.performClick();
        // Rating opens the store page for this package and records "true" under cek. A newly
        // opened settings screen then hides the rating icon.
        assertEquals("market://details?id=" + Host.app().getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals("true", new SessionRate(Host.app()).getRateDetail().get("cek"));
        Pengaturan again = Screens.open(Pengaturan.class, new Intent(Host.app(), Pengaturan.class));
        assertEquals(View.GONE, again.ivrate.getVisibility());

        again.RLtentang.performClick();
        Dialog about = Host.dialog();
        assertTrue(Host.visibleTexts(again).contains("Versi 2.0.3"));
        about.findViewById(R.id.LLwebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
        about.findViewById(R.id.LLwhatsapp).performClick();
        // No WhatsApp is installed here, so a warning appears and TIDAK dismisses it.
        assertTrue(Host.visibleTexts(again).contains("WhatsApp tidak terpasang"));
        Host.tapDialog("TIDAK");
        about.findViewById(R.id.ivback).performClick();
        assertTrue(!about.isShowing());

        again.RLshare.performClick();
        Dialog referral = Host.dialog();
        EditText code = referral.findViewById(R.id.etrefferal);
        // A code with a space is refused with an error, and nothing is started.
        code.setText("M 123");
        referral.findViewById(R.id.btnbagikan).performClick();
        assertEquals("Tidak boleh ada spasi", String.valueOf(code.getError()));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        code.setText("M123");
        referral.findViewById(R.id.btnbagikan).performClick();
        // The started activity wraps the share: EXTRA_INTENT holds the ACTION_SEND whose text
        // includes the code. The code is also kept in SessionAll.
        Intent share = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("kode referral ku:\n\nM123\n\n"));
        assertEquals("M123", new SessionAll(Host.app()).getString(SessionAll.KEY_REFERRAL));

        again.ivback.performClick();
        // Back starts the home screen.
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(Beranda.class.getName(), home.getComponent().getClassName());
    }
}
