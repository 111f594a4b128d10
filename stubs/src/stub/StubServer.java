/*
 * Stand-in for the laundry app's backend (https://api.service.example), which cannot be had here.
 * It is not the real server: a small working replacement in plain Java (the JDK's HttpServer and
 * Gson) that keeps its own data in memory (Db) and computes every answer from that data and from
 * what the app sent, in the shapes the app reads. Payment and billing answer unpaid. Mail and
 * WhatsApp messages it would send go to its outbox instead (the mail stand-in).
 *
 * Run alone: java -cp <classes>:<gson.jar> stub.StubServer [port]
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** The host the app calls; URLs the stub hands out (logos, images) are on it. */
    public static final String PUBLIC_BASE = "https://api.service.example";

    public final Db db = new Db();
    /** Every e-mail and WhatsApp message the stub would have sent: {to, channel, subject, body}. */
    public final List<JsonObject> outbox = Collections.synchronizedList(new ArrayList<>());

    /** The stores' local time zone: dates the app shows and sends are dates there. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Jakarta");

    /** The stub's clock; a test may move it. */
    public Clock clock = Clock.systemUTC();

    public Home home;
    public Accounts accounts;
    public Stores stores;
    public Customers customers;
    public Catalog catalog;
    public Reports reports;
    public Orders orders;
    public Billing billing;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** One path's handler; it returns the reply body or throws Reply for a failure. */
    public interface Route {
        JsonObject handle(Call call);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.home = new Home(stub);
        stub.accounts = new Accounts(stub);
        stub.stores = new Stores(stub);
        stub.customers = new Customers(stub);
        stub.catalog = new Catalog(stub);
        stub.reports = new Reports(stub);
        stub.orders = new Orders(stub);
        stub.billing = new Billing(stub);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub listening on 127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a route; open routes need no Bearer token. */
    public void route(String method, String path, boolean open, Route route) {
        routes.put(method + " " + path, call -> {
            if (!open) {
                call.user = accounts.authenticate(call.header("Authorization"));
            }
            return route.handle(call);
        });
    }

    public void route(String method, String path, Route route) {
        route(method, path, false, route);
    }

    /** Keeps a file and gives the public URL the app loads it from. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return PUBLIC_BASE + "/files/" + name;
    }

    /** Now as the app reads createdAt: UTC ISO-8601, e.g. 2026-12-17T08:30:00.000Z. */
    public String isoNow() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(clock.instant().atZone(ZoneId.of("UTC")));
    }

    /** Today's date in the stores' zone, yyyy-MM-dd. */
    public LocalDate today() {
        return clock.instant().atZone(ZONE).toLocalDate();
    }

    /** Adds a notification for a user, unread. */
    public JsonObject notify(String userId, String title, String desc) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("title", title);
        row.addProperty("desc", desc);
        row.addProperty("isRead", "false");
        row.addProperty("createdAt", isoNow());
        return db.insert("notifications", row);
    }

    public void send(String to, String channel, String subject, String body) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("channel", channel);
        mail.addProperty("subject", subject);
        mail.addProperty("body", body);
        outbox.add(mail);
        System.out.println("[stub outbox] " + channel + " to " + to + ": " + subject + "\n" + body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                if (data == null) {
                    write(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    write(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
                }
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                reply(exchange, 404, Reply.body("404", "not found: " + exchange.getRequestMethod() + " " + path));
                return;
            }
            Call call = new Call(exchange);
            JsonObject body;
            int status = 200;
            try {
                synchronized (db) {
                    body = route.handle(call);
                }
            } catch (Reply failure) {
                status = failure.status;
                body = failure.body;
            }
            reply(exchange, status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, Reply.body("500", "server error: " + e));
        }
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        write(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** One request: its query, its JSON body and, on a closed route, the signed-in account. */
    public static class Call {
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        public JsonObject user;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, or "" when absent. */
        public String q(String name) {
            return query.getOrDefault(name, "");
        }

        /** A body field as text, or "" when absent or null. */
        public String b(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /** A body field that must be there and not blank. */
        public String required(String name) {
            String value = b(name).trim();
            if (value.isEmpty()) {
                throw new Reply(200, "400", name + " tidak boleh kosong");
            }
            return value;
        }
    }

    /** A failure answer: {"code", "message"} with its HTTP status. */
    public static class Reply extends RuntimeException {
        final int status;
        final JsonObject body;

        public Reply(int status, String code, String message) {
            super(message);
            this.status = status;
            this.body = body(code, message);
        }

        static JsonObject body(String code, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("message", message);
            return body;
        }
    }

    /** {"code":"200","result":result} */
    public static JsonObject ok(JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "200");
        if (result != null) {
            body.add("result", result);
        }
        return body;
    }
}
