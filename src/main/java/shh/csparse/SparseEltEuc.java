package shh.csparse;

import java.util.Comparator;

/**
 * Element of a Euclidean domain, giving a norm and a nearest quotient.
 */
public abstract class SparseEltEuc extends SparseElt{
	/** The Euclidean norm.
	 */
	public abstract Number eucNorm();
	/**
	 * Comparator ordering elements by Euclidean norm.
	 */
	public abstract Comparator getEucNormComparator();
	/** The negated quotient of this by e that is closest
	 * with respect to the Euclidean norm.
	 */
	public abstract SparseEltEuc negClosestQuotient(SparseEltEuc e);
}
