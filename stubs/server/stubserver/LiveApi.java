/*
 * Stand-in for the content and EPG servers of live TV (see StubServer): categories and the channels
 * of a category under /cms/<md5 of the API path> (ApiService keys requests by that hash), channels
 * by ids or by name, the current programmes of a channel list, one channel's programmes of a day,
 * channel logos and the streams. Data: the "live" section of data.json. Link and logo paths there
 * are relative; answers make links absolute on this server, so the streams come from here too.
 * Programmes: each channel lists titles that share its day in equal slots from local midnight,
 * every day alike.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class LiveApi implements StubServer.Area {
    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(StubServer server) {
        JsonObject live = server.section("live");
        server.handle("/cms/" + md5("/client/column_v3/query_column"), call -> {
            JsonObject list = new JsonObject();
            list.add("categoryList", server.section("live").getAsJsonArray("categories"));
            return StubServer.Answer.json(data(list));
        });
        for (JsonElement category : live.getAsJsonArray("categories")) {
            String id = category.getAsJsonObject().get("id").getAsString();
            server.handle("/cms/" + md5("/client/column_v3/subcolumn/+" + id),
                    call -> channels(call, channel -> inCategory(channel, id)));
        }
        server.handle("/channels", call -> {
            String ids = call.query.get("ids");
            String key = call.query.get("key");
            boolean exact = "true".equals(call.query.get("exact"));
            if (ids != null) {
                List<String> wanted = Arrays.asList(ids.split(","));
                return channels(call, channel -> wanted.contains(channel.get("id").getAsString()));
            }
            return channels(call, channel -> key != null && (exact
                    ? channel.get("name").getAsString().equals(key)
                    : channel.get("name").getAsString().toLowerCase().contains(key.toLowerCase())));
        });
        server.handle("/epg/current", call -> {
            long today = midnight(server.now());
            JsonArray entries = new JsonArray();
            for (String id : String.valueOf(call.query.get("channelIds")).split(",")) {
                JsonObject channel = channel(server.section("live"), id);
                if (channel == null) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("channelId", id);
                entry.add("programmes", programmes(channel, today));
                entries.add(entry);
            }
            JsonObject answer = result();
            answer.add("data", entries);
            return StubServer.Answer.json(answer);
        });
        server.handle("/epg/day", call -> {
            JsonObject channel = channel(server.section("live"), call.query.get("channelId"));
            if (channel == null) return StubServer.Answer.status(404, "no such channel");
            JsonObject answer = result();
            answer.add("programmes", programmes(channel, Long.parseLong(call.query.get("day"))));
            return StubServer.Answer.json(answer);
        });
        for (JsonElement element : live.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            server.handle("/" + channel.get("img").getAsString(), call -> StubServer.Answer.bytes("image/png", logo(channel)));
            for (JsonElement link : channel.getAsJsonArray("links")) {
                if ("PLAYBACK".equals(link.getAsJsonObject().get("mediaType").getAsString())) continue; // EpgApi
                server.handle(link.getAsJsonObject().get("httpurl").getAsString(), call -> stream(channel));
            }
        }
    }

    private interface Filter {
        boolean test(JsonObject channel);
    }

    private static StubServer.Answer channels(StubServer.Call call, Filter filter) {
        JsonArray channels = new JsonArray();
        synchronized (call.server.data()) {
            for (JsonElement element : call.server.section("live").getAsJsonArray("channels")) {
                JsonObject channel = element.getAsJsonObject();
                if (!filter.test(channel)) continue;
                JsonObject answer = channel.deepCopy();
                answer.remove("categories");
                answer.remove("programmes");
                for (JsonElement link : answer.getAsJsonArray("links")) {
                    JsonObject l = link.getAsJsonObject();
                    l.addProperty("httpurl", call.baseUrl() + l.get("httpurl").getAsString());
                }
                JsonArray pictures = new JsonArray();
                JsonObject picture = new JsonObject();
                picture.addProperty("type", "ICON_L");
                picture.addProperty("url", channel.get("img").getAsString());
                pictures.add(picture);
                answer.add("picturesList", pictures);
                channels.add(answer);
            }
        }
        JsonObject list = new JsonObject();
        list.add("channelList", channels);
        return StubServer.Answer.json(data(list));
    }

    private static boolean inCategory(JsonObject channel, String categoryId) {
        for (JsonElement id : channel.getAsJsonArray("categories")) {
            if (id.getAsString().equals(categoryId)) return true;
        }
        return false;
    }

    private static JsonObject channel(JsonObject live, String id) {
        for (JsonElement element : live.getAsJsonArray("channels")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The channel's titles in equal slots over the day that starts at dayStart (epoch ms). */
    private static JsonArray programmes(JsonObject channel, long dayStart) {
        JsonArray titles = channel.getAsJsonArray("programmes");
        JsonArray programmes = new JsonArray();
        long slot = DAY / titles.size();
        for (int i = 0; i < titles.size(); i++) {
            JsonObject programme = new JsonObject();
            programme.addProperty("start", String.valueOf(dayStart + i * slot));
            programme.addProperty("end", String.valueOf(dayStart + (i + 1) * slot));
            programme.addProperty("title", titles.get(i).getAsString());
            programmes.add(programme);
        }
        return programmes;
    }

    private static long midnight(long ms) {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.from(Instant.ofEpochMilli(ms).atZone(zone)).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** A 32x32 logo in a colour of the channel's own. */
    private static byte[] logo(JsonObject channel) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(channel.get("id").getAsString().hashCode() | 0x404040);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A short stream of transport-stream packets carrying the channel's name. */
    private static StubServer.Answer stream(JsonObject channel) {
        byte[] name = channel.get("name").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] packets = new byte[188 * 16];
        for (int p = 0; p < 16; p++) {
            packets[p * 188] = 0x47;
            System.arraycopy(name, 0, packets, p * 188 + 4, Math.min(name.length, 184));
        }
        return StubServer.Answer.bytes("video/mp2t", packets);
    }

    private static JsonObject result() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        return answer;
    }

    private static JsonObject data(JsonObject value) {
        JsonObject answer = result();
        answer.add("data", value);
        return answer;
    }

    static String md5(String path) throws RuntimeException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
