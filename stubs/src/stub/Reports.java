// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Expenses per store, and the reports: sales per date, per customer and per cashier, and the
 * income report, each computed from the store's orders (voided ones left out), the money they
 * brought in (payments) and its expenses, for the dates asked (both ends included). The e-mail
 * exports send the report to the store owner's e-mail through the outbox.
 */
public class Reports {

    public static final List<String> EXPENSE_TYPES = List.of("Gaji", "Operasional", "Sewa", "Lainnya");

    private final StubServer stub;

    Reports(StubServer stub) {
        this.stub = stub;
        stub.route("GET", "/report/sales", call -> StubServer.ok(report(call.q("storeId"), call.q("startDate"), call.q("endDate"), call, "sales")));
        stub.route("GET", "/report/customer", call -> StubServer.ok(report(call.q("storeId"), call.q("startDate"), call.q("endDate"), call, "customer")));
        stub.route("GET", "/report/employee", call -> StubServer.ok(report(call.q("storeId"), call.q("startDate"), call.q("endDate"), call, "employee")));
        stub.route("GET", "/report/daily", this::daily);
        stub.route("GET", "/expense", this::expenses);
        stub.route("POST", "/expense", this::addExpense);
        stub.route("POST", "/expense/remove", this::removeExpense);
        stub.route("POST", "/report/email", this::emailSales);
        stub.route("POST", "/expense/export", this::emailExpenses);
        stub.route("POST", "/report/daily/export", this::emailDaily);
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new StubServer.Reply(200, "400", "Format tanggal tidak valid");
        }
    }

    /** Rows of the table for the store whose date lies from start to end. */
    private List<JsonObject> inRange(String table, JsonObject store, String start, String end) {
        LocalDate from = date(start), to = date(end);
        return stub.db.where(table, row -> {
            if (!Db.str(row, "storeId").equals(Db.str(store, "id"))) {
                return false;
            }
            LocalDate day = LocalDate.parse(Db.str(row, "date"));
            return !day.isBefore(from) && !day.isAfter(to);
        });
    }

    private List<JsonObject> orders(JsonObject store, String start, String end) {
        List<JsonObject> orders = inRange("transactions", store, start, end);
        orders.removeIf(row -> "true".equals(Db.str(row, "void")));
        return orders;
    }

    private static long number(String text) {
        return text.isBlank() ? 0 : Long.parseLong(text.trim());
    }

    /** The six sums of a group of orders; the grand total is each order's sub total less its discount. */
    private static JsonObject sums(List<JsonObject> orders) {
        long sub = 0, disc = 0;
        BigDecimal kg = BigDecimal.ZERO, unit = BigDecimal.ZERO, meter = BigDecimal.ZERO;
        for (JsonObject order : orders) {
            sub += number(Db.str(order, "subTotal"));
            disc += number(Db.str(order, "discount"));
            for (var element : order.has("items") ? order.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = element.getAsJsonObject();
                BigDecimal qty = new BigDecimal(Db.str(item, "qty").trim());
                switch (Db.str(item, "serviceType")) {
                    case "Kiloan" -> kg = kg.add(qty);
                    case "Satuan" -> unit = unit.add(qty);
                    case "Meteran" -> meter = meter.add(qty);
                    default -> { }
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("sub_total", String.valueOf(sub));
        row.addProperty("total_qty_kg", kg.stripTrailingZeros().toPlainString());
        row.addProperty("total_qty_unit", unit.stripTrailingZeros().toPlainString());
        row.addProperty("total_qty_meter", meter.stripTrailingZeros().toPlainString());
        row.addProperty("disc", String.valueOf(disc));
        row.addProperty("grand_total", String.valueOf(sub - disc));
        return row;
    }

    private static String customerKey(JsonObject order) {
        String id = Db.str(order, "customerId");
        return id.isEmpty() ? Db.str(order, "customerName") + "|" + Db.str(order, "customerPhone") : id;
    }

    private static String customerCount(List<JsonObject> orders) {
        Set<String> customers = new LinkedHashSet<>();
        orders.forEach(order -> customers.add(customerKey(order)));
        return String.valueOf(customers.size());
    }

    /**
     * {detail: one row per date (createdAt, with its customer count), customer (customerName) or
     * cashier (fullname), total: the sums of all}; sales totals carry the customer count.
     */
    private JsonObject report(String storeId, String start, String end, StubServer.Call call, String kind) {
        JsonObject store = stub.stores.scope(call, storeId);
        List<JsonObject> orders = orders(store, start, end);
        orders.sort((a, b) -> Db.str(a, "date").compareTo(Db.str(b, "date")));
        Function<JsonObject, String> key = switch (kind) {
            case "sales" -> order -> Db.str(order, "date");
            case "customer" -> Reports::customerKey;
            default -> order -> Db.str(order, "userId");
        };
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        orders.forEach(order -> groups.computeIfAbsent(key.apply(order), k -> new ArrayList<>()).add(order));
        JsonArray detail = new JsonArray();
        for (List<JsonObject> group : groups.values()) {
            JsonObject row = sums(group);
            JsonObject first = group.get(0);
            switch (kind) {
                case "sales" -> {
                    row.addProperty("createdAt", Db.str(first, "date"));
                    row.addProperty("total_cutomer", customerCount(group));
                }
                case "customer" -> row.addProperty("customerName", Db.str(first, "customerName"));
                default -> row.addProperty("fullname", Db.str(first, "fullname"));
            }
            detail.add(row);
        }
        JsonObject total = sums(orders);
        if (kind.equals("sales")) {
            total.addProperty("total_cutomer", customerCount(orders));
        }
        JsonObject result = new JsonObject();
        result.add("detail", detail);
        result.add("total", total);
        return result;
    }

    /** Payments of orders that are not voided. */
    private List<JsonObject> payments(JsonObject store, String start, String end) {
        List<JsonObject> payments = inRange("payments", store, start, end);
        payments.removeIf(row -> {
            JsonObject order = stub.db.find("transactions", Db.str(row, "transId"));
            return order != null && "true".equals(Db.str(order, "void"));
        });
        return payments;
    }

    private JsonObject daily(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        JsonArray transactions = new JsonArray();
        for (JsonObject payment : payments(store, call.q("startDate"), call.q("endDate"))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"noTrans", "customerName", "description", "payType"}) {
                row.addProperty(field, Db.str(payment, field));
            }
            row.addProperty("total", number(Db.str(payment, "total")));
            transactions.add(row);
        }
        JsonArray expenses = new JsonArray();
        for (JsonObject expense : inRange("expenses", store, call.q("startDate"), call.q("endDate"))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "noTrans", "fullname", "type", "desc", "date"}) {
                row.addProperty(field, Db.str(expense, field));
            }
            row.addProperty("amount", number(Db.str(expense, "amount")));
            expenses.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("transactions", transactions);
        result.add("expenses", expenses);
        return StubServer.ok(result);
    }

    private JsonObject expenses(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.q("storeId"));
        JsonArray result = new JsonArray();
        inRange("expenses", store, call.q("dateStart"), call.q("dateEnd")).forEach(result::add);
        return StubServer.ok(result);
    }

    private JsonObject addExpense(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        String type = call.b("type");
        if (!EXPENSE_TYPES.contains(type)) {
            throw new StubServer.Reply(200, "400", "Tipe pengeluaran tidak valid");
        }
        String amount = call.b("amount").trim();
        if (!amount.matches("\\d{1,9}") || Long.parseLong(amount) == 0) {
            throw new StubServer.Reply(200, "400", "Jumlah tidak valid");
        }
        LocalDate day = date(call.required("date"));
        JsonObject expense = new JsonObject();
        expense.addProperty("id", stub.db.newId());
        expense.addProperty("storeId", Db.str(store, "id"));
        expense.addProperty("type", type);
        expense.addProperty("desc", call.required("desc"));
        expense.addProperty("amount", String.valueOf(Long.parseLong(amount)));
        expense.addProperty("date", day.toString());
        expense.addProperty("noTrans", "EXP" + day.toString().replace("-", "") + Db.str(expense, "id"));
        expense.addProperty("userId", Db.str(call.user, "id"));
        expense.addProperty("fullname", Db.str(call.user, "fullname"));
        expense.addProperty("createdAt", stub.isoNow());
        return StubServer.ok(stub.db.insert("expenses", expense));
    }

    private JsonObject removeExpense(StubServer.Call call) {
        JsonObject expense = stub.db.find("expenses", call.b("expenseId"));
        if (expense == null || stub.stores.visible(call.user).stream().noneMatch(store -> Db.str(store, "id").equals(Db.str(expense, "storeId")))) {
            throw new StubServer.Reply(200, "404", "Pengeluaran tidak ditemukan");
        }
        stub.db.remove("expenses", Db.str(expense, "id"));
        return StubServer.ok(null);
    }

    private static String rp(long amount) {
        return "Rp. " + String.format("%,d", amount).replace(",", ".");
    }

    /** Sends the report to the e-mail of the store's owner. */
    private JsonObject mail(JsonObject store, String title, String start, String end, StringBuilder body) {
        JsonObject owner = stub.db.find("users", Db.str(store, "userId"));
        stub.send(Db.str(owner, "email"), "email", title + " " + Db.str(store, "name") + " " + start + " s/d " + end, body.toString());
        return StubServer.ok(null);
    }

    private static void line(StringBuilder body, String label, JsonObject sums) {
        body.append(label).append(": ").append(sums.get("total_qty_kg").getAsString()).append(" Kg, ")
                .append(sums.get("total_qty_unit").getAsString()).append(" Buah, ")
                .append(sums.get("total_qty_meter").getAsString()).append(" M, Sub Total ")
                .append(rp(number(sums.get("sub_total").getAsString()))).append(", Diskon ")
                .append(rp(number(sums.get("disc").getAsString()))).append(", Grand Total ")
                .append(rp(number(sums.get("grand_total").getAsString())));
        if (sums.has("total_cutomer")) {
            body.append(", ").append(sums.get("total_cutomer").getAsString()).append(" Orang");
        }
        body.append('\n');
    }

    private JsonObject emailSales(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        String start = call.b("startDate"), end = call.b("endDate");
        JsonObject report = report(Db.str(store, "id"), start, end, call, "sales");
        StringBuilder body = new StringBuilder();
        for (var row : report.getAsJsonArray("detail")) {
            line(body, row.getAsJsonObject().get("createdAt").getAsString(), row.getAsJsonObject());
        }
        line(body, "Total", report.getAsJsonObject("total"));
        return mail(store, "Laporan Penjualan", start, end, body);
    }

    private JsonObject emailExpenses(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        String start = call.b("startDate"), end = call.b("endDate");
        Map<String, Long> perType = new LinkedHashMap<>();
        EXPENSE_TYPES.forEach(type -> perType.put(type, 0L));
        long all = 0;
        StringBuilder body = new StringBuilder();
        for (JsonObject expense : inRange("expenses", store, start, end)) {
            long amount = number(Db.str(expense, "amount"));
            perType.merge(Db.str(expense, "type"), amount, Long::sum);
            all += amount;
            body.append(Db.str(expense, "date")).append(' ').append(Db.str(expense, "noTrans")).append(' ')
                    .append(Db.str(expense, "type")).append(" (").append(Db.str(expense, "desc")).append(") ")
                    .append(rp(amount)).append('\n');
        }
        perType.forEach((type, sum) -> body.append(type).append(": ").append(rp(sum)).append('\n'));
        body.append("Total: ").append(rp(all)).append('\n');
        return mail(store, "Laporan Pengeluaran", start, end, body);
    }

    private JsonObject emailDaily(StubServer.Call call) {
        JsonObject store = stub.stores.scope(call, call.b("storeId"));
        String start = call.b("startDate"), end = call.b("endDate");
        long in = 0, out = 0;
        StringBuilder body = new StringBuilder();
        for (JsonObject payment : payments(store, start, end)) {
            in += number(Db.str(payment, "total"));
            body.append(Db.str(payment, "noTrans")).append(' ').append(Db.str(payment, "customerName")).append(' ')
                    .append(Db.str(payment, "description")).append(' ').append(rp(number(Db.str(payment, "total")))).append('\n');
        }
        for (JsonObject expense : inRange("expenses", store, start, end)) {
            out += number(Db.str(expense, "amount"));
            body.append(Db.str(expense, "noTrans")).append(' ').append(Db.str(expense, "type")).append(" (")
                    .append(Db.str(expense, "desc")).append(") -").append(rp(number(Db.str(expense, "amount")))).append('\n');
        }
        body.append("Masuk: ").append(rp(in)).append("\nKeluar: ").append(rp(out)).append("\nBersih: ").append(rp(in - out)).append('\n');
        return mail(store, "Laporan Pendapatan", start, end, body);
    }
}
