/*
 * Shows the version name from ChannelConfig while the splash video plays, then after 1.5 seconds
 * opens MainActivity and finishes itself; the video view is stopped when the activity is
 * destroyed.
 */
package com.quadatec.iptv.app;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.widget.SplashVideoView;
import com.zenroza.commonmodule.ChannelConfig;

import butterknife.BindView;

/**
 * 启动页：显示版本号，随后进入MainActivity
 */
public class SplashActivity extends BaseActivity {
    private static final long SPLASH_DELAY = 1500;

    @BindView(R.id.fl_content)
    FrameLayout mFrameLayout;
    @BindView(R.id.tv_version)
    TextView mTextView;
    @BindView(R.id.splash_video)
    SplashVideoView mVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mTextView.setText("V" + ChannelConfig.VERSION_NAME);
        // The task is posted on a bound view, so it runs on the main thread after 1500 ms; the
        // isFinishing check means no MainActivity is started for a splash that is already closing.
        mFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }
}
