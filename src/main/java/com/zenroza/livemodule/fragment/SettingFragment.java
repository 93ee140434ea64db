/*
 * Settings page with a list of six labels on the left and a container that shows the matching
 * child page. Row i opens fragments.get(i), so the label array and the fragment list must stay in
 * the same order. showFragment swaps pages by hiding the current one and adding or showing the new
 * one inside setting_fl. hideCurrentFragment hides the page when focus moves back to the list or
 * this fragment is hidden, and EventBus focus events also move the row highlight and focus the
 * first row.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.adapter.TextListAdapter;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.recycler.SettingRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

/*
  设置页
 */
public class SettingFragment extends BaseFragment implements TextListAdapter.OnTextClickListener {

    @BindView(R2.id.setting_rl)
    SettingRecyclerView settingRl;
    @BindView(R2.id.setting_fl)
    FrameLayout settingFl;

    //setting选中的位置
    private int position;
    private TextListAdapter settingAdapter;
    /**
     * Child pages in the same order as the labels; filled in initData, so showFragment must not
     * run before it.
     */
    private List<Fragment> fragments;
    /**
     * Page currently shown in setting_fl, or null when none is; showFragment and
     * hideCurrentFragment keep it in step with their transactions.
     */
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment;
    }

    @Override
    protected void initView() {
        settingRl.setLayoutManager(new LinearLayoutManager(getContext()));
        settingAdapter = new TextListAdapter(R.layout.setting_item);
        settingRl.setAdapter(settingAdapter);
        settingAdapter.setListener(this);
        fragments = new ArrayList<>();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String[] strings = {
                getResources().getString(R.string.live_lock),
                getResources().getString(R.string.live_sleep),
                getResources().getString(R.string.live_decoder),
                getResources().getString(R.string.live_clear),
                getResources().getString(R.string.live_tools),
                getResources().getString(R.string.live_about)
        };
        settingAdapter.setList(new ArrayList<>(Arrays.asList(strings)));
        fragments.add(new ParentalLockFragment());
        fragments.add(new SleepTimeFragment());
        fragments.add(new DecoderFragment());
        fragments.add(new CacheFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new AboutFragment());
        settingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A click on row i opens page i; the position field is not updated here, only by
                // onTextClick.
                showFragment(fragments.get(position));
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // Selecting the page already shown returns early, so its transaction is not repeated.
        if (fragment == currentFragment || fragment == null) {
            return;
        }
        FragmentTransaction order = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            order.hide(currentFragment);
        }
        // A page whose add is still pending counts as added.
        getChildFragmentManager().executePendingTransactions();
        if (!fragment.isAdded()) {
            order.add(R.id.setting_fl, fragment);
        } else {
            order.show(fragment);
        }
        order.commit();
        // commit is asynchronous, but currentFragment is updated at once so the next call compares
        // against the page just requested.
        currentFragment = fragment;
    }

    private void hideCurrentFragment() {
        if (currentFragment != null) {
            FragmentTransaction order = getChildFragmentManager().beginTransaction();
            // commit() runs later, so a page shown just before reports isAdded only once the
            // pending transactions have run: they run first, and it is not added a second time.
            getChildFragmentManager().executePendingTransactions();
            if (!currentFragment.isAdded()) {
                // A page not yet added is added and hidden in one transaction, leaving it attached
                // but out of view. commitAllowingStateLoss lets this run even after state has been
                // saved, accepting that the change may be lost on restore.
                order.add(R.id.setting_fl, currentFragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                order.hide(currentFragment).commitAllowingStateLoss();
            }
            currentFragment = null;
        }
    }

    @Override
    protected void setLoadingVisible(boolean isRefresh) {

    }

    @Subscriber(tag = "SettingRecyclerView.leftFocus")
    public void settingFocus(FocusEvent event) {
        Logger.d("SettingFragment", "SettingFragment >> " );
        hideCurrentFragment();
    }

    @Subscriber(tag = "SettingRecyclerView.rightFocus")
    public void settingNoFocus(FocusEvent event) {
        Logger.d("SettingFragment", "SettingFragment >> " );
        // Marks the row in position as selected with its icon and highlight background;
        // onHiddenChanged undoes both.
        RecyclerView.ViewHolder viewHolder = settingRl.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.itemView.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
            viewHolder.itemView.setBackgroundResource(R.drawable.selection_setting_bg);
        }
    }

    @Subscriber(tag = "setting_rigiht")
    public void functionFocus(FocusEvent event) {
        focusItem(0);
    }

    private void focusItem(int position) {
        // Uses the layout position, and shows the page even when that row has no view holder yet.
        RecyclerView.ViewHolder viewHolder = settingRl.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
        showFragment(fragments.get(position));
    }

    //设置item点击
    @Override
    public void onTextClick(int position) {
        this.position = position;
        showFragment(fragments.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("SettingFragment", "onDestroyView >> " +settingFl);
        // Removes any child page views still left in setting_fl.
        settingFl.removeAllViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("SettingFragment", "onHiddenChanged >> ");
        if (hidden) {
            hideCurrentFragment();
            RecyclerView.ViewHolder viewHolder = settingRl.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.itemView.findViewById(R.id.item_iv).setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundResource(R.drawable.item_live_bg);
            }
        }
    }
}
