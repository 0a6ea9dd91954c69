/*
 * Stand-in for the Google Play billing service, which runs in the Play Store on a device and
 * cannot run here. Only what GooglePlayBillTool calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
