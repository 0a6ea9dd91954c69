package app.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    public static int toInt(String text) {
        return Integer.parseInt(text);
    }

    public static int hash(Object value) {
        return value.hashCode();
    }

    /**
     * Base64 text of the bytes, on one line with no line breaks.
     */
    public static String fromBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Whether the whole of text matches the regular expression regex.
     */
    public static boolean matches(String text, String regex) {
        return text.matches(regex);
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
