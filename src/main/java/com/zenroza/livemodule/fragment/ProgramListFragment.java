/*
 * Shows the channels of one category as a focusable list driven by the D-pad, with a weekly
 * programme guide child fragment beside it. Data arrives through setProgramData, which orders it
 * by the category's sort setting and hands it to ChannelAdapter. Clicks, long-presses and focus
 * changes from the adapter come back through this class's listener methods. Clicking a channel may
 * first ask for a column password; it then writes the chosen channel, list and category into
 * PlayAddressUtil and posts a "play" event. focusedPosition is the shared cursor read by the
 * guide, removal and refresh helpers, and EventBus subscribers move focus between this list and
 * the guide.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.LinksBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.adapter.ChannelAdapter;
import com.zenroza.livemodule.event.FavEvent;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.InfoEvent;
import com.zenroza.livemodule.event.PlayUrlEvent;
import com.zenroza.livemodule.recycler.ProgramRecyclerView;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.FocusView;
import com.zenroza.livemodule.widget.LiveInputPwdDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ProgramListFragment extends BaseFragment implements OnItemClickListener, ChannelAdapter.OnChannelFocusListener {

    private static final String TAG = "ProgramListFragment";

    @BindView(R2.id.program_title)
    TextView programTitle;
    @BindView(R2.id.program_rl)
    ProgramRecyclerView programRl;
    @BindView(R2.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R2.id.iv_loading)
    ImageView iv_loading;
    @BindView(R2.id.tv_no_data)
    TextView tvNoData;
    @BindView(R2.id.tvSort)
    TextView tvSort;
    @BindView(R2.id.fav_tv)
    TextView favTv;
    @BindView(R2.id.week_epg_fl)
    FrameLayout weekFl;
    @BindView(R2.id.icon_rl)
    RelativeLayout icon_rl;
    /**
     * 栏目名称
     */
    private String columnName;
    /**
     * 栏目id
     */
    private String categoryId;
    /**
     * 栏目index
     */
    private int columnIndex;
    /**
     * Created in initView; the position arguments used throughout this class index its getData()
     * list.
     */
    private ChannelAdapter programAdapter;
    /**
     * Child fragment placed in week_epg_fl. Its hidden state decides whether a click also
     * refreshes the guide and whether a left key in column -3 is redirected.
     */
    private WeekEpgFragment weekEpgFragment;
    private AnimationDrawable loadingAnimation;
    private FragmentTransaction fragmentTransaction;
    /**
     * Adapter index of the last focused or long-pressed row. showEpgForFocused, refreshFocusedItem
     * and removeFocusedItem read it directly, so it must be a valid index of the adapter data when
     * they run.
     */
    private int focusedPosition;
    /**
     * Handle of the in-flight load started by loadEpg. updateCategoryState disposes it before
     * starting another, so only the newest load stores its EPG entries.
     */
    private io.reactivex.disposables.Disposable loadingDisposable;
    /**
     * Orders by the UTF-16 code of each name's first character; the two -48 offsets cancel, so
     * "Apple" vs "Bolt" gives 65 - 66 = -1. Names must be non-null and non-empty, since charAt(0)
     * throws on an empty string. Later characters are ignored, and Collections.sort is stable, so
     * names sharing a first letter keep their incoming order.
     */
    private Comparator<ChannelBean> ascendingComparator = new Comparator<ChannelBean>() {
        @Override
        public int compare(ChannelBean channelBean1, ChannelBean channelBean2) {
            // Compare the channels by the first character of their names
            return channelBean1.getName().charAt(0) - 48 - (channelBean2.getName().charAt(0) - 48);
        }
    };
    /**
     * Same key with the operands swapped: compare("Apple", "Bolt") gives 66 - 65 = 1, so "Bolt"
     * sorts first.
     */
    private Comparator<ChannelBean> descendingComparator = new Comparator<ChannelBean>() {
        @Override
        public int compare(ChannelBean channelBean1, ChannelBean channelBean2) {
            // Compare the channels by the first character of their names
            return channelBean2.getName().charAt(0) - 48 - (channelBean1.getName().charAt(0) - 48);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having created programAdapter; this fragment is registered for both
        // click and focus callbacks before the list gets the adapter.
        programAdapter.setOnItemClickListener(this);
        programAdapter.setListener(this);
        programRl.setAdapter(programAdapter);
    }

    /**
     * 控制加载动画的开启
     */
    public void showLoading() {
        // The visibility check keeps start and stop paired, so repeated calls do not restart the
        // animation.
        if (iv_loading.getVisibility() == View.GONE) {
            iv_loading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }

    }

    /**
     * Should be set before setProgramData and any click, because categoryId selects the sort mode,
     * the comparison in clear() and the category stored on play.
     */
    public void setCategory(String categoryId, String columnName) {
        this.categoryId = categoryId;
        this.columnName = columnName;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    void showNoData() {
        programRl.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    void hideNoData() {
        programRl.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
    }


    public void removeFocusedItem() {
        programAdapter.removeAt(focusedPosition);
    }

    public void refreshAdapter() {
        programAdapter.notifyDataSetChanged();
    }

    void showEpgForFocused() {
        // The holder is null when the row is not laid out; then only the icon step is skipped and
        // the guide still updates.
        RecyclerView.ViewHolder viewHolder = programRl.findViewHolderForLayoutPosition(focusedPosition);
        if (viewHolder != null && !ConfigUtils.isSimpleMode()) {
            //显示图标
            viewHolder.itemView.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
        }
        weekEpgFragment.setChannelInfo(programAdapter.getData().get(focusedPosition), categoryId, columnName);
        // hideWeekEpg commits a show of the guide. The focus call is posted 50 ms later because
        // commit() only schedules the transaction.
        hideWeekEpg();
        getHandler().postDelayed(() -> {

            refreshWeekEpg();

        }, 50);
    }

    private void refreshWeekEpg() {
        weekEpgFragment.focusWeekView();
    }

    public void showEpgAndFocus() {
        // showWeekEpg commits a hide of the guide, and the list row is refocused 50 ms later so
        // its holder can be found.
        showWeekEpg();
        focusItemDelayed(focusedPosition, 50);
    }

    public boolean isWeekEpgHidden() {
        Logger.d(TAG,"weekEpgFragment >> "+weekEpgFragment);
        // A missing guide fragment counts as hidden.
        if (weekEpgFragment != null) {
            Logger.d(TAG,"weekEpgFragment >> "+weekEpgFragment.isHidden());
            return weekEpgFragment.isHidden();
        }
        return true;
    }

    void showWeekEpg() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Adding and hiding in one transaction attaches the guide to week_epg_fl without showing
        // it. While the guide is hidden, the icon row is hidden and the favourite hint is shown.
        if (weekEpgFragment.isAdded()) {
            fragmentTransaction.hide(weekEpgFragment).commit();
        } else {
            fragmentTransaction.add(R.id.week_epg_fl, weekEpgFragment).hide(weekEpgFragment).commit();
        }
        icon_rl.setVisibility(View.GONE);
        favTv.setVisibility(View.VISIBLE);
    }

    void refreshFocusedItem() {
        programAdapter.notifyItemChanged(focusedPosition);
    }

    void hideWeekEpg() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Shows the guide if it is attached or can be found by tag. Otherwise it is added with its
        // class name as tag and shown in the same transaction. The icon row and favourite hint
        // swap the other way from showWeekEpg.
        if (weekEpgFragment.isAdded() || getChildFragmentManager().findFragmentByTag(weekEpgFragment.getTag()) != null) {
            fragmentTransaction.show(weekEpgFragment).commit();
        } else {
            fragmentTransaction.add(R.id.week_epg_fl, weekEpgFragment, weekEpgFragment.getClass().getName()).show(weekEpgFragment).commit();
        }
        icon_rl.setVisibility(View.VISIBLE);
        favTv.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (iv_loading.getVisibility() == View.VISIBLE) {
            iv_loading.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    @Override
    protected void initView() {
        // The adapter, guide and loading animation are built here, so initData and the methods
        // that use them depend on this having run.
        programRl.setView(ivArrow);
        programRl.setLayoutManager(new LinearLayoutManager(getContext()));
        programAdapter = new ChannelAdapter(R.layout.item_program);
        weekEpgFragment = WeekEpgFragment.newInstance(TAG);
        // The background of iv_loading must be an AnimationDrawable or this cast throws.
        loadingAnimation = (AnimationDrawable) iv_loading.getBackground();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void setLoadingVisible(boolean isVisible) {
        // isVisible is not read. This installs the key-up listener on the activity and the
        // long-press listener. The cast throws unless requireActivity() yields a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) requireActivity();
        baseActivity.addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                //收藏无数据
                Logger.d(TAG, "onKeyUp keyCode >> " + keyCode + " columnIndex >> " + columnIndex
                        + "weekEpgFragment>>" + weekEpgFragment.isHidden());
                // Column -3 with the guide hidden turns a left key into a FocusEvent tagged
                // ProgramRecyclerView.left and consumes it; any other key falls through to the
                // default handling.
                if (columnIndex == -3 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && weekEpgFragment.isHidden()) {
                    Logger.d(TAG, "收藏无数据");
                    EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.left");
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            }
        });
        //长按收藏
        programAdapter.setOnItemLongClickListener(new com.chad.library.adapter.base.listener.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // An index past the visible category list consumes the press and does nothing. A
                // negative index skips the type check below.
                if (columnIndex >= PlayAddressUtil.getVisibleCategoryList().size()) {
                    return true;
                }
                // Columns of type "2" are the ones onItemClick guards with a password, and
                // long-press never marks them.
                if (columnIndex >= 0 && PlayAddressUtil.getVisibleCategoryList().get(columnIndex).getColumnType().equals("2")) {
                    return true;
                }
                // Marks the row so the "fav" subscriber can read it through getFocusedPosition.
                // Every branch returns true, reporting the press as handled.
                setFocusedPosition(position);
                EventBus.getDefault().post(new FavEvent(), "fav");
                return true;
            }
        });
    }


    void setProgramData(List<ChannelBean> channelList, String columnName, List<RootEpgBean.Entry> epgList) {
        // findExtraValue gives the category's sort mode. null or "SORT" keep the given order, and
        // so does any value other than "A-Z" or "Z-A". Those two sort channelList in place,
        // changing the caller's list: "Z-A" turns ["Apple", "Bolt"] into ["Bolt", "Apple"].
        String sort = PlayAddressUtil.findExtraValue(categoryId);
        Logger.d(TAG, "setNewData sort >> " + sort);
        Logger.d(TAG, "programAdapter  >> " + programAdapter);
        Logger.d(TAG, "title  >> " + columnName);
        programTitle.setText(columnName);
        //排序
        if (channelList != null && sort != null && !sort.equals("SORT")) {
            if (sort.equals("A-Z")) {
                Logger.d(TAG, " sort >> A-Z");
                Collections.sort(channelList, ascendingComparator);
            } else if (sort.equals("Z-A")) {
                Collections.sort(channelList, descendingComparator);
            }
            programAdapter.updateData(channelList, epgList);
            return;
        }
        //通知数据更改
        programAdapter.updateData(channelList, epgList);
    }

    void clear() {
        //恢复焦点
        if (!TextUtils.isEmpty(categoryId) && categoryId.equals(PlayAddressUtil.getCategoryId())){
            FocusView.ensureVisible(PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList()), programRl);
            Logger.d(TAG,"clear >>");
        }else {
            programAdapter.updateData(null, null);
        }
    }

    /**
     * 焦点切换到底部
     */
    @org.simple.eventbus.Subscriber(tag = "ProgramRecyclerView.bottom")
    public void focusBottom(FocusEvent focusEvent) {
        Logger.d(TAG, "focusBottom");
        // Moves focus to row 0.
        FocusView.requestFocusAt(0, programRl);
    }

    @org.simple.eventbus.Subscriber(tag = "WeekRecyclerView.rightFocus")
    public void focusEpg(FocusEvent focusEvent) {
        // Guide focus requests are acted on only while this list is visible.
        if (!isHidden()) {
            Logger.d(TAG, "focusEvent programListFragment");
            weekEpgFragment.focusEpgItem();
        }
    }

    @org.simple.eventbus.Subscriber(tag = "EPGRecyclerView.left")
    public void focusEpgToWeek(FocusEvent focusEvent) {
        if (!isHidden()) {
            weekEpgFragment.focusEpgToWeek();
        }
    }

    /**
     * 回看返回EPG焦点
     */
    @org.simple.eventbus.Subscriber(tag = "PlayBackFragment.BACK")
    public void focusPlayBackToEpg(FocusEvent focusEvent) {
        Logger.d(TAG, "focusPlayBackToEpg >>");
        // Unlike the two subscribers above, this one forwards even while the fragment is hidden.
        weekEpgFragment.focusPlayBackToEpg();
    }

    /**
     * 焦点切换到顶部
     */
    @org.simple.eventbus.Subscriber(tag = "ProgramRecyclerView.top")
    public void focusTop(FocusEvent focusEvent) {
        Logger.d(TAG, "focusTop");
        // Targets the last row, index size - 1; with 10 channels that is row 9.
        FocusView.requestFocusAt(programAdapter.getData().size() - 1, programRl);
    }

    public void setSortText(String sort) {
        // Null or empty text hides the label.
        if (TextUtils.isEmpty(sort)) {
            tvSort.setVisibility(View.GONE);
        } else {
            tvSort.setText(sort);
            tvSort.setVisibility(View.VISIBLE);
        }
    }

    List<ChannelBean> getData() {
        return programAdapter.getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.program_list;
    }

    public void setColumnIndex(int columnIndex) {
        // The index is mirrored into PlayAddressUtil, and updateCategoryState reads it back from
        // there to look up the column name.
        PlayAddressUtil.setColumnIndex(columnIndex);
        this.columnIndex = columnIndex;
    }

    private void playChannel(View view, int position) {
        // Order matters: the row is scrolled and refocused, the play state is written to
        // PlayAddressUtil, and only then is the "play" event posted.
        scrollAndFocus(position, 50);
        updateCategoryState(position);
        programAdapter.notifyDataSetChanged();
        //play >>> 通知重新开始播放
        EventBus.getDefault().post(new PlayUrlEvent(), "play");
        // In simple mode, or with the guide open, the clicked row also becomes focusedPosition and
        // its playback URL is fetched. An open, attached guide is then pointed at that channel.
        if (ConfigUtils.isSimpleMode() || !weekEpgFragment.isHidden()) {
            onChannelFocused(view, position);
            if (!weekEpgFragment.isHidden() && weekEpgFragment.isAdded()) {
                weekEpgFragment.setChannelInfo(programAdapter.getData().get(focusedPosition), categoryId, columnName);
                weekEpgFragment.focusWeekView();
            }
        }
    }

    void scrollAndFocus(int position, long delay) {
        FocusView.ensureVisible(position, programRl);
        //要确保RecyclerView滑动后完成 才获取相应的ViewHolder 才能拿到焦点
        focusItemDelayed(position, delay);
    }


    //标记 焦点
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    private void focusItemView(int position) {
        // Null when the row is not laid out yet, for example before a scroll finishes; then
        // nothing is focused.
        RecyclerView.ViewHolder viewHolder = programRl.findViewHolderForAdapterPosition(position);
        Logger.d(TAG, "viewHolder >> " + viewHolder);
        if (viewHolder != null) {
            //隐藏
            viewHolder.itemView.findViewById(R.id.icon_iv).setVisibility(View.GONE);
            viewHolder.itemView.requestFocus();
            // In simple mode, focusing a row also records it and fetches its playback URL, as the
            // adapter's focus callback does.
            if (ConfigUtils.isSimpleMode()) {
                onChannelFocused(viewHolder.itemView, position);
            }
        }
    }

    private void focusItemDelayed(int position, long delay) {
        getHandler().postDelayed(() -> focusItemView(position), delay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (programAdapter != null) {
            programAdapter.onDestroyView();
        }
        weekFl.removeAllViews();
    }

    @Override
    public void onChannelFocused(View v, int position) {
        Logger.d(TAG, "onFocusProgram >> " + position);
        // Adapter callback for a row gaining focus. It stores the index and refreshes the playback
        // base URL for that channel.
        setFocusedPosition(position);
        fetchPlaybackUrl(position, programAdapter.getData());
    }

    private void fetchPlaybackUrl(int position, List<ChannelBean> channelList) {
        // An out-of-range position leaves the base URL untouched. In range, the URL is reset first
        // so a channel without a usable PLAYBACK link does not keep the previous channel's
        // address.
        if (channelList.size() != 0 && position < channelList.size()) {
            PlayAddressUtil.setBaseUrl("");
            if (channelList.get(position) != null && channelList.get(position).getLinks() != null) {
                ArrayList<LinksBean> linksBeanArrayList = channelList.get(position).getLinks();

                Logger.d(TAG, "linksBeanArrayList >> " + new com.google.gson.Gson().toJson(linksBeanArrayList));
                if (linksBeanArrayList != null && linksBeanArrayList.size() > 0) {
                    // Only the first PLAYBACK link counts, because the loop breaks there even if
                    // its URL is empty. For links [LIVE, PLAYBACK with empty URL, PLAYBACK with a
                    // URL], the loop stops at index 1 and the base URL stays reset.
                    for (int i = 0; i < linksBeanArrayList.size(); i++) {
                        String mediaType = linksBeanArrayList.get(i).getMediaType();
                        if (mediaType != null && mediaType.equals("PLAYBACK")) {
                            String httpurl = linksBeanArrayList.get(i).getHttpurl();
                            Logger.i(TAG, "onItemSelected 当前拼装的回看地址=>=" + httpurl);
                            if (!TextUtils.isEmpty(httpurl)) {
                                int ver = linksBeanArrayList.get(i).protocolVersion();
                                // The link's protocol version is passed with the raw URL to
                                // SessionState.buildUrl, which forms the stored base URL.
                                PlayAddressUtil.setBaseUrl(SessionState.buildUrl(httpurl, ver));
                            }
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * 更新类型 切换栏目 和进入播放
     *
     * @param position
     */
    private void updateCategoryState(int position) {
        Logger.d(TAG, "columnIndex >> " + columnIndex);
        Logger.d(TAG, "栏目ID >> " + categoryId);
        // In column 1 the category comes from the clicked channel, not from categoryId, and that
        // category's list and EPG are loaded again. Other columns cache this list and its EPG
        // directly.
        if (columnIndex == 1) {
            //此时 栏目ID动态获取
            Logger.d(TAG, "收藏/喜爱栏目ID >> " + programAdapter.getData().get(position).getCategoryId());
            if (loadingDisposable != null && !loadingDisposable.isDisposed()) {
                loadingDisposable.dispose();
            }
            loadEpg(programAdapter.getData().get(position).getCategoryId());
            PlayAddressUtil.setCategoryId(programAdapter.getData().get(position).getCategoryId());
        } else {
            Logger.d(TAG, "setChannelBeans >> " + programAdapter.getData().size());
            Logger.d(TAG, "setEntries >> " + programAdapter.getEpgList().size());
            PlayAddressUtil.setChannelList(programAdapter.getData());
            PlayAddressUtil.setEntryList(programAdapter.getEpgList());
            PlayAddressUtil.setCategoryId(categoryId);
        }
        //辅助播放栏目名称
        PlayAddressUtil.setColumnName(PlayAddressUtil.getVisibleCategoryList().get(PlayAddressUtil.getColumnIndex()).getName());
        //更新频道
        PlayAddressUtil.setCurrentChannel(programAdapter.getData().get(position));
    }

    /**
     * 只针对喜爱栏目ID下的节目单
     *
     * @param categoryId
     */
    private void loadEpg(String categoryId) {
        // An empty id starts no request.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // Channels are fetched, cached only when non-empty, and their EPG requested in one chain
        // on the io scheduler. The EPG result is stored on the main thread. Errors are only
        // logged, so earlier cached EPG entries stay in place.
        loadingDisposable = ChannelRepository.requestChannels(categoryId).flatMap(new Function<List<ChannelBean>, ObservableSource<RootEpgBean>>() {
            @Override
            public ObservableSource<RootEpgBean> apply(List<ChannelBean> channelBeans) throws Exception {
                Logger.d(TAG, "request channelBeans >> " + channelBeans.size());
                if (channelBeans.size() > 0) {
                    //有数据才缓存
                    PlayAddressUtil.setChannelList(channelBeans);
                }

                return ChannelRepository.requestEpgList(channelBeans);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RootEpgBean>() {
                    @Override
                    public void accept(RootEpgBean rootEpgBean) throws Exception {
                        if (rootEpgBean != null && rootEpgBean.getData() != null) {
                            PlayAddressUtil.setEntryList(rootEpgBean.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "request异常 >>", throwable);
                    }
                });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged >> " + hidden);
        // Hiding empties the rows; nothing here refills them when the fragment is shown again.
        if (hidden) {
            //清空数据
            programAdapter.updateData(null, null);
        }
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ChannelBean channelBean = programAdapter.getData().get(position);
        // Clicking the channel already playing posts "info" instead of replaying it.
        // getChannelId() must return non-null here.
        if (channelBean != null && PlayAddressUtil.getChannelId().equals(channelBean.getId())) {
            EventBus.getDefault().post(new InfoEvent(), "info");
        } else {
            // An index past the visible categories falls back to column 0 through setColumnIndex,
            // which also updates PlayAddressUtil.
            if (PlayAddressUtil.getVisibleCategoryList().size() <= columnIndex) {
                //防止喜爱栏目被清空
                setColumnIndex(0);
            }
            // The time is taken before the dialog opens, so on success lastLoginTime records the
            // click time, not the confirm time.
            long currentTime = TimeManager.getInstance().getUtcTime();
            //栏目密码 2*60*60*1000
            if (PlayAddressUtil.getVisibleCategoryList().get(columnIndex).getColumnType().equals("2")
                    && currentTime - SessionState.lastLoginTime >= 7200000) {
                // Reached only for type "2" columns whose last password entry is at least two
                // hours old. Playback starts only if the dialog reports code == 0.
                LiveInputPwdDialog inputPwdDialog = new LiveInputPwdDialog();
                inputPwdDialog.show(getParentFragmentManager(), LiveInputPwdDialog.class.getSimpleName());
                //设置对密码确定点击事件的监听方法
                inputPwdDialog.setOnPwdListener(new LiveInputPwdDialog.PwdListener() {
                    @Override
                    public void onPwdConfirmed(DialogFragment dialogFragment, int code) {
                        dialogFragment.dismiss();
                        if (code == 0) {
                            SessionState.lastLoginTime = currentTime;
                            playChannel(view, position);

                        }
                    }
                });
            } else {
                // A type "2" column opened within the window restarts the two-hour window from
                // this click.
                if (PlayAddressUtil.getVisibleCategoryList().get(columnIndex).getColumnType().equals("2"))
                    SessionState.lastLoginTime = currentTime;
                playChannel(view, position);
            }
            // These fields are cleared as soon as either branch has run, even while the password
            // dialog is still open.
            SessionState.userNickname = "";
            SessionState.avatarUrl = "";
        }

    }

    void setTitle(String title) {
        programTitle.setText(title);
    }
}
