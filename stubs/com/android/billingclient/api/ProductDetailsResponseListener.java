package com.android.billingclient.api;

import androidx.annotation.NonNull;

/** Stand-in for Play Billing's listener of the same name; the stand-in BillingClient calls it on the main thread. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult result, @NonNull QueryProductDetailsResult queryResult);
}
