package com.android.billingclient.api;

import androidx.annotation.NonNull;

/** Stand-in for Play Billing's listener of the same name; the stand-in BillingClient calls it on the main thread. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult result);

    void onBillingServiceDisconnected();
}
