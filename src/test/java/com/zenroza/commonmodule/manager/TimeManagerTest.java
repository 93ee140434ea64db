/*
 * Drives TimeManager's login life cycle against a stub portal that is started once for the class.
 * Each test's Robolectric application writes a saved session into preferences before the app's own
 * start, so the manager built during onCreate logs in by itself. Tests then poll its loginState
 * and status bundle while idling the main looper. The retry test also steps the auto-login
 * thread's looper and the main clock in 15 s steps. The stub's handlers and clock offset are
 * shared by all tests, so any test that changes them restores them in a finally block or in
 * @After.
 */
package com.zenroza.commonmodule.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenroza.basemodule.util.ServicePrefs;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.requestapi.LoginManager;
import com.zenroza.requestapi.LoginRequest;
import com.zenroza.requestapi.bean.LoginInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.LoginApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {
    private static StubServer server;

    /** The app as it starts after an earlier run saved a session (account 1001). */
    public static class SavedSessionApp extends CommonApp {
        protected String savedToken() {
            return "token-1001";
        }

        /** 4 account and password, 2 QR scan. */
        protected int savedLoginMethod() {
            return 4;
        }

        @Override
        public void onCreate() {
            // Written with commit, and before super.onCreate, so the saved account id and token
            // are already stored when the app's start reads them.
            getSharedPreferences(getPackageName() + "_login_preferences", MODE_PRIVATE).edit()
                    .putString("key_login_account_id", "1001").putString("key_login_token", savedToken()).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("key_login_method_type", savedLoginMethod())
                    .putString("key_login_account_name", "demo@example.com").commit();
            super.onCreate();
            // as a fresh process reads it; the test JVM keeps SessionState from the app before
            SessionState.loginMethod.setValue(savedLoginMethod());
        }
    }

    /** The same, with a token the portal no longer knows. */
    public static class StaleSessionApp extends SavedSessionApp {
        @Override
        protected String savedToken() {
            return "token-from-another-device";
        }
    }

    /** The saved session, while the portal answers each login with 503 (its back end is down). */
    public static class PortalDownApp extends SavedSessionApp {
        @Override
        public void onCreate() {
            // Installed before super.onCreate because the start sends its first login during it;
            // failingTokenLoginIsRetriedForFiveMinutes puts the normal handler back.
            server.handle("/bs/login", call -> StubServer.Answer.status(503, "down"));
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        // Set before any test's app starts, so its login requests reach the stub; the property is
        // cleared again after the class.
        System.setProperty(LoginManager.SERVER_SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(LoginManager.SERVER_SETTING);
        server.stop();
    }

    @Before
    public void freshData() throws Exception {
        server.reset();
    }

    /** The next app's time sync starts before @Before, so the clock must be right already. */
    @After
    public void rightClock() {
        // clockOffByHoursIsRecalibratedFromHttp432 moves the stub's clock two hours ahead.
        server.setClockOffset(0);
    }

    /**
     * Polls the condition every 20 ms and idles the main looper each round so posted callbacks
     * run; it fails after 15 s of wall-clock time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void awaitState(TimeManager manager, int state) throws InterruptedException {
        // Compares through Integer.equals, so a null state, as before any login, just keeps the
        // wait going.
        await(() -> Integer.valueOf(state).equals(manager.loginState.getValue()));
    }

    /** Starts a login and waits for its callback: the LoginInfo, or the Exception. */
    private static Object loginResult(LoginRequest request) throws InterruptedException {
        // Either callback stores its argument, and the wait ends at the first non-null value. A
        // LoginInfo with a failing result code therefore still counts as an answer.
        AtomicReference<Object> result = new AtomicReference<>();
        request.setCallback(new LoginRequest.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                result.set(loginInfo);
            }

            @Override
            public void onFailure(Exception exception) {
                result.set(exception);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** The looper of the newest auto-login thread: the one of the login stack that started last. */
    private static Looper autoLoginLooper() {
        // Takes the thread with the highest id among those named AutoLoginTask as the newest;
        // returns null when there is none.
        Looper newest = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("AutoLoginTask".equals(looper.getThread().getName())
                    && (newest == null || looper.getThread().getId() > newest.getThread().getId())) newest = looper;
        }
        return newest;
    }

    /** Waits until the auto-login thread has done what is due; the main looper runs meanwhile (a login posts to it). */
    private static void awaitRetries(Looper retries) throws Exception {
        // Idling the auto-login looper blocks until its due tasks finish, and a login posts to the
        // main looper. So the idle runs on its own thread while await keeps the main looper
        // turning, and get rethrows any failure from that thread.
        FutureTask<Void> idle = new FutureTask<>(() -> shadowOf(retries).idle(), null);
        new Thread(idle).start();
        await(idle::isDone);
        idle.get();
    }

    /** Moves the clock on in the retry timer's 15 s steps, each after the attempt due has been answered. */
    private static void runRetries(Looper retries, int seconds) throws Exception {
        // With seconds = 300 the loop runs 20 times (passed 0, 15, …, 285) and moves the clock 300
        // s; with 0 it skips the loop entirely.
        for (int passed = 0; passed < seconds; passed += 15) {
            awaitRetries(retries);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        }
        // This last wait answers the attempt that fell due in the final step, or the attempt
        // already due at start when seconds is 0.
        awaitRetries(retries);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(application = SavedSessionApp.class)
    public void savedTokenLogsInAtStart() throws Exception {
        TimeManager manager = TimeManager.getInstance();
        assertTrue(manager.isLoggedIn());
        // 2 is the state the other successful logins in these tests also reach.
        awaitState(manager, 2);
        assertTrue(manager.getExpirationDays().getValue() > 0);
        assertEquals("Premium", ServicePrefs.get("key_login_service_name", ""));
        assertTrue(server.requests().contains("POST /bs/login"));
    }

    @Test
    @Config(application = StaleSessionApp.class)
    public void unknownTokenIsRejected() throws Exception {
        TimeManager manager = TimeManager.getInstance();
        // An unknown token ends in state 4 with the action LoginError and result code -302, the
        // same code a wrong password gets below.
        awaitState(manager, 4);
        assertEquals("LoginError", manager.getStatusBundle().getString("key_action"));
        assertEquals(-302, manager.getStatusBundle().getInt("key_data"));
    }

    @Test
    @Config(application = SavedSessionApp.class)
    public void logoutForgetsTheSession() throws Exception {
        TimeManager manager = TimeManager.getInstance();
        awaitState(manager, 2);
        manager.setLoggedIn(false);
        awaitState(manager, 0);
        assertFalse(manager.isLoggedIn());
        assertEquals("", ServicePrefs.get("key_login_token", ""));
        await(() -> server.requests().contains("POST /bs/logout"));
        // the next start finds no session and does not log in
        TimeManager next = TimeManager.init(RuntimeEnvironment.getApplication());
        // init builds a new manager the way the next app start would; because logout emptied the
        // token, it finds no session and its state stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isLoggedIn());
        assertEquals(null, next.loginState.getValue());
    }

    /** Failed token logins are retried until five minutes have passed since the first, at this start and the next. */
    @Test
    @Config(application = PortalDownApp.class)
    public void failingTokenLoginIsRetriedForFiveMinutes() throws Exception {
        try {
            TimeManager manager = TimeManager.getInstance();
            // attempts at 0, 30, 75, 150 and 255 s
            runRetries(autoLoginLooper(), 300);
            // Between the five failed attempts the manager stays in state 1.
            assertEquals(Integer.valueOf(1), manager.loginState.getValue());
            // the one at 420 s gives up
            runRetries(autoLoginLooper(), 120);
            // The attempt at 420 s ends in state 3 with the action LoginFailed.
            assertEquals(Integer.valueOf(3), manager.loginState.getValue());
            assertEquals("LoginFailed", manager.getStatusBundle().getString("key_action"));
            // Five attempts by 300 s plus the one at 420 s make six logins.
            assertEquals(6, server.requests().stream().filter("POST /bs/login"::equals).count());
            // the next start's first failure is retried
            TimeManager next = TimeManager.init(RuntimeEnvironment.getApplication());
            // With zero seconds, only the attempt due at start is answered, which makes the
            // seventh login; state 1 again marks a failure that will be retried.
            runRetries(autoLoginLooper(), 0);
            assertEquals(7, server.requests().stream().filter("POST /bs/login"::equals).count());
            assertEquals(Integer.valueOf(1), next.loginState.getValue());
        } finally {
            // Puts the stub's normal login handler back in place of the 503 one, so later tests on
            // the shared server can log in.
            new LoginApi().register(server);
        }
    }

    @Test
    @Config(application = SavedSessionApp.class)
    public void wrongPasswordIsAnsweredWithItsResultCode() throws Exception {
        TimeManager manager = TimeManager.getInstance();
        awaitState(manager, 2);
        LoginInfo info = (LoginInfo) loginResult(manager.login("demo@example.com", "wrong-password"));
        assertEquals(-302, info.getResult());
        // A wrong password comes back through onSuccess with result -302 and leaves the manager in
        // state 0.
        assertEquals(Integer.valueOf(0), manager.loginState.getValue());
    }

    @Test
    @Config(application = SavedSessionApp.class)
    public void clockOffByHoursIsRecalibratedFromHttp432() throws Exception {
        TimeManager manager = TimeManager.getInstance();
        awaitState(manager, 2);
        server.setClockOffset(2 * 3600 * 1000L);
        Object first = loginResult(manager.login("demo@example.com", "demo123"));
        // The first login fails with an IllegalStateException naming 432, yet the manager still
        // takes its time from that answer: afterwards its UTC time is within a minute of the
        // stub's.
        assertTrue(String.valueOf(first), first instanceof IllegalStateException);
        assertTrue(((Exception) first).getMessage().contains("432"));
        assertTrue(Math.abs(manager.getUtcTime() - server.now()) < 60000);
        // Retried on the corrected clock, the login succeeds and a token is saved.
        LoginInfo second = (LoginInfo) loginResult(manager.login("demo@example.com", "demo123"));
        assertEquals(0, second.getResult());
        awaitState(manager, 2);
        assertFalse(ServicePrefs.get("key_login_token", "").isEmpty());
    }
}
