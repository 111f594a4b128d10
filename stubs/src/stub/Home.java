package stub;

import com.google.gson.JsonObject;

/**
 * The app's version check (GET /version).
 */
public class Home {

    /** The newest app version the stub knows; an older app is offered the update. */
    public String currentVersion = "2.0.3";
    /** Whether the update is forced (no "NANTI"). */
    public boolean forceUpdate = false;

    Home(StubServer stub) {
        stub.route("GET", "/version", true, call -> {
            if (compare(call.q("version"), currentVersion) >= 0) {
                JsonObject body = new JsonObject();
                body.addProperty("code", "200");
                return body;
            }
            JsonObject message = new JsonObject();
            message.addProperty("link", "https://play.google.com/store/apps/details?id=id.bravarex.application.matiklaundry");
            message.addProperty("status", forceUpdate);
            message.addProperty("en", "Version " + currentVersion + " is available. Please update the app.");
            message.addProperty("in", "Versi " + currentVersion + " sudah tersedia. Silakan perbarui aplikasi.");
            JsonObject body = new JsonObject();
            body.addProperty("code", "426");
            body.add("message", message);
            return body;
        });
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
