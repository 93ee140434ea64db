/*
 * Coordinates two player views for a fragment: a live player and a playback player that starts
 * hidden, each driven by its own LiveVideoPlay engine. Both share one interceptor that checks
 * connectivity and playability before a channel plays. Fragment RESUME and PAUSE events start and
 * stop playback, and fullScreenState sets the play state of both engines. Switching to playback
 * swaps the engines between the two views and exchanges PlayAddressUtil's global play-address
 * state with a saved copy, so the two sides' channel lists and selections alternate. The most
 * recently constructed handler is reachable through getInstance.
 */
package com.zenroza.livemodule.player;

import android.content.Context;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.ChannelSelectListener;
import com.zenroza.livemodule.widget.LiveVideoPlay;
import com.zenroza.livemodule.widget.LiveVideoView;
import com.zenroza.livemodule.widget.PipVideoView;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class LivePlayHandler {
    /**
     * Last handler constructed; null until a constructor completes.
     */
    private static LivePlayHandler instance;
    public final LiveVideoView livePlayer;
    public final PipVideoView playbackPlayer;
    /**
     * Observed without a lifecycle owner: null or 1 sets play state 1 on both engines, and any
     * other value sets 0.
     */
    public final MutableLiveData<Integer> fullScreenState = new MutableLiveData<>();
    private ChannelSelectListener channelListener;
    /**
     * Latest fragment lifecycle event; onResume and setCurrentChannel start playback only while
     * this is RESUME.
     */
    private FragmentEvent lifecycleState;
    /**
     * Channel last chosen through setCurrentChannel or taken from a swapped-in engine;
     * showPlayBack plays it.
     */
    private ChannelBean currentChannel;
    /**
     * These saved fields hold the other side's copy of PlayAddressUtil state, exchanged by
     * swapStates, and are null until the first swap.
     */
    private String savedColumnName;
    private String savedCategoryId;
    private String savedTag;
    private ChannelBean savedChannel;
    private List<ChannelBean> savedChannelList;
    private List<RootEpgBean.Entry> savedEpgList;
    private boolean isPlayBackShown;

    public LivePlayHandler(RxFragment hostFragment, ChannelSelectListener channelListener) {
        this.channelListener = channelListener;
        //切换频道之前需要检查连接

        Context context = hostFragment.getContext();
        // Returns false to block a channel from playing; a failed connection check registers
        // connectCallback, whose success calls onResume to retry the live player.
        Function<ChannelBean, Boolean> switchIntercept = new Function<ChannelBean, Boolean>() {
            private ConnectDialogHelper.ConnectCallback connectCallback = new ConnectDialogHelper.ConnectCallback() {

                @Override
                public void onAvailableConnect() {
                    Logger.d("LivePlayHandler", "availableConnect");
                    onResume();
                }

                @Override
                public void onCancel() {
                }
            };
            // Last channel refused by checkPlayable, compared by reference and updated only on a
            // refusal.
            private ChannelBean lastChannel;

            @Override
            public Boolean apply(ChannelBean channel) {

                //检查是否满足所有播放需求
                boolean forceConnect = true;
                if (!ConnectDialogHelper.getInstance().checkConnect(context, hostFragment.getLifecycle(), forceConnect, connectCallback)) {
                    return false;
                }
                //如果切的是同一个频道，不要再弹窗口
                if (this.lastChannel == channel) {
                    // For example, after channel A is refused, retrying A only asks canPlay, while
                    // switching to channel B runs checkPlayable again.
                    return ConnectDialogHelper.getInstance().canPlay();
                } else {
                    if (!ConnectDialogHelper.getInstance().checkPlayable(context)) {
                        this.lastChannel = channel;
                        return false;
                    }
                }
                return true;
            }
        };

        livePlayer = new LiveVideoView(context);
        livePlayer.setLiveVideoPlay(new LiveVideoPlay(context));
        livePlayer.setCheckFunction(switchIntercept);

        // Each view gets its own engine; the playback view stays hidden until showPlayBack or
        // switchToPlayBack.
        playbackPlayer = new PipVideoView(context);
        playbackPlayer.setLiveVideoPlay(new LiveVideoPlay(context));
        playbackPlayer.setCheckFunction(switchIntercept);
        playbackPlayer.setVisibility(View.GONE);
        fullScreenState.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //根据全屏状态设置两个播放器的播放状态
                if (integer == null || integer == 1) {
                    livePlayer.getVideoPlay().setPlayState(1);
                    playbackPlayer.getVideoPlay().setPlayState(1);
                } else {
                    livePlayer.getVideoPlay().setPlayState(0);
                    playbackPlayer.getVideoPlay().setPlayState(0);
                }
            }
        });
        hostFragment.lifecycle().subscribe(new Consumer<FragmentEvent>() {
            @Override
            public void accept(FragmentEvent event) throws Exception {
                // Every event is recorded, not only RESUME and PAUSE, so lifecycleState equals
                // RESUME only while the fragment is actually resumed.
                lifecycleState = event;
                if (event == FragmentEvent.RESUME) {

                    onResume();
                } else if (event == FragmentEvent.PAUSE) {
                    onPause();
                }


            }

        });

        // Set last, so getInstance returns a handler only after both players and all observers
        // exist.
        instance = this;
    }

    public static LivePlayHandler getInstance() {
        return instance;
    }

    /**
     * Snapshots the current PlayAddressUtil state first, then optionally restores the saved copy,
     * then stores the snapshot; with the order reversed, the restored values would be saved back
     * over the snapshot. With cache false the current state is saved and nothing is restored.
     */
    private void swapStates(boolean cache) {
        //保存现有的数据
        String newSavedColumnName = PlayAddressUtil.getColumnName();
        String newSavedCategoryId = PlayAddressUtil.getCategoryId();
        String newSavedTag = PlayAddressUtil.getTemporaryCategoryId();
        ChannelBean newSavedChannel = PlayAddressUtil.getCurrentChannel();
        // Copied into new lists so that in-place changes to PlayAddressUtil's lists leave the
        // saved copy alone; both lists must be non-null, because ArrayList's copy constructor
        // throws on null.
        List<ChannelBean> newSavedChannelList = new ArrayList<>(PlayAddressUtil.getChannelList());
        List<RootEpgBean.Entry> newSavedEpgList = new ArrayList<>(PlayAddressUtil.getEntryList());
        //恢复数据
        if (cache) {
            PlayAddressUtil.setColumnName(savedColumnName);
            PlayAddressUtil.setCategoryId(savedCategoryId);
            PlayAddressUtil.setTemporaryCategoryId(savedTag);
            PlayAddressUtil.setCurrentChannel(savedChannel);
            PlayAddressUtil.setChannelList(savedChannelList);
            PlayAddressUtil.setEntryList(savedEpgList);
        }
        //保存新数据
        savedColumnName = newSavedColumnName;
        savedCategoryId = newSavedCategoryId;
        savedTag = newSavedTag;
        savedChannel = newSavedChannel;
        savedChannelList = newSavedChannelList;
        savedEpgList = newSavedEpgList;
    }

    /**
     * 页面处于RESUME状态时恢复两个播放器的播放
     */
    public void onResume() {
        // Also reached from the connect callback, which therefore plays nothing unless the
        // fragment is resumed; the playback view is paused, not played.
        if (lifecycleState == FragmentEvent.RESUME) {

            livePlayer.play();
            playbackPlayer.pausePlayer();
        }
    }

    /**
     * Runs on every PAUSE event, whatever the current state.
     */
    public void onPause() {

        livePlayer.stop();
        playbackPlayer.stopPlaybackState();
    }

    public boolean isPlayingBack() {
        return isPlayBackShown;
    }

    //切换小屏幕的播放器为回放播放器
    public void switchToPlayBack() {
        playbackPlayer.setVisibility(View.VISIBLE);
        //实际上直播的东西赋值给了回放 回放的赋值给了直播
        LiveVideoPlay liveVideoPlay = livePlayer.detachVideoPlay();
        LiveVideoPlay playBackVideoPlay = playbackPlayer.detachPlayer();
        livePlayer.setLiveVideoPlay(playBackVideoPlay);
        playbackPlayer.setLiveVideoPlay(liveVideoPlay);

        // The engine now in the live view decides the path: without a channel it gets
        // currentChannel and the current state is only saved; with a channel, that channel becomes
        // current and the saved PlayAddressUtil state is restored.
        ChannelBean newChannel = playBackVideoPlay.getChannel();
        if (newChannel == null) {
            //换过来的播放器没有频道时使用当前频道
            playBackVideoPlay.setChannel(currentChannel);
            swapStates(false);
        } else {
            currentChannel = newChannel;
            swapStates(true);
        }

        isPlayBackShown = true;
    }

    //显示回放
    public void showPlayBack() {
        playbackPlayer.setVisibility(View.VISIBLE);
        // Saves the current PlayAddressUtil state without restoring anything; this snapshot is
        // what a later swapStates(true) writes back.
        swapStates(false);
        playbackPlayer.playChannel(currentChannel);
        isPlayBackShown = true;
    }

    //从回放退出
    public void hidePlayBack() {

        // Releases only the playback view; engines swapped by switchToPlayBack and the
        // PlayAddressUtil state stay as they are.
        playbackPlayer.stopAndRelease();
        playbackPlayer.setVisibility(View.GONE);
        isPlayBackShown = false;

    }

    public void setCurrentChannel(ChannelBean currentChannel) {

        this.currentChannel = currentChannel;
        // The channel is stored and the listener told even while paused; playback starts only when
        // resumed, so until then the player only keeps the channel for onResume to play.
        if (lifecycleState == FragmentEvent.RESUME) {
            livePlayer.playChannel(currentChannel);
        } else {
            livePlayer.getVideoPlay().setChannel(currentChannel);
        }
        if (channelListener != null) {
            channelListener.onChannelSelected(currentChannel);
        }
    }

    public String getUrl() {

        return livePlayer.getUrl();
    }

}
