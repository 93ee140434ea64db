/*
 * Checks which connection statuses ConnectDialogHelper handles itself. A status bundle shaped like
 * TimeManager's is handed to showDialog, and its boolean says whether it showed a dialog. For the
 * expired-account status, the test reads the latest AlertDialog through Robolectric's shadow and
 * clicks its positive button to reach the recharge listener.
 */
package com.zenroza.commonmodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.zenroza.commonmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectDialogHelperTest {

    /**
     * Carries the action under key_action and the result code under key_data, the same keys
     * TimeManager's status bundle is read with.
     */
    private static Bundle status(String action, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("key_action", action);
        bundle.putInt("key_data", code);
        return bundle;
    }

    @Test
    public void expiredAccountDialogRechargeButtonFiresTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the lambda can only change state it reaches through an
        // effectively final variable.
        boolean[] recharged = {false};
        ConnectDialogHelper.getInstance().setOnRechargeListener(() -> recharged[0] = true);

        assertTrue(ConnectDialogHelper.getInstance().showDialog(activity, status("LoginError", -324)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.state_error_account_expired),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that any work the click posted has run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recharged[0]);
    }

    @Test
    public void otherStatusesAreLeftToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ConnectDialogHelper.getInstance().showDialog(activity, status("LoginError", -302)));
        assertFalse(ConnectDialogHelper.getInstance().showDialog(activity, status("ExitByServer", 23)));
    }
}
