// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The home screen's calls: the app's version check (GET /version), the user's notifications
 * (GET/PUT /notification), the promo banners (GET /adds) and the tutorial videos (GET /video).
 * Banners and videos are the stub's own data, put in its tables when it starts; the banner
 * images are small PNGs it draws and serves itself.
 */
public class Home {

    /** The newest app version the stub knows; an older app is offered the update. */
    public String currentVersion = "2.0.3";
    /** Whether the update is forced (no "NANTI"). */
    public boolean forceUpdate = false;

    private final StubServer stub;

    Home(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/version", true, call -> {
            if (compare(call.q("version"), currentVersion) >= 0) {
                JsonObject body = new JsonObject();
                body.addProperty("code", "200");
                return body;
            }
            JsonObject message = new JsonObject();
            message.addProperty("link", "market://details?id=id.bravarex.application.matiklaundry");
            message.addProperty("status", forceUpdate);
            message.addProperty("en", "Version " + currentVersion + " is available. Please update the app.");
            message.addProperty("in", "Versi " + currentVersion + " sudah tersedia. Silakan perbarui aplikasi.");
            JsonObject body = new JsonObject();
            body.addProperty("code", "426");
            body.add("message", message);
            return body;
        });
        stub.route("GET", "/notification", this::notifications);
        stub.route("PUT", "/notification", this::readNotification);
        stub.route("GET", "/adds", call -> StubServer.ok(rows("banners", "title", "desc", "image")));
        stub.route("GET", "/video", call -> StubServer.ok(rows("videos", "link", "title", "status")));

        banner("Berlangganan Super Hemat", "Berlangganan 12 bulan sekaligus lebih hemat. Pilih paket tahunan di menu Langganan.", new Color(0x1565C0));
        banner("Tips Mencuci Bed Cover", "Pisahkan bed cover dari cucian lain dan gunakan mode cuci lembut agar serat tidak rusak.", new Color(0x2E7D32));
        banner("Ajak Teman, Dapat Bonus", "Bagikan kode referral anda dari menu Pengaturan kepada sesama pemilik laundry.", new Color(0xEF6C00));
        video("https://youtu.be/Kl7sYq2Hn4A", "Cara Menambah Outlet dan Karyawan");
        video("https://youtu.be/Tr4nS9kAs1R", "Cara Membuat Transaksi Baru");
        video("https://youtu.be/LyN2pRc8HaG", "Cara Mengatur Layanan dan Harga");
        video("Lp0rAn5Hr1n", "Cara Melihat Laporan Harian");
    }

    /** Adds a promo banner with a plain image of the given colour. */
    public JsonObject banner(String title, String desc, Color colour) {
        JsonObject row = new JsonObject();
        row.addProperty("id", stub.db.newId());
        row.addProperty("title", title);
        row.addProperty("desc", desc);
        row.addProperty("image", stub.putFile("banner-" + Db.str(row, "id") + ".png", png(colour)));
        return stub.db.insert("banners", row);
    }

    /** Adds a tutorial video; link is a https://youtu.be/ address or a bare YouTube id. */
    public JsonObject video(String link, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("link", link);
        row.addProperty("title", title);
        row.addProperty("status", "active");
        return stub.db.insert("videos", row);
    }

    private JsonArray rows(String table, String... keys) {
        JsonArray result = new JsonArray();
        for (JsonObject row : stub.db.all(table)) {
            JsonObject item = new JsonObject();
            for (String key : keys) {
                item.addProperty(key, Db.str(row, key));
            }
            result.add(item);
        }
        return result;
    }

    /** The caller's notifications, newest first; an expired outlet of theirs adds its notice once per due date. */
    private JsonObject notifications(StubServer.Call call) {
        String userId = Db.str(call.user, "id");
        for (JsonObject store : stub.stores.visible(call.user)) {
            String about = "expired " + Db.str(store, "id") + " " + Db.str(store, "dueDate");
            if (stub.stores.expired(store) && stub.db.first("notifications", row -> Db.str(row, "userId").equals(userId) && Db.str(row, "about").equals(about)) == null) {
                JsonObject row = stub.notify(userId, "Langganan Berakhir", "Masa berlangganan outlet " + Db.str(store, "name") + " berakhir pada " + Db.str(store, "dueDate") + ". Perpanjang langganan agar semua fitur dapat digunakan kembali.");
                row.addProperty("about", about);
            }
        }
        List<JsonObject> mine = stub.db.where("notifications", row -> Db.str(row, "userId").equals(userId));
        JsonArray result = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "title", "desc", "isRead", "userId", "createdAt"}) {
                item.addProperty(key, Db.str(mine.get(i), key));
            }
            result.add(item);
        }
        return StubServer.ok(result);
    }

    /** Marks one of the caller's notifications read. */
    private JsonObject readNotification(StubServer.Call call) {
        JsonObject row = stub.db.find("notifications", call.b("notifId"));
        if (row == null || !Db.str(row, "userId").equals(Db.str(call.user, "id"))) {
            throw new StubServer.Reply(200, "404", "Notifikasi tidak ditemukan");
        }
        row.addProperty("isRead", "true");
        return StubServer.ok(null);
    }

    /** A 320 x 120 PNG filled with one colour and a lighter band. */
    static byte[] png(Color colour) {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 320, 120);
        g.setColor(colour.brighter());
        g.fillRect(0, 80, 320, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
