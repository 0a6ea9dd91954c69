/*
 * Drives GooglePlayBillTool against the billing stub, whose buyer cancels unless buyerPays is set
 * and which posts each purchase result to the main looper. Each test starts from an initialized
 * tool and an empty record of callbacks. The one purchase bought here is consumed, which leaves
 * the stub's shared store of owned purchases empty again. Consume retries are counted from the
 * tool's log lines.
 */
package com.unity3d.player.GooglePlayBill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillToolTest {

    private final List<String> heard = new ArrayList<>();

    private final IGPBPayCallBack pay = new IGPBPayCallBack() {
        @Override
        public void PaySuccess(String payToken) {
            heard.add("PaySuccess " + payToken);
        }

        @Override
        public void PayFail(String msg) {
            heard.add("PayFail " + msg);
        }
    };

    private String[] listed;

    @Before
    public void initBilling() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IGPBInitCallBack init = new IGPBInitCallBack() {
            @Override
            public void InitSuccess() {
                heard.add("InitSuccess");
            }

            @Override
            public void InitError(String msg) {
                heard.add("InitError " + msg);
            }
        };
        GooglePlayBillTool.Init(init);
        // Calling Init twice must report InitSuccess both times, so a second call is allowed.
        GooglePlayBillTool.Init(init);
        assertEquals(List.of("InitSuccess", "InitSuccess"), heard);
        heard.clear();
    }

    @After
    public void buyerStopsPaying() {
        // buyerPays is static, so it is reset after each test to keep later tests on the canceling
        // buyer.
        BillingClient.buyerPays = false;
    }

    private String[] queryPurchases() {
        // The helper returns listed at once, so the tool must deliver the query result before
        // QueryPurchases returns.
        GooglePlayBillTool.QueryPurchases(payTokens -> listed = payTokens);
        return listed;
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        GooglePlayBillTool.StartPay("gems", "order-1", pay);
        // The buyer's answer is posted to the main looper, so the callback arrives only once the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PayFail User Cancel!"), heard);
        assertArrayEquals(new String[0], queryPurchases());
    }

    @Test
    public void paidPurchaseIsListedUntilConsumed() {
        BillingClient.buyerPays = true;
        GooglePlayBillTool.StartPay("gems", "order-2", pay);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("PaySuccess "));
        String token = heard.get(0).substring("PaySuccess ".length());
        // Each listed entry is the product id and the purchase token joined by '|'.
        assertArrayEquals(new String[] {"gems|" + token}, queryPurchases());

        GooglePlayBillTool.CustomPurchases(token);
        assertArrayEquals(new String[0], queryPurchases());
    }

    @Test
    public void unknownProductFailsItsDetailsQuery() {
        GooglePlayBillTool.StartPay("", "order-3", pay);
        // An empty product id gets no details from the stub even though its code is OK, so the
        // failure names code 0 and arrives without running the looper.
        assertEquals(List.of("PayFail GetProductDetails Fail!! ResponseCode:0"), heard);
    }

    @Test
    public void failedConsumeIsRetriedThreeTimesAfterTwoFourAndSixSeconds() {
        GooglePlayBillTool.CustomPurchases("unknown-token");
        assertEquals(1, consumeAttempts());
        for (int attempt = 2; attempt <= 4; attempt++) {
            // Waits grow by two seconds, each counted from the previous attempt. Attempts 2, 3 and
            // 4 come 2, 6 and 12 seconds after the first, each one millisecond after a check that
            // still showed none, and a further minute brings no fifth attempt.
            long wait = 2000L * (attempt - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait - 1));
            assertEquals(attempt - 1, consumeAttempts());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(attempt, consumeAttempts());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(4, consumeAttempts());
    }

    private long consumeAttempts() {
        return ShadowLog.getLogsForTag("GooglePlayBillTool").stream()
                .filter(log -> log.msg.startsWith("Start CustomPurchases. payToken: unknown-token"))
                .count();
    }
}
