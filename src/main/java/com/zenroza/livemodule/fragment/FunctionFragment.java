/*
 * Drives a column of five function entries and reports which one is chosen by pushing an index
 * into a shared PublishSubject, both on click and on focus gain. Each selection swaps the icon
 * drawables so only the chosen entry looks highlighted. The fragment switches between two layouts,
 * iconTextLl and iconLl, and remembers the last focused entry in focusedView so restoreFocus can
 * hand D-pad focus back to it. Tagged EventBus posts from neighbouring pages pull focus into this
 * column, and D-pad right on some entries posts a tagged event that hands focus outward.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.event.FocusEvent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description: fragment for functional icon
 */

public class FunctionFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R2.id.icon_ll)
    LinearLayout iconLl;
    @BindView(R2.id.icon_text_ll)
    LinearLayout iconTextLl;
    @BindView(R2.id.icon_category_iv)
    ImageView categoryIv;
    @BindView(R2.id.search_iv)
    ImageView searchIv;
    @BindView(R2.id.notification_iv)
    ImageView notificationIv;
    @BindView(R2.id.mobile_iv)
    ImageView mobileIv;
    @BindView(R2.id.setting_iv)
    ImageView settinIv;
    @BindView(R2.id.notification_rl)
    RelativeLayout notificationRl;
    @BindView(R2.id.notification_mobile)
    RelativeLayout notificationMobile;
    @BindView(R2.id.notification_setting)
    RelativeLayout notificationSetting;
    @BindView(R2.id.notification_search)
    RelativeLayout notificationSearch;
    @BindView(R2.id.notification_category)
    RelativeLayout notificationCategory;

    /**
     * Last entry that gained focus. initData sets it to notificationCategory, and so does every
     * reshow, so after initData restoreFocus finds it set.
     */
    private View focusedView;
    /**
     * Must be supplied through setSelectSubject before any click or focus change, since onClick
     * and onFocusChange call onNext on it without a check.
     */
    private io.reactivex.subjects.PublishSubject<Integer> selectSubject; //select module

    @Override
    protected int getLayoutId() {
        return R.layout.function;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Category is the default selection, so it starts as the remembered focus target and shows
        // its highlighted drawable.
        focusedView = notificationCategory;
        categoryIv.setImageResource(R.drawable.notification_category_select);
        // These two layouts are not in the @OnClick list, so their clicks are routed into onClick
        // here by hand.
        iconTextLl.setOnClickListener(this);
        iconLl.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        Logger.d("FunctionFragment", "++++++");
        // Gaining focus publishes the same index a click would, so moving the D-pad across these
        // five entries changes module without a press.
        notificationRl.setOnFocusChangeListener(this);
        notificationMobile.setOnFocusChangeListener(this);
        notificationSetting.setOnFocusChangeListener(this);
        notificationSearch.setOnFocusChangeListener(this);
        notificationCategory.setOnFocusChangeListener(this);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public void setSelectSubject(io.reactivex.subjects.PublishSubject<Integer> subject) {
        this.selectSubject = subject;
    }

    @Override
    @OnClick({R2.id.notification_category, R2.id.notification_mobile, R2.id.notification_rl,
            R2.id.notification_search, R2.id.notification_setting, R2.id.category_click_rl,
            R2.id.notification_click_rl, R2.id.mobile_click_rl, R2.id.search_click_rl,
            R2.id.setting_click_rl})
    public void onClick(View view) {
        // Each entry has two click views with the same effect: the focusable entry and a separate
        // *_click_rl target. The mapping is category 0, search 1, setting 2, mobile 3,
        // notification 4. resetIcons runs before the single highlight is set; reversed, it would
        // wipe that highlight.
        if (view.getId() == R.id.notification_rl || view.getId() == R.id.notification_click_rl) {
            selectSubject.onNext(4);
            resetIcons();
            notificationIv.setImageResource(R.drawable.notification_icon);

        } else if (view.getId() == R.id.notification_mobile || view.getId() == R.id.mobile_click_rl) {
            selectSubject.onNext(3);
            resetIcons();
            mobileIv.setImageResource(R.drawable.notification_mobile_icon);
        } else if (view.getId() == R.id.notification_setting || view.getId() == R.id.setting_click_rl) {
            selectSubject.onNext(2);
            resetIcons();
            settinIv.setImageResource(R.drawable.notifications_setting);
        } else if (view.getId() == R.id.notification_search || view.getId() == R.id.search_click_rl) {
            selectSubject.onNext(1);
            resetIcons();
            searchIv.setImageResource(R.drawable.search_icon);

        } else if (view.getId() == R.id.notification_category || view.getId() == R.id.category_click_rl) {
            selectSubject.onNext(0);
            resetIcons();
            categoryIv.setImageResource(R.drawable.notification_category_select);

        } else if (view.getId() == R.id.icon_text_ll) {

        } else if (view.getId() == R.id.icon_ll) {

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding collapses back to iconLl and puts category, search and setting back to their
        // plain drawables.
        if (hidden) {
            iconTextLl.setVisibility(View.GONE);
            iconLl.setVisibility(View.VISIBLE);
            clear();

        } else {
            // Reshowing re-highlights category and makes it the focus target, so a later
            // restoreFocus lands on category, not on the entry used before hiding.
            categoryIv.setImageResource(R.drawable.notification_category_select);
            focusedView = notificationCategory;
        }
    }


    /**
     * Expands to the icon-with-text layout with plain category, search and setting icons, then
     * returns focus to the remembered entry. When focus actually moves, onFocusChange fires and
     * republishes that entry's index.
     */
    public void restoreFocus() {
        iconTextLl.setVisibility(View.VISIBLE);
        iconLl.setVisibility(View.GONE);
        categoryIv.setImageResource(R.drawable.notification_category);
        searchIv.setImageResource(R.drawable.notification_search);
        searchIv.setImageResource(R.drawable.notification_search);
        settinIv.setImageResource(R.drawable.notificatio_setting);
        Logger.d("FunctionFragment", "viewFocus >> " + focusedView );
        if (null != focusedView) {
            focusedView.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        // Focus loss is ignored, so focusedView keeps the entry that held focus last.
        if (hasFocus) {
            if (viewId == R.id.notification_rl) {
                selectSubject.onNext(4);

            } else if (viewId == R.id.notification_mobile) {
                selectSubject.onNext(3);

            } else if (viewId == R.id.notification_setting) {
                selectSubject.onNext(2);

            } else if (viewId == R.id.notification_search) {
                selectSubject.onNext(1);

            } else if (viewId == R.id.notification_category) {
                selectSubject.onNext(0);

            }
            focusedView = v;
            Logger.d("FunctionFragment", "viewId >> " + viewId);
        }
    }

    /**
     * D-pad left on the mobile and account pages sends focus straight to the mobile entry and on
     * the notification page to the notification entry. The setting and column lists go through
     * restoreFocus instead, which also expands the layout and uses focusedView.
     */
    @Subscriber(tag = "MobileFragment.leftFocus")
    public void mobileFocus(FocusEvent event) {
        Logger.d("FunctionFragment", "columnFocus >> ");
        notificationMobile.requestFocus();
    }

    @Subscriber(tag = "SettingRecyclerView.leftFocus")
    public void settingFocus(FocusEvent event) {
        Logger.d("FunctionFragment", "columnFocus >> ");
        restoreFocus();
    }

    @Subscriber(tag = "NotificationFragment.leftFocus")
    public void notificationFocus(FocusEvent event) {
        Logger.d("FunctionFragment", "columnFocus >> ");
        notificationRl.requestFocus();
    }

    @Subscriber(tag = "ColumnRecyclerView.leftFocus")
    public void columnFocus(FocusEvent event) {
        Logger.d("FunctionFragment", "columnFocus >> ");
        restoreFocus();
    }

    @Subscriber(tag = "AccountFragment.leftFocus")
    public void accountFocus(FocusEvent event) {
        Logger.d("FunctionFragment", "columnFocus >> ");
        notificationMobile.requestFocus();
    }

    /**
     * Resets only category, search and setting; the mobile and notification icons keep their
     * current drawables.
     */
    public void clear(){
        categoryIv.setImageResource(R.drawable.notification_category);
        searchIv.setImageResource(R.drawable.notification_search);
        settinIv.setImageResource(R.drawable.notificatio_setting);

    }

    /**
     * Sets all five icons to their unselected drawables; onClick calls it just before highlighting
     * one.
     */
    private void resetIcons(){
        categoryIv.setImageResource(R.drawable.notification_category);
        mobileIv.setImageResource(R.drawable.notification_mobile_app);
        searchIv.setImageResource(R.drawable.notification_search);
        settinIv.setImageResource(R.drawable.notificatio_setting);
        notificationIv.setImageResource(R.drawable.notification_black);
    }
    /**
     * The value of requireActivity() is cast to BaseActivity; any other type throws ClassCastException here.
     */
    @Override
    protected void setLoadingVisible(boolean isParentVisible) {
        ((BaseActivity) requireActivity()).addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {
            // Handles only D-pad right. The first of category, search or setting found focused
            // wins: the layout collapses to iconLl, that icon is highlighted, a tagged FocusEvent
            // tells the next page to take focus, and true consumes the key. With any other key or
            // focused view it returns false and the activity handles the key.
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Logger.d("FunctionFragment", "onKeyDown >>" + keyCode);
                Logger.d("FunctionFragment", "notificationCategory >>" + notificationCategory.hasFocus());
                if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                    if (notificationCategory.hasFocus()) {
                        iconTextLl.setVisibility(View.GONE);
                        iconLl.setVisibility(View.VISIBLE);
                        categoryIv.setImageResource(R.drawable.notification_category_select);
                        EventBus.getDefault().post(new FocusEvent(), "category_rigiht");
                        return true;
                    }  Logger.d("FunctionFragment", "notificationSearch >>" + notificationSearch.hasFocus());
                    if (notificationSearch.hasFocus()) {
                        iconTextLl.setVisibility(View.GONE);
                        iconLl.setVisibility(View.VISIBLE);
                        searchIv.setImageResource(R.drawable.search_icon);
                        EventBus.getDefault().post(new FocusEvent(), "Search_rigiht");
                        return true;
                    }  if (notificationSetting.hasFocus()) {
                        iconTextLl.setVisibility(View.GONE);
                        iconLl.setVisibility(View.VISIBLE);
                        settinIv.setImageResource(R.drawable.notifications_setting);
                        EventBus.getDefault().post(new FocusEvent(), "setting_rigiht");
                        return true;
                    }

                }
                return false;
            }
        });
    }
}
