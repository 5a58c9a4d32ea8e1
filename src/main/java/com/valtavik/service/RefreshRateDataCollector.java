/*
 * Reports the display's refresh-rate capabilities as a JSON string: the current rate, the current
 * mode's alternative rates on API 31+, the supported-rates list, and a deduplicated set of every
 * mode's rate plus, on API 31+, their alternatives. It reads the display of
 * MainActivity.current()'s window, so it needs that activity with an attached window.
 */
package com.valtavik.service;

import android.os.Build;
import android.view.Display;

import com.valtavik.activities.MainActivity;
import com.valtavik.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshRateDataCollector {
    public static String getInfo()
    {
        Display display = MainActivity.current().getWindow().getDecorView().getDisplay();

        JSONObject obj = new JSONObject();
        try {
            obj.put("native_current", display.getRefreshRate());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                obj.put("native_alternatives", new JSONArray(display.getMode().getAlternativeRefreshRates()));
            }
            obj.put("native_supported", new JSONArray(display.getSupportedRefreshRates()));
            // The set removes duplicates across modes, e.g. two 60 Hz modes at different
            // resolutions give one 60; the JSON array follows HashSet iteration order, not sorted
            // order.
            Set<Float> rates = new HashSet<>();
            for (Display.Mode mode : display.getSupportedModes()) {
                rates.add(mode.getRefreshRate());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    for (float rate : mode.getAlternativeRefreshRates()) {
                        rates.add(rate);
                    }
                }
            }
            obj.put("native_all_modes", new JSONArray(rates));
        } catch (JSONException e) {
            // On a JSON error, whatever fields were already added are still returned.
            Log.e("Error in json format: " + e);
        }

        return obj.toString();
    }
}
