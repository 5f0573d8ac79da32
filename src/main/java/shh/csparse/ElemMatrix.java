/*
 * Base for matrices of no fixed size such as DNeg1Matrix and P2Matrix: dimensions, addition and
 * set are unsupported, and since one is never zero, a product this*m is zero exactly when m is
 * zero.
 */
package shh.csparse;

public abstract class ElemMatrix extends Matrix{
	public Matrix add(Matrix m){
		throw new UnsupportedOperationException();
	}
	public abstract int det();
	public int getNumCols(){
		throw new UnsupportedOperationException();
	}
	public int getNumRows(){
		throw new UnsupportedOperationException();
	}
	public final boolean isProductZero(Matrix m){
		return m.isZero();
	}
	public final boolean isZero(){
		return false;
	}
	public abstract Matrix multOnRight(Matrix m);
	public final void set(SparseElt e, int i){
		throw new UnsupportedOperationException();
	}
}
