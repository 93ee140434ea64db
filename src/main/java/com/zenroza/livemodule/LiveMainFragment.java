/*
 * Runs the live TV screen: a full-size live player, a picture-in-picture playback player, an info
 * bar drawn over the video, a function menu and a list area whose tab fragments are swapped by
 * hiding and showing them. Touch gestures and remote-control keys are routed here. They decide
 * whether to show the info bar, open the menu with the column list, step or type a channel number,
 * or open a time-shift view for channels of type "9". Delayed handler messages drive the timeouts:
 * the info bar hides after 8 s, typed digits are applied after 2 s, and an inactivity timer taken
 * from the shared sleep timeout pauses playback and shows a sleep dialog. The current channel
 * lives in PlayAddressUtil; each path that changes it then hands it to the play handler. Event-bus
 * subscriptions let child views trigger playback, focus moves and time-shift exit.
 */
package com.zenroza.livemodule;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.event.ExitPlayBackEvent;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.InfoEvent;
import com.zenroza.livemodule.event.PlayBackEvent;
import com.zenroza.livemodule.event.PlayUrlEvent;
import com.zenroza.livemodule.event.SleepEvent;
import com.zenroza.livemodule.fragment.AccountFragment;
import com.zenroza.livemodule.fragment.ColumnListFragment;
import com.zenroza.livemodule.fragment.FunctionFragment;
import com.zenroza.livemodule.fragment.MobileFragment;
import com.zenroza.livemodule.fragment.NotificationFragment;
import com.zenroza.livemodule.fragment.SearchFragment;
import com.zenroza.livemodule.fragment.SettingFragment;
import com.zenroza.livemodule.gesture.GestureListener;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.viewmodel.LiveMainViewModel;
import com.zenroza.livemodule.widget.ChannelSelectListener;
import com.zenroza.livemodule.widget.InfoBarView;
import com.zenroza.livemodule.widget.SleepDialog;
import com.zenroza.livemodule.widget.SubscribeDialog;
import com.zenroza.livemodule.widget.TimeShiftView;
import com.zenroza.requestapi.LoginModule;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 直播主页
 */
public class LiveMainFragment extends BaseFragment implements LiveMainViewModel.ChannelListener,
        SleepDialog.SleepChoiceListener,
        SubscribeDialog.SubscribeListener,
        ChannelSelectListener {
    /**
     * Container for the function menu fragment, which hideFunctionFragment and
     * showFunctionFragment add and toggle.
     */
    @BindView(R2.id.function_fl)
    FrameLayout functionFl;
    /**
     * Container with id play_list; switchFragment and hidePlayListFragment add the tab fragments
     * here.
     */
    @BindView(R2.id.play_list)
    FrameLayout listFl;
    /**
     * Holds the live player view and receives touch gestures; the time-shift view is created
     * against this container.
     */
    @BindView(R2.id.video_fl)
    FrameLayout videoFl;
    /**
     * Holds the playback player; the info bar's scale observer resizes this frame.
     */
    @BindView(R2.id.pip_fl)
    FrameLayout pipFl;
    /**
     * Root layout, whose background is set to black when the sleep dialog appears.
     */
    @BindView(R2.id.play_live_rl)
    RelativeLayout relativeLayout;
    /**
     * Index into fragmentList: 0 column list, 1 search, 2 settings, 3 account or mobile, 4
     * notifications, following the order built in initView.
     */
    private int currentTab;//当前TAB
    /**
     * Shared by the hide and show helpers, but each of them begins a new transaction, so no
     * pending change carries over between calls.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Tab fragment currently shown in the list area; it is set to null when the list is hidden, so
     * the next switchFragment call shows its target even if it is the same fragment.
     */
    private Fragment currentFragment;
    private ColumnListFragment columnListFragment;
    private SearchFragment searchFragment;
    private FunctionFragment functionFragment;
    private LiveMainViewModel viewModel;
    private LivePlayHandler playerPresenter;
    /**
     * The order is fixed in initView; tab indices emitted by the menu are used directly as
     * positions in this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private InfoBarView infoBarView;
    private TimeShiftView timeShiftView;
    private SleepDialog sleepView;
    //睡眠超时时间,默认2小时
    public static MutableLiveData<Long> sleepTimeoutMillis = new MutableLiveData<>(2 * 60 * 60 * 1000L);

    /**
     * Subscription reminder dialog, created lazily in onChannelStart and reused afterwards.
     */
    private SubscribeDialog timeBarDialog;

    /**
     * Makes the view model initialise only on the first report of login state 2 for this fragment
     * instance, even if that state is reported again.
     */
    private boolean loggedIn;//是否登录

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Subscription to the tab-selection subject, created in initView.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Handed to functionFragment, which emits the selected tab index through it.
     */
    private io.reactivex.subjects.PublishSubject<Integer> subject;
    /**
     * Buffer for the channel number shown on the info bar. Digit keys append to it and up/down
     * stepping overwrites it; MSG_ZAPPING parses it and then empties it.
     */
    private StringBuilder numberBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_main;
    }

    @Override
    protected void initView() {
        // Created first because initData adds this handler's livePlayer and playbackPlayer views
        // to the layout.
        playerPresenter = new LivePlayHandler(this, this);
        columnListFragment = new ColumnListFragment();
        searchFragment = new SearchFragment();
        functionFragment = new FunctionFragment();
        fragmentList.add(columnListFragment);
        fragmentList.add(searchFragment);
        fragmentList.add(new SettingFragment());
        // A login method of 2 puts MobileFragment at tab 3; any other value puts AccountFragment
        // there.
        int loginMethod = SessionState.loginMethod.getValue();
        Fragment fragment = loginMethod == 2 ? new MobileFragment() : new AccountFragment();
        fragmentList.add(fragment);
        fragmentList.add(new NotificationFragment());
        // The view model is scoped to this fragment, and this fragment registers as its listener
        // so the ChannelListener callbacks below arrive here.
        viewModel = new ViewModelProvider(this).get(LiveMainViewModel.class);
        viewModel.setListener(this);

        // The subject is given to functionFragment before the subscription, so every index the
        // menu emits reaches the consumer below.
        subject = io.reactivex.subjects.PublishSubject.create();
        functionFragment.setSelectSubject(subject);
        disposable = subject.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                Logger.d(TAG, "observe >> " + integer + "  functionFragment.isAdded() >>" + functionFragment.isAdded());
                // Selections are ignored unless the menu fragment is attached. Otherwise the
                // emitted index picks the tab, for example 1 shows searchFragment, and the column
                // list's inner fragment is hidden.
                if (functionFragment.isAdded()) {
                    currentTab = integer;
                    switchFragment(fragmentList.get(currentTab));
                    columnListFragment.hideCurrentFragment();
                }
            }
        });
        getLifecycle().addObserver(new androidx.lifecycle.LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            }
        });
    }

    /**
     * Does nothing when the target is null or already current. Otherwise it hides the current tab,
     * then adds the target on first use or shows it if it was already added, and records it as
     * current.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment != currentFragment && fragment != null) {
            FragmentManager supportFragmentManager = getChildFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            if (currentFragment != null) {
                beginTransaction.hide(currentFragment);
            }
            // A fragment not yet added goes into the list container tagged with its class name; an
            // added one is only shown again, which keeps its view and state.
            if (!fragment.isAdded() && supportFragmentManager.findFragmentByTag(fragment.getTag()) == null) {
                beginTransaction.add(R.id.play_list, fragment, fragment.getClass().getName());
            } else {
                beginTransaction.show(fragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, at the cost that such a change may not be restored.
            beginTransaction.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Logger.d(TAG, "initViews >> ");
        // Both players fill their frames: the live player fills the video area, and the playback
        // player fills the picture-in-picture frame that the info bar observer scales.
        videoFl.addView(playerPresenter.livePlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pipFl.addView(playerPresenter.playbackPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        numberBuilder = new StringBuilder();
        ///手势相关
        new GestureListener(videoFl, gestureListener);
        // The info bar appears at start, which also hides the menu and list and starts the 8 s
        // auto-hide.
        showInfoBar();
        // observeForever keeps this observer active regardless of the fragment's lifecycle state;
        // loggedIn limits view-model initialisation to the first time the state reads 2.
        TimeManager.getInstance().loginState.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer loginState) {
                Logger.d(TAG, "登录状态 >> " + loginState);
                Logger.d(TAG, "登录状态标识 isLogin>> " + loggedIn);
                if (loginState == 2 && !loggedIn) {
                    Logger.d(TAG, "登录成功");
                    loggedIn = true;
                    viewModel.initialize();
                }
            }
        });
        // Bound to this fragment's lifecycle; a true value makes the view model run
        // watchUpcomingChannel again, and false is ignored.
        CacheWiper.subscribeChanged.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Logger.d(TAG, "aBoolean >> " + aBoolean);
                if (aBoolean) {
                    viewModel.watchUpcomingChannel();
                }
            }
        });
        // LiveData delivers the current value once the owner starts, so this arms the first
        // inactivity timer with the default 2 hours; every later change to the timeout re-arms it.
        sleepTimeoutMillis.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                resetHideTimer();
            }
        });
    }

    /**
     * Restarts the inactivity countdown. Any pending MSG_ALWAYS_STOP is removed and a new one is
     * posted after the current timeout, so with the default 7,200,000 ms the sleep dialog appears
     * 2 hours after the last reset. Gestures, key releases, the sleep event and choosing to
     * continue all call this.
     */
    private void resetHideTimer() {
        long delayMillis = sleepTimeoutMillis.getValue();
        Logger.d(TAG, "delayMillis >> " + delayMillis);
        getHandler().removeMessages(MSG_ALWAYS_STOP);
        getHandler().sendEmptyMessageDelayed(MSG_ALWAYS_STOP, delayMillis);
    }

    /**
     * Created as a field initialiser, so the callback exists before initData passes it to
     * GestureListener.
     */
    private GestureListener.GestureCallback gestureListener = new GestureListener.GestureCallback() {
        // Posted 50 ms after switching to the column-list tab; fragment commits run
        // asynchronously, so the delay lets the just-committed transaction run before the program
        // list opens.
        private void showProgramList() {
            columnListFragment.showProgramFragment();
        }

        @Override
        public void onSingleTap() {
            if (timeShiftView != null) {
                if (!timeShiftView.isShowing()) {
                    timeShiftView.show();
                }
            } else {
                resetHideTimer();
                Logger.d(TAG, "functionFragment >> " + functionFragment.isAdded());
                Logger.d(TAG, "functionFragment >> " + functionFragment.isHidden());
                Logger.d(TAG, "columnListFragment >> " + columnListFragment.checkWeekEpgHidden());
                // Opens the menu with the column-list tab only when the menu is hidden or not yet
                // added and the week EPG is hidden.
                if ((functionFragment.isHidden() || !functionFragment.isAdded()) && columnListFragment.checkWeekEpgHidden()) {
                    showFunctionFragment();
                    currentTab = 0;
                    switchFragment(fragmentList.get(currentTab));
                    if (currentTab == 0) {
                        getHandler().postDelayed(() -> showProgramList(), 50);
                    }
                }
                // This check reads the fragments' states as currently reported. Because
                // showInfoBar hides both the menu and the list, a tap while either is already
                // visible closes them and shows the info bar instead.
                if ((!columnListFragment.isHidden() && columnListFragment.isAdded()) || (!functionFragment.isHidden() && functionFragment.isAdded())) {
                    showInfoBar();
                }
            }
        }

        @Override
        public void onDoubleTap() {
            Logger.i(TAG, "GestureListener_clickDouble.............");
        }

        @Override
        public void onMove(float startX, float startY, float endX, float endY) {
            resetHideTimer();
        }

        @Override
        public void onGestureEnd(int sildeDirection) {

        }

        @Override
        public void onVolumeChange(float volume) {
            resetHideTimer();
            Logger.i(TAG, "GestureListener_verticalRight==>" + volume);
        }

        @Override
        public void onBrightnessChange(float brightness) {
            resetHideTimer();
            Logger.i(TAG, "GestureListener_verticalLeft==>" + brightness);
        }

        @Override
        public void onSeek(float seek) {
            Logger.i(TAG, "GestureListener_horizontal==>" + seek);
            resetHideTimer();
            Logger.i(TAG, "getTemporaryCategoryID==>" +
                    PlayAddressUtil.getTemporaryCategoryId());
            Logger.i(TAG, "getCategoryID==>" +
                    PlayAddressUtil.getCategoryId());
            // A positive swipe closes the lists only when the temporary category equals the
            // playing category and the column list shows a selected column with its program list.
            // The else-if below is still checked in the same call.
            if (seek > 0 && PlayAddressUtil.getTemporaryCategoryId() != null
                    && PlayAddressUtil.getCategoryId() != null
                    && PlayAddressUtil.getTemporaryCategoryId().equals(PlayAddressUtil.getCategoryId())) {
                if (!columnListFragment.isHidden()
                        && columnListFragment.getPosition() >= 0
                        && !columnListFragment.isProgramListHidden()) {
                    columnListFragment.hideColumnList();
                    hideFunctionFragment();
                }
            }
            // A negative swipe with both category ids set and the column list visible returns to
            // the column level and reopens the menu.
            if (seek < 0 && PlayAddressUtil.getTemporaryCategoryId() != null
                    && PlayAddressUtil.getCategoryId() != null
                    && !columnListFragment.isHidden()) {
                columnListFragment.backToColumn();
                showFunctionFragment();
            } else if ((functionFragment.isHidden() || !functionFragment.isAdded()) && columnListFragment.checkWeekEpgHidden()
                    && !infoBarView.isShowing() && !infoBarView.isAnyPopupShowing()) {
                Logger.d(TAG, "getEpgBeans >> " + PlayAddressUtil.getEpgList());
                Logger.d(TAG, "getChannelBean >> " + (PlayAddressUtil.getCurrentChannel() == null ? null : PlayAddressUtil.getCurrentChannel().getType()));
                Logger.d(TAG, "getPlayBackUrl >> " + PlayAddressUtil.getLiveUrl());
                // Time shift needs a non-empty EPG list, a current channel of type "9" and a
                // non-empty live URL; any other case shows the not_time_shift toast.
                if (PlayAddressUtil.getEpgList() != null && PlayAddressUtil.getEpgList().size() > 0
                        && PlayAddressUtil.getCurrentChannel() != null
                        && PlayAddressUtil.getCurrentChannel().getType().equals("9")
                        && !TextUtils.isEmpty(PlayAddressUtil.getLiveUrl())) {
                    // The time-shift view is created once and reused while this field is non-null;
                    // stopPlayBack and onSubscribe set it back to null.
                    if (timeShiftView == null) {
                        timeShiftView = new TimeShiftView(getContext(), videoFl, LiveMainFragment.this);
                    }
                    if (!timeShiftView.isShowing()) {
                        timeShiftView.show();
                    }
                } else {
                    ToastUtil.makeText(mContext, mContext.getResources().
                            getString(R.string.not_time_shift), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onScale(float scale) {
            Logger.i(TAG, "GestureListener_zoom==>" + scale);
        }
    };

    /**
     * 显示信息栏
     */
    private void showInfoBar() {
        // Hiding the menu and list first leaves the info bar as the only overlay. The bar is
        // created lazily on first use.
        hideFunctionFragment();
        hidePlayListFragment();
        if (infoBarView == null) {
            // 视频上的信息栏
            infoBarView = new InfoBarView(mContext, new Observer<Float>() {
                @Override
                public void onChanged(Float aFloat) {
                    Logger.d(TAG, "aFloat " + aFloat);
                    // Scales the picture-in-picture frame from the d600 by d338 base size. For
                    // example, with those dimensions at 600 and 338 pixels, a factor of 0.5 gives
                    // 300 by 169.
                    int x = (int) mContext.getResources().getDimension(R.dimen.d600);
                    int y = (int) mContext.getResources().getDimension(R.dimen.d338);
                    if (x != 0 && y != 0) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pipFl.getLayoutParams();
                        layoutParams.width = (int) (x * aFloat);
                        layoutParams.height = (int) (y * aFloat);
                        pipFl.setLayoutParams(layoutParams);
                        pipFl.invalidate();
                    }
                }
            });
        }
        // The fields are filled only when channels are loaded and one is current. The number shown
        // is 1-based, so default index 4 is shown as "5".
        if (PlayAddressUtil.getChannelList().size() > 0 && PlayAddressUtil.getCurrentChannel() != null) {
            infoBarView.loadEpgInfo();
            infoBarView.setChannelNumber(String.valueOf(PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList()) + 1));
            infoBarView.setChannelName(PlayAddressUtil.getCurrentChannel().getName());
            infoBarView.loadChannelLogo(PlayAddressUtil.getCurrentChannel().getPicturesList());
        }
        infoBarView.show();
        // The old auto-hide is removed before a new one is posted, so only one MSG_INFO is pending
        // and the bar hides 8000 ms after the latest call.
        getHandler().removeMessages(MSG_INFO);
        getHandler().sendEmptyMessageDelayed(MSG_INFO, 8000);
    }

    private String TAG = "LiveMainFragment";

    @Override
    protected void setLoadingVisible(boolean isFirst) {
        String url = PlayAddressUtil.getPlayUrl();
        // If a play URL is already cached, the current channel goes to the player at once, without
        // waiting for the view model.
        if (url != null) {
            Logger.d(TAG, "获取缓存当前是直播地址 url >>" + url);
            playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        }
        Logger.d(TAG, "updateViews >> ");
        ((BaseActivity) requireActivity()).addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {
            // Uptime of the last back press that showed the exit toast; it starts at 0, so the
            // first press always shows the toast.
            long lastBackPressTime;

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Logger.d(TAG, "onKeyDown >> " + event.getAction());
                Logger.d(TAG, "keyCode >> " + keyCode);
                switch (keyCode) {
                    // While a time-shift view exists, back shows the stop tip and consumes the
                    // press; the matching release then returns false.
                    case KeyEvent.KEYCODE_BACK:
                        if (timeShiftView != null) {
                            Logger.d(TAG, "event >> " + event.getAction());
                            timeShiftView.showTip(getContext().getResources().getString(R.string.stop_timeShift));
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (timeShiftView != null) {
                            return timeShiftView.onKeyDown(keyCode, event);
                        }
                        break;
                    // Up/down presses only step the shown channel number without tuning. This
                    // happens only when the menu is added but hidden, no popup is open and the
                    // action is ACTION_DOWN; the release then applies the number.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (timeShiftView != null) {
                            return timeShiftView.onKeyDown(keyCode, event);
                        }
                        Logger.d(TAG, "isHidden >> " + functionFragment.isHidden());
                        Logger.d(TAG, "isHidden >> " + functionFragment.isAdded());
                        if (infoBarView != null && !infoBarView.isAnyPopupShowing()
                                && functionFragment.isAdded() && functionFragment.isHidden() && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // All three fields at zero mean no stepping is under way, as after
                            // MSG_ZAPPING or onDestroyView; stepping then starts from the default
                            // channel's index.
                            if (position == 0 && size == 0 && index == 0) {
                                position = PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList());
                                Logger.d(TAG, "position >> " + position);
                                size = PlayAddressUtil.getChannelList().size();
                                Logger.d(TAG, "size >> " + size);
                            }
                            // With no channels there is nothing to step through, but the key is
                            // still consumed.
                            if (size == 0) {
                                return true;
                            }

                            // Down moves to the previous channel and up to the next, wrapping
                            // around. With 10 channels, down from index 0 gives 9 and up from 9
                            // gives 0.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                index = position - 1 < 0 ? size - 1 : position - 1;
                            } else {
                                index = position + 1 > size - 1 ? 0 : position + 1;
                            }

                            Logger.d(TAG, "index >> " + index);
                            position = index;
                            List<ChannelBean> channels = PlayAddressUtil.getChannelList();
                            // The buffer is replaced with the 1-based number, for example index 9
                            // becomes "10", so the key release applies that channel.
                            numberBuilder.setLength(0);
                            numberBuilder.append(index + 1);
                            infoBarView.show();
                            infoBarView.setChannelNumber(numberBuilder.toString());
                            if (channels.size() >= index && index >= 0) {
                                ChannelBean bean = channels.get(index);
                                if (bean != null) {
                                    infoBarView.setChannelName(bean.getName());
                                    infoBarView.loadChannelLogo(bean.getPicturesList());
                                }
                            }
                            // The auto-hide is cancelled without a new post so the bar stays while
                            // stepping; the key release posts it again.
                            getHandler().removeMessages(MSG_INFO);
                            return true;

                        }
                        break;
                    default:
                        break;
                }
                // Keys not handled above fall back to the listener's default onKeyDown.
                return super.onKeyDown(keyCode, event);
            }

            private void showProgramList() {
                columnListFragment.showProgramFragment();
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                Logger.d(TAG, "onKeyUp keyCode >> " + keyCode + " event >> " + event.getAction());
                // Every key release counts as activity and postpones sleep before any key-specific
                // handling.
                resetHideTimer();
                switch (keyCode) {
                    // For OK/Enter, an active time shift consumes the key, and a focused info-bar
                    // control gets it next. Otherwise, if the menu is closed, the info bar is
                    // dismissed and the menu opens on the column-list tab.
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (timeShiftView != null) {
                            return true;
                        }
                        if (infoBarView != null && infoBarView.hasFocusedControl()) {
                            return infoBarView.onKeyDown(keyCode, event);
                        }
                        if ((functionFragment.isHidden() || !functionFragment.isAdded()) && columnListFragment.checkWeekEpgHidden()) {
                            if (infoBarView != null && infoBarView.isShowing()) {
                                getHandler().removeMessages(MSG_INFO);
                                infoBarView.dismiss();
                            }
                            showFunctionFragment();
                            currentTab = 0;
                            switchFragment(fragmentList.get(currentTab));
                            if (currentTab == 0) {
                                getHandler().postDelayed(() -> showProgramList(), 50);
                            }
                            return true;
                        }
                        return false;
                    // Menu/Info toggles the info bar. When showing it, showInfoBar refills the
                    // channel fields and starts the 8 s auto-hide.
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_INFO:
                        if (timeShiftView != null) {
                            return true;
                        }
                        getHandler().removeMessages(MSG_INFO);
                        if (infoBarView.isShowing()) {
                            infoBarView.dismiss();
                        } else {
                            infoBarView.show();
                            showInfoBar();
                        }
                        return true;
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9:
                        // Digits count only while the menu fragment is reported hidden. Each digit
                        // restarts the 2 s MSG_ZAPPING, so pressing 1 then 2 within 2 s tunes
                        // channel 12, and the 8 s auto-hide is restarted as well.
                        if (functionFragment.isHidden()) {
                            // KEYCODE_0 through KEYCODE_9 are consecutive, so subtracting
                            // KEYCODE_0 gives the digit. For example, KEYCODE_5 (12) appends
                            // 5.
                            numberBuilder.append(event.getKeyCode() - KeyEvent.KEYCODE_0);
                            infoBarView.show();
                            infoBarView.setChannelNumber(numberBuilder.toString());
                            getHandler().removeMessages(MSG_ZAPPING);
                            getHandler().sendEmptyMessageDelayed(MSG_ZAPPING, 2000);
                            getHandler().removeMessages(MSG_INFO);
                            getHandler().sendEmptyMessageDelayed(MSG_INFO, 8000);
                        } else {
                            return false;
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // An open info-bar popup takes the key first.
                        if (infoBarView != null && infoBarView.isShowing() && infoBarView.isAnyPopupShowing()) {
                            return infoBarView.onKeyDown(keyCode, event);
                        }
                        // With the menu closed, a release applies any number built during the key
                        // presses right away; the key is consumed even when the buffer is empty.
                        if ((functionFragment.isHidden() || !functionFragment.isAdded()) && event.getAction() == KeyEvent.ACTION_UP) {
                            Logger.d(TAG, "numberBuilder >>>>> " + numberBuilder.toString());
                            if (!TextUtils.isEmpty(numberBuilder.toString())) {
                                getHandler().removeMessages(MSG_ZAPPING);
                                getHandler().sendEmptyMessageDelayed(MSG_ZAPPING, 0);
                                getHandler().removeMessages(MSG_INFO);
                                getHandler().sendEmptyMessageDelayed(MSG_INFO, 8000);
                            }
                            return true;
                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Left/right go to the info bar while it shows. The key is left unhandled
                        // when the menu or week EPG is open; otherwise it opens time shift under
                        // the same rules as a horizontal swipe.
                        if (infoBarView != null && infoBarView.isShowing()) {
                            return infoBarView.onKeyDown(keyCode, event);
                        }
                        if ((!functionFragment.isHidden() && functionFragment.isAdded())
                                || !columnListFragment.checkWeekEpgHidden()) {
                            return false;
                        }
                        if (infoBarView.isShowing() || infoBarView.isAnyPopupShowing()) {
                            return false;
                        }
                        Logger.d(TAG, "getEpgBeans >> " + PlayAddressUtil.getEpgList());
                        Logger.d(TAG, "getChannelBean >> " + (PlayAddressUtil.getCurrentChannel() == null ? null : PlayAddressUtil.getCurrentChannel().getType()));
                        Logger.d(TAG, "getPlayBackUrl >> " + PlayAddressUtil.getLiveUrl());
                        if (PlayAddressUtil.getEpgList() != null && PlayAddressUtil.getEpgList().size() > 0
                                && PlayAddressUtil.getCurrentChannel() != null
                                && PlayAddressUtil.getCurrentChannel().getType().equals("9")
                                && !TextUtils.isEmpty(PlayAddressUtil.getLiveUrl())) {
                            if (timeShiftView == null) {
                                timeShiftView = new TimeShiftView(getContext(), videoFl, LiveMainFragment.this);
                            }
                            if (!timeShiftView.isShowing()) {
                                timeShiftView.show();
                            }
                        } else {
                            ToastUtil.makeText(mContext, mContext.getResources().
                                    getString(R.string.not_time_shift), Toast.LENGTH_LONG).show();
                        }
                        return true;
                    // For a back release, the checks run in order: active time shift, sleep dialog
                    // reference, info bar, open lists, and finally the double-press exit.
                    case KeyEvent.KEYCODE_BACK:
                        if (timeShiftView != null) {
                            Logger.d(TAG, "event >> " + event.getAction());
                            return false;
                        }
                        // A non-null sleep dialog reference is cleared and the key consumed.
                        if (sleepView != null) {
                            sleepView = null;
                            return true;
                        }
                        if (infoBarView.isShowing()) {
                            getHandler().removeMessages(MSG_INFO);
                            infoBarView.dismiss();
                            return true;
                        }
                        if (timeShiftView != null && timeShiftView.isShowing()) {
                            timeShiftView.dismiss();
                            return true;
                        }
                        // 列表显示时
                        if ((!columnListFragment.isHidden() && columnListFragment.isAdded())
                                || (!functionFragment.isHidden() && functionFragment.isAdded())) {
                            //列表隐藏
                            hideFunctionFragment();
                            hidePlayListFragment();
                            return true;
                        }

                        // 处理连续点击退出
                        long now = SystemClock.uptimeMillis();
                        if (now - lastBackPressTime > 1500) {
                            lastBackPressTime = now;
                            ToastUtil.makeText(mContext, getResources().
                                    getString(R.string.press_agin), Toast.LENGTH_SHORT).show();
                        } else {
                            this.remove();
                            requireActivity().finish();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Any change of focusActive restarts the 8 s auto-hide, so activity on the info bar's
        // controls keeps it on screen.
        InfoBarView.focusActive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean focusActive) {
                Logger.d(TAG, "onChanged >> " + focusActive);
                getHandler().removeMessages(MSG_INFO);
                getHandler().sendEmptyMessageDelayed(MSG_INFO, 8000);
            }
        });
    }

    /**
     * Moving right out of the program list closes the menu and the column part of the list.
     */
    @Subscriber(tag = "ProgramRecyclerView.rightFocus")
    public void focusRight(FocusEvent event) {
        Logger.d(TAG, "focusRight");
        hideFunctionFragment();
        columnListFragment.hideColumnList();
    }

    /**
     * Moving left out of search results returns focus to the menu and clears the search.
     */
    @Subscriber(tag = "SearchRecyclerView.left")
    public void searchLeft(FocusEvent event) {
        Logger.d(TAG, "searchLeft");
        functionFragment.restoreFocus();
        searchFragment.clear();
    }

    /**
     * Moving left out of the week list reopens the menu and returns the column list to column
     * level.
     */
    @Subscriber(tag = "WeekRecyclerView.left")
    public void focusWeek(FocusEvent event) {
        showFunctionFragment();
        columnListFragment.backToColumn();
    }

    @Subscriber(tag = "PlayBackFragment.BACK")
    public void focusPlayBackToEpg(FocusEvent event) {

    }

    /**
     * Up/down stepping state: position is the stepped index and size the channel count. All three
     * at zero means not started; MSG_ZAPPING and onDestroyView reset them.
     */
    private int position, size;
    private int index;

    /**
     * Message codes dispatched in handleMessage below; MSG_ZAPPING, MSG_INFO and MSG_ALWAYS_STOP
     * are posted with delays and replaced by removing pending ones first.
     */
    private static final int MSG_ZAPPING = 1;//频道输入
    private static final int MSG_INFO = 2;//信息栏
    private static final int MSG_PLAY = 3;//播放
    private static final int MSG_ALWAYS_STOP = 10;//常亮睡眠计时
    private static final int MSG_STOP = 11;//隐藏列表


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ZAPPING:
                // Applies the typed or stepped number as a 1-based channel number: "12" selects
                // index 11. An out-of-range number leaves the channel unchanged, but the buffer
                // and stepping state are reset either way.
                List<ChannelBean> channels = PlayAddressUtil.getChannelList();
                Logger.d(TAG, "channelSize >>" + channels.size());
                int position = Integer.parseInt(numberBuilder.toString());
                Logger.d(TAG, "numberBuilder >>" + position);
                position -= 1;
                if (position >= 0 && position < channels.size()) {
                    infoBarView.reset();
                    // The shared current channel is updated first, then the info bar is refreshed
                    // with its name, logo, EPG and favourite icon. The player receives it only
                    // when a play URL is available.
                    PlayAddressUtil.setCurrentChannel(channels.get(position));
                    infoBarView.setChannelName(channels.get(position).getName());
                    infoBarView.loadChannelLogo(channels.get(position).getPicturesList());
                    infoBarView.loadEpgInfo();
                    infoBarView.updateFavIcon();
                    if (PlayAddressUtil.getPlayUrl() != null) {
                        playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
                    }
                }
                // this. is required because a local position hides the field here.
                this.position = 0;
                size = 0;
                index = 0;
                numberBuilder.setLength(0);
                break;
            case MSG_INFO:
                Logger.d(TAG, "infoBarView.isShowPopWindow() >> " + infoBarView.isAnyPopupShowing());
                // While a popup is open the bar is not dismissed. Setting focusActive triggers its
                // observer, which posts MSG_INFO again in 8 s, so the check repeats until the
                // popup closes.
                if (infoBarView.isAnyPopupShowing()) {
                    InfoBarView.focusActive.setValue(false);
                    return true;
                }
                infoBarView.dismiss();
                break;
            case MSG_PLAY:
                // Polls every 2 s until a play URL exists, then gives the current channel to the
                // player and stops.
                getHandler().removeMessages(MSG_PLAY);
                if (PlayAddressUtil.getPlayUrl() != null) {
                    playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
                    return true;
                }
                getHandler().sendEmptyMessageDelayed(MSG_PLAY, 2000);
                break;
            case MSG_STOP:
                Logger.d(TAG, "columnListFragment >> " + columnListFragment.isHidden());
                // Closes the menu and list only when the column list is visible.
                if (!columnListFragment.isHidden()) {
                    hideFunctionFragment();
                    hidePlayListFragment();
                }
                break;
            case MSG_ALWAYS_STOP:
                showSleepView();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e(TAG, "throwable >> " + throwable);
    }

    @Override
    public void onChannelIdReady(String playUrl) {
        Logger.d(TAG, "playUrl >> " + playUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        }
        if (!TextUtils.isEmpty(playUrl)) {
            playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy >> ");
        PlayAddressUtil.clear();
        fragmentList.clear();
        infoBarView = null;
        sleepView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView >> ");
        getHandler().removeMessages(MSG_INFO);
        if (infoBarView.isShowing()) {
            infoBarView.dismiss();
        }
        playerPresenter.onPause();
        listFl.removeAllViews();
        functionFl.removeAllViews();
        getHandler().removeMessages(MSG_ALWAYS_STOP);
        getHandler().removeMessages(MSG_STOP);
        position = 0;
        index = 0;
        size = 0;
    }

    /**
     * Adds the menu in a hidden state on first use, so later calls only need to toggle it; commit
     * runs asynchronously, so isHidden changes only after the transaction has executed.
     */
    private void hideFunctionFragment() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (!functionFragment.isAdded()) {
            fragmentTransaction.add(R.id.function_fl, functionFragment).hide(functionFragment).commit();
        } else {
            fragmentTransaction.hide(functionFragment).commit();
        }
    }

    /**
     * 隐藏列表
     */
    private void hidePlayListFragment() {
        // Does nothing when no tab is current. Otherwise the tab is hidden and currentFragment
        // cleared, so the next switchFragment does not try to hide it again and shows its target.
        if (currentFragment != null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (!currentFragment.isAdded()) {
                fragmentTransaction.add(R.id.play_list, currentFragment).hide(currentFragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).commit();
            }
            currentFragment = null;
        }
    }

    /**
     * The program list and search both trigger playback this way; the channel comes from
     * PlayAddressUtil, not from the event.
     */
    @Subscriber(tag = "play")
    public void playUrlProgram(PlayUrlEvent url) {
        Logger.d(TAG, "playUrlProgram >> " + PlayAddressUtil.getPlayUrl());
        playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());

    }

    @Subscriber(tag = "search_play")
    public void playUrlSearch(PlayUrlEvent url) {
        Logger.d(TAG, "playUrlSearch >> " + PlayAddressUtil.getPlayUrl());
        playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());

    }

    /**
     * Closes the menu and list, then toggles the info bar as the Menu/Info key does.
     */
    @Subscriber(tag = "info")
    public void refreshInfo(InfoEvent event) {
        hideFunctionFragment();
        hidePlayListFragment();

        getHandler().removeMessages(MSG_INFO);
        if (infoBarView.isShowing()) {
            infoBarView.dismiss();
        } else {
            infoBarView.show();
            showInfoBar();
        }
    }


    /**
     * A playback error is passed to the time-shift view only while one exists.
     */
    @Subscriber(tag = "LivePlayView.toPlay")
    public void toRePlay(PlayBackEvent playBackEvent) {
        Logger.d(TAG, "PlayBackEvent >>" + playBackEvent);
        if (timeShiftView != null) {
            timeShiftView.onPlayError();
        }

    }

    /**
     * 退出回看节目重新播放
     */
    @Subscriber(tag = "StopPlayBackView")
    public void stopPlayBack(ExitPlayBackEvent event) {
        // Leaves time shift. If the video area's first child is a LivePlayView, the area is
        // rebuilt with only the live player. The live channel is then replayed, and clearing
        // timeShiftView returns keys and gestures to normal handling.
        Logger.d(TAG, "stopPlayBack >> ");
        if (timeShiftView != null) {
            timeShiftView.exit();
        }
        if (videoFl.getChildAt(0) instanceof LivePlayView) {
            videoFl.removeAllViews();
            videoFl.addView(playerPresenter.livePlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        timeShiftView = null;
        showInfoBar();
    }


    /**
     * 睡眠倒计时
     */
    @Subscriber(tag = "sleep")
    public void sleepCallBack(SleepEvent sleepEvent) {
        Logger.d(TAG, "sleepCallBack >>");
        resetHideTimer();

    }


    /**
     * 显示功能选项
     */
    private void showFunctionFragment() {
        // Adds the menu on first use and shows it; the container is function_fl, the same one
        // hideFunctionFragment uses.
        Logger.d(TAG, "showFragment >> ");
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (!functionFragment.isAdded()) {
            //将Fragment显示出来
            fragmentTransaction.add(R.id.function_fl, functionFragment).show(functionFragment).commit();
        } else {
            fragmentTransaction.show(functionFragment).commit();
        }
    }

    /**
     * 显示休眠计时提示
     */
    private void showSleepView() {
        playerPresenter.onPause();
        if (timeShiftView != null) {
            timeShiftView.stopPlayer();
        }
        getHandler().removeMessages(MSG_ALWAYS_STOP);
        relativeLayout.setBackgroundResource(R.color.color_000);
        if (sleepView == null) {
            sleepView = new SleepDialog(mContext);
            sleepView.setListener(LiveMainFragment.this);
        }
        if (!sleepView.isShowing()) {
            Logger.d(TAG, "应用状态睡眠");
            PlayAddressUtil.setSwitching(true);
            TimeManager.getInstance().setAppState(LoginModule.AppState.APP_SLEEP);
            sleepView.show();
        }
    }

    /**
     * 睡眠选项回调
     *
     * @param selectContinue
     */
    @Override
    public void onChoice(boolean selectContinue) {
        if (sleepView != null) {
            sleepView.dismiss();
        }
        if (selectContinue) {
            PlayAddressUtil.setSwitching(false);
            Logger.d(TAG, "playUrlProgram >> " + PlayAddressUtil.getPlayUrl());
            if (timeShiftView != null) {
                timeShiftView.resumePlayback();
            } else {
                playerPresenter.onResume();
            }
            resetHideTimer();
        } else {
            getHandler().removeMessages(MSG_ALWAYS_STOP);
            if (timeShiftView != null) {
                timeShiftView.onDestroy();
            }
            requireActivity().finish();
        }
    }

    @Override
    public void onChannelSelected(ChannelBean bean) {
        viewModel.onChannelSelected(bean);
    }

    /**
     * Set by onChannelStart and read by onSubscribe; onSubscribe needs it to be non-null, so
     * onChannelStart must have run first.
     */
    private ChannelBean pendingChannel; //订阅的频道

    @Override
    public void onSubscribe() {
        if (timeShiftView != null) {
            timeShiftView.exit();
            if (videoFl.getChildAt(0) instanceof LivePlayView) {
                videoFl.removeAllViews();
                videoFl.addView(playerPresenter.livePlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            timeShiftView = null;
            showInfoBar();
        }
        Logger.d(TAG, "开始播放订阅节目");
        PlayAddressUtil.setCategoryId(pendingChannel.getCategoryId());
        PlayAddressUtil.setColumnName(pendingChannel.getName());
        PlayAddressUtil.setCurrentChannel(pendingChannel);
        String currentPlayUrl = PlayAddressUtil.getPlayUrl();
        Logger.d(TAG, "subscribeToPlay >> url " + currentPlayUrl);
        if (!TextUtils.isEmpty(currentPlayUrl)) {
            playerPresenter.setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        }
        Logger.d(TAG, "getCategoryId >> " + pendingChannel.getCategoryId());
        viewModel.loadChannelsAndEpg(pendingChannel.getCategoryId());
    }

    @Override
    public void onChannelStart(ChannelBean channel) {
        // 显示提示对话框
        this.pendingChannel = channel;
        if (timeBarDialog == null) {
            timeBarDialog = new SubscribeDialog(mContext);
            timeBarDialog.configureWindow();
            timeBarDialog.setListener(this);
        }
        if (!timeBarDialog.isShowing()) {
            String startTime = DateUtils.formatHourMinute(Long.parseLong(channel.getStartTime()));
            String endTime = DateUtils.formatHourMinute(Long.parseLong(channel.getEndTime()));
            timeBarDialog.showSubscribeTitle(channel.getName(), startTime.replace("-", "") + "-" + endTime.replace("-", ""));
            timeBarDialog.show();
        }

    }
}
