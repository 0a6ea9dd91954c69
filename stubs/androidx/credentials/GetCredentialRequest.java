/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package androidx.credentials;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    final List<GetGoogleIdOption> credentialOptions;

    private GetCredentialRequest(List<GetGoogleIdOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    public static class Builder {
        private final List<GetGoogleIdOption> credentialOptions = new ArrayList<>();

        public Builder addCredentialOption(GetGoogleIdOption option) {
            credentialOptions.add(option);
            return this;
        }

        public GetCredentialRequest build() {
            return new GetCredentialRequest(credentialOptions);
        }
    }
}
