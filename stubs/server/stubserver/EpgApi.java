/*
 * Stand-in for the catch-up / time-shift streams and the problem-report service (see StubServer).
 * A channel's PLAYBACK link serves the recording of the window given by "start" and "end" (epoch
 * ms) in the query, with its length (end - start) in seconds in the X-Content-Duration header; a
 * window that is missing, empty or not yet begun on the server clock is refused with 403. POST
 * /feedback stores the reported FeedbackInfo in the "feedback" list of the data and answers result
 * 0, or result 1 when it names no exception_type.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class EpgApi implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        for (JsonElement element : server.section("live").getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            for (JsonElement link : channel.getAsJsonArray("links")) {
                JsonObject l = link.getAsJsonObject();
                if ("PLAYBACK".equals(l.get("mediaType").getAsString())) {
                    server.handle(l.get("httpurl").getAsString(), call -> recording(call, channel));
                }
            }
        }
        server.handle("/feedback", call -> {
            JsonObject report = call.json();
            JsonObject answer = new JsonObject();
            if (!report.has("exception_type")) {
                answer.addProperty("result", 1);
                return StubServer.Answer.json(answer);
            }
            synchronized (server.data()) {
                server.list("feedback").add(report);
            }
            answer.addProperty("result", 0);
            return StubServer.Answer.json(answer);
        });
    }

    /** Transport-stream packets carrying the channel name and the window, for a window that has begun. */
    private static StubServer.Answer recording(StubServer.Call call, JsonObject channel) {
        String start = call.query.get("start");
        String end = call.query.get("end");
        if (start == null || end == null || !start.matches("\\d+") || !end.matches("\\d+")
                || Long.parseLong(end) <= Long.parseLong(start)) {
            return StubServer.Answer.status(403, "no playback window");
        }
        if (Long.parseLong(start) > call.server.now()) {
            return StubServer.Answer.status(403, "window not begun");
        }
        byte[] label = (channel.get("name").getAsString() + " " + start + "-" + end).getBytes(StandardCharsets.UTF_8);
        byte[] packets = new byte[188 * 16];
        for (int p = 0; p < 16; p++) {
            packets[p * 188] = 0x47;
            System.arraycopy(label, 0, packets, p * 188 + 4, Math.min(label.length, 184));
        }
        return StubServer.Answer.bytes("video/mp2t", packets)
                .header("X-Content-Duration", String.valueOf((Long.parseLong(end) - Long.parseLong(start)) / 1000.0));
    }
}
