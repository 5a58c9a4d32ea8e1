package com.unity3d.mediation;

import java.util.List;

/** Plain stand-in for LevelPlay's init request: the app key, user id and legacy ad formats. */
public class LevelPlayInitRequest {

    private final String appKey;
    private final String userId;

    private LevelPlayInitRequest(Builder builder) {
        appKey = builder.appKey;
        userId = builder.userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final String appKey;
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        /**
         * Ignores the formats in this stub, unlike LevelPlay, which also initializes the listed
         * legacy ad formats.
         */
        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> adFormats) {
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
