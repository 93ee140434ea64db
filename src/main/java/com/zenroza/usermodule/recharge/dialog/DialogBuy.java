/*
 * Dialog for buying online, showing a QR code that opens its URL when tapped, next to an email
 * field whose confirm button requests an email code. initView creates the ImageViewModel, and
 * initData then wires the confirm button and registers the QR callbacks on that view model, so
 * viewModel must already exist when initData runs. setLoadingVisible starts a task that loads the
 * QR code at the image view's size every 30 seconds. The loaded URL is kept in the image view's
 * tag, and the QR view's visibility tells the confirm button whether a code has loaded. onDestroy
 * disposes pending requests, cancels the refresh task and resets the views.
 */
package com.zenroza.usermodule.recharge.dialog;

import io.reactivex.Observable;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseDialogFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.analytics.Analytics;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.bean.RootDataBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;
import com.zenroza.usermodule.viewmodel.ImageViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DialogBuy extends BaseDialogFragment {

    @BindView(R2.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R2.id.iv_loading)
    ImageView mIvLoading;
    @BindView(R2.id.et_email)
    EditText mEtEmail;
    @BindView(R2.id.tv_confirm)
    TextView mTvConfirm;

    /**
     * Holds the latest QR load, which onDestroy disposes.
     */
    private Disposable qrDisposable;
    private Disposable emailDisposable;
    private ImageViewModel viewModel;

    @Override
    protected void setLoadingVisible(boolean visible) {
        // The visible argument is not read, and every call queues the refresh task on the image
        // view rather than running it inline.
        mIvQrcode.post(qrRefreshTask);
    }

    // Reloads the QR code at the view's size and schedules the next refresh
    private Runnable qrRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Requests a QR image sized to the view's measured width and height.
            qrDisposable = viewModel.loadImage(mIvQrcode.getMeasuredWidth(), mIvQrcode.getMeasuredHeight());
            // Removing any pending copy before posting again keeps at most one refresh queued, so
            // repeated setLoadingVisible calls do not stack timers; 30 * 1000 is a 30000 ms delay.
            mIvQrcode.removeCallbacks(qrRefreshTask);
            mIvQrcode.postDelayed(qrRefreshTask, 30 * 1000);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindConfirmButton();
        bindQrCodeActions();
        Analytics.onPageStart("event_buyonline_activity");
        Analytics.onEvent(getContext(), "event_buyonline_activity");
    }

    @Override
    protected void initView() {
        viewModel = ViewModelProviders.of(this).get(ImageViewModel.class);
    }

    private void bindQrCodeActions() {
        mIvQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only in onLoadSuccess, so taps before the first successful load
                // do nothing.
                String url = (String) mIvQrcode.getTag();
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        viewModel.setCallback(new ImageViewModel.ImageCallback() {

            private void showLoading() {
                ((AnimationDrawable) mIvLoading.getDrawable()).start();
                mIvLoading.setVisibility(View.VISIBLE);
            }

            private void hideLoading() {
                ((AnimationDrawable) mIvLoading.getDrawable()).stop();
                mIvLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadStart() {
                showLoading();
                // Hiding the QR image during a load also makes the confirm button reject clicks
                // until onLoadSuccess shows it again.
                mIvQrcode.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadSuccess(String url, Bitmap qrCode) {
                hideLoading();
                mIvQrcode.setTag(url);
                mIvQrcode.setImageBitmap(qrCode);
                mIvQrcode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(Throwable throwable) {
                // On error the QR image stays hidden, so confirm keeps showing the waiting message
                // until a later refresh succeeds.
                hideLoading();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.generate_qr_code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindConfirmButton() {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            private Disposable countdownDisposable;
            LoadingDialog loadingDialog;

            private void startCountdown() {
                // The button stays unclickable while counting; doFinally restores its text and
                // clickability whenever the countdown ends, whether it reaches zero or is disposed
                // by a failed request or the lifecycle binding.
                mTvConfirm.setClickable(false);
                countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .compose(bindLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                mTvConfirm.setText(mContext.getResources().getString(R.string.confirm));
                                mTvConfirm.setClickable(true);
                            }
                        })
                        .subscribe(new Consumer<Long>() {
                            // Countdown trace: the first tick at 0 s shows 30 and leaves 29, and
                            // the tick at 29 s shows 1, leaves 0 and disposes, so the label runs
                            // 30 down to 1.
                            private int remaining = 30;

                            @Override
                            public void accept(Long aLong) throws Exception {
                                mTvConfirm.setText(String.format(mContext.getResources().getString(R.string.confirm_), String.valueOf(remaining--)));
                                if (remaining == 0)
                                    countdownDisposable.dispose();
                            }
                        });
            }

            private void sendEmailCode(String email) {
                Analytics.onEvent(getContext(), "event_buyonline_email_click");
                // The loading dialog and the countdown start before the request is sent, so the
                // button is locked while the request is in flight.
                loadingDialog.show();
                startCountdown();

                emailDisposable = ChannelRepository.requestEmailCode(email)
                        .compose(bindLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (RootDataBean bean) -> {
                                    loadingDialog.dismiss();

                                    // Result 0 returns early and leaves the countdown running, so
                                    // the user must wait before sending again; -302 and every
                                    // other non-zero code show a message and dispose the
                                    // countdown, which unlocks the button at once.
                                    if (bean.getResult() == 0) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.send_successfully), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (bean.getResult() == -302) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.account_not_fund), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.failed_to_email), bean.getResult()), Toast.LENGTH_LONG).show();
                                    }
                                    countdownDisposable.dispose();
                                },
                                throwable -> {
                                    // A failed request is handled like a non-zero result: the
                                    // dialog is dismissed, the error is logged, a toast is shown
                                    // and the countdown is stopped.
                                    loadingDialog.dismiss();
                                    Logger.e("DialogBuy", "Request EmailCode Throwable", throwable);
                                    Toast.makeText(mContext, "Request confirm email Throwable", Toast.LENGTH_LONG).show();
                                    countdownDisposable.dispose();
                                }
                        );
            }

            @Override
            public void onClick(View v) {
                // The loading dialog is created on the first click and reused afterwards.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getContext());
                String email = mEtEmail.getText().toString();
                // The email is checked before the QR state, so an invalid account is reported even
                // while the QR code is still loading.
                if (!TimeManager.getInstance().isValidAccount(email)) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.invalid_account), Toast.LENGTH_SHORT).show();
                } else if (mIvQrcode.getVisibility() != View.VISIBLE) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.waiting_for), Toast.LENGTH_SHORT).show();
                } else {
                    sendEmailCode(email);
                }
            }
        });
    }

    /**
     * Skips null and already disposed handles, so it can be called on fields that were never
     * assigned.
     */
    public void disposeIfActive(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends the page timing started in initData.
        super.onDismiss(dialog);
        Analytics.onPageEnd("event_buyonline_activity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing both requests and removing the queued refresh keeps callbacks and reloads from
        // running after the fragment is destroyed.
        disposeIfActive(emailDisposable);
        disposeIfActive(qrDisposable);
        mIvQrcode.removeCallbacks(qrRefreshTask);
        ((AnimationDrawable) mIvLoading.getDrawable()).stop();
        mIvLoading.setVisibility(View.INVISIBLE);
        mIvQrcode.setVisibility(View.INVISIBLE);
    }
}
