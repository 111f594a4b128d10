// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Customers per store, with their kg package (isDeposit, depositKg, restKg, isReload).
 */
public class Customers {

    public static final int PAGE_SIZE = 10;

    private final StubServer stub;

    Customers(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/customer/list", this::page);
        stub.route("GET", "/customer/", this::search);
        stub.route("POST", "/customer", this::create);
        stub.route("PUT", "/customer", this::update);
        stub.route("POST", "/customer/delete", this::delete);
        stub.route("PUT", "/customer/special", this::special);
    }

    /** {"docs": the page's rows, "pages": the number of pages} of rows, pages counted from 1. */
    public static JsonObject page(List<JsonObject> rows, String page, int size) {
        int number = 1;
        try {
            number = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            // page 1
        }
        JsonArray docs = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            docs.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("docs", docs);
        result.addProperty("pages", (rows.size() + size - 1) / size);
        return result;
    }

    private List<JsonObject> matching(JsonObject store, String q) {
        String text = q.trim().toLowerCase();
        return stub.db.where("customers", row -> Db.str(row, "storeId").equals(Db.str(store, "id"))
                && (Db.str(row, "fullname").toLowerCase().contains(text) || Db.str(row, "phone").contains(text)));
    }

    /** The customer, when it belongs to a store the caller works on. */
    public JsonObject customer(StubServer.Call call, String id) {
        JsonObject customer = stub.db.find("customers", id);
        if (customer == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(customer, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Pelanggan tidak ditemukan");
        }
        return customer;
    }

    private JsonObject page(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        return StubServer.ok(page(matching(store, call.q("q")), call.q("page"), PAGE_SIZE));
    }

    private JsonObject search(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        JsonArray result = new JsonArray();
        for (JsonObject customer : matching(store, call.q("q"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Db.str(customer, "id"));
            row.addProperty("fullname", Db.str(customer, "fullname"));
            row.addProperty("phone", Db.str(customer, "phone"));
            // this route gives the package flag as "1"/"0"
            row.addProperty("isDeposit", "true".equals(Db.str(customer, "isDeposit")) ? "1" : "0");
            row.addProperty("restKg", Db.str(customer, "restKg"));
            result.add(row);
        }
        return StubServer.ok(result);
    }

    private JsonObject create(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        JsonObject customer = new JsonObject();
        customer.addProperty("storeId", Db.str(store, "id"));
        customer.addProperty("fullname", call.required("fullname"));
        customer.addProperty("phone", call.b("phone").isEmpty() ? "-" : call.b("phone"));
        customer.addProperty("address", call.b("address"));
        customer.addProperty("isDeposit", "false");
        customer.addProperty("depositKg", "0");
        customer.addProperty("restKg", "0");
        customer.addProperty("isReload", "false");
        customer.addProperty("createdAt", stub.isoNow());
        return StubServer.ok(stub.db.insert("customers", customer));
    }

    private JsonObject update(StubServer.Call call) {
        JsonObject customer = customer(call, call.b("customerId"));
        customer.addProperty("fullname", call.required("fullname"));
        customer.addProperty("phone", call.b("phone").isEmpty() ? "-" : call.b("phone"));
        customer.addProperty("address", call.b("address"));
        return StubServer.ok(customer);
    }

    private JsonObject delete(StubServer.Call call) {
        stub.db.remove("customers", Db.str(customer(call, call.b("customerId")), "id"));
        return StubServer.ok(null);
    }

    /** Turns the kg package on (depositKg kilos, all left) or off. */
    private JsonObject special(StubServer.Call call) {
        if (!Stores.isOwner(call.user)) {
            throw new StubServer.Reply(200, "403", "Hanya pemilik yang dapat mengatur paket");
        }
        JsonObject customer = customer(call, call.b("customerId"));
        boolean on = "1".equals(call.b("status"));
        String kg = on ? call.b("depositKg").trim() : "0";
        if (on && !kg.matches("\\d+(\\.\\d+)?")) {
            throw new StubServer.Reply(200, "400", "Jumlah kg tidak valid");
        }
        customer.addProperty("isDeposit", String.valueOf(on));
        customer.addProperty("depositKg", kg);
        customer.addProperty("restKg", kg);
        customer.addProperty("isReload", String.valueOf(on && "1".equals(call.b("isReload"))));
        return StubServer.ok(customer);
    }
}
