/*
 * Shows the app version, system info, device model, the value from ConfigUtils.getMacAddress and
 * the session account id, and lets the user ask for an upgrade check. initView fills the text
 * views, and onHiddenChanged calls it again each time the fragment is shown, so the values are
 * re-read. initData registers a callback on a fragment-scoped UpgradeViewModel. The update button
 * passes a fast-click guard and then asks that view model to check. The callback either pauses
 * live playback and shows an UpdateFragment dialog, or shows a toast saying the app is current.
 * onClick relies on initData having already created updateViewModel.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.upgrade2.model.UpgradeInfo;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.viewmodel.UpgradeViewModel;

public class AboutFragment extends BaseFragment {
    @BindView(R2.id.verison_tv)
    TextView verisonTv;
    @BindView(R2.id.account_tv)
    TextView accountTv;
    @BindView(R2.id.device_tv)
    TextView deviceTv;
    @BindView(R2.id.system_tv)
    TextView systemTv;
    @BindView(R2.id.address_tv)
    TextView addressTv;
    private UpgradeViewModel updateViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.about_fragment;
    }

    @Override
    protected void initData(Bundle arguments) {
        // The provider is scoped to this fragment, so repeated calls for this fragment return the
        // same UpgradeViewModel instance.
        updateViewModel = new ViewModelProvider(this).get(UpgradeViewModel.class);
        updateViewModel.setCallback(new UpgradeViewModel.UpgradeCallback() {
            @Override
            public void onUpgradeAvailable(UpgradeInfo info) {
                // Only result 1 together with type 0 opens the dialog; any other pair, for example
                // result 1 with type 1, falls through to the toast.
                if (info.getResult() == 1 && info.getType() == 0) {
                    // Playback is paused before the dialog appears, so the player is held while
                    // the update dialog is open.
                    LivePlayHandler.getInstance().onPause();
                    UpdateFragment updateFragment = new UpdateFragment(info);
                    // Using the child fragment manager ties the dialog to this fragment's
                    // lifecycle.
                    updateFragment.show(getChildFragmentManager(), "UpdateFragment");
                } else {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.update_newest_version), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUpgradeError(Throwable e) { }
        });
    }

    @Override
    protected void initView() {
        String version = ConfigUtils.getAppVersionName(CommonApp.getInstance());
        verisonTv.setText("v"+version);
        String systemInfo = ConfigUtils.getSystemInfo();
        systemTv.setText(systemInfo);
        String deviceModel = ConfigUtils.getDeviceModel();
        deviceTv.setText(deviceModel);
        String macAddress = ConfigUtils.getMacAddress();
        addressTv.setText(macAddress);
        accountTv.setText(SessionState.accountId);
    }

    @Override
    protected void setLoadingVisible(boolean visible) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Showing the fragment again re-reads every value rather than keeping what was set at
            // first creation.
            initView();
        }
    }

    @OnClick(R2.id.update_tv)
    public void onClick() {
        // A click that ParentalLockFragment's shared throttle flags as too fast is dropped, and no
        // check is started.
        if(ParentalLockFragment.isFastClick()){ return; }
        updateViewModel.checkUpgrade();
    }
}
