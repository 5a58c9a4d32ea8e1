package com.valtavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unity's PlayerPrefs as the game sees them: the shared preferences Unity keeps them in.
 */
public class PlayerPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String fallback) {
        return prefs(context).getString(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
