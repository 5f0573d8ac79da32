package shh.homolalg;

import shh.csparse.CSparse;

/**An element of the category of finite dimensional vector spaces over
  * a prime field.
*/
public
class Qvsp implements ExactCategoryObj {
  /** The dimension n, with n >= 0.
  */
  private final int dim;
  private String name = null;

  /**
   * Shared instances, whose names are set in the static blocks just below.
   */
  public static final Qvsp ZERO = new Qvsp(0);
    static { ZERO.setName("0"); }

  public static final Qvsp GROUNDFIELD = new Qvsp(1);
    static { GROUNDFIELD.setName("Q"); }

  /** Construct a vector space Q^n.
  */
  public Qvsp(int dim) {
    // dim is not checked here.
    this.dim = dim;
  }

  /** Construct a vector space Q^n. In case dim == 0,
    return shh.homolalg.Qvsp.ZERO.
  */
  public static Qvsp makeInstance(int dim) {
    // Dimension 0 always yields the shared ZERO instance, named "0".
    if (dim == 0) return ZERO;
    else return new Qvsp(dim);
  }

  public int getDim() {
    return dim;
  }

  public final String getName() {
    return name;
  }
  public final void setName(String name) {
    this.name = name;
  }

  public String toString() {
    // The default name is stored, so later getName calls return it instead of null.
    if (name == null)
      name = "Q^" + dim;
    return name;
  }

  /** The identity morphism on this space.
   */
  public Morphism getIdMorphism() {
    // A dim x dim identity matrix.
    return new QvspMorphism(this, this,
      CSparse.makeZeroAndId(dim, dim, 0,0, dim));
  }

  public boolean isZero() {
    return dim == 0;
  }

  /** Get the zero morphism between this space and the specified space.
  */
  public ExactCategoryMorphism getZeroMorphism(ExactCategoryObj ecm) {
    int selfdim = this.dim;
    int zerodim = ((Qvsp) ecm).dim;
    // Source is ecm and target is this, so the matrix has selfdim rows and zerodim columns. ecm
    // must be a Qvsp, or the cast throws ClassCastException.
    return new QvspMorphism((Qvsp) ecm, this, new CSparse(selfdim, zerodim));
  }
}
