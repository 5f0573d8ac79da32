package shh.homolalg;

/**
  Interface for morphisms.
*/
public
interface Morphism {
  /** Get the source (aka domain) of this Morphism.
  */
  public Obj getSource(); 
  /** Get the target (aka codomain) of this Morphism.
  */
  public Obj getTarget();

  /** Compose two Morphisms together.
  */
  public Morphism compose(Morphism m);

  /** Returns true if this is a monic Morphism.
  */
  public boolean isMonic();
  /** Returns true if this is an epic Morphism.
  */
  public boolean isEpic();

  /** Returns true if this is an isomorphism.
  */
  public boolean isIsomorphism();
  /** If this is an isomorphism, then return its inverse.
  */
  public Morphism getInverse();
}
