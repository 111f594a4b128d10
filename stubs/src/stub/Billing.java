// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Billing: subscription purchases of a store (quote, order with a virtual account, manual-transfer
 * confirmation, refresh), the bank lists, a store's balance, and the owner's QRIS payments with
 * their withdrawal (quote, request, history). Nothing is ever paid in the stand-in: orders stay
 * unpaid, QRIS payments stay pending, so balances are 0, a refresh never renews a store and no
 * withdrawal is ever sent. Only a paid subscription (status "true") moves a store's due date.
 */
public class Billing {

    /** The subscription's price per month. */
    public static final long PRICE_PER_MONTH = 50000;
    /** Months given free for every full year bought at once. */
    public static final int FREE_MONTHS_PER_YEAR = 2;
    /** Fee for paying into a virtual account; manual transfers (bca, dana) have none. */
    public static final long VA_ADMIN = 4000;
    /** QRIS merchant discount rate, in tenths of a percent (0.7 %). */
    public static final long MDR_PERMILLE = 7;
    /** Fee for sending a withdrawal to the owner's bank. */
    public static final long WITHDRAW_ADMIN = 2500;
    /** The least withdrawable total (after MDR). */
    public static final long WITHDRAW_MIN = 10000;
    /** Rows per page of the paged lists. */
    public static final int PAGE_SIZE = 10;

    /** Banks a subscription can be paid through (va=1): code, name; "bca" and "dana" are manual transfers. */
    static final String[][] PAY_BANKS = {
            {"008", "Bank Mandiri"}, {"002", "Bank BRI"}, {"009", "Bank BNI"},
            {"bca", "BCA (Transfer Manual)"}, {"dana", "DANA (Transfer Manual)"}};
    /** Banks a withdrawal can be sent to (va=0). */
    static final String[][] PAYOUT_BANKS = {
            {"014", "BCA"}, {"008", "Bank Mandiri"}, {"002", "Bank BRI"}, {"009", "Bank BNI"},
            {"022", "Bank CIMB Niaga"}, {"451", "Bank Syariah Indonesia"}};

    private final StubServer stub;

    Billing(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/bank", this::banks);
        stub.route("GET", "/subscribe", this::subscriptions);
        stub.route("POST", "/subscribe", this::subscribe);
        stub.route("POST", "/subscribe/confirm", this::confirm);
        stub.route("GET", "/subscribe/refresh", this::refresh);
        stub.route("GET", "/profile/deposit", this::deposit);
        stub.route("GET", "/qris", this::qrisPayments);
        stub.route("GET", "/qris/claim", this::claimTotals);
        stub.route("POST", "/qris/claim", this::claim);
        stub.route("GET", "/withdraw", this::withdrawals);
    }

    private JsonObject banks(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (String[] bank : call.q("va").equals("1") ? PAY_BANKS : PAYOUT_BANKS) {
            JsonObject row = new JsonObject();
            row.addProperty("bank_code", bank[0]);
            row.addProperty("bank_name", bank[1]);
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return StubServer.ok(result);
    }

    private static String[] payBank(String code) {
        for (String[] bank : PAY_BANKS) {
            if (bank[0].equals(code)) {
                return bank;
            }
        }
        return null;
    }

    private static boolean manual(String bankCode) {
        return bankCode.equals("bca") || bankCode.equals("dana");
    }

    /** One page of rows, newest first, as {docs, pages}. */
    private static JsonObject page(List<JsonObject> rows, String pageText, String... keys) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageText));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray docs = new JsonArray();
        for (int i = rows.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
            JsonObject item = new JsonObject();
            for (String key : keys) {
                item.addProperty(key, Db.str(rows.get(i), key));
            }
            docs.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("docs", docs);
        result.addProperty("pages", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return result;
    }

    // ---- subscriptions

    static final String[] SUBSCRIPTION_KEYS = {"id", "noTrans", "bankCode", "bankName", "vaNo", "vaName", "type",
            "qtyMonth", "charge", "disc", "admin", "grandTotal", "status", "createdAt"};

    private JsonObject subscriptions(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        List<JsonObject> rows = stub.db.where("subscriptions", row -> Db.str(row, "storeId").equals(Db.str(store, "id")));
        return StubServer.ok(page(rows, call.q("page"), SUBSCRIPTION_KEYS));
    }

    /** "!SUBMIT": the price for the months and bank; "SUBMIT": an order with its virtual account, unpaid. */
    private JsonObject subscribe(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        int months;
        try {
            months = Integer.parseInt(call.b("qtyMonth").trim());
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months < 1 || months > 36) {
            throw new StubServer.Reply(200, "400", "Durasi langganan harus 1 sampai 36 bulan");
        }
        String[] bank = payBank(call.b("bankCode"));
        if (bank == null) {
            throw new StubServer.Reply(200, "400", "Bank pembayaran tidak tersedia");
        }
        String review = call.b("review");
        if (!review.equals("!SUBMIT") && !review.equals("SUBMIT")) {
            throw new StubServer.Reply(200, "400", "review tidak valid");
        }
        long charge = PRICE_PER_MONTH;
        long disc = (long) (months / 12) * FREE_MONTHS_PER_YEAR * charge;
        long admin = manual(bank[0]) ? 0 : VA_ADMIN;
        JsonObject row = new JsonObject();
        row.addProperty("qtyMonth", String.valueOf(months));
        row.addProperty("charge", String.valueOf(charge));
        row.addProperty("admin", String.valueOf(admin));
        row.addProperty("disc", String.valueOf(disc));
        row.addProperty("grandTotal", String.valueOf(charge * months - disc + admin));
        row.addProperty("bankCode", bank[0]);
        row.addProperty("bankName", bank[1]);
        if (review.equals("!SUBMIT")) {
            return StubServer.ok(row);
        }
        row.addProperty("id", stub.db.newId());
        row.addProperty("storeId", Db.str(store, "id"));
        row.addProperty("userId", Db.str(call.user, "id"));
        row.addProperty("type", "reguler");
        String day = DateTimeFormatter.BASIC_ISO_DATE.format(stub.today());
        row.addProperty("noTrans", "SUB" + day + String.format("%04d", stub.db.all("subscriptions").size() + 1));
        // a virtual account of its own per order: the bank's prefix, then the order's id
        row.addProperty("vaNo", (manual(bank[0]) ? "8808" : "8890" + bank[0]) + String.format("%08d", Long.parseLong(Db.str(row, "id"))));
        row.addProperty("vaName", Db.str(store, "name").toUpperCase());
        row.addProperty("status", "false");
        row.addProperty("createdAt", stub.isoNow());
        stub.db.insert("subscriptions", row);
        stub.notify(Db.str(call.user, "id"), "Menunggu Pembayaran", "Langganan " + months + " bulan outlet " + Db.str(store, "name")
                + " (" + Db.str(row, "noTrans") + ") menunggu pembayaran ke " + bank[1] + " " + Db.str(row, "vaNo") + ".");
        JsonObject result = new JsonObject();
        for (String key : SUBSCRIPTION_KEYS) {
            result.addProperty(key, Db.str(row, key));
        }
        return StubServer.ok(result);
    }

    /** A manual transfer the user says was made: noted for checking; it stays unpaid until the money is seen. */
    private JsonObject confirm(StubServer.Call call) {
        JsonObject row = stub.db.find("subscriptions", call.b("id"));
        if (row == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(row, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Langganan tidak ditemukan");
        }
        if (!manual(Db.str(row, "bankCode"))) {
            throw new StubServer.Reply(200, "400", "Pembayaran virtual account tidak perlu dikonfirmasi");
        }
        if (!Db.str(row, "status").equals("true")) {
            row.addProperty("confirmedAt", stub.isoNow());
        }
        return StubServer.ok(null);
    }

    /** Renews the store by its paid subscriptions not yet counted; "OK" once it is paid up. */
    private JsonObject refresh(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        for (JsonObject row : stub.db.where("subscriptions", row -> Db.str(row, "storeId").equals(Db.str(store, "id")))) {
            if (Db.str(row, "status").equals("true") && !row.has("appliedAt")) {
                LocalDate due = LocalDate.parse(Db.str(store, "dueDate"));
                LocalDate from = due.isBefore(stub.today()) ? stub.today() : due;
                store.addProperty("dueDate", from.plusMonths(Long.parseLong(Db.str(row, "qtyMonth"))).toString());
                row.addProperty("appliedAt", stub.isoNow());
            }
        }
        if (!stub.stores.expired(store)) {
            return StubServer.ok(new JsonPrimitive("OK"));
        }
        return StubServer.ok(new JsonPrimitive("Belum ada pembayaran langganan untuk outlet " + Db.str(store, "name")));
    }

    // ---- balance and QRIS

    private static boolean received(JsonObject qris) {
        return Db.str(qris, "status").equals("PAID");
    }

    private static long amount(JsonObject row) {
        return Long.parseLong(Db.str(row, "amount"));
    }

    private static long mdr(long amount) {
        return (amount * MDR_PERMILLE + 500) / 1000;
    }

    /** The store's balance: its QRIS payments that were paid and not yet withdrawn. */
    private JsonObject deposit(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        long spd = 0;
        for (JsonObject qris : stub.db.where("qris", row -> Db.str(row, "storeId").equals(Db.str(store, "id")))) {
            if (received(qris) && Db.str(qris, "disburse").equals("0")) {
                spd += amount(qris);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("spd", String.valueOf(spd));
        return StubServer.ok(result);
    }

    private void ownerOnly(StubServer.Call call) {
        if (!Stores.isOwner(call.user)) {
            throw new StubServer.Reply(200, "403", "Hanya pemilik yang dapat menarik saldo QRIS");
        }
    }

    /** Received QRIS payments of one outlet (storeId) or of all the owner's outlets, oldest first. */
    private List<JsonObject> receivedQris(StubServer.Call call, String storeId) {
        ownerOnly(call);
        List<String> stores = storeId.isEmpty()
                ? stub.stores.visible(call.user).stream().map(store -> Db.str(store, "id")).toList()
                : List.of(Db.str(stub.stores.scope(call, storeId), "id"));
        return stub.db.where("qris", row -> received(row) && stores.contains(Db.str(row, "storeId")));
    }

    private List<JsonObject> unclaimed(StubServer.Call call, String storeId) {
        return receivedQris(call, storeId).stream().filter(row -> Db.str(row, "disburse").equals("0")).toList();
    }

    private JsonObject qrisPayments(StubServer.Call call) {
        return StubServer.ok(page(receivedQris(call, call.q("storeId")), call.q("page"), "id", "reference", "amount", "createdAt", "disburse"));
    }

    /** What can be withdrawn: the received, not yet withdrawn amount, its MDR, and what is left. */
    private JsonObject claimTotals(StubServer.Call call) {
        long amount = unclaimed(call, call.q("storeId")).stream().mapToLong(Billing::amount).sum();
        JsonObject result = new JsonObject();
        result.addProperty("amount", String.valueOf(amount));
        result.addProperty("mdr", String.valueOf(mdr(amount)));
        result.addProperty("total", String.valueOf(amount - mdr(amount)));
        return StubServer.ok(result);
    }

    /** "!SUBMIT": the withdrawal's quote; "SUBMIT": the withdrawal, waiting to be sent to the owner's bank. */
    private JsonObject claim(StubServer.Call call) {
        String storeId = call.b("storeId");
        List<JsonObject> rows = unclaimed(call, storeId);
        if (Db.str(call.user, "bankCode").isEmpty() || Db.str(call.user, "bankAccountNumber").isEmpty()) {
            throw new StubServer.Reply(200, "400", "Anda harus isi Data Bank dahulu!");
        }
        long amount = rows.stream().mapToLong(Billing::amount).sum();
        long total = amount - mdr(amount);
        if (total < WITHDRAW_MIN) {
            throw new StubServer.Reply(200, "400", "Total Penarikan kurang dari Rp. 10.000!");
        }
        String review = call.b("review");
        if (review.equals("!SUBMIT")) {
            JsonObject result = new JsonObject();
            result.addProperty("amount", String.valueOf(amount));
            result.addProperty("mdr", String.valueOf(mdr(amount)));
            result.addProperty("admin", String.valueOf(WITHDRAW_ADMIN));
            result.addProperty("total", String.valueOf(total - WITHDRAW_ADMIN));
            return StubServer.ok(result);
        }
        if (!review.equals("SUBMIT")) {
            throw new StubServer.Reply(200, "400", "review tidak valid");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", Db.str(call.user, "id"));
        row.addProperty("storeId", storeId);
        row.addProperty("amount", String.valueOf(total));
        row.addProperty("admin", String.valueOf(WITHDRAW_ADMIN));
        row.addProperty("grandTotal", String.valueOf(total - WITHDRAW_ADMIN));
        for (String key : new String[]{"bankCode", "bankName", "bankAccountNumber", "bankAccountName"}) {
            row.addProperty(key, Db.str(call.user, key));
        }
        row.addProperty("status", "false");
        row.addProperty("noTrans", "WD" + DateTimeFormatter.BASIC_ISO_DATE.format(stub.today()) + String.format("%04d", stub.db.all("withdrawals").size() + 1));
        row.addProperty("createdAt", stub.isoNow());
        stub.db.insert("withdrawals", row);
        for (JsonObject qris : rows) {
            qris.addProperty("disburse", Db.str(row, "id"));
        }
        return StubServer.ok(null);
    }

    private JsonObject withdrawals(StubServer.Call call) {
        List<JsonObject> rows = stub.db.where("withdrawals", row -> Db.str(row, "userId").equals(Db.str(call.user, "id")));
        return StubServer.ok(page(rows, call.q("page"), "id", "amount", "admin", "grandTotal", "bankName",
                "bankAccountNumber", "bankAccountName", "status", "noTrans", "createdAt"));
    }
}
