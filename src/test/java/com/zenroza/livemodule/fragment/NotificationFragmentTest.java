/*
 * Pushes a message through the native login stub and checks that the notifications tab lists it.
 * ShadowNativeLogin.deliver hands a JSON message with cmd 30 to the app before the tab opens, so
 * the tab shows a message received earlier. The list must hold that one item with its text.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;

import org.junit.Test;

import nativestub.ShadowNativeLogin;

public class NotificationFragmentTest extends LiveApp {

    @Test
    public void aPushedMessageShowsInTheNotificationsTab() throws Exception {
        LiveMainFragment live = startLoggedIn();
        // The push is delivered while the tab is still closed; the tab must pick it up when
        // opened.
        ShadowNativeLogin.deliver(1, "{\"cmd\":30,\"result\":0,\"message\":\"Maintenance at 02:00\"}");
        NotificationFragment tab = openTab(live, R.id.notification_click_rl, NotificationFragment.class);
        RecyclerView list = tab.requireView().findViewById(R.id.notification_recycle_view);
        // Row 0's view holder exists only once the list has been bound and laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name);
        assertEquals("Maintenance at 02:00", text.getText().toString());
    }
}
