/*
 * Checks the JSON that RefreshRateDataCollector.getInfo() builds from the default display's modes.
 * Robolectric's display manager is given the modes first, then the main activity is set up, then
 * the report is read. With modes at 60, 120 and 60 Hz, the current rate and the first supported
 * rate are both 60.
 */
package com.valtavik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Display;

import com.valtavik.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshRateDataCollectorTest {
    @Test
    public void reportsTheDisplaysRefreshRates() throws Exception {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 1080, 1920, 60f),
                new Display.Mode(2, 1080, 1920, 120f),
                new Display.Mode(3, 720, 1280, 60f));
        Robolectric.buildActivity(MainActivity.class).setup();

        JSONObject json = new JSONObject(RefreshRateDataCollector.getInfo());

        assertEquals(60.0, json.getDouble("native_current"), 0.01);
        assertEquals(60.0, json.getJSONArray("native_supported").getDouble(0), 0.01);
        assertTrue(json.has("native_alternatives"));
        // Two modes at 60 Hz add a single 60.
        JSONArray all = json.getJSONArray("native_all_modes");
        assertEquals(2, all.length());
        // The two distinct rates may come in either order, so only their sum is fixed: 60 + 120 =
        // 180.
        assertEquals(180.0, all.getDouble(0) + all.getDouble(1), 0.01);
    }
}
