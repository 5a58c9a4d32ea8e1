/*
 * Collects the results of one or more asynchronous product-detail queries into one response. It is
 * built with the number of queries expected; each response or exception adds products or errors
 * and counts down. At zero, the CompleteListener receives this object, whose toJSON yields
 * "products" and "errors" arrays.
 */
package com.valtavik.googleplay.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.valtavik.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProducts implements ProductDetailsResponseListener {

    public interface CompleteListener {
        void onCompleted(RequestProducts products);
    }

    /**
     * requests must equal the number of queries sent, each ending in exactly one
     * onProductDetailsResponse or onException call.
     */
    public RequestProducts(int requests, CompleteListener completeListener) {
        remainingRequests = requests;
        listener = completeListener;
        products = new ArrayList<>();
        errors = new ArrayList<>();
    }

    /**
     * Example with 2 requests: the first call leaves 1 and does nothing; the second leaves 0 and
     * calls the listener.
     */
    private void onRequestFinished() {
        if (--remainingRequests <= 0) {
            listener.onCompleted(this);
        }
    }

    @NonNull
    public ArrayList<BillingProduct> getProducts() {
        return products;
    }

    /**
     * Records the failure under an empty product id with code ERROR, and counts it as a finished
     * query.
     */
    public void onException(@NonNull Exception e) {
        errors.add(new BillingError("", BillingClient.BillingResponseCode.ERROR, "Exception: " + e.getMessage()));
        onRequestFinished();
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull QueryProductDetailsResult queryResult) {
        Log.d("[RequestProducts] onProductDetailsResponse.");
        int code = result.getResponseCode();
        String message = result.getDebugMessage();

        // On success every returned detail becomes a product, and an empty list simply adds none.
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.d("[RequestProducts] onProductDetailsResponse: Success.");
            List<ProductDetails> productDetailsList = queryResult.getProductDetailsList();
            for (ProductDetails details : productDetailsList) {
                products.add(new BillingProduct(details));
            }
        } else {
            Log.e("[RequestProducts] onProductDetailsResponse: Failed. Code: " + code + ", Message: " + message);

            // On failure each returned detail becomes an error with its own id; if none came back,
            // one error with an empty id stands for the whole query.
            List<ProductDetails> productDetailsList = queryResult.getProductDetailsList();
            if (!productDetailsList.isEmpty()) {
                for (ProductDetails details : productDetailsList) {
                    errors.add(new BillingError(details.getProductId(), code, message));
                }
            } else {
                errors.add(new BillingError("", code, message));
            }
        }

        onRequestFinished();
    }

    @NonNull
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        JSONArray productsArray = new JSONArray();
        for (BillingProduct product : products) {
            productsArray.put(product.toJSON());
        }
        JSONArray errorsArray = new JSONArray();
        for (BillingError error : errors) {
            errorsArray.put(error.toJSON());
        }
        try {
            obj.put("products", productsArray);
            obj.put("errors", errorsArray);
        } catch (JSONException e) {
            Log.e("[RequestProducts] toJSON: Failed to create products JSON. Exception: " + e.getMessage());
        }
        return obj;
    }

    /**
     * Products from every successful query, INAPP and SUBS together.
     */
    private final ArrayList<BillingProduct> products;
    private final ArrayList<BillingError> errors;
    private final CompleteListener listener;
    /**
     * Counts down to zero as queries finish.
     */
    private int remainingRequests;

}
