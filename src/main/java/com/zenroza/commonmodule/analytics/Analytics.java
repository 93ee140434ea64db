/*
 * Static pass-through to MobclickAgent for page start, page end and named events, so screens
 * report analytics without calling the library directly.
 */
package com.zenroza.commonmodule.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计：页面和事件交给友盟 MobclickAgent
 */
public class Analytics {

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
