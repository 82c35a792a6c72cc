/*
 * Static helpers that read and write single values in the private "config" SharedPreferences file.
 * Each method opens the file on first use with the context it receives and keeps it in a static
 * field, so later calls ignore their context. Writes use commit, which saves synchronously before
 * returning, and its success flag is discarded.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量配置信息的存储
 */
public class PreferenceUtil {
    /**
     * Shared by every method and null until the first call of any of them.
     */
    private static SharedPreferences preferences;

    public static void remove(Context context, String key) {
        if (preferences == null)
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        // Removing a key that is absent leaves the stored values as they are.
        preferences.edit().remove(key).commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null)
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        // A put replaces any earlier value under the same key, whatever its type.
        preferences.edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        }
        preferences.edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {

        if (preferences == null)
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Getters return the default when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        if (preferences == null)
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        if (preferences == null)
            preferences = context.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
