package com.valtavik.utils;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads typed values from JSON, each falling back to the given value when the key is missing or
 * its value can't be read as that type.
 */
public class JsonUtils {
    public interface ContainsListener {
        /** Told whether the data held the value asked for. */
        void onChanged(boolean contains);
    }

    public static int getInt(JSONObject data, String key, int fallback) {
        return data.optInt(key, fallback);
    }

    public static float getFloat(JSONObject data, String key, float fallback) {
        return (float) data.optDouble(key, fallback);
    }

    public static String getString(JSONObject data, String key, String fallback) {
        return data.isNull(key) ? fallback : data.optString(key, fallback);
    }

    /**
     * A color as Color.parseColor reads it ("#RRGGBB", "#AARRGGBB" or a color name); the listener
     * is told whether the data held one.
     */
    public static int getColor(JSONObject data, String key, int fallback, ContainsListener listener) {
        String value = getString(data, key, null);
        int color = fallback;
        boolean contains = false;
        if (value != null) {
            try {
                color = Color.parseColor(value);
                contains = true;
            } catch (IllegalArgumentException e) {
                Log.e("[JsonUtils] " + key + " is not a color: " + value);
            }
        }
        listener.onChanged(contains);
        return color;
    }

    /** null for a null or unreadable string. */
    public static JSONObject parseString(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e("[JsonUtils] parseString: " + e.getMessage());
            return null;
        }
    }
}
