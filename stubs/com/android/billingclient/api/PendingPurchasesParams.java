/*
 * Stand-in for the Google Play billing service, which runs in the Play Store on a device and
 * cannot run here. Only what GooglePlayBillTool calls.
 */
package com.android.billingclient.api;

/**
 * Carries nothing: this store has no pending purchases.
 */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
