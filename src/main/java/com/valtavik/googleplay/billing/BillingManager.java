/*
 * Connects a Unity-based Android app to Google Play Billing and reports every outcome as a JSON
 * string through listener callbacks. initialize stores the account id and both listeners, then
 * opens a BillingClient. A successful setup marks the manager ready and resets the retry delay,
 * while a failed setup or a lost service schedules a new connection on the main looper with a
 * growing delay. requestProducts caches the queried ProductDetails by id, and purchaseProduct
 * needs that cache before it can start a flow; the product being bought is held in pendingProduct
 * until onPurchasesUpdated matches a purchase to it. finishTransaction later consumes one-time
 * products or acknowledges subscriptions by purchase token.
 */
package com.valtavik.googleplay.billing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valtavik.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements all four billing listener interfaces, so the same instance is handed to the client
 * for purchase updates, connection state, consume results and acknowledge results.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * connectionSuccess follows a setup with OK, connectionFailed carries the setup response code
     * and debug message, and disconnected follows a lost service; each failure or disconnect is
     * followed by a scheduled reconnect.
     */
    public interface ConnectionListener {
        void connectionSuccess();

        void connectionFailed(int code, @Nullable String message);

        void disconnected();
    }

    /**
     * Receives JSON text: product results with "products" and "errors" arrays, purchase results
     * with "purchases" and "errors", or error objects built by BillingError.toListJSON.
     */
    public interface BillingListener {
        void invoke(String msg);
    }

    /**
     * Ends the current client if there is one and clears ready, so public calls that check ready
     * report SERVICE_DISCONNECTED until a new setup succeeds.
     */
    private void closeConnection() {
        Log.d("[BillingManager] endConnection");
        if (billingClient != null) {
            billingClient.endConnection();
        }
        ready = false;
    }

    /**
     * Returns false when there is no client or it is not ready; otherwise it asks the client about
     * the subscriptions feature and compares the code to OK. The result decides whether a second
     * SUBS query is sent.
     */
    private boolean isSubscriptionSupported() {
        return (billingClient != null) && billingClient.isReady() && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Runs on the UI thread through purchaseProduct. The product is recorded as pendingProduct
     * before the launch, so onPurchasesUpdated can match the result to it. A subscription needs an
     * offer token, and only a product with exactly one offer gets one; null offers or more than
     * one offer are reported as FEATURE_NOT_SUPPORTED.
     */
    private void launchPurchaseFlow(ProductDetails product, String productID) {
        pendingProduct = product;
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pendingProduct);
        if (BillingClient.ProductType.SUBS.equals(pendingProduct.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offers = pendingProduct.getSubscriptionOfferDetails();
            if (offers == null || offers.size() > 1) {
                Log.e("[BillingManager] purchaseProduct: ProductId: " + productID + ", Error: SUBS product with multiple plans not supported");
                BillingError error = new BillingError(productID, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Google play subscription products with multiple plans are not supported.");
                billingListener.invoke(error.toListJSON().toString());
                return;
            }
            productDetailsParams.setOfferToken(offers.get(0).getOfferToken());
        }
        // One product per flow; the account id is the one passed to initialize.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productDetailsParams.build())).setObfuscatedAccountId(accountId).build();
        BillingResult billingResult = billingClient.launchBillingFlow(UnityPlayer.currentActivity, flowParams);
        int code = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        // When the launch itself fails, pendingProduct is cleared so that later updates are not
        // attributed to this product.
        if (code != BillingClient.BillingResponseCode.OK) {
            BillingError error = new BillingError(productID, code, message);
            billingListener.invoke(error.toListJSON().toString());
            pendingProduct = null;
        }
    }

    /**
     * Called once every query of a requestProducts call has finished. Each returned ProductDetails
     * is cached by product id, replacing any earlier entry for the same id, so purchaseProduct can
     * find it; then the whole result, errors included, goes to the caller's listener.
     */
    private void handleProductsResponse(BillingListener listener, RequestProducts products) {
        ArrayList<BillingProduct> list = products.getProducts();
        for (BillingProduct bp : list) {
            productDetailsById.put(bp.getProductDetails().getProductId(), bp.getProductDetails());
        }
        listener.invoke(products.toJSON().toString());
    }

    private static void sendPurchases(BillingListener listener, RequestPurchases requestPurchases) {
        // Passing false drops subscription purchases that are already acknowledged, so only those
        // still needing attention are reported.
        JSONObject json = requestPurchases.toJSON(false);
        listener.invoke(json.toString());
    }

    private static void sendAllPurchases(BillingListener listener, RequestPurchases requestPurchases) {
        // Passing true keeps every purchase, acknowledged subscriptions included.
        JSONObject json = requestPurchases.toJSON(true);
        listener.invoke(json.toString());
    }

    private void openConnection() {
        Log.d("[BillingManager] startConnection");
        // Once uninitialize has cleared enabled, reconnects already posted on mainHandler end here
        // without opening anything.
        if (!enabled) {
            return;
        }
        // Closing first leaves only one client attached to this listener before a replacement is
        // built.
        closeConnection();
        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // The result arrives in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    // Retries the connection, doubling the delay each time up to 10 minutes
    private void scheduleReconnect() {
        mainHandler.postDelayed(this::openConnection, retryDelayMillis);
        // Worked example: starting from 1000 ms, the waits are 1, 2, 4 … 512 seconds, then 600
        // seconds each time, because 1,024,000 is capped to 600,000. The post uses the current
        // value, and the doubled value applies to the next attempt.
        retryDelayMillis = Math.min(retryDelayMillis * 2, 10 * 60 * 1000L);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        int code = result.getResponseCode();
        String message = result.getDebugMessage();
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.d("[BillingManager] onBillingSetupFinished. Success.");
            // ready is set before the listener is notified, so the listener can immediately call
            // requestPurchases or purchaseProduct.
            ready = true;
            retryDelayMillis = 1000L;
            connectionListener.connectionSuccess();
        } else {
            Log.d("[BillingManager] onBillingSetupFinished. Error.");
            connectionListener.connectionFailed(code, message);
            scheduleReconnect();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("[BillingManager] onBillingServiceDisconnected.");
        // The reconnect goes through openConnection, which ends the old client before building a
        // new one.
        connectionListener.disconnected();
        scheduleReconnect();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Log.d("[BillingManager] onPurchasesUpdated.");
        // With no flow launched through purchaseProduct, the update is treated as unsolicited, and
        // a full purchase query goes to billingListener instead.
        if (pendingProduct == null) {
            requestPurchases(billingListener);
            return;
        }
        int code = result.getResponseCode();
        String message = result.getDebugMessage();
        // On an error code, the error is reported against the pending product, which is then
        // cleared; any purchases that still arrived are fetched again through a full query rather
        // than reported one by one.
        if (code != BillingClient.BillingResponseCode.OK) {
            BillingError error = new BillingError(pendingProduct.getProductId(), code, message);
            billingListener.invoke(error.toListJSON().toString());
            pendingProduct = null;
            if (purchases != null && !purchases.isEmpty()) {
                requestPurchases(billingListener);
            }
            return;
        }
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        Purchase pendingPurchase = null;
        boolean requestPurchases = false;
        for (Purchase p : purchases) {
            List<String> products = p.getProducts();
            // A purchase counts as the pending one only if its product list is exactly the pending
            // id. Example: with pending "A", a purchase of [A] is reported directly, while [A, B]
            // or [C] triggers requestPurchases after the loop.
            if (!products.contains(pendingProduct.getProductId()) || products.size() != 1) {
                requestPurchases = true;
            } else {
                pendingPurchase = p;
            }
        }
        if (pendingPurchase != null) {
            // The type comes from the pending product, so finishTransaction later gets INAPP or
            // SUBS in the "type" field.
            BillingPurchase purchase = new BillingPurchase(pendingProduct.getProductType(), pendingPurchase);
            billingListener.invoke(purchase.toListJSON().toString());
            pendingProduct = null;
        }
        if (requestPurchases) {
            requestPurchases(billingListener);
        }
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult result, @NonNull String token) {
        // The result is only logged; nothing is reported to the listeners.
        int code = result.getResponseCode();
        String message = result.getDebugMessage();
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.d("[BillingManager] onConsumeResponse: Success.");
        } else {
            Log.e("[BillingManager] onConsumeResponse: Failed. Code: " + code + ", Message: " + message);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
        // Like onConsumeResponse, this only logs.
        int code = result.getResponseCode();
        String message = result.getDebugMessage();
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.d("[BillingManager] onAcknowledgePurchaseResponse: Success.");
        } else {
            Log.e("[BillingManager] onAcknowledgePurchaseResponse: Failed. Code: " + code + ", Message: " + message);
        }
    }

    /**
     * Must run before the other public methods, because it sets the listeners and the account id
     * they use. Setting enabled lets openConnection proceed, and the retry delay restarts at 1
     * second.
     */
    public void initialize(final String accountId, final ConnectionListener connection, final BillingListener billing) {
        Log.d("[BillingManager] initialize.");
        this.accountId = accountId;
        connectionListener = connection;
        billingListener = billing;
        enabled = true;
        retryDelayMillis = 1000L;
        openConnection();
    }

    public void uninitialize() {
        Log.d("[BillingManager] uninitialize.");
        // The connection is closed before enabled is cleared, and any reconnect still queued on
        // mainHandler then finds enabled false.
        closeConnection();
        enabled = false;
    }

    /**
     * Each id is queried as INAPP, and again as SUBS when subscriptions are supported.
     * RequestProducts is told to expect 2 or 1 responses to match. An exception while building or
     * sending a query is recorded as one finished request with an error, so the completion still
     * fires and the listener still gets a response.
     */
    public void requestProducts(final String[] productIDs, final BillingListener listener) {
        Log.d("[BillingManager] requestProducts.");
        boolean isSubscriptionSupported = isSubscriptionSupported();
        int requests = isSubscriptionSupported ? 2 : 1;
        RequestProducts requestProducts = new RequestProducts(requests, (products) -> handleProductsResponse(listener, products));

        try {
            List<QueryProductDetailsParams.Product> product = new ArrayList<>();
            for (String productID : productIDs) {
                product.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.INAPP).build());
            }
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(product).build(), requestProducts);
        } catch (Exception e) {
            requestProducts.onException(e);
        }

        if (isSubscriptionSupported) {
            try {
                List<QueryProductDetailsParams.Product> product = new ArrayList<>();
                for (String productID : productIDs) {
                    product.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.SUBS).build());
                }
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(product).build(), requestProducts);
            } catch (Exception e) {
                requestProducts.onException(e);
            }
        }
    }

    /**
     * Fails fast with SERVICE_DISCONNECTED when not ready. Otherwise it queries INAPP purchases,
     * and SUBS purchases when supported; each query gets its own listener from getRequest, tagged
     * with its type. The combined result omits acknowledged subscriptions.
     */
    public void requestPurchases(final BillingListener listener) {
        Log.d("[BillingManager] requestPurchases.");
        if (!ready) {
            Log.e("[BillingManager] requestPurchases: Error: Billing is not ready.");
            BillingError error = new BillingError("", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Billing is not ready.");
            listener.invoke(error.toListJSON().toString());
            return;
        }
        boolean isSubscriptionSupported = isSubscriptionSupported();
        int requests = isSubscriptionSupported ? 2 : 1;
        RequestPurchases requestPurchases = new RequestPurchases(requests, (purchases) -> sendPurchases(listener, purchases));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), requestPurchases.getRequest(BillingClient.ProductType.INAPP));
        if (isSubscriptionSupported) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), requestPurchases.getRequest(BillingClient.ProductType.SUBS));
        }
    }

    /**
     * Queries only subscriptions, so the expected count is 1. The result includes acknowledged
     * subscriptions. It is rejected with FEATURE_NOT_SUPPORTED when the subscriptions feature is
     * unavailable.
     */
    public void restorePurchases(final BillingListener listener) {
        Log.d("[BillingManager] restorePurchases.");
        if (!ready) {
            Log.e("[BillingManager] restorePurchases: Error: Billing is not ready.");
            BillingError error = new BillingError("", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Billing is not ready.");
            listener.invoke(error.toListJSON().toString());
            return;
        }
        if (!isSubscriptionSupported()) {
            Log.e("[BillingManager] restorePurchases: Error: Google play not support subscriptions.");
            BillingError error = new BillingError("", BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Google play not support subscriptions.");
            listener.invoke(error.toListJSON().toString());
            return;
        }
        RequestPurchases requestPurchases = new RequestPurchases(1, (purchases) -> sendAllPurchases(listener, purchases));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), requestPurchases.getRequest(BillingClient.ProductType.SUBS));
    }

    /**
     * productType must equal one of the BillingClient.ProductType strings, as sent in the purchase
     * JSON "type" field. INAPP purchases are consumed and SUBS purchases are acknowledged; results
     * land in onConsumeResponse or onAcknowledgePurchaseResponse, which only log.
     */
    public void finishTransaction(final String productType, final String purchaseToken) {
        Log.d("[BillingManager] finishTransaction. Type: " + productType);
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.consumeAsync(params, this);
        } else if (BillingClient.ProductType.SUBS.equals(productType)) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.acknowledgePurchase(params, this);
        } else {
            Log.e("[BillingManager] finishTransaction. Error: Unknown product type.");
        }
    }

    /**
     * Errors here always go to the listener given to initialize. The product must have come back
     * from an earlier requestProducts call, or ITEM_UNAVAILABLE is reported. The flow is then
     * launched on the UI thread against the current Unity activity.
     */
    public void purchaseProduct(final String productID) {
        Log.d("[BillingManager] purchaseProduct: ProductId: " + productID);
        if (!ready) {
            Log.e("[BillingManager] purchaseProduct: Error: Billing is not ready.");
            BillingError error = new BillingError("", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Billing is not ready.");
            billingListener.invoke(error.toListJSON().toString());
            return;
        }
        ProductDetails product = productDetailsById.get(productID);
        if (product == null) {
            Log.e("[BillingManager] purchaseProduct: ProductId: " + productID + ", Error: No product.");
            BillingError error = new BillingError(productID, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "No product.");
            billingListener.invoke(error.toListJSON().toString());
            return;
        }
        if (BillingClient.ProductType.SUBS.equals(product.getProductType()) && !isSubscriptionSupported()) {
            Log.e("[BillingManager] purchaseProduct: ProductId: " + productID + ", Error: Google play not support subscriptions.");
            BillingError error = new BillingError(productID, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Google play not support subscriptions.");
            billingListener.invoke(error.toListJSON().toString());
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(() -> launchPurchaseFlow(product, productID));
    }

    /**
     * Filled by handleProductsResponse and read by purchaseProduct; entries are only added or
     * replaced.
     */
    private final Map<String, ProductDetails> productDetailsById = new HashMap<>();
    /**
     * Posts reconnect attempts onto the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingListener billingListener;
    private ConnectionListener connectionListener;
    /**
     * Replaced by each openConnection.
     */
    private volatile BillingClient billingClient;
    /**
     * True only from a successful setup until closeConnection.
     */
    private volatile boolean ready;
    /**
     * Gates openConnection; set true by initialize and false by uninitialize.
     */
    private volatile Boolean enabled;
    /**
     * Delay in milliseconds before the next reconnect; 1000 after initialize or a successful
     * setup.
     */
    private long retryDelayMillis;
    /**
     * The product whose purchase flow was launched and has not been resolved yet; null makes
     * onPurchasesUpdated run a full purchase query.
     */
    private ProductDetails pendingProduct;
    private String accountId;
}
