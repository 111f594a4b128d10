/*
 * Covers the home screen's balance and the owner's QRIS withdrawals from Profil, against payment
 * rows the test puts straight into the stub's "qris" table. ownerWithBank seeds the owner with
 * payout bank data and keeps it in a field that later calls can reuse; qris adds one payment with
 * a chosen status; profil signs in and opens the loaded Profil; withdraw opens the popup and waits
 * for its list. Tests change a row's status or read its disburse field after the screens have
 * loaded, then refresh or wait, so the result shows what the app read afresh from the stub.
 */
package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import stub.Db;

/**
 * The home screen's balance and the owner's QRIS payments on Profil: totals, payments, the
 * withdrawal's minimum, quote and request, its history, and the payout bank it needs.
 */
public class QrisClaimTest extends AppCase {

    /**
     * Set by ownerWithBank, so a test can give the same owner a second outlet.
     */
    JsonObject owner;

    /**
     * With these four properties the withdrawal popup opens instead of asking for the bank first.
     */
    JsonObject ownerWithBank() {
        owner = Seed.owner(stub, "budi@laundry.id", "rahasia1");
        owner.addProperty("bankCode", "014");
        owner.addProperty("bankName", "BCA");
        owner.addProperty("bankAccountNumber", "1234567890");
        owner.addProperty("bankAccountName", "BUDI SANTOSO");
        return owner;
    }

    /** A QRIS payment an order asked for, as the stub keeps it; only a test can make one PAID. */
    JsonObject qris(JsonObject store, long amount, String status) {
        // The reference ends with the table's row count at insertion, so each payment gets a
        // different one while no row is removed.
        JsonObject row = new JsonObject();
        row.addProperty("storeId", Db.str(store, "id"));
        row.addProperty("amount", String.valueOf(amount));
        row.addProperty("reference", "QR2601011200" + stub.db.all("qris").size());
        row.addProperty("paymentUrl", "");
        row.addProperty("status", status);
        // "0" marks a payment not yet withdrawn; after a withdrawal the test finds the
        // withdrawal's id here.
        row.addProperty("disburse", "0");
        row.addProperty("createdAt", stub.isoNow());
        return stub.db.insert("qris", row);
    }

    /** Profil from the home screen, loaded. */
    Profil profil() throws Exception {
        Beranda home = Screens.home("budi@laundry.id", "rahasia1");
        // The profile button is tapped only after the home screen's loading view is gone.
        Host.waitUntil(() -> home.LLloading.getVisibility() == View.GONE);
        home.LLprofil.performClick();
        Profil profil = Screens.next(home, Profil.class);
        Host.waitUntil(() -> profil.tvname.getText().toString().equals("Budi Santoso"));
        return profil;
    }

    /** TARIK SALDO on Profil: the withdrawal popup, once its payments have loaded. */
    static Dialog withdraw(Profil profil) {
        profil.btnpenarikan.performClick();
        Dialog popup = Host.dialog();
        // The popup's list reports its loading through Profil's tvload, not through the dialog.
        Host.waitUntil(() -> profil.tvload.getVisibility() == View.GONE);
        return popup;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void homeBalanceCountsOnlyReceivedQris() throws Exception {
        JsonObject store = Seed.store(stub, ownerWithBank(), "Laundry Bersih");
        JsonObject payment = qris(store, 50000, "PENDING");
        Beranda home = Screens.home("budi@laundry.id", "rahasia1");
        Screens.pickOutlet(home, "Laundry Bersih");
        // the expired notice comes only after the balance has loaded
        Host.waitForText(home, "MOHON PERHATIAN");
        Host.tapDialog("OK");
        // A pending payment adds nothing to the balance.
        assertEquals("Rp. 0", home.tvpendapatan.getText().toString());

        // only a test can pay: once received, the payment is on the balance
        payment.addProperty("status", "PAID");
        // Pulling to refresh reloads the balance, which then counts the paid 50.000.
        SubscriptionTest.pull(home.SRLrefresh);
        Host.waitUntil(() -> home.tvpendapatan.getText().toString().equals("Rp. 50.000"));
    }

    @Test
    public void ownerHasNothingToWithdrawWhileQrisIsPending() throws Exception {
        qris(Seed.store(stub, ownerWithBank(), "Laundry Bersih"), 50000, "PENDING");
        Profil profil = profil();
        // the payout bank from the profile lets the withdrawal open
        Dialog popup = withdraw(profil);
        // No paid payment, so the popup shows its empty view.
        Host.waitUntil(() -> profil.LLkosong.getVisibility() == View.VISIBLE);
        assertEquals("Rp. 0", text(popup, R.id.tvtotalpenarikan));
        // Withdrawing Rp. 0 is refused: the minimum is 10.000.
        popup.findViewById(R.id.btntarik).performClick();
        Host.waitForText(null, "Total Penarikan kurang dari Rp. 10.000!");
        Host.tapDialog("OK");

        popup.findViewById(R.id.ivhistory).performClick();
        Host.waitUntil(() -> profil.LLempty != null && profil.LLempty.getVisibility() == View.VISIBLE);
        assertTrue(Host.visibleTexts(null).containsAll(List.of("Riwayat Penarikan", "Belum Ada Riwayat!")));
        // Nothing was requested, and the history is empty.
        assertEquals(0, stub.db.all("withdrawals").size());
    }

    @Test
    public void receivedPaymentsOfOneOutletAreWithdrawn() throws Exception {
        JsonObject bersih = Seed.store(stub, ownerWithBank(), "Laundry Bersih");
        JsonObject wangi = Seed.store(stub, owner, "Laundry Wangi");
        // Laundry Bersih has 30.000 and 20.000 paid and 40.000 pending; Laundry Wangi has 15.000
        // paid. Across both outlets 30.000 + 20.000 + 15.000 = 65.000 is received.
        JsonObject first = qris(bersih, 30000, "PAID");
        qris(bersih, 20000, "PAID");
        qris(bersih, 40000, "PENDING");
        qris(wangi, 15000, "PAID");
        Profil profil = profil();
        Dialog popup = withdraw(profil);
        // all outlets: 65.000 received, 0.7 % MDR
        Host.waitUntil(() -> text(popup, R.id.tvtotal).equals("Rp. 65.000"));
        // The MDR is 0.7 %: 65.000 x 0.007 = 455, leaving 65.000 - 455 = 64.545.
        assertEquals("-Rp. 455", text(popup, R.id.tvmdr));
        assertEquals("Rp. 64.545", text(popup, R.id.tvtotalpenarikan));
        ListView payments = popup.findViewById(R.id.listitem);
        // Only the three paid payments are listed; the pending one is not.
        Host.waitUntil(() -> payments.getCount() == 3);
        View row = payments.getAdapter().getView(2, null, payments);
        // The third row holds the first payment inserted.
        assertEquals(Db.str(first, "reference"), ((TextView) row.findViewById(R.id.tvnotrans)).getText().toString());
        assertEquals("Rp. 30.000", ((TextView) row.findViewById(R.id.tvgrandtotal)).getText().toString());
        TextView status = row.findViewById(R.id.tvstatus);
        assertEquals("Belum Penarikan", status.getText().toString());
        // A payment not yet withdrawn shows its status in red.
        assertEquals(Color.parseColor("#D80101"), status.getCurrentTextColor());

        // one outlet only
        ((EditText) popup.findViewById(R.id.etoutlet)).performClick();
        Screens.pick("Laundry Bersih");
        // With one outlet, the total is 30.000 + 20.000 = 50.000 and the list has two rows.
        Host.waitUntil(() -> text(popup, R.id.tvtotal).equals("Rp. 50.000"));
        Host.waitUntil(() -> payments.getCount() == 2);
        popup.findViewById(R.id.btntarik).performClick();
        Host.waitForText(null, "Konfirmasi Penarikan");
        // The confirmation shows 50.000, the MDR 50.000 x 0.007 = 350, a 2.500 fee, and 50.000 -
        // 350 - 2.500 = 47.150.
        assertTrue(Host.visibleTexts(null).containsAll(List.of("Rp. 50.000", "-Rp. 350", "-Rp. 2.500", "Rp. 47.150")));
        // Nothing is stored until PROSES is tapped.
        assertEquals(0, stub.db.all("withdrawals").size());

        Host.tapDialog("PROSES");
        Host.waitForText(null, "Berhasil");
        Host.tapDialog("OK");
        Host.waitForText(null, "Menunggu Proses 1x24 Jam");
        JsonObject sent = stub.db.all("withdrawals").get(0);
        // The receipt lists the withdrawal's number and the payout bank, then 50.000 - 350 =
        // 49.650, the 2.500 fee and 47.150.
        assertTrue(Host.visibleTexts(null).containsAll(List.of(Db.str(sent, "noTrans"), "BCA", "1234567890", "BUDI SANTOSO",
                "Rp. 49.650", "Rp. 2.500", "Rp. 47.150")));
        // A new withdrawal is stored with status "false", shown as waiting.
        assertEquals("false", Db.str(sent, "status"));
        // what was withdrawn is no longer on the outlet's balance; the other outlet's stays
        // (the total comes first, then the list, which clears the loading line)
        Host.waitUntil(() -> text(popup, R.id.tvtotal).equals("Rp. 0") && profil.tvload.getVisibility() == View.GONE);
        // Each paid payment withdrawn carries the withdrawal's id, which is how it leaves the
        // balance.
        assertEquals(Db.str(sent, "id"), Db.str(first, "disburse"));
        assertEquals("Sudah Penarikan", ((TextView) payments.getAdapter().getView(0, null, payments).findViewById(R.id.tvstatus)).getText().toString());
    }

    @Test
    public void withdrawalAsksForThePayoutBankFirst() throws Exception {
        Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Profil profil = profil();
        profil.btnpenarikan.performClick();
        // With no payout bank, TARIK SALDO asks for one instead of opening the popup.
        Host.waitForText(null, "Anda harus isi Data Bank dahulu!");
        Host.tapDialog("OK");
        // Profil is put into editing, with the save button shown and the bank field enabled.
        assertEquals(View.VISIBLE, profil.ivsave.getVisibility());
        assertTrue(profil.etbank.isEnabled());

        // the payout banks (va=0), not the ones a subscription is paid with
        profil.etbank.performClick();
        Screens.pick("Bank BRI");
        assertEquals("Bank BRI", profil.etbank.getText().toString());
        // Picking a bank also keeps its code: "002" for Bank BRI.
        assertEquals("002", profil.bankCode);
        profil.etbank.performClick();
        Host.waitUntil(() -> Host.visibleTexts(null).contains("BCA"));
        // The list holds "BCA" but not the manual-transfer entry.
        assertFalse(Host.visibleTexts(null).contains("BCA (Transfer Manual)"));
    }
}
