package shh.csparse;

import java.math.BigInteger;

public final class SparseEltZBig extends SparseEltZ 
{
	/**
	 * Results computed here stay in this form even when they would fit in an int. compareTo and
	 * hashCode accept both forms.
	 */
	protected BigInteger val;
	
	SparseEltZBig( int index, BigInteger val )
	{
		this.index = index;
		this.val = val;
	}
	
	public SparseEltZ abs()
	{
		// Non-negative values are returned as they are, with no new object.
		if ( val.signum() >= 0 ) return this;
		else
			return new SparseEltZBig( index, val.negate() );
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
		if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			// remainder keeps val's sign, so it lies in (-p, p) and intValue is exact; the
			// SparseEltModp constructor reduces the sum. For val = -10 and p = 7 the remainder is
			// -3.
			BigInteger remainder = val.remainder(BigInteger.valueOf(that.p));
			return new SparseEltModp( index,
					remainder.intValue() + that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			SparseEltMod2 that = (SparseEltMod2)other;
			// Parity comes from the lowest bit. and works in two's complement, so negative odd
			// values also give true. Addition mod 2 is exclusive or.
			boolean thisVal = !val.and(BigInteger.ONE).equals(BigInteger.ZERO);
			return new SparseEltMod2( index,
					thisVal ^ that.val );
		}
		else
		{
			return new SparseEltZBig( index, 
					val.add(((SparseEltZ)other).getValueAsBigInteger()));
		}
	}

	public int bitLength()
	{
		return ( val.bitLength() );
	}
	
	public int
	compareTo( Object other )
	{
		// A non-big argument is asked to compare itself with this, and its answer is negated.
		if ( other instanceof SparseEltZBig )
			return ( val.compareTo( ((SparseEltZBig)other).val ) ); 
		else
			return ( -1 * ((SparseEltZ)other).compareTo( this ) );
	}

	public SparseElt
	copy( int index )
	{
		if ( index == this.index ) return ( this );
		return new SparseEltZBig( index, val );
	}

	public SparseEltField
	copyMod( int p, BigInteger big_p )
	{
		// The residue lies in (-p, p). Returns null when p divides val; p = 2 selects
		// SparseEltMod2.
		int v = val.remainder( big_p ).intValue();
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
		// Truncating division: the quotient rounds toward zero and the remainder takes this
		// value's sign. For example, -7 by 2 gives -3 and -1. A zero divisor throws
		// ArithmeticException.
		BigInteger result[] = this.val.divideAndRemainder( divisor.getValueAsBigInteger() );
		return new SparseEltZ [] { new SparseEltZBig( index, result[0] ),
								new SparseEltZBig( index, result[1] ) };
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
		// Throws ArithmeticException when this is zero.
		return ( ((SparseEltZ)other).getValueAsBigInteger()
				.remainder( val ).signum() == 0 );
	}

	public Number eucNorm()
	{
		return val.abs();
	}

	public String getPrintValue()
	{
		return val.toString();
	}

	public double getValueAsDouble()
	{
		return ( val.doubleValue() );
	}

	public int getValueAsInt()
	{
		return val.intValue();
	}

	public BigInteger getValueAsBigInteger()
	{
		return val;
	}
	
	/**
	 * Tests whether <code>this</code> equals -1.
	 * @return <code>true</code> if <code>this</code> equals -1,
	 * <code>false</code> otherwise.
	 */
	public boolean
	isNegOne()
	{
		return val.equals( SparseEltZ.INT_NEG_ONE );
	}

	/**
	 * Tests whether <code>this</code> equals <code>1</code>.
	 * @return <code>true</code> if <code>this</code> equals <code>1</code>,
	 * <code>false</code> otherwise.
	 */
	public boolean
	isOne()
	{
		return val.equals( BigInteger.ONE );
	}
	
	/**
	 * Tests whether <code>this</code> equals <code>0</code>.
	 * @return <code>true</code> if <code>this</code> equals <code>0</code>,
	 * <code>false</code> otherwise.
	 */
	public boolean isZero()
	{
		return ( val.signum() == 0 );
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
	multiply( int index, SparseElt other ) {
		if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			BigInteger remainder = val.remainder(BigInteger.valueOf(that.p));
			return new SparseEltModp( index,
					remainder.intValue() * that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			SparseEltMod2 that = (SparseEltMod2)other;
			// Multiplication mod 2 is the logical and of the parities.
			boolean thisVal = !val.and(BigInteger.ONE).equals(BigInteger.ZERO);
			return new SparseEltMod2( index,
					thisVal && that.val );
		}
		else
		{
			return new SparseEltZBig( index, val.multiply( ((SparseEltZ)other).getValueAsBigInteger()));
		}
	}

	/**
	 * Returns a new element value equal to -1 times <code>this</code>
	 * with the same index.
	 * @return <code>-1*this</code>.
	 */
	public SparseElt
	negate()
	{
		return new SparseEltZBig( index, val.negate() );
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
		BigInteger on_right = ((SparseEltZ)other).getValueAsBigInteger();
		// Quotients by -1 and 1 are exact: -(this/-1) = this and -(this/1) = -this.
		if ( on_right.equals( SparseEltZ.INT_NEG_ONE ) )  return ( this );
		if ( on_right.equals( BigInteger.ONE ) )  return ( new SparseEltZBig( index, this.val.negate() ) );
		int pos_neg = -1;  // will contain the sign of the quotient, will always be -1 or 1.
		
		BigInteger on_left = this.val;
		
		int signum = val.signum();
		// For a nonzero this, a zero divisor reaches divideAndRemainder below, which throws
		// ArithmeticException.
		if ( signum == 0 ) return ( new SparseEltZBig( index, BigInteger.ZERO ) );
		// Works with magnitudes. pos_neg flips once per negative operand and ends as the sign of
		// the returned, negated quotient.
		if ( signum == -1 )
		{
			on_left = on_left.negate();
			pos_neg = -pos_neg;
		}
		if ( on_right.signum() == -1 )
		{
			on_right = on_right.negate();
			pos_neg = -pos_neg;
		}
		BigInteger[] div_rem = on_left.divideAndRemainder( on_right );
		BigInteger quotient = div_rem[0];
		BigInteger rem = div_rem[1];   // non-negative
		// Rounds up only when twice the remainder exceeds the divisor, so an exact half keeps the
		// smaller quotient. For 8 by 3, q = 2 and r = 2; since 4 > 3, q becomes 3 and the
		// remainder is -1.
		rem = rem.shiftLeft( 1 );
		if ( rem.compareTo( on_right ) > 0 )
			quotient = quotient.add( BigInteger.ONE );
		if ( pos_neg == -1 )
			quotient = quotient.negate();
		return ( new SparseEltZBig( index, quotient) );
	}


	/**
	 * Tests the sign of this value.
	 * @return zero if <code>this</code> is zero, -1 if below zero
	 * and 1 if above zero.
	 */
	public final int
	signum()
	{
		return val.signum();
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
		if ( other instanceof SparseEltModp)
		{
			SparseEltModp that = (SparseEltModp) other;
			BigInteger remainder = val.remainder(BigInteger.valueOf(that.p));
			return new SparseEltModp( index,
					remainder.intValue() - that.val, that.p);
		}
		else if ( other instanceof SparseEltMod2 )
		{
			// Subtraction mod 2 equals addition, also exclusive or.
			SparseEltMod2 that = (SparseEltMod2)other;
			boolean thisVal = !val.and(BigInteger.ONE).equals(BigInteger.ZERO);
			return new SparseEltMod2( index,
					thisVal ^ that.val );
		}
		else
		{
			return new SparseEltZBig( index,
					val.subtract(((SparseEltZ) other).getValueAsBigInteger()));
		}
	}



}
