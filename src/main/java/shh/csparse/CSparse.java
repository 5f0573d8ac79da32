/*
 * Stores a sparse matrix as an array of columns, each a SparseV of row-indexed elements or null
 * when the column is empty. Elementary row and column operations (alter, swap, negate) change that
 * array in place. Products, zero tests and transposes walk it through rowEnum or by column.
 * HNF(int) is called with n shrinking from the column count, and each call settles one pivot in
 * column n-1. The moveToDenseZ methods copy a block out to a DenseMatrixZ and remove those entries
 * from the columns, and the moveFromDenseZ methods write a dense block back into the same place.
 */
package shh.csparse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class CSparse extends Matrix implements Cloneable {
	// Columns with no entries can be null.
	protected final int numRows;
	/**
	 * Elements in a column are read in stored order by getSparsity, rowEnum and the moveToDenseZ
	 * and moveFromDenseZ loops, each of which assumes row indices ascend.
	 */
	protected final SparseV cols[];

	/**
	 * Every column starts null, which gives the zero matrix; set or userInputMatrix fills it
	 * afterwards.
	 */
	public CSparse(int numRows, int numCols) {
		this.numRows = numRows;
		cols = new SparseV[numCols];
	}

	/**
	 * Adopts the given array itself, so the caller's later changes to it show up in this matrix.
	 */
	public CSparse(int numRows, SparseV cols[]) {
		this.numRows = numRows;
		this.cols = cols;
	}

	public void alterCol(int destCol, SparseElt scalar, int srcCol) {
		// A null or zero scalar, or an absent source column, changes nothing, so a zero multiple
		// never allocates a column.
		if (scalar != null && (!scalar.isZero()) && cols[srcCol] != null) {
			if (cols[destCol] == null) {
				// An absent destination becomes a scaled clone rather than sharing the source's
				// SparseV, so later edits to one column cannot leak into the other.
				cols[destCol] = (SparseV)cols[srcCol].clone();
				cols[destCol].scalarMult(scalar);
			} else {
				cols[destCol].alter(scalar, cols[srcCol]);
			}
		}
	}

	public void alterRow(int destRow, SparseElt scalar, int srcRow) {
		if (scalar != null && (!scalar.isZero())) {
			// Null columns hold nothing in either row, so skipping them leaves the result
			// unchanged.
			for (int i = 0; i < cols.length; ++i) {
				if (cols[i] != null) {
					cols[i].alter(destRow, scalar, srcRow);
				}
			}
		}
	}

	public void swapCols(int c1, int c2) {
		SparseV tmp = cols[c1];
		cols[c1] = cols[c2];
		cols[c2] = tmp;
	}

	public void swapRows(int r1, int r2) {
		// Equal rows are a no-op; otherwise the indices are ordered so each column's swap always
		// receives the smaller row first.
		if (r1 == r2) return;
		if (r1 > r2) {
			int tmp = r1;
			r1 = r2;
			r2 = tmp;
		}
		for (int i = 0; i < cols.length; ++i) {
			if (cols[i] != null) {
				cols[i].swap(r1, r2);
			}
		}
	}

	public void negateRow(int row) {
		for (int i = 0; i < cols.length; ++i) {
			SparseV col = cols[i];
			if (col != null) {
				col.negateElt(row);
			}
		}
	}

	public void negateCol(int col) {
		if (cols[col] != null) {
			cols[col].negate();
		}
	}

	/**
	 * Interpret the elements of the ravelList in row major order, with
	 * wrap around. run this after constructing a zero matrix of right size.
	 */
	public void userInputMatrix(List ravelList) {
		if (ravelList == null || ravelList.isEmpty())
			throw new IllegalArgumentException(
				"ravelList must have at least one element.");
		// Fills every cell in row-major order and cycles through the list; for a 2x3 matrix and
		// list [1,2] the rows become 1,2,1 and 2,1,2.
		int nr = getNumRows();
		int nc = getNumCols();
		int len = ravelList.size();
		int rlIdx = 0;
		for (int r = 0; r < nr; ++r) {
			for (int c = 0; c < nc; ++c) {
				set(SparseEltZ.makeInstance(r, toInt(ravelList.get(rlIdx))), c);
				// The modulo wraps the index back to 0 once the list is used up, so a list shorter
				// than the matrix repeats.
				rlIdx = (rlIdx + 1) % len;
			}
		}
	}

	/**
	 * Numbers are truncated by intValue; strings are parsed, so bad text throws
	 * NumberFormatException; any other type throws IllegalArgumentException, and a null element
	 * throws NullPointerException at getClass.
	 */
	private int toInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number)obj).intValue();
		} else if (obj instanceof String) {
			return Integer.parseInt((String)obj);
		}
		throw new IllegalArgumentException(
			"Can't handle " + obj.getClass().toString());
	}

	/**
	 * Returns the live column, which may be null, so changes through it alter this matrix.
	 */
	public SparseV getCol(int col) { return cols[col]; }

	public Object clone() {
		int nCols = cols.length;
		CSparse result = new CSparse(numRows, nCols);
		for (int c = 0; c < nCols; ++c) {
			if (cols[c] != null) {
				// Deep copy: each non-null column is cloned, so row and column operations on the
				// copy leave this matrix alone.
				result.cols[c] = (SparseV)cols[c].clone();
			}
		}
		return result;
	}

	public boolean equalsCSparse(CSparse a) {
		if (numRows != a.numRows) return false;
		if (cols.length != a.cols.length) return false;
		for (int i = 0; i < cols.length; ++i) {
			SparseV c1 = cols[i];
			SparseV c2 = a.cols[i];
			// A null column and a stored all-zero column count as equal; only nonzero columns are
			// compared element-wise.
			boolean z1 = c1 == null || c1.isZero();
			boolean z2 = c2 == null || c2.isZero();
			if (z1) {
				if (!z2) return false;
			} else {
				if (z2) return false;
				if (!c1.equals(c2)) return false;
			}
		}
		return true;
	}

	/**
	 * @return the fraction of the matrix that is explicitly stored.
	 */
	public float getSparsity() {
		// With startRow 0 and explicit true, each column with stored elements adds numRows to the
		// denominator and its stored count to the numerator.
		return getSparsity(0, true);
	}

	/**
	 * Measures the trailing block of rows and columns from startRow on; explicit counts every
	 * stored element in a column, while otherwise those above startRow are subtracted. With 4
	 * rows, startRow 1 and a column holding rows 0 and 2, explicit gives 2/3 and non-explicit
	 * gives 1/3.
	 */
	public float getSparsity(int startRow, boolean explicit) {
		// exclude the rectangle 0..startRow-1.
		int numCols = cols.length;
		startRow = Math.max(startRow, 0);
		// A negative startRow is clamped to 0, and a start past either dimension leaves no block
		// to measure.
		if (startRow >= numRows || startRow >= numCols) return 0.0f;
		long denom = 0;
		long sumNonzeros = 0;
		for (int c = startRow; c < numCols; ++c) {
			if (cols[c] != null) {
				int nz = cols[c].size();	// possibly a few zeros
				// Explicit mode skips columns with no stored elements; the other mode skips
				// columns with nothing at or below startRow.
				boolean skip = explicit ? nz == 0 :
							cols[c].getFirstFrom(startRow) == null;
				if (!skip) {
					denom += (numRows - startRow);
					sumNonzeros += nz;
					if (!explicit) {
						// delete zeros above startRow
						for (int idx = 0; idx < nz; ++idx) {
							if (((SparseElt)cols[c].get(idx)).getIndex() < startRow) {
								--sumNonzeros;
							} else {
								break;	// ASSuming ascending order by row
							}
						}
					}
				}
			}
		}
		// All columns skipped or null means there is no block to divide by.
		if (denom == 0) return 0.0f;
		return (float)sumNonzeros / (float)denom;
	}

	public void updateNormSq(int startCol) {
		for (int c = startCol; c < cols.length; ++c) {
			if (cols[c] != null) {
				cols[c].updateNormSq();
			}
		}
	}

	/**
	 * Places numOnes unit entries on a diagonal from (firstRow, firstCol) and leaves every other
	 * column null; numOnes 2, firstRow 1, firstCol 0 gives ones at (1,0) and (2,1).
	 * firstCol+numOnes must not exceed numCols.
	 */
	public static CSparse makeZeroAndId(int numRows, int numCols,
	int firstRow, int firstCol, int numOnes) {
		SparseV newCols[] = new SparseV[numCols];
		for (int oneCnt = 0; oneCnt < numOnes; ++oneCnt) {
			newCols[oneCnt + firstCol] = new SparseV();
			newCols[oneCnt + firstCol].add(new SparseEltZInt(
				oneCnt + firstRow, 1));
		}
		return new CSparse(numRows, newCols);
	}

	public CSparse copyWithoutZeroCols() {
		ArrayList nonNullCols = new ArrayList();
		for (int i = 0; i < cols.length; ++i) {
			if (cols[i] != null && (!cols[i].isEmpty())) {
				nonNullCols.add(cols[i]);
			}
		}
		int nnc = nonNullCols.size();
		// When no column was dropped it returns this matrix itself, not a copy; otherwise the new
		// matrix shares the kept SparseV objects with this one.
		if (nnc == cols.length) return this;
		SparseV newCols[] = (SparseV[])
			nonNullCols.toArray(new SparseV[nnc]);
		return new CSparse(numRows, newCols);
	}

	public static CSparse concatLeftRight(CSparse A, CSparse B) {
		// The result takes the taller row count, and every column is cloned so neither input is
		// shared.
		int newNumRows = Math.max(A.getNumRows(), B.getNumRows());
		int numAcols = A.getNumCols();
		int numBcols = B.getNumCols();
		SparseV newCols[] = new SparseV[numAcols + numBcols];
		for (int c = 0; c < numAcols; ++c) {
			if (A.cols[c] != null) {
				newCols[c] = (SparseV)A.cols[c].clone();
			}
		}
		for (int c = 0; c < numBcols; ++c) {
			if (B.cols[c] != null) {
				newCols[c + numAcols] = (SparseV)B.cols[c].clone();
			}
		}
		return new CSparse(newNumRows, newCols);
	}

	// Matrix-Matrix ops
	public Matrix add(Matrix B) {
		int nr = getNumRows(), nc = getNumCols();
		if (nr != B.getNumRows() || nc != B.getNumCols()) {
			throw new IllegalArgumentException("Dimensions don't match.");
		}
		// Only CSparse operands are supported; each result column is a clone, so neither operand
		// changes.
		if (B instanceof CSparse) {
			CSparse BCS = (CSparse)B;
			CSparse result = new CSparse(nr, nc);
			for (int c = 0; c < nc; ++c) {
				SparseV col1 = cols[c];
				SparseV col2 = BCS.cols[c];
				if (col1 == null) {
					if (col2 != null) {
						result.cols[c] = (SparseV)col2.clone();
					}
				} else {
					result.cols[c] = (SparseV)col1.clone();
					if (col2 != null) {
						result.cols[c].add(col2);
					}
				}
			}
			return result;
		} else {
			throw new UnsupportedOperationException("Can't add CSparse + " +
				B.getClass().getName());
		}
	}

	public SparseElt get(int r, int c) {
		SparseV col = cols[c];
		return col == null ? null : col.getElt(r);
	}

	public int getNumCols() { return cols.length; }

	public int getNumRows() { return numRows; }

	public Matrix inverse() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Any explicitly stored zero or extra element makes a column fail the single-element test,
	 * even if the values match the identity.
	 */
	public boolean isIdentity() {
		int nc = cols.length;
		if (numRows != nc) return false;
		for (int c = 0; c < nc; ++c) {
			SparseV col = cols[c];
			if (col == null) return false;
			if (col.size() != 1) return false;
			SparseElt elt = (SparseElt)col.get(0);
			if (elt.getIndex() != c) return false;
			if (!elt.isOne()) return false;
		}
		return true;
	}

	/**
	 * Produces rows by merging all columns with one read pointer per column; a column contributes
	 * to the current row only when its next stored element has that row, which needs ascending
	 * order. The same SparseV is cleared and refilled on each call, so a caller must finish with a
	 * row before asking for the next, and the matrix must not change while enumerating.
	 */
	public Enumeration rowEnum() {
		final int rows = numRows;
		final int n = cols.length;
		final SparseV rowVec = new SparseV();
		final int ptr[] = new int[n];
		return new Enumeration() {
			int row = 0;
			public boolean hasMoreElements() {
				return row < rows;
			}
			public Object nextElement() {
				rowVec.clear();
				for (int c = 0; c < n; ++c) {
					SparseV col = cols[c];
					if (col != null && ptr[c] < col.size()) {
						SparseElt elt = (SparseElt)col.get(ptr[c]);
						if (row == elt.getIndex()) {
							// The copy is re-indexed by column c, so the row vector is indexed
							// like a column of the right-hand operand in dot.
							rowVec.add(elt.copy(c));
							++ptr[c];
						}
					}
				}
				++row;
				return rowVec;
			}
		};
	}

	/**
	 * Forms each entry of this*B as a row-by-column dot product and returns false at the first
	 * nonzero one; zero rows are skipped without any dot products.
	 */
	public boolean isProductZero(Matrix B) {
		if (B instanceof CSparse) {
			CSparse BCS = (CSparse)B;
			int numRows = this.numRows;
			if (cols.length != BCS.numRows) {
				throw new IllegalArgumentException("Inner dims don't match.");
			}
			int numCols = BCS.cols.length;
			Enumeration e = rowEnum();
			for (int rIdx = 0; rIdx < numRows; ++rIdx) {
				SparseV row = (SparseV)e.nextElement();	// reuses buffer
				if (!row.isZero()) {
					for (int c = 0; c < numCols; ++c) {
						SparseElt dot = row.dot(BCS.cols[c]);
						if (dot != null && !dot.isZero()) return false;
					}
				}
			}
			return true;
		}
		throw new UnsupportedOperationException();
	}

	public boolean isZero() {
		int nc = cols.length;
		for (int c = 0; c < nc; ++c) {
			SparseV col = cols[c];
			if (col != null) {
				if (!col.isZero()) return false;
			}
		}
		return true;
	}

	/**
	 * The ElemMatrix branch applies column operations to this matrix and returns it changed in
	 * place, while the CSparse branch returns a new matrix.
	 */
	public Matrix mult(Matrix B) {
		if (B instanceof CSparse) {
			return timesCSparse((CSparse)B);
		} else if (B instanceof ElemMatrix) {
			// B is E. This is pretty easy, since it's just column
			// operations
			((ElemMatrix)B).multOnRight(this);
			return this;	// modified in place
		}
		throw new UnsupportedOperationException("Can't multiply CSparse * " +
			B.getClass().getName());
	}

	/**
	 * Builds the product row by row; since rIdx rises, each result column gets its entries
	 * appended in ascending row order, which keeps the column invariant.
	 */
	CSparse timesCSparse(CSparse BCS) {
		int numRows = this.numRows;
		if (cols.length != BCS.numRows) {
			throw new IllegalArgumentException("Inner dims don't match.");
		}
		int numCols = BCS.cols.length;
		CSparse result = new CSparse(numRows, numCols);
		Enumeration e = rowEnum();
		for (int rIdx = 0; rIdx < numRows; ++rIdx) {
			SparseV row = (SparseV)e.nextElement();	// reuses buffer
			if (!row.isZero()) {
				for (int c = 0; c < numCols; ++c) {
					SparseElt dot = row.dot(BCS.cols[c]);
					if (dot != null && !dot.isZero()) {
						if (result.cols[c] == null) {
							result.cols[c] = new SparseV();
						}
						result.cols[c].add(dot.copy(rIdx));
					}
				}
			}
		}
		return result;
	}

	/**
	 * An existing column takes the element even if it is zero, but an absent column is created
	 * only for a nonzero element.
	 */
	public void set(SparseElt elt, int col) {
		// don't create a column just to hold a zero.
		if (elt != null) {
			SparseV vec = cols[col];
			if (vec != null) {
				vec.setElt(elt);
			} else if (!elt.isZero()) {
				vec = new SparseV();
				vec.add(elt);
				cols[col] = vec;
			}
		}
	}

	/**
	 * Columns are visited with c ascending, so each result column receives entries in ascending
	 * index order.
	 */
	public Matrix transpose() {
		CSparse result = new CSparse(cols.length, numRows);
		for (int c = 0; c < cols.length; ++c) {
			SparseV col = cols[c];
			if (col != null) {
				int nr = col.size();
				for (int i = 0; i < nr; ++i) {
					SparseElt elt = (SparseElt)col.get(i);
					int row = elt.getIndex();
					if (result.cols[row] == null) {
						result.cols[row] = new SparseV();
					}
					result.cols[row].add(elt.copy(c));
				}
			}
		}
		return result;
	}

	// pivotRows
	public SortedSet HNF() {
		// Each call to HNF(n) settles a pivot in column n-1 and returns its row; the loop stops at
		// the first call that finds no nonzero column and returns the pivot rows sorted.
		TreeSet pivotRows = new TreeSet();
		int nc = getNumCols();
		for (int workingGroundCols = nc; workingGroundCols > 0;
		--workingGroundCols) {
			Integer pivot = HNF(workingGroundCols);
			if (pivot == null) break;
			pivotRows.add(pivot);
		}
		return pivotRows;
	}

	/**
	 * Finds the largest last row index among the first n columns; ties between two columns are
	 * reduced by subtracting a multiple of one from the other until one column alone reaches that
	 * row. That column is then moved to n-1, made nonnegative, and used to reduce the pivot-row
	 * entries of the columns to its right.
	 */
	protected Integer HNF(int n) {
		// Look through the leftmost n columns for the lowest nonzero element, and likewise for second lowest.
		// Subtract a multiple of min from next lowest element, subject to ties 
		// etc. (this is a gcd op, as it happens).
		//
		// If there is no second lowest, then move the column containing
		// the lowest nonzero element and to position n-1.
		Comparator cmp = null;
		while (true) {
			// pivot row, pivot column, second column.
			int pivIdx = -1;
			int pivCol = -1;
			int secondCol = -1;
			for (int c = 0; c < n; ++c) {
				if (cols[c] != null) {
					int lastIdx = cols[c].getLastIndex();  // DON'T allow negatives
					// Columns whose last index is negative are skipped like null ones.
					if (lastIdx >= 0) {
						if (pivIdx < 0 || lastIdx > pivIdx) {
							pivIdx = lastIdx;
							pivCol = c;
						} else if (lastIdx == pivIdx) {
							// I need to manipulate pivCol and secondCol.
							secondCol = c;
							// Only the first tying column is taken; further ties are handled in
							// later passes of the outer loop.
							break;
						}
					}
				}
			}
			if (pivCol < 0) return null;	// no nonzero columns left
			if (secondCol < 0) {
				int pivColTo = n - 1;
				// Be fast when it doesn't matter.
				if (pivColTo != pivCol) {
					swapCols(pivCol, pivColTo);
				}
				SparseEltEuc pivotElt = (SparseEltEuc)get(pivIdx, pivColTo);
				// Make the pivot nonnegative by negating its column if needed.
				if ((pivotElt instanceof Comparable) &&
				((Comparable)pivotElt).compareTo(pivotElt.getZero()) < 0) {
					negateCol(pivColTo);
					pivotElt = (SparseEltEuc)get(pivIdx, pivColTo);
				}
				// Columns from n on hold pivots settled by earlier calls, so this reduces their
				// entries in the new pivot row against the new pivot.
				for (int c = n; c < getNumCols(); ++c) {
					SparseEltEuc elt = (SparseEltEuc)get(pivIdx, c);
					if (elt != null) {
						alterCol(c, elt.negClosestQuotient(pivotElt), pivColTo);
						// For SparseEltZ and SparseEltField, make the
						// leftover element nonnegative.
						if (elt instanceof Comparable &&
						(elt instanceof SparseEltZ ||
						elt instanceof SparseEltField)) {
							elt = (SparseEltEuc)get(pivIdx, c);
							if (elt != null && ((Comparable)elt).compareTo(elt.getZero()) < 0) {
								// A remainder that came out negative has the pivot column added
								// once more, which only happens for the Z and field element types.
								alterCol(c, elt.getOne(), pivColTo);
							}
						}
					}
				}
				return new Integer(pivIdx);
			} else {
				// Subtract a multiple of the lowest element
				// from the second lowest.
				SparseEltEuc elt1 = (SparseEltEuc)get(pivIdx, pivCol);
				if (cmp == null) {
					cmp = elt1.getEucNormComparator();
				}
				SparseEltEuc elt2 = (SparseEltEuc)get(pivIdx, secondCol);
				// The element with the larger norm, by the element's own comparator, becomes the
				// second column, so the reduction always subtracts multiples of the smaller one.
				if (cmp.compare(elt1, elt2) > 0) {
					swapCols(pivCol, secondCol);
					SparseEltEuc tmp = elt1;
					elt1 = elt2;
					elt2 = tmp;
				}
				// Now elt1 is pivot; elt2 is the second lowest.
				alterCol(secondCol, elt2.negClosestQuotient(elt1), pivCol);
			}
		}
	}

	/**
	 * Every stored element must be a SparseEltZ, or the cast throws ClassCastException.
	 */
	public DenseMatrixZ toDenseZ() {
		int nr = getNumRows();
		int nc = getNumCols();
		DenseMatrixZ result = new DenseMatrixZ(nr, nc);
		for (int c = 0; c < nc; ++c) {
			if (cols[c] != null) {
				int nnz = cols[c].size();
				for (int e = 0; e < nnz; ++e) {
					SparseEltZ elt = (SparseEltZ)cols[c].get(e);
					result.a[elt.getIndex()][c] = elt.getValueAsBigInteger();
				}
			}
		}
		return result;
	}

	/**
	 * Copies the block rows [topRowIncl, botRowExcl) by columns [leftColIncl, rightColExcl) into a
	 * new dense matrix and removes those entries from the sparse columns, leaving emptied columns
	 * as SparseV rather than null.
	 */
	public DenseMatrixZ moveToDenseZ(int topRowIncl, int botRowExcl,
	int leftColIncl, int rightColExcl) {
		if (!(0 <= topRowIncl && topRowIncl <= botRowExcl &&
			botRowExcl <= getNumRows() &&
			0 <= leftColIncl && leftColIncl <= rightColExcl &&
			rightColExcl <= getNumCols())) {
			throw new IllegalArgumentException("Arguments out of range.");
		}
		DenseMatrixZ result = new DenseMatrixZ(botRowExcl - topRowIncl,
			rightColExcl - leftColIncl);
		for (int c = leftColIncl; c < rightColExcl; ++c) {
			SparseV col = cols[c];
			if (col != null) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					// Stopping at the first row past the block relies on ascending row order in
					// the column.
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						// Removing through the iterator is what lets entries leave the column
						// mid-loop without a ConcurrentModificationException.
						it.remove();	// while iterating using iterator !!!
						result.set(row - topRowIncl, c - leftColIncl,
							elt.getValueAsBigInteger());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Packs two column ranges side by side, left range first; with 2..4 and 6..7 the dense matrix
	 * has three columns, holding columns 2, 3 and 6.
	 */
	public DenseMatrixZ moveToDenseZ(int topRowIncl, int botRowExcl,
	int leftColLeftIncl, int leftColRightExcl,
	int rightColLeftIncl, int rightColRightExcl) {
		if (!(0 <= topRowIncl && topRowIncl <= botRowExcl &&
			botRowExcl <= getNumRows() &&
			0 <= leftColLeftIncl &&
			leftColLeftIncl <= leftColRightExcl &&
			leftColRightExcl <= rightColLeftIncl &&
			rightColLeftIncl <= rightColRightExcl &&
			rightColRightExcl <= getNumCols())) {
			throw new IllegalArgumentException("Arguments out of range.");
		}
		DenseMatrixZ result = new DenseMatrixZ(botRowExcl - topRowIncl,
			leftColRightExcl - leftColLeftIncl +
			rightColRightExcl - rightColLeftIncl);
		int resultCol = 0;
		for (int c = leftColLeftIncl; c < leftColRightExcl; ++c) {
			SparseV col = cols[c];
			if (col != null) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						it.remove();	// while iterating using iterator !!!
						result.set(row - topRowIncl, resultCol,
							elt.getValueAsBigInteger());
					}
				}
			}
			++resultCol;
		}
		for (int c = rightColLeftIncl; c < rightColRightExcl; ++c) {
			SparseV col = cols[c];
			if (col != null) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						it.remove();	// while iterating using iterator !!!
						result.set(row - topRowIncl, resultCol,
							elt.getValueAsBigInteger());
					}
				}
			}
			++resultCol;
		}
		// Checks that the two ranges filled the dense width.
		if (resultCol != result.getNumCols()) {
			throw new RuntimeException("Counting error in moveToDenseZ(six).");
		}
		return result;
	}

	/**
	 * Replaces the block: first strips the rows in range from each target column, then adds every
	 * nonzero dense entry at its row. Zeros in M are never stored, and a column is created only
	 * when a nonzero entry arrives.
	 */
	public void moveFromDenseZ(
	DenseMatrixZ M, int topRowIncl, int botRowExcl,
	int leftColIncl, int rightColExcl) {
		if (!(0 <= topRowIncl &&
			topRowIncl <= botRowExcl &&
			botRowExcl <= getNumRows() &&
			0 <= leftColIncl &&
			leftColIncl <= rightColExcl &&
			rightColExcl <= getNumCols())) {
			throw new IllegalArgumentException("Arguments out of range.");
		}
		if (!(M.getNumRows() == botRowExcl - topRowIncl &&
			M.getNumCols() == rightColExcl - leftColIncl)) {
			throw new IllegalArgumentException("Arguments don't match M.");
		}
		for (int cThis = leftColIncl, cM = 0; cThis < rightColExcl;
			++cThis, ++cM) {
			SparseV col = cols[cThis];
			if (col != null && (!col.isZero())) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						it.remove();	// while iterating using iterator !!!
					}
				}
			}
			for (int rThis = topRowIncl, rM = 0; rThis < botRowExcl;
				++rThis, ++rM) {
				BigInteger xBI = M.a[rM][cM];
				if (xBI.signum() != 0) {
					SparseEltZ elt = SparseEltZ.makeInstance(rThis, xBI);
					if (col == null) {
						col = new SparseV();
						cols[cThis] = col;
					}
					col.add(elt);
				}
			}
		}
	}

	/**
	 * Writes back the layout made by the six-argument moveToDenseZ: the first dense columns fill
	 * the left range and the rest fill the right range.
	 */
	public void moveFromDenseZ(
	DenseMatrixZ M, int topRowIncl, int botRowExcl,
	int leftColLeftIncl, int leftColRightExcl,
	int rightColLeftIncl, int rightColRightExcl) {
		if (!(0 <= topRowIncl &&
			topRowIncl <= botRowExcl &&
			botRowExcl <= getNumRows() &&
			0 <= leftColLeftIncl &&
			leftColLeftIncl <= leftColRightExcl &&
			leftColRightExcl <= rightColLeftIncl &&
			rightColLeftIncl <= rightColRightExcl &&
			rightColRightExcl <= getNumCols())) {
			throw new IllegalArgumentException("Arguments out of range.");
		}
		if (!(M.getNumRows() == botRowExcl - topRowIncl &&
			M.getNumCols() == leftColRightExcl - leftColLeftIncl +
			rightColRightExcl - rightColLeftIncl)) {
			throw new IllegalArgumentException("Arguments don't match M.");
		}
		for (int cThis = leftColLeftIncl, cM = 0;
			cThis < leftColRightExcl; ++cThis, ++cM) {
			SparseV col = cols[cThis];
			if (col != null && (!col.isZero())) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						it.remove();	// while iterating using iterator !!!
					}
				}
			}
			for (int rThis = topRowIncl, rM = 0; rThis < botRowExcl;
				++rThis, ++rM) {
				BigInteger xBI = M.a[rM][cM];
				if (xBI.signum() != 0) {
					SparseEltZ elt = SparseEltZ.makeInstance(rThis, xBI);
					if (col == null) {
						col = new SparseV();
						cols[cThis] = col;
					}
					col.add(elt);
				}
			}
		}
		// cM starts at the left range's width, so the right range reads the dense columns that
		// follow it.
		for (int cM = leftColRightExcl - leftColLeftIncl,
			cThis = rightColLeftIncl; cThis < rightColRightExcl;
			++cThis, ++cM) {
			SparseV col = cols[cThis];
			if (col != null && (!col.isZero())) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					SparseEltZ elt = (SparseEltZ)it.next();
					int row = elt.getIndex();
					if (row >= botRowExcl) break;
					if (row >= topRowIncl) {
						it.remove();	// while iterating using iterator !!!
					}
				}
			}
			for (int rThis = topRowIncl, rM = 0; rThis < botRowExcl;
				++rThis, ++rM) {
				BigInteger xBI = M.a[rM][cM];
				if (xBI.signum() != 0) {
					SparseEltZ elt = SparseEltZ.makeInstance(rThis, xBI);
					if (col == null) {
						col = new SparseV();
						cols[cThis] = col;
					}
					col.add(elt);
				}
			}
		}
	}

	/**
	 * Returns two ratios over the same denominator as explicit getSparsity: the stored-element
	 * density and the share of cells held as SparseEltZBig. With denominator 12, five stored
	 * elements and one big one, it gives 5/12 and 1/12.
	 */
	public float[] getSparsityZ(int startRow) {
		// exclude the rectangle 0..startRow-1.
		int numCols = cols.length;
		startRow = Math.max(startRow, 0);
		if (startRow >= numRows || startRow >= numCols) {
			return new float[] { 0.0f, 0.0f };
		}
		long denom = 0;
		long sumNonzeros = 0;
		long numLongs = 0;
		for (int c = startRow; c < numCols; ++c) {
			if (cols[c] != null) {
				int nz = cols[c].size();	// are there a few zeros
				if (nz > 0) {
					denom += (numRows - startRow);
					sumNonzeros += nz;
					for (int i = 0; i < nz; ++i) {
						if (cols[c].get(i) instanceof SparseEltZBig) {
							++numLongs;
						}
					}
				}
			}
		}
		if (denom == 0) return new float[] { 0.0f, 0.0f };
		float denomf = denom;
		return new float[] { sumNonzeros / denomf, numLongs / denomf };
	}

	/**
	 * Returns a new matrix with each SparseEltZ entry reduced by p; entries that become zero are
	 * dropped, so columns left with no entries stay null, and this matrix is unchanged.
	 */
	public CSparse copyMod(int p) {
		// validate the modulus first
		SparseEltModp.checkP(p);
		BigInteger bip = BigInteger.valueOf(p);
		int nc = getNumCols();
		CSparse result = new CSparse(getNumRows(), nc);
		for (int c = 0; c < nc; ++c) {
			if (cols[c] != null) {
				for (Iterator it = cols[c].iterator(); it.hasNext(); ) {
					SparseEltZ elt = (SparseEltZ)it.next();
					SparseEltField modElt = elt.copyMod(p, bip);
					if (modElt != null && (!modElt.isZero())) {
						if (result.cols[c] == null) {
							result.cols[c] = new SparseV();
						}
						result.cols[c].add(modElt);
					}
				}
			}
		}
		return result;
	}
}
