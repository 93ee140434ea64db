/*
 * Shows a full-screen, top-anchored dialog over live TV playback with the channel number, name and
 * logo, the current and next programme with a progress bar, and a row of four icons:
 * picture-in-picture, aspect ratio, favourite and feedback. The icons respond to clicks and to the
 * remote's D-pad through onKeyDown, which moves focus along the row and runs the focused icon's
 * action. The ratio and picture-in-picture menus share one LockWindow popup whose three text rows
 * get new labels and listeners each time one is opened, while feedback uses a separate
 * FeedbackWindow. Channel, favourite and guide data come from PlayAddressUtil, CacheWiper and
 * LivePlayHandler. Favourite toggling and the guide lookup run on an io thread and update views on
 * the main thread. show makes the icons focusable, and dismiss closes both popups and makes the
 * icons unfocusable again.
 */
package com.zenroza.livemodule.widget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.bean.PicturesList;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.core.FeatureConfig;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.bean.InfoBean;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.popup.FeedbackWindow;
import com.zenroza.livemodule.popup.LockWindow;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.ImageLoader;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;

/**
 * The dialog is its own click and focus listener for the four icons and their wrapping layouts, so
 * onClick picks an action by view id and onFocusChange only reacts to focus being gained.
 */
public class InfoBarView extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "InfoBarView";
    private ImageView favIcon;
    private ImageView feedIcon;
    private ImageView ratioIcon;
    private ImageView pipIcon;
    private TextView numberText;
    private TextView smallNumberText;
    private TextView channelNameText;
    private ImageView logoView;
    private TextView currentEpgText;
    private TextView nextEpgText;
    private TextView playTimeText;
    private TextView totalTimeText;
    private InforbarSeekBar progressBar;
    private RelativeLayout relativeLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout feedLayout;
    private RelativeLayout favLayout;
    private RelativeLayout ratioLayout;
    private RelativeLayout pipLayout;
    private LockWindow floatPopup;
    private FeedbackWindow bottomPopup;
    private RelativeLayout sizeLayout;
    private TextView sizeText;
    private Observer<Float> sizeListener;
    /**
     * Shared by all instances through the static field. This class only ever sets it to false,
     * when any of the four icons gains focus, so observers elsewhere can tell that the icon row
     * has taken focus.
     */
    public static MutableLiveData<Boolean> focusActive = new MutableLiveData<>(true);
    private RelativeLayout topLayout;
    private TextView ratioStdText;
    private TextView ratioWideText;
    private TextView fullScreenText;
    private Activity activity;
    private boolean popupOpen;
    /**
     * Allowed playback-window sizes in ascending order. The size row steps through them by index,
     * and closing the playback window restores index 2, which is 1.0.
     */
    private List<Float> sizeSteps;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here. The
     * no-title feature is requested before setContentView, as Android requires, and views can only
     * be found once the layout is set, so setupWindow and initViews come after it.
     */
    public InfoBarView(Context context, Observer<Float> sizeListener) {
        super(context);
        sizeSteps = Arrays.asList(0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f);
        activity = (Activity) context;
        this.sizeListener = sizeListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP);
        setContentView(R.layout.inforbar_view);
        // 初始化窗口
        setupWindow();
        initViews();
    }

    // 初始化
    private void initViews() {
        numberText = findViewById(R.id.tv_number);
        smallNumberText = findViewById(R.id.tv_small_number);
        logoView = findViewById(R.id.program_logo);
        channelNameText = findViewById(R.id.mt_channel_name);
        playTimeText = findViewById(R.id.tv_play_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        currentEpgText = findViewById(R.id.tv_current);
        nextEpgText = findViewById(R.id.tv_next);
        feedIcon = findViewById(R.id.feed_iv);
        favIcon = findViewById(R.id.fav_iv);
        ratioIcon = findViewById(R.id.ration_iv);
        pipIcon = findViewById(R.id.pip_iv);
        progressBar = findViewById(R.id.sb_progress);
        relativeLayout = findViewById(R.id.rl_root);
        infoLayout = findViewById(R.id.rl_info);

        feedLayout = findViewById(R.id.feed_rl);
        favLayout = findViewById(R.id.fav_rl);
        ratioLayout = findViewById(R.id.ration_rl);
        pipLayout = findViewById(R.id.pip_rl);

        feedIcon.setOnFocusChangeListener(this);
        favIcon.setOnFocusChangeListener(this);
        ratioIcon.setOnFocusChangeListener(this);
        pipIcon.setOnFocusChangeListener(this);

        feedIcon.setOnClickListener(this);
        favIcon.setOnClickListener(this);
        pipIcon.setOnClickListener(this);
        ratioIcon.setOnClickListener(this);

        feedLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        ratioLayout.setOnClickListener(this);
        pipLayout.setOnClickListener(this);

        // A click on the root area outside the icons closes the bar.
        relativeLayout.setOnClickListener(this::onRootClick);
        // The popup's views are looked up once here and reused by showRatioMenu and showPipMenu,
        // which only change their text, visibility and listeners.
        floatPopup = new LockWindow(getContext(), getContext().getResources().getColor(R.color.color_000));
        View contentView = floatPopup.getContentView();
        topLayout = contentView.findViewById(R.id.rl_top);
        ratioWideText = contentView.findViewById(R.id.tv_centen);
        ratioStdText = contentView.findViewById(R.id.tv_buttom);
        fullScreenText = contentView.findViewById(R.id.tv_top);
        sizeLayout = contentView.findViewById(R.id.rl_size);
        sizeText = contentView.findViewById(R.id.window_tv_size);
        bottomPopup = new FeedbackWindow(getContext(), getContext().getResources().getColor(R.color.color_F2000000));

        // On key release, left and right step the playback-window size down or up through
        // sizeSteps, but only while the playback window is shown. Both directions consume the
        // release even when the size does not change. Other keys, and the press half of left and
        // right, return false so normal handling continues.
        sizeLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.d(TAG, "event >> " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
                    if (LivePlayHandler.getInstance().isPlayingBack() && sizeListener != null) {
                        String str = sizeText.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            return true;
                        }
                        // The label always holds String.valueOf of a step, such as "1.0", which
                        // parses back to exactly 1.0f, so indexOf on the boxed floats finds it.
                        float sizeFloat = Float.parseFloat(str);
                        float size;
                        int index = sizeSteps.indexOf(sizeFloat);
                        // From 0.8 (index 1) this moves to 0.6 and notifies the listener. At 0.6,
                        // or with a label that is not in the list (index -1), the text is set to
                        // 0.6 and the listener is not called.
                        if (index > 0) {
                            size = sizeSteps.get(index - 1);
                            sizeListener.onChanged(size);
                        } else {
                            size = sizeSteps.get(0);
                        }
                        sizeText.setText(String.valueOf(size));
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
                    if (LivePlayHandler.getInstance().isPlayingBack()) {
                        String str = sizeText.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            return true;
                        }
                        float sizeFloat = Float.parseFloat(str);
                        float size;
                        int index = sizeSteps.indexOf(sizeFloat);
                        // At 1.6 the size stays and the listener is not called. Otherwise the next
                        // step is used, so 1.0 (index 2) becomes 1.2. A label that is not in the
                        // list gives index -1, so the step becomes index 0, which is 0.6.
                        if (index == sizeSteps.size() - 1) {
                            size = sizeSteps.get(sizeSteps.size() - 1);
                        } else {
                            size = sizeSteps.get(index + 1);
                            if (sizeListener != null) {
                                sizeListener.onChanged(size);
                            }
                        }
                        sizeText.setText(String.valueOf(size));
                    }
                    return true;
                }
                return false;
            }
        });

        // With picture-in-picture disabled, the pip entry is removed from the layout. onKeyDown
        // checks this visibility to decide which icon gets focus first.
        if (FeatureConfig.isPipEnabled()) {
            pipLayout.setVisibility(View.VISIBLE);
        } else {
            pipLayout.setVisibility(View.GONE);
        }
    }

    // 配置窗口
    private void setupWindow() {
        // The dialog fills the screen from the top, with a transparent background and no dimming,
        // so playback behind it stays fully visible.
        Window dialwin = getWindow();
        dialwin.setBackgroundDrawableResource(R.color.transparent);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialwin.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;
        lp.flags = 1064;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.dialogWindowAnim;
        lp.dimAmount = 0.0f;
        // setDimAmount is only called on API 14 and later. The same zero is already in
        // lp.dimAmount, which setAttributes applies on every release.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialwin.setDimAmount(0.0f);
        }
        dialwin.setAttributes(lp);
    }


    /**
     * Sets up the shared popup as an aspect-ratio menu. The toggle row and size row are hidden,
     * and the three text rows become full screen, 16:9 and 4:3, each of which sets the player's
     * video size type. The popup is anchored to the pip icon, with a horizontal offset equal to
     * the screen width minus the d470 dimension.
     */
    private void showRatioMenu() {
        popupOpen = false;
        topLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fullScreenText.setVisibility(View.VISIBLE);
        fullScreenText.setText(getContext().getResources().getString(R.string.live_full_screen));
        fullScreenText.setOnClickListener(view -> onFullScreenClick(view));
        ratioWideText.setText("16:9");
        ratioWideText.setOnClickListener(view -> onRatio169Click(view));
        ratioStdText.setText("4:3");
        ratioStdText.setOnClickListener(view -> onRatio43Click(view));
        int menuOffsetWidth = getContext().getResources().getDisplayMetrics().widthPixels - (int) getContext().getResources().getDimension(R.dimen.d470);
        int menuOffsetHeight = (int) getContext().getResources().getDimension(R.dimen.d760);
        floatPopup.showWindow(floatPopup, pipIcon, menuOffsetWidth, menuOffsetHeight);
    }

    /**
     * The horizontal offset is half the width left over after a d1200-wide area. On a 1920-pixel
     * screen where d1200 resolves to 1200 pixels, that is (1920 - 1200) / 2 = 360. The popup is
     * anchored to the root layout.
     */
    private void showFeedMenu() {
        int menuOffsetWidth = (getContext().getResources().getDisplayMetrics().widthPixels - (int) getContext().getResources().getDimension(R.dimen.d1200)) / 2;
        int menuOffsetHeight = (int) getContext().getResources().getDimension(R.dimen.d60);
        bottomPopup.showWindow(bottomPopup, relativeLayout, menuOffsetWidth, menuOffsetHeight);
    }

    /**
     * Sets up the shared popup as the picture-in-picture menu. Full screen is hidden, the toggle
     * and size rows are shown, and the two text rows become switch and add. The popup's lock
     * starts out matching whether the playback window is showing, and each action that opens the
     * playback window also locks it.
     */
    private void showPipMenu() {
        popupOpen = true;
        floatPopup.setLocked(LivePlayHandler.getInstance().isPlayingBack());
        fullScreenText.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        sizeLayout.setVisibility(View.VISIBLE);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top row toggles the playback window. Closing it also unlocks the popup and
                // sets the size back to sizeSteps index 2 (1.0), both in the label and through the
                // listener.
                if (LivePlayHandler.getInstance().isPlayingBack()) {
                    LivePlayHandler.getInstance().hidePlayBack();
                    floatPopup.setLocked(false);
                    sizeText.setText(String.valueOf(sizeSteps.get(2)));
                    if (sizeListener != null) {
                        sizeListener.onChanged(sizeSteps.get(2));
                    }
                } else {
                    LivePlayHandler.getInstance().showPlayBack();
                    floatPopup.setLocked(true);
                }
            }
        });
        ratioWideText.setText(getContext().getResources().getString(R.string.live_pip_switch));
        ratioWideText.setOnClickListener(view -> onPipSwitchClick(view));
        ratioStdText.setText(getContext().getResources().getString(R.string.live_add_pip));
        ratioStdText.setOnClickListener(view -> onPipAddClick(view));
        int menuOffsetWidth = getContext().getResources().getDisplayMetrics().widthPixels - (int) getContext().getResources().getDimension(R.dimen.d560);
        int menuOffsetHeight = (int) getContext().getResources().getDimension(R.dimen.d686);
        floatPopup.showWindow(floatPopup, pipIcon, menuOffsetWidth, menuOffsetHeight);
        Logger.d(TAG, " >>>>> >> ");
    }

    private void onPipAddClick(View view) {
        LivePlayHandler.getInstance().showPlayBack();
        floatPopup.setLocked(true);
    }

    /**
     * After the switch, the bar reloads number, name, logo, favourite state and guide, so it shows
     * whatever channel PlayAddressUtil reports as the default.
     */
    private void onPipSwitchClick(View view) {
        LivePlayHandler.getInstance().switchToPlayBack();
        floatPopup.setLocked(true);
        refreshChannelInfo();
    }

    /**
     * Static because it only uses the LivePlayHandler singleton's player, not this dialog.
     */
    private static void onRatio43Click(View view) {
        LivePlayHandler.getInstance().livePlayer.setVideoSizeType(IRenderView.AR_4_3_FIT_PARENT);
    }

    private static void onRatio169Click(View view) {
        LivePlayHandler.getInstance().livePlayer.setVideoSizeType(IRenderView.AR_16_9_FIT_PARENT);
    }

    private static void onFullScreenClick(View view) {
        LivePlayHandler.getInstance().livePlayer.setVideoSizeType(IRenderView.AR_ASPECT_FILL_PARENT);
    }

    private void onRootClick(View view) {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Times are millisecond strings. The bar's max is the programme length in seconds, and its
     * progress is the seconds elapsed since the start. For a programme from 0 to 3,600,000 with
     * the clock at 900,000, max is 3600 and progress is 900. Minus signs are removed from the
     * formatted start and end text, and a non-numeric time string throws NumberFormatException.
     */
    public void showEpgInfo(InfoBean infoBean) {
        String totalString = DateUtils.formatHourMinute(Long.parseLong(infoBean.getTotalTime()));
        String playString = DateUtils.formatHourMinute(Long.parseLong(infoBean.getPlayTime()));
        totalTimeText.setText(totalString.replace("-", ""));
        playTimeText.setText(playString.replace("-", ""));
        currentEpgText.setText("Current:  " + infoBean.getCurrentEpg());
        nextEpgText.setText("Next: " + infoBean.getNextEpg());
        long playTime = Long.parseLong(infoBean.getPlayTime());
        long totalSeconds = (Long.parseLong(infoBean.getTotalTime()) - playTime) / 1000;
        long pass = TimeManager.getInstance().getUtcTime() - playTime;
        int passSeconds = (int) pass / 1000;
        progressBar.setMax((int) totalSeconds);
        progressBar.setProgress(passSeconds);

    }

    /**
     * 加载logo
     */
    public void loadChannelLogo(List<PicturesList> picturesLists) {
        Logger.d(TAG, "picturesLists >> " + picturesLists);
        // A null or empty list shows the bundled app logo and skips the loader.
        if (picturesLists == null || picturesLists.size() <= 0) {
            logoView.setImageResource(R.drawable.app_logo);
            return;
        }
        String imgUrl = null;
        // A single picture is used whatever its type. With several, the last one of type ICON_L
        // wins, and if none has that type the URL stays null and is still passed to the loader.
        if (picturesLists.size() == 1) {
            imgUrl = picturesLists.get(0).getUrl();
        } else {
            for (int i = 0; i < picturesLists.size(); i++) {
                if (picturesLists.get(i).getType().equals("ICON_L")) {
                    imgUrl = picturesLists.get(i).getUrl();
                }
            }
        }
        Logger.d(TAG, "imgUrl >> " + imgUrl);
        ImageLoader.getInstance().displayImage(logoView, imgUrl);
    }

    /**
     * Does nothing when the channel list is empty. The displayed number is one-based, so a default
     * channel at index 4 shows as 5.
     */
    private void refreshChannelInfo() {
        List<ChannelBean> channelBeans = PlayAddressUtil.getChannelList();
        if (channelBeans.size() > 0) {
            int index = PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList());
            setChannelNumber(String.valueOf(index + 1));
            setChannelName(channelBeans.get(index).getName());
            loadChannelLogo(channelBeans.get(index).getPicturesList());
            updateFavIcon();
            loadEpgInfo();
        }
    }

    /**
     * Categories with column type "2" are never favourited. The current category comes from
     * getColumnIndex in getVisibleCategoryList.
     */
    public void toggleFavorite() {
        CategoryBean currentCategoryBean;
        currentCategoryBean = PlayAddressUtil.getVisibleCategoryList()
                .get(PlayAddressUtil.getColumnIndex());
        if (currentCategoryBean.getColumnType().equals("2")) {
            Logger.d(TAG, "成人节目无法收藏");
            return;
        }
        // As in updateFavIcon, an empty channel id means no channel to favourite. Otherwise it
        // must be numeric here.
        if (TextUtils.isEmpty(PlayAddressUtil.getChannelId())) {
            return;
        }
        // Observable.just evaluates the current favourite state right here, on the calling thread.
        // Only the delete or save inside doOnNext runs on the io scheduler, and each result is
        // moved to the main thread before the icon changes.
        Observable.just(CacheWiper.isLiveFav(Long.parseLong(PlayAddressUtil.getChannelId())))
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        Boolean isFav = (Boolean) result;
                        Logger.d(TAG, "++++++++++++" + "请求" + isFav);
                        // The icon only changes when the cache operation returns true, so an add
                        // or remove that reports false leaves it as it was.
                        if (isFav) {
                            CacheWiper.deleteLiveChannels(true, PlayAddressUtil.getCurrentChannel())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object result) throws Exception {
                                            Boolean removed = (Boolean) result;
                                            Logger.d(TAG, "++++++++++++" + removed);
                                            if (removed) {
                                                favIcon.setImageResource(R.drawable.fav_bg);
                                            }
                                        }
                                    });
                        } else {
                            Logger.d(TAG, "------------" + "请求" + PlayAddressUtil.getCurrentChannel());
                            CacheWiper.saveLiveChannel(true, PlayAddressUtil.getCurrentChannel(),
                                    PlayAddressUtil.getCategoryId()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object result) throws Exception {
                                            Boolean added = (Boolean) result;
                                            Logger.d(TAG, "------------" + added);
                                            if (added) {
                                                favIcon.setImageResource(R.drawable.fav_select_bg);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Unlike hasFocusedControl, this ignores icon focus and only reports the two popups.
     */
    public boolean isAnyPopupShowing() {
        boolean isShow = floatPopup.isShowing() || bottomPopup.isShowing();
        Logger.d(TAG, "isShow >> " + isShow);
        return isShow;
    }

    /**
     * 更新收藏图标状态
     */
    public void updateFavIcon() {
        // 显示状态
        boolean isFav = !TextUtils.isEmpty(PlayAddressUtil.getChannelId()) && CacheWiper.isLiveFav(Long.parseLong(PlayAddressUtil.getChannelId()));
        // For an empty channel id, isFav is false without the cache being asked. A non-empty id
        // must be numeric, or parseLong throws.
        if (isFav) {
            favIcon.setImageResource(R.drawable.fav_select_bg);
        } else {
            favIcon.setImageResource(R.drawable.fav_bg);
        }

    }

    /**
     * When the channel id is empty or there are no guide entries, the time and programme fields
     * keep what they showed before; reset is not called.
     */
    public void loadEpgInfo() {
        List<RootEpgBean.Entry> rootDataBeans = PlayAddressUtil.getEntryList();
        String channelID = PlayAddressUtil.getChannelId();
        Logger.d(TAG, "channelID >> " + channelID);
        Logger.d(TAG, "rootDataBeans >> " + rootDataBeans.size());
        if (!TextUtils.isEmpty(channelID) && rootDataBeans.size() != 0) {
            loadCurrentEpg(channelID, rootDataBeans);
        }
    }

    /**
     * True while the bar is in active use: any icon focused, or either popup open.
     */
    public boolean hasFocusedControl() {
        return favIcon.hasFocus() || feedIcon.hasFocus() || ratioIcon.hasFocus() || pipIcon.hasFocus() || floatPopup.isShowing() || bottomPopup.isShowing();
    }

    /**
     * Closing the bar also closes both popups and makes the icons unfocusable, and show reverses
     * that. Because the D-pad can no longer reach the icons, focus cannot land on the row while
     * the bar is hidden.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        floatPopup.dismiss();
        bottomPopup.dismiss();
        feedIcon.setFocusable(false);
        favIcon.setFocusable(false);
        ratioIcon.setFocusable(false);
        pipIcon.setFocusable(false);
    }

    public void setChannelNumber(String s) {
        numberText.setText(s);
        smallNumberText.setText(s);
    }


    /**
     * Only hides the window. Unlike dismiss, it leaves the popups and the icons' focusability as
     * they are.
     */
    @Override
    public void hide() {
        super.hide();
    }

    /**
     * An icon and its surrounding layout map to the same action, so clicking either one has the
     * same effect.
     */
    @Override
    public void onClick(View view) {
        Logger.d(TAG, "++++++++++++++" + "onClick " + view);
        if (view.getId() == R.id.ration_iv || view.getId() == R.id.ration_rl) {
            showRatioMenu();
        } else if (view.getId() == R.id.pip_iv || view.getId() == R.id.pip_rl) {
            showPipMenu();
        } else if (view.getId() == R.id.fav_iv || view.getId() == R.id.fav_rl) {
            toggleFavorite();
        } else if (view.getId() == R.id.feed_iv || view.getId() == R.id.feed_rl) {
            showFeedMenu();
        }
    }

    /**
     * Only gaining focus matters. Losing it does not set focusActive back to true.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        Logger.d(TAG, "++++++++++++++" + "onFocusChange " + view);
        if (focused) {
            focusActive.setValue(false);
        }
    }

    /**
     * Left moves focus from feed to fav to ratio to pip, and right moves back the other way. At
     * the ends of the row (left on pip, right on feed) the key goes to the default dialog
     * handling. When no icon has focus, either direction lands on pip if its entry is visible,
     * otherwise on ratio. Centre and Enter run the focused icon's action, as onClick does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown >> " + keyCode);
        Logger.d(TAG, "onKeyDown >> " + ratioIcon.hasFocus());
        Logger.d(TAG, "onKeyDown >> " + favIcon.hasFocus());
        Logger.d(TAG, "onKeyDown >> " + feedIcon.hasFocus());
        Logger.d(TAG, "onKeyDown >> " + pipIcon.hasFocus());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (ratioIcon.hasFocus()) {
                    pipIcon.requestFocus();
                    return true;
                } else if (favIcon.hasFocus()) {
                    ratioIcon.requestFocus();
                    return true;
                } else if (feedIcon.hasFocus()) {
                    favIcon.requestFocus();
                    return true;
                }
                if (pipIcon.hasFocus()) {
                    return super.onKeyDown(keyCode, event);
                }
                if (pipLayout.getVisibility() == View.VISIBLE) {
                    pipIcon.requestFocus();
                } else {
                    ratioIcon.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (pipIcon.hasFocus()) {
                    ratioIcon.requestFocus();
                    return true;
                } else if (ratioIcon.hasFocus()) {
                    favIcon.requestFocus();
                    return true;
                } else if (favIcon.hasFocus()) {
                    feedIcon.requestFocus();
                    return true;
                }
                if (feedIcon.hasFocus()) {
                    return super.onKeyDown(keyCode, event);
                }
                if (pipLayout.getVisibility() == View.VISIBLE) {
                    pipIcon.requestFocus();
                } else {
                    ratioIcon.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (favIcon.hasFocus()) {
                    toggleFavorite();
                    return true;
                } else if (feedIcon.hasFocus()) {
                    showFeedMenu();
                    return true;
                } else if (ratioIcon.hasFocus()) {
                    showRatioMenu();
                    return true;
                } else if (pipIcon.hasFocus()) {
                    showPipMenu();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Placeholder state used when no current programme is found. The progress bar's max is left at
     * its previous value, and only the progress goes back to zero.
     */
    public void reset() {
        totalTimeText.setText("00:00");
        playTimeText.setText("00:00");
        currentEpgText.setText(getContext().getResources().getString(R.string.current_not_data));
        nextEpgText.setText(getContext().getResources().getString(R.string.next_not_data));
        progressBar.setProgress(0);
    }

    /**
     * Selecting the text view lets a marquee defined in the layout scroll long channel names.
     */
    public void setChannelName(String name) {
        channelNameText.setSelected(true);
        channelNameText.setText(name);
    }

    /**
     * The pip icon only becomes focusable when the feature is enabled, which matches its
     * visibility set in initViews. The favourite icon is refreshed every time the bar opens, in
     * case it changed elsewhere.
     */
    @Override
    public void show() {
        super.show();
        feedIcon.setFocusable(true);
        favIcon.setFocusable(true);
        ratioIcon.setFocusable(true);
        pipIcon.setFocusable(FeatureConfig.isPipEnabled());
        updateFavIcon();
    }

    /**
     * Searches the guide on an io thread and shows the result on the main thread. The match is the
     * first entry whose channel id equals the given one. Within it, the current programme is the
     * first whose start and end bracket the clock, and the next programme is the one after it.
     */
    private void loadCurrentEpg(String channelId, List<RootEpgBean.Entry> rootEpgBeans) {
        Observable.create(new io.reactivex.ObservableOnSubscribe<InfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<InfoBean> emitter) throws Exception {
                InfoBean infoBean = null;
                if (rootEpgBeans != null && rootEpgBeans.size() > 0) {
                    for (int i = 0; i < rootEpgBeans.size(); i++) {
                        RootEpgBean.Entry entry = rootEpgBeans.get(i);
                        if (entry == null) {
                            continue;
                        }
                        String epgChannelId = entry.getChannelId();
                        // The search stops at the first matching entry even when it has no
                        // programmes or none is current, so any later entry with the same id is
                        // never checked.
                        if (channelId.equals(epgChannelId)) {
                            ArrayList<EpgBean> epgBeans = entry.getProgrammes();
                            if (epgBeans != null && epgBeans.size() > 0) {
                                long currentTime = TimeManager.getInstance().getUtcTime();
                                int nowEpg = 0;
                                for (int k = 0; k < epgBeans.size(); k++) {
                                    String start = epgBeans.get(k).getStart();
                                    String end = epgBeans.get(k).getEnd();
                                    // Both bounds are strict. With programmes A from 100 to 200
                                    // and B from 200 to 300, a clock at 250 picks B, but a clock
                                    // at exactly 200 matches neither. Programmes with a null start
                                    // or end are skipped, and a non-numeric time throws, which
                                    // ends in onError.
                                    if (start != null && end != null && currentTime > Long.parseLong(start) && currentTime < Long.parseLong(end)) {
                                        nowEpg = k;
                                        infoBean = new InfoBean();
                                        infoBean.setCurrentEpg(epgBeans.get(nowEpg).getTitle());
                                        infoBean.setPlayTime(start);
                                        infoBean.setTotalTime(end);
                                        nowEpg++;
                                        // In the example, B is the last programme, so the next
                                        // text becomes the no-data string.
                                        if (epgBeans.size() > nowEpg) {
                                            infoBean.setNextEpg(epgBeans.get(nowEpg).getTitle());
                                        } else {
                                            infoBean.setNextEpg(getContext().getResources().getString(R.string.no_epg_data));
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                emitter.onNext(infoBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        onBeanLoaded((InfoBean) value);
                    }

                    // Shows the programme that was found, or clears the bar to placeholders so the
                    // previous channel's guide is not left on screen.
                    public void onBeanLoaded(InfoBean infoBean) {
                        if (infoBean == null) {
                            reset();
                        } else {
                            showEpgInfo(infoBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.i(TAG, "setCurrentEpg onError: " + e.toString());
                        }
                        // RxJava refuses the null bean of "no programme now" and ends up here
                        reset();
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(TAG, "setCurrentEpg onComplete: ");
                    }
                });
    }
}
