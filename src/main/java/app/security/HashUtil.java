package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Constructor;

public class HashUtil {

    /**
     * Does nothing; IntegrityChecker calls it between its real steps and reads no result.
     */
    public static void hint() {
    }

    /**
     * Xors each char of text with the key's char at the same index modulo the key's length.
     */
    public static String mix(String text, String key) {
        char[] out = text.toCharArray();
        for (int index = 0; index < out.length; index++) {
            out[index] = (char) (out[index] ^ key.charAt(index % key.length()));
        }
        return new String(out);
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /**
     * A missing constructor is rethrown unchecked.
     */
    public static Constructor findConstructor(Class type, Class[] params) {
        try {
            return type.getDeclaredConstructor(params);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean equalsText(String text, String other) {
        return text.equals(other);
    }

    public static int compare(String text, String other) {
        return text.compareTo(other);
    }

    public static ApplicationInfo appInfo(Context ctx) {
        return ctx.getApplicationInfo();
    }
}
