/*
 * Dialog that downloads an upgrade package and offers to install it. initData reads the
 * UpgradeInfo from the arguments, fills in the version and description, hands the info to
 * UpgradeManager, and starts observing a download task created from the info's md5. The
 * DownloadObserver switches the progress bar and speed text by status and, while downloading,
 * polls the task every 500 ms for bytes and speed. On success the install row appears and OK
 * installs the file. Upgrade type 1 hides Cancel and swallows Back; otherwise Back or Cancel
 * resumes LivePlayHandler and dismisses the dialog.
 */
package com.zenroza.livemodule.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.basemodule.base.BaseDialogFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.R;
import com.zenroza.commonmodule.upgrade2.UpgradeManager;
import com.zenroza.commonmodule.upgrade2.model.UpgradeInfo;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.player.LivePlayHandler;

import java.io.File;

public class UpdateFragment extends BaseDialogFragment {
  @BindView(com.zenroza.livemodule.R.id.content_tv)
  TextView contentTv;
  @BindView(com.zenroza.livemodule.R.id.tv_net_speed)
  TextView tvNetSpeed;
  @BindView(com.zenroza.livemodule.R.id.sb_progress)
  ProgressBar sbProgress;
  @BindView(com.zenroza.livemodule.R.id.update_cancel)
  TextView updateCancel;
  @BindView(com.zenroza.livemodule.R.id.update_ok)
  TextView updateOk;

  @BindView(com.zenroza.livemodule.R.id.up_rl)
  RelativeLayout upRl;
  @BindView(com.zenroza.livemodule.R.id.version_tv)
  TextView versionTv;

  /**
   * A value of 1 means a forced upgrade: there is no cancel button and Back is ignored.
   */
  private int upgradeType;
  private UpgradeInfo upgradeInfo;
  /**
   * Null until the task reports status 3.
   */
  private File downloadFile;
  private DownloadObserver downloadObserver;

  /**
   * For the fragment manager, when it recreates the dialog: the upgrade comes from the arguments.
   */
  public UpdateFragment() {
  }

  /**
   * upgradeInfo must be non-null; it is kept in the arguments, from which initData reads it.
   */
  public UpdateFragment(UpgradeInfo upgradeInfo){
    this.upgradeInfo=upgradeInfo;
    Bundle arguments = new Bundle();
    arguments.putSerializable("upgradeInfo", upgradeInfo);
    setArguments(arguments);
  }

  /**
   * Connects one download task to this dialog's views. startDownload subscribes to the task's
   * status notifier, and stopDownload unsubscribes and ends the speed polling. Both go through the
   * same instance, so removeObserver finds it.
   */
  private class DownloadObserver implements Observer<Integer> {
    private UpgradeManager.DownloadTask downloadTask;

    public DownloadObserver(UpgradeManager.DownloadTask downloadTask) {
      this.downloadTask = downloadTask;
    }

    public void startDownload() {
      downloadTask.statusNotifier.addObserver(this);
    }

    public void stopDownload() {
      downloadTask.statusNotifier.removeObserver(this);
      tvNetSpeed.removeCallbacks(speedRunnable);
    }

    /**
     * Every 500 ms it reads the task's byte count, compares it with the previous sample to get a
     * speed, then updates the bar and text. The first run has no sample yet and shows 0KB/S.
     */
    private Runnable speedRunnable = new Runnable() {
      private long lastBytes;
      private long lastTime;

      @Override
      public void run() {
        long currTime = SystemClock.uptimeMillis();
        long bytes = downloadTask.downloadedBytes;
        String line;
        if (lastTime != 0) {
          // bytes per millisecond, shown as KB/S
          line = formatSpeed((bytes - lastBytes) / (currTime - lastTime));
        } else {
          line = "0KB/S";
        }
        lastBytes = bytes;
        lastTime = currTime;

        onProgress(bytes, downloadTask.contentLength, line);
        tvNetSpeed.postDelayed(this, 500L);
      }

      // Above 1024 it shows whole MB plus one digit from the remainder divided by 100. Example:
      // 1536 gives 1 and (1536 - 1024) / 100 = 5, so "1.5MB/S"; 1000 stays "1000KB/S", and so does
      // exactly 1024.
      private String formatSpeed(long rate) {
        String line;
        if (rate > 1024) {
          line = (rate / 1024) + "."
            + ((rate - 1024 * (rate / 1024)) / 100) + "MB/S";
        } else {
          line = rate + "KB/S";
        }
        return line;
      }
    };

    @Override
    public void onChanged(Integer status) {
      // 1 start, 2 downloading, 3 success, 4 error
      switch (status) {
        case 1:
          Logger.d("UpdateFragment", "UpgradeManager.DownloadTask.START >>");
          sbProgress.setVisibility(View.VISIBLE);
          tvNetSpeed.setVisibility(View.VISIBLE);
          sbProgress.setProgress(0);
          tvNetSpeed.setText("0KB/S");
          break;
        case 2:
          Logger.d("UpdateFragment", "UpgradeManager.DownloadTask.DOING >>");
          // Starts the poll, which reposts itself until stopDownload or status 3 removes it.
          tvNetSpeed.post(speedRunnable);
          break;
        case 3:
          Logger.d("UpdateFragment", "UpgradeManager.DownloadTask.SUCCESS >>");
          downloadFile = downloadTask.file;
          upRl.setVisibility(View.VISIBLE);
          sbProgress.setVisibility(View.GONE);
          tvNetSpeed.setVisibility(View.GONE);
          updateOk.requestFocus();
          // Stops the polling so that the hidden speed text is no longer updated.
          tvNetSpeed.removeCallbacks(speedRunnable);
          break;
        case 4:
          Logger.d("UpdateFragment", "UpgradeManager.DownloadTask.ERROR >>");
          onDownloadFailed();
          break;
      }
    }
  }


  private void onProgress(long progress, long total, String tcpSpeed) {
    Logger.d("UpdateFragment", "onProgress progress=" + progress + "  total=" + total + "  tcpSpeed=" + tcpSpeed);
    // Percent done, computed in long before the cast. Example: 2,500,000 of 10,000,000 bytes gives
    // 250,000,000 / 10,000,000 = 25.
    int ratio = (int) (progress * 100 / total);
    sbProgress.setProgress(ratio);
    tvNetSpeed.setText(tcpSpeed);
  }

  private void onDownloadFailed() {
    Toast.makeText(getContext(), R.string.dialog_download_failed, Toast.LENGTH_LONG).show();
    // stopDownload also removes the speed poll, so the failed download stops updating the views.
    if (downloadObserver != null) {
      downloadObserver.stopDownload();
    }
  }


  @Override
  protected void initData(Bundle savedInstanceState) {
    // Read from the arguments rather than the field, so a dialog recreated through the empty
    // constructor still gets its info.
    upgradeInfo = (UpgradeInfo) requireArguments().getSerializable("upgradeInfo");
    versionTv.setText("Version: " + upgradeInfo.getVersion());
    contentTv.setText(upgradeInfo.getDescription());
    UpgradeManager.getInstance().setUpgradeInfo(upgradeInfo);
    upgradeType = upgradeInfo.getUpgradeType();
    Logger.d("UpdateFragment", "upgradeType >>" + upgradeType);
    if (upgradeType == 1) {
      updateCancel.setVisibility(View.GONE);
    }
    // The task is keyed by the package md5. Observing starts here, after the views above are
    // already in use, so status updates find them bound.
    downloadObserver = new DownloadObserver(UpgradeManager.getInstance().createDownloadTask(upgradeInfo.getMd5()));
    downloadObserver.startDownload();
  }

  @Override
  protected int getLayoutId() {
    return com.zenroza.livemodule.R.layout.fragment_live_update;
  }

  @Override
  protected void initView() {
    // The key listener decides what Back does; getDialog must be non-null at this point.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Logger.d("UpdateFragment", "keyCode >> " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (upgradeType == 1) {
            return true;
          } else {
            // Playback resumes before dismissing, the same as with Cancel.
            LivePlayHandler.getInstance().onResume();
            dismiss();
            return true;
          }
        }
        return false;
      }
    });
  }

  @Override
  protected void setLoadingVisible(boolean loading) {

  }

  @OnClick({com.zenroza.livemodule.R.id.update_ok, com.zenroza.livemodule.R.id.update_cancel})
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == com.zenroza.livemodule.R.id.update_ok) {
      Logger.d("UpdateFragment", "downLoadFile >> " + downloadFile);
      // downloadFile stays null until status 3, which is also when the row holding OK is shown.
      ConfigUtils.installApk(getContext(), downloadFile);
    } else if (viewId == com.zenroza.livemodule.R.id.update_cancel) {
      LivePlayHandler.getInstance().onResume();
      dismiss();
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unsubscribing here stops the task from calling into the destroyed dialog's views.
    if (downloadObserver != null) {
      downloadObserver.stopDownload();
    }
  }
}
