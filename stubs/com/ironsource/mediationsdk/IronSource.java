package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the IronSource SDK's impression API: listeners registered here get each
 * impression LevelPlay's stand-in reports. Only a test's own call makes the next registration throw.
 */
public class IronSource {

    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static RuntimeException registrationFailure;

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        RuntimeException failure = registrationFailure;
        registrationFailure = null;
        if (failure != null) {
            throw failure;
        }
        impressionListeners.add(listener);
    }

    public static void failNextRegistration(RuntimeException failure) {
        registrationFailure = failure;
    }

    /** Stand-in's own: how LevelPlay, built on this SDK, hands an impression over. */
    public static void reportImpression(ImpressionData impressionData) {
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(impressionData);
        }
    }
}
