/*
 * Sends all JSON conversion through one shared Gson with default settings. The Type overload
 * covers generic targets such as lists, which a Class cannot describe.
 */
package com.zenroza.commonmodule.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 封装
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
