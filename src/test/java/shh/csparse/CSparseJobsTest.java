/*
 * Runs the csparse programs through MainOutput and checks what they print, then checks the
 * reduction classes directly: determinant signs, entries growing past int range, reduction mod p,
 * and triangularizing after a decomposition. Matrices that the programs print are parsed back from
 * text. Two-row results are compared as lattices by the gcd of their 2x2 minors, not entry by
 * entry, so any basis of the right lattice passes.
 */
package shh.csparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shh.MainOutput.matrix;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

import shh.MainOutput;

/** Test1, TestHNF and DenseMatrixZ as they are run, and the rules under them. */
public class CSparseJobsTest {

    /** The matrix printed after the given heading, one row a line. */
    private static long[][] printedAfter(String out, String heading, int rows) {
        // Starts at the first match of heading and reads the rows lines below it; if the heading
        // is missing, indexOf gives -1 and substring throws.
        String[] lines = out.substring(out.indexOf(heading)).split("\n");
        long[][] a = new long[rows][];
        for (int i = 0; i < rows; i++) {
            String[] entries = MainOutput.args(lines[i + 1]);
            a[i] = new long[entries.length];
            for (int j = 0; j < entries.length; j++)
                a[i][j] = Long.parseLong(entries[j]);
        }
        return a;
    }

    /** The gcd of the 2x2 minors of a two-row matrix: the index of its column lattice. */
    private static long minorGcd(long[][] a) {
        // Starting from 0 works because gcd(0, x) = |x|. The minors are computed in long before
        // going to BigInteger. For {{2,3,4},{4,5,6}} the minors are -2, -4 and -2, so the result
        // is 2.
        long g = 0;
        for (int j = 0; j < a[0].length; j++)
            for (int k = j + 1; k < a[0].length; k++)
                g = BigInteger.valueOf(g).gcd(BigInteger.valueOf(
                        a[0][j] * a[1][k] - a[0][k] * a[1][j])).longValue();
        return g;
    }

    /** Two-row matrices of rank 2 span the same lattice when it has the index of their union. */
    private static void assertSameLattice(long[][] a, long[][] b) {
        // Puts the columns of b after those of a. A lattice strictly inside the union has a larger
        // minor gcd than the union, so equal nonzero gcds mean each matrix spans the whole union.
        long[][] ab = new long[2][];
        for (int i = 0; i < 2; i++) {
            ab[i] = Arrays.copyOf(a[i], a[i].length + b[i].length);
            System.arraycopy(b[i], 0, ab[i], a[i].length, b[i].length);
        }
        // A zero gcd means rank below 2, where the index says nothing.
        assertTrue(minorGcd(a) != 0);
        assertEquals(minorGcd(ab), minorGcd(a));
        assertEquals(minorGcd(ab), minorGcd(b));
    }

    @Test
    public void test1GivesSmithFormAndKernel() throws Exception {
        String out = MainOutput.of(() -> Test1.main(MainOutput.args("2 3 2 4 6 1 3 5")));
        assertTrue(out.contains("Checking directly shows the computation is correct."));
        assertTrue(out.contains("D ==========\n[one 1] 2\n"));
        assertTrue(out.contains("Rank ==========\n2\n"));
        assertTrue(out.contains("Kernel ==========\nQ^3 <-- ker(f) -- Q^1"));
        assertTrue(out.endsWith("f compose ker(f) ==========\nQ^2 <---- Q^1 with matrix\n0\n0\n"));
    }

    @Test
    public void test1WhenAReductionQuotientIsZero() throws Exception {
        String out = MainOutput.of(() -> Test1.main(MainOutput.args("3 3 2 4 6 1 3 5 7 9 12")));
        assertTrue(out.contains("Checking directly shows the computation is correct."));
        assertTrue(out.contains("D ==========\n[two 1's] 2\n"));
        assertTrue(out.contains("Rank ==========\n3\n"));
        assertTrue(out.contains("Det ==========\n2\n"));
    }

    @Test
    public void testHNFKeepsTheLatticeWithOnePivotRowEachColumn() throws Exception {
        String out = MainOutput.of(() -> TestHNF.main(MainOutput.args("2 3 2 3 4 4 5 6")));
        long[][] h = printedAfter(out, "HNF ==========", 2);
        assertSameLattice(new long[][] { { 2, 3, 4 }, { 4, 5, 6 } }, h);
        // Records, for each column, the last row with a nonzero entry, or -1 for a zero column.
        // The sorted result [-1, 0, 1] asks for one zero column and one column ending in each row.
        int[] lastRow = { -1, -1, -1 };
        for (int j = 0; j < 3; j++)
            for (int i = 0; i < 2; i++)
                if (h[i][j] != 0)
                    lastRow[j] = i;
        Arrays.sort(lastRow);
        assertEquals("[-1, 0, 1]", Arrays.toString(lastRow));
    }

    @Test
    public void lllOnDependentColumnsLeavesAZeroColumn() throws Exception {
        String out = MainOutput.of(() -> DenseMatrixZ.main(MainOutput.args("2 3 1 2 3 4 5 6")));
        long[][] reduced = printedAfter(out, "After LLL:", 2);
        // The columns (1,4), (2,5) and (3,6) satisfy first - 2 * second + third = 0, so a reduced
        // basis of the three has a zero column, which the test expects first.
        assertEquals(0, reduced[0][0]);
        assertEquals(0, reduced[1][0]);
        assertSameLattice(new long[][] { { 1, 2, 3 }, { 4, 5, 6 } }, reduced);
    }

    @Test
    public void lllUsageGivesTheReason() throws Exception {
        String out = MainOutput.of(() -> DenseMatrixZ.main(MainOutput.args("2 x")));
        assertTrue(out.contains("The reason you got this message:\n"
                + "java.lang.NumberFormatException: For input string: \"x\""));
    }

    @Test
    public void changingACloneLeavesTheOriginal() {
        DenseMatrixZ original = new DenseMatrixZ(2);
        // Checks that the clone does not share entry storage with the original: setting the copy
        // must leave the original's entry printing as 1.
        DenseMatrixZ copy = (DenseMatrixZ) original.clone();
        copy.set(0, 0, BigInteger.TEN);
        assertEquals("1", original.get(0, 0).getPrintValue());
    }

    @Test
    public void determinantSignFollowsSwapsAndNegations() {
        // The expected values are the ordinary determinants, for example 1*4 - 2*3 = -2 and 1*4 -
        // 2*2 = 0. The sign of each swap and negation made while reducing must therefore reach
        // det.
        assertEquals(-1, new MPDQ(matrix(2, 2, "0 1 1 0")).det().getValueAsInt());
        assertEquals(-6, new MPDQ(matrix(2, 2, "-2 0 0 3")).det().getValueAsInt());
        assertEquals(-2, new MPDQ(matrix(2, 2, "1 2 3 4")).det().getValueAsInt());
        assertEquals(0, new MPDQ(matrix(2, 2, "1 2 2 4")).det().getValueAsInt());
        // Without Q the columns are sorted, and the sort's permutation counts too.
        assertEquals(1, new MPDQ(matrix(2, 2, "1 0 1 1"), true, false, false).det().getValueAsInt());
    }

    @Test
    public void entriesOutgrowingIntBecomeBig() {
        // -65536 * 65536 = -2^32 is below Integer.MIN_VALUE. MAX_VALUE + 1, -MIN_VALUE and
        // MIN_VALUE / -1 each overflow int to 2^31, so each must come back as a big entry printing
        // 2147483648.
        MPDQ mpdq = new MPDQ(matrix(2, 2, "65536 0 0 -65536"));
        assertTrue(mpdq.det() instanceof SparseEltZBig);
        assertEquals(BigInteger.ONE.shiftLeft(32).negate(), mpdq.det().getValueAsBigInteger());
        SparseElt sum = SparseEltZ.makeInstance(0, Integer.MAX_VALUE).add(SparseEltZ.makeInstance(0, 1));
        assertTrue(sum instanceof SparseEltZBig);
        assertEquals("2147483648", sum.getPrintValue());
        SparseElt neg = SparseEltZ.makeInstance(0, Integer.MIN_VALUE).negate();
        assertEquals("2147483648", neg.getPrintValue());
        SparseEltZ quot = SparseEltZ.makeInstance(0, Integer.MIN_VALUE)
                .divideAndRemainder(SparseEltZ.makeInstance(0, -1))[0];
        assertEquals("2147483648", quot.getPrintValue());
    }

    @Test
    public void reductionModPRefusesANonPrime() {
        // 4 is 1 mod 3 and 6 is 0 mod 3, so column 0 should store one entry and column 1 should
        // store nothing and return null.
        CSparse m = matrix(1, 2, "4 6");
        assertEquals("[(0 1)]", m.copyMod(3).getCol(0).toString());
        assertEquals(null, m.copyMod(3).getCol(1));
        try {
            m.copyMod(9);
            throw new AssertionError("9 is not prime");
        } catch (RuntimeException e) {
            assertEquals("9 is not prime.", e.getMessage());
        }
    }

    @Test
    public void upperTriangularizeAfterADecompositionFindsAnEmptyBlock() throws Exception {
        // The constructor already runs the decomposition, so a later upperTriangularize is
        // expected to find only an empty 0 by 0 block.
        MPDQ mpdq = new MPDQ(matrix(2, 2, "1 2 3 4"));
        String out = MainOutput.of(() -> mpdq.upperTriangularize());
        assertEquals("# hull 0's 0 in block of 0 by 0 (0%)", out.trim());
    }
}
