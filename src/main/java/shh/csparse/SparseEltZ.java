/*
 * Abstract integer element with two concrete forms, an int-backed SparseEltZInt and a
 * BigInteger-backed SparseEltZBig. makeInstance picks the int form whenever the value fits, and b
 * promotes any integer element to the BigInteger form so mixed operations can fall back to it. The
 * shared ZERO, ONE and NEG_ONE instances use index -1, and the Euclidean-norm comparator orders
 * elements by absolute value.
 */
package shh.csparse;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Implementation of the integers ZZ.
 *
 */

public abstract class SparseEltZ extends SparseEltEuc implements Comparable
{

	static final BigInteger INT_NEG_ONE = BigInteger.valueOf( -1 );
	
	static final BigInteger MAX_INT = BigInteger.valueOf( Integer.MAX_VALUE );
	static final BigInteger MIN_INT = BigInteger.valueOf( Integer.MIN_VALUE );
	/**
	 * 2^31 has no int form; the int subclass returns this value when negating or taking the
	 * absolute value of Integer.MIN_VALUE.
	 */
	static final BigInteger NEG_MIN_INT = MIN_INT.negate();
	

	public static final SparseEltZ ZERO = new SparseEltZInt( -1, 0 );
	public static final SparseEltZ ONE = new SparseEltZInt( -1, 1 );
	public static final SparseEltZ NEG_ONE = new SparseEltZInt( -1, -1 );

	// Promotes an integer element to its BigInteger form.
	SparseEltZBig b( SparseElt elt )
	{
		if ( elt instanceof SparseEltZBig )
			return ( (SparseEltZBig)elt );
		else
			return ( new SparseEltZBig( elt.getIndex(), 
										 ((SparseEltZ)elt).getValueAsBigInteger())
					);
	}

	public abstract SparseEltZ abs();

	
	public abstract int compareTo( Object other );
		
	
	public abstract SparseEltField copyMod( int p, BigInteger big_p );


	public abstract SparseEltZ[] divideAndRemainder( SparseEltZ divisor);


	

	private static final Comparator EUC_COMP = new Comparator()
	{
		public int
		compare( Object left, Object right )
		{
			return ( ((SparseEltZ)left).abs().compareTo( ((SparseEltZ)right).abs() ) );
		}
	};


	

	public Comparator
	getEucNormComparator()
	{
		return ( EUC_COMP );
	}

		
	

	public SparseElt
	getNegOne()
	{
		return ( NEG_ONE );
	}
	
	

	public SparseElt
	getOne()
	{
		return ( ONE );
	}
	


	public abstract double getValueAsDouble();
	public abstract int getValueAsInt();
	public abstract BigInteger getValueAsBigInteger();

	
	 
	public SparseElt
	getZero()
	{
			return ( ZERO );
	}


        
	public final int
	hashCode()
	{
		// For a BigInteger value getValueAsInt keeps only the low 32 bits, so equal values at the
		// same index hash equally whichever form holds them.
		return ( 561607 * index + getValueAsInt() );
	}



	public boolean 
	isEqualValue( SparseElt other )
	{
		// The cast means comparing against a non-integer element throws ClassCastException.
		return ( compareTo( (SparseEltZ)other ) == 0 );
	}




	public static SparseEltZ
	makeInstance( int index, BigInteger val )
	{
		// Both bounds are inclusive, so 2147483647 stays an int while 2147483648 becomes a
		// SparseEltZBig.
		if ( MIN_INT.compareTo( val ) <= 0 && val.compareTo( MAX_INT ) <= 0)
			return new SparseEltZInt( index, val.intValue() );
		return new SparseEltZBig( index, val ) ;
	}
	

	public static SparseEltZ
	makeInstance( int index, int val )
	{
		return new SparseEltZInt( index, val );
	}
	
	public abstract int signum();


  


}
