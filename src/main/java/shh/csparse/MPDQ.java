package shh.csparse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.ProgressMonitor;

import shh.util.CSparseWin;
import shh.util.Format;
import shh.util.HopcroftTarjan;
import shh.util.StatWin;

/**
 * Smith normal form M = P*D*Q, computed by sparse elimination with greedy
 * pivoting and occasional LLL reduction of the remaining columns.
 */
public class MPDQ implements HopcroftTarjan.Graph {
  /**
   * The input matrix, left untouched.
   * <p>Set to <CODE>null</CODE> if the constructor was told not to copy it.</p>
   */
  private CSparse mat;

  /**
   * The matrix being reduced to diagonal form D.
   */
  private CSparse d;

  /**
   * The LinkedLists of elementary matrices that make up the P and Q
   * of <TT>mat = P*D*Q</TT>, or <CODE>null</CODE> if not recorded.
   * Row operations are appended to the tail of <CODE>pList</CODE>,
   * column operations are put at the head of <CODE>qList</CODE>.
   */
  private LinkedList pList, qList;
  
  /** rows in mat aka d */
  private final int m;
  /** cols in mat aka d */
  private final int n;
  /** min(m,n): diagonalLen */
  private final int dim;
  /** n as a long, for encoding edges (row, col) as longs */
  private final long nL;

  /** Sign flipped by every swap and negation: \det P * \det Q */
  private int detParity = 1;
  /**
   * Number of nonzero diagonal entries of d, counted in {@link #jacEnd()}.
   */
  private int rank = 0;
  /**
   * Number of diagonal entries equal to one.
   */
  private int numOnes = 0;
  /**
   * Cached determinant, computed by {@link #det()}.
   */
  private SparseEltZ det = null;

  /**
   * The step of <TT>jac()</TT> to run next.
   */
  private int nextGoto;
  /**
   * Current pivot position on the diagonal of d.
   */
  private int corner;
  /**
   * Value of the current pivot, <tt>null</tt> between pivots.
   */
  private SparseEltZ pivVal;

  private final boolean debug = false;
  private final boolean debugUpperTri = false;
  static boolean checkWork = false;

  /** Window showing d during the computation, if {@link #SHOW_CSW} is set. */
  private CSparseWin cSparseWin = null;
  public static int SHOW_METERS = 0;
  /** Mask for {@link #SHOW_METERS} bitfield */
  public static final int SHOW_PROG = 0x1;
  /** Mask for {@link #SHOW_METERS} bitfield */
  public static final int SHOW_STATS = 0x2;
  /** Mask for {@link #SHOW_METERS} bitfield */
  public static final int SHOW_CSW = 0x4;
  public static boolean ALLOW_LLL = true;
  public static final String PIVOT_METHOD = "" +
    "Sort to lower right, then greedy, with LLL at 10% big";
  public static int LLL_WIDTH = 200;
  private int lastCornerForLLL = Integer.MIN_VALUE;

  /**
   * Computes the decomposition right away.
   * @param wantP Whether to record the row operations on pList
   * @param wantQ Whether to record the column operations on qList
   * @param noCopy Whether to work on <TT>mat</TT> itself instead of a copy;
   *   then {@link #getMat()} returns <CODE>null</CODE>.
   */
  public MPDQ(CSparse mat, boolean wantP, boolean wantQ, boolean noCopy) {
    super();
    if (noCopy) {
      // With noCopy, d is the caller's matrix itself, and getMat and checkWork have no original to
      // use.
      this.mat = null;
      this.d = mat;
    }
    else {
      this.mat = mat;
      this.d = (CSparse) mat.clone();
    }
    pList = wantP ? new LinkedList() : null;
    qList = wantQ ? new LinkedList() : null;
    m = this.d.getNumRows();
    n = this.d.getNumCols();
    dim = Math.min(m, n);
    nL = n;
    // jac reads m, n and dim, so it must run after they are set.
    jac();
  }
  /**
   * Computes the decomposition of a copy of mat,
   * with wantP = true, wantQ = true, noCopy = false.
   */
  public MPDQ(CSparse mat) {
    this(mat, true, true, false);
  }

  public CSparse getMat() {
    return mat;
  }
  public CSparse getD() {
    return d;
  }
  public LinkedList getPList() {
    return pList;
  }
  public LinkedList getQList() {
    return qList;
  }
  
	/**
	 * @return {@link #rank}   
	 */
	public int rank() {
	  return rank;
	}
	/**
	 * If d is square, the determinant of the input matrix: the product
	 * of the diagonal elements of d times the sign from P and Q.
	 * @return the determinant, or <CODE>null</CODE> if d is not square
	 */
  public SparseEltZ det() {
    if (d.getNumRows() != d.getNumCols())
      return null;
    if (det == null) {
      det = SparseEltZ.ONE;
      for (int i = 0; i < dim; i++) {
        SparseEltZ diag = (SparseEltZ) d.get(i, i);
        if (diag == null) { // just one null diag Kills det
          det = SparseEltZ.ZERO;
          return det;
        }
        else if (!diag.isOne())
          det = (SparseEltZ) det.multiply(diag);
      }
      // Each swap or negation flipped detParity, so -1 means an odd count and the sign of the
      // product is reversed.
      if (detParity == -1)
        det = (SparseEltZ) det.negate();
    }

    return det;
  }

  /**
   * Sum the bit lengths of the SparseEltZ's in the entire matrix, in kB
   */
  public static double bitLength(CSparse matrix) {
    long bitlen = 0;
    int n = matrix.cols.length;
    for (int i = 0; i < n; i++)
      if (matrix.cols[i] != null) {
        int j = matrix.cols[i].size();
        for (int k = 0; k < j; k++) {
          SparseEltZ elem = (SparseEltZ) matrix.cols[i].get(k);
          bitlen += elem.bitLength();
        }
      }
    // 8192 bits per kB (8 bits times 1024): 16384 bits gives 2.0.
    return bitlen / 8192.0;
  }

  //// SMITH NORMAL FORM /////////////////////////

  /**
   * Runs the elimination steps until no pivot is left.
   * Mutates {@link #d}.
   */
  protected void jac() {
    nextGoto = 1;
    corner = 0;

    /* METER ONLY */
    ProgressMonitor pm = null;
    float pct = 1.0F;
    double[] spAr = null, bigAr = null,
      pCountAr = null, qCountAr = null;
    if (dim > 0) {
      if ((SHOW_METERS & SHOW_PROG) != 0) {
        String name = d.getNumRows() + " \u00D7 " + d.getNumCols();
        pm = new ProgressMonitor(null, name, "0", 0, 200);
        // The monitor range is 0 to 200, so each pivot advances it by 200/dim; with dim = 400 that
        // is 0.5 per pivot.
        pct = 200.0F / dim;
      }
      if ((SHOW_METERS & SHOW_STATS) != 0) {
        spAr = new double[dim];
        if (pList != null)
          pCountAr = new double[dim];
        if (qList != null)
          qCountAr = new double[dim];
      }
      if ((SHOW_METERS & SHOW_CSW) != 0) {
        cSparseWin = new CSparseWin(d, PIVOT_METHOD);
        cSparseWin.show();
      }        
    }
      
    while (true) {
      updateStats(pm, pct, spAr, bigAr, pCountAr, qCountAr);

      switch (nextGoto) {
        case 1 : jacStep1();
          break;
        case 2 : jacStep2();
          break;
        case 3 : jacStep3();
          break;
        case 4 : jacEnd();
          // DO METER AND QUIT
          if (pm != null)
            pm.close();
          if (bigAr != null)
            StatWin.show(bigAr, "BigInteger Usage (kB)", corner);
          if (spAr != null)
            StatWin.show(spAr, "Sparsity (%)", corner);
          if (pCountAr != null) {
            // Turns cumulative list sizes into per-pivot counts. The loop walks backward so each
            // subtraction still sees the previous cumulative value: [3,5,9] becomes [3,2,4].
            for (int i = dim - 1; i > 0; i--)
              pCountAr[i] -= pCountAr[i - 1];
            StatWin.show(pCountAr, "New P's", corner);
          }
          if (qCountAr != null) {
            for (int i = dim - 1; i > 0; i--)
              qCountAr[i] -= qCountAr[i - 1];
            StatWin.show(qCountAr, "New Q's", corner);
          }
          return;
        default :
          throw new RuntimeException("Programmer missed a case.");
      }
    }
  }

  void jacStep1() {
    // get pivot
    Pivot pivot = getPivot();
    if (pivot == null) {
      // no nonzero entries remain from corner on
      nextGoto = 4;
      return;
    }
    // bring pivot to (corner, corner)
    // swap column to corner
    if (corner != pivot.getJ()) {
      d.swapCols(corner, pivot.getJ());
      // Each swap changes the sign of the determinant; shears leave it unchanged, so only swaps
      // and negations touch detParity.
      detParity = -detParity;
      if (qList != null) {
        // A swap is its own inverse, so the same P2Matrix serves for both Q and P.
        P2Matrix nextQ = new P2Matrix(corner, pivot.getJ());
        qList.addFirst(nextQ);
      }
    }
    if (corner != pivot.getI()) {
      d.swapRows(corner, pivot.getI());
      detParity = -detParity;
      if (pList != null) {
        P2Matrix nextP = new P2Matrix(corner, pivot.getI());
        pList.addLast(nextP);
      }
    }
    nextGoto = 3;
    pivVal = pivot.getVal(); // D[corner][corner]
    return;
  } // jacStep1()
  
  void jacStep3() {
    // reduce the entries of corner's row right of the pivot
    for (int j = corner + 1; j < n; j++) {
      SparseEltZ attempt = (SparseEltZ) d.get(corner, j);
      if (attempt == null)
        continue;
      attempt = (SparseEltZ) attempt.negClosestQuotient(pivVal);
      // Adds attempt times the pivot column to column j, leaving at (corner, j) a remainder
      // smaller in size than the pivot.
      d.alterCol(j, attempt, corner);
      if (qList != null) {
        // A column operation on d is D*T, so keeping mat = P*D*Q means Q gains T's inverse at its
        // front; the inverse of a shear by attempt is the shear by its negation.
        TMatrix nextQ = new TMatrix(corner, j, attempt.negate());
        qList.addFirst(nextQ);
      }
    }
    // as above on the entries of corner's column below the pivot
    SparseV cornerCol = d.cols[corner];
    // Entry 0 of the pivot column is the pivot itself, because rows above corner are already clear
    // in this column, so the scan starts at 1.
    for (int k = 1; k < cornerCol.size();) {
      SparseEltZ attempt = (SparseEltZ) cornerCol.get(k);
      int i = attempt.getIndex();
      attempt = (SparseEltZ) attempt.negClosestQuotient(pivVal);
      int sizeOfCol = cornerCol.size();
      d.alterRow(i, attempt, corner);
      if (pList != null && !attempt.isZero()) {
        // Row operations are undone the same way on the right end of P: T(i, corner, -attempt) at
        // the tail of pList.
        TMatrix nextP = new TMatrix(i, corner, attempt.negate());
        pList.addLast(nextP);
      }
      // If alterRow removed row i's entry from the pivot column, the next entry has shifted into
      // slot k, so k must not advance or that entry would be skipped.
      if (sizeOfCol == cornerCol.size()) {
        k++; // col had i's entry reduced rather than removed
        // else repeat loop on new entry
      }
    }
    // With a unit pivot every reduction leaves remainder zero, so row and column are clear and the
    // divisibility check is not needed.
    if (pivVal.isOne() || pivVal.isNegOne()) {
      nextGoto = 2;
      return;
    }
    // Nonzero remainders are left below the pivot; they are smaller than the pivot, so step 1 will
    // choose a new, smaller pivot.
    if (d.cols[corner].size() > 1) {
      nextGoto = 1;
      return;
    }
    // the pivot column is clear; pick a new pivot if the pivot row is not
    for (int l = corner + 1; l < n; l++) {
      SparseV curVecCol = d.cols[l];
      if (curVecCol == null || curVecCol.isEmpty())
        continue;
      SparseEltZ ent = (SparseEltZ) curVecCol.get(0);
      // Rows above corner are clear, so a first entry with index corner lies in the pivot row,
      // which still has a remainder.
      if (ent.getIndex() == corner) {
        nextGoto = 1;
        return;
      }
    }        
    // if the pivot does not divide some remaining entry,
    // add that entry's column to the pivot column and reduce again
    for (int l = corner + 1; l < n; l++) {
      SparseV curVecCol = d.cols[l];
      if (curVecCol == null)
        continue;
      final int _max = curVecCol.size();
      for (int j = 0; j < _max; j++) {
        SparseEltZ entry = (SparseEltZ) curVecCol.get(j);
        // Adding column l puts a non-multiple into the pivot column; reducing it gives a remainder
        // smaller than the pivot, so the pivots shrink until the pivot divides everything left.
        // This keeps each diagonal entry a divisor of the later ones.
        if (!pivVal.divides(entry)) {
          d.alterCol(corner, SparseEltZ.ONE, l);
          if (qList != null) {
            // The column operation is col corner += col l, so Q records the inverse shear with -1.
            TMatrix nextQ = new TMatrix(l, corner, SparseEltZ.NEG_ONE);
            qList.addFirst(nextQ);
          }
          nextGoto = 3;
          return;
        }
      }
    }
    nextGoto = 2;
  } // jacStep3()

  void jacStep2() {
    corner++;
    if (cSparseWin != null) {
      cSparseWin.setCorner(corner);
      cSparseWin.refresh();
    }
    pivVal = null;
    // corner reaching dim means every diagonal position is filled.
    if (corner < dim)
      nextGoto = 1;
    else
      nextGoto = 4;
  }
  
  
  /**
   * ENDPOINT FOR JAC
   * <p>Makes the nonzero diagonal entries of d positive and counts
   * the rank and the number of ones.</p>
   */
  void jacEnd() {
    // Columns 0 to corner-1 each hold only their diagonal entry, and all later entries are zero,
    // so the nonzero diagonal is contiguous from 0 and get(0) is the diagonal value.
    while (rank < dim 
      && d.cols[rank] != null && !d.cols[rank].isEmpty()) {
      SparseEltZ f = (SparseEltZ) d.cols[rank].get(0);
      int sign = f.signum();
      if (sign == -1) {
        // The negation is recorded in P with DNeg1Matrix, which is its own inverse.
        d.cols[rank].set(0, f.negate());
        detParity = -detParity;
        if (pList != null) {
          DNeg1Matrix nextP = new DNeg1Matrix(rank);
          pList.addLast(nextP);
        }
      }
      // Once a non-unit pivot is taken, every later pivot is a multiple of it, so the ones occupy
      // diagonal positions 0 to numOnes-1.
      if (((SparseEltZ) d.cols[rank].get(0)).isOne())
        numOnes++;
      rank++;
    }

    if (checkWork)
      checkWorkByDense();
  } // jacEnd

  private void checkWorkByDense() {
    // Needs the untouched input and both lists; with noCopy, mat is null and the check does
    // nothing.
    if (mat == null || pList == null || qList == null)
      return;
    // Applies P's elements from the tail to the head on the left, so the head ends up outermost;
    // the Q elements are then applied on the right from the head on. Together these give
    // P1*...*Pk*D*Q1*...*Qr.
    DenseMatrixZ work = d.toDenseZ();
    // rebuild mat as P*D*Q and compare
    for (ListIterator it = pList.listIterator(pList.size()); 
      it.hasPrevious();) {
      ElemMatrix P = (ElemMatrix) it.previous();
      P.mult(work);
    }
    for (ListIterator it = qList.listIterator(0); it.hasNext();) {
      ElemMatrix P = (ElemMatrix) it.next();
      P.multOnRight(work);
    }
    for (int i = 0; i < m; i++)
      for (int j = 0; j < n; j++) {
        SparseEltZ l1 = (SparseEltZ) mat.get(i, j);
        BigInteger val = 
          (l1 != null) ? l1.getValueAsBigInteger() : BigInteger.ZERO;
        if (!val.equals(work.a[i][j])) {
          System.out.println("WARNING: computation was wrong!");
          return;
        }
      }
    System.out.println("Checking directly shows the computation is correct.");
  }

  /**
   * @return the diagonal of d: the count of ones in brackets, the other
   *   nonzero entries, then the count of zeros in brackets.
   */
  public String dToString() {
    StringBuffer str = new StringBuffer(); 
    if (this.numOnes > 0) {
      str.append("[");
      str.append(Format.cardinal(this.numOnes));
      str.append(" 1");
      if (this.numOnes != 1)
        str.append("'s");
      str.append("]");
    }
    // The diagonal entries from numOnes to rank-1 are the ones other than 1, because the ones come
    // first.
    for (int i = this.numOnes; i < this.rank; i++) {
      SparseEltZ f = (SparseEltZ) d.cols[i].get(0);
      str.append(" ");
      str.append(f.getPrintValue());
    }
    {
      int diffDim_Rank = dim - rank;
      if (diffDim_Rank > 0) {
        str.append(" [");
        str.append(Format.cardinal(diffDim_Rank));
        str.append(" 0");
        if ((diffDim_Rank != 1))
          str.append("'s");
        str.append("]");
      }
    }
    return str.toString();
  }

  /**
   * The nonzero diagonal entries of d other than ones, in brackets.
   */
  public String torsion() {
    StringBuffer str = new StringBuffer("["); 
    for (int i = this.numOnes; i < this.rank; i++) {
      SparseEltZ f = ((SparseEltZ) d.cols[i].get(0));
      if (str.length() > 1)
        str.append(" ");
      str.append(f.getPrintValue());
    }
    str.append(']');
    return str.toString();
  }

  /**
   * @return the nonzero diagonal entries of d other than the ones
   */
  public BigInteger[] elemDivisors() {
    // Length rank - numOnes is zero when every nonzero diagonal entry is 1.
    BigInteger elemDivsrs[] = new BigInteger[this.rank - this.numOnes];
    for (int i = this.numOnes; i < this.rank; i++) {
      SparseEltZ f = (SparseEltZ) d.cols[i].get(0);
      elemDivsrs[i - this.numOnes] = f.getValueAsBigInteger();
    }
    return elemDivsrs;
  }

  public int numOnes() {
    return numOnes;
  }

  //// METERS ///////////////////////////

  private void updateStats(ProgressMonitor pm, float pct,
                           double[] spAr, double[] bigAr, 
                           double[] pCountAr, double[] qCountAr) {
    if (SHOW_METERS == 0)
      return;
    float[] spbno = d.getSparsityZ(corner);
    double sparsity = 100.0 * spbno[0];
    double bits = 100.0 * spbno[1];
    String note = "Piv "
      + corner + ".  Spars " + Format.roundToSigFig((float) sparsity, 3)
      + "%. " + " Big " + Format.roundToSigFig((float) bits, 3)
      + "%.";
    if (pm != null) {
      pm.setProgress(Math.round(pct * corner));
      pm.setNote(note);
    }
    // corner equals dim on the last call, which would be one past the end of the arrays.
    if (corner < dim) {
      if (spAr != null)
        spAr[corner] = sparsity;
      if (pCountAr != null)
        pCountAr[corner] = pList.size();
      if (qCountAr != null)
        qCountAr[corner] = qList.size();
    }
    if (cSparseWin != null) {
      cSparseWin.setNote(note);
    }
  }
  /**
   * Updates the meters only if SHOW_CSW is set.
   */
  private void updateCswStats() {
    if ((SHOW_METERS & SHOW_CSW) != 0)
      updateStats(null, 1, null, null, null, null);
  }
  final class Pivot {
    private final int i;
    private final int j;
    private final SparseEltZ val;

    Pivot(int i, int j, SparseEltZ val) {
      super();
      this.i = i;
      this.j = j;
      this.val = val;
    } 

    final int getI() { return i; }
    final int getJ() { return j; }
    final SparseEltZ getVal() { return val; }
  } // inner class Pivot
  //// PIVOTING ///////////////////////////////
  /**
   * If Q is not recorded, sorts the columns of d from corner on,
   * first with {@link #COL_MARKOWITZ}, and after LLL has been used with
   * {@link #COL_NORMSQ}. LLL is run when more than 10% of the entries
   * are big, at most every 50 pivots. Then picks a pivot greedily.
   */
  protected Pivot getPivot() {
    // Sorting and LLL change columns without recording anything in Q, so they are only done when Q
    // is not wanted. lastCornerForLLL starts at Integer.MIN_VALUE, so the first LLL may run at
    // corner 0.
    if (qList == null && ALLOW_LLL && corner >= lastCornerForLLL + 50 
        && d.getSparsityZ(corner)[1] > .1f) {
      hitWithLLL();
      // The first LLL pass is run twice.
      if (lastCornerForLLL < 0) {        
        hitWithLLL();
      }
      // From now on lastCornerForLLL is at least 0, so later sorts use COL_NORMSQ.
      lastCornerForLLL = corner;
    }
    if (qList == null) {
      if (lastCornerForLLL < 0) {
        // Empty columns sort to the front, where the greedy scan passes over them quickly.
        sortCols(COL_MARKOWITZ);
      }
      else {
        d.updateNormSq(corner);
        sortCols(COL_NORMSQ);
      }
    }
        
    return getPivotGreedy();
  } // getPivot()
  
  /**
   * Scans the columns from corner on and returns the first entry equal
   * to 1 or -1, or else the first entry of least absolute value;
   * <CODE>null</CODE> if there are no entries.
   */
  protected Pivot getPivotGreedy() {
    SparseV vecCol;
    int preservei = -1, preservej = -1;
    SparseEltZ best = null;
    SparseEltZ bestAbs = null;
    for (int j = corner; j < n; j++) {
      vecCol = d.cols[j];
      if (vecCol == null)
        continue;
      final int max = vecCol.size();
      for (int k = 0; k < max; k++) {
        SparseEltZ entry = (SparseEltZ) vecCol.get(k);
        // A unit pivot is taken at once, since it clears its row and column in a single reduction.
        if (entry.isOne() || entry.isNegOne()) {
          return new Pivot(entry.getIndex(), j, entry);
        }
        SparseEltZ entAbs = entry.abs();
        // A strict comparison keeps the first of equal-sized entries, in column-then-row scan
        // order.
        if (best == null || entAbs.compareTo(bestAbs) < 0) {
          best = entry;
          bestAbs = entAbs;
          preservei = entry.getIndex();
          preservej = j;
        }
      }
    }
    if (best != null)
      return new Pivot(preservei, preservej, best);
    return null;
  } // getPivotGreedy()
  
	/**
	 * Orders columns: empty or <code>null</code> ones first, then by
	 * number of nonzeros, then the one with the larger first row index first.
	 */
  public final Comparator COL_MARKOWITZ = new Comparator() {
  	public int compare(Object a, Object b) {
  		SparseV l = (SparseV) a, r = (SparseV) b;
  		int result;
			if (l == null || l.isZero())
				if (r == null || r.isZero())
					result = 0;
				else
					result = -1;
			else if (r == null || r.isZero())
					result = 1;
			else {
  			int lr = l.size() - r.size();
  			if (lr != 0)
  				result = lr;
  			else {
  				SparseEltZ lfl = (SparseEltZ) l.get(0);
  				SparseEltZ rfl = (SparseEltZ) r.get(0);
  				// Reversed subtraction: the column whose first entry lies lower comes first.
  				// Indices are nonnegative, so the difference cannot overflow.
  				result = rfl.getIndex() - lfl.getIndex(); 
  			}
  		}
			return result;
  	} // MarkowitzColComparator.compare(Object, Object)
  };
  /**
   * Orders empty or null columns first, then by last row index, smallest first.
   */
  public final Comparator MIN_LAST_INDEX = new Comparator() {
          public int compare(Object a, Object b) {
            SparseV l = (SparseV) a, r = (SparseV) b;
            int result;
                    if (l == null || l.isZero())
                            if (r == null || r.isZero())
                                    result = 0;
                            else
                                    result = -1;
                    else if (r == null || r.isZero())
                                    result = 1;
                    else {
                                                            return l.getLastIndex() - r.getLastIndex();
                                                    }
                                    return result;
          }
  };

  public final Comparator COL_NORMSQ = new Comparator() {
  	public int compare(Object a, Object b) {
  		// getNormSq reads values cached by d.updateNormSq(corner), which runs before every sort
  		// with this comparator.
  		SparseV l = (SparseV) a, r = (SparseV) b;
  		// null columns count as norm 0
			return Double.compare(l == null ? 0 : l.getNormSq(), 
        r == null ? 0 : r.getNormSq());
  	}
  };
  /**
   * Sorts the columns of d from corner on, and for square d flips detParity once for each
   * transposition in the permutation made. LLL needs no such count: it only shears, unless a
   * column is dependent on the others, and then the determinant is 0.
   */
  private void sortCols(Comparator c) {
    if (m != n) {
      Arrays.sort(d.cols, corner, n, c);
      return;
    }
    IdentityHashMap wasAt = new IdentityHashMap();
    for (int j = corner; j < n; j++)
      wasAt.put(d.cols[j], new Integer(j));
    Arrays.sort(d.cols, corner, n, c);
    // Walks each cycle of the permutation; a cycle of length l is l - 1 transpositions. Several
    // null columns share one key, but then the determinant is 0 and its sign does not matter.
    boolean[] seen = new boolean[n];
    for (int j = corner; j < n; j++)
      for (int k = j; !seen[k]; k = ((Integer) wasAt.get(d.cols[k])).intValue()) {
        seen[k] = true;
        if (k != j)
          detParity = -detParity;
      }
  }
  private void hitWithLLL() {
    d.updateNormSq(corner);
    sortCols(COL_NORMSQ);
    // After the norm sort the empty columns lead; LLL starts past them.
    int rank0 = corner;
    while (rank0 < n && (d.cols[rank0] == null || d.cols[rank0].isEmpty())) {
      rank0++;
    }
    if (cSparseWin == null) {
      System.out.println("Running LLL between columns "
                         + rank0 + " and " + n);
    }
    // Blocks of LLL_WIDTH columns, the last one shorter: with rank0 = 0, n = 450 and width 200,
    // the blocks are [0,200), [200,400) and [400,450).
    for (int colLLL0 = rank0; colLLL0 < n; colLLL0 += LLL_WIDTH) {
      int colLLL1 = Math.min(colLLL0 + LLL_WIDTH, n);
      if (cSparseWin == null)
        System.out.println("" + colLLL0 + " to " + colLLL1);
      // Only rows from corner on are moved out, since rows above corner are finished.
      DenseMatrixZ denseLLLD = d.moveToDenseZ(corner, m, colLLL0, colLLL1);
      if (cSparseWin != null) {
        cSparseWin.setYellow(colLLL0, colLLL1);
        cSparseWin.refresh();
      }
      denseLLLD.doLLL();
      d.moveFromDenseZ(denseLLLD, corner, m, colLLL0, colLLL1);
      updateCswStats();
    }
    if (cSparseWin != null) {
      cSparseWin.setYellow(n, n);
      cSparseWin.refresh();
    }
  }
  
  private void hitWithLLLByTwos() {
    int secondHalfLen = LLL_WIDTH / 2;
    int firstHalfLen = LLL_WIDTH - secondHalfLen;
    d.updateNormSq(corner);
    sortCols(COL_NORMSQ);
    int rank0 = corner;
    while (rank0 < n 
           && (d.cols[rank0] == null || d.cols[rank0].isEmpty())) {
      rank0++;
    }
    int rank1 = rank0 + secondHalfLen;
    if (cSparseWin == null) {
      System.out.println("Running LLL By Twos between columns "
                         + rank0 + " and " + n);
    }
    for (int colLLL0 = rank1; colLLL0 < n; colLLL0 += firstHalfLen) {
      int colLLL1 = Math.min(colLLL0 + firstHalfLen, n);
      if (cSparseWin == null) {
        System.out.println("" + rank0 + " to " + rank1
                           + " and " + colLLL0 + " to " + colLLL1);
      }
      // Move columns rank0 to rank1 and colLLL0 to colLLL1
      DenseMatrixZ denseLLLD = d.moveToDenseZ(corner, m, rank0, rank1, colLLL0, colLLL1);
      if (cSparseWin != null) {
        cSparseWin.setYellow(colLLL0, colLLL1);
        cSparseWin.refresh();
      }
      denseLLLD.doLLL();
      d.moveFromDenseZ(denseLLLD, corner, m, rank0, rank1, colLLL0, colLLL1);
      updateCswStats();
    }
    if (cSparseWin != null) {
      cSparseWin.setYellow(n, n);
      cSparseWin.refresh();
    }
  }
  /**
   * Permutes rows and columns from corner on toward upper triangular form,
   * taking at each step a column (random among ties) with the fewest
   * entries from the current row on, and prints how many zeros lie
   * below the profile of the nonzero columns.
   */
  public void upperTriangularize() {
    int cornerRow = corner;
    boolean[] isTied = new boolean[this.n];
    for (int j = corner; j < this.n; j++) {
      Arrays.fill(isTied, false);
      int numTied = 0;
      int jMin = j;
      int minNumFrom = Integer.MAX_VALUE;
      for (int k = j; k < this.n; k++) {
        SparseV colk = d.cols[k];
        int numFrom;
        if (colk != null)
          numFrom = colk.getNumFrom(cornerRow);
        else
          numFrom = 0;
        if (numFrom < minNumFrom) {
          minNumFrom = numFrom;
          Arrays.fill(isTied, false);
          isTied[k] = true;
          numTied = 1;
          jMin = k;
        }
        else if (numFrom == minNumFrom) {
          isTied[k] = true;
          numTied++;
        }
      }
      if (numTied > 0) {
        int k = jMin;
        if (k != j) {
          /* pick at random among the ties */
          int kPos = (int)(numTied * Math.random());
          while (k < this.n) {
            if (!isTied[k]) {
              k++;
              continue;
            }
            if (kPos <= 0)
              break;
            kPos--;
            k++;
          }
          if (k >= this.n)
            throw new RuntimeException("Programmer error.");
          d.swapCols(j, k);
          if (qList != null) {
            P2Matrix qPP = new P2Matrix(j, k);
            qList.addFirst(qPP);
          }
        }
        // move the entries of column j up to the rows from cornerRow on
        SparseV vecCol = d.cols[j];
        if (vecCol != null) {
          // Every entry of column j at or below cornerRow is swapped up, one per row, and
          // cornerRow advances past each one.
          for (; vecCol.getNumFrom(cornerRow) > 0; cornerRow++) {
            int curRowOfK = vecCol.getFirstFrom(cornerRow).getIndex();
            if (cornerRow < curRowOfK) {          
              d.swapRows(cornerRow, curRowOfK);
              if (pList != null) {
                P2Matrix pp = new P2Matrix(cornerRow, curRowOfK);
                pList.addLast(pp);
              }
            }
          }
        }
        // All rows are used; any remaining columns cannot change the profile.
        if (cornerRow >= m)
          break;
      }
    }
    int nOver0Rows = corner;
    int totalZerosInHull = 0;
    int j;
    for (j = corner; j < this.n 
      && (d.cols[j] == null || d.cols[j].isEmpty()); j++) {
    }
    for (; j < this.n; j++) {
      SparseV vecCol = d.cols[j];
      int lastNzForJ = 0;
      if (vecCol != null) {
        lastNzForJ = ((SparseElt) (vecCol.get(vecCol.size() - 1))).getIndex() + 1;
      }
      nOver0Rows = Math.max(nOver0Rows, lastNzForJ);
      // Only the first m columns are counted toward the hull.
      if (j == m)
        break;
      totalZerosInHull += m - nOver0Rows;
    }
    int nRows = m - corner;
    int nCols = j - corner;
    // The long cast keeps nRows*nCols from overflowing int.
    System.out.println("# hull 0's " + totalZerosInHull
                       + " in block of " + nRows + " by " + nCols
                       + " (" 
                       + Math.round(100.0 * totalZerosInHull / ((long) nRows * nCols))
                       + "%)");
  }

  /**
   * Vertices are columns j as <CODE>Integer(j)</CODE> and rows i as
   * <CODE>Integer(-i - 1)</CODE>; an edge is a nonzero (i, j) encoded
   * as <CODE>Long(i * n + j)</CODE>.
   */
  public Iterator enumEdgesOn(Object vert) {
    ArrayList result = new ArrayList();
    int vertNum = ((Integer) vert).intValue();
    if (vertNum < 0) {
      // Rows are stored as -i-1 so that row 0 (as -1) cannot collide with column 0.
      int row = -vertNum - 1;
      for (int i = corner; i < n; i++) {
        if (d.cols[i] != null && d.cols[i].getElt(row) != null) {
          // nL is a long so row*n + col cannot overflow int: with n = 1000, entry (3,7) becomes
          // 3007, which getOtherVertexOn splits back with / and %.
          Long l0 = new Long(row * nL + i);
          result.add(l0);
        }
      }
    }
    else if (d.cols[vertNum] != null) {
      int size = d.cols[vertNum].size();
      for (int k = 0; k < size; k++) {
        SparseElt edge = (SparseElt) d.cols[vertNum].get(k);
        Long l0 = new Long(edge.getIndex() * nL + vertNum);
        result.add(l0);
      }
    }
    return result.iterator();
  }
  public Object getOtherVertexOn(Object edge, Object vert) {
    long l = ((Long) edge).longValue();
    int edgeVert0 = (int) (l / nL);
    int edgeVert1 = (int) (l % nL);
    int fromVert = ((Integer) vert).intValue();
    // Returns null when vert is not an endpoint of edge.
    if (fromVert < 0 && -fromVert - 1 == edgeVert0)
      return new Integer(edgeVert1);
    else if (fromVert >= 0 && fromVert == edgeVert1)
      return new Integer(-edgeVert0 - 1);
    else
      return null;
  }

  /**
   * Orders the rows and columns from corner on by depth-first searches
   * over the graph of nonzeros, last visited first, and permutes d to
   * that order.
   * @param reverseRows whether to reverse the row order from corner on
   */
  private void upperTriangularizeDFS(boolean reverseRows) {
    // LinkedHashSet keeps visit order and skips vertices already reached by an earlier search.
    LinkedHashSet ls = new LinkedHashSet();
    while (true) {
      Integer nextBase = null;
      for (int j = corner; j < n; j++) {
        Integer jj = new Integer(j);
        if (!ls.contains(jj)) {
          nextBase = jj;
          break;
        }        
      }
      if (nextBase == null)
        for (int i = corner; i < m; i++) {
          Integer ii = new Integer(-i - 1);
          if (!ls.contains(ii)) {
            nextBase = ii;
            break;
          }        
        }
      if (nextBase == null) {
        // every vertex visited
        int[] rowOrder = new int[m];
        int[] colOrder = new int[n];
        // Positions are filled from the end, so the first vertex visited is placed last.
        int i = m - 1, j = n - 1; 
        for (Iterator it = ls.iterator(); it.hasNext();) {
          int vertNum = ((Integer) it.next()).intValue();
          it.remove();
          if (vertNum < 0)
            rowOrder[i--] = -vertNum - 1;
          else
            colOrder[j--] = vertNum;
        }
        // Exactly the rows and columns from corner on must have been placed; otherwise the
        // permutation would have holes.
        if (i != corner - 1 || j != corner - 1)
          throw new RuntimeException("Bookkeeping error with DFS.");
        if (reverseRows) {
          int lo = corner;
          int hi = rowOrder.length - 1;
          while (lo < hi) {
            int tmp = rowOrder[lo];
            rowOrder[lo++] = rowOrder[hi];
            rowOrder[hi--] = tmp;
          }
        }
        makeItSo : {
          boolean rowsInPlace = false;
          while (!rowsInPlace) {
            rowsInPlace = true;
            for (i = corner; i < m; i++) {
              if (rowOrder[i] != i) {
                rowsInPlace = false;
                break;
              }
            }
            if (!rowsInPlace) {
              // rowOrder[i] names the current row that belongs at position i. After the swap, the
              // slot that wanted the old row i is pointed at rowForI, where that row now sits.
              // Each pass fixes position i.
              int rowForI = rowOrder[i];
              d.swapRows(i, rowForI);
              if (pList != null) {
                P2Matrix pp = new P2Matrix(i, rowForI);
                pList.addLast(pp);
              }
              for (int k = corner; k < m; k++) {
                if (rowOrder[k] == i) {
                  rowOrder[i] = i;
                  rowOrder[k] = rowForI;
                  break;
                }
              }
            }
          }
        } // makeItSo
        makeJSo : {
          boolean colsInPlace = false;
          while (!colsInPlace) {
            colsInPlace = true;
            for (j = corner; j < n; j++) {
              if (colOrder[j] != j) {
                colsInPlace = false;
                break;
              }
            }
            if (!colsInPlace) {
              // Same permutation walk as for the rows, applied to the columns.
              int colForJ = colOrder[j];
              d.swapCols(j, colForJ);
              if (qList != null) {
                P2Matrix qp = new P2Matrix(j, colForJ);
                qList.addFirst(qp);
              }
              for (int k = corner; k < n; k++) {
                if (colOrder[k] == j) {
                  colOrder[j] = j;
                  colOrder[k] = colForJ;
                  break;
                }
              }
            }
          }
        } // makeJSo
        return;
      }
      ls.addAll(Arrays.asList(HopcroftTarjan.getDFS(this, nextBase)));
    }
  } // upperTriangularizeDFS
    
} // MPDQ
