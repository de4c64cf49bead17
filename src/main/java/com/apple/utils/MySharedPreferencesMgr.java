package com.apple.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file, opened by init(Context, name) when the app starts.
 */
public class MySharedPreferencesMgr {

    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
