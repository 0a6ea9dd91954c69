/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

/**
 * A CustomCredential of TYPE_GOOGLE_ID_TOKEN_CREDENTIAL whose data Bundle holds its fields.
 */
public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public GoogleIdTokenCredential(String idToken, String displayName, Uri profilePictureUri) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new Bundle());
        getData().putString("idToken", idToken);
        getData().putString("displayName", displayName);
        getData().putParcelable("profilePictureUri", profilePictureUri);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString("idToken"),
                data.getString("displayName"), data.getParcelable("profilePictureUri"));
    }

    public String getIdToken() {
        return getData().getString("idToken");
    }

    public String getDisplayName() {
        return getData().getString("displayName");
    }

    public Uri getProfilePictureUri() {
        return getData().getParcelable("profilePictureUri");
    }
}
