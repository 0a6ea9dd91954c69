/*
 * Wraps Google Play Billing for the Unity player as static methods that share one billing client
 * and a few stored callbacks. Init builds the client and connects it, reports the setup result to
 * the init callback, and rebuilds and reconnects the client whenever the service disconnects.
 * StartPay fetches product details, which are cached by product id, and launches the purchase
 * flow. The result arrives through the client's purchase listener and goes to the one pending pay
 * callback, which is cleared after it reports once. QueryPurchases returns owned one-time
 * purchases as "product|token" strings, and CustomPurchases consumes a token, retrying with
 * growing delays. StartPay, QueryPurchases and CustomPurchases all use the client that Init
 * creates, so Init has to run first.
 */
package com.unity3d.player.GooglePlayBill;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayBillTool
{

    /**
     * Created in DoInit and replaced by a new client after every disconnect; StartPay,
     * QueryPurchases and CustomPurchases all use it.
     */
    private static BillingClient _billingClient;
    /**
     * Becomes true only when setup finishes with OK and goes back to false on a disconnect, so an
     * Init call while connected reports success at once.
     */
    private static boolean _isInit;
    /**
     * Kept after setup so that reconnects triggered by later disconnects still report to the most
     * recent Init caller.
     */
    private static IGPBInitCallBack _initCallBack;
    /**
     * Product details keyed by product id, so a repeat StartPay for the same id skips the query;
     * entries are only ever added.
     */
    private static final Map<String, ProductDetails> _skuDetailsMap = new HashMap<>();
    /**
     * Tracks one purchase at a time: each StartPay overwrites it, and OnPaySuccess and OnPayFail
     * clear it after their first report.
     */
    private static IGPBPayCallBack _payCallBack;
    /**
     * Holds only the latest caller, so if queries overlap, every response goes to whoever called
     * QueryPurchases last.
     */
    private static IGPBQueryPurchasesCallBack _queryPurchasesCallBack;

    public static void Init(IGPBInitCallBack callBack)
    {
        Log("Start Init!");
        // When already connected, the new callback is not stored and the client is not rebuilt;
        // the caller just gets success.
        if (_isInit)
        {
            callBack.InitSuccess();
            return;
        }
        _initCallBack = callBack;
        DoInit();
    }



    private static void DoInit()
    {
        Log("DoInit");
        // Pending purchases are enabled for one-time products, and every purchase flow reports its
        // result through the listener set here.
        _billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .setListener(new PurchasesUpdatedListener()
                {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
                    {
                        GooglePlayBillTool.onPurchasesUpdated(billingResult, purchases);
                    }
                })
                .build();

        DoConnection();
    }


    private static void DoConnection()
    {
        Log("DoConnection");
        _billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                Log("onBillingServiceDisconnected");
                // InitError fires before the rebuild, so the caller sees the drop. DoInit then
                // builds and connects a fresh client, and each disconnect repeats this.
                _isInit = false;
                if (_initCallBack != null)
                {
                    _initCallBack.InitError("DisConnect");
                }
                DoInit();
            }


            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                Log("onBillingSetupFinished: " + billingResult.getResponseCode());
                // Any code other than OK reaches InitError as its decimal string, and _isInit
                // keeps its current value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    _isInit = true;
                    if (_initCallBack != null)
                    {
                        _initCallBack.InitSuccess();
                    }
                }
                else if (_initCallBack != null)
                {
                    _initCallBack.InitError(String.valueOf(billingResult.getResponseCode()));
                }
            }
        });
    }


    ////////////////////StartPay////////////////////

    public static void StartPay(String payId, String orderId, IGPBPayCallBack callBack)
    {
        Log("StartPay payId:" + payId + "orderId: "+ orderId);
        _payCallBack = callBack;
        // Checked before any query starts. OnPayFail also clears the callback that was just
        // stored.
        if (!_billingClient.isReady())
        {
            OnPayFail("BillingClient Not Ready!!");
            return;
        }

        if (_skuDetailsMap.containsKey(payId))
        {
            LaunchBillingFlow(orderId, _skuDetailsMap.get(payId));
            return;
        }

        GetProductDetails(payId, orderId);
    }

    private static void GetProductDetails(String payId, String orderId)
    {
        Log("GetProductDetails payId:" + payId + "orderId: "+ orderId);
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        List.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(payId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build())
                )
                .build();

        _billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
            {
                // Only the first returned product is used and cached, and an empty list counts as
                // a failure even when the code is OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty())
                {
                    ProductDetails productDetails = productDetailsList.get(0);
                    _skuDetailsMap.put(payId, productDetails);
                    LaunchBillingFlow(orderId, productDetails);
                }
                else
                {
                    OnPayFail("GetProductDetails Fail!! ResponseCode:" + billingResult.getResponseCode());
                }
            }
        });
    }

    private static void LaunchBillingFlow(String orderId, ProductDetails productDetails)
    {

        // Each flow buys exactly one product.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());

        // The caller's orderId goes into the account-id field of the flow parameters, which
        // attaches it to the purchase.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId)
                .build();

        BillingResult billingResult = _billingClient.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);
        // OK here only means the flow was shown; whether the purchase succeeded arrives later in
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            OnPayFail("LaunchBillingFlow Fail!! ResponseCode: " + billingResult.getResponseCode());
        }
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMsg = billingResult.getDebugMessage();
        Log("responseCode: " + responseCode + ", debugMsg: " + debugMsg);
        
        // A null list is reported as a user cancel whatever the response code. Otherwise each
        // purchase triggers a success or failure call, but the callback is cleared after the first
        // one, so only the first purchase reaches the caller.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The token passed to the caller is the same value that CustomPurchases takes
                    // to consume the purchase.
                    OnPaySuccess(purchase.getPurchaseToken());
                } else {
                    OnPayFail("Pay Fail! ResponseCode: " + responseCode);
                }
            }
        } else {
            OnPayFail("User Cancel!");
        }
    }

    private static void OnPaySuccess(String purchaseToken)
    {
        if (_payCallBack != null)
        {
            _payCallBack.PaySuccess(purchaseToken);
        }
        // Cleared even when it was already null, so a later listener result with no new StartPay
        // reports to no one.
        _payCallBack = null;
    }

    private static void OnPayFail(String msg)
    {
        Log(msg);
        if (_payCallBack != null)
        {
            _payCallBack.PayFail(msg);
        }
        _payCallBack = null;
    }

    ////////////////////StartPay End////////////////////

    ////////////////////QueryPurchases////////////////////
    public static void QueryPurchases(IGPBQueryPurchasesCallBack callBack)
    {
        Log("Start QueryPurchases");
        _queryPurchasesCallBack = callBack;
        // Not being ready is reported through the success callback with an empty array, the same
        // as having no purchases.
        if (!_billingClient.isReady())
        {
            Log("QueryPurchases Fail! BillingClient Not Ready!!");
            _queryPurchasesCallBack.QueryPurchasesSuccess(new String[0]);
            return;
        }
        StartQueryPurchases();
    }

    private static void StartQueryPurchases()
    {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        // Filled inside the async callback with one entry for each product of each purchased item;
        // for example, a purchase of products A and B with token T adds "A|T" and "B|T".
        List<String> payTokens = new ArrayList<>();

        _billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : purchases) {
                        // Purchases in any other state, such as pending ones, are left out.
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            for (String product : purchase.getProducts()) {
                                payTokens.add(product + "|" + purchase.getPurchaseToken());
                            }
                        }
                    }
                    _queryPurchasesCallBack.QueryPurchasesSuccess(payTokens.toArray(new String[payTokens.size()]));
                } else {
                    Log("QueryPurchases Fail! ResponseCode: " + billingResult.getResponseCode());
                    // A failed query also reports an empty array through the success callback.
                    _queryPurchasesCallBack.QueryPurchasesSuccess(new String[0]);
                }
            }
        });
    }
    ////////////////////QueryPurchases End////////////////////

    public static void CustomPurchases(String payToken)
    {
        // The first attempt counts as retry 0.
        CustomPurchases(payToken, 0);
    }

    private static void CustomPurchases(String payToken, int retryCount) {
        Log("Start CustomPurchases. payToken: " + payToken + ", retryCount: " + retryCount);
        
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(payToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchasesToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log("CustomPurchases Success!");
                } else {
                    Log("CustomPurchases Fail! ResponseCode: " + billingResult.getResponseCode());
                    
                    // 最多重試3次
                    int maxRetries = 3;
                    // Worked example: a failure at retryCount 0 retries after 2000 ms, at 1 after
                    // 4000 ms and at 2 after 6000 ms. A failure at 3 only logs, so there are at
                    // most four consume attempts.
                    if (retryCount < maxRetries) {
                        // 延遲 2 秒 × 第幾次重試後再試
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            CustomPurchases(payToken, retryCount + 1);
                        }, 2000L * (retryCount + 1));
                    } else {
                        Log("Max retries reached for token: " + payToken);
                    }
                }
            }
        };

        _billingClient.consumeAsync(params, listener);
    }

    private static void Log(String msg)
    {
        // Every message is logged at debug level under the tag "GooglePlayBillTool".
        Log.d("GooglePlayBillTool", msg);
    }
}
