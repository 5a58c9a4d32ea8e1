/*
 * Relays each interstitial lifecycle callback from LevelPlay to the IronSourceMessenger singleton,
 * logging a debug line first and then sending the matching IronSourceEventType. Load, display,
 * click and close callbacks send only the ad info. A display failure sends both the ad info and
 * the error. A load failure sends only the error, since that callback receives no LevelPlayAdInfo.
 * The class holds no state, so receivers see events in whatever order the SDK invokes these
 * callbacks.
 */
package com.valtavik.ironsource.service.listeners;

import androidx.annotation.NonNull;

import com.valtavik.ironsource.service.IronSourceEventType;
import com.valtavik.ironsource.service.IronSourceMessenger;
import com.valtavik.utils.Log;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.text.MessageFormat;

public class IronSourceInterstitialListener implements LevelPlayInterstitialAdListener {
    @Override
    public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
        Log.d("[IronSourceInterstitialListener] Interstitial clicked.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_CLICKED, levelPlayAdInfo);
    }

    @Override
    public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
        Log.d("[IronSourceInterstitialListener] Interstitial closed.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_CLOSED, levelPlayAdInfo);
    }

    @Override
    public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
        // Error code and message fill the {0} and {1} placeholders for the log only; the error
        // object itself is also forwarded so receivers can inspect it.
        Log.d(MessageFormat.format("[IronSourceInterstitialListener] Interstitial failed to show. {0} {1}", levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage()));
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_SHOW_FAILED, levelPlayAdInfo, levelPlayAdError);
    }

    @Override
    public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
        Log.d("[IronSourceInterstitialListener] Interstitial opened.");
        // The SDK's displayed callback is reported as INTERSTITIAL_SHOW_SUCCEED, so receivers
        // treat display as a successful show.
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_SHOW_SUCCEED, levelPlayAdInfo);
    }

    @Override
    public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
        Log.d(MessageFormat.format("[IronSourceInterstitialListener] Interstitial failed to load. {0} {1}", levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage()));
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_LOAD_FAILED, levelPlayAdError);
    }

    @Override
    public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
        Log.d("[IronSourceInterstitialListener] Interstitial is ready.");
        IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.INTERSTITIAL_LOAD_SUCCEED, levelPlayAdInfo);
    }
}
