/*
 * Stand-in for the Google sign-in service, which runs in Google Play services on a device and
 * cannot run here. Only what GooglePlayLoginTool calls.
 */
package androidx.credentials;

public class Credential {
    private final String type;

    public Credential(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
