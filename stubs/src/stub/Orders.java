// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Orders (transactions) per store: creating them with their lines and first payment, the order
 * list by work status, the status changes, paying an unpaid order later, voiding, and the QRIS
 * payments asked for (which the stand-in never pays). Every sum of money an order brings in is
 * kept in the payments table. A package customer's free Kiloan kilos come off restKg; when it
 * runs out it reloads from depositKg (isReload), or else the package ends (isDeposit "false").
 */
public class Orders {

    public static final int PAGE_SIZE = 10;
    static final Set<String> PAY_TYPES = Set.of("cash", "QRIS", "transfer", "debit", "credit");

    private final StubServer stub;

    Orders(StubServer stub) {
        this.stub = stub;
        stub.route("POST", "/transaction/create", this::create);
        stub.route("GET", "/transaction/list", this::list);
        stub.route("PUT", "/transaction", this::edit);
        stub.route("PUT", "/transaction/change", this::change);
        stub.route("PUT", "/transaction/new-update", call -> pay(call, false));
        stub.route("PUT", "/transaction/update", call -> pay(call, true));
        stub.route("POST", "/void", this::voidOrder);
        stub.route("POST", "/qris/v2/snap", this::snap);
        stub.route("POST", "/qris/waiting", this::waiting);
    }

    /** A whole number of rupiah sent as text; anything else is refused with the field's name. */
    static long amount(String value, String name) {
        if (!value.trim().matches("\\d{1,12}")) {
            throw new StubServer.Reply(200, "400", name + " tidak valid");
        }
        return Long.parseLong(value.trim());
    }

    /** A total rounded to 500 as the outlet's setting says (ceil up, floor down), as the app does. */
    static long rounded(long total, String mode) {
        long rest = total % 1000;
        if (total < 100 || rest == 0 || rest == 500) {
            return total;
        }
        if (mode.equals("ceil")) {
            return total - rest + (rest < 500 ? 500 : 1000);
        }
        if (mode.equals("floor")) {
            return total - rest + (rest < 500 ? 0 : 500);
        }
        return total;
    }

    static String kg(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private JsonObject order(StubServer.Call call, String id) {
        JsonObject order = stub.db.find("transactions", id);
        if (order == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(order, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Transaksi tidak ditemukan");
        }
        if ("true".equals(Db.str(order, "void"))) {
            throw new StubServer.Reply(200, "400", "Transaksi sudah dibatalkan");
        }
        return order;
    }

    private void record(JsonObject order, String description, long total, String payType, JsonObject user) {
        if (total <= 0) {
            return;
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("storeId", Db.str(order, "storeId"));
        payment.addProperty("transId", Db.str(order, "id"));
        payment.addProperty("noTrans", Db.str(order, "noTrans"));
        payment.addProperty("customerName", Db.str(order, "customerName"));
        payment.addProperty("description", description);
        payment.addProperty("total", String.valueOf(total));
        payment.addProperty("payType", payType);
        payment.addProperty("userId", Db.str(user, "id"));
        payment.addProperty("date", stub.today().toString());
        payment.addProperty("createdAt", stub.isoNow());
        stub.db.insert("payments", payment);
    }

    /** The paid QRIS payment of the store a reference names, for exactly the amount due. */
    private void paidQris(String storeId, String reference, long amount) {
        JsonObject qris = stub.db.first("qris", row -> Db.str(row, "reference").equals(reference) && Db.str(row, "storeId").equals(storeId));
        if (qris == null || !"PAID".equals(Db.str(qris, "status")) || Long.parseLong(Db.str(qris, "amount")) != amount) {
            throw new StubServer.Reply(200, "400", "Pembayaran QRIS belum diterima");
        }
    }

    /** The card or transfer reference, the QRIS invoice or the cash handed over, checked against the amount due now. */
    private void takePayment(StubServer.Call call, JsonObject order, String payType, long due) {
        if (!PAY_TYPES.contains(payType)) {
            throw new StubServer.Reply(200, "400", "Metode pembayaran tidak valid");
        }
        order.addProperty("payType", payType);
        if (payType.equals("QRIS")) {
            paidQris(Db.str(order, "storeId"), call.b("qrisInv"), due);
            order.addProperty("qrisInv", call.b("qrisInv"));
        } else if (!payType.equals("cash")) {
            order.addProperty("noReff", call.b("noReff"));
        }
    }

    private JsonObject create(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        String storeId = Db.str(store, "id");
        JsonObject customer = stub.db.find("customers", call.required("customerId"));
        if (customer == null || !Db.str(customer, "storeId").equals(storeId)) {
            throw new StubServer.Reply(200, "404", "Pelanggan tidak ditemukan");
        }
        boolean member = "true".equals(Db.str(customer, "isDeposit"));

        JsonElement sent = call.body.get("items");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().isEmpty()) {
            throw new StubServer.Reply(200, "400", "items tidak boleh kosong");
        }
        JsonArray items = new JsonArray();
        long lines = 0;
        BigDecimal freeKg = BigDecimal.ZERO;
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject service = stub.db.find("services", Db.str(line, "serviceId"));
            JsonObject packet = stub.db.find("packets", Db.str(line, "packetId"));
            if (service == null || packet == null || !Db.str(service, "storeId").equals(storeId) || !Db.str(packet, "serviceId").equals(Db.str(service, "id"))) {
                throw new StubServer.Reply(200, "400", "Layanan atau harga tidak ditemukan, muat ulang data layanan");
            }
            String qty = Db.str(line, "qty").trim();
            if (!qty.matches("\\d+(\\.\\d+)?|\\.\\d+") || new BigDecimal(qty).signum() <= 0) {
                throw new StubServer.Reply(200, "400", "Jumlah " + Db.str(packet, "packetName") + " tidak valid");
            }
            String type = Db.str(service, "serviceType");
            String price = Db.str(packet, "packetPrice");
            if (type.equals("Kiloan") && member && Db.str(line, "packetPrice").equals("0")) {
                // a package customer's kilos: free, taken from the package
                price = "0";
                freeKg = freeKg.add(new BigDecimal(qty));
            } else if (!Db.str(line, "packetPrice").equals(price)) {
                throw new StubServer.Reply(200, "400", "Harga " + Db.str(packet, "packetName") + " telah berubah, muat ulang data layanan");
            }
            // the app's own line total: price times quantity as a float, rounded
            lines += Math.round(Integer.parseInt(price) * Float.parseFloat(qty));
            JsonObject item = new JsonObject();
            item.addProperty("serviceId", Db.str(service, "id"));
            item.addProperty("packetId", Db.str(packet, "id"));
            item.addProperty("serviceName", Db.str(service, "serviceName"));
            item.addProperty("packetName", Db.str(packet, "packetName"));
            item.addProperty("qty", qty);
            item.addProperty("packetPrice", price);
            item.addProperty("serviceType", type);
            items.add(item);
        }

        long subTotal = amount(call.b("subTotal"), "subTotal");
        long discount = amount(call.b("discount"), "discount");
        long deposit = amount(call.b("deposit"), "deposit");
        long grandTotal = amount(call.b("grandTotal"), "grandTotal");
        long cash = amount(call.b("cash"), "cash");
        String paidStatus = call.b("paidStatus");
        // the outlet's rounding may have changed since the app loaded it: any of the three totals is taken
        if (subTotal != lines && subTotal != rounded(lines, "ceil") && subTotal != rounded(lines, "floor")) {
            throw new StubServer.Reply(200, "400", "Subtotal tidak sesuai dengan rincian pesanan");
        }
        if (discount > subTotal) {
            throw new StubServer.Reply(200, "400", "Diskon terlalu besar");
        }
        if (paidStatus.equals("lunas")) {
            if (deposit != 0 || grandTotal != subTotal - discount) {
                throw new StubServer.Reply(200, "400", "Total tidak sesuai");
            }
            if (call.b("payType").equals("cash") && cash < grandTotal) {
                throw new StubServer.Reply(200, "400", "Nominal terlalu kecil");
            }
        } else if (paidStatus.equals("piutang")) {
            if (grandTotal <= 0 || grandTotal != subTotal - discount - deposit) {
                throw new StubServer.Reply(200, "400", "Total tidak sesuai");
            }
        } else {
            throw new StubServer.Reply(200, "400", "paidStatus tidak valid");
        }

        String today = stub.today().toString();
        long count = stub.db.where("transactions", row -> Db.str(row, "storeId").equals(storeId) && Db.str(row, "date").equals(today)).size();
        JsonObject order = new JsonObject();
        order.addProperty("id", stub.db.newId());
        order.addProperty("storeId", storeId);
        order.addProperty("noTrans", "TRX" + stub.today().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%03d", count + 1));
        order.addProperty("customerId", Db.str(customer, "id"));
        order.addProperty("customerName", Db.str(customer, "fullname"));
        order.addProperty("customerPhone", Db.str(customer, "phone").isEmpty() ? "-" : Db.str(customer, "phone"));
        order.addProperty("note", call.b("note"));
        order.addProperty("estimation", call.b("estimation"));
        order.addProperty("payType", "cash");
        order.addProperty("subTotal", String.valueOf(subTotal));
        order.addProperty("discount", String.valueOf(discount));
        order.addProperty("grandTotal", String.valueOf(grandTotal));
        order.addProperty("cash", String.valueOf(cash));
        order.addProperty("deposit", String.valueOf(deposit));
        order.addProperty("qrisInv", "");
        order.addProperty("noReff", "");
        order.addProperty("paidStatus", paidStatus);
        order.addProperty("workStatus", "washing");
        order.addProperty("void", "false");
        order.add("items", items);
        order.addProperty("userId", Db.str(call.user, "id"));
        order.addProperty("fullname", Db.str(call.user, "fullname"));
        order.addProperty("createdAt", stub.isoNow());
        order.addProperty("date", today);
        order.addProperty("runningTime", DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm").format(stub.clock.instant().atZone(StubServer.ZONE)));
        order.addProperty("taken_date", "");
        order.addProperty("taken_user", "");
        // what is paid now: the whole for lunas, the deposit (if any) for piutang
        long paidNow = paidStatus.equals("lunas") ? grandTotal : deposit;
        String payType = call.b("payType");
        if (paidNow > 0 || !payType.isEmpty()) {
            takePayment(call, order, payType, paidNow);
        }
        stub.db.insert("transactions", order);
        payType = Db.str(order, "payType");
        if (paidStatus.equals("lunas")) {
            record(order, payType.equals("cash") ? "Transaksi Tunai" : "Transaksi Non Tunai", grandTotal, payType, call.user);
        } else {
            record(order, "Deposit", deposit, payType, call.user);
        }

        if (freeKg.signum() > 0) {
            BigDecimal depositKg = new BigDecimal(Db.str(customer, "depositKg").isEmpty() ? "0" : Db.str(customer, "depositKg"));
            BigDecimal rest = new BigDecimal(Db.str(customer, "restKg").isEmpty() ? "0" : Db.str(customer, "restKg")).subtract(freeKg);
            if ("true".equals(Db.str(customer, "isReload")) && depositKg.signum() > 0) {
                while (rest.signum() <= 0) {
                    rest = rest.add(depositKg);
                }
            } else if (rest.signum() <= 0) {
                // the package is used up and does not reload: the customer pays again from now on
                rest = BigDecimal.ZERO;
                customer.addProperty("isDeposit", "false");
            }
            customer.addProperty("restKg", kg(rest));
        }
        return StubServer.ok(order);
    }

    private JsonObject list(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        String q = call.q("q").trim().toLowerCase();
        boolean voided = call.q("cancel").equals("1");
        String status = call.q("status");
        List<JsonObject> rows = stub.db.where("transactions", row -> Db.str(row, "storeId").equals(Db.str(store, "id"))
                && (voided ? "true".equals(Db.str(row, "void")) : !"true".equals(Db.str(row, "void")) && Db.str(row, "workStatus").equals(status))
                && (Db.str(row, "noTrans").toLowerCase().contains(q) || Db.str(row, "customerName").toLowerCase().contains(q) || Db.str(row, "customerPhone").contains(q)));
        Collections.reverse(rows);
        return StubServer.ok(Customers.page(rows, call.q("page"), PAGE_SIZE));
    }

    private JsonObject edit(StubServer.Call call) {
        JsonObject order = order(call, call.b("transId"));
        order.addProperty("note", call.b("note"));
        order.addProperty("estimation", call.required("estimation"));
        return StubServer.ok(order);
    }

    private void taken(JsonObject order, JsonObject user) {
        order.addProperty("workStatus", "taken");
        order.addProperty("taken_date", stub.isoNow());
        order.addProperty("taken_user", Db.str(user, "fullname"));
    }

    /** Washing → finish → taken; taking an unpaid order leaves it unpaid. */
    private JsonObject change(StubServer.Call call) {
        JsonObject order = order(call, call.b("transId"));
        String status = call.b("status");
        String now = Db.str(order, "workStatus");
        if (status.equals("finish") && now.equals("washing")) {
            order.addProperty("workStatus", "finish");
        } else if (status.equals("taken") && now.equals("finish")) {
            taken(order, call.user);
        } else {
            throw new StubServer.Reply(200, "400", "Status transaksi tidak dapat diubah");
        }
        return StubServer.ok(order);
    }

    /** Pays what an unpaid order still owes; /transaction/update also hands it over. */
    private JsonObject pay(StubServer.Call call, boolean handOver) {
        JsonObject order = order(call, call.b("transId"));
        if (!Db.str(order, "paidStatus").equals("piutang")) {
            throw new StubServer.Reply(200, "400", "Transaksi sudah lunas");
        }
        if (handOver && Db.str(order, "workStatus").equals("taken")) {
            throw new StubServer.Reply(200, "400", "Transaksi sudah diambil");
        }
        long due = Long.parseLong(Db.str(order, "grandTotal"));
        String payType = call.b("payType");
        long cash = 0;
        if (payType.equals("cash")) {
            cash = amount(call.b("cash"), "cash");
            if (cash < due) {
                throw new StubServer.Reply(200, "400", "Nominal terlalu kecil");
            }
        }
        takePayment(call, order, payType, due);
        order.addProperty("cash", String.valueOf(cash));
        order.addProperty("paidStatus", "diambil");
        if (handOver) {
            taken(order, call.user);
        }
        record(order, "Pelunasan", due, payType, call.user);
        return StubServer.ok(order);
    }

    private JsonObject voidOrder(StubServer.Call call) {
        JsonObject order = order(call, call.b("transId"));
        JsonObject cancel = new JsonObject();
        cancel.addProperty("note", call.b("note"));
        cancel.addProperty("fullname", Db.str(call.user, "fullname"));
        cancel.addProperty("createdAt", stub.isoNow());
        order.addProperty("void", "true");
        order.add("transaction_cancel", cancel);
        return StubServer.ok(order);
    }

    /** A QRIS payment asked for: pending, with its QR image; the stand-in never pays it. */
    private JsonObject snap(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        long amount = amount(call.b("amount"), "amount");
        if (amount <= 0) {
            throw new StubServer.Reply(200, "400", "amount tidak valid");
        }
        JsonObject qris = new JsonObject();
        qris.addProperty("id", stub.db.newId());
        qris.addProperty("storeId", Db.str(store, "id"));
        qris.addProperty("amount", String.valueOf(amount));
        qris.addProperty("reference", "QR" + DateTimeFormatter.ofPattern("yyMMddHHmmss").format(stub.clock.instant().atZone(StubServer.ZONE)) + Db.str(qris, "id"));
        String content = "QRIS|" + Db.str(store, "name") + "|" + Db.str(qris, "reference") + "|" + amount;
        qris.addProperty("paymentUrl", stub.putFile("qris-" + Db.str(qris, "id") + ".png", QrCode.png(content, 6)));
        qris.addProperty("status", "PENDING");
        qris.addProperty("disburse", "0");
        qris.addProperty("createdAt", stub.isoNow());
        stub.db.insert("qris", qris);
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "reference", "paymentUrl", "amount"}) {
            result.addProperty(key, Db.str(qris, key));
        }
        return StubServer.ok(result);
    }

    /** 200 once the payment is paid; the stand-in never pays, so it answers that it waits. */
    private JsonObject waiting(StubServer.Call call) {
        JsonObject qris = stub.db.find("qris", call.b("id"));
        if (qris == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(qris, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Pembayaran QRIS tidak ditemukan");
        }
        if (!"PAID".equals(Db.str(qris, "status"))) {
            throw new StubServer.Reply(200, "400", "Pembayaran belum diterima, silakan cek kembali");
        }
        return StubServer.ok(null);
    }
}
