/*
 * Turns mediation callbacks into an int code and a string for the one listener set from the
 * bridge. Overloads differ only in payload: none gives an empty string, a boolean gives "true" or
 * "false", and ad info, reward or error objects are turned into JSON by buildMessageData. Each
 * overload ends in sendMessage(eventType, String), which drops the message when no listener is
 * set.
 */
package com.valtavik.ironsource.service;

import androidx.annotation.Nullable;

import com.valtavik.utils.Log;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceMessenger {

    private static IronSourceMessenger instance = null;
    private IronSourceMessageListener listener;

    /**
     * Adds a key only for a non-null argument: "ad_info" holds the ad fields, "placement_id" holds
     * the reward name, and "error" holds code and message. For example, a reward alone yields
     * {"placement_id": <name>}, and all nulls yield "{}". With org.json, a null value passed to
     * put removes the key, so null ad fields are left out rather than written as null.
     */
    private String buildMessageData(@Nullable LevelPlayAdInfo adInfo, @Nullable LevelPlayReward reward, @Nullable LevelPlayAdError error) {
        try {

            JSONObject jsonObject = new JSONObject();

            if (adInfo != null) {

                JSONObject adInfoObject = new JSONObject();
                adInfoObject.put("auction_id", adInfo.getAuctionId());
                adInfoObject.put("ad_unit", adInfo.getAdFormat());
                adInfoObject.put("ad_network", adInfo.getAdNetwork());
                adInfoObject.put("instance_name", adInfo.getInstanceName());
                adInfoObject.put("instance_id", adInfo.getInstanceId());
                adInfoObject.put("country", adInfo.getCountry());
                adInfoObject.put("revenue", adInfo.getRevenue());
                adInfoObject.put("precision", adInfo.getPrecision());
                adInfoObject.put("ab_test", adInfo.getAb());
                adInfoObject.put("segment_name", adInfo.getSegmentName());
                adInfoObject.put("encrypted_cpm", adInfo.getEncryptedCPM());

                jsonObject.put("ad_info", adInfoObject);
            }

            if (reward != null) {
                jsonObject.put("placement_id", reward.getName());
            }

            if (error != null) {

                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", error.getErrorCode());
                errorObject.put("error_message", error.getErrorMessage());

                jsonObject.put("error", errorObject);
            }

            return jsonObject.toString();


        } catch (JSONException ex) {
            Log.e("[IronSourceUnityBridge] " + "Failed to build message data. " + "Exception: " + ex.getMessage());
            return "";
        }
    }

    public static IronSourceMessenger getInstance() {
        if (instance == null) {
            // Lazily created on first use and not synchronized; the shown callers reach it through
            // the bridge and the SDK callbacks.
            instance = new IronSourceMessenger();
        }
        return instance;
    }

    public void sendMessage(IronSourceEventType eventType, String message) {
        // Messages sent before setListener, such as an early init result, are lost rather than
        // queued.
        if (listener != null) {
            listener.onMessage(eventType.getInt(), message);
        }
    }

    public void setListener(IronSourceMessageListener listener) {
        // Replaces any earlier listener; passing null stops delivery.
        this.listener = listener;
    }

    // Messages.

    public void sendMessage(IronSourceEventType eventType) {
        sendMessage(eventType, "");
    }

    public void sendMessage(IronSourceEventType eventType, boolean message) {
        sendMessage(eventType, message ? "true" : "false");
    }

    // AdInfo responses.

    public void sendMessage(IronSourceEventType eventType, LevelPlayAdInfo adInfo) {
        sendMessage(eventType, buildMessageData(adInfo, null, null));
    }

    public void sendMessage(IronSourceEventType eventType, LevelPlayAdInfo adInfo, LevelPlayReward reward) {
        sendMessage(eventType, buildMessageData(adInfo, reward, null));
    }

    // Errors.

    public void sendMessage(IronSourceEventType eventType, LevelPlayAdInfo adInfo, LevelPlayAdError error) {
        sendMessage(eventType, buildMessageData(adInfo, null, error));
    }

    public void sendMessage(IronSourceEventType eventType, LevelPlayAdError error) {
        sendMessage(eventType, buildMessageData(null, null, error));
    }
}
