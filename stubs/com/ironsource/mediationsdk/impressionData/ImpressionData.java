package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

/** Plain stand-in for IronSource's impression data: fields read from its JSON, null where absent. */
public class ImpressionData {

    private final JSONObject data;

    public ImpressionData(JSONObject data) {
        this.data = data;
    }

    private String text(String key) {
        return data.has(key) ? data.optString(key) : null;
    }

    private Double number(String key) {
        return data.has(key) ? data.optDouble(key) : null;
    }

    public String getAuctionId() {
        return text("auctionId");
    }

    public String getAdFormat() {
        return text("adFormat");
    }

    public String getAdNetwork() {
        return text("adNetwork");
    }

    public String getInstanceName() {
        return text("instanceName");
    }

    public String getInstanceId() {
        return text("instanceId");
    }

    public String getCountry() {
        return text("country");
    }

    public String getPlacement() {
        return text("placement");
    }

    public Double getRevenue() {
        return number("revenue");
    }

    public String getPrecision() {
        return text("precision");
    }

    public String getAb() {
        return text("ab");
    }

    public String getSegmentName() {
        return text("segmentName");
    }

    public Double getLifetimeRevenue() {
        return number("lifetimeRevenue");
    }

    public String getEncryptedCPM() {
        return text("encryptedCPM");
    }

    public String getCreativeId() {
        return text("creativeId");
    }
}
