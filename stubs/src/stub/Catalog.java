// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Services (Satuan, Kiloan, Meteran) per store with their priced packets, and the catalog the
 * new-order screen keeps (GET /transaction/data) with the store's subscription state.
 */
public class Catalog {

    private final StubServer stub;

    Catalog(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/service", this::services);
        stub.route("POST", "/service", this::createService);
        stub.route("PUT", "/service", this::updateService);
        stub.route("POST", "/service/delete", this::deleteService);
        stub.route("GET", "/packet", this::packets);
        stub.route("POST", "/packet", this::createPacket);
        stub.route("PUT", "/packet", this::updatePacket);
        stub.route("POST", "/packet/delete", this::deletePacket);
        stub.route("GET", "/transaction/data", this::data);
    }

    private static String type(StubServer.Call call) {
        String type = call.b("serviceType");
        if (!type.equals("Satuan") && !type.equals("Kiloan") && !type.equals("Meteran")) {
            throw new StubServer.Reply(200, "400", "Tipe layanan tidak valid");
        }
        return type;
    }

    private static String price(StubServer.Call call) {
        String price = call.b("packetPrice").trim();
        if (!price.matches("\\d{1,9}")) {
            throw new StubServer.Reply(200, "400", "Harga tidak valid");
        }
        return String.valueOf(Long.parseLong(price));
    }

    private JsonObject service(StubServer.Call call, String id) {
        JsonObject service = stub.db.find("services", id);
        if (service == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(service, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Layanan tidak ditemukan");
        }
        return service;
    }

    private JsonObject packet(StubServer.Call call, String id) {
        JsonObject packet = stub.db.find("packets", id);
        if (packet == null) {
            throw new StubServer.Reply(200, "404", "Harga tidak ditemukan");
        }
        service(call, Db.str(packet, "serviceId"));
        return packet;
    }

    private JsonObject services(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        JsonArray result = new JsonArray();
        stub.db.where("services", row -> Db.str(row, "storeId").equals(Db.str(store, "id"))).forEach(result::add);
        return StubServer.ok(result);
    }

    private JsonObject createService(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        JsonObject service = new JsonObject();
        service.addProperty("storeId", Db.str(store, "id"));
        service.addProperty("serviceName", call.required("serviceName"));
        service.addProperty("serviceType", type(call));
        service.addProperty("createdAt", stub.isoNow());
        return StubServer.ok(stub.db.insert("services", service));
    }

    private JsonObject updateService(StubServer.Call call) {
        JsonObject service = service(call, call.b("serviceId"));
        service.addProperty("serviceName", call.required("serviceName"));
        service.addProperty("serviceType", type(call));
        return StubServer.ok(service);
    }

    private JsonObject deleteService(StubServer.Call call) {
        JsonObject service = service(call, call.b("serviceId"));
        stub.db.remove("services", Db.str(service, "id"));
        stub.db.where("packets", row -> Db.str(row, "serviceId").equals(Db.str(service, "id"))).forEach(row -> stub.db.remove("packets", Db.str(row, "id")));
        return StubServer.ok(null);
    }

    private JsonObject packets(StubServer.Call call) {
        JsonObject service = service(call, call.q("serviceId"));
        JsonArray result = new JsonArray();
        stub.db.where("packets", row -> Db.str(row, "serviceId").equals(Db.str(service, "id"))).forEach(result::add);
        return StubServer.ok(result);
    }

    private JsonObject createPacket(StubServer.Call call) {
        JsonObject service = service(call, call.b("serviceId"));
        // an owner names the outlet the price is for; it must be the service's own
        if (Stores.isOwner(call.user) && !Db.str(stub.stores.scope(call, call.b("storeId")), "id").equals(Db.str(service, "storeId"))) {
            throw new StubServer.Reply(200, "404", "Layanan tidak ditemukan");
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("storeId", Db.str(service, "storeId"));
        packet.addProperty("serviceId", Db.str(service, "id"));
        packet.addProperty("packetName", call.required("packetName"));
        packet.addProperty("packetPrice", price(call));
        return StubServer.ok(stub.db.insert("packets", packet));
    }

    private JsonObject updatePacket(StubServer.Call call) {
        JsonObject packet = packet(call, call.b("packetId"));
        packet.addProperty("packetName", call.required("packetName"));
        packet.addProperty("packetPrice", price(call));
        return StubServer.ok(packet);
    }

    private JsonObject deletePacket(StubServer.Call call) {
        stub.db.remove("packets", Db.str(packet(call, call.b("packetId")), "id"));
        return StubServer.ok(null);
    }

    /** The store's services, each with its packets, and the store's subscription state. */
    private JsonObject data(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        JsonArray data = new JsonArray();
        for (JsonObject service : stub.db.where("services", row -> Db.str(row, "storeId").equals(Db.str(store, "id")))) {
            JsonObject row = service.deepCopy();
            JsonArray packets = new JsonArray();
            stub.db.where("packets", packet -> Db.str(packet, "serviceId").equals(Db.str(service, "id"))).forEach(packets::add);
            row.add("packets", packets);
            data.add(row);
        }
        JsonObject view = stub.stores.view(store);
        JsonObject state = new JsonObject();
        state.addProperty("expired", Db.str(view, "expired"));
        state.add("reminder", view.get("reminderMsg"));
        state.addProperty("dueDate", Db.str(view, "dueDate"));
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("store", state);
        return StubServer.ok(result);
    }
}
