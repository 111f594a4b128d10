package id.bravarex.application.matiklaundry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import id.bravarex.application.matiklaundry.SESSION.SessionData;
import stub.Db;
import stub.StubServer;

/**
 * The orders issue's shared steps: an outlet with its catalog and customers, orders an earlier
 * use of the app left (made through the stub's own calls), and finding views by their text.
 */
public final class OrderSteps {

    public static final String STAFF = "sari@laundry.id", OWNER = "budi@laundry.id", PASSWORD = "rahasia1";

    public final JsonObject owner, store, staff, kiloan, satuan, meteran, reguler, besar, tebal, ani;

    /** An outlet (rounding as given) with Kiloan, Satuan and Meteran prices, its owner, a cashier and a customer. */
    public OrderSteps(StubServer stub, String rounding) {
        owner = Seed.owner(stub, OWNER, PASSWORD);
        store = Seed.store(stub, owner, "Laundry Bersih");
        store.addProperty("isRounding", rounding);
        staff = Seed.staff(stub, store, STAFF, PASSWORD);
        kiloan = Seed.service(stub, store, "Kiloan", "Cuci Setrika");
        satuan = Seed.service(stub, store, "Satuan", "Bed Cover");
        meteran = Seed.service(stub, store, "Meteran", "Karpet");
        reguler = Seed.packet(stub, kiloan, "Reguler", "7000");
        besar = Seed.packet(stub, satuan, "Besar", "25000");
        tebal = Seed.packet(stub, meteran, "Tebal", "15000");
        ani = Seed.customer(stub, store, "Ani Lestari", "081311112222");
    }

    /** Logs in from the app's start and lets the home screen load (see ready). */
    public static Beranda home(String email) throws Exception {
        return ready(Screens.home(email, PASSWORD));
    }

    /** Waits until the home screen has kept the catalog and shows the expiry notice, and closes it as a user does. */
    public static Beranda ready(Beranda beranda) {
        Host.waitUntil(() -> new SessionData(Host.app()).getDataDetail().get("data") != null && Host.visibleTexts(null).contains("MOHON PERHATIAN"));
        tap(text(beranda, "OK"));
        return beranda;
    }

    /** The screen Beranda's button opens (the expiry lock keeps the button itself off). */
    public static <T extends Activity> T openFrom(Beranda beranda, Class<T> screen) {
        Intent intent = new Intent(beranda, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return Screens.open(screen, intent);
    }

    /** Lets layout passes and short timers (the 500 ms search delay) run. */
    public static void settle() {
        Host.pass(Duration.ofMillis(600));
    }

    /** The first shown view under root that the test accepts. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view whose text is exactly this, in the dialog on top or else the activity. */
    public static TextView text(Activity activity, String text) {
        View root = Host.dialog() != null ? Host.dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        TextView view = find(root, TextView.class, v -> v.getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + Host.visibleTexts(activity));
        }
        return view;
    }

    /** Taps the view and lets the app handle it. */
    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Taps the row whose text contains the label, in the list of the latest dialog that shows one. */
    public static void pick(String label) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            ListView list = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), ListView.class, v -> true) : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, TextView.class, v -> v.getText().toString().contains(label)) != null) {
                    list.getOnItemClickListener().onItemClick(list, row, i, i);
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + label + " in " + Host.visibleTexts(null));
    }

    /** A call to the stub as the app makes it. */
    public static JsonObject call(StubServer stub, String method, String path, String token, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.port() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static String token(StubServer stub, String email) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", PASSWORD);
        return call(stub, "POST", "/auth/login", null, login).getAsJsonObject("result").get("token").getAsString();
    }

    /**
     * An order the cashier took earlier: qty kilos of Reguler (and pieces of Besar) for the
     * customer, paid in cash (lunas) or owing all but the deposit (piutang). Gives the stored order.
     */
    public JsonObject order(StubServer stub, String token, JsonObject customer, String qty, int pieces, String paidStatus, long deposit) throws Exception {
        long total = Math.round(7000 * Float.parseFloat(qty)) + 25000L * pieces;
        JsonArray items = new JsonArray();
        items.add(line(kiloan, reguler, qty));
        if (pieces > 0) {
            items.add(line(satuan, besar, String.valueOf(pieces)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("customerId", Db.str(customer, "id"));
        body.addProperty("customerName", Db.str(customer, "fullname"));
        body.addProperty("customerPhone", Db.str(customer, "phone"));
        body.addProperty("note", "-");
        body.addProperty("estimation", "2 Hari");
        body.addProperty("payType", "cash");
        body.addProperty("subTotal", String.valueOf(total));
        body.addProperty("discount", "0");
        body.addProperty("deposit", String.valueOf(deposit));
        body.addProperty("grandTotal", String.valueOf(total - deposit));
        body.addProperty("cash", paidStatus.equals("lunas") ? String.valueOf(total) : "0");
        body.addProperty("paidStatus", paidStatus);
        body.add("items", items);
        JsonObject reply = call(stub, "POST", "/transaction/create", token, body);
        if (!reply.get("code").getAsString().equals("200")) {
            throw new AssertionError("order not made: " + reply);
        }
        return stub.db.find("transactions", reply.getAsJsonObject("result").get("id").getAsString());
    }

    private static JsonObject line(JsonObject service, JsonObject packet, String qty) {
        JsonObject item = new JsonObject();
        item.addProperty("serviceId", Db.str(service, "id"));
        item.addProperty("packetId", Db.str(packet, "id"));
        item.addProperty("serviceName", Db.str(service, "serviceName"));
        item.addProperty("packetName", Db.str(packet, "packetName"));
        item.addProperty("qty", qty);
        item.addProperty("packetPrice", Db.str(packet, "packetPrice"));
        item.addProperty("serviceType", Db.str(service, "serviceType"));
        return item;
    }

    /** Moves an order on as the list's buttons do: PUT /transaction/change, or POST /void with a note. */
    public static void change(StubServer stub, String token, JsonObject order, String status) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("transId", Db.str(order, "id"));
        body.addProperty(status.equals("void") ? "note" : "status", status.equals("void") ? "Salah input" : status);
        call(stub, status.equals("void") ? "POST" : "PUT", status.equals("void") ? "/void" : "/transaction/change", token, body);
    }
}
