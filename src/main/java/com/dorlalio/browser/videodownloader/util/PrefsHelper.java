package com.dorlalio.browser.videodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin wrappers over the default SharedPreferences of the given context. The static prefs field is
 * overwritten on every call.
 */
public class PrefsHelper {

    static SharedPreferences prefs;

    public static Boolean getBoolean2(Context context, String key){
        Boolean aBoolean = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        aBoolean = prefs.getBoolean(key, false);
        return aBoolean;
    }

    public static Boolean getBooleanOrDefault(Context context, String key, Boolean isDefault){
        Boolean aBoolean = isDefault;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        aBoolean = prefs.getBoolean(key, isDefault);
        return aBoolean;
    }

    /**
     * Returns defaultValue when the key is absent. If the key holds a value of another type,
     * getLong throws ClassCastException.
     */
    public static long getLong2(Context context, String key, long defaultValue){
        long aLong = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        aLong = prefs.getLong(key, defaultValue);
        return aLong;
    }

    public static void putBoolean(Context context, String key, Boolean aBoolean){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, aBoolean);
        // commit writes synchronously and blocks until the write finishes.
        edit.commit();
    }

    public static void putLong(Context context, String key, long aLong){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, aLong);
        edit.commit();
    }
}
