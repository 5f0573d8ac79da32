/*
 * Holds one sparse-vector entry as an integer modulo p, tagged with an index. The constructor
 * reduces every incoming value into 0..p-1 with ourMod, so the arithmetic methods do raw int
 * arithmetic and pass the result to a new instance to be normalized. Operands are cast to this
 * class, so other element kinds are accepted only where multiply hands a SparseEltZ back to it.
 */
package shh.csparse;

import shh.util.NumThy;

/**
 * Implementation of an integer modulo a small odd prime.
 *
 */

public class SparseEltModp extends SparseEltField
{

	protected int val;
	protected int p;     // The prime to mod by.
	
	

	public
	SparseEltModp( int index, int v, int p )
	{
		this.index = index;
		this.val = ourMod( v, p );
		this.p = p;
	}

	

	/**
	 * Java's % keeps the dividend's sign, so a negative remainder is shifted up by b; ourMod(-3,
	 * 7) gives -3 + 7 = 4.
	 */
	private final int
	ourMod( int a, int b )
	{
		int c = a % b;
		if (c < 0) return ( c + b );
		return ( c );
	}
	
	
	
	/**
	 * Checks that <code>p</code> is prime.
	 */

	public static void
	checkP( int p )
	throws RuntimeException
	{
		// With p at most 46337, the largest product of two reduced values is 46336 * 46336 =
		// 2147024896, still below Integer.MAX_VALUE, so multiply cannot overflow before reduction.
		if ( (p < 2) || (46337 < p) ) 
			throw new RuntimeException("The prime p must be between 2 and 46337");
		if ( !(NumThy.isPrime( p )) )
			throw new RuntimeException(""+p+" is not prime.");
	}


    // -------- SparseElt methods --------//

    // Return a new instance.
	public SparseElt
	add( SparseElt other )
	{ 
		int val = ((SparseEltModp) other).val;
		return ( new SparseEltModp( index, this.val + val, p ) );
	}

    public int
    bitLength()
    {
        return ( 32 );  // Size of int
    }


	public SparseElt
	copy( int index )
	{
		if ( index == this.index ) return ( this );
		return ( new SparseEltModp( index, this.val, p ) );
	}
	


	public SparseEltField
	dividedBy( SparseEltField other )
	{
		int invModN = NumThy.invModN(
			((SparseEltModp) other).val, p);
		return ( new SparseEltModp( 
			index, this.val * invModN, p ) );
	}

	

	public boolean
	divides( SparseElt unknown_arg )
	{
		// In a field every nonzero element divides every element, so only a zero receiver needs a
		// check.
		if ( this.isZero() ) throw new ArithmeticException( "Division by zero." );
		return ( true );
	}
	

	
	public SparseElt
	getNegOne()
	{
		return ( new SparseEltModp( -1, p-1, p ) );
	}
	
	

	public SparseElt
	getOne()
	{
		return ( new SparseEltModp( -1, 1, p ) );
	}
	




	public String
	getPrintValue()
	{
		return ( Integer.toString( val ) );
	}
	

	   
	public SparseElt
	getZero()
	{
			return ( new SparseEltModp( -1, 0, p ) );
	}


        
	public final int
	hashCode()
	{
		return ( p * index + val );
	}



	public final boolean 
	isEqualValue( SparseElt other )
	{
		return ( val == ((SparseEltModp) other).val );
	}



	public boolean
	isNegOne()
	{
		return ( val == (p-1) );
	}

	

	public boolean
	isOne()
	{
		return ( val == 1 );
	}



	
	public boolean
	isZero()
	{
		return ( val == 0 );
	}
  


	public SparseElt
	multiply(SparseElt other )
		{ return multiply( index, other ); }
	
		// Return new instance
	public SparseElt
	multiply( int index, SparseElt other ) {
		// An integer operand does its own reduction modulo p, so the call is handed to it with the
		// operands swapped.
		if (other instanceof SparseEltZ) 
			return other.multiply( index, this );
		int other_val = ((SparseEltModp) other).val;
		return ( new SparseEltModp( index, this.val * other_val, p ) );
	}
	

	
	public SparseElt
	negate()
	{
		if ( this.isZero() ) return ( this );
		return ( new SparseEltModp( index, -1 * val, p ) );
	}

	
	
	/**
	 * The result q satisfies this + q*other ≡ 0 mod p; for p = 7, this = 3, other = 5 the inverse
	 * of 5 is 3, -3*3 = -9 reduces to 5, and 3 + 5*5 = 28 ≡ 0.
	 */
	public SparseEltEuc
	negClosestQuotient( SparseEltEuc other )
	{
		int invModN = NumThy.invModN(
			((SparseEltModp) other).val, p);
		return ( new SparseEltModp( 
			index, -1 * this.val * invModN, p ) );
	}
		



	public SparseElt
	subtract( SparseElt other )
	{ 
		int val = ((SparseEltModp) other).val;
		return ( new SparseEltModp( index, this.val - val, p ) );
	}




}
