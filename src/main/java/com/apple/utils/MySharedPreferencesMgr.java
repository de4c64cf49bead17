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

    /**
     * Also reads a number stored as a String (login_azhiboid is stored that way).
     */
    public static int getInt(String key, int defValue) {
        Object v = sp.getAll().get(key);
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return sp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
