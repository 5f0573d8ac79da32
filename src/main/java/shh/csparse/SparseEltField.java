/*
 * Gives field elements the trivial Euclidean norm: 0 for zero, 1 otherwise.
 */
package shh.csparse;

import java.util.Comparator;

/** An element of a field.
 */
public abstract class SparseEltField extends SparseEltEuc{
	/**
	 *   Every field is a Euclidean domain, but not conversely.
	 *
	 */
	private final Integer EUCOUTPUT_ZERO = new Integer(0);
	private final Integer EUCOUTPUT_ONE = new Integer(1);
	/**
	 * Orders zero before every nonzero element and treats all nonzero elements as equal in norm.
	 */
	private final Comparator EUC_COMP = new Comparator(){
		public int compare(Object o1, Object o2){
			SparseEltField s1 = (SparseEltField)o1;
			SparseEltField s2 = (SparseEltField)o2;
			return (s1.isZero() ? 0 : 1)-(s2.isZero() ? 0 : 1);
		}
	};
	public abstract SparseEltField dividedBy(SparseEltField s);
	public Number eucNorm(){
		return isZero() ? EUCOUTPUT_ZERO : EUCOUTPUT_ONE;
	}
	public Comparator getEucNormComparator(){
		return EUC_COMP;
	}
}
