/*
 * Represents the identity with rows i and j exchanged, at any size; the constructor rejects i ==
 * j. It has determinant -1 and is its own inverse and transpose. Multiplying on the left swaps
 * rows i and j of a CSparse or DenseMatrixZ argument in place, multiplying on the right swaps its
 * columns, and the same object is returned.
 */
package shh.csparse;

import java.math.BigInteger;

public final class P2Matrix extends ElemMatrix{
	private final int i, j;
	public P2Matrix(int i, int j){
		if(i==j)throw new IllegalArgumentException("Need i != j in P2Matrix.");
		this.i = i;
		this.j = j;
	}
	public final int det(){
		return -1;
	}
	public SparseElt get(int a, int b){
		// Row i has its one at column j and row j at column i; every other row has it on the
		// diagonal. For i = 0, j = 2: get(0,2) is ONE and get(0,0) is null.
		if(a==i)return b==j?SparseElt.ONE:null;
		else if(a==j)return b==i?SparseElt.ONE:null;
		return (a==b?SparseElt.ONE:null);
	}
	public final Matrix inverse(){
		return this;
	}
	public final boolean isIdentity(){
		return false;
	}
	public Matrix mult(Matrix m){
		if(m instanceof CSparse){
			CSparse cm=(CSparse)m;
			cm.swapRows(i,j);
			return cm;
		}
		else if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm=(DenseMatrixZ)m;
			for(int idx=0;idx<dm.getNumCols();idx++){
				BigInteger tmp=dm.a[i][idx];
				dm.a[i][idx]=dm.a[j][idx];
				dm.a[j][idx]=tmp;
			}
			return dm;
		}
		else throw new UnsupportedOperationException();
	}
	public Matrix multOnRight(Matrix m){
		if(m instanceof CSparse){
			((CSparse)m).swapCols(i,j);
			return m;
		}
		else if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm=(DenseMatrixZ)m;
			for(int idx=0;idx<dm.getNumRows();idx++){
				BigInteger tmp=dm.a[idx][i];
				dm.a[idx][i]=dm.a[idx][j];
				dm.a[idx][j]=tmp;
			}
			return dm;
		}
		else throw new UnsupportedOperationException();
	}
	public String toString(){
		return "P "+i+" "+j;
	}
	public final Matrix transpose(){
		return this;
	}
}
