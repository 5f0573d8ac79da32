/*
 * Computes integer and mod-p data for the middle term of a chain complex Z^m0 → Z^m1 → Z^m2 given
 * by delta0 and delta1, and prints the results to System.out. The constructor does all of the
 * work. It reduces delta1 to Smith normal form with MPDQ, pushes delta0 through delta1's recorded
 * Q operations to get eta0, and then reduces eta0. It then carries kernel generators through
 * eta0's P operations and back through the inverse Q's, printing a torsion presentation and
 * cocycles over Z and over F_p. The static MPDQ.SHOW_METERS flags it sets stay set after it
 * returns.
 */
package shh.csparse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;

import shh.util.NumThy;

/**
 * Takes delta1, delta0, filters through MPDQ, gets cocycles.
 */
public class UnivCoeff {
    /**
     * Set only by main. When false, the constructor turns on MPDQ meters instead of printing whole
     * matrices.
     */
    private static boolean verbose=false;

    /**
     * 0 -&gt; M_0 -&gt; M_1 -&gt; M_2 -&gt; 0: need delta1 delta0 = 0 when we call
     * this constructor.
     * @param delta1
     * @param delta0
     */
    public UnivCoeff(CSparse delta1, CSparse delta0) {
        // Checked before anything is printed, so a failing pair produces no partial output.
        if (!delta1.isProductZero(delta0)) {
            throw new IllegalArgumentException("delta1 delta0 != 0");
        }
        // delta0 is m1 x m0 and delta1 is m2 x m1, so the product check above also requires the
        // inner sizes to agree.
        int m0 = delta0.getNumCols();
        int m1 = delta0.getNumRows();
        int m2 = delta1.getNumRows();
        System.out.println("Chain complex Z^" + m2 + " <--delta1-- Z^" + m1 +
            " <--delta0-- Z^" + m0);
        if (verbose) {
            System.out.println("delta1 =");
            System.out.println(delta1);
            System.out.println("delta0 =");
            System.out.println(delta0);
        }
        System.out.println("Pivot method: " + MPDQ.PIVOT_METHOD);
        if (!verbose) {
            // progress meter on while reducing delta1
            MPDQ.SHOW_METERS |= MPDQ.SHOW_PROG;
        }
        //filter delta1
        System.out.println("Computing SNF of delta1 ...");
        MPDQ mpdq = new MPDQ(delta1, false, true, true);
        // The count of unit entries fixes where the mod-p kernel block starts later, at m2Torsion
        // + numSmallModd.
        int m2Torsion = mpdq.numOnes();
        int m2Free = mpdq.rank()  ;
        // By rank-nullity, ker(delta1) has rank m1 - rank; e.g. with m1 = 5 and rank 2 the kernel
        // has rank 3.
        int m1Free = m1- m2Free;
        System.out.println("coker(delta1) has rank " + (m2 - m2Free));
        System.out.println("coker(delta1) has torsion " + mpdq.torsion());
        //transform eta0.
        CSparse eta0 = delta0;
        // The Q list is used twice: in reverse to transform delta0, and forward with inverses to
        // return cocycles to the original coordinates.
        LinkedList qCompose = mpdq.getQList();
        if (qCompose.size() > 0) {
            System.out.println("Changing delta0 to eta0 with "
                             + qCompose.size() + " Q's from delta1 ...");
        } else {
            System.out.println("eta0 = delta0");
        }
        //multiply by q's in reverse order
        ListIterator qIter = qCompose.listIterator(qCompose.size());
        while (qIter.hasPrevious()) {
            ElemMatrix q1 = (ElemMatrix) qIter.previous();
            q1.mult(eta0);
        }
        if (verbose && qCompose.size() > 0) {
            System.out.println("eta0 =");
            System.out.println(eta0);
        }
        if (!verbose) {
            // swap the progress meter for the matrix window while reducing eta0
            MPDQ.SHOW_METERS ^= MPDQ.SHOW_PROG;
            MPDQ.SHOW_METERS |= MPDQ.SHOW_CSW;
        }
        System.out.println("Computing SNF of eta0 ...");
        MPDQ mpdq2 = new MPDQ(eta0, true, false, true);
        // numKer is the rank of eta0; row indices below it are the rows that carry eta0's
        // diagonal.
        int numKer = mpdq2.rank();
        System.out.println("ker(delta1)/im(delta0) has rank " + (m1Free - numKer));
        System.out.println("delta1 has elem divisors " + mpdq2.torsion());

        //ker1 gens in coords where cc1 is free
        CSparse ker1Gens = CSparse.makeZeroAndId(m1, m1Free, m2Free, 0, m1Free);

        LinkedList pCompose = mpdq2.getPList();
        System.out.println("Changing coords in ker(delta1) with "
             + pCompose.size() + " P's from delta0 ...");
        //change to the left-side coords of delta0
        ListIterator pIter = pCompose.listIterator(0);
        // Inverse P's are applied in forward order here; the reverse pass without inverses before
        // printing undoes this exactly.
        while (pIter.hasNext()) {
            ElemMatrix p2 = (ElemMatrix) pIter.next();
            p2.inverse().mult(ker1Gens);
        }
        if (verbose) {
            System.out.println("K = ker(delta1) in coords of left side of d0 =");
            System.out.println(ker1Gens.toString());
        }
        // zerosH2 is the number of unit elementary divisors of eta0. Those leading rows lie in the
        // image and are erased; e.g. a diagonal of 1, 1, 3 gives zerosH2 = 2.
        int zerosH2 = mpdq2.numOnes();
        //drop the entries in the leading zerosH2 rows
        for (int c = 0; c < m1Free; c++) {
            SparseV vec = ker1Gens.cols[c];
            if (vec == null) {
                continue;
            }
            Iterator iter = vec.iterator();
            while (iter.hasNext()) {
                SparseElt nextElt = (SparseElt ) iter.next();
                // The break assumes entries iterate in ascending row order, so only a leading run
                // is removed.
                if (nextElt.getIndex() < zerosH2) {
                    iter.remove();
                } else {
                    break;
                }
            }
        }

        //LLL, HNF, then remove zero cols.
        DenseMatrixZ dMat = ker1Gens.moveToDenseZ(zerosH2, ker1Gens
                .getNumRows(), 0, ker1Gens.getNumCols());
        // LLL runs only on rows zerosH2 onward, the rows that survived erasure, and the result is
        // copied back into those same rows before HNF.
        dMat.doLLL();
        ker1Gens.moveFromDenseZ(dMat, zerosH2, ker1Gens.getNumRows(),
                                                        0, ker1Gens.getNumCols());
        dMat=null;
        ker1Gens.HNF();

        // Erasure and reduction can turn columns to zero, and those columns are dropped here.
        CSparse kerSparse = ker1Gens.copyWithoutZeroCols();
        if (verbose) {
            System.out.println("K after modding and reduction =");
            System.out.println(kerSparse.toString());
        }
        //how many of these gens have support below numKer?
        int numTorsion = 0;
        // The count stops at the first column reaching row numKer, so it relies on HNF placing the
        // columns that are supported below numKer first.
        for (int j = 0; j < kerSparse.cols.length && kerSparse.cols[j]
                                .getLastIndex() < numKer; j++) {
            numTorsion++;
        }

        // Rows are shifted down by zerosH2, so row 0 of torsionGens is row zerosH2 of kerSparse.
        DenseMatrixZ torsionGens = new DenseMatrixZ(numKer - zerosH2, numTorsion);
        for (int j = 0; j < numTorsion; j++) {
            for (Iterator iter = kerSparse.cols[j].iterator(); iter.hasNext();) {
                SparseEltZ el = (SparseEltZ) iter.next();
                torsionGens.set(el.getIndex() - zerosH2, j,
                    el.getValueAsBigInteger());
            }
        }

        //relations: the diagonal entries of D past the ones
        DenseMatrixZ torsionRelations = new DenseMatrixZ(
               numKer - zerosH2, numKer - zerosH2);
        // With numKer = 4 and zerosH2 = 2, this is a 2x2 diagonal matrix holding D(2,2) and
        // D(3,3), the non-unit divisors.
        for (int j = 0; j < numKer - zerosH2; j++) {
             torsionRelations.set(j,j,
               ((SparseEltZ)mpdq2.getD().get(j+zerosH2,j+zerosH2)).getValueAsBigInteger()
               );
        }
        System.out.println("Torsion in the cohomology is the quotient of");
        System.out.println("the Z-lattice spanned by the columns of");
        System.out.println(torsionGens.toString());
        System.out.println("by the Z-lattice spanned by the columns of");
        System.out.println(torsionRelations.toString());

        System.out.println("Computing cocycles (first " + numTorsion +
          " torsion, remaining "
            + (kerSparse.getNumCols() - numTorsion) + " non-torsion)");
        System.out.println("multiplying by "
                           + (pCompose.size() + qCompose.size())
                           + " P's and Q's ...");
        // The copy keeps kerSparse in eta0's coordinates, because the mod-p loop below reduces it
        // again for each prime.
        CSparse cocycles = (CSparse) kerSparse.clone();
        ListIterator pIter2 = pCompose.listIterator(pCompose.size());
        while (pIter2.hasPrevious()) {
            ElemMatrix cp = (ElemMatrix) pIter2.previous();
            cp.mult(cocycles);
        }
        // get(0) is read as the lowest row. Support above m2Free would mean a column lies outside
        // ker(delta1) in delta1's reduced coordinates.
        for (int l1 = 0; l1 < cocycles.cols.length; l1++) {
            if (cocycles.cols[l1] != null && !cocycles.cols[l1].isEmpty()  &&
                ((SparseElt)cocycles.cols[l1].get(0)).getIndex() < m2Free) {
                throw new RuntimeException("Generators over Z fail to be cocycles.");
            }
        }
        // This undoes the reverse-order Q's applied to delta0 and gives vectors of length m1 in
        // the original coordinates.
        ListIterator qIter2 = qCompose.listIterator(0);
        while (qIter2.hasNext()) {
            ElemMatrix qq2 = (ElemMatrix) qIter2.next();
            qq2.inverse().mult(cocycles);
        }
        for (int l3 = 0; l3 < cocycles.cols.length; l3++) {
            System.out.println("COCYCLE OVER Z" + ((l3 < numTorsion) ? " (TORSION)" : ""));
            SparseV.printLineByLine(cocycles.cols[l3], m1, System.out);
        }
       //mod every prime factor of the largest elementary divisor of delta1.
       int[] eta0Divisors = bigToInt(mpdq2.elemDivisors());
       int[] delta1Divisors = bigToInt(mpdq.elemDivisors());
       int[][] primePows = NumThy.factor(
           delta1Divisors.length > 0? delta1Divisors[delta1Divisors.length - 1] : 1);
      for (int l2 = 0; l2 < primePows.length; l2++) {
        int bigP = primePows[l2][0];

        System.out.println();
        System.out.println("Modulo "
        + bigP
        + ", look for extra cocycles." );
        //number of leading elementary divisors of delta1 not divisible by bigP
        int numSmallModd = 0;
        // The loop stops at the first divisor that p divides. With divisors 1, 2, 6 and p = 3,
        // numSmallModd is 2.
        for (int l = 0; l < delta1Divisors.length && delta1Divisors[l] % bigP != 0; l++) {
            numSmallModd++;
        }
        // These are the rank positions of delta1 left after the m2Torsion and numSmallModd rows.
        // Their sum is both the row offset below and the cocycle threshold used later.
        int numNewModp = m2Free - m2Torsion - numSmallModd;
        CSparse zerosCocycles = CSparse.makeZeroAndId(m1, numNewModp, m2Torsion + numSmallModd, 0, numNewModp);
        zerosCocycles = zerosCocycles.copyMod(bigP);
        System.out.println("Changing coords in ker(delta1) with "
            + pCompose.size() + " P's from delta0 ...");
        ListIterator pIter3 = pCompose.listIterator(0);
        while (pIter3.hasNext()) {
            ElemMatrix p2 = (ElemMatrix) pIter3.next();
            p2.inverse().mult(zerosCocycles);
        }
        //number of leading elementary divisors of eta0 not divisible by bigP
        int numEraseMod = 0;
        // This is the same leading count for eta0. Adding zerosH2 shifts it past the rows already
        // erased over Z.
        for (int l = 0; l < eta0Divisors.length && eta0Divisors[l] % bigP != 0; l++) {
            numEraseMod++;
        }
        numEraseMod += zerosH2;
        //mod out by previous ones
        for (int c = 0; c < zerosCocycles.cols.length; c++) {
            SparseV vec = zerosCocycles.cols[c];
            if (vec == null) {
                continue;
            }
            Iterator iter = vec.iterator();
            while (iter.hasNext()) {
                SparseElt nextElt = (SparseElt ) iter.next();
                if (nextElt.getIndex() < numEraseMod) {
                    iter.remove();
                } else {
                    break;
                }
            }
        }
        //HNF these mod p, and find ones that didn't
        //show up as dependent vector over Z yet.

        CSparse cModp = kerSparse.copyMod(bigP);
        for (int c = 0; c < cModp.cols.length; c++) {
            SparseV vec = cModp.cols[c];
            if (vec == null) {
                continue;
            }
            Iterator iter = vec.iterator();
            while (iter.hasNext()) {
                SparseElt nextElt = (SparseElt ) iter.next();
                if (nextElt.getIndex() < numEraseMod) {
                    iter.remove();
                } else {
                    break;
                }
            }
        }
        // The returned set is compared with the last row index of each column, so it holds row
        // positions, not column numbers.
        SortedSet topDegKillCols = cModp.HNF();
        // cModp is placed on the left, so after HNF any column ending on one of its pivots is
        // already spanned mod p by the Z generators and is removed.
        CSparse augmented = CSparse.concatLeftRight(cModp, zerosCocycles);
        augmented.HNF();
        //kill columns whose last index is a pivot of cModp
        for (int c = 0; c < augmented.cols.length; c++) {
            if (augmented.cols[c] != null) {
                int li = augmented.cols[c].getLastIndex();
                if (topDegKillCols.contains(new Integer(li))) {
                    augmented.cols[c] = null;
                }
            }
        }
        cModp = augmented.copyWithoutZeroCols();
        // This is the same reverse P pass as the Z path. The cocycle test after it uses threshold
        // m2Torsion + numSmallModd instead of m2Free.
        ListIterator pIter4 = pCompose.listIterator(pCompose.size());
        while (pIter4.hasPrevious()) {
            ElemMatrix p = (ElemMatrix) pIter4.previous();
            p.mult(cModp);
        }
        //check if cocycles.
        for (int c = 0; c < cModp.cols.length; c++) {
            if (cModp.cols[c] == null || cModp.cols[c].isEmpty()) {
                continue;
            }
            int ind = ((SparseElt) cModp.cols[c].get(0)).getIndex();
            if (ind < m2Torsion + numSmallModd) {
                throw new RuntimeException("Generators over F_"
                  + bigP + " fail to be cocycles.");
            }
        }
        ListIterator qIter4 = qCompose.listIterator(0);
        while (qIter4.hasNext()) {
            ElemMatrix q = (ElemMatrix) qIter4.next();
            q.inverse().mult(cModp);
        }
        for (int c = 0; c < cModp.cols.length; c++) {
            System.out.println("EXTRA COCYCLE OVER F_" + bigP);
            SparseV.printLineByLine(cModp.cols[c], m1, System.out);
        }
      }
   }

    /**
     * Conversion routine.
     * @param bigArray
     * @return an int array of the same size, containing the integers converted
     * to 32-bit, if they fit. Else, ArithmeticException.
     */
   private int[] bigToInt(BigInteger[]bigArray) {
       // Only the last entry is range-checked, which relies on the array being ascending. An empty
       // array returns an empty array.
       int arraySize = bigArray.length;
       if (arraySize > 0) { //test top value for size
           if (bigArray[arraySize - 1].compareTo(SparseEltZ.MAX_INT) > 0) {
               throw new ArithmeticException("Doesn't fit in int: " +
                 bigArray[arraySize - 1]);
           }
       }
       int[]ret = new int[arraySize];
       for (int j = 0; j < arraySize; j++) {
           ret[j] = bigArray[j].intValue();
       }
       return ret;
   }


    /**
     * Returns a random matrix A in SL_2(Z) whose first row has entries
     * of absolute value at most bdd.
     * @param bdd Default is 1000.
     * @return the 2x2 matrix
     */
    CSparse randomSL2Z(int bdd) {
        if (bdd <= 0) {
            bdd = 1000;
        }
        int a, b, s, t, w;
        // Both values are drawn from 0 to bdd and redrawn until extGcd's third entry is 1, so a =
        // b = 0 never passes.
        do {
            a = (int) Math.round(bdd * Math.random());
            b = (int) Math.round(bdd * Math.random());
            int[]x = NumThy.extGcd(a,b);
            s = x[0];
            t = x[1];
            w = x[2];
        } while (w != 1);
        if (Math.random() < 0.5) {
            a = -a;
            b = -b;
        }
        if (Math.random() < 0.5) {
            s = -s;
            t = -t;
        }
        if (Math.random() < 0.5) {
            a = -a;
            t = -t;
        }
        if (Math.random() < 0.5) {
            b = -b;
            s = -s;
        }
        // Each flip above negates a row or a column, so an odd number of them leaves det -1.
        if (a * s + b * t != 1) {
            s = -s;
            t = -t;
        }
        // Read in either order, the entries a, b, -t, s have determinant a*s + b*t. For example,
        // with a = 3, b = 5, s = 2 and t = -1 this gives [[3,5],[1,2]] with determinant 1.
        ArrayList matr = new ArrayList();
        matr.add(new Integer(a));
        matr.add(new Integer(b));
        matr.add(new Integer(-t));
        matr.add(new Integer(s));
        CSparse ret = new CSparse(2, 2);
        ret.userInputMatrix(matr);
        return ret;
    }

    /**
     * Command line arguments: the first four give the 2x2 matrix delta1,
     * the next four the 2x2 matrix delta0.
     * @param args
     */
    public static void main(String[] args) {
        // Fewer than eight arguments make subList throw IndexOutOfBoundsException before any
        // matrix is built.
        List argList = Arrays.asList(args);
        CSparse delta1 = new CSparse(2, 2);
        delta1.userInputMatrix(argList.subList(0,4));
        CSparse delta0 = new CSparse(2, 2);
        delta0.userInputMatrix(argList.subList(4,8));
        // verbose is set before construction, so the matrices are printed and the meter flags are
        // left unchanged.
        verbose = true;
        new UnivCoeff(delta1, delta0);
    }
}
