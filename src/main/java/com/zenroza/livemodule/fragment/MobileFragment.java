/*
 * Shows a QR code image produced by QrCodeViewModel and reloads it on demand and on a timer. Every
 * load starts as a click on refreshView, whether from the user, setLoadingVisible or
 * refreshRunnable. That click cancels any pending timer, disables user clicks and requests a code
 * sized to mIvQrcode. The ready callback shows the bitmap and schedules the next refresh. Hiding
 * cancels the timer, showing triggers a new load, and D-pad left on refreshView sends focus to the
 * function column's mobile entry.
 */
package com.zenroza.livemodule.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.event.FocusEvent;

import org.simple.eventbus.EventBus;

import io.reactivex.functions.Action;

public class MobileFragment extends BaseFragment {

    private ImageView mIvQrcode;
    private View refreshView;

    private  QrCodeViewModel qrcodeViewModel;
    @Override
    protected int getLayoutId() {
        return R.layout.mobile_fragment;
    }

    @Override
    protected void initView() {
        mIvQrcode = mRootView.findViewById(R.id.iv_qrcode);
        refreshView = mRootView.findViewById(R.id.ly_refresh);

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling clicks stops a user press from starting a second load while one runs;
                // the Action given to loadQrCode turns it back on. callOnClick ignores this flag,
                // so timer and setLoadingVisible refreshes still go through.
                refreshView.setClickable(false);
                // Removing the pending timer first keeps at most one refresh queued, since each
                // successful load posts a new one.
                mIvQrcode.removeCallbacks(refreshRunnable);
                // The measured size is zero if mIvQrcode has not yet been laid out.
                qrcodeViewModel.loadQrCode(new Action() {
                    @Override
                    public void run() throws Exception {
                        refreshView.setClickable(true);
                    }
                }, mIvQrcode.getMeasuredWidth(), mIvQrcode.getMeasuredHeight());
            }
        });

        refreshView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled, so one press posts one event; returning true keeps the
                // default left focus search from running as well.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    EventBus.getDefault().post(new FocusEvent(),"MobileFragment.leftFocus");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Scoped to this fragment, so the view model survives view recreation within the
        // fragment's lifetime.
        qrcodeViewModel= ViewModelProviders.of(this).get(QrCodeViewModel.class);
        qrcodeViewModel.setCallback(new QrCodeViewModel.QrCodeCallback() {
            @Override
            public void onQrCodeReady(Bitmap bitmap) {
                mIvQrcode.setImageBitmap(bitmap);
                mIvQrcode.setVisibility(View.VISIBLE);
                // 50000 ms is 50 s. The timer is posted on mIvQrcode, the same view the
                // removeCallbacks calls use, so it can be cancelled. A load answered after the page
                // was hidden sets none: showing it again reloads.
                if (!isHidden()) mIvQrcode.postDelayed(refreshRunnable, 50000);
            }

            @Override
            public void onQrCodeError(Throwable error) {
                Logger.e("MobileFragment", "getQrcodeToken", error);
                // Every error is logged, but a toast appears only when SessionState.loginMethod
                // holds 2.
                if (SessionState.loginMethod.getValue() == 2) {
                    Toast.makeText(MobileFragment.this.mContext, MobileFragment.this.mContext.getResources().getString(R.string.generate_qr_code), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void setLoadingVisible(boolean isParentVisible) {
        Logger.i("MobileFragment", "updateViews mTvRefresh.callOnClick()");
        // Posting defers the click to a later main-thread turn instead of running it during the
        // current call, which gives mIvQrcode a chance to be measured first.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.callOnClick();
            }
        });
    }

    /**
     * Held in a field so the same instance can be posted and later cancelled through
     * removeCallbacks; running it simulates a refresh click.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i("MobileFragment", "mUpdateQrcodeRunnable mTvRefresh.callOnClick");
            refreshView.callOnClick();

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The views are looked up from mRootView in initView, so without a root there is nothing
        // to cancel or reload.
        if (mRootView != null) {
            if (hidden) {
                mIvQrcode.removeCallbacks(refreshRunnable);
            } else {
                setLoadingVisible(true);
            }
        }
    }
}
