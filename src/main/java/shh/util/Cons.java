package shh.util;

/**
 * A Lisp pair. Equal pairs have equal cars and equal cdrs, so they can be
 * kept in hashed collections.
 */
public class Cons {
    private final Object car;
    private final Object cdr;

    public Cons(Object car, Object cdr) {
	this.car = car;
	this.cdr = cdr;
    }

    public Object car() {
	return car;
    }

    public Object cdr() {
	return cdr;
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof Cons))
	    return false;
	Cons that = (Cons) obj;
	return (car == null ? that.car == null : car.equals(that.car))
	    && (cdr == null ? that.cdr == null : cdr.equals(that.cdr));
    }

    public int hashCode() {
	return 31 * (car == null ? 0 : car.hashCode())
	    + (cdr == null ? 0 : cdr.hashCode());
    }

    public String toString() {
	return "(" + car + " . " + cdr + ")";
    }
}
