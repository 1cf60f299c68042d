/*
 * Runs the native key-pair screen and checks its logs, then calls the key generator directly and
 * checks that the eight returned parts form one consistent RSA key. The log check goes by tag: one
 * "ret" entry holding the count, and exactly two "xxx" entries holding n and e in hex.
 */
package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;

import com.fenvavia.NDK.WSecX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WSecXTest {

    /**
     * The native library makes the eight parts n, e, d, p, q, dP, dQ, qInv of a 1024-bit key pair;
     * the screen logs their count and only the public parts n and e.
     */
    @Test
    public void makesAnRsaKeyPairAndLogsOnlyItsPublicParts() {
        Robolectric.buildActivity(WSecX.class).setup();

        // The first "ret" entry is the number of parts, logged as text.
        assertEquals("8", ShadowLog.getLogsForTag("ret").get(0).msg);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("xxx");
        assertEquals(2, logged.size());
        assertEquals(1024, part(logged, 0).bitLength());
        assertEquals(BigInteger.valueOf(65537), part(logged, 1));

        byte[][] parts = WSecX.genRSAKeyPair(1024);
        assertEquals(8, parts.length);
        BigInteger n = part(parts, 0), e = part(parts, 1), d = part(parts, 2), p = part(parts, 3), q = part(parts, 4);
        assertEquals(1024, n.bitLength());
        assertEquals(n, p.multiply(q));
        BigInteger m = BigInteger.valueOf(42);
        // Raising 42 to e and then to d modulo n must give 42 back, which holds only if e and d
        // match for this n.
        assertEquals(m, m.modPow(e, n).modPow(d, n));
        assertEquals(d.mod(p.subtract(BigInteger.ONE)), part(parts, 5));
        assertEquals(d.mod(q.subtract(BigInteger.ONE)), part(parts, 6));
        assertEquals(q.modInverse(p), part(parts, 7));
    }

    private static BigInteger part(List<ShadowLog.LogItem> parts, int i) {
        return new BigInteger(parts.get(i).msg, 16);
    }

    /**
     * Reads the bytes as an unsigned big-endian number, so a first byte of 0x80 or more does not
     * make the part negative.
     */
    private static BigInteger part(byte[][] parts, int i) {
        return new BigInteger(1, parts[i]);
    }
}
