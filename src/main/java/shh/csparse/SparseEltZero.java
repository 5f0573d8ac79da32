package shh.csparse;

/**
 * The appropriate class extending <code>SparseElt</code> to represent 0,
 * which can be from any of the Rings <code>ZZ</code>, <code>Mod_p</code> or
 * <code>GF_2</code>.  This class allows things like comparisons with and 
 * performing arithmetic on elements from any of these Rings.
 *
 */


final class SparseEltZero extends SparseElt 
{

	/**
	 * Ring-independent zero with index -1. Operations that would need a ring throw.
	 */
	SparseEltZero()
	{
		this.index = -1;
	}
	
	
    public SparseElt
    add( SparseElt other )
    {
        // 0 + x is x, reindexed to -1.
        return other.copy( -1 );
    }
    
    
    
    public int
    bitLength()
    {
        return ( 0 );
    }



	public SparseElt
	copy( int index )
	{
		throw new UnsupportedOperationException();
	}
	


	public boolean
	divides( SparseElt unknown_arg )
	{
		// Zero divides nothing here, so every call throws.
		throw  new ArithmeticException( "Division by zero." );
	}
        
        

	public SparseElt
	getNegOne()
	{
		throw new UnsupportedOperationException();
	}

	

	public SparseElt
	getOne()
	{
		throw new UnsupportedOperationException();
	}
	

	
	public String
	getPrintValue()
	{
		return ( "0" );
	}
	

	   
	public SparseElt
	getZero()
	{
		throw new UnsupportedOperationException();
	}


        
	public int
	hashCode()
	{
		throw new UnsupportedOperationException();
	}



	public boolean 
	isEqualValue( SparseElt other )
	{
		return ( other.isZero() );
	}


        
	public boolean
	isNegOne()
	{
		return ( false );
	}

	

	public boolean
	isOne()
	{
		return ( false );
	}


	
	public boolean
	isZero()
	{
		return ( true );
	}
	

	public SparseElt
	multiply( int index, SparseElt other )
	{
		// Zero in other's ring, with the requested index.
		return ( other.getZero().copy( index ) );  // Generic zero.
	}
	

	
	public SparseElt
	negate()
	{
		throw new UnsupportedOperationException();
	}

	
	
	public SparseElt
	negClosestQuotient( SparseElt other )
	{
		// Zero over a nonzero divisor has quotient zero, so its negation is zero as well.
		if ( other.isZero() )
			throw new ArithmeticException( "Division by zero." );
		return ( other.getZero() );
	}
	

	

    public SparseElt
    subtract( SparseElt other )
	{
		// 0 - x is -x, reindexed to -1.
		return ( other.negate().copy( -1 ) );
	}
	


	

}
