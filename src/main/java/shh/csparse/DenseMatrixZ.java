/*
 * Holds an m-by-n integer matrix as BigInteger rows a[row][col] and does dense arithmetic on it.
 * Adding or multiplying by another DenseMatrixZ builds a new matrix, a CSparse factor is first
 * converted to dense, and an elementary factor is handed to its multOnRight, which edits this
 * matrix. doLLL reduces the columns in place as lattice vectors, keeping integer Gram data in the
 * arrays mu and lam. It fills new lam entries through setLam, size-reduces with redi and exchanges
 * columns with swapCol, while a Swing ProgressMonitor shows how far it has got.
 */
package shh.csparse;

import java.math.BigInteger;
import java.util.Arrays;

import javax.swing.ProgressMonitor;

public class DenseMatrixZ extends Matrix implements Cloneable{
	/**
	 * Each row array has length n and each entry starts as BigInteger.ZERO, so the arithmetic
	 * needs no null checks.
	 */
	protected BigInteger[][] a;
	final int m, n;

	public DenseMatrixZ(int m, int n){
		this.m = m;
		this.n = n;
		a = new BigInteger[m][];
		for(int i = 0; i < m; i++){
			a[i] = new BigInteger[n];
			Arrays.fill(a[i], BigInteger.ZERO);
		}
	}
	public DenseMatrixZ(int n){
		this(n, n);
		// Square identity: the zero-filled n-by-n matrix with ones written on the diagonal.
		for(int i = 0; i < n; i++)
			a[i][i] = BigInteger.ONE;
	}
	public Matrix add(Matrix m){
		int cd = getNumRows();
		int rd = getNumCols();
		if(cd != m.getNumRows() || rd != m.getNumCols())
			throw new IllegalArgumentException("Dimensions don't match.");
		if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm = (DenseMatrixZ)m;
			DenseMatrixZ result = new DenseMatrixZ(cd, rd);
			for(int i = 0; i < cd; i++){
				for(int j = 0; j < rd; j++){
					result.a[i][j] = a[i][j].add(dm.a[i][j]);
				}
			}
			return result;
		}
		throw new UnsupportedOperationException("Can't add DenseMatrixZ + " + m.getClass().getName());
	}
	public SparseElt get(int row, int col){
		// Row index -1 is passed, so the returned element does not carry the row it came from.
		return SparseEltZ.makeInstance(-1, a[row][col]);
	}
	public int getNumCols(){
		return n;
	}
	public int getNumRows(){
		return m;
	}
	public Matrix inverse(){
		throw new UnsupportedOperationException();
	}
	public boolean isIdentity(){
		// A non-square matrix never counts as the identity, even with ones on its leading
		// diagonal.
		if(m != n) return false;
		for(int i = 0; i < m; i++)
			for(int j = 0; j < n; j++)
				if(i == j){
					if(!a[i][j].equals(BigInteger.ONE)) return false;
				}
				else{
					if(a[i][j].signum() != 0) return false;
				}
		return true;
	}
	public boolean isZero(){
		for(int i = 0; i < m; i++)
			for(int j = 0; j < n; j++)
				if(a[i][j].signum() != 0) return false;
		return true;
	}
	public Matrix mult(Matrix m){
		// elementary matrices have no fixed dimensions
		if(!(m instanceof ElemMatrix) && getNumCols() != m.getNumRows())
			throw new IllegalArgumentException("Inner dims don't match.");
		// A CSparse factor is converted to dense and multiplied again. An elementary factor skips
		// the inner-dimension check because it reports no size; for DNeg1Matrix and P2Matrix,
		// multOnRight alters and returns this very matrix.
		if(m instanceof CSparse)
			return mult(((CSparse)m).toDenseZ());
		else if(m instanceof ElemMatrix) return ((ElemMatrix)m).multOnRight(this);
		else if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm = (DenseMatrixZ)m;
			if(n != dm.getNumRows())
				throw new IllegalArgumentException("Inner dimensions don't match.");
			int r = dm.getNumCols();
			DenseMatrixZ result = new DenseMatrixZ(this.m, r);
			for(int i = 0; i < this.m; i++){
				for(int j = 0; j < r; j++){
					BigInteger sum = BigInteger.ZERO;
					for(int k = 0; k < n; k++){
						sum = sum.add(a[i][k].multiply(dm.a[k][j]));
					}
					result.a[i][j] = sum;
				}
			}
			return result;
		}
		throw new UnsupportedOperationException("Can't multiply DenseMatrixZ * "+ m.getClass().getName());
	}
	/**
	 * Computes the whole product and then tests it, so it costs a full multiplication.
	 */
	public boolean isProductZero(Matrix m){
		if(m instanceof CSparse || m instanceof DenseMatrixZ)
			return this.mult(m).isZero();
		else throw new UnsupportedOperationException("Can't multiply DenseMatrixZ * "	+ m.getClass().getName());
	}
	public void set(SparseElt e, int index){
		// The element's own index picks the row and index picks the column; e must be a SparseEltZ
		// or the cast fails.
		SparseEltZ sez = (SparseEltZ)e;
		a[sez.getIndex()][index] = sez.getValueAsBigInteger();
	}

	/** Sets the entry at (row, col).
	 */
	public final void set(int row, int col, BigInteger value){
		a[row][col] = value;
	}
	public Matrix transpose(){
		// Entries are shared with the original, which is harmless because BigInteger is immutable.
		DenseMatrixZ result = new DenseMatrixZ(n, m);
		for(int i = 0; i < m; i++)
			for(int j = 0; j < n; j++)
				result.a[j][i] = a[i][j];
		return result;
	}
	public Object clone(){
		try{
			DenseMatrixZ copy = (DenseMatrixZ)super.clone();
			// Row arrays are cloned one by one so the copy's entries can be replaced without
			// touching this matrix; the immutable BigInteger values themselves are shared.
			copy.a = a.clone();
			for(int i = 0; i < m; i++)
				copy.a[i] = copy.a[i].clone();
			return copy;
		}
		catch(CloneNotSupportedException e){
			return null; // can't happen
		}
	}
	/** The Lenstra-Lenstra-Lovasz lattice basis reduction algorithm,
	 * implemented for treating columns as lattice vectors. This method
	 * overwrites this matrix and returns the index of the first nonzero
	 * column.
	 * <br/>
	 * Roughly speaking, the LLL algorithm can often reduce
	 * the columns to shorter vectors without
	 * changing the lattice they generate, or even
	 * make some of them zero.
	 */
	public int doLLL(){
		// With no columns there is nothing to reduce, and 0 equals n, the answer for no nonzero
		// column.
		if(n == 0) return 0;
		int k = 1;
		// kMax is the highest column whose lam row and mu value have been computed; a column
		// beyond it is set up once, when k first reaches it.
		int kMax = 0;
		// mu[i] serves as the integer divisor at step i, and lam[k][j] (j < k) is the integer
		// coefficient of column k on column j; each lam row k has k slots.
		BigInteger[] mu = new BigInteger[n];
		// nonzero[i] false marks a column whose Gram-Schmidt part came out zero.
		boolean[] nonzero = new boolean[n];
		Arrays.fill(nonzero, true);
		BigInteger[][] lam = new BigInteger[n][];
		mu[0] = colDot(0, 0);
		if(mu[0].signum() != 0) nonzero[0] = true;
		else{
			nonzero[0] = false;
			// A zero first column still gets mu 1, so later divisions by mu[0] are defined.
			mu[0] = BigInteger.ONE;
		}
		ProgressMonitor monitor = new ProgressMonitor(null,
													  "LLL on " + n +
													  " columns", "1", 0, 200);
		// Maps k onto the monitor's 0..200 range: with n = 50 and k = 10 the bar shows 40.
		float progressFactor = 200f / n;
		while(k < n){
			// update progress on screen
			monitor.setProgress(Math.round(progressFactor * k));
			monitor.setNote("" + k);
			int i = 0;
			while(i < n && !nonzero[i]) lam[i++] = null;
			// On the first visit to column k, computes lam[k][j] for each earlier column and then
			// mu[k] from dot products, dividing by mu[i-1] at each earlier nonzero column except i
			// = 0.
			if(k > kMax){
				kMax = k;
				for(int j = 0; j <= k; j++){
					if(j < k && !nonzero[j]) setLam(lam, k, j, BigInteger.ZERO);
					else{
						BigInteger sigma = colDot(k, j);
						for(i = 0; i < j; i++)
							if(nonzero[i]){
								sigma = mu[i].multiply(sigma).subtract(lam[k][i].multiply(lam[j][i]));
								if(i >= 1) sigma = sigma.divide(mu[i - 1]);
							}
						if(j < k) setLam(lam, k, j, sigma);
						else if(j == k){
							// A nonzero sigma makes column k independent, with sigma as its
							// divisor; a zero sigma marks it dependent and repeats the previous mu
							// so the chain of divisors has no gap.
							if(sigma.signum() != 0){
								mu[k] = sigma;
								nonzero[k] = true;
							}
							else{
								mu[k] = mu[k - 1];
								nonzero[k] = false;
							}
						}
					}
				}
			}
			// Columns move only here. After size-reducing against column k-1, a zero-marked column
			// k is swapped with a nonzero column k-1, so dependent columns travel toward the
			// front; the loop repeats at the lower k until that pattern stops.
			do{
				if(nonzero[k - 1]) redi(k, k - 1, mu, lam);
				if(nonzero[k - 1] && !nonzero[k]){
					// swap columns k and k-1
					swapCol(k, k - 1);
					// Coefficients on the columns before k-1 belong to the swapped columns
					// themselves, so they are exchanged with them.
					if(k > 1){
						for(int j = 0; j <= k - 2; j++){
							BigInteger temp = lam[k][j];
							setLam(lam, k, j, lam[k - 1][j]);
							setLam(lam, k - 1, j, temp);
						}
					}
					// b, the new column k's coefficient on column k-1, decides which bookkeeping
					// follows.
					BigInteger b = lam[k][k - 1];
					if(b.signum() == 0){
						// column k - 1 becomes a zero column
						mu[k - 1] = k >= 2 ? mu[k - 2] : BigInteger.ONE;
						nonzero[k - 1] = false;
						nonzero[k] = true;
						setLam(lam, k, k - 1, BigInteger.ZERO);
						// Later columns' coefficients on the old column k-1 move to slot k, since
						// the swapped columns trade roles.
						for(int j = k + 1; j <= kMax; j++){
							setLam(lam, j, k, lam[j][k - 1]);
							setLam(lam, j, k - 1, BigInteger.ZERO);
						}
					}
					else{
						// Otherwise later coefficients and divisors are rescaled by b and the old
						// mu[k], saved in B, to match the new column order.
						for(int j = k + 1; j <= kMax; j++)
							setLam(lam, j, k - 1,
								   b.multiply(lam[j][k - 1]).divide(mu[k - 1]));
						BigInteger B = mu[k]; // save old one
						mu[k - 1] = b.multiply(b).divide(mu[k - 1]);
						mu[k] = mu[k - 1];
						for(int i1 = k + 1; i1 < kMax; i1++)
							for(int j = i1 + 1; j <= kMax; j++)
								setLam(lam, j, i1,
									   lam[j][i1].multiply(mu[k - 1]).divide(B));
						for(int l = k + 1; l <= kMax; l++)
							mu[l] = mu[l].multiply(mu[k - 1]).divide(B);
					}
					// Steps back to recheck the pair just formed, but never below 1, since column
					// 0 has no predecessor.
					k = Math.max(1, k - 1);
				}
			}
			while(nonzero[k - 1] && !nonzero[k]);
			// Finishes size-reducing column k against the remaining earlier nonzero columns,
			// nearest first.
			for(int l = k - 2; l >= 0; l--)
				if(nonzero[l]) redi(k, l, mu, lam);
			k++;
		}
		monitor.close();
		// return first nonzero column, or n if none
		int first = 0;
		while(first < n && !nonzero[first]) first++;
		// The scan gives n when every column ended up zero-marked.
		return first;
	}

	/** The dot product of columns c1, c2.
	 */
	private BigInteger colDot(int c1,	int c2){
		BigInteger sum = BigInteger.ZERO;
		for(int i = 0; i < m; i++)
			sum = sum.add(a[i][c1].multiply(a[i][c2]));
		return sum;
	}

	private void swapCol(int c1, int c2){
		for(int i = 0; i < m; i++){
			BigInteger temp = a[i][c1];
			a[i][c1] = a[i][c2];
			a[i][c2] = temp;
		}
	}

	/** Convenience method for setting an entry of a matrix, creating
	 *  the row array if necessary.
	 */
	private void setLam(BigInteger[][] lam, int row,
						int col,  BigInteger value){
		BigInteger[] lamRow = lam[row];
		if(lamRow == null)
			lam[row] = lamRow = new BigInteger[row];
		lamRow[col] = value;
	}
	/** Size-reduces column k against column l when
	 * |2 * lam[k][l]| > mu[l].
	 */
	private void redi(int k, int l, BigInteger[] mu,
					  BigInteger[][] lam){
		// Reduces only when |lam[k][l]| exceeds mu[l]/2, which is when the rounded quotient is
		// nonzero.
		if(lam[k][l].shiftLeft(1).abs().compareTo(mu[l]) > 0){
			BigInteger[] qr = lam[k][l].divideAndRemainder(mu[l]);
			BigInteger q = qr[0];
			BigInteger twiceRem = qr[1].shiftLeft(1);
			// divideAndRemainder truncates toward zero, so q is moved up or down to the nearest
			// integer to lam/mu. With lam = 7 and mu = 3, q stays 2 and lam becomes 1; with lam =
			// -8 and mu = 3, the remainder -2 moves q from -2 to -3 and lam becomes 1.
			if(twiceRem.compareTo(mu[l]) > 0) q = q.add(BigInteger.ONE);
			else if(twiceRem.negate().compareTo(mu[l]) > 0)
				q = q.subtract(BigInteger.ONE);
			for(int row = 0; row < m; row++)
				a[row][k] = a[row][k].subtract(q.multiply(a[row][l]));
			setLam(lam, k, l, lam[k][l].subtract(q.multiply(mu[l])));
			// Column k's coefficients on earlier columns drop by q times column l's, mirroring the
			// column subtraction.
			for(int row = 0; row < l; row++)
				setLam(lam, k, row, lam[k][row].subtract(q.multiply(lam[l][row])));
		}
	}

	/* Test driver for LLL on an integer matrix given on the command line.
	 */
	public static void main(String[] A){
		try{
			int cd = Integer.parseInt(A[0]);
			int rd = Integer.parseInt(A[1]);
			int numEntries = A.length - 2;
			if(numEntries <= 0) throw new RuntimeException("No entries.");
			DenseMatrixZ dm = new DenseMatrixZ(cd, rd);
			// a cycles through the given entries, so arguments 2 3 1 2 fill the rows 1 2 1 and 2 1
			// 2.
			int a = 0;
			for(int i = 0; i < cd; i++){
				for(int j = 0; j < rd; j++){
					dm.a[i][j] = new BigInteger(A[a + 2]);
					a++;
					a %= numEntries;
				}
			}
			System.out.println("Given:");
			System.out.println(dm.toString());
			try{
				dm.doLLL();
			}
			catch(Exception e){
				// A failure inside doLLL is printed, and the matrix is still shown in whatever
				// state it reached.
				e.printStackTrace();
			}
			System.out.println("After LLL:");
			System.out.println(dm.toString());
			return;
		}
		catch(Exception e){
			// Bad numbers, missing arguments or no entries all end here with the usage text and
			// the exception.
			System.out.println("Usage: m n entry0 entry1 entry2...\n"
							   +"The entries are placed in a matrix in row-major order,\n"
							   +"repeating if necessary.\n"
							   +"The reason you got this message:");
			System.out.println(e);
		}
	}
}
