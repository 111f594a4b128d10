/*
 * Builds the stub's records that a test starts from: an owner account, a store of that owner, a
 * cashier tied to the store, and the store's customers, services and packets. Each builder takes
 * the record it hangs off and copies that record's id into its own link fields, so records are
 * made in order: owner, then store, then staff, customers and services, then packets. Accounts
 * come from stub.accounts.createUser, and every other record is stored with stub.db.insert, whose
 * result is returned.
 */
package id.bravarex.application.matiklaundry;

import com.google.gson.JsonObject;

import stub.Db;
import stub.StubServer;

/**
 * Data a test puts in the stub before the app runs, as earlier use of the app would have left it.
 */
public final class Seed {

    private Seed() {
    }

    public static JsonObject owner(StubServer stub, String email, String password) {
        // Every owner gets the same full name and phone, and only the e-mail and password vary.
        return stub.accounts.createUser(email, password, "Budi Santoso", "081234567890", "OWNER");
    }

    public static JsonObject store(StubServer stub, JsonObject owner, String name) {
        JsonObject store = new JsonObject();
        store.addProperty("userId", Db.str(owner, "id"));
        store.addProperty("name", name);
        store.addProperty("phone", "0211234567");
        store.addProperty("address", "Jl. Merdeka 1");
        store.addProperty("logo", "");
        store.addProperty("isRounding", "none");
        store.addProperty("isActive", "true");
        // The due date is the stub's today, so a new store falls due on the day the test runs.
        store.addProperty("dueDate", stub.today().toString());
        store.addProperty("createdAt", stub.isoNow());
        return stub.db.insert("stores", store);
    }

    public static JsonObject staff(StubServer stub, JsonObject store, String email, String password) {
        JsonObject user = stub.accounts.createUser(email, password, "Sari Kasir", "081298765432", "KASIR");
        user.addProperty("storeId", Db.str(store, "id"));
        // The cashier's ownerId is the store's userId, so it points at the owner the store was
        // built for.
        user.addProperty("ownerId", Db.str(store, "userId"));
        return user;
    }

    public static JsonObject customer(StubServer stub, JsonObject store, String fullname, String phone) {
        JsonObject customer = new JsonObject();
        customer.addProperty("storeId", Db.str(store, "id"));
        customer.addProperty("fullname", fullname);
        customer.addProperty("phone", phone);
        customer.addProperty("address", "Jl. Melati 2");
        // A new customer has no kilo package: isDeposit is false and no kilos are bought or left.
        customer.addProperty("isDeposit", "false");
        customer.addProperty("depositKg", "0");
        customer.addProperty("restKg", "0");
        customer.addProperty("isReload", "false");
        customer.addProperty("createdAt", stub.isoNow());
        return stub.db.insert("customers", customer);
    }

    public static JsonObject service(StubServer stub, JsonObject store, String type, String name) {
        JsonObject service = new JsonObject();
        service.addProperty("storeId", Db.str(store, "id"));
        service.addProperty("serviceType", type);
        service.addProperty("serviceName", name);
        service.addProperty("createdAt", stub.isoNow());
        return stub.db.insert("services", service);
    }

    public static JsonObject packet(StubServer stub, JsonObject service, String name, String price) {
        JsonObject packet = new JsonObject();
        // The packet takes its store from its service, so callers need not pass the store.
        packet.addProperty("storeId", Db.str(service, "storeId"));
        packet.addProperty("serviceId", Db.str(service, "id"));
        packet.addProperty("packetName", name);
        packet.addProperty("packetPrice", price);
        return stub.db.insert("packets", packet);
    }
}
