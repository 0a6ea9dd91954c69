/*
 * Runs IntegrityChecker's public checks and helpers under Robolectric and asserts only their
 * results: verify against a replaced signing signature, isPackageValid against two package names,
 * and each small helper against a known input and output.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void verifyRefusesAnAppWithoutTheReleaseSignature() {
        // Replaces the installed package's signature list with this single signature, so verify
        // sees it as the app's only signing signature and must reject it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d")};
        assertFalse(IntegrityChecker.verify(app));
    }

    @Test
    public void packageCheckAcceptsOnlyThePluginsPackage() {
        assertTrue(IntegrityChecker.isPackageValid(app));
        // The wrapper changes only the reported package name and passes every other call on to the
        // app, so the package name alone decides the second result.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.repacked";
            }
        };
        assertFalse(IntegrityChecker.isPackageValid(other));
    }

    @Test
    public void helpersFollowTheirRules() {
        // Each letter is stored xored with 0x55 between two zero pads; decoding the entries at
        // indexes 1 and 2 with the same key gives 'h' and 'i' back and leaves both pads out.
        short[] source = {0, (short) ('h' ^ 0x55), (short) ('i' ^ 0x55), 0};
        assertEquals("hi", IntegrityChecker.decodeChars(source, 1, 2, 0x55));

        // Mixing twice must give the text back, so one mixChars call has to undo another.
        assertEquals("secret", IntegrityChecker.mixChars(IntegrityChecker.mixChars("secret")));

        MessageDigest digest = IntegrityChecker.getDigest("SHA-256");
        IntegrityChecker.updateDigest(digest, "abc".getBytes(StandardCharsets.UTF_8));
        // BigInteger with sign 1 reads the digest as a positive number and %064x pads to 64 hex
        // digits, so leading zero bytes still count in the comparison.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                String.format("%064x", new BigInteger(1, digest.digest())));

        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), IntegrityChecker.decodeBase64("YWJj", Base64.DEFAULT));
        // Five Base64 characters leave one lone character that cannot form a byte, so decoding
        // must fail rather than drop it.
        assertThrows(IllegalArgumentException.class, () -> IntegrityChecker.decodeBase64("YWJjZ", Base64.DEFAULT));

        Constructor ctor = IntegrityChecker.findCtor(StringBuilder.class, new Class[] {String.class});
        assertEquals("built", IntegrityChecker.builderToString(IntegrityChecker.instantiate(ctor, new Object[] {"built"})));

        assertTrue(IntegrityChecker.hasMethod("length", "text"));
        assertFalse(IntegrityChecker.hasMethod("missing", "text"));

        assertEquals(4, IntegrityChecker.lengthOf("four"));
    }
}
