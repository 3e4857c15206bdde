/*
 * Static wrappers around the app's default SharedPreferences for reading and writing boolean and
 * long values. Each call fetches the preferences for the given context again and stores them in
 * the shared static field.
 */
package com.dorlalio.browser.videodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    static SharedPreferences prefs;

    public static Boolean getBoolean(Context context, String key){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public static Boolean getBooleanOrDefault(Context context, String key, Boolean defaultValue){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, so a read made right after this call sees the new value;
        // the launch and share counters read back values they have just stored.
        edit.commit();
    }

    public static void putLong(Context context, String key, long value){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }
}
