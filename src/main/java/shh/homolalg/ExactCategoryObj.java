package shh.homolalg;

/**
 * Objects in an exact category.
 */
public
interface ExactCategoryObj extends Obj {
  public boolean isZero();
  /**
   * Qvsp returns a morphism from the argument to this object.
   */
  public ExactCategoryMorphism getZeroMorphism(ExactCategoryObj ecm);
}
