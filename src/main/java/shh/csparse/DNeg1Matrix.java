/*
 * Represents the identity matrix with -1 at diagonal position index, at any size. It has
 * determinant -1 and is its own inverse and transpose. Multiplying applies it directly to the
 * other matrix: on the left it negates row index, on the right column index. The CSparse or
 * DenseMatrixZ argument is changed in place and that same object is returned.
 */
package shh.csparse;

public class DNeg1Matrix extends ElemMatrix{
	private final int index;
	public DNeg1Matrix(int index){
		this.index = index;
	}
	public final int det(){
		return -1;
	}
	public final SparseElt get(int a, int b){
		// Off-diagonal entries are zero and are reported as null.
		if(a != b) return null;
		if(a == index) return SparseElt.NEG_ONE;
		return SparseElt.ONE;
	}
	public final Matrix inverse(){
		return this;
	}
	public final boolean isIdentity(){
		return false;
	}
	public Matrix mult(Matrix m){
		if(m instanceof CSparse){
			CSparse cm = (CSparse)m;
			cm.negateRow(index);
			return cm;
		}
		else if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm = (DenseMatrixZ)m;
			for(int i = 0; i < dm.getNumCols(); i++){
				dm.a[index][i] = dm.a[index][i].negate();
			}
			return dm;
		}
		else throw new UnsupportedOperationException();
	}
	public Matrix multOnRight(Matrix m){
		if(m instanceof CSparse){
			((CSparse)m).negateCol(index);
			return m;
		}
		else if(m instanceof DenseMatrixZ){
			DenseMatrixZ dm = (DenseMatrixZ)m;
			for(int i = 0; i < dm.getNumRows(); i++){
				dm.a[i][index] = dm.a[i][index].negate();
			}
			return dm;
		}
		else throw new UnsupportedOperationException();
	}
	public String toString(){
		return "D " + index;
	}
	public final Matrix transpose(){
		return this;
	}
}
