/*
 * Forwards LevelPlay impression data to the IronSourceMessenger singleton as an
 * IMPRESSION_DATA_RECEIVED message, sending the string form of the impression's full data; when
 * getAllData() returns null no message is sent at all.
 */
package com.valtavik.ironsource.service.listeners;

import androidx.annotation.NonNull;

import com.valtavik.ironsource.service.IronSourceEventType;
import com.valtavik.ironsource.service.IronSourceMessenger;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

public class IronSourceImpressionDataListener implements LevelPlayImpressionDataListener {

    @Override
    public void onImpressionSuccess(@NonNull LevelPlayImpressionData impressionData) {
        if (impressionData.getAllData() != null) {
            IronSourceMessenger.getInstance().sendMessage(IronSourceEventType.IMPRESSION_DATA_RECEIVED, impressionData.getAllData().toString());
        }
    }
}
