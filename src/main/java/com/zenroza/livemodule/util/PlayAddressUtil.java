/*
 * Holds the live player's selection and address state in static fields shared by every caller:
 * categories, channels, the current channel's links, guide entries, and the chosen category and
 * channel ids. loadCategories fills this state in the background. It requests the category list
 * and stores it through setCategoryList, then requests that category's channels and picks the
 * current channel. setCurrentChannel copies that channel's links for getPlayUrl. Category and
 * channel ids are written to SpUtils when set and read back when the in-memory value is empty, so
 * a selection survives a restart. nextPlaybackUrl builds catch-up URLs from baseUrl and the guide
 * list set by setEpgList.
 */
package com.zenroza.livemodule.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.bean.CatagoryListBean;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.ChannelListBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.bean.LinksBean;
import com.zenroza.commonmodule.bean.RootDataBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.ApiService;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.utils.CacheCleaner;
import com.zenroza.commonmodule.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okio.ByteString;

public class PlayAddressUtil {
    private static final String TAG = "PlayAddressUtil";

    private static ArrayList<String> urlList = new ArrayList<>();//地址列表
    private static ArrayList<LinksBean> linksList = new ArrayList<>();
    /**
     * Set by getPlayUrl to the index of the direct link it returns; a P2P result leaves it
     * unchanged.
     */
    private static int currentIndex = 0;//当前地址的索引
    /**
     * Server categories with FAVORITE and SUBSCRIBE inserted by setCategoryList;
     * getVisibleCategoryList filters it after login.
     */
    private static List<CategoryBean> categoryList = new ArrayList<>();
    private static List<ChannelBean> channelList = new ArrayList<>();
    private static List<RootEpgBean.Entry> entryList = new ArrayList<>();
    private static Map<String, String> extraMap = new HashMap<String, String>(); // 扩展字段
    /**
     * Also persisted under memory_channels by setChannelId; getChannelId falls back to that stored
     * value.
     */
    private static String channelId; // 当前频道(用于保存上次记忆播放)
    private static ChannelBean currentChannel; // 当前频道
    /**
     * Also persisted under memory_column by setCategoryId; getCategoryId falls back to that stored
     * value.
     */
    private static String categoryId; // 当前栏目(用于保存上次记忆播放)
    private static String columnName; // 当前栏目名
    /**
     * Written by setColumnIndex and reset by clear; getColumnIndex computes its result from the
     * visible list instead.
     */
    private static int columnIndex; // 当前栏目下标
    private static String liveUrl; // 直播地址
    private static String baseUrl;//播放地址(用于切换到回看时拼接)
    private static boolean switching = false; // 是否正在切台

    /**
     * Position in epgList that nextPlaybackUrl advances.
     */
    private static int epgIndex;//节目单下标
    private static String temporaryCategoryId;//列表中浏览的栏目ID
    private static String epgId;//节目单ID
    private static List<EpgBean> epgList = new ArrayList<>();//节目单列表

    // 更新Epg数据
    public static void setEntryList(List<RootEpgBean.Entry> list) {
        // The same list object is kept and refilled, so a reference returned by getEntryList sees
        // the new entries. A null argument makes addAll throw.
        entryList.clear();
        entryList.addAll(list);
    }

    // 更新channel数据
    public static void setChannelList(List<ChannelBean> channelBeans) {
        // Refilled in place like entryList. loadCategories calls this before choosing the current
        // channel.
        channelList.clear();
        channelList.addAll(channelBeans);
        Logger.d(TAG, "setChannelBeans >> " + channelList.size());
    }

    // 更新栏目数据
    public static void setCategoryList(List<CategoryBean> categoryBeans) {
        categoryList.clear();
        // categoryBeans must hold at least one entry, because the inserts below use indexes 1 and
        // 2. loadCategories only calls this with a non-empty list.
        categoryList.addAll(categoryBeans);

        Logger.d(TAG, "添加前数据 》》" + new Gson().toJson(categoryList));
        // 添加收藏栏
        CategoryBean categoryBeanFav = new CategoryBean();
        CategoryBean categoryBeanSub = new CategoryBean();
        categoryBeanFav.setName("FAVORITE");
        categoryBeanFav.setId("-1000");
        categoryBeanFav.setColumnType("1");
        categoryBeanSub.setName("SUBSCRIBE");
        categoryBeanSub.setId("-1001");
        categoryBeanSub.setColumnType("1");
        // FAVORITE and SUBSCRIBE go right after the first server category, so [A, B] becomes [A,
        // FAVORITE, SUBSCRIBE, B]. Their columnType "1" keeps them through the getVisibleCategoryList
        // filter, so the visible list always has at least two entries.
        categoryList.add(1, categoryBeanFav);
        categoryList.add(2, categoryBeanSub);
        Logger.d(TAG, "添加后数据 》》" + new Gson().toJson(categoryList));

        // 首次进入默认显示第一个栏目
        String categoryID = PlayAddressUtil.getCategoryId();
        Logger.d(TAG, "categoryID >> " + categoryID);
        List<CategoryBean> visibleCategories = PlayAddressUtil.getVisibleCategoryList();

        // A new or unknown category resets to the first visible category and drops the old channel
        // list; an example is a stored id that is no longer in the visible list. A known category
        // keeps its id and takes its name from the index getColumnIndex finds.
        if (isNewCategory(categoryID)) {
            PlayAddressUtil.channelList.clear(); // 切换栏目后清除频道数据
            PlayAddressUtil.setCategoryId(visibleCategories.get(0).getId());
            PlayAddressUtil.setColumnName(visibleCategories.get(0).getName());
        } else {
            PlayAddressUtil.setCategoryId(categoryID); // 保留上一次观看所选栏目
            // setCategoryId must run first, because getColumnIndex searches for the categoryId
            // field, which is empty when the id came only from SpUtils.
            PlayAddressUtil.setColumnName(visibleCategories.get(PlayAddressUtil.getColumnIndex()).getName());
        }
    }

    /**
     * 查找当前频道在频道列表中的位置
     *
     * @param channelList 频道列表
     * @return 当前频道在频道列表中的索引
     */
    public static int findDefaultChannelIndex(List<ChannelBean> channelList) {
        Logger.d(TAG, "channelBeans >> " + channelList.size());
        // Matches the current channel by id or by name, and only when the current channel's id and
        // name and the entry's id are non-empty. For example, current id 5 in [id 3, id 5] gives
        // 1. Returns 0 when the list is empty, no channel is current, or nothing matches.
        if (channelList.size() > 0 && PlayAddressUtil.getCurrentChannel() != null) {
            String channelID = PlayAddressUtil.getCurrentChannel().getId();
            String channelName = PlayAddressUtil.getCurrentChannel().getName();
            for (int i = 0; i < channelList.size(); i++) {
                ChannelBean channelBean = channelList.get(i);
                if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelID) && !TextUtils.isEmpty(channelBean.getId())) {
                    if (channelBean.getId().equals(channelID) || channelBean.getName().equals(channelName))
                        return i;
                }
            }
        }
        return 0;
    }

    /**
     * 按名称查找频道，并保存其频道号
     *
     * @param channelList 频道列表
     * @return 匹配频道在频道列表中的索引
     */
    public static int findProgramChannelIndex(List<ChannelBean> channelList) {
        Logger.d(TAG, "channelBeans >> " + channelList.size());
        String programID = PlayAddressUtil.getChannelId();
        Logger.d(TAG, "programID >> " + programID);
        // Needs a non-empty stored channel id and a non-empty SessionState.avatarUrl. The first
        // channel whose name equals avatarUrl wins, and its id is saved and persisted through
        // setChannelId. Otherwise 0 is returned, so the first channel is used.
        if (channelList.size() > 0 && !TextUtils.isEmpty(programID)) {
            if (!TextUtils.isEmpty(SessionState.avatarUrl)) {
                for (int i = 0; i < channelList.size(); i++) {
                    if (channelList.get(i).getName().equals(SessionState.avatarUrl)) {
                        PlayAddressUtil.setChannelId(channelList.get(i).getId());
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取播放地址（用于切换到回看时拼接）
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 获取节目单列表
     */
    public static List<EpgBean> getEpgList() {
        return epgList;
    }

    /**
     * 获取当前播放节目的下标
     */
    public static int getEpgIndex() {
        return epgIndex;
    }

    /**
     * 下一个节目
     */
    public static String nextPlaybackUrl() {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // Stops at the last guide entry. With 5 entries and epgIndex 3, the index moves to 4; at
        // 4, null is returned and the index is left alone.
        if (getEpgIndex() + 1 >= getEpgList().size()) {
            return null;
        }
        // The index is advanced before the start time is checked, so a programme that has not
        // started yet still uses up the step and null is returned.
        epgIndex++;
        EpgBean epgBean = getEpgList().get(epgIndex);
        if (epgBean != null) {
            long utcTime = TimeManager.getInstance().getUtcTime();
            // start is parsed as a number and compared with TimeManager's UTC time, so both must
            // use the same unit. A non-numeric start throws NumberFormatException.
            if (utcTime >= Long.parseLong(epgBean.getStart())) {
                // The parameters are joined with '&', so baseUrl must already carry a query
                // string.
                String url = baseUrl + "&start=" + epgBean.getStart() + "&end=" + epgBean.getEnd() + "&type=3";
                Logger.i(TAG, "startPlayBack url:" + url);
                return url;
            }
        }
        return null;
    }

    // 加载栏目数据
    public static void loadCategories() {
        Logger.d(TAG, "requestCache >> ");
        // Emits one placeholder item so the request chain runs once. subscribeOn starts the chain
        // on an RxJava IO thread, and the state writes below happen off the caller's thread.
        Observable.just("")
            .flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String token) throws Exception {
                    return requestCategories(token);
                }

                public ObservableSource<String> requestCategories(String token) throws Exception {
                    // Catches only failures while building the request. Errors emitted later by
                    // the returned Observable go to the final error consumer.
                    try {
                        // Recursively deletes this directory before each category request; the
                        // boolean result is only logged.
                        File file = new File("/storage/emulated/0/ijklog/");
                        boolean delete = CacheCleaner.deleteRecursively(file);
                        Logger.d(TAG, "delete >> " + delete);
                        String columnPath = "/client/column_v3/query_column";
                        // The request key is the MD5 hex of the endpoint path; the channel request
                        // below uses the same scheme.
                        String hexColumn = ByteString.of(columnPath.getBytes()).md5().hex();
                        return ApiService.getInstance()
                            .request(hexColumn, ChannelRepository.LANGUAGE)
                            .flatMap(new Function<String, ObservableSource<String>>() {
                                @Override
                                public ObservableSource<String> apply(String data) throws Exception {
                                    return requestCategories(data);
                                }

                                public ObservableSource<String> requestCategories(String data) throws Exception {
                                    // An exception thrown here, such as one from a missing data
                                    // field, is turned by flatMap into an error and logged by the
                                    // final error consumer.
                                    RootDataBean<CatagoryListBean> rootDataBean = JsonUtils.fromJson(data, new TypeToken<RootDataBean<CatagoryListBean>>() {
                                    }.getType());
                                    CatagoryListBean catagoryListBean = rootDataBean.getData();
                                    List<CategoryBean> categoryBeans = catagoryListBean.getCategoryList();

                                    // Signed out means both the nickname and the avatar URL are
                                    // empty.
                                    boolean isSignOut = false;
                                    if (TextUtils.isEmpty(SessionState.userNickname) && TextUtils.isEmpty(SessionState.avatarUrl)) {
                                        isSignOut = true;
                                    }
                                    if (categoryBeans != null && categoryBeans.size() > 0) {
                                        if (!isSignOut) {
                                            // When signed in, the first category's id is stored as
                                            // the channel id before the list is set, and that
                                            // first category's channels are loaded next.
                                            PlayAddressUtil.setChannelId(categoryBeans.get(0).getId());
                                            PlayAddressUtil.setCategoryList(categoryBeans);
                                            return Observable.just(categoryBeans.get(0).getId());
                                        } else {
                                            PlayAddressUtil.setCategoryList(categoryBeans);
                                            // When signed out, the category chosen by
                                            // setCategoryList (the restored one or the first
                                            // visible one) drives the channel request.
                                            return Observable.just(PlayAddressUtil.getCategoryId());
                                        }
                                    } else {
                                        // An empty or null list becomes an error, so doOnNext is
                                        // skipped and no channel request is made.
                                        Exception exception = new Exception("缓存数据栏目异常 >>");
                                        return Observable.error(exception);
                                    }
                                }
                            });
                    } catch (Exception e) {
                        Logger.w(TAG, "缓存数据栏目异常 >>", e);
                        Exception exception = new Exception("缓存数据栏目异常 >>");
                        return Observable.error(exception);
                    }
                }
            })
            .doOnNext(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    requestChannels(s);
                }

                // Receives the category id emitted by the flatMap above.
                public void requestChannels(String categoryId) throws Exception {
                    try {
                        Logger.d(TAG, "categoryId >> " + categoryId);
                        String channelPath = "/client/column_v3/subcolumn/+" + categoryId;
                        String hexChannel = ByteString.of(channelPath.getBytes()).md5().hex();
                        // This request is subscribed on its own rather than chained, so doOnNext
                        // returns before the channel data arrives. The try block covers only
                        // building and subscribing the request; its failures are logged by the
                        // error consumer.
                        ApiService.getInstance().request(hexChannel, ChannelRepository.LANGUAGE).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                requestChannels(s);
                            }

                            public void requestChannels(String data) throws Exception {
                                RootDataBean<ChannelListBean> channeRootDataBean = JsonUtils.fromJson(data, new TypeToken<RootDataBean<ChannelListBean>>() {
                                }.getType());
                                ChannelListBean channelListBean = channeRootDataBean.getData();
                                List<ChannelBean> channelBeans = channelListBean.getChannelList();
                                // An empty or null channel list leaves channelList and the current
                                // channel unchanged.
                                if (channelBeans != null && channelBeans.size() > 0) {
                                    boolean isSignOut = false;
                                    if (TextUtils.isEmpty(SessionState.userNickname) && TextUtils.isEmpty(SessionState.avatarUrl)) {
                                        isSignOut = true;
                                    }
                                    PlayAddressUtil.setChannelList(channelBeans);
                                    if (!isSignOut) {
                                        // Signed in, the channel is found by matching names
                                        // against avatarUrl; signed out, by the previous current
                                        // channel's id or name. Both finders return 0 on no match,
                                        // so the first channel is the default.
                                        PlayAddressUtil.setCurrentChannel(channelBeans.get(PlayAddressUtil.findProgramChannelIndex(channelBeans)));
                                    } else {
                                        PlayAddressUtil.setCurrentChannel(channelBeans.get(PlayAddressUtil.findDefaultChannelIndex(channelBeans)));
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.w(TAG, "缓存数据节目列表异常 >>", throwable);
                            }
                        });
                    } catch (Exception e) {
                        Logger.w(TAG, "缓存数据节目列表异常 >>", e);
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.w(TAG, "缓存数据栏目异常 >>", throwable);
                }
            });
    }

    public static boolean isSwitching() {
        return switching;
    }

    public static String getTemporaryCategoryId() {
        return temporaryCategoryId;
    }

    public static String getEpgId() {
        return epgId;
    }

    /**
     * Returns the live map itself, the same one findExtraValue reads.
     */
    public static Map<String, String> getExtraMap() {
        return extraMap;
    }

    public static List<RootEpgBean.Entry> getEntryList() {
        return entryList;
    }

    /**
     * Returns the backing list. setChannelList refills it in place; setCategoryList clears it on a
     * category change, and clear empties it.
     */
    public static List<ChannelBean> getChannelList() {
        Logger.d(TAG, "channelBeans >> " + channelList.size());
        return channelList;
    }

    // 根据是否登录展示全部栏目数据
    public static List<CategoryBean> getVisibleCategoryList() {
        Logger.d(TAG, "getCategoryBeans >> " + categoryList.size());
        // After login, null entries and entries whose columnType is empty or "2" are left out of a
        // new list; the inserted FAVORITE and SUBSCRIBE entries have "1" and stay. Before login
        // the backing list itself is returned, nulls included, so changes made to it alter the
        // stored categories.
        if (SessionState.loginReady.getValue()) {
            List<CategoryBean> categoryBeanList = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i) == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(categoryList.get(i).getColumnType()) && !categoryList.get(i).getColumnType().equals("2")) {
                    Logger.d(TAG, "getColumnType >> " + categoryList.get(i).getColumnType());
                    categoryBeanList.add(categoryList.get(i));
                }
            }
            return categoryBeanList;
        } else {
            return categoryList;
        }
    }

    public static ChannelBean getCurrentChannel() {
        return currentChannel;
    }

    public static String getCategoryId() {
        Logger.d(TAG, "categoryId >> " + categoryId);
        // An empty in-memory id falls back to memory_column, which gives "" when nothing was
        // stored. clear nulls the field, so after clear the stored id is used.
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            return categoryId;
        }
        Logger.d(TAG, "categoryId >> MEMORY_COLUMN " + (String) SpUtils.get("memory_column", ""));
        return (String) SpUtils.get("memory_column", "");
    }

    public static String getChannelId() {
        return channelId != null && !TextUtils.isEmpty(channelId) ? channelId : (String) SpUtils.get("memory_channels", "");
    }

    /**
     * 获取这个频道的播放地址
     */
    public static String getPlayUrl() {
        Logger.d(TAG, "linksBeans " + linksList.size());
        // Only the links copied by setCurrentChannel are considered; with none, null is returned.
        if (linksList.size() == 0) {
            return null;
        }

        for (int i = 0; i < linksList.size(); i++) {
            String mediaType = linksList.get(i).getMediaType();
            Logger.d(TAG, "mediaType " + mediaType);
            // Links whose media type is anything other than null, "null" or LIVE are skipped.
            if (!(mediaType == null || mediaType.equals("null") || mediaType.equals("LIVE"))) {//不是直播
                continue;
            }

            String filmId = linksList.get(i).getFilmid();
            Logger.d(TAG, "P2P is url " + filmId);
            // A live link with a filmId is served through a local P2P address and takes priority
            // over its own httpUrl; currentIndex is not updated on this path.
            if (filmId != null && !filmId.equals("") && !filmId.equals("null")) {
                //如果是P2P地址
                String url =  "http://127.0.0.1:9908/" + filmId + ".ts";
                Logger.i(TAG, "当前线路切换的地址是P2P,index =>" + i + "@@@当前的地址是P2P=>" + url + "======linksBeans size is " + linksList.size());
                return url;
            }

            //如果是直连地址
            String httpUrl = linksList.get(i).getHttpurl();
            Logger.d(TAG, "linksBeans >> " + new Gson().toJson(linksList));
            // Empty, "null" and playback addresses are skipped and the next link is tried; if no
            // link qualifies, the method returns null.
            if (TextUtils.isEmpty(httpUrl) || httpUrl.equals("null") || httpUrl.contains("/playback/")) {
                continue;
            }
            //去替换协议
            httpUrl = SessionState.buildUrl(httpUrl, linksList.get(i).protocolVersion());

            Logger.i(TAG, "当前的地址是直连的地址,index =>" + i + "@@@直连地址为=>" + httpUrl + "linksBeans size is " + linksList.get(i).getCodec());
            // For example, links [VOD, LIVE with only a playback URL, LIVE with a direct URL]
            // return the third link's rewritten URL and set currentIndex to 2.
            currentIndex = i;
            return httpUrl;
        }

        return null;
    }

    public static String getLiveUrl() {
        return liveUrl;
    }

    public static void setEpgList(List<EpgBean> epgList, int epgIndex) {
        // The guide list is refilled in place and epgIndex is taken as given, with no range check;
        // nextPlaybackUrl reads both.
        PlayAddressUtil.epgList.clear();
        PlayAddressUtil.epgList.addAll(epgList);
        PlayAddressUtil.epgIndex = epgIndex;
    }

    public static void setSwitching(boolean switching) {
        PlayAddressUtil.switching = switching;
    }

    public static void clear() {
        // Resets the loaded data and the category choice. channelId, currentChannel, columnName,
        // liveUrl, baseUrl, epgIndex and the SpUtils values are left as they are, so getCategoryId
        // afterwards falls back to memory_column.
        switching = false;
        categoryId = null;
        categoryList.clear();
        channelList.clear();
        entryList.clear();
        if (linksList != null) {
            linksList.clear();
        }
        if (epgList != null) {
            epgList.clear();
        }
        if (urlList != null) {
            urlList.clear();
        }
        columnIndex = 0;
    }

    public static void setTemporaryCategoryId(String temporaryCategoryId) {
        PlayAddressUtil.temporaryCategoryId = temporaryCategoryId;
    }

    public static void setEpgId(String epgId) {
        PlayAddressUtil.epgId = epgId;
    }

    /**
     * 根据key查找扩展字段的值
     */
    public static String findExtraValue(String key) {
        // Scans the entries, comparing with key.equals, and returns null when the map is empty or
        // holds no equal key.
        if (extraMap.size() > 0) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (key.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 判断是否切换栏目
     */
    private static boolean isNewCategory(String categoryId) {
        // An empty id means there was no previous choice. Otherwise, an id is new when it is
        // missing from the visible list, for example a stored id the server no longer sends or one
        // hidden by the login filter.
        if (TextUtils.isEmpty(categoryId) || categoryId == null) {
            return true;
        } else {
            List<CategoryBean> categoryBeans = PlayAddressUtil.getVisibleCategoryList();
            for (int i = 0; i < categoryBeans.size(); i++) {
                if (categoryBeans.get(i).getId().equals(categoryId)) {
                    Logger.d(TAG, "isCategoryID >> " + false);
                    return false;
                }
            }
            Logger.d(TAG, "isCategoryID >> " + true);
            return true;
        }
    }

    public static void setChannelId(String channelId) {
        PlayAddressUtil.channelId = channelId;
        // Persisting lets getChannelId restore the channel after a restart.
        SpUtils.put("memory_channels", channelId);
    }

    public static void setLiveUrl(String liveUrl) {
        PlayAddressUtil.liveUrl = liveUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        PlayAddressUtil.baseUrl = baseUrl;
    }

    public static void setCurrentChannel(ChannelBean currentChannel) {
        PlayAddressUtil.currentChannel = currentChannel;
        // The channel must be non-null. Its id is persisted, and linksList is replaced by its
        // links, which getPlayUrl reads.
        PlayAddressUtil.setChannelId(currentChannel.getId());
        PlayAddressUtil.linksList.clear();
        PlayAddressUtil.linksList.addAll(currentChannel.getLinks());
    }

    public static int getColumnIndex() {
        // This local shadows the field set by setColumnIndex. The result indexes the visible list
        // from getVisibleCategoryList and is 0 when categoryId is empty or not found.
        int columnIndex = 0;
        List<CategoryBean> categoryBeans = PlayAddressUtil.getVisibleCategoryList();
        Logger.d(TAG, "categoryBeans > " + PlayAddressUtil.getVisibleCategoryList().size() + "\n categoryId >> " + categoryId);
        if (categoryBeans.size() > 0 && !TextUtils.isEmpty(categoryId)) {
            for (int i = 0; i < categoryBeans.size(); i++) {
                Logger.d(TAG, "categoryBeans > " + categoryBeans.get(i).getId() + "\n getColumnIndex >> " + categoryId);
                // For example, visible [A, FAVORITE, SUBSCRIBE, B] with categoryId equal to B's id
                // gives 3.
                if (categoryBeans.get(i).getId().equals(categoryId)) {
                    columnIndex = i;
                    Logger.d(TAG, "坐标 > " + columnIndex);
                    Logger.d(TAG, "name > " + categoryBeans.get(i).getName());
                    break;
                }
            }
        }

        return columnIndex;
    }

    public static String getColumnName() {
        return columnName;
    }

    public static void setColumnIndex(int columnIndex) {
        PlayAddressUtil.columnIndex = columnIndex;
    }

    public static void setCategoryId(String categoryId) {
        PlayAddressUtil.categoryId = categoryId;
        // Persisted so getCategoryId can restore the column; clear nulls only the in-memory value.
        SpUtils.put("memory_column", categoryId);
    }

    public static void setColumnName(String columnName) {
        PlayAddressUtil.columnName = columnName;
    }

}
