package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullscreenAdListener;

/** Plain stand-in for LevelPlay's interstitial ad listener. */
public interface LevelPlayInterstitialAdListener extends LevelPlayFullscreenAdListener {
}
