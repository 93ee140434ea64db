/*
 * Stand-in for the portal's login and account calls (see StubServer): password, token, QR-token,
 * device-SN and third-party login, logout, account state, QR token, register, e-mail code, password
 * reset and recharge cards, plus the time server. Data: the "accounts", "cards" and "server"
 * sections of data.json. Result codes are the ones the app maps in LoginStateMessages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Random;
import java.util.UUID;

public class LoginApi implements StubServer.Area {

    static final int OK = 0;
    static final int WRONG_ACCOUNT_OR_PASSWORD = -302;
    static final int SUSPENDED = -303;
    static final int BAD_RECHARGE_CARD = -310;
    static final int BAD_EMAIL_FORMAT = -313;
    static final int REGISTERED = -316;
    static final int PASSWORD_LENGTH = -319;
    static final int EXPIRED = -324;
    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(StubServer server) {
        server.handle("/time", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", server.now());
            time.addProperty("ip", call.clientIp());
            return StubServer.Answer.json(time);
        });
        // password login, or token login when accountId and token are sent
        server.handle("/bs/login", call -> call.param("token") != null
                ? login(call, byField(server, "accountId", call.param("accountId")), "token", call.param("token"))
                : login(call, byField(server, "account", call.param("account")), "password", call.param("password")));
        server.handle("/bs/login_QRCode", call -> {
            JsonObject qr = server.section("qrTokens");
            JsonElement accountId = qr.get(String.valueOf(call.param("QRCodeToken")));
            return login(call, accountId == null ? null : byField(server, "accountId", accountId.getAsString()), null, null);
        });
        server.handle("/bs/login_atv", call -> login(call, byField(server, "sn", call.param("sn")), null, null));
        server.handle("/bs/third_login", call -> {
            String key = call.param("third_party") + ":" + call.param("uid");
            JsonObject account = byField(server, "thirdParty", key);
            if (account == null && call.param("uid") != null) {
                account = newAccount(server, call.param("email"), null, server.section("server").get("trialDays").getAsInt());
                account.addProperty("thirdParty", key);
            }
            return login(call, account, null, null);
        });
        server.handle("/bs/logout", call -> {
            JsonObject account = caller(call);
            if (account != null) {
                synchronized (server.data()) {
                    account.remove("token");
                }
            }
            return StubServer.Answer.json(result(account == null ? WRONG_ACCOUNT_OR_PASSWORD : OK));
        });
        // account state for TimeManager.refreshAccount
        server.handle("/bs/account", call -> {
            JsonObject account = caller(call);
            return StubServer.Answer.json(account == null ? result(WRONG_ACCOUNT_OR_PASSWORD) : loginInfo(call, account));
        });
        // a one-time token that logs another device into the caller's account (QR login)
        server.handle("/bs/qrcode_token", call -> {
            JsonObject account = caller(call);
            JsonObject answer = result(account == null ? WRONG_ACCOUNT_OR_PASSWORD : OK);
            if (account != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                server.section("qrTokens").addProperty(token, account.get("accountId").getAsString());
                answer.addProperty("QRCodeToken", token);
            }
            return StubServer.Answer.json(answer);
        });
        server.handle("/bs/register", call -> {
            String account = call.param("account");
            String password = call.param("password");
            int code;
            synchronized (server.data()) {
                if (account == null || !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) code = BAD_EMAIL_FORMAT;
                else if (password == null || password.length() < 6 || password.length() > 20) code = PASSWORD_LENGTH;
                else if (byField(server, "account", account) != null) code = REGISTERED;
                else {
                    newAccount(server, account, password, server.section("server").get("trialDays").getAsInt());
                    code = OK;
                }
            }
            return StubServer.Answer.json(result(code));
        });
        // the code that would be mailed is kept in the account as "emailCode"
        server.handle("/bs/email_code", call -> {
            JsonObject account = byField(server, "account", call.param("account"));
            JsonObject answer = emailResult(account == null ? WRONG_ACCOUNT_OR_PASSWORD : OK);
            if (account != null) {
                synchronized (server.data()) {
                    account.addProperty("emailCode", String.format("%06d", new Random().nextInt(1000000)));
                }
            }
            return StubServer.Answer.json(answer);
        });
        server.handle("/bs/reset_password", call -> {
            JsonObject account = byField(server, "account", call.param("account"));
            String password = call.param("password");
            int code;
            synchronized (server.data()) {
                if (account == null || !account.has("emailCode")
                        || !account.get("emailCode").getAsString().equals(call.param("code"))) code = WRONG_ACCOUNT_OR_PASSWORD;
                else if (password == null || password.length() < 6 || password.length() > 20) code = PASSWORD_LENGTH;
                else {
                    account.addProperty("password", password);
                    account.remove("emailCode");
                    account.remove("token");
                    code = OK;
                }
            }
            return StubServer.Answer.json(emailResult(code));
        });
        // a card adds its days once; a used or unknown card is refused
        server.handle("/bs/recharge", call -> {
            JsonObject account = caller(call);
            int code = WRONG_ACCOUNT_OR_PASSWORD;
            synchronized (server.data()) {
                JsonObject card = null;
                for (JsonElement e : server.list("cards")) {
                    if (e.getAsJsonObject().get("code").getAsString().equals(call.param("code"))) card = e.getAsJsonObject();
                }
                if (account != null && (card == null || card.get("used").getAsBoolean())) code = BAD_RECHARGE_CARD;
                else if (account != null) {
                    long from = Math.max(expires(account), server.now());
                    account.addProperty("expires", date(from + card.get("days").getAsInt() * DAY));
                    card.addProperty("used", true);
                    code = OK;
                }
            }
            return StubServer.Answer.json(result(code));
        });
    }

    /** The account whose session token the request carries (Access-Token header, else body token). */
    public static JsonObject caller(StubServer.Call call) {
        String token = call.header("Access-Token");
        if (token == null || token.isEmpty() || "-".equals(token)) token = call.param("token");
        return token == null ? null : byField(call.server, "token", token);
    }

    /** Days left on the account at the server clock (negative once expired). */
    public static int days(StubServer server, JsonObject account) {
        return (int) Math.floorDiv(expires(account) - server.now() + DAY - 1, DAY);
    }

    static JsonObject byField(StubServer server, String field, String value) {
        if (value == null) return null;
        synchronized (server.data()) {
            for (JsonElement e : server.list("accounts")) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static StubServer.Answer login(StubServer.Call call, JsonObject account, String secretField, String secret) {
        StubServer server = call.server;
        synchronized (server.data()) {
            if (account == null || (secretField != null && (secret == null || !account.has(secretField)
                    || !secret.equals(account.get(secretField).getAsString())))) {
                return StubServer.Answer.json(result(WRONG_ACCOUNT_OR_PASSWORD, "wrong account or password"));
            }
            if ("suspended".equals(account.get("status").getAsString())) return StubServer.Answer.json(result(SUSPENDED));
            if (days(server, account) <= 0) return StubServer.Answer.json(result(EXPIRED, "account expired"));
            // a login by anything but the session token opens a new session
            if (!"token".equals(secretField)) account.addProperty("token", UUID.randomUUID().toString());
            return StubServer.Answer.json(loginInfo(call, account));
        }
    }

    private static JsonObject loginInfo(StubServer.Call call, JsonObject account) {
        JsonObject info = result(OK);
        for (String field : new String[]{"accountId", "account", "token", "serviceName", "serviceType", "authority", "activeTime"}) {
            if (account.has(field)) info.add(field, account.get(field));
        }
        info.addProperty("days", days(call.server, account));
        info.addProperty("autoRenew", false);
        info.addProperty("epgUrl", call.baseUrl());
        JsonArray cms = new JsonArray();
        cms.add(call.baseUrl());
        info.add("cmsUrls", cms);
        info.addProperty("fileUrl", call.baseUrl());
        info.addProperty("mesc", account.get("accountId").getAsString());
        info.addProperty("currentTime", call.server.now());
        return info;
    }

    private static JsonObject newAccount(StubServer server, String name, String password, int days) {
        JsonObject account = new JsonObject();
        synchronized (server.data()) {
            JsonArray accounts = server.list("accounts");
            long id = 1000;
            for (JsonElement e : accounts) id = Math.max(id, e.getAsJsonObject().get("accountId").getAsLong());
            account.addProperty("accountId", String.valueOf(id + 1));
            account.addProperty("account", name);
            if (password != null) account.addProperty("password", password);
            account.addProperty("status", "active");
            account.addProperty("serviceName", "Trial");
            account.addProperty("serviceType", "trial");
            account.addProperty("authority", 3);
            account.addProperty("activeTime", date(server.now()));
            account.addProperty("expires", date(server.now() + days * DAY));
            accounts.add(account);
        }
        return account;
    }

    private static long expires(JsonObject account) {
        return LocalDate.parse(account.get("expires").getAsString()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static String date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    static JsonObject result(int code) {
        return result(code, code == OK ? "ok" : "error " + code);
    }

    static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("result", code);
        result.addProperty("message", message);
        return result;
    }

    /** E-mail code answers carry result and code as text. */
    private static JsonObject emailResult(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("result", String.valueOf(code));
        result.addProperty("code", String.valueOf(code));
        result.addProperty("message", code == OK ? "ok" : "error " + code);
        return result;
    }
}
