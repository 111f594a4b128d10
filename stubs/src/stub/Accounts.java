// Part of the stand-in for the app's backend (see StubServer.java), not the real server.
package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.regex.Pattern;

/**
 * Accounts: register, log in, the Bearer tokens the stub issues and checks on every closed call,
 * password reset through the outbox, profile and password change. Passwords are kept as salted
 * SHA-256 hashes.
 */
public class Accounts {

    /** How long a token stays valid. */
    public static final long TOKEN_MILLIS = 24L * 60 * 60 * 1000;
    /** How long a reset code stays valid. */
    public static final long RESET_MILLIS = 60L * 60 * 1000;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private final StubServer stub;
    private final SecureRandom random = new SecureRandom();

    Accounts(StubServer stub) {
        this.stub = stub;
        stub.route("POST", "/auth/register", true, this::register);
        stub.route("POST", "/auth/login", true, this::login);
        stub.route("POST", "/auth/authorize", this::authorize);
        stub.route("POST", "/forgot", true, this::forgot);
        stub.route("POST", "/forgot/rpw", true, this::resetPassword);
        stub.route("GET", "/profile", this::profile);
        stub.route("PUT", "/profile", this::saveProfile);
        stub.route("POST", "/profile/cpw", this::changePassword);
    }

    /** The account a closed route's "Authorization: Bearer <token>" belongs to. */
    JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new StubServer.Reply(401, "401", "Not Authenticated");
        }
        String value = authorization.substring("Bearer ".length()).trim();
        if (!value.matches("[0-9a-f]{32}")) {
            throw new StubServer.Reply(401, "401", "jwt malformed");
        }
        JsonObject token = stub.db.first("tokens", row -> Db.str(row, "token").equals(value));
        JsonObject user = token == null ? null : stub.db.find("users", Db.str(token, "userId"));
        if (user == null) {
            throw new StubServer.Reply(401, "401", "invalid token");
        }
        if (token.get("expiresAt").getAsLong() <= stub.clock.millis()) {
            throw new StubServer.Reply(401, "401", "jwt expired");
        }
        return user;
    }

    public JsonObject userByEmail(String email) {
        return stub.db.first("users", row -> Db.str(row, "email").equalsIgnoreCase(email.trim()));
    }

    /** Makes an account; the e-mail must be new and the password at least six characters. */
    public JsonObject createUser(String email, String password, String fullname, String whatsapp, String role) {
        if (!EMAIL.matcher(email).matches()) {
            throw new StubServer.Reply(200, "400", "Email tidak valid");
        }
        if (userByEmail(email) != null) {
            throw new StubServer.Reply(200, "400", "Email sudah terdaftar");
        }
        if (password.length() < 6) {
            throw new StubServer.Reply(200, "400", "Password minimal 6 karakter");
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email.trim());
        user.addProperty("fullname", fullname);
        user.addProperty("whatsapp", whatsapp);
        user.addProperty("role", role);
        user.addProperty("isActive", "true");
        user.addProperty("createdAt", stub.isoNow());
        setPassword(user, password);
        return stub.db.insert("users", user);
    }

    public boolean checkPassword(JsonObject user, String password) {
        return user != null && Db.str(user, "passwordHash").equals(hash(Db.str(user, "salt"), password));
    }

    private void setPassword(JsonObject user, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.addProperty("salt", HexFormat.of().formatHex(salt));
        user.addProperty("passwordHash", hash(Db.str(user, "salt"), password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject register(StubServer.Call call) {
        String referral = call.b("refferal_code");
        if (!referral.isEmpty() && !referral.matches("M\\d{3}")) {
            throw new StubServer.Reply(200, "400", "Kode referral tidak valid");
        }
        JsonObject user = createUser(call.required("email"), call.required("password"), call.required("fullname"), call.required("whatsapp"), "OWNER");
        user.addProperty("refferal_code", referral);
        stub.notify(Db.str(user, "id"), "Selamat Datang", "Akun " + Db.str(user, "email") + " berhasil didaftarkan. Buat outlet pertama anda untuk mulai bertransaksi.");
        stub.send(Db.str(user, "email"), "email", "Pendaftaran berhasil", "Halo " + Db.str(user, "fullname") + ", akun anda sudah terdaftar.");
        return StubServer.ok(null);
    }

    private JsonObject login(StubServer.Call call) {
        JsonObject user = userByEmail(call.b("email"));
        if (!checkPassword(user, call.b("password"))) {
            throw new StubServer.Reply(200, "400", "Email atau password salah");
        }
        JsonObject token = new JsonObject();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        token.addProperty("token", HexFormat.of().formatHex(bytes));
        token.addProperty("userId", Db.str(user, "id"));
        token.addProperty("expiresAt", stub.clock.millis() + TOKEN_MILLIS);
        stub.db.insert("tokens", token);
        user.addProperty("fcmToken", call.b("token"));

        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "email", "fullname", "role"}) {
            result.addProperty(key, Db.str(user, key));
        }
        result.addProperty("token", Db.str(token, "token"));
        if (!"OWNER".equals(Db.str(user, "role"))) {
            JsonObject store = stub.stores.view(stub.db.find("stores", Db.str(user, "storeId")));
            result.addProperty("storeId", Db.str(store, "id"));
            for (String key : new String[]{"name", "address", "phone", "logo", "isRounding", "expired"}) {
                result.addProperty(key, Db.str(store, key));
            }
            result.add("reminderMsg", store.get("reminderMsg"));
            result.addProperty("msgValid", Db.str(store, "dueDate"));
        }
        return StubServer.ok(result);
    }

    /** 200 when email and password are those of the owner of the staff user's store. */
    private JsonObject authorize(StubServer.Call call) {
        JsonObject staff = stub.db.find("users", call.b("userId"));
        JsonObject store = staff == null ? null : stub.db.find("stores", Db.str(staff, "storeId"));
        JsonObject owner = userByEmail(call.b("email"));
        if (store == null || owner == null || !Db.str(owner, "id").equals(Db.str(store, "userId")) || !checkPassword(owner, call.b("password"))) {
            throw new StubServer.Reply(200, "400", "Email atau password pemilik salah");
        }
        return StubServer.ok(null);
    }

    private JsonObject forgot(StubServer.Call call) {
        JsonObject user = userByEmail(call.b("email"));
        if (user == null) {
            throw new StubServer.Reply(200, "404", "Email tidak terdaftar");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        stub.db.where("resets", row -> Db.str(row, "email").equalsIgnoreCase(Db.str(user, "email"))).forEach(row -> stub.db.remove("resets", Db.str(row, "id")));
        JsonObject reset = new JsonObject();
        reset.addProperty("email", Db.str(user, "email"));
        reset.addProperty("token", code);
        reset.addProperty("expiresAt", stub.clock.millis() + RESET_MILLIS);
        stub.db.insert("resets", reset);
        String text = "Kode reset password anda: " + code + ". Berlaku 1 jam.";
        stub.send(Db.str(user, "email"), "email", "Reset password", text);
        if (!Db.str(user, "whatsapp").isEmpty()) {
            stub.send(Db.str(user, "whatsapp"), "whatsapp", "Reset password", text);
        }
        return StubServer.ok(null);
    }

    private JsonObject resetPassword(StubServer.Call call) {
        JsonObject reset = stub.db.first("resets", row -> Db.str(row, "email").equalsIgnoreCase(call.b("email")) && Db.str(row, "token").equals(call.b("token").trim()));
        if (reset == null || reset.get("expiresAt").getAsLong() <= stub.clock.millis()) {
            throw new StubServer.Reply(200, "400", "Kode reset salah atau kedaluwarsa");
        }
        if (call.b("newPassword").length() < 6) {
            throw new StubServer.Reply(200, "400", "Password minimal 6 karakter");
        }
        JsonObject user = userByEmail(call.b("email"));
        setPassword(user, call.b("newPassword"));
        stub.db.remove("resets", Db.str(reset, "id"));
        stub.notify(Db.str(user, "id"), "Password Diperbarui", "Password akun anda telah direset.");
        return StubServer.ok(null);
    }

    private JsonObject profile(StubServer.Call call) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"fullname", "whatsapp", "email"}) {
            result.addProperty(key, Db.str(call.user, key));
        }
        if ("OWNER".equals(Db.str(call.user, "role"))) {
            // an owner's profile carries the payout bank and no role key (Profil reads the bank then)
            for (String key : new String[]{"bankCode", "bankName", "bankAccountNumber", "bankAccountName"}) {
                result.add(key, call.user.has(key) ? call.user.get(key) : com.google.gson.JsonNull.INSTANCE);
            }
        } else {
            result.addProperty("role", Db.str(call.user, "role"));
        }
        return StubServer.ok(result);
    }

    private JsonObject saveProfile(StubServer.Call call) {
        call.user.addProperty("fullname", call.required("fullname"));
        call.user.addProperty("whatsapp", call.b("whatsapp"));
        if ("OWNER".equals(Db.str(call.user, "role"))) {
            for (String key : new String[]{"bankCode", "bankName", "bankAccountNumber", "bankAccountName"}) {
                if (call.body.has(key)) {
                    call.user.addProperty(key, call.b(key));
                }
            }
        }
        return StubServer.ok(null);
    }

    private JsonObject changePassword(StubServer.Call call) {
        if (!checkPassword(call.user, call.b("oldPassword"))) {
            throw new StubServer.Reply(200, "400", "Password lama salah");
        }
        if (call.b("newPassword").length() < 6) {
            throw new StubServer.Reply(200, "400", "Password minimal 6 karakter");
        }
        setPassword(call.user, call.b("newPassword"));
        stub.notify(Db.str(call.user, "id"), "Password Diperbarui", "Password akun anda telah diganti.");
        return StubServer.ok(null);
    }
}
