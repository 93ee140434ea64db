/*
 * Tools screen with two actions: a network diagnosis popup and a log upload. A diagnosis click
 * builds the DiagnosisWindow once, centres it over the root layout, and makes it the view model's
 * listener before starting a router check; its retry button resets the popup and checks again. An
 * upload click disposes any running upload and starts a new one on the IO scheduler, with results
 * delivered on the main thread. Meanwhile dots animate in tvUploading until the success or error
 * handler removes the animation and clears the text.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.log.LogUploader;
import com.zenroza.commonmodule.utils.ToastUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.popup.DiagnosisWindow;
import com.zenroza.livemodule.viewmodel.DiagnosisViewModel;

import java.util.Arrays;
import java.util.List;

public class ToolsFragment extends BaseFragment {
    /**
     * The current upload, kept so that a new click can dispose one that is still running.
     */
    private Disposable disposable;
    /**
     * Created on the first diagnosis click and reused by later clicks.
     */
    private DiagnosisWindow diagnosisPopup;
    @BindView(R.id.diagnosis_rl)
    RelativeLayout diagnosisRl;
    @BindView(R.id.root_rl)
    RelativeLayout rootRl;
    private DiagnosisViewModel viewModel;
    @BindView(R.id.tv_uploading)
    TextView tvUploading;
    @BindView(R.id.upload_rl)
    RelativeLayout uploadRl;

    private void uploadLog() {
        // Disposing first means only the latest upload reports back to the handlers.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Observation ends when the fragment reaches DESTROY. The raw Consumers cast the emitted
        // value to Boolean and the error to Throwable.
        disposable = LogUploader.upload("","","",null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((Boolean) o);
                    }

                    public void onSuccess(Boolean aBoolean) throws Exception {
                        ToastUtils.showShortMessage(mRootView,getResources().getString(R.string.app_upload_log_success));
                        tvUploading.removeCallbacks(refreshTask);
                        tvUploading.setText("");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        ToastUtils.showShortMessage(mRootView,getResources().getString(R.string.app_upload_log_failed));
                        Logger.e("ToolsFragment", "throwable", throwable);
                        tvUploading.removeCallbacks(refreshTask);
                        tvUploading.setText("");
                    }
                });
    }

    /**
     * Cycles the text through three dot frames every 200 ms. Example: " . " is at index 0, so the
     * next frame is index 1, " . . "; after " . . . " at index 2, (2+1)%3 wraps to 0. Text not in
     * the list gives index -1, so the cycle starts at frame 0.
     */
    private Runnable refreshTask = new Runnable() {
        List<String> stepFrames = Arrays.asList(" . "," . . "," . . . ");
        @Override
        public void run() {
            // The views are unbound at destroy, which disposes the upload: the dots end there.
            if (tvUploading == null) return;
            tvUploading.setText(stepFrames.get((stepFrames.indexOf(tvUploading.getText()) +1)%stepFrames.size()));
            tvUploading.postDelayed(this,200);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tools_fragment;
    }

    @Override
    protected void initView() {
        // Scoped to this fragment, so the same DiagnosisViewModel is returned for the fragment's
        // lifetime.
        viewModel = new ViewModelProvider(this).get(DiagnosisViewModel.class);
    }

    @Override
    protected void setLoadingVisible(boolean load) {

    }

    @OnClick({R.id.diagnosis_rl, R.id.upload_rl})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.diagnosis_rl) {
            if (diagnosisPopup == null) {
                diagnosisPopup = new DiagnosisWindow(getContext(), getContext().getResources().getColor(R.color.color_FF181818));
            }
            // The offsets centre a popup of d1200 by d700 on the screen. Example: on a 1920 px
            // wide screen with d1200 at 1200 px, (1920 - 1200) / 2 = 360.
            int offsetX = (getContext().getResources().getDisplayMetrics().widthPixels - (int) getContext().getResources().getDimension(R.dimen.d1200)) / 2;
            int offsetY = (getContext().getResources().getDisplayMetrics().heightPixels - (int) getContext().getResources().getDimension(R.dimen.d700)) / 2;
            diagnosisPopup.showWindow(diagnosisPopup, rootRl, offsetX, offsetY);
            // The retry listener is set again on each click and replaces the previous one on the
            // same popup.
            diagnosisPopup.getContentView().findViewById(R.id.diagnosi_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diagnosisPopup.reset();
                    viewModel.checkRouterConnection();
                }
            });
            // The listener is set before the check starts, so the results reach this popup.
            viewModel.setListener(diagnosisPopup);
            viewModel.checkRouterConnection();
        } else if (id == R.id.upload_rl) {
            uploadLog();
            // post runs the first frame on the main thread after this click. Each frame then
            // reposts itself until an upload handler removes it.
            tvUploading.post(refreshTask);
        }
    }
}
