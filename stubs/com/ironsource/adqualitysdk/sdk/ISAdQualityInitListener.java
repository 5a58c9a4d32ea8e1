package com.ironsource.adqualitysdk.sdk;

/** Plain stand-in for the Ad Quality init listener. */
public interface ISAdQualityInitListener {

    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
