/*
 * Stores values in the app's default SharedPreferences through static calls that share one
 * preferences object and one editor, both null until init runs. put picks the storage by the
 * value's runtime type: String, Integer, Boolean, Float and Long are written natively, and any
 * other Serializable is Java-serialized and saved as a Base64 string. get picks the read by the
 * type of defaultValue, so a value must be read with a default of the type it was written with.
 */
package com.zenroza.basemodule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences持久化工具类
 *
 */
public class SpUtils {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void put(String key, Serializable value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }

        // A null value removes the key, and apply is skipped when the key is absent.
        if (value == null) {
            //如果value为null，原来有值就清空，否则不处理
            if (preferences.contains(key)) {
                editor.remove(key);
                editor.apply();
            }
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);

        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);

        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);

        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            //其他类型通过序列化存储
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);//封装到ObjectOutputStream
                oos.writeObject(value);//写入bos字节数组输出流中
                //最后进行base64编码并保存
                String objectStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editor.putString(key, objectStr);
            } catch (IOException e) {
                e.printStackTrace();
                // get treats an empty string as no value, so a failed write later reads back as
                // the caller's default.
                editor.putString(key, "");
            } catch (Throwable t) {
                editor.putString(key, "");
                // This path leaves before apply, so the empty string stays staged in the shared
                // editor and is written by the next apply or commit.
                throw t;
            } finally {
                if (null != oos)
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T get(String key, T defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // A key stored under another type makes the typed getter throw ClassCastException, as when
        // a value saved as Integer 5 is read with the default 5L.
        if (defaultValue instanceof String) {
            return (T) preferences.getString(key, (String) defaultValue);

        } else if (defaultValue instanceof Integer) {
            return (T) new Integer(preferences.getInt(key, (Integer) defaultValue));

        } else if (defaultValue instanceof Boolean) {
            return (T) new Boolean(preferences.getBoolean(key, (Boolean) defaultValue));

        } else if (defaultValue instanceof Float) {
            return (T) new Float(preferences.getFloat(key, (Float) defaultValue));

        } else if (defaultValue instanceof Long) {
            return (T) new Long(preferences.getLong(key, (Long) defaultValue));
        } else {
            //其他类型通过base64解码当前值
            String value = preferences.getString(key, "");
            // A null defaultValue also lands in this branch, so a missing key then returns null.
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT));
                ois = new ObjectInputStream(bais);  //将流读取并封装成ObjectInputStream
                // The cast is unchecked, so an object of another class only fails where the caller
                // uses the result.
                return (T) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != ois)
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return defaultValue;
        }
    }

    /**
     * Removes every key in the default preferences file, including ones not written here; commit
     * writes synchronously.
     */
    public static void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Must run before any other call, since put, get and clear use these fields directly.
     */
    public static void init(Context context) {
        /**
         * 获取系统默认的SharedPreferences
         */
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created here and reused by every later put and clear.
        editor = preferences.edit();
    }
}
