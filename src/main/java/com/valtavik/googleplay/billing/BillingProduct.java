/*
 * Wraps one ProductDetails and turns it into the flat JSON object that RequestProducts puts in its
 * "products" array. The price comes from the one-time offer for INAPP products, or from the single
 * pricing phase of the single offer for SUBS products. Id, title, description and type are added
 * only after a price has been set.
 */
package com.valtavik.googleplay.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.valtavik.utils.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingProduct {
    private final ProductDetails productDetails;

    public BillingProduct(@NonNull ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * Any unsupported shape, such as missing offers, several offers or phases, or another product
     * type, is logged and yields an object with none of the fields, because the common fields are
     * written after the switch.
     */
    @NonNull
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();

        try {
            switch (productDetails.getProductType()) {
                case BillingClient.ProductType.INAPP: {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                    if (offerDetails == null) {
                        Log.e("[BillingProduct] toJSON: Failed to create JSON. INAPP product has no OneTimePurchaseOfferDetails");
                        return obj;
                    }
                    obj.put("price_currency_code", offerDetails.getPriceCurrencyCode());
                    // Micros are millionths of the currency unit: 990000 means 0.99.
                    obj.put("price_amount_micros", offerDetails.getPriceAmountMicros());
                    break;
                }
                case BillingClient.ProductType.SUBS: {
                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                    if (offers == null) {
                        Log.e("[BillingProduct] toJSON: Failed to create JSON. SUBS product has no SubscriptionOfferDetails");
                        return obj;
                    }
                    if (offers.size() > 1) {
                        Log.e(String.format("[BillingProduct] toJSON: Failed to create JSON. SUBS product has %s SubscriptionOfferDetails", offers.size()));
                        return obj;
                    }
                    // A subscription with both an introductory phase and a recurring phase has two
                    // phases and is rejected below.
                    List<ProductDetails.PricingPhase> pricingPhases = offers.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhases.size() > 1) {
                        Log.e(String.format("[BillingProduct] toJSON: Failed to create JSON. SUBS product has %s PricingPhases", pricingPhases.size()));
                        return obj;
                    }
                    ProductDetails.PricingPhase phase = pricingPhases.get(0);
                    obj.put("price_currency_code", phase.getPriceCurrencyCode());
                    obj.put("price_amount_micros", phase.getPriceAmountMicros());
                    break;
                }
                default: {
                    Log.e("[BillingProduct] toJSON: Failed to create JSON. Unsupported ProductType: " + productDetails.getProductType());
                    return obj;
                }
            }
            obj.put("productId", productDetails.getProductId());
            obj.put("title", productDetails.getTitle());
            obj.put("description", productDetails.getDescription());
            obj.put("type", productDetails.getProductType());
        } catch (JSONException e) {
            Log.e("[BillingProduct] toJSON: Failed to create JSON. Exception: " + e.getMessage());
        }

        return obj;
    }
}
