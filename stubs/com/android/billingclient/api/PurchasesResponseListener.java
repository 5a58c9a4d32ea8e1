package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

/** Stand-in for Play Billing's listener of the same name; the stand-in BillingClient calls it on the main thread. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases);
}
