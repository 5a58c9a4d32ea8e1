/*
 * Collects the results of one or more asynchronous purchase queries into one response. getRequest
 * hands out one PurchaseQueryListener per query, which tags its purchases with a product type, and
 * all of them share this object's lists and counter. When the counter reaches zero, the
 * CompleteListener receives this object, and toJSON(all) builds "purchases" and "errors" arrays,
 * optionally hiding acknowledged subscriptions.
 */
package com.valtavik.googleplay.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.valtavik.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPurchases {

    public interface CompleteListener {
        void onCompleted(RequestPurchases request);
    }

    /**
     * Non-static, so each listener writes into the enclosing request's purchases, errors and
     * pendingRequests.
     */
    class PurchaseQueryListener implements PurchasesResponseListener {

        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
            Log.d("[RequestPurchases] onQueryPurchasesResponse.");
            int code = result.getResponseCode();
            String message = result.getDebugMessage();

            if (code == BillingClient.BillingResponseCode.OK) {
                Log.d("[RequestPurchases] onQueryPurchasesResponse. Success.");
                for (Purchase p : list) {
                    purchases.add(new BillingPurchase(productType, p));
                }
            } else {
                Log.d("[RequestPurchases] onQueryPurchasesResponse. Failed. Code: " + code + ", Message: " + message);
                // Each returned purchase becomes an error carrying its product ids; a failed query
                // with an empty list adds no error entry.
                for (Purchase p : list) {
                    errors.add(new BillingError(p.getProducts(), code, message));
                }
            }
            // Example with 2 requests: the INAPP response leaves 1, and the SUBS response leaves 0
            // and fires the listener, whichever of the two arrives first.
            pendingRequests--;
            if (pendingRequests <= 0) {
                listener.onCompleted(RequestPurchases.this);
            }
        }

        private PurchaseQueryListener(String type) {
            productType = type;
        }

        private final String productType;
    }

    public RequestPurchases(int requests, CompleteListener completeListener) {
        pendingRequests = requests;
        listener = completeListener;
        purchases = new ArrayList<>();
        errors = new ArrayList<>();
    }

    /**
     * type should be a BillingClient.ProductType value, because toJSON compares it with SUBS when
     * filtering.
     */
    public PurchaseQueryListener getRequest(String type) {
        return new PurchaseQueryListener(type);
    }

    @NonNull
    public JSONObject toJSON(boolean all) {
        JSONObject obj = new JSONObject();
        JSONArray purchasesArray = new JSONArray();
        for (BillingPurchase purchase : purchases) {
            if (all || !(BillingClient.ProductType.SUBS.equals(purchase.getType()) && purchase.getPurchase().isAcknowledged())) {
                purchasesArray.put(purchase.toJSON());
            }
        }
        JSONArray errorsArray = new JSONArray();
        for (BillingError error : errors) {
            errorsArray.put(error.toJSON());
        }
        try {
            obj.put("purchases", purchasesArray);
            obj.put("errors", errorsArray);
        } catch (JSONException e) {
            Log.e("[RequestPurchases] requestProducts: Failed to create products JSON. Exception: " + e.getMessage());
        }
        return obj;
    }

    /**
     * Purchases from every successful query, each carrying its product type.
     */
    private final List<BillingPurchase> purchases;
    private final List<BillingError> errors;
    private final CompleteListener listener;
    /**
     * Counts down to zero as queries finish.
     */
    private int pendingRequests;
}
