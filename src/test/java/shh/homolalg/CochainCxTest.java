/*
 * Builds cochain complexes of rational vector spaces from a list of dimensions and row-by-row
 * matrices, then checks cohomology dimensions and ddIsZero. The anonymous complex is zero outside
 * degrees 0 to dims.length - 1, and any degree without a given matrix gets the zero map.
 */
package shh.homolalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import shh.MainOutput;

public class CochainCxTest {

    /** The complex Q^dims[0] -> Q^dims[1] -> ... with the given differentials, row by row. */
    private static CochainCx complex(final int[] dims, String[] diffs) {
        final Qvsp[] objs = new Qvsp[dims.length];
        for (int i = 0; i < dims.length; i++)
            objs[i] = new Qvsp(dims[i]);
        final QvspMorphism[] maps = new QvspMorphism[diffs.length];
        for (int i = 0; i < diffs.length; i++) {
            // The map from degree i to i+1 has dims[i+1] rows and dims[i] columns, so diffs[i]
            // lists dims[i+1] * dims[i] entries, and diffs may have at most dims.length - 1
            // strings.
            maps[i] = new QvspMorphism(objs[i], objs[i + 1],
                    MainOutput.matrix(dims[i + 1], dims[i], diffs[i]));
        }
        return new CochainCx() {
            public ExactCategoryObj getObj(int i) {
                return i < 0 || i >= objs.length ? Qvsp.ZERO : objs[i];
            }

            public ExactCategoryMorphism getDiff(int i) {
                if (i >= 0 && i < maps.length)
                    return maps[i];
                return getObj(i + 1).getZeroMorphism(getObj(i));
            }

            public int getMinDeg() { return 0; }
            public int getMaxDeg() { return objs.length - 1; }
        };
    }

    private static int dimH(CochainCx cx, int i) {
        // H(i) is a map whose source is the cohomology space, so its dimension is read there.
        return ((Qvsp) cx.H(i).getSource()).getDim();
    }

    @Test
    public void cohomologyOfAHollowTriangleWithATail() {
        // Vertices a b c d; edges ab bc ca cd; no faces: connected, with one loop.
        CochainCx cx = complex(new int[] { 4, 4, 0 },
                new String[] { "-1 1 0 0  0 -1 1 0  1 0 -1 0  0 0 -1 1", "0" });
        // The four edges join all four vertices into one component, so d0 has rank 3, giving H^0 =
        // Q and H^1 = 4 - 3 = 1.
        assertEquals(1, dimH(cx, 0));
        assertEquals(1, dimH(cx, 1));
        assertTrue(cx.ddIsZero());
    }

    @Test
    public void ddIsZeroFailsWhenTwoDifferentialsDoNotCompose() {
        // With d0 = (1, 1) and d1 = (1 0), d1 d0 = 1 is not zero. With d1 = (1 -1) the composite
        // is 0, ker d1 equals the image of d0, and H^1 = 0.
        CochainCx cx = complex(new int[] { 1, 2, 1 }, new String[] { "1 1", "1 0" });
        assertFalse(cx.ddIsZero());
        cx = complex(new int[] { 1, 2, 1 }, new String[] { "1 1", "1 -1" });
        assertTrue(cx.ddIsZero());
        assertEquals(0, dimH(cx, 1));
    }
}
