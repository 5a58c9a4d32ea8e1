package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the LevelPlay mediation SDK, which needs the ad network. Init answers on the
 * main thread: success for a non-empty app key, else LevelPlay's init error 2010. The other calls log
 * what they are given.
 */
public class LevelPlay {

    public enum AdFormat { INTERSTITIAL, REWARDED }

    private static final String TAG = "LevelPlay";

    private static final List<LevelPlayImpressionDataListener> impressionListeners = new ArrayList<>();
    private static final Map<String, String> metaData = new HashMap<>();

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        Log.d(TAG, "init " + request.getAppKey() + " userId=" + request.getUserId());
        post(() -> {
            if (request.getAppKey() == null || request.getAppKey().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError(2010, "App key is null"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /** Stand-in's own: a shown ad's impression goes to LevelPlay's and IronSource's listeners. */
    static void reportImpression(LevelPlayAdInfo adInfo, String placement) {
        JSONObject data = new JSONObject();
        try {
            data.put("auctionId", adInfo.getAuctionId())
                    .put("mediationAdUnitId", adInfo.getAdUnitId())
                    .put("adFormat", adInfo.getAdFormat())
                    .put("placement", placement);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (LevelPlayImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(new LevelPlayImpressionData(data));
        }
        IronSource.reportImpression(new ImpressionData(data));
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
        metaData.put(key, value);
    }

    /**
     * Only logs in this stub, unlike LevelPlay, which turns on debug logging for its network
     * adapters.
     */
    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void setDynamicUserId(String userId) {
        Log.d(TAG, "setDynamicUserId " + userId);
    }

    /** The test suite opens only when the is_test_suite meta data says enable. */
    public static void launchTestSuite(Context context) {
        // Only logs in this stub, whatever the meta data says, unlike LevelPlay, which opens its
        // test suite screen.
        Log.d(TAG, "enable".equals(metaData.get("is_test_suite")) ? "launchTestSuite" : "launchTestSuite: test suite is not enabled");
    }

    /**
     * Only logs in this stub, unlike LevelPlay, which checks each network adapter's integration
     * and logs the result.
     */
    public static void validateIntegration(Context context) {
        Log.d(TAG, "validateIntegration");
    }
}
