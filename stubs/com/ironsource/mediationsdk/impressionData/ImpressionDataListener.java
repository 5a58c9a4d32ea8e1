package com.ironsource.mediationsdk.impressionData;

/** Plain stand-in for IronSource's impression data listener. */
public interface ImpressionDataListener {

    void onImpressionSuccess(ImpressionData impressionData);
}
