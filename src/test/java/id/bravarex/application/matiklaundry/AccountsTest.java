package id.bravarex.application.matiklaundry;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountsTest extends AppCase {

    @Test
    public void ownerLogsInAndHomeOpens() throws Exception {
        Seed.store(stub, Seed.owner(stub, "budi@laundry.id", "rahasia1"), "Laundry Bersih");
        Beranda beranda = Screens.home("budi@laundry.id", "rahasia1");
        Host.waitUntil(() -> beranda.tvnama.getText().toString().startsWith("Hi"));
        System.out.println("[home] " + Host.visibleTexts(beranda));
        assertTrue(beranda.tvnama.getText().toString().contains("Budi"));
    }
}
