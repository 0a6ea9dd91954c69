package app.security;

import android.content.Context;

/**
 * Checks the running app's package against the package that the plug-in's manifest declares.
 */
public class PackageChecker {

    public static final String PACKAGE = "com.unity3d.player";

    public static boolean isValid(Context ctx) {
        return PACKAGE.equals(ctx.getPackageName());
    }
}
