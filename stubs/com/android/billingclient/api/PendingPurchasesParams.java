package com.android.billingclient.api;

/** Stand-in for Play Billing's PendingPurchasesParams: the stand-in store makes no purchase pending. */
public final class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
