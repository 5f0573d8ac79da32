package shh.homolalg;

/**
  Interface for objects.
*/
public
interface Obj {
  /** Get the identity morphism on this object.
  */
  public Morphism getIdMorphism();
}
