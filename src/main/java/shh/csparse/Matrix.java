package shh.csparse;

import shh.util.Format;

/** Abstract superclass for matrix types.
 */
public abstract class Matrix{
	/** Add with another matrix.
	 * @throws UnsupportedOperationException if addition isn't supported.
	 * @throws IllegalArgumentException if the dimensions don't match.
	 */
	public abstract Matrix add(Matrix m);
	/** The entry at (a,b) or null if it's 0.
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public abstract SparseElt get(int a, int b);
	/**
	 * @return the number of columns this matrix has.
	 * @throws UnsupportedOperationException
	 * if number of columns isn't known.
	 */
	public abstract int getNumCols();
	/**
	 * @return the number of rows this matrix has.
	 * @throws UnsupportedOperationException
	 * if number of rows isn't known.
	 */
	public abstract int getNumRows();
	/** Inverse of this matrix.
	 * @throws UnsupportedOperationException if inverse isn't supported.
	 */
	public abstract Matrix inverse();
	/**
	 * Is this the identity matrix?
	 */
	public abstract boolean isIdentity();
	/** Does <code>isZero</code> hold of the product
	 * "this times m", assuming dimensions match?
	 */
	public abstract boolean isProductZero(Matrix m);
	/**
	 * Is every entry 0?
	 */
	public abstract boolean isZero();
	/** Long multiply with another matrix.
	 * @throws UnsupportedOperationException if multiplication isn't supported with the other matrix's type.
	 */
	public abstract Matrix mult(Matrix m);
	/** Setting the entry at (<code>e.getIndex()</code>, <code>index</code>).
	 */
	public abstract void set(SparseElt e, int index);
	/**
	 * Obtain the transpose of this matrix.
	 * @throws UnsupportedOperationException if transpose isn't supported.
	 */
	public abstract Matrix transpose();
	/** Multi-line representation of the matrix.
	 * <br/><br/>
	 * There may be some loss of information because it is up to the individual SparseElt's getPrintValue() method to dumb this down, perhaps rounding results.
	 */
	public String toString(){
		// ElemMatrix throws here; its subclasses override toString.
		int cd  = getNumRows();
		int rd = getNumCols();
		// An empty dimension prints as the empty string.
		if(cd == 0 || rd == 0)
			return "";
		int i, j;
		int cdMinusOne = cd - 1;
		int rdMinusOne = rd - 1;
		StringBuffer sb = new StringBuffer();
		// width of each column but the last
		int[] widths = new int[rdMinusOne];
		for(j = 0; j < rdMinusOne; j++){
			widths[j] = 1;
			for(i = 0; i < cd; i++){
				SparseElt si = get(i, j);
				if(si != null){
					widths[j] = Math.max(widths[j], si.getPrintValue().length());
				}
			}
		}
		int[] tabs = new int[rdMinusOne];
		for(j = 0; j < rdMinusOne; j++)
			tabs[j] = (j == 0 ? 0 : tabs[j - 1])+widths[j] + 1;
		Format.setTabStops(tabs);
		for(i = 0; i < cd; i++){
			StringBuffer line = new StringBuffer();
			for(j = 0; j < rd; j++){
				SparseElt si = get(i, j);
				// get returns null for zero entries, which print as "0".
				line.append(si == null ? "0" : si.getPrintValue());
				if(j < rdMinusOne){
					Format.tab(line);
				}
			}
			sb.append(line.toString());
			if(i < cdMinusOne){
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
