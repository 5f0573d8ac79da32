package shh.csparse;

/**
 * The appropriate class extending <code>SparseElt</code> to represent 1,
 * which can be from any of the Rings <code>ZZ</code>, <code>Mod_p</code> or
 * <code>GF_2</code>.  This class allows things like comparisons with and 
 * performing arithmetic on elements from any of these Rings.
 *
 */


final class SparseEltOne extends SparseElt 
{

	/**
	 * Index -1 marks a ring-independent constant. Operations that would need a ring throw
	 * UnsupportedOperationException.
	 */
	SparseEltOne()
	{
		this.index = -1;
	}
	
	
    public SparseElt
    add( SparseElt other )
    {
        // Adds other's own 1 so the result lies in other's ring, then resets the index to -1.
        return other.getOne().add( other ).copy( -1 );
    }
    
    
    
    public int
    bitLength()
    {
        return ( 0 );
    }



	public SparseElt
	copy( int unknown_arg )
	{
		throw new UnsupportedOperationException();
	}
	


	public boolean
	divides( SparseElt unknown_arg )
	{
		// 1 divides every element.
		return ( true );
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
		return ( "1" );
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
		return ( other.isOne() );
	}


        
	public boolean
	isNegOne()
	{
		throw new UnsupportedOperationException();
	}

	

	public boolean
	isOne()
	{
		return ( true );
	}


	
	public boolean
	isZero()
	{
		return ( false );
	}
	

	public SparseElt
	multiply( int index, SparseElt other )
	{
		// 1 times x is x with the requested index. copy can return other itself when the index
		// already matches.
		return ( other.copy( index ) );
	}
	

	
	public SparseElt
	negate()
	{
		throw new UnsupportedOperationException();
	}

	
	
	public SparseElt
	negClosestQuotient( SparseElt other )
	{
		throw new UnsupportedOperationException();
	}
	

	

    public SparseElt
    subtract( SparseElt other )
    {
        // Computes 1 - other in other's ring and resets the index to -1.
        return other.getOne().subtract( other ).copy( -1 );
    }
	

	

}
