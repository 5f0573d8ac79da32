package shh.util;

import java.util.ArrayList;

/**
 * Elementary number theory on ints: gcd's, inverses mod n, primes and
 * factorizations.
 */
public class NumThy {

    /**
     * The greatest common divisor, never negative, with gcd(0, n) = |n|.
     */
    public static int gcd(int a, int b) {
	a = Math.abs(a);
	b = Math.abs(b);
	while (b != 0) {
	    int r = a % b;
	    a = b;
	    b = r;
	}
	return a;
    }

    /**
     * Returns {s, t, g} with s*a + t*b = g = gcd(a, b).
     */
    public static int[] extGcd(int a, int b) {
	int s = 1, t = 0, sNext = 0, tNext = 1;
	while (b != 0) {
	    int q = a / b;
	    int r = a - q * b;
	    a = b;
	    b = r;
	    int tmp = s - q * sNext;
	    s = sNext;
	    sNext = tmp;
	    tmp = t - q * tNext;
	    t = tNext;
	    tNext = tmp;
	}
	if (a < 0)
	    return new int[] { -s, -t, -a };
	return new int[] { s, t, a };
    }

    /**
     * The inverse of a mod n, in [0, n).
     * @throws ArithmeticException if a is not a unit mod n.
     */
    public static int invModN(int a, int n) {
	int[] stg = extGcd(a % n, n);
	if (stg[2] != 1)
	    throw new ArithmeticException(a + " is not invertible mod " + n);
	int inv = stg[0] % n;
	return inv < 0 ? inv + n : inv;
    }

    public static boolean isPrime(int n) {
	if (n < 2)
	    return false;
	for (int d = 2; d <= n / d; d++)
	    if (n % d == 0)
		return false;
	return true;
    }

    /**
     * The smallest prime above n.
     */
    public static int nextPrime(int n) {
	int p = Math.max(n + 1, 2);
	while (!isPrime(p))
	    p++;
	return p;
    }

    /**
     * The {prime, exponent} pairs of |n|, in increasing order of prime;
     * none for 1.
     */
    public static int[][] factor(int n) {
	n = Math.abs(n);
	ArrayList pairs = new ArrayList();
	for (int p = 2; p <= n / p; p++) {
	    int e = 0;
	    while (n % p == 0) {
		n /= p;
		e++;
	    }
	    if (e > 0)
		pairs.add(new int[] { p, e });
	}
	if (n > 1)
	    pairs.add(new int[] { n, 1 });
	return (int[][]) pairs.toArray(new int[pairs.size()][]);
    }

    /**
     * Euler's phi of the number whose factorization factor() gave.
     */
    public static int totient(int[][] primesAndPowers) {
	int phi = 1;
	for (int i = 0; i < primesAndPowers.length; i++) {
	    int p = primesAndPowers[i][0];
	    phi *= p - 1;
	    for (int e = 1; e < primesAndPowers[i][1]; e++)
		phi *= p;
	}
	return phi;
    }
}
