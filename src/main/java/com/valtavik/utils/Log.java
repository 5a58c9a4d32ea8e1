package com.valtavik.utils;

/**
 * The plug-ins' log, under the tag Unity's own log uses.
 */
public class Log {
    private static final String TAG = "Unity";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
