/*
 * Shows an upgrade prompt as an activity with system bars hidden and a transparent window
 * background, and in most cases follows the upgrade download until an install button appears.
 * launch waits for an activity from ActivityUtils and starts this screen with the action type and
 * UpgradeInfo as extras. onCreate and onNewIntent both pass their intent to applyIntent. Action
 * type 3 shows only a panel whose two buttons call ignoreUpdate and close the screen. Any other
 * type shows the description and attaches a DownloadProgressObserver to the task created from the
 * info's md5; that observer turns task states into progress, speed, an error toast or the install
 * button.
 */
package com.zenroza.commonmodule.upgrade2.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.R;
import com.zenroza.commonmodule.upgrade2.UpgradeManager;
import com.zenroza.commonmodule.upgrade2.model.UpgradeInfo;
import com.zenroza.commonmodule.utils.ActivityUtils;
import com.zenroza.commonmodule.utils.ConfigUtils;

import java.io.File;

public class UpgradeDialog2 extends Activity {

    /**
     * Extra keys written by launch and read back by applyIntent.
     */
    private static final String KEY_UPGRADE_DATA = "key_upgrade_data";

    private static final String KEY_ACTION_TYPE = "key_action_type";

    private TextView titleView;

    private TextView contentView;

    private TextView msgView;

    private ProgressBar progressBar;

    private TextView progressText;

    private TextView speedText;

    private TextView versionText;

    private View cancelButton;

    private View installButton;

    private FrameLayout progressLayout;

    /**
     * Read from the intent, defaulting to 0. Value 3 selects the ignore panel, 1 and 3 block the
     * back key, and 2 makes the cancel button visible once the download succeeds.
     */
    private int actionType;

    private UpgradeInfo upgradeBean;

    /**
     * Null until showUpgradeDetail runs, so it stays null for action type 3; resetView and
     * onDestroy unregister it only when present.
     */
    private DownloadProgressObserver progressObserver;


    private TextView infoText;
    private RelativeLayout remindIgnoreLayout;
    private RelativeLayout upgradeInfoLayout;

    /**
     * The percentage is computed in long before the int cast, so large byte counts do not
     * overflow; for example 250 of 1000 bytes gives 25.
     */
    private void updateProgress(long progress, long total, String speed) {
        Logger.d("UpgradeDialog", "onProgress progress=" + progress + "  total=" + total + "  tcpSpeed=" + speed);
        progressBar.setProgress((int) (progress * 100 / total));
        speedText.setText(speed);
    }

    /**
     * The start is deferred to an ActivityUtils callback, which removes itself before building the
     * intent; the UpgradeInfo extra is read back with getSerializableExtra.
     */
    public static void launch(final UpgradeInfo upgradeInfo, final int actionType) {
        ActivityUtils.addCallback(new ActivityUtils.ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                ActivityUtils.removeCallback(this);
                Intent intent = new Intent(activity, UpgradeDialog2.class);
                intent.putExtra(KEY_ACTION_TYPE, actionType);
                intent.putExtra(KEY_UPGRADE_DATA, upgradeInfo);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * IMMERSIVE_STICKY exists only from API 19, so older versions use LOW_PROFILE in its place.
     */
    private void setFullScreen() {
        int visibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Must run after setContentView and before applyIntent, which writes to these views. The
     * install button gets its click listener later, in showInstallButton, once the downloaded file
     * is known.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_conent);
        progressBar = findViewById(R.id.sb_progress);
        progressText = findViewById(R.id.tv_progress);
        speedText = findViewById(R.id.tv_net_speed);
        versionText = findViewById(R.id.tv_version);
        msgView = findViewById(R.id.tv_msg);
        cancelButton = findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(this::onCancel);
        installButton = findViewById(R.id.bt_install);
        progressLayout = findViewById(R.id.progress_layout);

        upgradeInfoLayout = findViewById(R.id.upgrade_info_layout);
        infoText = findViewById(R.id.tv_info);
        remindIgnoreLayout = findViewById(R.id.remind_ignore_layout);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true to ignoreUpdate, where the confirm button below passes false; both
                // then close the screen.
                UpgradeManager.getInstance().ignoreUpdate(upgradeBean, true);
                finish();
            }
        });

        // Ignores the update with false and closes the dialog.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.getInstance().ignoreUpdate(upgradeBean, false);
                finish();
            }
        });

        // 取消按钮不可见时，消费右键按下事件
        installButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.d("UpgradeDialog", "keyCode >> " + keyCode);
                Logger.d("UpgradeDialog", "event.getAction() >> " + event.getAction());
                // Only the press is consumed, and only while cancel is invisible, so focus stays
                // on install unless action type 2 has shown cancel.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (cancelButton.getVisibility() == View.INVISIBLE) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * register and unregister must be paired. unregister also removes any pending speed runnable,
     * so nothing keeps posting after the observer is dropped.
     */
    private class DownloadProgressObserver implements Observer<Integer> {

        private UpgradeManager.DownloadTask task;

        public DownloadProgressObserver(UpgradeManager.DownloadTask task) {
            this.task = task;
        }

        public void register() {
            task.statusNotifier.addObserver(this);
        }

        public void unregister() {
            task.statusNotifier.removeObserver(this);
            progressText.removeCallbacks(speedRunnable);
        }

        private Runnable speedRunnable = new Runnable() {

            // Values from the previous run; a lastTime of 0 marks the first run, which shows 0KB/S
            // instead of a rate.
            private long lastBytes;

            private long lastTime;

            // The input is bytes per millisecond, shown as KB/S. Above 1024 it switches to MB/S,
            // taking the remainder divided by 100 as the decimal: 1536 gives 1 and 512 / 100 = 5,
            // so 1.5MB/S.
            private String formatSpeed(long speed) {
                String formated;
                if (speed > 1024) {
                    long f = 1024;
                    formated = (speed / f) + "." + (speed - (speed / f) * f) / 100 + "MB/S";
                } else {
                    formated = speed + "KB/S";
                }
                return formated;
            }

            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                long downloaded = task.downloadedBytes;
                String speed;
                if (lastTime != 0) {
                    // 512000 bytes over 500 ms gives 1024, which formatSpeed prints as 1024KB/S.
                    long averageSpeedPerSecond = (downloaded - lastBytes) / (now - lastTime);
                    speed = formatSpeed(averageSpeedPerSecond);
                } else {
                    speed = "0KB/S";
                }
                lastBytes = downloaded;
                lastTime = now;
                updateProgress(downloaded, task.contentLength, speed);
                // Reschedules itself every 500 ms until state 3 or 4 or unregister removes it.
                progressText.postDelayed(this, 500);
            }
        };

        @Override
        public void onChanged(Integer data) {
            handleState(data);
        }

        /**
         * START clears the progress display and DOING starts the speed runnable. ERROR and SUCCESS
         * stop the runnable and hide the progress, then show the failure toast or the install
         * button for task.file; other values are ignored.
         */
        public void handleState(Integer data) {
            switch (data) {
                case UpgradeManager.DownloadTask.START:
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("0B/0B");
                    speedText.setText("0KB/S");
                    break;
                case UpgradeManager.DownloadTask.DOING:
                    progressLayout.setVisibility(View.VISIBLE);
                    progressText.post(speedRunnable);
                    break;
                case UpgradeManager.DownloadTask.ERROR:
                    progressText.removeCallbacks(speedRunnable);
                    progressLayout.setVisibility(View.GONE);
                    showDownloadFailed();
                    break;
                case UpgradeManager.DownloadTask.SUCCESS:
                    progressText.removeCallbacks(speedRunnable);
                    progressLayout.setVisibility(View.GONE);
                    showInstallButton(task.file);
                    break;
            }
        }
    }

    /**
     * Detaches the old observer before applyIntent may register a new one, so two tasks never
     * update the views at once.
     */
    private void resetView() {
        if (progressObserver != null) {
            progressObserver.unregister();
        }
        Logger.d("UpgradeDialog", "resetView  Old mActionType=" + actionType + "  mUpgradeBean=" + upgradeBean);

        //重置
        actionType = 0;
        progressLayout.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        installButton.setVisibility(View.INVISIBLE);
    }

    private void showUpgradeDetail() {
        contentView.setText(upgradeBean.getDescription());
        progressObserver = new DownloadProgressObserver(
                UpgradeManager.getInstance().createDownloadTask(upgradeBean.getMd5()));
        progressObserver.register();
    }


    private void showDownloadFailed() {
        ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.dialog_download_failed), Toast.LENGTH_LONG).show();
    }


    private void onCancel(View v) {
        finish();
    }

    /**
     * Focus moves to install so a remote can press it at once; the listener hands the captured
     * file to ConfigUtils.installApk.
     */
    private void showInstallButton(final File file) {
        progressLayout.setVisibility(View.GONE);
        cancelButton.setVisibility((actionType == 2) ? View.VISIBLE : View.INVISIBLE);
        installButton.setVisibility(View.VISIBLE);
        installButton.requestFocus();

        installButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfigUtils.installApk(UpgradeDialog2.this, file);
            }
        });
    }

    /**
     * The UpgradeInfo extra must be present, since its version is read at once. For action type 3
     * the method stops after focusing the confirm button, so no download is observed.
     */
    private void applyIntent(Intent intent) {
        actionType = intent.getIntExtra(KEY_ACTION_TYPE, 0);
        upgradeBean = (UpgradeInfo) intent.getSerializableExtra(KEY_UPGRADE_DATA);
        versionText.setText("Version: " + upgradeBean.getVersion());

        Logger.d("UpgradeDialog", "updateView  mActionType=" + actionType + "  mUpgradeBean=" + upgradeBean);

        upgradeInfoLayout.setVisibility(actionType == 3 ? View.GONE : View.VISIBLE);
        remindIgnoreLayout.setVisibility(actionType == 3 ? View.VISIBLE : View.GONE);
        if (actionType == 3) {
            infoText.setText(R.string.dialog_title_apk_upgrade);
            findViewById(R.id.tv_confirm).requestFocus();
        }

        if (actionType == 3) {
            return;
        }

        showUpgradeDetail();
    }

    @Override
    public void onBackPressed() {
        // For action types 1 and 3 the back key cannot close the screen.
        if (actionType == 1
                || actionType == 3) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade2);
        bindViews();
        applyIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Unregistering also cancels the 500 ms speed runnable, so it stops touching views of a
        // destroyed activity.
        super.onDestroy();
        if (progressObserver != null) {
            progressObserver.unregister();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for a repeated launch, so the old state is cleared before the new
        // extras are applied.
        resetView();
        applyIntent(intent);
    }
}
