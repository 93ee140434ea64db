package com.zenroza.usermodule.login;

import static com.zenroza.usermodule.UserScreens.await;
import static com.zenroza.usermodule.UserScreens.awaitToast;
import static com.zenroza.usermodule.UserScreens.click;
import static com.zenroza.usermodule.UserScreens.destination;
import static com.zenroza.usermodule.UserScreens.screen;
import static com.zenroza.usermodule.UserScreens.server;
import static com.zenroza.usermodule.UserScreens.shown;
import static com.zenroza.usermodule.UserScreens.text;
import static com.zenroza.usermodule.UserScreens.toast;
import static com.zenroza.usermodule.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.zxing.client.android.Intents;
import com.quadatec.iptv.app.MainActivity;
import com.zenroza.commonmodule.dialog.CommonDialog;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.commonmodule.utils.ParamDecryptor;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.fragment.AccountFragment;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.UserScreens;
import com.zenroza.usermodule.login.dialog.DialogUserForget;
import com.zenroza.usermodule.login.dialog.DialogUserLogin;
import com.zenroza.usermodule.login.dialog.DialogUserRegister;
import com.zenroza.usermodule.login.dialog.PrivacyPolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's jobs, from the app's start (logged out) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest extends UserScreens {
    private MainActivity activity;
    /**
     * Set in openLogin; this is the fragment shown at user_login_dest.
     */
    private UserLoginFragment login;

    @Before
    public void openLogin() throws Exception {
        // Resetting here as well means changes made by an earlier test of the class, such as a new
        // password, cannot reach this one.
        server.reset();
        activity = UserScreens.startApp();
        // Reaching the login destination waits on the login stack's threads, so it is awaited
        // instead of being checked at once.
        await(() -> destination(activity) == R.id.user_login_dest);
        login = (UserLoginFragment) screen(activity);
    }

    private DialogUserLogin loginDialog() {
        click(login, R.id.ll_login_account);
        // The dialog lives in the login fragment's child manager.
        return shown(login.getChildFragmentManager(), DialogUserLogin.class);
    }

    private void awaitLoggedIn() {
        await(() -> destination(activity) != R.id.user_login_dest);
        // The wait ends when the destination leaves login; this assertion then fails at once if it
        // landed anywhere other than live TV, rather than timing out.
        assertEquals(R.id.live_main_dest, destination(activity));
        assertTrue(TimeManager.getInstance().isLoggedIn());
    }

    @Test
    public void accountLoginReturnsToLiveTv() {
        DialogUserLogin dialog = loginDialog();
        type(dialog, R.id.etuser_name, "demo@example.com");
        type(dialog, R.id.et_password, "");
        click(dialog, R.id.tv_commit);
        // The toast is checked right after the click without a wait, so an empty password has to
        // be refused on the device, before any request.
        assertEquals(activity.getString(R.string.account_password_cannot_be), toast());
        type(dialog, R.id.et_password, "wrong-password");
        click(dialog, R.id.tv_commit);
        // A wrong password needs the server's answer, hence the wait.
        awaitToast(activity.getString(R.string.state_error_account_or_password));
        type(dialog, R.id.et_password, "demo123");
        click(dialog, R.id.tv_commit);
        awaitLoggedIn();
        // login_success must still be the latest toast once navigation has finished.
        assertEquals(activity.getString(R.string.login_success), toast());
    }

    /** A fresh install logged in through the dialog: live TV's menu drives the child fragments on screen. */
    @Test
    public void afterTheDialogLiveTvOpensTheWeekEpgAndItsMenuAgain() throws Exception {
        DialogUserLogin dialog = loginDialog();
        type(dialog, R.id.etuser_name, "demo@example.com");
        type(dialog, R.id.et_password, "demo123");
        click(dialog, R.id.tv_commit);
        awaitLoggedIn();
        LiveMainFragment live = (LiveMainFragment) screen(activity);
        WeekEpgFragment week = PlayBackFragmentTest.openWeekEpg(live);
        // today's first programme began at midnight: it plays as catch-up
        PlayBackFragmentTest.epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        LiveApp.waitRunning(() -> destination(activity) == R.id.playback_dest);
        // Playback has to both be on screen and have requested its stream from the server.
        LiveApp.waitRunning(() -> server.requests().contains("GET /playback/101.ts"));
        // Back hides the control bar, Back again asks to stop, and its button leaves
        LiveApp.press(screen(activity), KeyEvent.KEYCODE_BACK);
        LiveApp.press(screen(activity), KeyEvent.KEYCODE_BACK);
        // The latest dialog must be the stop prompt; its bt_install button is clicked directly
        // rather than reached by key.
        ShadowDialog.getLatestDialog().findViewById(com.zenroza.livemodule.R.id.bt_install).performClick();
        LiveApp.idle();
        assertEquals(R.id.live_main_dest, destination(activity));
        // back in the week EPG: Back closes it, OK opens the menu again
        LiveApp.press(live, KeyEvent.KEYCODE_BACK);
        LiveApp.openMenu(live);

        AccountFragment account = LiveApp.openTab(live, R.id.mobile_click_rl, AccountFragment.class);
        click(account, R.id.tv_recharge);
        assertEquals(R.id.user_recharge_dest, destination(activity));
        LiveApp.press(screen(activity), KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.live_main_dest, destination(activity));
        // the account page again, its Recharge focused; Back closes the menu and OK opens it
        LiveApp.waitRunning(() -> account.isVisible() && account.requireView().findViewById(R.id.tv_recharge).isFocused());
        LiveApp.press(live, KeyEvent.KEYCODE_BACK);
        LiveApp.openMenu(live);
    }

    @Test
    public void registerThenTheLoginDialogIsFilledIn() {
        click(login, R.id.tv_create_account);
        DialogUserRegister dialog = shown(login.getChildFragmentManager(), DialogUserRegister.class);
        // Right from the consent box reaches the policy link; OK opens it
        View policy = dialog.requireView().findViewById(R.id.tv_policy);
        // Focus moving right from the consent box must land exactly on the policy view.
        assertEquals(policy, dialog.requireView().findViewById(R.id.view_select_click).focusSearch(View.FOCUS_RIGHT));
        assertTrue(policy.requestFocus());
        // A focused clickable view clicks on the DPAD_CENTER key-up after a key-down, so both
        // events are sent to the dialog's window.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        // The policy dialog is dismissed so typing goes back to the register dialog.
        ShadowDialog.getLatestDialog().dismiss();
        type(dialog, R.id.etuser_name, "new@example.com");
        type(dialog, R.id.et_password, "secret1");
        type(dialog, R.id.et_confirm, "secret2");
        click(dialog, R.id.tv_commit);
        // Mismatched passwords are refused on the device, so there is no wait before the check.
        assertEquals(activity.getString(R.string.password_equeals), toast());
        type(dialog, R.id.et_confirm, "secret1");
        click(dialog, R.id.tv_commit);
        // Both tests are needed: the earlier policy dialog stays the latest one until the
        // CommonDialog appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.zenroza.commonmodule.R.id.tv_confirm).performClick();
        // Confirming the CommonDialog brings up the login dialog, which should carry the new
        // account's credentials.
        DialogUserLogin loginDialog = shown(login.getChildFragmentManager(), DialogUserLogin.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new@example.com", text(loginDialog, R.id.etuser_name));
        assertEquals("secret1", text(loginDialog, R.id.et_password));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        DialogUserLogin loginDialog = loginDialog();
        type(loginDialog, R.id.etuser_name, "demo@example.com");
        click(loginDialog, R.id.tv_forget);
        // The reset dialog is a child of the login dialog, not of the login fragment.
        DialogUserForget dialog = shown(loginDialog.getChildFragmentManager(), DialogUserForget.class);
        // The name typed into the login dialog is carried over to the reset dialog.
        assertEquals("demo@example.com", text(dialog, R.id.etuser_name));
        click(dialog, R.id.tv_getcode);
        awaitToast(activity.getString(R.string.please_enter));
        type(dialog, R.id.et_code, "wrong");
        type(dialog, R.id.et_password, "newpass1");
        type(dialog, R.id.et_confirm, "newpass1");
        click(dialog, R.id.tv_commit);
        // A wrong code must produce exactly this text from the server's rejection.
        awaitToast("error -302--302");
        // The right code is read from the server's account record, where it appears after
        // tv_getcode.
        type(dialog, R.id.et_code, account("demo@example.com").get("emailCode").getAsString());
        click(dialog, R.id.tv_commit);
        awaitToast(activity.getString(R.string.reset_password));
        // The server now holds the new password.
        assertEquals("newpass1", account("demo@example.com").get("password").getAsString());
        // The dialog counts as closed if it is being removed or is no longer added.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    private static com.google.gson.JsonObject account(String name) {
        // Looks the account up by its "account" field in the server's "accounts" list, and fails
        // naming the account when it is absent.
        for (com.google.gson.JsonElement e : server.list("accounts")) {
            if (name.equals(e.getAsJsonObject().get("account").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    @Test
    public void scannedQrCodeLogsInByItsToken() {
        click(login, R.id.iv_qrcode);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only the scanner's launch is checked; its result is passed to onActivityResult by hand
        // below.
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        login.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://tv/qr?param=garbage"));
        // An unusable param is refused on the device, with no wait.
        assertEquals(activity.getString(R.string.wrong_qr_code), toast());

        // The token must be on the server, mapped to 1001, before its signed param is scanned.
        server.section("qrTokens").addProperty("qr-token-1", "1001");
        String param = ParamDecryptor.sign("qr-token-1", "QR_PARAM_SECRET_KEY_PLACEHOLDER", 10);
        login.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://tv/qr?param=" + param));
        awaitLoggedIn();
    }

    @Test
    public void googleSignInLogsInAsThirdParty() {
        click(login, R.id.iv_login_google);
        // The toast and a started sign-in activity are both expected straight from the click.
        assertEquals(activity.getString(R.string.sign_in_), toast());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        login.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12500)));
        // The cancelled result carries a Status, and the screen answers it at once with
        // not_support.
        assertEquals(activity.getString(R.string.not_support), toast());

        // the play-services factory (its only public builder with an id) for the account 1001 signs in with
        GoogleSignInAccount account = GoogleSignInAccount.zaa("google-1001", null, "demo@example.com", "Demo",
                null, null, null, Long.MAX_VALUE / 2000, "google-1001", new java.util.HashSet<>());
        login.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        awaitLoggedIn();
        // The login has to go through the server's third-party endpoint.
        assertTrue(server.requests().contains("POST /bs/third_login"));
    }

    @Test
    public void facebookSignInNeedsAnEmail() {
        click(login, R.id.iv_login_facebook);
        // LoginManager here is Facebook's class, not the requestapi one that UserScreens uses.
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        int requestCode = LoginManager.REQUEST_CODE;
        Intent answer = new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-1").putExtra("name", "F");
        login.onActivityResult(requestCode, Activity.RESULT_OK, answer);
        awaitToast(activity.getString(R.string.invalid_facebook_email));

        // putExtra changes the same Intent, so the second answer repeats the token, id and name
        // and adds the email.
        login.onActivityResult(requestCode, Activity.RESULT_OK, answer.putExtra("email", "fb@example.com"));
        awaitLoggedIn();
        assertTrue(server.requests().contains("POST /bs/third_login"));
    }

    /** A saved session the portal no longer knows: the login screen opens (once) with the server's reason. */
    @Test
    @Config(application = TimeManagerTest.StaleSessionApp.class)
    public void rejectedSessionOpensLoginWithItsMessage() {
        // openLogin has already reached the login screen, because StaleSessionApp starts with a
        // saved session that the server refuses; the refusal's reason is awaited as a toast.
        awaitToast(activity.getString(R.string.state_error_account_or_password));
        assertTrue(server.requests().contains("POST /bs/login"));
        // logged in again, the user is back on live TV, not on a second login screen
        DialogUserLogin dialog = loginDialog();
        type(dialog, R.id.etuser_name, "demo@example.com");
        type(dialog, R.id.et_password, "demo123");
        click(dialog, R.id.tv_commit);
        // awaitLoggedIn requires live TV, so a second login screen opened by the stale session
        // would fail here.
        awaitLoggedIn();
    }
}
