package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayFullscreenAd;

/** Plain stand-in for LevelPlay's interstitial ad (the cycle is in LevelPlayFullscreenAd). */
public class LevelPlayInterstitialAd extends LevelPlayFullscreenAd {

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, LevelPlay.AdFormat.INTERSTITIAL);
    }

    /**
     * True in this stub only after capPlacement, unlike LevelPlay, which applies the placement's
     * capping and pacing from its dashboard.
     */
    public static boolean isPlacementCapped(String placement) {
        return isCapped(placement);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }
}
