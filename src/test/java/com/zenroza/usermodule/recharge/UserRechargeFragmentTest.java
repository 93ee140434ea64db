/*
 * Tests recharge from an app started with TimeManagerTest.SavedSessionApp, so no login screen is
 * involved. startLoggedIn resets the server, starts the app and waits until TimeManager's
 * loginState holds 2. One test adds days with card codes and watches the account page's day count
 * follow. The other opens the buy dialog and checks the QR image the server supplies and the mail
 * the server records.
 */
package com.zenroza.usermodule.recharge;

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

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quadatec.iptv.app.MainActivity;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.livemodule.fragment.AccountFragment;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.UserScreens;
import com.zenroza.usermodule.recharge.dialog.DialogBuy;
import com.zenroza.usermodule.recharge.dialog.DialogRecharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recharge jobs from the app's start with a saved session (account 1001) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class)
public class UserRechargeFragmentTest extends UserScreens {
    private MainActivity activity;

    @Before
    public void startLoggedIn() throws Exception {
        server.reset();
        activity = UserScreens.startApp();
        // Calling Integer.valueOf(2).equals means a loginState that is still null gives false
        // rather than an unboxing NullPointerException.
        await(() -> Integer.valueOf(2).equals(TimeManager.getInstance().loginState.getValue()));
    }

    private String daysLeft(int days) {
        // Formats the expiration_date string with the day count as text. For example, 12 gives the
        // same string with "12", which is compared with tv_validate.
        return activity.getString(com.zenroza.livemodule.R.string.expiration_date, String.valueOf(days));
    }

    @Test
    public void cardAddsDaysThatTheAccountPageShows() {
        // the account page as the live menu shows it
        AccountFragment account = new AccountFragment();
        // commitNow adds the page to the activity's content at once, outside the live menu, so its
        // view exists right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
        // The count is read before recharging, and throws if the value is still null.
        int days = TimeManager.getInstance().getExpirationDays().getValue();
        await(() -> daysLeft(days).equals(text(account, com.zenroza.livemodule.R.id.tv_validate)));

        click(account, com.zenroza.livemodule.R.id.tv_recharge);
        assertEquals(R.id.user_recharge_dest, destination(activity));
        UserRechargeFragment recharge = (UserRechargeFragment) screen(activity);
        click(recharge, R.id.fl_item_recharge);
        // DialogRecharge is found in the recharge fragment's parent manager.
        DialogRecharge dialog = shown(recharge.getParentFragmentManager(), DialogRecharge.class);
        type(dialog, R.id.et_code, "CARD-30-0002");
        click(dialog, R.id.tv_confirm);
        // A refused card gives code_failed with "-310" appended.
        awaitToast(activity.getString(R.string.code_failed) + "-310");
        type(dialog, R.id.et_code, "CARD-30-0001");
        click(dialog, R.id.tv_confirm);
        awaitToast(activity.getString(R.string.recharge_code));
        // The page that was added earlier must refresh itself. For example, 12 days plus the
        // 30-day card gives the text for 42.
        await(() -> daysLeft(days + 30).equals(text(account, com.zenroza.livemodule.R.id.tv_validate)));
    }

    @Test
    public void buyDialogShowsTheServersQrImageAndMailsTheLink() {
        // Reaches recharge through ActivityRouter's route rather than the account page; the idle
        // runs the navigation.
        ActivityRouter.getRouteHost(activity).createRoute(null).toRecharge();
        shadowOf(Looper.getMainLooper()).idle();
        UserRechargeFragment recharge = (UserRechargeFragment) screen(activity);
        click(recharge, R.id.fl_item_buy);
        DialogBuy dialog = shown(recharge.getParentFragmentManager(), DialogBuy.class);
        ImageView qrcode = dialog.requireView().findViewById(R.id.iv_qrcode);
        // The QR image arrives asynchronously, so its visibility is awaited.
        await(() -> qrcode.getVisibility() == View.VISIBLE);
        // The tag holds the link the image encodes, with the @ escaped as %40.
        assertEquals(server.url() + "/buy?account=demo%40example.com", qrcode.getTag());
        assertNotNull(((BitmapDrawable) qrcode.getDrawable()).getBitmap());
        assertTrue(server.requests().contains("GET /bs/buy_qrcode"));

        type(dialog, R.id.et_email, "nobody");
        click(dialog, R.id.tv_confirm);
        // An address without an @ is refused on the device, with no wait.
        assertEquals(activity.getString(R.string.invalid_account), toast());
        type(dialog, R.id.et_email, "demo@example.com");
        click(dialog, R.id.tv_confirm);
        awaitToast(activity.getString(R.string.send_successfully));
        // The server's "buy" section records the mails it was asked to send; the first mail's "to"
        // must be the typed address.
        assertEquals("demo@example.com", server.section("buy").getAsJsonArray("mails").get(0).getAsJsonObject().get("to").getAsString());
    }
}
