package com.valtavik.googleplay.billing;

import androidx.annotation.NonNull;

import com.valtavik.utils.Log;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed billing call for the game: the product ids it concerns (an empty id when it concerns
 * no single product), the BillingResponseCode and the store's message.
 */
public class BillingError {
    private final List<String> productIds;
    private final int code;
    private final String message;

    public BillingError(String productId, int code, String message) {
        this(Collections.singletonList(productId), code, message);
    }

    public BillingError(List<String> productIds, int code, String message) {
        this.productIds = productIds;
        this.code = code;
        this.message = message;
    }

    @NonNull
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();

        try {
            // Same key as BillingPurchase, so the game reads the ids of both alike.
            obj.put("productsId", new JSONArray(productIds));
            obj.put("code", code);
            obj.put("message", message);
        } catch (JSONException e) {
            Log.e("[BillingError] toJSON: Failed to create JSON. Exception: " + e.getMessage());
        }

        return obj;
    }

    /**
     * Wraps a single error in the same "errors" array shape that query results use.
     */
    @NonNull
    public JSONObject toListJSON() {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(toJSON());
        try {
            obj.put("errors", array);
        } catch (JSONException e) {
            Log.e("[BillingError] toListJSON: Failed to create JSON. Exception: " + e.getMessage());
        }

        return obj;
    }
}
