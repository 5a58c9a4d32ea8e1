package com.unity3d.mediation.impression;

import org.json.JSONObject;

/** Plain stand-in for LevelPlay's impression data: all of it as one JSON object. */
public class LevelPlayImpressionData {

    private final JSONObject allData;

    public LevelPlayImpressionData(JSONObject allData) {
        this.allData = allData;
    }

    public JSONObject getAllData() {
        return allData;
    }
}
