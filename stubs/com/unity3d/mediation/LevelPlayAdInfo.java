package com.unity3d.mediation;

import java.util.UUID;

/**
 * Plain stand-in for LevelPlay's ad info. It knows its ad unit, format and auction; what only the
 * ad network could tell is empty or 0, as LevelPlay gives data it does not have.
 */
public class LevelPlayAdInfo {

    private final String auctionId = UUID.randomUUID().toString();
    private final String adUnitId;
    private final String adFormat;

    LevelPlayAdInfo(String adUnitId, LevelPlay.AdFormat adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat.name();
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdNetwork() {
        return "";
    }

    public String getInstanceName() {
        return "";
    }

    public String getInstanceId() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public Double getRevenue() {
        return 0.0;
    }

    public String getPrecision() {
        return "";
    }

    public String getAb() {
        return "";
    }

    public String getSegmentName() {
        return "";
    }

    public String getEncryptedCPM() {
        return "";
    }
}
