/*
 * Runs GooglePlayLoginTool against the credential stub. The stub signs in the first com.google
 * account in the context's AccountManager and builds its ID token from the server client id and
 * that account's name. Results go onto a blocking queue and are read with a timeout, so the test
 * waits for each callback whatever thread delivers it.
 */
package com.unity3d.player.GooglePlayLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayLoginToolTest {

    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private final IGooglePlayLoginCallBack callBack = new IGooglePlayLoginCallBack() {
        @Override
        public void LoginSuccess(String idToken, String name, String icon) {
            heard.add("LoginSuccess " + idToken + " " + name + " " + icon);
        }

        @Override
        public void LoginFail(String exception) {
            heard.add("LoginFail " + exception);
        }
    };

    @Before
    public void startUnity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test reaches AccountManager through currentContext, so that field must be set along
        // with the activity.
        UnityPlayer.currentContext = UnityPlayer.currentActivity;
    }

    private String nextResult() throws InterruptedException {
        // Waits up to five seconds and returns null if no callback came.
        return heard.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void googleAccountSignsIn() throws InterruptedException {
        AccountManager accounts = AccountManager.get(UnityPlayer.currentContext);
        Account account = new Account("player@gmail.com", "com.google");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setUserData(account, "displayName", "Player");
        accounts.setUserData(account, "profilePictureUri", "https://example.com/player.png");

        GooglePlayLoginTool.StartLogin("web-client-id", callBack);
        String result = nextResult();
        assertTrue(result, result.startsWith("LoginSuccess "));
        // The stub's token is the client id and the account name joined by ':', so both must
        // appear in the result.
        assertTrue(result, result.contains("web-client-id") && result.contains("player@gmail.com"));
        assertTrue(result, result.endsWith(" Player https://example.com/player.png"));

        accounts.setUserData(account, "profilePictureUri", null);
        GooglePlayLoginTool.StartLogin("web-client-id", callBack);
        result = nextResult();
        // With no picture the icon arrives as an empty string, so the result ends in a space
        // rather than in null.
        assertTrue(result, result.startsWith("LoginSuccess ") && result.endsWith(" Player "));
    }

    @Test
    public void loginFailsWithoutGoogleAccountOrWithAnotherCredential() throws InterruptedException {
        GooglePlayLoginTool.StartLogin("web-client-id", callBack);
        // This test adds no account, so the stub reports that the device has no Google account.
        assertTrue(nextResult().startsWith("LoginFail "));

        // A credential that is not a Google ID token, passed straight to handleSignIn, must fail
        // with exactly this message.
        GooglePlayLoginTool.handleSignIn(new GetCredentialResponse(new CustomCredential("password", new Bundle())));
        assertEquals("LoginFail Unexpected type of credential", nextResult());
    }
}
