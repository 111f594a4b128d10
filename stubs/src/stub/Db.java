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
 * ten characters, as the app requires of user ids), kept in insertion order.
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
