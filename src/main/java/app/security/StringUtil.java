package app.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    public static int toInt(String v) {
        return Integer.parseInt(v);
    }

    public static int hash(Object v) {
        return v.hashCode();
    }

    /**
     * Base64 text of the bytes, on one line with no line breaks.
     */
    public static String fromBytes(byte[] v) {
        return Base64.encodeToString(v, Base64.NO_WRAP);
    }

    /**
     * Whether the whole of v matches the regular expression regex.
     */
    public static boolean matches(String v, String regex) {
        return v.matches(regex);
    }

    /**
     * An unknown algorithm name is rethrown unchecked.
     */
    public static MessageDigest digestFor(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
