/*
 * Shows a list of days beside a list of programmes, in one of two modes chosen by the flag given
 * to newInstance: the programme guide of one channel, or the stored bookings grouped by date. In
 * guide mode, choosing a day asks WeekPresenter for that day's programmes, which come back through
 * showEpgs or error, and a long press on a future programme books it, cancels its booking, or
 * offers to replace a booking with the same start time. In booking mode the programme rows are
 * built from CacheWiper's stored bookings, and a long press removes one. Callers set the channel
 * with setChannelInfo and move focus between the lists with the focus methods, while weekIndex and
 * epgIndex carry the selected day and programme between these calls.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.dialog.CommonDialog;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.adapter.EpgAdapter;
import com.zenroza.livemodule.adapter.WeekAdapter;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.contract.WeekContract;
import com.zenroza.livemodule.presenter.WeekPresenter;
import com.zenroza.livemodule.recycler.EPGRecyclerView;
import com.zenroza.livemodule.recycler.WeekRecyclerView;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.FocusView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class WeekEpgFragment extends BaseFragment implements EpgAdapter.OnEpgClickListener,
        WeekAdapter.OnWeekSelectListener, WeekContract.WeekView {
    private static final String CLASS_NAME = "WeekEpgFragment";
    @BindView(R.id.week_rl)
    WeekRecyclerView weekRl;
    @BindView(R.id.epg_rl)
    EPGRecyclerView epgRl;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    @BindView(R.id.tv_no_epg)
    TextView tvNoEPG;
    @BindView(R.id.fri_title)
    TextView friTitle;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    /**
     * Date strings used to build request times; read by the selected day-list position, so its
     * order must match the day list.
     */
    private ArrayList<String> weekList;
    private WeekAdapter weekAdapter;
    private EpgAdapter epgAdapter;
    private WeekPresenter epgPresenter;
    private String channelId;
    private ChannelBean channel;//当前选中频道信息
    /**
     * Position of the selected day; -1 means none, so the next onWeekSelected call proceeds even
     * for position 0.
     */
    private int weekIndex;
    /**
     * Programme row last reported through onEpgClick; the long press, addChannel and the focus
     * methods all act on this row.
     */
    private int epgIndex;
    private String fragmentFlag;//调用fragment的标识，区分是 当前列表页 和 节目单页
    private String categoryId;//点播频道ID
    private String columnName;//点播栏目名称
    /**
     * Fetched lazily from iv_loading's background, which must be an AnimationDrawable for the cast
     * to succeed.
     */
    private AnimationDrawable loadingAnimation = null;

    {
        // Runs at construction, before any view exists, so the presenter is available to every
        // later callback.
        weekList = new ArrayList<>();
        weekIndex = -1;
        epgPresenter = new WeekPresenter(this);
    }

    /**
     * 延迟一定时间后让RecyclerView指定位置的viewHolder获取焦点
     */
    private void focusViewDelayed(final int postion,
                                  @NonNull final RecyclerView recyclerView, long delay) {
        // The delay lets the RecyclerView lay out first; if the row is still not bound when the
        // post runs, focusViewHolder finds no holder and does nothing.
        getHandler().postDelayed(() -> focusViewHolder(recyclerView, postion), delay);
    }

    /**
     * 显示该频道替换的Dialog
     */
    private void showReplaceDialog(final ChannelBean bean, final String key) {
        // Start and end are parsed as longs, so a non-numeric stored time throws
        // NumberFormatException here.
        String startTime = DateUtils.formatHourMinute(Long.parseLong(bean.getStartTime())).
                replace("-", "");
        String endTime = DateUtils.formatHourMinute(Long.parseLong(bean.getEndTime())).
                replace("-", "");
        String message = bean.getEpgName() + "(" + startTime + "-" + endTime + ")?";
        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setCancelable(false);
        commonDialog.setOnCancelClickListener(
                (dialog, view) -> dialog.dismiss());
        // The new booking is added only after the cancellation of the old one emits, so the two
        // are never stored together.
        commonDialog.setOnConfirmClickListener((dialog, view) -> {
            dialog.dismiss();
            CacheWiper.cancelSubscribe(bean.getByKey(), bean.getStartTime()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    addChannel(key);
                }
            });
        });
        commonDialog.showMessage(getContext().getString(
                R.string.live_replace) + "  " + message);
    }

    /**
     * 清空显示的数据和临时缓存数据
     */
    private void clearEpg() {
        hideLoading();
        // Resetting to -1 lets a later selection of the same day reload it instead of returning
        // early in onWeekSelected.
        weekIndex = -1; // 数据被清除后重置一下
        epgIndex = 0;
        tvNoEPG.setVisibility(View.GONE);
        epgAdapter.setList(null);
        Logger.d(CLASS_NAME, "epgAdpater >> " + epgAdapter.getData().size());
        epgPresenter.clear();
    }

    /**
     * Null holders are skipped because rows that are not laid out have none.
     */
    private static void showIcon(@Nullable RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.itemView.findViewById(R.id.icon_iv)
                    .setVisibility(View.VISIBLE);
        }
    }

    private void onEpgItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // Only guide mode starts playback; clicks on booking rows do nothing here.
        if (fragmentFlag.equals("ProgramListFragment")) {
            playBack(i);
        }
    }

    private static void focusViewHolder(@NonNull RecyclerView recyclerView, int postion) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(postion);
        Logger.d(CLASS_NAME, "ViewHolder >> " + viewHolder);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    public static WeekEpgFragment newInstance(String fragmentFlag) {
        WeekEpgFragment container = new WeekEpgFragment();
        Bundle bundle = new Bundle();
        // The mode flag is stored under CLASS_NAME as the key, and initView reads it back with
        // the same key.
        bundle.putString(CLASS_NAME, fragmentFlag);
        container.setArguments(bundle);
        return container;
    }

    /**
     * 点播节目单后添加进点播列表
     */
    private void addChannel(String key) {
        Logger.d(CLASS_NAME, "添加");
        // A copy of the channel, so the booking keeps its type for the switch when it starts.
        ChannelBean bean = JsonUtils.fromJson(JsonUtils.toJson(channel), ChannelBean.class);
        // All three fields come from the row at epgIndex, which must still lie within the
        // adapter's data.
        bean.setEndTime(epgAdapter.getData().get(epgIndex).getEnd());
        bean.setStartTime(epgAdapter.getData().get(epgIndex).getStart());
        bean.setEpgName(epgAdapter.getData().get(epgIndex).getTitle());
        bean.setByKey(key);
        bean.setCategoryId(categoryId);
        bean.setName(channel.getName());
        bean.setImg(channel.getImg());
        bean.setId(channel.getId());
        bean.setLinks(channel.getLinks());
        bean.setCategoryName(columnName);
        // The key is also parsed as a long, so it must contain only digits; with the key shape
        // built in the long press, a non-numeric channel id would throw here.
        CacheWiper.addSubscribe(Long.parseLong(key), key, bean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(CLASS_NAME, "定位更新");
                epgAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onWeekItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // The chosen date is handed to PlayAddressUtil before the selection is applied, then the
        // day list is redrawn.
        PlayAddressUtil.setEpgId(weekAdapter.getData().get(i));
        onWeekSelected(view, i);
        weekAdapter.notifyDataSetChanged();
    }

    private void playBack(int i) {
        String baseUrl = PlayAddressUtil.getBaseUrl();
        Logger.d(CLASS_NAME, "playBack >> " + baseUrl);
        // Playback needs a base URL and a programme that has already started; otherwise the same
        // toast is shown, e.g. start 1000 with current time 900 gives the toast.
        if (TextUtils.isEmpty(baseUrl)) {
            ToastUtil.makeText(mContext, mContext.getResources().
                    getString(R.string.epg_no_play), Toast.LENGTH_LONG).show();
        } else {
            List<EpgBean> data = epgAdapter.getData();
            EpgBean epgBean = data.get(i);
            long utcTime = TimeManager.getInstance().getUtcTime();
            long startTime = Long.parseLong(epgBean.getStart());
            if (utcTime < startTime) {
                ToastUtil.makeText(mContext, mContext.getResources().
                        getString(R.string.epg_no_play), Toast.LENGTH_LONG).show();
            } else {
                // Parameters are appended with "&", so baseUrl must already carry a query string.
                String url = baseUrl + "&start=" + epgBean.getStart()
                        + "&end=" + epgBean.getEnd() + "&type=3";
                Logger.d(CLASS_NAME, "拼接后的 playBack >> " + url);
                // PlayAddressUtil receives the whole day's list and the chosen position before
                // navigation starts.
                PlayAddressUtil.setEpgList(data, i);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // Navigation is skipped when getActivity() returns null.
                if (getActivity() != null) {
                    ActivityRouter.getRouteHost(getActivity()).createRoute(bundle).toPlayback();
                }
            }
        }
    }

    @Override
    public void onWeekSelected(View view, int pos) {
        // Selecting the day already selected is ignored; clearEpg and the removal of the last
        // booking reset weekIndex to force a reload.
        if (weekIndex == pos) {
            return;
        }
        weekIndex = pos;
        Logger.d(CLASS_NAME, "weekIndex >> " + weekIndex);
        // Booking mode fills rows from stored bookings for the selected date, so no request is
        // made and the presenter is not involved.
        if (fragmentFlag.equals("ColumnListFragment")) {
            List<ChannelBean> channelBeans = CacheWiper.
                    getSubscribeList(weekAdapter.getData().get(weekIndex));
            Logger.d(CLASS_NAME, "channelBeans >> " + channelBeans.size());
            List<EpgBean> list = new ArrayList<>();
            for (int i = 0; i < channelBeans.size(); i++) {
                EpgBean epgBean = new EpgBean();
                epgBean.setEnd(channelBeans.get(i).getEndTime());
                epgBean.setStart(channelBeans.get(i).getStartTime());
                epgBean.setTitle(channelBeans.get(i).getEpgName());
                epgBean.setByKey(channelBeans.get(i).getByKey());
                list.add(epgBean);
            }
            epgAdapter.setList(list);
        } else {
            // 选中某周数据后，先隐藏无节目单提示
            tvNoEPG.setVisibility(View.GONE);
            epgIndex = 0; // 默认选中行为0
            // substring(4) drops the first four characters of the day string, so each entry must
            // be at least four characters long.
            friTitle.setText(DateUtils.getWeekdayName(weekAdapter.getData().get(weekIndex))
                    + " " + weekAdapter.getData().get(weekIndex).substring(4));
            final String focusWeek = DateUtils.dateToMillis(weekList.get(weekIndex));//今天或周几的Mills
            Logger.d(CLASS_NAME, "focusWeek >> " + focusWeek);
            // The list is emptied before the request so the previous day's programmes are not
            // shown while loading; results arrive later through showEpgs or error.
            epgAdapter.setList(null);
            Logger.d(CLASS_NAME, "data >> " + epgAdapter.getData().size());
            epgPresenter.requestEpg(channelId, focusWeek);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having created both adapters; run before it, these calls would fail
        // on null adapters.
        weekAdapter.setListener(this);
        epgAdapter.setListener(this);
        weekRl.setAdapter(weekAdapter);
        epgRl.setAdapter(epgAdapter);
    }

    @Override
    public void showLoading() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) iv_loading.getBackground();
        }
        // Only a hidden indicator is shown and started, so repeated calls do not restart the
        // animation.
        if (iv_loading.getVisibility() == View.GONE) {
            iv_loading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.week_epg;
    }

    @Override
    protected void initView() {
        // A missing or empty flag falls back to guide mode, so fragmentFlag is never empty after
        // this method.
        if (getArguments() != null) {
            fragmentFlag = getArguments().getString(CLASS_NAME);
        }
        Logger.d(CLASS_NAME, "flag >>> " + fragmentFlag);
        if (TextUtils.isEmpty(fragmentFlag)) {
            fragmentFlag = "ProgramListFragment";//默认值
        }
        // weekList holds the date strings used for EPG requests. The day list shown is set
        // separately in setLoadingVisible.
        weekList = DateUtils.getWeekDateStrings();
        weekRl.setLayoutManager(new LinearLayoutManager(mContext));
        epgRl.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapters exist only from here on, which is why setChannelInfo checks epgAdapter for
        // null.
        weekAdapter = new WeekAdapter(R.layout.week_item);
        epgAdapter = new EpgAdapter(R.layout.epg_item);
        weekAdapter.setFromPage(fragmentFlag);
        epgAdapter.setFromPage(fragmentFlag);
        Logger.d(CLASS_NAME, "epgRl >> " + epgRl);
    }

    /**
     * 切换台时需要更新的内容
     */
    public void setChannelInfo(ChannelBean channel, String categoryId, String columnName) {
        this.channel = channel;
        this.categoryId = categoryId;
        this.columnName = columnName;
        // channel must not be null. If this runs before initView, epgAdapter is still null, and
        // setLoadingVisible passes the id later.
        channelId = channel.getId();
        if (epgAdapter != null) {
            epgAdapter.setChannelId(channelId); // 设置新频道ID
        }
    }

    /**
     * 切换频道或进入节目单页面后，将焦点定位到今天的那一条数据
     */
    public void focusWeekView() {
        // The returned index is used for both the day list and weekList, so it must be a valid
        // position in each.
        int todayIndex = DateUtils.findTodayIndex(weekAdapter.getData());
        Logger.d(CLASS_NAME, "focusWeekView >> " + todayIndex);
        Logger.d(CLASS_NAME, "epgRl >> " + epgRl);
        // ensureVisible runs first so the target row is laid out before the delayed focus request
        // looks for its holder.
        FocusView.ensureVisible(todayIndex, weekRl);
        focusViewDelayed(todayIndex, weekRl, 50L);
        // EPG is requested for today only when ConfigUtils enables it, and only for the programme
        // list: the booking list has no channel of its own. weekIndex is left unchanged here.
        if (ConfigUtils.isEpgEnabled() && fragmentFlag.equals("ProgramListFragment")) {
            PlayAddressUtil.setEpgId(weekAdapter.getData().get(todayIndex));
            weekAdapter.notifyDataSetChanged();
            epgPresenter.requestEpg(channelId,
                    DateUtils.dateToMillis(weekList.get(todayIndex)));
        }
    }

    /**
     * 焦点从节目单回到周列表中选中的一项
     */
    public void focusEpgToWeek() {
        Logger.d(CLASS_NAME, "focusEpgToWeek >> " + weekIndex);
        FocusView.ensureVisible(weekIndex, weekRl);
        focusViewDelayed(weekIndex, weekRl, 0L);
    }

    /**
     * 焦点定位到节目单列表：节目单页定位到presenter给出的位置(为0时用当前epgIndex)，其他页面定位到第一条
     */
    public void focusEpgItem() {
        if (TextUtils.isEmpty(fragmentFlag)) return;
        // A presenter index of 0 is treated as no position: e.g. index 5 focuses row 5, while
        // index 0 with epgIndex 3 focuses row 3.
        int position = epgPresenter.getIndex();
        Logger.d(CLASS_NAME, "epgIndex >> " + epgIndex);
        Logger.d(CLASS_NAME, "epgRl >> " + epgRl);
        Logger.d(CLASS_NAME, "position >> " + position);
        Logger.d(CLASS_NAME, "flag >> " + fragmentFlag);
        // contains is used here, whereas the other mode checks use equals; both hold for the two
        // exact flag values.
        if (fragmentFlag.contains("ProgramListFragment")) {
            FocusView.ensureVisible((position == 0) ? epgIndex : position, epgRl);
            focusViewDelayed((position == 0) ? epgIndex : position, epgRl, 50L);
        } else {
            // In booking mode focus always goes to the first row.
            focusViewDelayed(0, epgRl, 50L);
        }
        //延迟显示选中周条目的小图标
        RecyclerView.ViewHolder viewHolder = weekRl.findViewHolderForLayoutPosition(weekIndex);
        Logger.d(CLASS_NAME, "viewHolder >> " + viewHolder);
        getHandler().postDelayed(() -> showIcon(viewHolder), 50L);
    }

    /**
     * 回看节目单焦点定位到EpgItem
     */
    void focusPlayBackToEpg() {
        Logger.d(CLASS_NAME, "focusPlayBackToEpg >>");
        // Returns focus to the programme that was last clicked, for example after leaving
        // playback.
        focusViewDelayed(epgIndex, epgRl, 50L);
    }

    @Override
    public void hideLoading() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) iv_loading.getBackground();
        }
        // Mirrors showLoading: only a visible indicator is hidden and stopped, so calling this
        // repeatedly is harmless.
        if (iv_loading.getVisibility() == View.VISIBLE) {
            iv_loading.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    @Override
    public void showEpgs(List<EpgBean> epgs) {
        // Hidden here because error() is what shows it.
        tvNoEPG.setVisibility(View.GONE);
        epgAdapter.setList(epgs);
    }

    @Override
    protected void setLoadingVisible(boolean isVisibleToUser) {
        // Fills the day list for the current mode and registers the click and long-press
        // listeners; each call replaces the listeners set by the previous one.
        Logger.d(CLASS_NAME, "updateViews >> " + DateUtils.getWeekDateStringsCompact());
        // 设置频道ID
        epgAdapter.setChannelId(channelId);
        if (fragmentFlag.equals("ProgramListFragment")) {
            weekAdapter.setList(DateUtils.getWeekDateStringsCompact());
            bottomTv.setText(getContext().getResources().getString(R.string.press_subscribe));
        } else {
            friTitle.setVisibility(View.VISIBLE);
            bottomTv.setText("Long press \u201dOK\u201d to remove");
            // In booking mode the days shown are only the dates that have bookings.
            weekAdapter.setList(CacheWiper.getSubscribeDates());
        }
        epgAdapter.setOnItemClickListener((baseQuickAdapter, view, i) ->
                onEpgItemClick(baseQuickAdapter, view, i));
        epgAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Booking mode removes the long-pressed row and always consumes the event.
                if (fragmentFlag.equals("ColumnListFragment")) {
                    CacheWiper.cancelSubscribe(epgAdapter.getData().get(position).getByKey(),
                            epgAdapter.getData().get(position).getStart()).subscribe(
                            new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // The row is removed whether the cancellation succeeds or
                                    // fails, so the list always drops the pressed entry.
                                    epgAdapter.removeAt(position);
                                    if (epgAdapter.getData().size() == 0) {
                                        // When the day's last booking is gone, the days are
                                        // reloaded and weekIndex reset, so the next selection is
                                        // not skipped as a repeat.
                                        weekIndex = -1; //重置数据
                                        weekAdapter.setList(CacheWiper.getSubscribeDates());
                                        // The 100 ms delay lets the reloaded day list lay out
                                        // before focusWeekView looks up today's row.
                                        getHandler().postDelayed(() -> refreshWeek(), 100L);
                                    }
                                    if (weekAdapter.getData().size() == 0) {
                                        Logger.d(CLASS_NAME, "数据没了");
                                        // With no booked days left, a FocusEvent under this tag
                                        // asks the listener to move focus away from the empty
                                        // lists.
                                        EventBus.getDefault().post(new FocusEvent(), "WeekRecyclerView.left");
                                    }
                                }

                                private void refreshWeek() {
                                    if (weekAdapter.getData().size() > 0) {
                                        focusWeekView();//重新定位焦点和节目单列表
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    epgAdapter.removeAt(position);
                                }
                            });
                    return true;
                }
                // Guide mode acts on epgIndex, not the long-pressed position; if that index is out
                // of range, false is returned and the press is not consumed.
                if (epgAdapter.getData().size() > epgIndex) {
                    // 判断当前跳转的是否为未来数据
                    Logger.d(CLASS_NAME, "getStart >> "
                            + Long.parseLong(epgAdapter.getData().get(epgIndex).getStart()));
                    Logger.d(CLASS_NAME, "now >> " + TimeManager.getInstance().getUtcTime());
                    // Only programmes starting after the current time can be booked; past or
                    // running ones show the toast instead.
                    if (Long.parseLong(epgAdapter.getData().get(epgIndex).getStart())
                            > TimeManager.getInstance().getUtcTime()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The key is start seconds followed by the channel id. For example, start
                        // "1700000000000" and channel "42" give "170000000042". isSubscribed,
                        // cancelSubscribe and addChannel must all see the same key.
                        stringBuilder.append(Long.parseLong(epgAdapter.getData().get(epgIndex).getStart()) / 1000);
                        stringBuilder.append(channelId);
                        // Three cases: already booked with this key, so cancel; another booking at
                        // the same start time, so offer replacement; otherwise add.
                        if (CacheWiper.isSubscribed(stringBuilder.toString())) {
                            //取消预约
                            CacheWiper.cancelSubscribe(
                                    stringBuilder.toString(),
                                    epgAdapter.getData().get(epgIndex).getStart()).
                                    subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            epgAdapter.notifyDataSetChanged();
                                        }
                                    });
                        } else {
                            // Looked up by start time alone, so a booking on any channel at that
                            // time leads to the replace dialog.
                            ChannelBean channelBean = CacheWiper.findSubscribe(epgAdapter.getData().
                                    get(epgIndex).getStart());
                            Logger.d(CLASS_NAME, "channelBean1 >> " + channelBean);
                            if (channelBean != null) {
                                showReplaceDialog(channelBean, stringBuilder.toString());
                            } else {
                                addChannel(stringBuilder.toString());
                            }
                        }
                    } else {
                        ToastUtil.makeText(mContext, mContext.getResources().
                                getString(R.string.not_subscribe), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
        weekAdapter.setOnItemClickListener((baseQuickAdapter, view, i) ->
                onWeekItemClick(baseQuickAdapter, view, i));
    }

    @Override
    public void error() {
        Logger.d(CLASS_NAME, "error >> ");
        // Shown on a failed request; showEpgs and the next day selection hide it again.
        tvNoEPG.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEpgClick(int pos) {
        // Only records the position; the row is not acted on until a long press or focus call.
        epgIndex = pos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(CLASS_NAME, "onDestroy >> " + CLASS_NAME);
        // weekList and the presenter are released here, so no method that uses them may run after
        // onDestroy.
        weekList.clear();
        weekList = null;
        loadingAnimation = null;
        epgPresenter.onDestroy();
        epgPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(CLASS_NAME, "onDestroyView >> " + CLASS_NAME);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(CLASS_NAME, "onHiddenChanged >> " + hidden);
        // Hiding clears the shown programmes and resets the selection; showing again in booking
        // mode reloads the dates from stored bookings.
        if (hidden) {
            clearEpg();
        } else if (fragmentFlag.contains("ColumnListFragment")) {
            weekAdapter.setList(CacheWiper.getSubscribeDates());
        }
    }
}
