/*
 * Shows the logged-in account name, service name and remaining days, and offers recharge and
 * logout buttons for a D-pad driven screen. initData observes TimeManager's loginStatus. A status
 * of 2 calls setLoadingVisible, which here fills the texts and uses SessionState.loginMethod to
 * decide which buttons are visible and which one reports a D-pad-left press. onViewCreated, and
 * onHiddenChanged when the fragment is shown, call TimeManager.refreshState. pendingFocusRestore
 * is set in onDestroyView, so a re-created view starts with focus on recharge.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ServicePrefs;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.event.FocusEvent;

import org.simple.eventbus.EventBus;

public class AccountFragment extends BaseFragment {
    /**
     * This is false on the first view creation and is set only when a view is destroyed. As a
     * result, only a re-created view moves focus to recharge.
     */
    private boolean pendingFocusRestore = false;
    @BindView(R2.id.tv_account)
    TextView mTvAccount;
    @BindView(R2.id.tv_service)
    TextView mTvService;
    @BindView(R2.id.tv_validate)
    TextView mTvValidate;
    @BindView(R2.id.tv_recharge)
    TextView mTvRecharge;
    @BindView(R2.id.tv_logout)
    TextView mTvLogout;

    @Override
    protected void initView() {
        // Setting any listener makes the root view clickable, so clicks on the background land
        // here and do nothing.
        mRootView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            }
        });
        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // A route created with a null argument opens the recharge screen.
                ActivityRouter.getRouteHost(requireActivity()).createRoute(null).toRecharge();
            }
        });
        mTvLogout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The logged-in flag is cleared before navigating to the login screen.
                TimeManager.getInstance().setLoggedIn(false);
                ActivityRouter.getRouteHost(requireActivity()).createRoute(null).toLogin();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.zenroza.livemodule.R.layout.account_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Passing this fragment as lifecycle owner ties the observer to the fragment's lifecycle.
        TimeManager.getInstance().loginStatus.observe(this, (status) -> {
            onStatusChanged((Integer) status);
        });
    }

    private void onStatusChanged(Integer status) {
        // Only status 2 refreshes the display; any other value is ignored.
        if (status.intValue() == 2) {
            setLoadingVisible(true);
        }

    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        // With login method 3, validity and recharge are hidden, so logout carries the left-key
        // handler. Otherwise recharge carries it and logout's handler is removed, so only one view
        // answers the left key at a time.
        if ((Integer) SessionState.loginMethod.getValue() == 3) {
            mTvValidate.setVisibility(View.GONE);
            mTvRecharge.setVisibility(View.GONE);
            mTvRecharge.setOnKeyListener(null);
            mTvLogout.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Only the key-down of DPAD_LEFT is consumed and posted under the tag
                    // AccountFragment.leftFocus. The key-up and any other key return false and
                    // keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        EventBus.getDefault().post(new FocusEvent(), "AccountFragment.leftFocus");
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            mTvValidate.setVisibility(View.VISIBLE);
            mTvRecharge.setVisibility(View.VISIBLE);
            mTvRecharge.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        EventBus.getDefault().post(new FocusEvent(), "AccountFragment.leftFocus");
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            mTvLogout.setOnKeyListener(null);
        }

        // The name stored under key_login_account_name, or an empty string if none is stored, is
        // formatted into the account_name template.
        mTvAccount.setText(String.format(mContext.getResources().getString(com.zenroza.livemodule.R.string.account_name),
        SpUtils.get("key_login_account_name", ""))
        );
        mTvService.setText(String.format(mContext.getResources().getString(com.zenroza.livemodule.R.string.account_service),
                ServicePrefs.get("key_login_service_name", ""))
        );
        // Negative remaining days are clamped to zero before formatting: -5 shows "0", while 12
        // shows "12".
        mTvValidate.setText(mContext.getString(com.zenroza.livemodule.R.string.expiration_date,
                String.valueOf(Math.max((Integer)TimeManager.getInstance().getExpirationDays().getValue() , 0)))
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This marks that the next onViewCreated comes from a re-created view rather than the
        // first one.
        pendingFocusRestore = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("AccountFragment", "onHiddenChanged hidden=" + hidden);
        if (!hidden) {
            // Each time the fragment becomes visible again, TimeManager is asked to refresh its
            // state.
            TimeManager.getInstance().refreshState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TimeManager.getInstance().refreshState();
        if (pendingFocusRestore) {
            // The flag is consumed here, so focus moves to recharge only once per re-creation.
            mTvRecharge.requestFocus();
            pendingFocusRestore = false;
        }
    }
}
