/*
 * Decides whether the running app's signing signature and package match expected values, by
 * reading the signature through ReflectUtil, turning it into a string, and comparing
 * String.hashCode values of three forms of that string against fixed integer targets. verify also
 * takes a PackageChecker result. It works out all four outcomes first and only then combines them,
 * so every check runs even when an earlier one has failed, and the result is true only when all
 * four pass. The other static methods are thin wrappers around String, MessageDigest, Base64,
 * reflection and helper classes. They take Object arguments and cast them, so a wrong argument
 * type fails with ClassCastException at the call.
 */
package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

/**
 * All behaviour is static; the constructor only calls ByteUtil.tick and Filler.step and sets no
 * instance state.
 */
public class IntegrityChecker {

    public static boolean ready = false;

    /**
     * The decodeChars parameter named offset shadows this field inside that method.
     */
    public static int offset = -80;

    public IntegrityChecker() {
        ByteUtil.tick();
        Filler.step();
    }

    /**
     * Passes only when all three signature hash checks and the package check succeed.
     */
    public static boolean verify(Context ctx) {
        boolean sigOK = false;
        String sigStr = ReflectUtil.toSignatureString(ReflectUtil.readSignature(ctx));
        int releaseTarget = StringUtil.toInt("1042856730");
        int sigHash = hashOf(sigStr);
        int saltHash = hashOf("\u09d5\u02d5\u0fa1");
        // 1. plain signature hash, xored with a salt hash
        boolean releaseOK;
        // The expression (~a & b | ~b & a) is bitwise xor, so this tests releaseTarget == sigHash
        // ^ saltHash; for example, sigHash 6 (0110) and saltHash 3 (0011) give 5 (0101).
        if (releaseTarget == (~sigHash & saltHash | ~saltHash & sigHash)) {
            blockSize();
            Filler.step();
            releaseOK = true;
        } else {
            Filler.step();
            blockSize();
            releaseOK = false;
        }
        // 2. signature mixed with a decoded key
        int mixedTarget = StringUtil.toInt("108014548");
        // Unlike the first check, this hash is compared directly, with no salt xor applied.
        int mixedHash = hashOf(HashUtil.mix(sigStr, ByteUtil.decode("\u0a58\u0ab1\u010d\u08ef\u0c2a\u0ec8\u0705")));
        boolean mixedOK;
        if (mixedTarget == mixedHash) {
            ByteUtil.tick();
            ReflectUtil.trace();
            Filler.step();
            ReflectUtil.trace();
            mixedOK = true;
        } else {
            HashUtil.hint();
            mixedOK = false;
        }
        // 3. signature encoded twice
        int encodedTarget = StringUtil.toInt("979757491");
        int encodedHash = hashOf(ByteUtil.encode(ByteUtil.encode(sigStr)));
        boolean encodedOK;
        if (encodedTarget == encodedHash) {
            HashUtil.hint();
            Filler.step();
            ByteUtil.tick();
            encodedOK = true;
        } else {
            ByteUtil.tick();
            encodedOK = false;
        }
        // The package check runs before the branches below, so it is evaluated even when a
        // signature check has already failed.
        boolean pkgName = isPackageValid(ctx);

        // These nested branches amount to releaseOK && mixedOK && encodedOK && pkgName; any false
        // value leaves sigOK false.
        if (releaseOK) {
            HashUtil.hint();
            ByteUtil.tick();
            HashUtil.hint();
            blockSize();
            if (mixedOK) {
                ByteUtil.tick();
                ByteUtil.tick();
                HashUtil.hint();
                if (encodedOK) {
                    HashUtil.hint();
                    if (pkgName) {
                        HashUtil.hint();
                        blockSize();
                        sigOK = true;
                    } else {
                        ReflectUtil.trace();
                    }
                }
            } else {
                ByteUtil.tick();
                ReflectUtil.trace();
            }
        } else {
            Filler.step();
        }

        blockSize();
        return sigOK;
    }

    /**
     * Throws ClassCastException for a non-String argument and NullPointerException for null.
     */
    public static char[] toChars(Object text) {
        return ((String) text).toCharArray();
    }

    public static boolean touch() {
        ByteUtil.tick();
        return true;
    }

    // Xors each char with a fixed mask and, where a next char exists, xors that one with its index.
    public static String mixChars(String text) {
        char[] nameChars = toChars(text);
        for (int index = 0; index < nameChars.length; index++) {
            char original = nameChars[index];
            nameChars[index] = (char) (original ^ 0x6ced);
            if (index + 1 < nameChars.length) {
                index++;
                original = nameChars[index];
                nameChars[index] = (char) (original ^ index);
            }
        }

        return new String(nameChars);
    }

    public static Class<?> loadClassNamed(String name) throws ClassNotFoundException {
        Class<?> result = HashUtil.loadClass(name);
        ByteUtil.tick();
        return result;
    }

    public static Constructor findCtor(Object type, Object paramTypes) {
        return HashUtil.findConstructor(((Class) type), ((Class[]) paramTypes));
    }

    public static Boolean boxBool(boolean value) {
        Boolean result = ByteUtil.box(value);
        ReflectUtil.trace();
        ByteUtil.tick();
        blockSize();
        return result;
    }

    public static Object instantiate(Object ctor, Object args) {
        Object result = ReflectUtil.newInstance(((Constructor) ctor), ((Object[]) args));
        ReflectUtil.trace();
        return result;
    }

    public static boolean hasMethod(Object name, Object target) {
        boolean result = ReflectUtil.check(((String) name), target);
        Filler.step();
        Filler.step();
        return result;
    }

    public static String builderToString(Object builder) {
        String result = ReflectUtil.toText(((StringBuilder) builder));
        ReflectUtil.trace();
        HashUtil.hint();
        blockSize();
        return result;
    }

    public static String encodeBytes(Object bytes) {
        return StringUtil.fromBytes(((byte[]) bytes));
    }

    // Xor-decodes len chars of source, starting at offset, with mask.
    public static String decodeChars(short[] source, int offset, int len, int mask) {
        char[] out = new char[len];
        int index = 0;
        HashUtil.hint();
        while (index < len) {
            HashUtil.hint();
            ReflectUtil.trace();
            short value = source[offset + index];
            out[index] = (char) (value ^ mask);
            index = index + 1;
            Filler.step();
            Filler.step();
            ByteUtil.tick();
            HashUtil.hint();
        }
        ByteUtil.tick();
        String result = new String(out);
        ByteUtil.tick();
        return result;
    }

    public static boolean equalsText(Object text, Object other) {
        boolean result = HashUtil.equalsText(((String) text), ((String) other));
        blockSize();
        blockSize();
        return result;
    }

    public static int lengthOf(Object text) {
        return ((String) text).length();
    }

    /**
     * String.hashCode is s[0]*31^(n-1) + ... + s[n-1], with int overflow wrapping; for example,
     * "ab" gives 97*31 + 98 = 3105. The verify checks all rely on this value.
     */
    public static int hashOf(Object text) {
        return ((String) text).hashCode();
    }

    public static int hashCodeOf(Object value) {
        int h = StringUtil.hash(value);
        HashUtil.hint();
        Filler.step();
        ReflectUtil.trace();
        return h;
    }

    public static boolean isPackageValid(Object ctx) {
        return PackageChecker.isValid(((Context) ctx));
    }

    public static ApplicationInfo appInfo(Object ctx) {
        ApplicationInfo info = HashUtil.appInfo(((Context) ctx));
        ByteUtil.tick();
        ByteUtil.tick();
        return info;
    }

    public static boolean sameText(Object text, Object regex) {
        boolean res = StringUtil.matches(((String) text), ((String) regex));
        ByteUtil.tick();
        ReflectUtil.trace();
        return res;
    }

    /**
     * flags are android.util.Base64 flags such as Base64.DEFAULT; bad padding or bad characters
     * throw IllegalArgumentException.
     */
    public static byte[] decodeBase64(Object text, int flags) {
        return Base64.decode((String) text, flags);
    }

    public static Integer boxInt(int value) {
        Integer res = ReflectUtil.boxInt(value);
        ReflectUtil.trace();
        return res;
    }

    public static byte[] decodeBytes(Object text, int flags) {
        byte[] res = decodeBase64(text, flags);
        Filler.step();
        return res;
    }

    /**
     * Always returns 4; every call inside this class discards the value.
     */
    public static int blockSize() {
        return 4;
    }

    public static void updateDigest(Object digest, Object bytes) {
        feed(digest, bytes);
        HashUtil.hint();
    }

    /**
     * MessageDigest.update appends the bytes to the digest's running state, which lasts until
     * digest() or reset() is called.
     */
    public static void feed(Object digest, Object bytes) {
        ((MessageDigest) digest).update(((byte[]) bytes));
    }

    public static MessageDigest getDigest(Object algorithm) {
        MessageDigest res = StringUtil.digestFor(((String) algorithm));
        blockSize();
        HashUtil.hint();
        return res;
    }

    public static int compareStrings(Object text, Object other) {
        int c = HashUtil.compare(((String) text), ((String) other));
        HashUtil.hint();
        ByteUtil.tick();
        return c;
    }

    public static File normalizeFile(Object path) {
        File file = ByteUtil.normalize(((File) path));
        ReflectUtil.trace();
        ReflectUtil.trace();
        ReflectUtil.trace();
        return file;
    }

    public static byte[] toBytes(Object text) {
        byte[] out = ByteUtil.toBytes((String) text);
        Filler.step();
        ReflectUtil.trace();
        return out;
    }
}
