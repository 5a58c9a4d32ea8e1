/*
 * Static entry points, presumably for the Unity side, each forwarding to the singleton managers.
 * Ad quality and mediation calls go to their managers, and the listener goes to
 * IronSourceMessenger. initialize and the user id and debug setters fan out to both managers.
 * Order matters because ad quality settings are frozen once its init succeeds.
 */
package com.valtavik.ironsource.service;

public class IronSourceBridge {

    public static void enableTestConsole(){
        IronSourceManager.getInstance().enableTestConsole();
    }

    public static void initialize(String appKey, String userId, String interstitialAdUnitId, String rewardedVideoAdUnitId) {
        // The user id is written into the ad quality config before initialize builds that config;
        // reversing these two calls would start ad quality without the id.
        AdQualityManager.getInstance().setUserId(userId);
        AdQualityManager.getInstance().initialize(appKey);
        IronSourceManager.getInstance().initialize(appKey, userId, interstitialAdUnitId, rewardedVideoAdUnitId);
    }

    public static boolean isInterstitialAvailable() {
        return IronSourceManager.getInstance().isInterstitialAvailable();
    }

    public static boolean isRewardedVideoAvailable() {
        return IronSourceManager.getInstance().isRewardedVideoAvailable();
    }

    public static void loadInterstitial() {
        IronSourceManager.getInstance().loadInterstitial();
    }

    public static void loadRewardedVideo() {
        IronSourceManager.getInstance().loadRewardedVideo();
    }

    public static void setDynamicUserId(String userId) {
        // Ad quality ignores this id until its own init has succeeded, while the mediation side
        // forwards it at any time.
        AdQualityManager.getInstance().changeUserId(userId);
        IronSourceManager.getInstance().setDynamicUserId(userId);
    }

    /**
     * Only affects ad quality while it is not yet initialized, so call this before initialize for
     * both SDKs to use it.
     */
    public static void setIsDebug(boolean value){
        AdQualityManager.getInstance().setIsDebug(value);
        IronSourceManager.getInstance().setIsDebug(value);
    }

    public static void setListener(IronSourceMessageListener listener) {
        IronSourceMessenger.getInstance().setListener(listener);
    }

    public static void showInterstitial(String placement) {
        IronSourceManager.getInstance().showInterstitial(placement);
    }

    public static void showRewardedVideo(String placement) {
        IronSourceManager.getInstance().showRewardedVideo(placement);
    }

    public static void showTestConsole(){
        IronSourceManager.getInstance().showTestConsole();
    }

    public static void validateIntegration(){
        IronSourceManager.getInstance().validateIntegration();
    }
}
