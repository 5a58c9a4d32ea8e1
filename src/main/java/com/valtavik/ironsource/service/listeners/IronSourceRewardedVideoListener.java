/*
 * Relays rewarded-ad callbacks from LevelPlay to the IronSourceMessenger singleton, logging each
 * one and sending the matching IronSourceEventType. Most callbacks forward only the ad info.
 * Display failure adds the error, load failure sends only the error, and the reward callback adds
 * the LevelPlayReward. Load results are translated into availability events, so receivers track
 * whether a rewarded video can be shown rather than individual load attempts. No state is kept
 * between callbacks.
 */
package com.valtavik.ironsource.service.listeners;

import androidx.annotation.NonNull;

import com.valtavik.ironsource.service.IronSourceEventType;
import com.valtavik.ironsource.service.IronSourceMessenger;
import com.valtavik.utils.Log;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.text.MessageFormat;

public class IronSourceRewardedVideoListener implements LevelPlayRewardedAdListener {

    @Override
    public void onAdClicked(@NonNull LevelPlayAdInfo ad) {
        Log.d("[IronSourceRewardedVideoListener] Rewarded video clicked.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_CLICKED, ad);
    }

    @Override
    public void onAdClosed(@NonNull LevelPlayAdInfo ad) {
        Log.d("[IronSourceRewardedVideoListener] Rewarded video closed.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_CLOSED, ad);
    }

    @Override
    public void onAdDisplayFailed(@NonNull LevelPlayAdError error,  @NonNull LevelPlayAdInfo ad) {
        // Only this callback logs at error level; the load failure below uses debug level even
        // though it also carries an error.
        Log.e(MessageFormat.format("[IronSourceRewardedVideoListener] Rewarded video show failed. {0} {1}", error.getErrorCode(), error.getErrorMessage()));
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_SHOW_FAILED, ad, error);
    }

    @Override
    public void onAdDisplayed(@NonNull LevelPlayAdInfo ad) {
        Log.d("[IronSourceRewardedVideoListener] Rewarded video show success.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_SHOW_SUCCESS, ad);
    }

    @Override
    public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
        Log.d(MessageFormat.format("[IronSourceRewardedVideoListener] Rewarded video not available. {0} {1}", error.getErrorCode(), error.getErrorMessage()));
        // A load failure is reported as REWARDED_VIDEO_NOT_AVAILABLE, and a successful load below
        // as REWARDED_VIDEO_AVAILABLE.
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_NOT_AVAILABLE, error);
    }

    @Override
    public void onAdLoaded(@NonNull LevelPlayAdInfo ad) {
        Log.d("[IronSourceRewardedVideoListener] Rewarded video available.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_AVAILABLE, ad);
    }

    @Override
    public void onAdRewarded(@NonNull LevelPlayReward reward,  @NonNull LevelPlayAdInfo ad) {
        // The log labels reward.getName() as the placement ID; the full reward object travels with
        // the ad info in the REWARDED_VIDEO_RECEIVED_REWARD message.
        Log.d("[IronSourceRewardedVideoListener] Rewarded video receive rewarded. Placement ID: " + reward.getName());
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.REWARDED_VIDEO_RECEIVED_REWARD, ad, reward);
    }
}
