/*
 * Stand-in for the app-management server that UpgradeManager names (UpgradeManager.UPGRADE_SERVER,
 * or the setting iptv.server): the upgrade check, the package download and the
 * log upload. Data: the "settings" section of data.json, holding the key the app encrypts the check
 * body with and the package on offer (its bytes are the "package" text; its MD5 is computed here).
 * Uploaded logs are kept in memory (uploadedLogs()).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SettingsApi implements StubServer.Area {

    private static final List<String> uploadedLogs = new ArrayList<>();

    /** "account|log text" of every log uploaded since the class was loaded. */
    public static List<String> uploadedLogs() {
        synchronized (uploadedLogs) {
            return new ArrayList<>(uploadedLogs);
        }
    }

    @Override
    public void register(StubServer server) {
        // body: the request JSON, AES-encrypted with the shared key (as ParamDecryptor.encrypt);
        // answer: the UpgradeInfo JSON encrypted the same way
        server.handle("/app_manager/check_upgrade", call -> {
            JsonObject settings = server.section("settings");
            String key = settings.get("cryptKey").getAsString();
            String plain = decrypt(call.body, key);
            if (plain == null) return StubServer.Answer.status(400, "body is not encrypted with the shared key");
            JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
            JsonObject offer = settings.getAsJsonObject("upgrade");
            JsonObject info = new JsonObject();
            boolean newer = offer.get("packageName").getAsString().equals(request.get("packageName").getAsString())
                    && offer.get("versionCode").getAsInt() > request.get("versionCode").getAsInt();
            info.addProperty("result", newer ? 1 : 0);
            info.addProperty("type", 0);
            if (newer) {
                String md5 = md5(packageBytes(offer));
                info.addProperty("version", offer.get("version").getAsString());
                info.addProperty("description", offer.get("description").getAsString());
                info.addProperty("upgradeType", offer.get("upgradeType").getAsInt());
                info.addProperty("md5", md5);
                info.addProperty("url", call.baseUrl() + "/app_manager/download?md5=" + md5);
            }
            return StubServer.Answer.json(encrypt(info.toString(), key));
        });
        server.handle("/app_manager/download", call -> {
            byte[] bytes = packageBytes(server.section("settings").getAsJsonObject("upgrade"));
            if (!md5(bytes).equals(call.query.get("md5"))) return StubServer.Answer.status(404, "no package with this md5");
            return StubServer.Answer.bytes("application/vnd.android.package-archive", bytes);
        });
        // multipart form from LogUploader: account, ..., and the "log" file part
        server.handle("/app_manager/upload_log", call -> {
            String account = part(call.body, "account");
            String log = part(call.body, "log");
            JsonObject answer = new JsonObject();
            if (!"POST".equals(call.method) || log == null) {
                answer.addProperty("result", -1);
            } else {
                synchronized (uploadedLogs) {
                    uploadedLogs.add(account + "|" + log);
                }
                answer.addProperty("result", 0);
            }
            return StubServer.Answer.json(answer);
        });
    }

    private static byte[] packageBytes(JsonObject offer) {
        return offer.get("package").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    /** The content of the form part with this name, or null. */
    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
                Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
