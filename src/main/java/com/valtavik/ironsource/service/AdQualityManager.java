/*
 * Wraps the ad quality SDK as a lazily created singleton. Settings are collected in one config
 * builder, which initialize turns into a config at call time. setIsDebug and setUserId only change
 * the builder while initialized is false, so they take effect only if called before initialization
 * succeeds. The instance is its own init listener: success sets initialized and clears the retry
 * count, while failure re-runs setup from the stored user id and app key. changeUserId is the only
 * path that reaches the SDK after success.
 */
package com.valtavik.ironsource.service;

import com.valtavik.utils.Log;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.unity3d.player.UnityPlayer;

public class AdQualityManager implements ISAdQualityInitListener {

    private static AdQualityManager instance = null;

    /**
     * Created once in the constructor with this object as the init listener, so every config built
     * from it reports back to adQualitySdkInitFailed or adQualitySdkInitSuccess.
     */
    private final ISAdQualityConfig.Builder configBuilder;

    private String userId;
    private String appKey;

    private boolean initialized;

    /**
     * Counts failures since the last success; for example, failures 1, 2 and 3 each retry, while
     * the fourth stops because 4 is greater than 3.
     */
    private int initRetryCount;

    private AdQualityManager() {
        configBuilder = new ISAdQualityConfig.Builder().addAdQualityInitListener(this);
    }

    /**
     * Both calls pass their guards because the failure handler clears initialized first. The
     * builder gets the stored user id again, and then a new init starts with the stored app key.
     */
    private void reapplySettings() {

        setUserId(userId);
        initialize(appKey);
    }

    public static AdQualityManager getInstance() {
        if (instance == null) {
            instance = new AdQualityManager();
        }
        return instance;
    }

    @Override
    public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {

        Log.e("[AdQualityManager] Init failed. " + "Error: " + error.getValue() + ". Message: " + message + ".");

        // Cleared before the retry so that setUserId and initialize in reapplySettings do not
        // return early.
        initialized = false;

        initRetryCount++;

        if (initRetryCount <= 3) {
            reapplySettings();
        }
    }

    @Override
    public void adQualitySdkInitSuccess() {

        Log.d("[AdQualityManager] Init success.");

        initialized = true;
        initRetryCount = 0;
    }

    public void changeUserId(String userId){

        // Before success the id is dropped here, not stored; an id set before init must go through
        // setUserId instead.
        if (!initialized){
            return;
        }

        this.userId = userId;

        IronSourceAdQuality.getInstance().changeUserId(userId);
    }

    public void initialize(String appKey) {

        if (initialized) {
            return;
        }

        this.appKey = appKey;

        IronSourceAdQuality.getInstance().initialize(UnityPlayer.currentActivity, this.appKey, configBuilder.build());
    }

    public void setIsDebug(boolean value) {

        if (initialized) {
            return;
        }

        configBuilder.setLogLevel(value ? ISAdQualityLogLevel.DEBUG : ISAdQualityLogLevel.WARNING);
        configBuilder.setTestMode(value);
    }

    public void setUserId(String userId) {

        if (initialized) {
            return;
        }

        this.userId = userId;

        configBuilder.setUserId(userId);
    }
}
