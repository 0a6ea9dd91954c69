/*
 * Stand-in for the Google Play billing service, which runs in the Play Store on a device and
 * cannot run here. Only what GooglePlayBillTool calls.
 */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
