package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for LevelPlay's rewarded ad (the cycle is in LevelPlayFullscreenAd). A shown ad
 * rewards with its placement's reward, which a test's own call names (as the dashboard would);
 * unnamed, the name is empty, as LevelPlay gives data it does not have.
 */
public class LevelPlayRewardedAd extends LevelPlayFullscreenAd {

    private static final Map<String, String> placementRewards = new HashMap<>();

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, LevelPlay.AdFormat.REWARDED);
    }

    public static void setPlacementReward(String placement, String rewardName) {
        placementRewards.put(placement, rewardName);
    }

    public static boolean isPlacementCapped(String placement) {
        return isCapped(placement);
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShown(LevelPlayAdInfo adInfo, String placement) {
        if (listener != null) {
            LevelPlayReward reward = new LevelPlayReward(placementRewards.getOrDefault(placement, ""));
            ((LevelPlayRewardedAdListener) listener).onAdRewarded(reward, adInfo);
        }
    }
}
