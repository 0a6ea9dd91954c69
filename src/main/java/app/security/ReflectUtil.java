package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Does nothing; IntegrityChecker calls it between its real steps and reads no result.
     */
    public static void trace() {
    }

    /**
     * The app's first signing signature; a missing package is rethrown unchecked.
     */
    public static Signature readSignature(Context ctx) {
        try {
            return ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toSignatureString(Signature signature) {
        return signature.toCharsString();
    }

    /**
     * A reflective failure is rethrown unchecked with its cause.
     */
    public static Object newInstance(Constructor ctor, Object[] args) {
        try {
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the target's class has a public method of that name.
     */
    public static boolean check(String name, Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    public static Integer boxInt(int value) {
        return Integer.valueOf(value);
    }
}
