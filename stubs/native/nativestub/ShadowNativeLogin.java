/*
 * Stand-in for the native connect library (libconnect_lib.so) behind
 * com.zenroza.requestapi.NativeLogin: a Robolectric shadow of its native methods, registered in
 * src/test/resources/robolectric.properties (Robolectric makes System.loadLibrary a no-op).
 * The body cipher passes text through unchanged; the request signature is computed from its inputs
 * as "Client-ID|Client-MID|Access-Token" = device id | the given UTC seconds | session token ("-"
 * before a session), which stubs/server checks; there is no heartbeat/TCP link, so no server push,
 * kick or heartbeat failure arrives unless a test hands one in through deliver(...), which calls
 * NativeLogin's static callback from a thread of its own as the library does; the TCP backup request
 * always fails.
 */
package nativestub;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

@Implements(className = "com.zenroza.requestapi.NativeLogin", isInAndroidSdk = false)
public class ShadowNativeLogin {
    private static WeakReference<?> client;
    private String deviceId = "";
    private String token = "";

    /** Binds the Java object (native keeps only the weak reference). */
    @Implementation
    protected void ai(WeakReference client) {
        ShadowNativeLogin.client = client;
    }

    /**
     * What the heartbeat link hands to the last bound object: type > 0 with a HeadInfo JSON
     * (cmd 23/26 kick, 24 re-login, other cmds a push message), type <= 0 a failure code.
     */
    public static void deliver(int type, String param) throws InterruptedException {
        Thread link = new Thread(() -> ReflectionHelpers.callStaticMethod(ShadowNativeLogin.class.getClassLoader(),
                "com.zenroza.requestapi.NativeLogin", "ai", ClassParameter.from(Object.class, client),
                ClassParameter.from(int.class, type), ClassParameter.from(String.class, param)));
        link.start();
        link.join();
    }

    /** Stops the session's heartbeat link. */
    @Implementation
    protected void ai() {
    }

    /** Releases an older instance. */
    @Implementation
    protected void ai(@ClassName("com.zenroza.requestapi.NativeLogin") Object subClient) {
    }

    /** JSON report sent over the heartbeat link (cmd 20 after a login). */
    @Implementation
    protected void ai(String json) {
    }

    /** Log configuration. */
    @Implementation
    protected void ai(boolean enable, int level) {
    }

    /** Test flag and server area. */
    @Implementation
    protected void ai(boolean isTest, int area, int code) {
    }

    /** App state notification (32 idle/sleep). */
    @Implementation
    protected void ai(int what, int state, String extra) {
    }

    /** TCP backup request: there is no TCP link. */
    @Implementation
    public String ai(String content, boolean cancel) {
        return "n->no tcp link";
    }

    @Implementation
    protected String ai(String param, int type, int msgType) {
        return null;
    }

    /** Request signature. */
    @Implementation
    protected String ai(String url, long utcSec) {
        return deviceId + "|" + utcSec + "|" + (token == null || token.isEmpty() ? "-" : token);
    }

    /** Body cipher: plain pass-through. */
    @Implementation
    protected String ai(String url, String body, int type) {
        return body;
    }

    /** Body decipher: plain pass-through. */
    @Implementation
    protected String ai(String url, String requestBody, String response, int type) {
        return response;
    }

    /** Server time and CDN address. */
    @Implementation
    protected void ai(long utcSec, String cdnIp) {
    }

    /** Device identity. */
    @Implementation
    protected void ai(String deviceId, String serial, String wifiMac, String ijkUserAgent, String playUrlUserAgent) {
        this.deviceId = deviceId == null || deviceId.isEmpty() ? serial : deviceId;
    }

    /** Session after a login: starts the (absent) heartbeat link. */
    @Implementation
    protected void ai(String accountId, String token, String cekey, String mesc, long flags) {
        this.token = token;
    }
}
