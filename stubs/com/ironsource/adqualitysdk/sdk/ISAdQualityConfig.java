package com.ironsource.adqualitysdk.sdk;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the Ad Quality config and its builder. */
public class ISAdQualityConfig {

    private final List<ISAdQualityInitListener> adQualityInitListeners;
    private final String userId;
    private final ISAdQualityLogLevel logLevel;
    private final boolean testMode;

    private ISAdQualityConfig(Builder builder) {
        adQualityInitListeners = new ArrayList<>(builder.adQualityInitListeners);
        userId = builder.userId;
        logLevel = builder.logLevel;
        testMode = builder.testMode;
    }

    public List<ISAdQualityInitListener> getAdQualityInitListeners() {
        return adQualityInitListeners;
    }

    public String getUserId() {
        return userId;
    }

    public ISAdQualityLogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class Builder {
        private final List<ISAdQualityInitListener> adQualityInitListeners = new ArrayList<>();
        private String userId;
        private ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.INFO;
        private boolean testMode;

        public Builder addAdQualityInitListener(ISAdQualityInitListener listener) {
            adQualityInitListeners.add(listener);
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
