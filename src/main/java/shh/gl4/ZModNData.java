package shh.gl4;

import java.util.ArrayList;

import shh.util.NumThy;

/**
 * Precomputed arithmetic of Z/NZ (units, inverses, the size of P^3) shared by the PPT points built
 * over it.
 */
public class ZModNData {
  public final int N;
  
  /* A prime from NumThy.nextPrime(N), used as a multiplier in
  * PPT hash codes.
  */
  final int nextPrimeN;

   /* If N = p1^e1 * p2^e2 * ... pm^em then
    * cardP3 = [p1^{3(e1-1)} (1+p1+p1^2+p1^3)] ... [pm^{3(em-1)} (1+pm+pm^2+pm^3)].
   */
  public final int cardP3;  // The number of points in P^3(integers mod N).

  private final ArrayList unitsModN;
  // The units u with 1 <= u < N, gcd(u,N) = 1, in increasing order.

  private final int[] inversesModN;
  // inversesModN[i] = inverse of i mod N, or 0 if i is not a unit.

  /** Constructor. Take N, the modulus, as the argument.
  */
  public ZModNData(int n) {
    if (n <= 1) throw new IllegalArgumentException("N <= 1");
    N = n;
    nextPrimeN = NumThy.nextPrime(n);

    final int[][] primesAndPowers = NumThy.factor(n);
    {
      // The count is built in int and in double in parallel. The int product silently wraps, so
      // only the double shows overflow. Example: N=4=2^2 gives 2^3*(1+2+4+8) = 120, and N=6 gives
      // 15*40 = 600.
      int cardP3Int = 1;
      double cardP3Double = 1;
      for (int i = 0; i < primesAndPowers.length; i++) {
        int p = primesAndPowers[i][0];
        double pd = p;
        int e = primesAndPowers[i][1];
        
        int p3 = p*p*p; double pd3 = pd*pd*pd; // p^3 as int and as double.

        for (int j = 0; j < e-1; j++) {
          cardP3Int *= p3;
          cardP3Double *= pd3;
        }
        cardP3Int *= 1 + p + p*p + p3;
        cardP3Double *= 1 + pd + pd*pd + pd3;
      }
      // An overflowed int value is discarded by this throw.
      if (cardP3Double > Integer.MAX_VALUE) {
        throw new ArithmeticException("cardP3 = " + cardP3Double +
                  ", too big to be an int.");
      }
      cardP3 = cardP3Int;
    }
    
    unitsModN = new ArrayList();
    // Index 0 and non-units keep inverse 0.
    inversesModN = new int[n];
    for (int i = 1; i < n; i++) {
      if (NumThy.gcd(n,i) == 1) {
        unitsModN.add(new Integer(i));
        inversesModN[i] = NumThy.invModN(i,n);
      }
    }
    // Now check to make sure that the factorization stuff works.
    if (unitsModN.size() != NumThy.totient(primesAndPowers)) {
      throw new RuntimeException("Z/" + n +
        "Z has " + unitsModN.size() + " units?");
    }
    // Now double-check that the computed inverses are correct.
    for (int i = 0; i < n; i++) {
      if ((inversesModN[i] != 0 && (i * inversesModN[i]) % n != 1)) {
        throw new RuntimeException("Error: " + i + "^{-1} =?= " + 
        inversesModN[i] + " mod " + n);
      }
    }
  }

  /** Get the units of Z/NZ. */
  public ArrayList getUnits() {
    // Return a clone so that the stored list stays intact.
    return (ArrayList) unitsModN.clone();
  }

  /** Get the inverse of i in Z/NZ. */
  public int getInverse(int i) {
    // i must lie in [0,N). Non-units return 0.
    return inversesModN[i];
  }

  public static void main(String args[]) {
    ZModNData data;
    try {
      int n = Integer.parseInt(args[0]);
      data = new ZModNData(n);
    } catch (Exception ex) {
      System.out.println("Usage: java shh.gl4.ZModNData N [with N >= 2].");
      return;
    }
    System.out.println("P^3(Z/" + data.N + "Z) has " + data.cardP3 + " points.");
    System.out.println("Units mod " + data.N + " and their inverses:");
    for (int i = 0; i < data.unitsModN.size(); i++) {
      int unit = ((Integer) data.unitsModN.get(i)).intValue();
      System.out.println(unit + "   " + data.inversesModN[unit]);
    }
  }
}
