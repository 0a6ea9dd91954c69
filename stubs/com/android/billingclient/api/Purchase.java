/*
 * Stand-in for the Google Play billing service, which runs in the Play Store on a device and
 * cannot run here. Only what GooglePlayBillTool calls.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productType;
    private final String product;
    private final String purchaseToken;

    Purchase(String productType, String product, String purchaseToken) {
        this.productType = productType;
        this.product = product;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return List.of(product);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
