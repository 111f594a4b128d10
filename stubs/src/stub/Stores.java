// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Base64;

/**
 * Outlets (stores) of an owner with their subscription state, and their employees. The store a
 * call works on: an owner names one of their own (storeId), staff always work on their own.
 */
public class Stores {

    /** Days before the due date from which an active store gets a reminder. */
    public static final int REMINDER_DAYS = 7;

    private final StubServer stub;
    private int logos;

    Stores(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/stores", this::list);
        stub.route("POST", "/stores", this::create);
        stub.route("PUT", "/stores", this::update);
        stub.route("PUT", "/stores/logo", this::updateLogo);
        stub.route("GET", "/employee", this::employees);
        stub.route("POST", "/employee", this::addEmployee);
        stub.route("POST", "/employee/delete", this::deleteEmployee);
    }

    public static boolean isOwner(JsonObject user) {
        return "OWNER".equals(Db.str(user, "role"));
    }

    /** The store the caller works on: an owner's own store by id, or the staff member's store. */
    public JsonObject scope(StubServer.Call call, String storeId) {
        if (!isOwner(call.user)) {
            return stub.db.find("stores", Db.str(call.user, "storeId"));
        }
        JsonObject store = stub.db.find("stores", storeId);
        if (store == null || !Db.str(store, "userId").equals(Db.str(call.user, "id"))) {
            throw new StubServer.Reply(200, "404", "Outlet tidak ditemukan");
        }
        return store;
    }

    /** Stores the caller may see: an owner's own, or the staff member's one. */
    public java.util.List<JsonObject> visible(JsonObject user) {
        if (isOwner(user)) {
            return stub.db.where("stores", row -> Db.str(row, "userId").equals(Db.str(user, "id")));
        }
        return stub.db.where("stores", row -> Db.str(row, "id").equals(Db.str(user, "storeId")));
    }

    /** Paid up to its due date: expired from that day on. */
    public boolean expired(JsonObject store) {
        return !stub.today().isBefore(LocalDate.parse(Db.str(store, "dueDate")));
    }

    /** The store as the app reads it, with its subscription state worked out for today. */
    public JsonObject view(JsonObject store) {
        JsonObject view = store.deepCopy();
        LocalDate due = LocalDate.parse(Db.str(store, "dueDate"));
        boolean expired = expired(store);
        view.addProperty("expired", String.valueOf(expired));
        if (expired) {
            view.addProperty("reminderMsg", "Masa berlangganan outlet " + Db.str(store, "name") + " telah berakhir pada " + due + ". Silakan perpanjang langganan anda.");
        } else if (!stub.today().plusDays(REMINDER_DAYS).isBefore(due)) {
            view.addProperty("reminderMsg", "Masa berlangganan outlet " + Db.str(store, "name") + " akan berakhir pada " + due + ". Segera perpanjang langganan anda.");
        } else {
            view.add("reminderMsg", JsonNull.INSTANCE);
        }
        return view;
    }

    private JsonObject list(StubServer.Call call) {
        JsonArray result = new JsonArray();
        for (JsonObject store : visible(call.user)) {
            result.add(view(store));
        }
        return StubServer.ok(result);
    }

    private JsonObject create(StubServer.Call call) {
        if (!isOwner(call.user)) {
            throw new StubServer.Reply(200, "403", "Hanya pemilik yang dapat menambah outlet");
        }
        JsonObject store = new JsonObject();
        store.addProperty("id", stub.db.newId());
        store.addProperty("userId", Db.str(call.user, "id"));
        store.addProperty("name", call.required("name"));
        store.addProperty("phone", call.required("phone"));
        store.addProperty("address", call.required("address"));
        store.addProperty("isRounding", "none");
        store.addProperty("isActive", "true");
        // no trial: the store is paid up to the day it is made, until a subscription is paid
        store.addProperty("dueDate", stub.today().toString());
        store.addProperty("createdAt", stub.isoNow());
        store.addProperty("logo", call.b("logo").isEmpty() ? "" : saveLogo(Db.str(store, "id"), call.b("logo")));
        stub.db.insert("stores", store);
        stub.notify(Db.str(call.user, "id"), "Outlet Baru", "Outlet " + Db.str(store, "name") + " berhasil dibuat. Aktifkan langganan untuk mulai bertransaksi.");
        return StubServer.ok(view(store));
    }

    private JsonObject update(StubServer.Call call) {
        JsonObject store = scope(call, call.b("storeId"));
        store.addProperty("name", call.required("name"));
        store.addProperty("phone", call.required("phone"));
        store.addProperty("address", call.required("address"));
        String rounding = call.b("isRounding");
        store.addProperty("isRounding", rounding.equals("ceil") || rounding.equals("floor") ? rounding : "none");
        return StubServer.ok(view(store));
    }

    private JsonObject updateLogo(StubServer.Call call) {
        JsonObject store = scope(call, call.b("storeId"));
        store.addProperty("logo", saveLogo(Db.str(store, "id"), call.required("logo")));
        return StubServer.ok(view(store));
    }

    /** Keeps the Base64 PNG (with or without line breaks) as a file under a new URL. */
    private String saveLogo(String storeId, String base64) {
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new StubServer.Reply(200, "400", "Logo tidak valid");
        }
        return stub.putFile("logo-" + storeId + "-" + (++logos) + ".png", png);
    }

    private JsonObject employees(StubServer.Call call) {
        JsonArray result = new JsonArray();
        for (JsonObject store : visible(call.user)) {
            for (JsonObject user : stub.db.where("users", row -> Db.str(row, "storeId").equals(Db.str(store, "id")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "storeId", "role", "isActive", "email", "fullname", "whatsapp"}) {
                    row.addProperty(key, Db.str(user, key));
                }
                JsonObject storeName = new JsonObject();
                storeName.addProperty("name", Db.str(store, "name"));
                row.add("store", storeName);
                result.add(row);
            }
        }
        return StubServer.ok(result);
    }

    private JsonObject addEmployee(StubServer.Call call) {
        if (!isOwner(call.user)) {
            throw new StubServer.Reply(200, "403", "Hanya pemilik yang dapat menambah karyawan");
        }
        JsonObject store = scope(call, call.b("storeId"));
        JsonObject user = stub.accounts.createUser(call.required("email"), call.required("password"), call.required("fullname"), call.b("whatsapp"), "KASIR");
        user.addProperty("storeId", Db.str(store, "id"));
        user.addProperty("ownerId", Db.str(call.user, "id"));
        stub.notify(Db.str(user, "id"), "Selamat Datang", "Anda terdaftar sebagai karyawan outlet " + Db.str(store, "name") + ".");
        return StubServer.ok(null);
    }

    private JsonObject deleteEmployee(StubServer.Call call) {
        JsonObject user = stub.db.find("users", call.b("employeeId"));
        JsonObject store = user == null ? null : stub.db.find("stores", Db.str(user, "storeId"));
        if (store == null || !isOwner(call.user) || !Db.str(store, "userId").equals(Db.str(call.user, "id"))) {
            throw new StubServer.Reply(200, "404", "Karyawan tidak ditemukan");
        }
        stub.db.remove("users", Db.str(user, "id"));
        stub.db.where("tokens", row -> Db.str(row, "userId").equals(Db.str(user, "id"))).forEach(row -> stub.db.remove("tokens", Db.str(row, "id")));
        return StubServer.ok(null);
    }
}
