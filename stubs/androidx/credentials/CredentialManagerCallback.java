/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package androidx.credentials;

public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
