package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The settings tab hosted as LiveMainFragment hosts it (a child of a BaseActivity); focusing a row
 * shows its page in setting_fl.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** A plain BaseActivity holding the settings tab in its content view. */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    static SettingFragment openSettings() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SettingFragment setting = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, setting).commitNow();
        idle();
        return setting;
    }

    /** Focuses row i as the D-pad does and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openPage(SettingFragment setting, int row) {
        setting.settingRl.findViewHolderForAdapterPosition(row).itemView.requestFocus();
        idle();
        for (Fragment page : setting.getChildFragmentManager().getFragments()) {
            if (page.isVisible()) return (T) page;
        }
        throw new AssertionError("no page shown for row " + row);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on io threads posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Test
    public void focusingARowShowsItsPage() {
        SettingFragment setting = openSettings();
        assertTrue(openPage(setting, 1) instanceof SleepTimeFragment);
        assertTrue(openPage(setting, 4) instanceof ToolsFragment);
        assertTrue(openPage(setting, 5) instanceof AboutFragment);
    }
}
