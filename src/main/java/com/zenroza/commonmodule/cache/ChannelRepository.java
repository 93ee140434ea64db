/*
 * Builds the app's content and EPG requests from the server addresses saved after login and turns
 * their JSON answers into beans. Category and channel lists go through ApiService.request with an
 * MD5 of the API path as the key, so they are cached on disk. Lookups by id or key, EPG, QR and
 * email requests use ApiService.get and are not cached. Every URL is built at call time from the
 * current content server, which moves to the next one in cmsUrls whenever onRequestError is
 * called, and EPG requests prefer epgUrl. setServerUrls must run before any request, since until
 * then no server address is set.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenroza.commonmodule.bean.CatagoryListBean;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.ChannelListBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.bean.RootDataBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.requestapi.HttpHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * 栏目、频道、节目单接口。服务器地址来自登录应答（epgUrl / cmsUrls）
 */
public class ChannelRepository {
    /**
     * Language code of the default locale at class load, e.g. en. It is public and mutable, is
     * sent with every cached content request and also keys the disk cache.
     */
    public static String LANGUAGE = Locale.getDefault().getLanguage();

    private static String epgUrl;
    private static List<String> cmsUrls = Collections.emptyList();
    /**
     * The index only grows, and getCmsUrl takes it modulo the list size, so with 3 servers an
     * index of 4 picks the second one.
     */
    private static int cmsIndex;

    /**
     * Called with the addresses of the login answer.
     */
    public static void setServerUrls(String epg, List<String> cms) {
        epgUrl = epg;
        // The list is copied, so later changes by the caller do not affect the rotation; null
        // becomes an empty list, so getCmsUrl falls back to epgUrl. The index restarts at the
        // first server.
        cmsUrls = cms == null ? Collections.<String>emptyList() : new ArrayList<>(cms);
        cmsIndex = 0;
    }

    static String getCmsUrl() {
        // With no content servers, the EPG address serves content requests as well.
        if (cmsUrls.isEmpty()) return epgUrl;
        return cmsUrls.get(cmsIndex % cmsUrls.size());
    }

    private static String getEpgUrl() {
        // An empty EPG address falls back to the current content server, so one address is enough
        // for both kinds of request.
        return TextUtils.isEmpty(epgUrl) ? getCmsUrl() : epgUrl;
    }

    /**
     * A failed request moves on to the next content server.
     */
    static void onRequestError() {
        // Only the index changes; the next URL built after this uses the next server in list
        // order.
        cmsIndex++;
    }

    private static String md5(String path) {
        // Hashes the path's bytes in the default charset (UTF-8 on Android); Okio's hex gives 32
        // lowercase hex characters for any path.
        return ByteString.of(path.getBytes()).md5().hex();
    }

    public static Observable<List<CategoryBean>> requestCategories() {
        // Cached under the MD5 of the column query path; the list returned is the answer's
        // data.categoryList.
        return ApiService.getInstance().request(md5("/client/column_v3/query_column"), LANGUAGE)
                .map(new Function<String, List<CategoryBean>>() {
                    @Override
                    public List<CategoryBean> apply(String data) throws Exception {
                        RootDataBean<CatagoryListBean> root = JsonUtils.fromJson(data, new TypeToken<RootDataBean<CatagoryListBean>>() {
                        }.getType());
                        // A reply without data throws a NullPointerException inside map, which
                        // RxJava delivers to the subscriber as onError.
                        return root.getData().getCategoryList();
                    }
                });
    }

    public static Observable<List<ChannelBean>> requestChannels(String categoryId) {
        // The category id is appended to the path before hashing, so each category has its own
        // cache entry per language.
        return ApiService.getInstance().request(md5("/client/column_v3/subcolumn/+" + categoryId), LANGUAGE)
                .map(ChannelRepository::parseChannels);
    }

    private static List<ChannelBean> parseChannels(String data) {
        RootDataBean<ChannelListBean> root = JsonUtils.fromJson(data, new TypeToken<RootDataBean<ChannelListBean>>() {
        }.getType());
        return root.getData().getChannelList();
    }

    public static Observable<List<ChannelBean>> requestChannelsByIds(int[] ids) {
        // The ids are joined with commas, e.g. {3, 7, 12} gives ids=3,7,12, and an empty array
        // sends ids= with nothing after it.
        StringBuilder builder = new StringBuilder();
        for (int id : ids) {
            if (builder.length() > 0) builder.append(',');
            builder.append(id);
        }
        return ApiService.getInstance().get(getCmsUrl() + "/channels?ids=" + builder)
                .map(ChannelRepository::parseChannels);
    }

    public static Observable<List<ChannelBean>> requestChannelsByKey(String key, boolean exact) {
        // key is encoded with Uri.encode, so spaces and reserved characters survive; exact is sent
        // as true or false.
        return ApiService.getInstance().get(getCmsUrl() + "/channels?key=" + android.net.Uri.encode(key) + "&exact=" + exact)
                .map(ChannelRepository::parseChannels);
    }

    /**
     * Current and next programmes of the given channels.
     */
    public static Observable<RootEpgBean> requestEpgList(List<ChannelBean> channels) {
        // Channel ids are joined the same way as in requestChannelsByIds, and the answer is parsed
        // whole into RootEpgBean.
        StringBuilder builder = new StringBuilder();
        for (ChannelBean channel : channels) {
            if (builder.length() > 0) builder.append(',');
            builder.append(channel.getId());
        }
        return ApiService.getInstance().get(getEpgUrl() + "/epg/current?channelIds=" + builder)
                .map(new Function<String, RootEpgBean>() {
                    @Override
                    public RootEpgBean apply(String data) throws Exception {
                        return JsonUtils.fromJson(data, RootEpgBean.class);
                    }
                });
    }

    /**
     * Programmes of one channel on the day starting at dayMillis (local midnight, epoch ms).
     */
    public static Observable<List<EpgBean>> requestChannelEpg(String channelId, String dayMillis) {
        // channelId and dayMillis are appended unencoded; a reply without data gives an empty list
        // instead of null.
        return ApiService.getInstance().get(getEpgUrl() + "/epg/day?channelId=" + channelId + "&day=" + dayMillis)
                .map(new Function<String, List<EpgBean>>() {
                    @Override
                    public List<EpgBean> apply(String data) throws Exception {
                        RootDataBean<List<EpgBean>> root = JsonUtils.fromJson(data, new TypeToken<RootDataBean<List<EpgBean>>>() {
                        }.getType());
                        return root.getData() == null ? new ArrayList<EpgBean>() : root.getData();
                    }
                });
    }

    /**
     * Logo paths from the server are relative to the content server.
     */
    public static String buildImageUrl(String path) {
        // null and anything starting with http, https included, pass through unchanged. A relative
        // path gets exactly one slash after the server, e.g. logo/a.png and /logo/a.png both
        // become <server>/logo/a.png.
        if (path == null || path.startsWith("http")) return path;
        return getCmsUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * Drops the cached categories and channels.
     */
    public static void clearChannels(Context context) {
        LruDiskCache cache = LruDiskCache.getInstance();
        if (cache == null) return;
        // The loops walk copies of the key sets because remove changes the maps; every cached
        // entry in every language is removed, whatever request wrote it.
        for (String key : new ArrayList<>(cache.cache.keySet())) {
            for (String language : new ArrayList<>(cache.cache.get(key).keySet())) {
                cache.remove(key, language);
            }
        }
    }

    /**
     * Buy-online QR image of this account at the given size, with the purchase page it encodes.
     */
    public static Observable<Map.Entry<String, Bitmap>> loadImages(int width, int height) {
        // fromCallable runs the blocking execute on the subscribing thread, so this must be
        // subscribed off the main thread.
        return Observable.<Map.Entry<String, Bitmap>>fromCallable(() -> {
            Response response = HttpHelper.getSecureClient().newCall(new Request.Builder().addHeader("FILE", "1")
                    .url(getCmsUrl() + "/bs/buy_qrcode?width=" + width + "&height=" + height).build()).execute();
            // Any non-2xx code becomes an error, e.g. 404 gives the message http Error code=404.
            if (!response.isSuccessful()) throw new IllegalStateException("http Error code=" + response.code());
            // The page address is read from the url response header and is null when the header is
            // absent; the bitmap is decoded straight from the body and is null when the body is
            // not an image.
            return new AbstractMap.SimpleEntry<>(response.header("url"), BitmapFactory.decodeStream(response.body().byteStream()));
        });
    }

    /**
     * Mails the purchase page to the account.
     */
    public static Observable<RootDataBean> requestEmailCode(String email) {
        // The raw RootDataBean is parsed without a type token, so data comes back as Gson's
        // generic maps or lists.
        return ApiService.getInstance().get(getCmsUrl() + "/bs/buy_email?email=" + android.net.Uri.encode(email))
                .map(data -> JsonUtils.fromJson(data, RootDataBean.class));
    }
}
