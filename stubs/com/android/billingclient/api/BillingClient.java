/*
 * Stand-in for the Google Play billing service, which runs in the Play Store on a device and
 * cannot run here. Only what GooglePlayBillTool calls. It is a store on this device whose buyer
 * does not pay: every billing flow ends in USER_CANCELED unless buyerPays is set, which only test
 * code does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /**
     * When true, the buyer pays in every billing flow; false by default.
     */
    public static boolean buyerPays = false;

    /**
     * Purchases owned on this device and not yet consumed, by token; shared by all clients.
     */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Every product with an id is on sale.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (!product.productId.isEmpty()) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        detailsListener.onProductDetailsResponse(ok(), details);
    }

    /**
     * Opens the purchase screen and returns OK; the buyer's answer reaches the client's listener
     * later on the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!buyerPays) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            Purchase purchase = new Purchase(details.productType, details.productId, UUID.randomUUID().toString());
            owned.put(purchase.getPurchaseToken(), purchase);
            listener.onPurchasesUpdated(ok(), List.of(purchase));
        });
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        purchasesListener.onQueryPurchasesResponse(ok(), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        if (owned.remove(params.purchaseToken) != null) {
            consumeListener.onConsumeResponse(ok(), params.purchaseToken);
        } else {
            consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
