/*
 * Hosts the navigation graph in a full-screen window that keeps the screen on, and binds an
 * ActivityRouter to a NavigationRouter so the app can route to login and recharge. initData sends
 * users who are not logged in to login. A TimeManager status observer either shows a connect
 * dialog or routes to login. Back needs two presses within 1.5 s, and destroying the activity
 * kills the app unless restart switched that off first.
 */
package com.quadatec.iptv.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.commonmodule.cache.CacheManager;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.commonmodule.utils.ActivityStack;

public class MainActivity extends BaseActivity {

    private NavController navController;
    /**
     * Starts true, so finishing this activity also ends the process; restart clears it on the old
     * instance so the relaunch survives.
     */
    private boolean killApkOnDestroy = true;

    private void applyFullscreen() {
        // KitKat and later use immersive sticky, so the bars hide again after a swipe; older
        // versions fall back to low-profile dimming.
        final int fullSysUI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().getDecorView().setSystemUiVisibility(fullSysUI);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Finds any running MainActivity, turns off its process kill and finishes it, then starts a
     * fresh instance from the given activity; with none running it only starts the new one.
     */
    public static void restart(Activity activity) {
        MainActivity currentActivity = ActivityStack.findActivity(MainActivity.class);
        if (null != currentActivity) {
            currentActivity.killApkOnDestroy = false;
            currentActivity.finish();
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void initView() {
        // navController is shared by the router, onSupportNavigateUp and the status observer, so
        // it must be set before any of them is used.
        navController = NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment));
        ActivityRouter.bind(this, new NavigationRouter(navController));

        // A second back press within 1.5 s is needed to leave
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            long lastBackPressTime;

            @Override
            public void handleOnBackPressed() {
                final long nowTime = SystemClock.uptimeMillis();
                // Example: a press at 10,000 ms shows the toast; a press at 11,200 (gap 1,200)
                // exits; a press at 11,600 instead (gap 1,600) shows the toast again and restarts
                // the window.
                if (nowTime - lastBackPressTime > 1500) {
                    lastBackPressTime = nowTime;
                    ToastUtil.makeText(MainActivity.this, getResources().getString(R.string.press_agin), Toast.LENGTH_SHORT).show();
                } else {
                    // The callback is removed first so onBackPressed falls through to default
                    // handling instead of re-entering this method.
                    remove();
                    onBackPressed();
                }
            }
        };

        getOnBackPressedDispatcher()
            .addCallback(backCallback);

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 and skips full-screen while CommonApp.isAFTER_DONE() is false; otherwise the
        // flags are applied just before the layout id is returned.
        if (!CommonApp.isAFTER_DONE()) return 0;
        applyFullscreen();
        return R.layout.activity_main;
    }

    @Override
    protected void initListener() {
        ConnectDialogHelper.getInstance().setOnRechargeListener(new ConnectDialogHelper.OnRechargeListener() {
            @Override
            public void onRecharge() {
                // Recharge requests from the connect dialog navigate without arguments.
                ActivityRouter.getRouteHost(MainActivity.this).createRoute(null).toRecharge();
            }
        });

        TimeManager.getInstance().statusData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleNavigation((Integer) o);
            }

            void handleNavigation(Integer uiStatus) {
                // A null status bundle does nothing. Otherwise the dialog gets the first chance;
                // if it reports it was shown, navigation stops.
                Bundle args = TimeManager.getInstance().getStatusBundle();
                if (null != args) {
                    if (ConnectDialogHelper.getInstance().showDialog(MainActivity.this, args)) {
                        return;
                    }
                    // Skips navigation when login is already showing, so no second login
                    // destination is pushed.
                    if (navController.getCurrentDestination().getId() == R.id.user_login_dest) {
                        return;
                    }
                    ActivityRouter.getRouteHost(MainActivity.this).createRoute(args).toLogin();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        return navController.navigateUp();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Logged-in users stay on the start destination; everyone else goes straight to login.
        if (TimeManager.getInstance().isLoggedIn()) return;
        ActivityRouter
            .getRouteHost(this)
            .createRoute(null).toLogin();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate returns, so the base class finishes its creation work before
        // the cache is initialised.
        CacheManager.getInstance().init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied on every focus change, because dialogs and other overlays can reset system UI
        // visibility.
        applyFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("MainActivity", "onDestroy >> ");

        // Skipped only when restart has cleared the flag.
        if (killApkOnDestroy) ((CommonApp) getApplication()).killApk();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key handlers only log the base result and return it unchanged.
        boolean b = super.onKeyDown(keyCode, event);
        Logger.d("MainActivity", "onKeyDown >> " + b);
        return b;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = super.onKeyUp(keyCode, event);
        Logger.d("MainActivity", "onKeyUp >> " + b);
        return b;
    }
}
