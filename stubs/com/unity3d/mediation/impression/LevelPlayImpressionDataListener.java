package com.unity3d.mediation.impression;

/** Plain stand-in for LevelPlay's impression data listener. */
public interface LevelPlayImpressionDataListener {

    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
