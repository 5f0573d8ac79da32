package shh.csparse;

import java.math.BigInteger;

public final class SparseEltZInt extends SparseEltZ
{
	/**
	 * Holds any int, including Integer.MIN_VALUE. Operations whose result leaves the int range
	 * return a SparseEltZBig.
	 */
	protected int val;

	/**
	 * Long bounds for testing whether a widened result still fits in an int.
	 */
	private final long MAX_INT_L = Integer.MAX_VALUE;
	private final long MIN_INT_L = Integer.MIN_VALUE;

	SparseEltZInt( int index, int val )
	{
		this.index = index;
		this.val = val;
	}

	public SparseEltZ abs()
	{
		// Negating Integer.MIN_VALUE overflows int, so that one value is promoted to a
		// SparseEltZBig holding 2147483648.
		if ( val >= 0 )
			return this;
		else if ( val == Integer.MIN_VALUE )
				return new SparseEltZBig( index, NEG_MIN_INT );
		else 
			return new SparseEltZInt( index, - val );
	}
	
	
	// -------- SparseElt methods --------//
	
	/**
	 * Returns a new element value equal to
	 * <code>this</code> added to <code>other</code>
	 * with the same index.
	 * @param other an element value to be added to
	 * <code>this</code>.
	 * @return <code>this + other</code>.
	 */
	public SparseElt
	add( SparseElt other )
	{ 
		if ( other instanceof SparseEltZInt)
		{
			SparseEltZInt that = (SparseEltZInt) other;
			// Widening first means the sum cannot overflow. For example, Integer.MAX_VALUE + 1 =
			// 2147483648 fails the range test and becomes a SparseEltZBig.
			long result = (long) this.val + that.val;
			if ( MIN_INT_L <= result && result <= MAX_INT_L )
				return new SparseEltZInt( index, (int) result );
			else
				return new SparseEltZBig( index, BigInteger.valueOf( result ) );
		}
		else if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			// % keeps val's sign, so remainder lies in (-p, p) and the sum in (-p, 2p-1). The
			// SparseEltModp constructor reduces it.
			int remainder = this.val % that.p;
			return new SparseEltModp( index,
					remainder + that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			SparseEltMod2 that = (SparseEltMod2)other;
			// In two's complement the low bit gives parity for negative ints too.
			boolean thisVal = ! ((this.val & 1) == 0);
			return new SparseEltMod2( index,
					thisVal ^ that.val );
		}
		else
				return b( this ).add( other );
	}

	public final int bitLength()
	{
		// Fixed width of the stored int, not the bit length of the value.
		return ( 32 );
	}
	
	public int
	compareTo( Object other )
	{
		if ( other instanceof SparseEltZInt ) {
			int v = ((SparseEltZInt)other).val;
			if (this.val < v) return -1;
			else if (this.val > v ) return 1;
			else return 0; 
		}
		else if ( other instanceof SparseEltZBig ) {
			BigInteger v = ((SparseEltZBig)other).getValueAsBigInteger();
			// A big value beyond the int range is larger or smaller than every int. Inside the
			// range it is compared as an int, which can occur because SparseEltZBig results are
			// not narrowed.
			if (v.compareTo( MAX_INT ) > 0) return -1;
			if (v.compareTo( MIN_INT ) < 0) return 1;
			int V = v.intValue();
			if (this.val < V) return -1;
			else if (this.val > V ) return 1;
			else return 0; 
		}
		else 
			throw new UnsupportedOperationException( 
				"Can't compare SparseEltZInt and " + other.getClass() );
	}

	public SparseElt
	copy( int index )
	{
		if ( index == this.index ) return ( this );
		return new SparseEltZInt( index, val );
	}


	public SparseEltField
	copyMod( int p, BigInteger big_p )
	{
		// % keeps val's sign, so v can be negative; SparseEltModp reduces it. Returns null when p
		// divides val.
		int v = val % p;
		if ( v == 0 ) return null;
		SparseEltField result;
		if ( p > 2 )
			result = new SparseEltModp( index, v, p );
		else
			result = new SparseEltMod2 ( index, v );
		return ( result );
	}

	
	public SparseEltZ[]
	divideAndRemainder( SparseEltZ divisor )
	{

		if (divisor instanceof SparseEltZInt) 
		{
			// Int division truncates toward zero, and the remainder takes val's sign; -7 by 2
			// gives -3 and -1. A zero divisor throws ArithmeticException.
			int right = ((SparseEltZInt)divisor).val;
			// Integer.MIN_VALUE / -1 leaves the int range, so that quotient takes the big path.
			if ( val == Integer.MIN_VALUE && right == -1 )
				return b( this ).divideAndRemainder( divisor );
			return new SparseEltZ [] 
					{ new SparseEltZInt( index, val / right ),
					new SparseEltZInt( index, val % right ) };
		}
		else // Promote this to a Big.
			return b( this ).divideAndRemainder( divisor );
	}
	
	/**
	 * Tests whether the element <code>this</code>
	 * divides the element <code>other</code>.
	 * <i>I.e.</i>, tests whether there is an element
	 * value <code>v</code> such that 
	 * <code>this.multiply(v)</code> equals
	 * <code>other</code>. 
	 *
	 * @param other an element value to be tested for divisibility by 
	 * <code>this</code>.
	 * @return <code>true</code> if <code>this</code> divides 
	 * <code>other</code>, <code>false</code> otherwise.
	 */
		
	public boolean
	divides( SparseElt other )
	{
		if ( other instanceof SparseEltZInt)
		{
			// When this is zero, % throws ArithmeticException.
			return ( ( ((SparseEltZInt)other).val ) % val == 0 );
		}
		else  // Promote this to a Big.
				return ( b( this ).divides( other ) );
	}

	public Number eucNorm()
	{
		// Returns a BigInteger so that the magnitude of Integer.MIN_VALUE can be represented.
		if (val >= 0) return BigInteger.valueOf( val );
		else if (val == Integer.MIN_VALUE)
			return ( NEG_MIN_INT );
		else return BigInteger.valueOf( - val );
	}

	public String getPrintValue()
	{
		return Integer.toString( val );
	}

	public double getValueAsDouble()
	{
		return ( val );
	}

	public int getValueAsInt()
	{
		return val;
	}

	public BigInteger getValueAsBigInteger()
	{
		return BigInteger.valueOf( val );
	}
	
	/**
	 * Tests whether <code>this</code> equals -1.
	 * @return <code>true</code> if <code>this</code> equals -1,
	 * <code>false</code> otherwise.
	 */
	public boolean
	isNegOne()
	{
		return ( val == -1 );
	}

	/**
	 * Tests whether <code>this</code> equals <code>1</code>.
	 * @return <code>true</code> if <code>this</code> equals <code>1</code>,
	 * <code>false</code> otherwise.
	 */
	public boolean
	isOne()
	{
		return ( val == 1 );
	}
	
	/**
	 * Tests whether <code>this</code> equals <code>0</code>.
	 * @return <code>true</code> if <code>this</code> equals <code>0</code>,
	 * <code>false</code> otherwise.
	 */
	public boolean
	isZero()
	{
		return ( val == 0 );
	}
  
	/**
	 * Return a new element value equal to
	 * <code>this</code> multiplied by <code>other</code>
	 * with the given index.
	 * @param index the index of the output element value.
	 * @param other the element value which
	 * will be multiplied by <code>this</code>.
	 * @return <code>this*other</code>.
	 */
	public SparseElt
	multiply( int index, SparseElt other ) 
	{
		if ( other instanceof SparseEltZInt)
		{
			SparseEltZInt that = (SparseEltZInt) other;
			// The product of two ints is at most 2^62 in magnitude, so the long cannot overflow.
			long result = (long) this.val * that.val;
			if ( MIN_INT_L <= result && result <= MAX_INT_L )
				return new SparseEltZInt( index, (int) result );
			else
				return new SparseEltZBig( index, BigInteger.valueOf( result ) );
		}
		else if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			// |remainder| and that.val are below p, so the product fits in an int whenever p
			// passed checkP.
			int remainder = this.val % that.p;
			return new SparseEltModp( index,
					remainder * that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			SparseEltMod2 that = (SparseEltMod2)other;
			// Multiplication mod 2 is the logical and of the parities.
			boolean thisVal = ! ((this.val & 1) == 0);
			return new SparseEltMod2( index,
					thisVal && that.val );
		}
		else
			return b( this ).multiply( index, other );
	}

	/**
	 * Returns a new element value equal to -1 times <code>this</code>
	 * with the same index.
	 * @return <code>-1*this</code>.
	 */
	public SparseElt
	negate()
	{
		if (val == Integer.MIN_VALUE)
			return new SparseEltZBig( index, NEG_MIN_INT );
		else 
			return new SparseEltZInt( index, - val );
	}
	
	/**
	 * Returns the element value q which the closest quotient to this/other,
	 * negated.  Note that if the remainder is r, then the closest quotient
	 * is defined as the q that makes N(r) minimal.
	 * @param other an element value by which <code>this</code> will be reduced.
	 * @return an element value equal to the negative of the value q for which
	 * <code>this.subtract(q.multiply(other))</code> has minimal norm 
	 * (is minimal in <code>this.getEucNormComparator()</code>).
	 */
	public SparseEltEuc
	negClosestQuotient( SparseEltEuc other )
	{
		// -Integer.MIN_VALUE is not an int, so the magnitude step below needs the big path.
		if ( this.val == Integer.MIN_VALUE ) 
			return b( this ).negClosestQuotient( other );
		if ( other instanceof SparseEltZInt )
		{
			int right = ((SparseEltZInt)other).val;
			if ( right == 0 ) throw  new ArithmeticException( "Division by 0." );
			// The same holds for a divisor of Integer.MIN_VALUE.
			if (right == Integer.MIN_VALUE ) 
				return b( this ).negClosestQuotient( other );
			if ( right == -1 ) return ( this );
			if ( right ==  1 ) return ( new SparseEltZInt( index, - this.val ) );
			int pos_neg = -1;  // will contain the sign of the quotient, will always be -1 or 1.
			int left = this.val;
			if ( this.val == 0 ) return ( new SparseEltZInt( index, 0 ) );
			// Reduces to magnitudes. pos_neg flips once per negative operand and becomes the sign
			// of the negated quotient.
			if ( this.val < 0 )
			{
				left = -left;
				pos_neg = -pos_neg;
			}
			if ( right < 0 )
			{
				right = -right;
				pos_neg = -pos_neg;
			}
			int quotient = left / right;
			// The remainder can be as large as right - 1, so doubling it in int could overflow; it
			// is doubled as a long. Rounds up only when 2r > right; for 8 by 3, r = 2 and 4 > 3
			// gives 3.
			if ( ( ((long)( left % right)) << 1 ) > right )
				quotient ++;
			// For this = -8 and other = 3, pos_neg is 1 and the result is 3, since -8 -
			// (-3)(3) = 1.
			if ( pos_neg == -1 ) quotient = -quotient;
			return ( new SparseEltZInt( index, quotient ) );
		}
		else
			return b( this ).negClosestQuotient( other ); 
	}

	/**
	 * Tests the sign of this value.
	 * @return zero if <code>this</code> is zero, -1 if below zero
	 * and 1 if above zero.
	 */
	public final int
	signum()
	{
		if ( val < 0 ) return -1;
		else if ( val > 0) return 1;
		else
			return 0;
	}



	/**
	 * Returns a new element value equal to
	 * <code>this</code> subtracted by <code>other</code>
	 * with the same index.
	 * @param other an element value to be subtracted from
	 * <code>this</code>.
	 * @return <code>this - other</code>.
	 */
	public SparseElt
	subtract( SparseElt other )
	{ 
		if ( other instanceof SparseEltZInt)
		{
			SparseEltZInt that = (SparseEltZInt) other;
			long result = (long) this.val - that.val;
			// Widened like add; Integer.MIN_VALUE - 1 becomes a SparseEltZBig.
			if ( MIN_INT_L <= result && result <= MAX_INT_L )
				return new SparseEltZInt( index, (int) result );
			else
				return new SparseEltZBig( index, BigInteger.valueOf( result ) );
		}
		else if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			// remainder lies in (-p, p), so the difference lies in (-2p+1, p); the SparseEltModp
			// constructor reduces it.
			int remainder = this.val % that.p;
			return new SparseEltModp( index,
					remainder - that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			SparseEltMod2 that = (SparseEltMod2)other;
			boolean thisVal = ! ((this.val & 1) == 0);
			return new SparseEltMod2( index,
					thisVal ^ that.val );
		}
		else
			return b( this ).subtract( other );
	}



}
