/*
 * No Play service is bound: setup answers PlayStore.setupResponseCode, and
 * onBillingServiceDisconnected is never called, unlike the real client, which calls it when its
 * connection drops.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient. It talks to PlayStore, the stand-in store of this
 * package, and answers its listeners on the main thread, as the real client does.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private static final BillingResult NOT_READY = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready.");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored and build checks nothing, where the real builder throws
         * IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            int code = PlayStore.setupResponseCode;
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(ready ? OK : new BillingResult(code, "Billing setup failed."));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return NOT_READY;
        }
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? OK : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = PlayStore.product(product.productId, product.productType);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        BillingResult result = ready ? OK : NOT_READY;
        mainHandler.post(() -> listener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    /**
     * The flow answers onPurchasesUpdated: with the purchase of the product if a test's own call
     * made it owned, else unpaid, with USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return NOT_READY;
        }
        // No purchase screen is shown and only the first product counts: an owned product comes
        // back as an OK purchase, where the real flow answers ITEM_ALREADY_OWNED for an unconsumed
        // one-time product; any other ends USER_CANCELED.
        Purchase owned = PlayStore.ownedPurchase(params.productDetailsParamsList.get(0).productDetails.getProductId());
        mainHandler.post(() -> {
            if (owned != null) {
                purchasesUpdatedListener.onPurchasesUpdated(OK, Collections.singletonList(owned));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return OK;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = ready ? PlayStore.purchases(params.productType) : new ArrayList<>();
        BillingResult result = ready ? OK : NOT_READY;
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = finish(ready && PlayStore.consume(params.purchaseToken));
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = finish(ready && PlayStore.acknowledge(params.purchaseToken));
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult finish(boolean done) {
        return done ? OK : ready ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.") : NOT_READY;
    }
}
