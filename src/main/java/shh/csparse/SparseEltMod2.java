/*
 * An entry over the integers mod 2, stored as a boolean, with the row index inherited from
 * SparseElt. Every nonzero value is 1, so adding 1 flips the bit. Negation and -1 leave a value
 * unchanged, and any nonzero divisor leaves the dividend unchanged.
 */
package shh.csparse;

public final class SparseEltMod2 extends SparseEltField{
	protected boolean val;
	public static final SparseEltMod2 ZERO = new SparseEltMod2(-1, false);
	public static final SparseEltMod2 ONE = new SparseEltMod2(-1, true);
	public SparseEltMod2(int index, int value){
		// Odd values, negative ones included, give true: -3 % 2 is -1, which is nonzero.
		this(index, value % 2 != 0);
	}
	public SparseEltMod2(int index, boolean val){
		this.index = index;
		this.val = val;
	}
	public SparseElt add(SparseElt e){
		if(e.isZero()) return this;
		// Adding 1 flips the bit; adding 0 keeps this element.
		return new SparseEltMod2(index, !val);
	}
	public int bitLength(){
		return 1;
	}
	public SparseElt copy(int index){
		// Reuses this object when the row is unchanged.
		if(index == this.index) return this;
		return new SparseEltMod2(index, val);
	}
	public SparseEltField dividedBy(SparseEltField s){
		if(s.isZero()) throw new ArithmeticException("Division by zero.");
		return this;
	}
	public boolean divides(SparseElt e){
		if(isZero()) throw new ArithmeticException("Division by zero.");
		return true;
	}
	public SparseElt getNegOne(){
		return ONE;
	}
	public SparseElt getOne(){
		return ONE;
	}
	public String getPrintValue(){
		return val ? "1" : "0";
	}
	public SparseElt getZero(){
		return ZERO;
	}
	public final int hashCode(){
		// Mixes index and value, matching equals, which compares both.
		return 2 * index + (val ? 1 : 0);
	}
	public final boolean isEqualValue(SparseElt e){
		return val == ((SparseEltMod2)e).val;
	}
	public boolean isNegOne(){
		return val;
	} 					   // Not that we need -1. . .
	public boolean isOne(){
		return val;
	}
	public boolean isZero(){
		return !val;
	}
	public SparseElt multiply(SparseElt e){
		if(e.isOne()) return this;
		if(isZero()) return this;
		// Neither shortcut applied, so this is 1 and e is 0; the zero result keeps this element's
		// row.
		return new SparseEltMod2(index, false);
	}
	public SparseElt multiply(int index, SparseElt e){
		// When mixed with a SparseEltZ, the work goes to that element's multiply, with the
		// requested row.
		if(e instanceof SparseEltZ) return(e.multiply(index, this));
		boolean val2 = ((SparseEltMod2)e).val;
		return new SparseEltMod2(index, val && val2);
	}
	public SparseElt negate(){
		return this;
	}
	public SparseEltEuc negClosestQuotient(SparseEltEuc e){
		if(e.isZero()) throw new ArithmeticException("Division by zero.");
		return this;
	}
	public SparseElt subtract(SparseElt e){
		return add(e);
	}
}
