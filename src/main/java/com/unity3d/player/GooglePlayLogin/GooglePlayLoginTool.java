/*
 * Runs a Google sign-in through Android Credential Manager for the Unity player and reports the
 * outcome to an IGooglePlayLoginCallBack. StartLogin stores the callback and a new
 * CredentialManager in static fields, asks for a Google ID token credential for the given server
 * client id, and starts an asynchronous request. The result arrives on a background executor and
 * goes to handleSignIn or handleFailure, both of which read the stored callback. Because that
 * state is static, calling StartLogin again before the first request finishes replaces the
 * callback, and both results then reach the newer one.
 */
package com.unity3d.player.GooglePlayLogin;

import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GooglePlayLoginTool {
    private static CredentialManager _credentialManager;
    private static IGooglePlayLoginCallBack _googlePlayLoginCallBack;
    private static final Executor _executor = Executors.newSingleThreadExecutor();
    /**
     * webId becomes the server client id that the ID token is issued for. Auto-select lets a
     * single eligible account be used without a prompt, and turning off the authorized-accounts
     * filter offers every Google account on the device.
     */
    public static void StartLogin(String webId, IGooglePlayLoginCallBack callBack){
        _googlePlayLoginCallBack = callBack;
        _credentialManager = CredentialManager.Companion.create(UnityPlayer.currentContext);
        GetGoogleIdOption _googleIdOption = new GetGoogleIdOption.Builder()
                .setServerClientId(webId)
                .setAutoSelectEnabled(true)
                .setFilterByAuthorizedAccounts(false)
                .build();
        GetCredentialRequest _request = new GetCredentialRequest.Builder()
                .addCredentialOption(_googleIdOption)
                .build();
        CancellationSignal cancellationSignal = new CancellationSignal();
        // The listener only logs; a cancellation does not reach the login callback through this
        // listener.
        cancellationSignal.setOnCancelListener(() -> Log.e("GoogleLog", "Preparing credentials with Google was cancelled."));


        // All calls share one single-thread executor, so onResult and onError run off the
        // Unity and UI threads, and callback implementations must handle that.
        _credentialManager.getCredentialAsync(
                UnityPlayer.currentActivity,
                _request,
                cancellationSignal,
                _executor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSignIn(result);
                    }
                    @Override
                    public void onError(GetCredentialException e) {
                        handleFailure(e);
                    }
                });
    }

    /**
     * Needs StartLogin to have set the callback first, because every path here calls it.
     */
    public static void handleSignIn(GetCredentialResponse result) {
        try {
            Credential _credential = result.getCredential();

            if (_credential instanceof CustomCredential) {
                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(_credential.getType())) {
                    // A Google ID token arrives as a CustomCredential of this type, and createFrom
                    // parses its data Bundle.
                    GoogleIdTokenCredential _googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) _credential).getData());
                    // The first argument is the ID token issued for the server client id. An
                    // account without a profile picture gives an empty icon.
                    _googlePlayLoginCallBack.LoginSuccess(
                            _googleIdTokenCredential.getIdToken(),
                            _googleIdTokenCredential.getDisplayName(),
                            Objects.toString(_googleIdTokenCredential.getProfilePictureUri(), ""));
                } else {
                    _googlePlayLoginCallBack.LoginFail("Unexpected type of credential");
                    Log.e("GoogleLog", "Unexpected type of credential");
                }
            } else {
                _googlePlayLoginCallBack.LoginFail("Unexpected type of credential");
                Log.e("GoogleLog", "Unexpected type of credential");
            }
        } catch (Exception e) {
            // Parse errors from createFrom and exceptions thrown by the callback itself both end
            // here as LoginFail with the exception text.
            _googlePlayLoginCallBack.LoginFail(e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Logs at SEVERE and passes the exception text to LoginFail.
     */
    private static void handleFailure(GetCredentialException e) {
        Logger.getLogger(Thread.currentThread().getStackTrace()[1].getClassName()).log(
                Level.SEVERE, "Error getting (or preparing) credential: " + e);
        _googlePlayLoginCallBack.LoginFail(e.toString());
    }
}
