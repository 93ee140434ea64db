/*
 * Stores values in a private SharedPreferences file named after the package and reads them back
 * according to the type of the default value. Strings and primitive wrappers are stored natively,
 * and any other Serializable is written with Java serialization and kept as a Base64 string. init
 * must run before put or get, because it sets both the prefs and the single editor that every put
 * uses.
 */
package com.zenroza.basemodule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ServicePrefs {
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all puts; each put ends with apply, so the changes are written
     * asynchronously.
     */
    private static SharedPreferences.Editor editor;

    public static void put(String key, Serializable value) {
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("key is empty");
        // A null value removes the key instead of storing anything.
        if (value == null) {
            if (prefs.contains(key)) editor.remove(key).apply();
            return;
        }
        // The runtime type of value picks the storage type, and get reads it back only when given
        // a default of the same type, e.g. put(k, 5) and then get(k, 0).
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else {
            //Object and Serializable
            ObjectOutputStream objectOutputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(value);
                byte[] valueBytes = byteArrayOutputStream.toByteArray();
                // Base64 turns the serialized bytes into text that fits in a string preference.
                String savedValue = Base64.encodeToString(valueBytes, Base64.DEFAULT);
                editor.putString(key, savedValue);
            } catch (IOException e) {
                e.printStackTrace();
                editor.putString(key, "");
            } catch (Throwable e) {
                editor.putString(key, "");
                throw e;
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        editor.apply();
    }

    public static <T extends Serializable> T get(String key, T defaultValue) {
        // An empty key yields the default, whereas put throws for one.
        if (TextUtils.isEmpty(key))
            return defaultValue;
        // The default's runtime type picks the getter; a null default matches none of these checks
        // and takes the deserialization path below.
        if (defaultValue instanceof String) {
            return (T) prefs.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return (T) new Integer(prefs.getInt(key, (Integer) defaultValue));
        }
        if (defaultValue instanceof Boolean) {
            return (T) new Boolean(prefs.getBoolean(key, (Boolean) defaultValue));
        }
        if (defaultValue instanceof Float) {
            return (T) new Float(prefs.getFloat(key, (Float) defaultValue));
        }
        if (defaultValue instanceof Long) {
            return (T) new Long(prefs.getLong(key, (Long) defaultValue));
        }
        // Any other type is expected as the Base64 text written by put; a missing or empty value
        // returns the default.
        String string = prefs.getString(key, "");
        if (TextUtils.isEmpty(string)) return defaultValue;
        T object;
        ObjectInputStream objectInputStream = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT));
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static void init(Context context) {
        // Every later put and get reads and writes this file through these static fields.
        prefs = context.getSharedPreferences(context.getPackageName() + "_login_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
