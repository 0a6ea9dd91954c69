/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

/**
 * Signs in the first Google account on the device, the first account of type com.google in the
 * context's AccountManager; its user data displayName and profilePictureUri give the name and
 * picture. The ID token names the server client id and the account and is not signed.
 */
public class CredentialManager {
    private final Context context;

    private CredentialManager(Context context) {
        this.context = context;
    }

    public static final class Companion {
        public static CredentialManager create(Context context) {
            return new CredentialManager(context);
        }
    }

    public void getCredentialAsync(Context activity, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            String serverClientId = request.credentialOptions.get(0).getServerClientId();
            if (serverClientId == null || serverClientId.isEmpty()) {
                callback.onError(new GetCredentialException("No server client id"));
                return;
            }
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            if (accounts.length == 0) {
                callback.onError(new GetCredentialException("No Google account on this device"));
                return;
            }
            Account account = accounts[0];
            String picture = accountManager.getUserData(account, "profilePictureUri");
            callback.onResult(new GetCredentialResponse(new GoogleIdTokenCredential(
                    serverClientId + ":" + account.name,
                    accountManager.getUserData(account, "displayName"),
                    picture == null ? null : Uri.parse(picture))));
        });
    }
}
