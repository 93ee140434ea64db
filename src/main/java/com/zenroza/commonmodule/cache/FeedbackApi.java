/*
 * Sends one feedback report to the content server and turns the reply into a single boolean.
 * submitFeedback serializes the FeedbackInfo to JSON, posts it to the CMS base URL plus /feedback,
 * and maps the response string: result 0 gives true, and anything else becomes an error. The
 * subscription is moved to the io scheduler.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonParser;
import com.zenroza.commonmodule.bean.FeedbackInfo;
import com.zenroza.commonmodule.utils.JsonUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 问题反馈接口：FeedbackInfo以JSON提交到内容服务器，应答result为0时发出true，否则报错
 */
public class FeedbackApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static Observable<Boolean> submitFeedback(FeedbackInfo info) {
        Request request = new Request.Builder()
                .url(ChannelRepository.getCmsUrl() + "/feedback")
                .post(RequestBody.create(JSON, JsonUtils.toJson(info)))
                .build();
        return new HttpJsonObservable(client.newCall(request))
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String data) throws Exception {
                        // A body that isn't JSON, or that lacks a numeric result, throws here and
                        // reaches the subscriber as an error rather than as false.
                        int result = JsonParser.parseString(data).getAsJsonObject().get("result").getAsInt();
                        if (result != 0) {
                            throw new IllegalStateException("feedback result=" + result);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
