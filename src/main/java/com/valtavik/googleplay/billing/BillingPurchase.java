/*
 * Pairs a Play Purchase with the product type it was bought or queried as, and serializes it for
 * the listener. toJSON copies the purchase fields plus that type; toListJSON wraps the result in a
 * one-element "purchases" array, so a single purchase from onPurchasesUpdated uses the same key as
 * a query result.
 */
package com.valtavik.googleplay.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.valtavik.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchase {
    /**
     * A BillingClient.ProductType string. RequestPurchases filters on it, and it is sent as "type"
     * for finishTransaction.
     */
    private final String type;
    private final Purchase purchase;

    public BillingPurchase(String productType, @NonNull Purchase purchase) {
        type = productType;
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getType() {
        return type;
    }

    @NonNull
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();

        try {
            // Holds every product id of the purchase, since one purchase can cover several
            // products.
            obj.put("productsId", new JSONArray(purchase.getProducts()));
            obj.put("orderId", purchase.getOrderId());
            obj.put("purchaseState", purchase.getPurchaseState());
            obj.put("purchaseToken", purchase.getPurchaseToken());
            obj.put("signature", purchase.getSignature());
            obj.put("purchaseTime", purchase.getPurchaseTime());
            obj.put("acknowledged", purchase.isAcknowledged());
            obj.put("originalJson", purchase.getOriginalJson());
            obj.put("type", type);
        } catch (JSONException e) {
            Log.e("[BillingPurchase] toJSON: Failed to create JSON. Exception: " + e.getMessage());
        }

        return obj;
    }

    @NonNull
    public JSONObject toListJSON() {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(toJSON());
        try {
            obj.put("purchases", array);
        } catch (JSONException e) {
            Log.e("[BillingPurchase] toListJSON: Failed to create JSON. Exception: " + e.getMessage());
        }

        return obj;
    }
}
