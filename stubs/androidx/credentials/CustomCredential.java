/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    private final Bundle data;

    public CustomCredential(String type, Bundle data) {
        super(type);
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
