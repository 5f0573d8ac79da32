/*
 * Checks NumThy's integer number theory: gcd, the extended gcd, modular inverses, primality, prime
 * stepping, factorization into prime and exponent rows, and Euler's totient computed from such a
 * factorization.
 */
package shh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumThyTest {

    @Test
    public void gcdIsNeverNegative() {
        assertEquals(6, NumThy.gcd(-12, 18));
        assertEquals(7, NumThy.gcd(0, 7));
        assertEquals(7, NumThy.gcd(7, 0));
    }

    @Test
    public void extGcdGivesBezoutCoefficients() {
        // The pairs cover negative values, a zero and a coefficient of one, so the Bezout identity
        // is tried beyond plain positive input.
        int[][] pairs = { { 240, 46 }, { -4, 6 }, { 17, -5 }, { 0, 9 }, { 1000, 1 } };
        for (int i = 0; i < pairs.length; i++) {
            int a = pairs[i][0], b = pairs[i][1];
            int[] stg = NumThy.extGcd(a, b);
            assertEquals(NumThy.gcd(a, b), stg[2]);
            // extGcd returns {s, t, g} with s*a + t*b equal to g, e.g. 240 and 46 give g = 2.
            assertEquals(stg[2], stg[0] * a + stg[1] * b);
        }
    }

    @Test
    public void invModNLiesInRangeAndRefusesNonUnits() {
        for (int a = 1; a < 12; a++)
            if (NumThy.gcd(a, 12) == 1) {
                int inv = NumThy.invModN(a, 12);
                assertTrue(inv >= 0 && inv < 12);
                assertEquals(1, a * inv % 12);
            }
        // A negative argument is reduced first: -4 is 3 mod 7, and 3*5 = 15 leaves 1.
        assertEquals(5, NumThy.invModN(-4, 7));
        try {
            NumThy.invModN(4, 12);
            // This throw runs only if invModN returns normally, and an AssertionError is not
            // caught below, so the test fails.
            throw new AssertionError("4 has no inverse mod 12");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void primesAndFactorizations() {
        assertFalse(NumThy.isPrime(1));
        assertTrue(NumThy.isPrime(97));
        assertFalse(NumThy.isPrime(91));
        assertEquals(17, NumThy.nextPrime(13));
        assertEquals(2, NumThy.nextPrime(1));
        assertArrayEquals(new int[][] { { 2, 3 }, { 3, 2 }, { 5, 1 } }, NumThy.factor(360));
        assertArrayEquals(new int[][] { { 97, 1 } }, NumThy.factor(97));
        assertEquals(0, NumThy.factor(1).length);
        // 360 factors as 2^3, 3^2 and 5, so the totient is 360 * 1/2 * 2/3 * 4/5 = 96; the empty
        // factorization of 1 gives 1.
        assertEquals(96, NumThy.totient(NumThy.factor(360)));
        assertEquals(1, NumThy.totient(NumThy.factor(1)));
    }
}
