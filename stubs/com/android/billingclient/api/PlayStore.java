package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Not part of Play Billing: the Play Store the stand-in BillingClient talks to. It sells and owns
 * nothing, and lets every setup succeed, until a test's own call says otherwise.
 */
public final class PlayStore {
    static int setupResponseCode = BillingClient.BillingResponseCode.OK;
    private static final List<ProductDetails> catalogue = new ArrayList<>();
    private static final Map<String, Owned> owned = new LinkedHashMap<>();
    private static int orders;

    private PlayStore() {
    }

    private static final class Owned {
        String type;
        String productId;
        long time = System.currentTimeMillis();
        boolean acknowledged;
    }

    /** Back to an empty store whose setups succeed. */
    public static synchronized void reset() {
        setupResponseCode = BillingClient.BillingResponseCode.OK;
        catalogue.clear();
        owned.clear();
    }

    /** Every later setup answers responseCode (OK again lets them succeed). */
    public static void failSetup(int responseCode) {
        setupResponseCode = responseCode;
    }

    /** Adds a one-time product or a subscription (one offer with one pricing phase) to the catalogue. */
    public static synchronized void addProduct(String type, String productId, String title, String description, long priceAmountMicros, String priceCurrencyCode) {
        ProductDetails.OneTimePurchaseOfferDetails oneTime = null;
        List<ProductDetails.SubscriptionOfferDetails> offers = null;
        if (BillingClient.ProductType.SUBS.equals(type)) {
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(priceAmountMicros, priceCurrencyCode);
            offers = Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(productId + "-offer",
                    new ProductDetails.PricingPhases(Collections.singletonList(phase))));
        } else {
            oneTime = new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
        }
        catalogue.add(new ProductDetails(productId, type, title, description, oneTime, offers));
    }

    /** Makes productId owned, as a purchase made in the store; returns its purchase token. */
    public static synchronized String own(String type, String productId) {
        Owned purchase = new Owned();
        purchase.type = type;
        purchase.productId = productId;
        String token = "token-" + (++orders);
        owned.put(token, purchase);
        return token;
    }

    static synchronized ProductDetails product(String productId, String type) {
        for (ProductDetails details : catalogue) {
            if (details.getProductId().equals(productId) && details.getProductType().equals(type)) {
                return details;
            }
        }
        return null;
    }

    static synchronized List<Purchase> purchases(String type) {
        List<Purchase> list = new ArrayList<>();
        for (String token : owned.keySet()) {
            if (owned.get(token).type.equals(type)) {
                list.add(purchase(token));
            }
        }
        return list;
    }

    static synchronized Purchase ownedPurchase(String productId) {
        for (String token : owned.keySet()) {
            if (owned.get(token).productId.equals(productId)) {
                return purchase(token);
            }
        }
        return null;
    }

    static synchronized boolean consume(String token) {
        return owned.remove(token) != null;
    }

    static synchronized boolean acknowledge(String token) {
        Owned purchase = owned.get(token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        return purchase != null;
    }

    private static Purchase purchase(String token) {
        Owned purchase = owned.get(token);
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + token)
                    .put("productIds", new JSONArray().put(purchase.productId))
                    .put("purchaseTime", purchase.time)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("acknowledged", purchase.acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
