// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub's in-memory data: named tables of JSON rows, each row with a short text "id" (at most
 * ten characters, as the app requires of user ids), kept in insertion order. Values are text.
 * <pre>
 * users          email, passwordHash, salt, fullname, whatsapp, role ("OWNER" or "KASIR"),
 *                storeId and ownerId (staff), bankCode, bankName, bankAccountNumber,
 *                bankAccountName, refferal_code, isActive, createdAt
 * tokens         token, userId, expiresAt (epoch millis)
 * resets         email, token, expiresAt
 * notifications  userId, title, desc, isRead ("false" until the user opens it), createdAt,
 *                about (what a notice the stub adds itself is for, so it is added once)
 * stores         userId (owner), name, phone, address, logo (URL or ""), isRounding, isActive,
 *                dueDate (yyyy-MM-dd: paid up to, only a paid subscription moves it), createdAt
 * customers      storeId, fullname, phone, address, isDeposit ("true"/"false"), depositKg,
 *                restKg, isReload ("true"/"false"), createdAt
 * services       storeId, serviceType (Satuan, Kiloan, Meteran), serviceName, createdAt
 * packets        storeId, serviceId, packetName, packetPrice (integer text)
 * transactions   storeId, noTrans, customerId, customerName, customerPhone, note, estimation,
 *                payType, subTotal, discount, grandTotal, cash, deposit, qrisInv, noReff,
 *                paidStatus (lunas, piutang, diambil), workStatus (washing, finish, taken),
 *                void ("true"/"false"), transaction_cancel {note, fullname, createdAt},
 *                items [{serviceId, packetId, serviceName, packetName, qty, packetPrice,
 *                serviceType}], userId and fullname (the cashier), createdAt, date (yyyy-MM-dd),
 *                runningTime, taken_date, taken_user
 * payments       money an order brought in: storeId, transId, noTrans, customerName,
 *                description ("Transaksi Tunai", "Transaksi Non Tunai", "Deposit",
 *                "Pelunasan"), total, payType, userId, date (yyyy-MM-dd), createdAt; a voided
 *                order's rows stay (its transaction has void "true")
 * qris           QRIS payments asked for: storeId, amount, reference, paymentUrl, status
 *                ("PENDING" until paid, then "PAID"; the stand-in never pays), disburse ("0"
 *                until withdrawn, then the withdrawal's id), createdAt
 * expenses       storeId, type (Gaji, Operasional, Sewa, Lainnya), desc, amount, date,
 *                noTrans, userId, fullname, createdAt
 * subscriptions  storeId, userId (who ordered), noTrans, bankCode, bankName, vaNo, vaName, type
 *                ("reguler"), qtyMonth, charge (per month), disc, admin, grandTotal, status
 *                ("false" until paid; the stand-in never pays), createdAt, confirmedAt (a manual
 *                transfer the user confirmed), appliedAt (when a paid one moved the dueDate)
 * withdrawals    QRIS balance sent to an owner's bank: userId, storeId ("" = all outlets), amount
 *                (after MDR), admin, grandTotal, bankCode, bankName, bankAccountNumber,
 *                bankAccountName, status ("false" until sent; the stand-in never sends), noTrans,
 *                createdAt; its QRIS rows get its id as disburse
 * banners        title, desc, image (URL the stub serves)
 * videos         link, title, status
 * </pre>
 */
public class Db {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private long next = 1;

    public synchronized String newId() {
        return String.valueOf(next++);
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        rows(table).add(row);
        return row;
    }

    /** A copy of the table's rows, oldest first. */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(rows(table));
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public JsonObject find(String table, String id) {
        return first(table, row -> id.equals(str(row, "id")));
    }

    public synchronized boolean remove(String table, String id) {
        return rows(table).removeIf(row -> id.equals(str(row, "id")));
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    /** A field as text; "" when absent or null. */
    public static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
