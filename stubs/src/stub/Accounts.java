package stub;

import com.google.gson.JsonObject;

/**
 * Accounts and the Bearer tokens the stub issues.
 */
public class Accounts {

    private final StubServer stub;

    Accounts(StubServer stub) {
        this.stub = stub;
    }

    /** The account a closed route's "Authorization: Bearer <token>" belongs to. */
    JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new StubServer.Reply(401, "401", "Not Authenticated");
        }
        JsonObject token = stub.db.first("tokens", row -> Db.str(row, "token").equals(authorization.substring(7)));
        if (token == null) {
            throw new StubServer.Reply(401, "401", "invalid token");
        }
        return stub.db.find("users", Db.str(token, "userId"));
    }
}
