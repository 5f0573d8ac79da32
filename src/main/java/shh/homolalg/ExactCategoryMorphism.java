package shh.homolalg;

/**
 * Morphisms in an exact category, with kernels, cokernels, images
 * and coimages.
 */
public
interface ExactCategoryMorphism extends Morphism {
  public boolean isZero ();
  /**
   * Asks whether this composed after ecm is zero. CochainCx.ddIsZero calls it as
   * getDiff(i+1).isCompositionZero(getDiff(i)).
   */
  public boolean isCompositionZero (ExactCategoryMorphism ecm);
  public ExactCategoryMorphism getKernel ();
  /**
   * CochainCx.H pairs this with getKernel and getCokerSection.
   */
  public ExactCategoryMorphism getKerRetraction ();
  public ExactCategoryMorphism getCoimage ();
  public ExactCategoryMorphism getCoimSection ();
  public ExactCategoryMorphism getCokernel ();
  public ExactCategoryMorphism getCokerSection ();
  public ExactCategoryMorphism getImage ();
  public ExactCategoryMorphism getImRetraction ();
  /** The Canonical isomorphism between coimage and image.
  */
  public ExactCategoryMorphism getCoimToIm ();
}
