import java.util.Arrays;

import shh.csparse.CSparse;
import shh.homolalg.CochainCx;
import shh.homolalg.ExactCategoryMorphism;
import shh.homolalg.ExactCategoryObj;
import shh.homolalg.Qvsp;
import shh.homolalg.QvspMorphism;

/**
 * The simplicial cochains of a square abcd cut along its diagonal ac, with
 * the triangle abc filled in and the triangle acd left open:
 * Q^4 (vertices) -&gt; Q^5 (edges ab bc cd da ac) -&gt; Q^1 (the face abc).
 * H^1 is Q, for the open triangle.
 */
public class CochainExample extends CochainCx {
  private final Qvsp[] objs = { new Qvsp(4), new Qvsp(5), new Qvsp(1) };
  private final QvspMorphism[] diffs = {
    // (df)(xy) = f(y) - f(x)
    new QvspMorphism(objs[0], objs[1], matrix(5, 4,
      "-1 1 0 0  0 -1 1 0  0 0 -1 1  1 0 0 -1  -1 0 1 0")),
    // (dg)(abc) = g(ab) + g(bc) - g(ac)
    new QvspMorphism(objs[1], objs[2], matrix(1, 5, "1 1 0 0 -1"))
  };

  static CSparse matrix(int rows, int cols, String entries) {
    CSparse m = new CSparse(rows, cols);
    m.userInputMatrix(Arrays.asList(entries.trim().split(" +")));
    return m;
  }

  public ExactCategoryObj getObj(int i) {
    return i < 0 || i > 2 ? Qvsp.ZERO : objs[i];
  }

  public ExactCategoryMorphism getDiff(int i) {
    if (i == 0 || i == 1)
      return diffs[i];
    // Outside the complex the differential is the zero map.
    return getObj(i + 1).getZeroMorphism(getObj(i));
  }

  public int getMinDeg() { return 0; }
  public int getMaxDeg() { return 2; }

  public static void main(String[] args) {
    CochainExample cx = new CochainExample();
    System.out.println("H(1) = " + cx.H(1));
    System.out.println("ddIsZero() = " + cx.ddIsZero());
  }
}
