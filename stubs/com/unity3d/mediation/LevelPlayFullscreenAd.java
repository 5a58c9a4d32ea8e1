package com.unity3d.mediation;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in's own: the load and show cycle of LevelPlay's interstitial and rewarded ads. With no ad
 * network a load fills at once, and the ad is ready until shown; a show reports displayed, hands
 * the impression on, runs the format's own step, then reports closed. Callbacks come on the main
 * thread. Only a test's own call fails an ad unit's next load or show, or caps a placement.
 */
public abstract class LevelPlayFullscreenAd {

    private static final Map<String, LevelPlayAdError> loadFailures = new HashMap<>();
    private static final Map<String, LevelPlayAdError> showFailures = new HashMap<>();
    private static final Set<String> cappedPlacements = new HashSet<>();

    private final String adUnitId;
    private final LevelPlay.AdFormat adFormat;
    protected LevelPlayFullscreenAdListener listener;
    private LevelPlayAdInfo loaded;

    protected LevelPlayFullscreenAd(String adUnitId, LevelPlay.AdFormat adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public static void failNextLoad(String adUnitId, int errorCode, String errorMessage) {
        loadFailures.put(adUnitId, new LevelPlayAdError(errorCode, errorMessage));
    }

    public static void failNextShow(String adUnitId, int errorCode, String errorMessage) {
        showFailures.put(adUnitId, new LevelPlayAdError(errorCode, errorMessage));
    }

    public static void capPlacement(String placement) {
        cappedPlacements.add(placement);
    }

    protected static boolean isCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    private void tell(Consumer<LevelPlayFullscreenAdListener> callback) {
        if (listener != null) {
            callback.accept(listener);
        }
    }

    public void loadAd() {
        LevelPlay.post(() -> {
            LevelPlayAdError error = loadFailures.remove(adUnitId);
            if (error != null) {
                tell(l -> l.onAdLoadFailed(error));
                return;
            }
            loaded = new LevelPlayAdInfo(adUnitId, adFormat);
            tell(l -> l.onAdLoaded(loaded));
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void showAd(Activity activity, String placement) {
        LevelPlayAdInfo adInfo = loaded;
        loaded = null;
        LevelPlay.post(() -> {
            LevelPlayAdError error = showFailures.remove(adUnitId);
            if (error != null) {
                tell(l -> l.onAdDisplayFailed(error, adInfo));
                return;
            }
            tell(l -> l.onAdDisplayed(adInfo));
            LevelPlay.reportImpression(adInfo, placement);
            onShown(adInfo, placement);
            tell(l -> l.onAdClosed(adInfo));
        });
    }

    /** The format's own step between the impression and closing. */
    protected void onShown(LevelPlayAdInfo adInfo, String placement) {
    }
}
