package shh.gl4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import shh.util.NumThy;

/**
 * This class is intended to represent points in the projective line over
 * Z/NZ or projective 3-space over Z/NZ.
 * 
 * It can be used for any projective space over Z/NZ (of any dimension).
 * 
 * We normalize homogeneous coordinates so that the first one is as
 * small as possible, then the second one is as small as possible, etc.
 */
public class PPT implements Comparable {
  /** The homogeneous coordinates.
  */
  final int[] v;

  final ZModNData data;

  private int hashCode = 0;

  /**
   * Scratch list shared by every PPT and by both projNice and isProjNice. Each pass clears it and
   * refills it with the units that reach the current minimum.
   */
  private static final ArrayList newUnits = new ArrayList();

  private static final Integer ONE = new Integer(1);

  /** Constructor.
  * @param data
  * @param coords the homogeneous coordinates. Must be primitive!
  */
  public PPT (ZModNData data, int[] coords) {
    this.data = data;
    // Clone so that normalizing in place never changes the caller's array. makeP3 and slowTest
    // reuse one buffer for every tuple.
    this.v = coords.clone();
    final int length = v.length;
    final int n = data.N;
    // Starting g at N makes g equal gcd(N, v[0], ..., v[k]). The point is primitive exactly when
    // this ends at 1. For example, N=4 and (2,0) give g=2 and are rejected.
    int g = n;
    for (int k = 0; k < length; k++) {
      v[k] %= n;
      // % keeps the sign of the dividend, so negatives are shifted into [0,N), for example -1 mod
      // 5 becomes 4.
      if (v[k] < 0) v[k] += n;
      // Once g reaches 1 it stays 1, so further gcd calls are skipped.
      if (g != 1) g = NumThy.gcd(v[k], g);
    }
    if (g != 1) {
      StringBuffer mess = new StringBuffer();
      mess.append("Non-primitive point mod " + n + ":");
      for (int k = 0; k < length; k++) {
        mess.append(" ");
        mess.append(v[k]);
      }
      throw new IllegalStateException(mess.toString());
    }
    // Normalize before hashing so every representative of a point gets the same hash code.
    projNice();    
    // Horner form: hash = v[0] + p*(v[1] + p*(v[2] + ...)) with p = data.nextPrimeN. Overflow
    // simply wraps.
    for (int k = length-1; k >= 0; k--) {
      hashCode += v[k];
      if (k > 0) hashCode *= data.nextPrimeN;
    }
  }

  /**
   * Each pass picks the unit u that minimizes v[index]*u and multiplies v[index..] by it. The
   * units that reach the same minimum are then divided by u. What remains is exactly the units
   * that fix v[0..index], so earlier coordinates never change again. Example: N=5, (2,3). 2*u runs
   * through 2,4,1,3, the minimum is at u=3, giving (1,4). Only {3*2} = {1} remains, so the loop
   * stops.
   */
  private void projNice() {
    // This method does a clever computation that succeeds in making
    // the first coordinate v[0], then the second, etc. as small as possible.
    int index = 0;
    final int length = v.length;
    final ArrayList units = data.getUnits();
    int unitsSize = units.size();
    // Primitivity guarantees termination. If u*v = v with gcd(v,N)=1, then u=1, so the units
    // shrink to {1} before index passes the last coordinate.
    while (unitsSize != 1) {
      int min = v[index];
      int under = data.N;
      for (int unitIndex = 0; unitIndex < unitsSize; unitIndex++) {
        Integer unit = (Integer) units.get(unitIndex);
        // Products are below N*N, which fits an int only while N <= 46340.
        int temp = (min * unit.intValue() ) % data.N;
        if (temp < under) {
          under = temp;
          newUnits.clear();
          newUnits.add(unit);
        }
        else if (temp == under) {
          newUnits.add(unit);
        }
      }
      Integer unitInt = (Integer) newUnits.get(0);
      int minimizingUnit = unitInt.intValue();
      int assocUnit = data.getInverse(minimizingUnit);
      for (int i = index; i < length; i++) {
        v[i] = (v[i] * minimizingUnit) % data.N;
      }
      units.clear();
      unitsSize = newUnits.size();
      for (int j = 0; j < unitsSize; j++) {
        unitInt = (Integer) newUnits.get(j);
        int temp = (unitInt.intValue() * assocUnit ) % data.N;
        units.add(new Integer(temp));
      }
      index++;
    }
  }

  /**
   * Reports whether coords already equal projNice's output, without modifying them. coords must be
   * primitive and reduced into [0,N).
   */
  private static boolean isProjNice(ZModNData data, int[] coords) {
    // This method does a clever computation to tell whether the
    // first coordinate coords[0] is as  small as possible,
    // then whether the second is as small as possible, etc.
    int index = 0;
    final int length = coords.length;
    final ArrayList units = data.getUnits();
    int unitsSize = units.size();
    while (unitsSize != 1) {
      int min = coords[index];
      int under = data.N;
      for (int unitIndex = 0; unitIndex < unitsSize; unitIndex++) {
        Integer unit = (Integer) units.get(unitIndex);
        int temp = (min * unit.intValue() ) % data.N;
        if (temp < under) {
          under = temp;
          newUnits.clear();
          newUnits.add(unit);
        }
        else if (temp == under) {
          newUnits.add(unit);
        }
      }
      // If 1 is not among the minimizers, some unit makes this coordinate smaller, so coords is
      // not the normal form.
      if (!newUnits.contains(ONE)) return false; // It's not projnice.
      units.clear();
      // The chosen unit is 1, so the minimizers need no rescaling, unlike in projNice.
      units.addAll(newUnits);
      unitsSize = units.size();
      index++;
    }
    return true; // Success.
  }

  /** Surrounds the coordinates in parentheses. */
  public String toString() {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < v.length; i++) {
      if (i == 0) buff.append('(');
      else buff.append(' ');
      buff.append(v[i]);
    }
    buff.append(')');
    return buff.toString();
  }

  /** Does not use parentheses. */
  public String toStringNoParen() {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < v.length; i++) {
      if (i > 0) buff.append(' ');
      buff.append(v[i]);
    }
    return buff.toString();
  }

  /** Lexicographic ordering for the coordinates. */
  public int compareTo(Object obj) {
    PPT point = (PPT) obj;
    int[] pointv = point.v;
    int temp = 0;
    for (int i = 0; i < v.length; i++) {
      temp = v[i] - pointv[i];
      if (temp != 0) return temp;
    }
    return 0;
  }

  public boolean equals(Object obj) {
    PPT point = (PPT) obj;
    return Arrays.equals(v,point.v);
  }

  public final int hashCode() {
    return hashCode;
  }

  /** Makes the appropriate array of points for the given piece of data.
  * If the second argument is not null, puts the points into the
  * Hashtable so the collection can be indexed by them.
  */
  public static PPT[] makeP3(ZModNData data, Hashtable h, boolean shouldPrint) {
    if (shouldPrint) {
      System.out.println("Printing projective points.");
      System.out.println(data.cardP3);
    }
    final int n = data.N;
    PPT[] result = new PPT[data.cardP3];
    if (h != null) h.clear();
    int counter = 0;
    int[] buffCoords = new int[4];
    for (int a = 0; a < n; a++) {
      buffCoords[0] = a;
      int gcda = NumThy.gcd(n,a);
      for (int b = 0; b < n; b++) {
        buffCoords[1] = b;
        // gcdab, gcdabc and gcdAll accumulate gcd(N, a, b, c, d) one coordinate at a time.
        int gcdab = NumThy.gcd(gcda,b);
        for (int c = 0; c < n; c++) {
          buffCoords[2] = c;
          int gcdabc = NumThy.gcd(gcdab,c);
          for (int d = 0; d < n; d++) {
            buffCoords[3] = d;
            int gcdAll = NumThy.gcd(gcdabc,d);
            // Non-primitive tuples are skipped here because the constructor would throw on them.
            if (gcdAll != 1) continue;
            if (isProjNice(data,buffCoords)) {
              PPT temp = new PPT(data,buffCoords);
              if (h != null) {
                h.put(temp, new Integer(counter));
              }
              result[counter++] = temp;
              if (shouldPrint) System.out.println(temp.toStringNoParen());
            }
          }
        }
      }
    }
    // The count must match the closed formula in ZModNData.cardP3.
    if (counter != data.cardP3) {
      throw new RuntimeException("Count is off.");
    }
    return result;
  }

  /** Only works for points of P^3 (four coordinates).
  * 
  * @param mc the 4x4 matrix applied to the coordinates.
  */
  public PPT times(MatChar mc) {
    if (v.length != 4) {
      throw new RuntimeException("times(MatChar) only works on P^3.");
    }
    int[] target = new int[4];
    for (int i = 0; i < 4; i++) {
      int[] row = mc.mat[i];
      for (int j = 0; j < 4; j++) {
        // target = mc * v, with v as a column vector. Entries are reduced mod N only by the
        // constructor, which throws if the image is not primitive.
        target[i] += v[j] * row[j];
      }
    }
    return new PPT(data,target);
  }
  
  /**
  * args[0] must be an (fairly small) integer to be used as the modulus.
  * Then any additional args should be integers to make a point out of.
  * If there is exactly one argument, does the following slow check:
  * Run through every quadruple (a,b,c,d) such that 0 <= the number is
  * < N, keep them in a set, then look to make sure the number of points
  * is as advertised.
   */
  public static void main(String args[]) {
    int n = Integer.parseInt(args[0]);
    if (args.length == 1) {
      slowTest(n);
      
    } else { // We are in the pointwise mode.
      ZModNData data = new ZModNData(n);
      int[] coords = new int[args.length - 1];
      for (int i = 1; i < args.length; i++) {
        coords[i-1] = Integer.parseInt(args[i]);
      }
      PPT result = new PPT(data,coords);
      System.out.println(result.toString());
    }
  }

  /**
   * Every tuple is tried, and the constructor's exception filters out non-primitive ones. The set
   * collapses representatives of the same point, so its size should equal cardP3. The points are
   * printed only on a mismatch.
   */
  private static void slowTest(int n) {
    ZModNData data = new ZModNData(n);
    HashSet set = new HashSet(data.cardP3+17);
    int[] buffCoords = new int[4];
    System.out.println("Searching " + n*n*n*n + " points...");
    for (int a = 0; a < n; a++) {
      buffCoords[0] = a;
      for (int b = 0; b < n; b++) {
        buffCoords[1] = b;
        for (int c = 0; c < n; c++) {
          buffCoords[2] = c;
          for (int d = 0; d < n; d++) {
            buffCoords[3] = d;
            try {
              PPT p = new PPT(data,buffCoords);
              set.add(p);
            } catch (IllegalStateException ise) {}
          }
        }
      }
    }
    System.out.println("Card P3(Z/" + n + "Z) =");
    System.out.println("   " + data.cardP3 + " from formula");
    System.out.println("   " + set.size() + " from exhaustive search");
    if (set.size() != data.cardP3) {
      ArrayList al = new ArrayList(set);
      Collections.sort(al);
      Iterator iter = al.iterator();
      while (iter.hasNext()) {
        System.out.println(iter.next().toString());
      }
    }
  }
}
