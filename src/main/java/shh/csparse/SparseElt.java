/*
 * Models one entry in a matrix column: a value plus the row it sits in, held in index. Subclasses
 * supply the ring arithmetic and the tests. Equality needs both the same index and isEqualValue.
 * The two-argument multiply places a product at a chosen row, while the one-argument form keeps
 * this element's row.
 */
package shh.csparse;

import java.util.Comparator;

/** An entry of a sparse matrix, carrying its row index.
 */
public abstract class SparseElt{
	int index;
	/**
	 * Sorts elements by row index, ascending.
	 */
	public static final Comparator INDEX_SORTER = new Comparator(){
		public int compare(Object o1,Object o2){
			return((SparseElt)o1).getIndex()-((SparseElt)o2).getIndex();
		}
	};
	public static final SparseElt ZERO =
		new SparseEltZero();
	public static final SparseElt ONE =
		new SparseEltOne();
	public static final SparseElt NEG_ONE =
		new SparseEltNegOne();
	public abstract SparseElt add(SparseElt e);
	public abstract int bitLength();
	public abstract SparseElt copy(int index);
	public abstract boolean divides(SparseElt e);
	public boolean equals(Object o){
		if(this == o) return true;
		if(o!=null&&o instanceof SparseElt){
			SparseElt e=(SparseElt)o;
			return index==e.index&&isEqualValue(e);
		}
		return false;
	}
	public int getIndex(){return index;}
	public abstract SparseElt getNegOne();
	public abstract SparseElt getOne();
	public abstract String getPrintValue();
	public abstract SparseElt getZero();
	public abstract int hashCode();
	/** Whether the values are equal, not counting the index.
	 */
	public abstract boolean isEqualValue(SparseElt e);
	public abstract boolean isNegOne();
	public abstract boolean isOne();
	public abstract boolean isZero();
	public SparseElt multiply(SparseElt e){
		// The product is tagged with this element's row.
		return multiply(index, e);
	}
	public abstract SparseElt multiply(int index, SparseElt e);
	public abstract SparseElt negate();
	public abstract SparseElt subtract(SparseElt e);
	public String toString(){
		return "("+index+" "+getPrintValue()+")";
	}
}
