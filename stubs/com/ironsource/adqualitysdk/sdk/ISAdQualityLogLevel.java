package com.ironsource.adqualitysdk.sdk;

/** Plain stand-in for the Ad Quality log levels (INFO is the SDK's default). */
public enum ISAdQualityLogLevel {
    WARNING, INFO, DEBUG
}
