/*
 * Drives the mediation SDK as a singleton. On first creation getInstance also registers an
 * impression data listener and posts lifecycle observer registration to the UI thread. initialize
 * runs once: it saves the two ad unit ids and starts the SDK init with this object as the
 * callback. onInitSuccess then builds the interstitial and rewarded ad objects with their
 * listeners and reports INITIALIZATION_COMPLETED through IronSourceMessenger, while onInitFailed
 * reports INITIALIZATION_FAILED with the error message. Until that success the ad objects are
 * null, which the availability and show methods check for and the load methods do not.
 */
package com.valtavik.ironsource.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valtavik.ironsource.service.listeners.IronSourceImpressionDataListener;
import com.valtavik.ironsource.service.listeners.IronSourceInterstitialListener;
import com.valtavik.ironsource.service.listeners.IronSourceRewardedVideoListener;
import com.valtavik.utils.Log;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.player.UnityPlayer;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

public class IronSourceManager implements DefaultLifecycleObserver, LevelPlayInitListener {

    private static IronSourceManager instance = null;
    private boolean initialized;
    private String interstitialAdUnitId;
    private String rewardedVideoAdUnitId;

    private LevelPlayInterstitialAd interstitialAd;
    private LevelPlayRewardedAd rewardedAd;

    /**
     * Runs on the UI thread; the getInstance call inside returns the instance that was already
     * stored before the task was posted.
     */
    private static void registerLifecycleObserver() {
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        lifecycleOwner.getLifecycle().addObserver(IronSourceManager.getInstance());
    }

    public static IronSourceManager getInstance() {
        if (instance == null) {

            instance = new IronSourceManager();

            // Runs only in the branch that creates the instance, so the listener is added once per
            // process.
            LevelPlay.addImpressionDataListener(new IronSourceImpressionDataListener());

            // Posted rather than called inline because androidx Lifecycle requires addObserver on
            // the main thread; registration therefore happens some time after getInstance returns.
            UnityPlayer.currentActivity.runOnUiThread(IronSourceManager::registerLifecycleObserver);
        }

        return instance;
    }

    public void enableTestConsole(){
        LevelPlay.setMetaData("is_test_suite", "enable");
    }

    public void initialize(String appKey, String userId, String interstitialAdUnitId, String rewardedVideoAdUnitId) {

        if (initialized) {
            return;
        }

        Log.d(MessageFormat.format("[IronSourceManager] initialize. {0}, {1}, {2}, {3}", appKey, userId, interstitialAdUnitId, rewardedVideoAdUnitId));

        // Set before the SDK answers and never cleared, so a second call returns early even if
        // onInitFailed fires later.
        initialized = true;

        // onInitSuccess builds the ads from these ad unit ids.
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedVideoAdUnitId = rewardedVideoAdUnitId;


        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED, LevelPlay.AdFormat.INTERSTITIAL);

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest
                .Builder(appKey)
                .withLegacyAdFormats(legacyAdFormats)
                .withUserId(userId)
                .build();

        // Completes asynchronously; the outcome arrives at onInitSuccess or onInitFailed on this
        // object.
        LevelPlay.init(UnityPlayer.currentActivity, initRequest, this);
    }

    public Boolean isInterstitialAvailable() {

        // Returns false until onInitSuccess has created the ad, and also while no ad has loaded
        // yet.
        return (interstitialAd != null) && interstitialAd.isAdReady();
    }

    public Boolean isRewardedVideoAvailable() {
        // The log repeats the same readiness check, so isAdReady is queried twice per call.
        Log.d("[IronSourceManager] " + "isRewardedVideoAvailable " + (rewardedAd != null && rewardedAd.isAdReady()));
        return (rewardedAd != null) && rewardedAd.isAdReady();
    }

    public void loadInterstitial() {
        // Needs onInitSuccess to have run, because interstitialAd is only assigned there.
        interstitialAd.loadAd();
    }

    public void loadRewardedVideo() {
        rewardedAd.loadAd();
    }

    /**
     * The lifecycle callbacks here and below only defer to the interface defaults or do nothing,
     * so the observer has no effect yet.
     */
    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {

        Log.d("[IronSourceManager] " + "onInitFailed." + levelPlayInitError.getErrorCode() + levelPlayInitError.getErrorMessage());

        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INITIALIZATION_FAILED, levelPlayInitError.getErrorMessage());
    }

    @Override
    public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
        Log.d("[IronSourceManager] " + "onInitSuccess.");

        // Uses the ad unit ids saved by initialize; each ad gets its own listener, which forwards
        // its events.
        interstitialAd = new LevelPlayInterstitialAd(interstitialAdUnitId);
        interstitialAd.setListener(new IronSourceInterstitialListener());

        rewardedAd = new LevelPlayRewardedAd(rewardedVideoAdUnitId);
        rewardedAd.setListener(new IronSourceRewardedVideoListener());

        // Sent after both ad objects exist, so a listener that reacts by loading ads finds them
        // ready.
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INITIALIZATION_COMPLETED);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
    }

    public void setDynamicUserId(String userId) {
        LevelPlay.setDynamicUserId(userId);
    }

    public void setIsDebug(Boolean isDebug) {
        LevelPlay.setAdaptersDebug(isDebug);
    }

    public void showInterstitial(String placement) {

        // All three conditions must hold; for example, a ready ad on a capped placement is not
        // shown, and nothing is logged or reported.
        if (interstitialAd != null && interstitialAd.isAdReady() && !LevelPlayInterstitialAd.isPlacementCapped(placement)) {
            interstitialAd.showAd(UnityPlayer.currentActivity, placement);
        }
    }

    public void showRewardedVideo(String placement) {

        if (rewardedAd != null && rewardedAd.isAdReady() && !LevelPlayRewardedAd.isPlacementCapped(placement)) {

            rewardedAd.showAd(UnityPlayer.currentActivity, placement);
        } else {
            // Logs which of the three conditions blocked the show, computing them again for the
            // message.
            Log.d(
                    MessageFormat.format(
                            "[IronSourceManager] Show rewarded Video {0} mRewardedAd {1} " +
                                    "AdIsReady {2} isPlacementCapped {3}",
                            placement,
                            rewardedAd != null,
                            rewardedAd != null && rewardedAd.isAdReady(),
                            LevelPlayRewardedAd.isPlacementCapped(placement))
            );
        }
    }

    public void showTestConsole(){
        LevelPlay.launchTestSuite(UnityPlayer.currentActivity);
    }

    public void validateIntegration(){
        LevelPlay.validateIntegration(UnityPlayer.currentActivity);
    }
}
