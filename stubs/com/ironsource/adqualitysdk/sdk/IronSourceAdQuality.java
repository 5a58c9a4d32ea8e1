package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plain stand-in for the Ad Quality SDK, which needs its server. Init answers the config's
 * listeners on the main thread: success for a non-empty app key, a failure otherwise. It logs what
 * it is given.
 */
public class IronSourceAdQuality {

    private static final String TAG = "IronSourceAdQuality";
    private static IronSourceAdQuality instance;

    public static IronSourceAdQuality getInstance() {
        if (instance == null) {
            instance = new IronSourceAdQuality();
        }
        return instance;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        Log.d(TAG, "initialize " + appKey + " userId=" + config.getUserId() + " logLevel=" + config.getLogLevel() + " testMode=" + config.isTestMode());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ISAdQualityInitListener listener : config.getAdQualityInitListeners()) {
                if (appKey == null || appKey.isEmpty()) {
                    listener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "appKey is empty");
                } else {
                    listener.adQualitySdkInitSuccess();
                }
            }
        });
    }

    public void changeUserId(String userId) {
        Log.d(TAG, "changeUserId " + userId);
    }
}
