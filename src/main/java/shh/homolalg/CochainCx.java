package shh.homolalg;

/** Cochain complexes.
 */
public abstract
class CochainCx implements ExactCategoryObj {
  /** E.g.
  * <br><code>
  * 0 -&gt; C^n in degree n -&gt; C^{n+1} in degree n+1 -&gt;
  *   ... -&gt; C^{m-1} in degree m-1 -&gt; C^m in degree m -&gt; 0.
  * </code><br>
  * Then <code>getDiff(n).(getObj(n)) = getObj(n+1)</code>, and
  * <code>(getDiff(n+1) * getDiff(n)).isZero() = true</code>
  */
  public abstract ExactCategoryObj getObj (int i);
  public abstract ExactCategoryMorphism getDiff(int i);
  public abstract int getMinDeg ();
  public abstract int getMaxDeg ();
  
  public Morphism getIdMorphism() { throw new UnsupportedOperationException(); }
  
  public boolean isZero() {
    // Zero when every object in degrees getMinDeg()..getMaxDeg() is zero. An empty degree range
    // counts as zero.
    for (int i = getMinDeg(); i <= getMaxDeg(); i++) {
      if (!getObj(i).isZero()) return false;
    }
    return true;
  }
  
  public ExactCategoryMorphism getZeroMorphism(ExactCategoryObj obj) {
    throw new UnsupportedOperationException();
  }

  /** The cohomology in degree i:
  * <br><code>
  * H^i(this) = kernel(this.getDiff(i)) / image(this.getDiff(i-1))
  * </code><br>
  */
  public ExactCategoryMorphism H(int i) {
    // Needs getDiff(i-1) and getDiff(i) to exist. The result is a morphism into getObj(i) whose
    // source represents H^i, not the object itself.
    ExactCategoryMorphism outPlus = getDiff(i);
    ExactCategoryMorphism inMinus = getDiff(i-1);
    // The incoming differential, viewed as a map into the kernel.
    ExactCategoryMorphism inMinusShort = (ExactCategoryMorphism)
      outPlus.getKerRetraction().compose(inMinus);
    return (ExactCategoryMorphism)
      outPlus.getKernel().compose(inMinusShort.getCokerSection());
  }

  /** Checks that consecutive differentials compose to zero. */
  public boolean ddIsZero() {
    // Stops so that i+1 <= getMaxDeg()-1 and getDiff(getMaxDeg()) is never requested. With fewer
    // than three degrees the loop is empty and the check passes.
    for (int i = getMinDeg(); i <= getMaxDeg() - 2; i++) {
      if (!getDiff(i+1).isCompositionZero(getDiff(i))) return false;
    }
    return true;
  }
}
