package com.ironsource.adqualitysdk.sdk;

/** Plain stand-in for the Ad Quality init errors, each with its int value. */
public enum ISAdQualityInitError {
    ILLEGAL_APP_KEY(1);

    private final int value;

    ISAdQualityInitError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
