/*
 * Runs one session in a fixed order: all device and player setup first, then settings and
 * integrity checks, then billing, then login. Billing answers come through the main looper, so the
 * test runs it after paying and for the twelve seconds that a failed consume's retries take. Login
 * may answer on another thread, so the test waits on a latch instead.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import app.security.IntegrityChecker;

import com.unity3d.player.GooglePlayBill.GooglePlayBillTool;
import com.unity3d.player.GooglePlayBill.IGPBInitCallBack;
import com.unity3d.player.GooglePlayBill.IGPBPayCallBack;
import com.unity3d.player.GooglePlayBill.IGPBQueryPurchasesCallBack;
import com.unity3d.player.GooglePlayLogin.GooglePlayLoginTool;
import com.unity3d.player.GooglePlayLogin.IGooglePlayLoginCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the Unity player's part: sets up the app as an installed, signed game with a signed-in
 * Google account, then makes a game's calls and prints what each returns or each callback gets.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    static class InitCallBack implements IGPBInitCallBack {
        public void InitSuccess() {
            System.out.println("Init -> InitSuccess");
        }

        public void InitError(String msg) {
            System.out.println("Init -> InitError(" + msg + ")");
        }
    }

    static class PayCallBack implements IGPBPayCallBack {
        public void PaySuccess(String payToken) {
            System.out.println("StartPay -> PaySuccess(" + payToken + ")");
        }

        public void PayFail(String msg) {
            System.out.println("StartPay -> PayFail(" + msg + ")");
        }
    }

    static class QueryCallBack implements IGPBQueryPurchasesCallBack {
        public void QueryPurchasesSuccess(String[] payTokens) {
            System.out.println("QueryPurchases -> QueryPurchasesSuccess(" + Arrays.toString(payTokens) + ")");
            for (String entry : payTokens) {
                // Taking what follows the first bar turns 'gem_pack_1|abc' into 'abc'; an entry
                // without a bar is kept whole, since indexOf gives -1 and the substring starts at
                // 0.
                String token = entry.substring(entry.indexOf('|') + 1);
                System.out.println("CustomPurchases(" + token + ")");
                // Consuming each listed purchase inside the query callback leaves nothing owned
                // for a later query.
                GooglePlayBillTool.CustomPurchases(token);
            }
        }
    }

    static class LoginCallBack implements IGooglePlayLoginCallBack {
        /**
         * The latch counts down on success and on failure alike, so runGame's wait ends on either
         * result.
         */
        final CountDownLatch done = new CountDownLatch(1);

        public void LoginSuccess(String idToken, String name, String icon) {
            System.out.println("StartLogin -> LoginSuccess(" + idToken + ", " + name + ", " + icon + ")");
            done.countDown();
        }

        public void LoginFail(String exception) {
            System.out.println("StartLogin -> LoginFail(" + exception + ")");
            done.countDown();
        }
    }

    @Test
    public void runGame() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package's only signature is the one IntegrityCheckerTest expects verify to refuse,
        // so verify should print false here.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d")};
        AccountManager accounts = AccountManager.get(activity);
        Account account = new Account("player@gmail.com", "com.google");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setUserData(account, "displayName", "Player One");
        accounts.setUserData(account, "profilePictureUri", "https://example.com/player.png");
        UnityPlayer.currentActivity = activity;
        UnityPlayer.currentContext = activity;

        System.out.println("GetLoginType -> " + Tool.GetLoginType());
        System.out.println("GetLoginServerType -> " + Tool.GetLoginServerType());
        System.out.println("IntegrityChecker.verify -> " + IntegrityChecker.verify(activity));
        System.out.println("IntegrityChecker.isPackageValid -> " + IntegrityChecker.isPackageValid(activity));
        System.out.println("IntegrityChecker.encodeBytes(toBytes(\"Unity\")) -> "
                + IntegrityChecker.encodeBytes(IntegrityChecker.toBytes("Unity")));

        GooglePlayBillTool.Init(new InitCallBack());
        GooglePlayBillTool.StartPay("gem_pack_1", "order-1001", new PayCallBack());
        // buyerPays stays false, so running the looper delivers the canceled flow as PayFail, and
        // the query that follows normally lists no purchases.
        shadowOf(Looper.getMainLooper()).idle();
        GooglePlayBillTool.QueryPurchases(new QueryCallBack());
        // A token kept from an earlier session, no longer owned: the plug-in's log shows its retries.
        ShadowLog.stream = System.out;
        System.out.println("CustomPurchases(token-from-earlier-session)");
        GooglePlayBillTool.CustomPurchases("token-from-earlier-session");
        // Twelve seconds cover all three retries, which follow the first attempt after 2, 6 and 12
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        // Log output stops here so that the login result prints on its own.
        ShadowLog.stream = null;

        LoginCallBack login = new LoginCallBack();
        GooglePlayLoginTool.StartLogin("example-server-client-id.apps.googleusercontent.com", login);
        // Waits at most ten seconds for the login callback and ignores whether it came.
        login.done.await(10, TimeUnit.SECONDS);
    }
}
