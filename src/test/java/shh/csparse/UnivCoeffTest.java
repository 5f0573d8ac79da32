/*
 * Runs UnivCoeff on small pairs of integer maps, either through main with an argument string or
 * through its constructor, and reads the printed cocycles back by their headings. Each cocycle
 * prints one entry a line, so the helper joins a fixed number of lines after each heading. Several
 * cocycles under one heading come out comma-separated, in print order.
 */
package shh.csparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import shh.MainOutput;

public class UnivCoeffTest {

    private static String run(String args) throws Exception {
        return MainOutput.of(() -> UnivCoeff.main(MainOutput.args(args)));
    }

    /** The cocycles printed under the given heading, each as its lines joined by spaces. */
    private static String cocycles(String out, String heading, int length) {
        StringBuffer found = new StringBuffer();
        // Searching from at + 1 moves past the current match, so each occurrence is read once;
        // with no match nothing is appended and the result is empty.
        for (int at = out.indexOf(heading); at >= 0; at = out.indexOf(heading, at + 1)) {
            String[] lines = out.substring(at).split("\n");
            found.append(found.length() > 0 ? ", " : "")
                    .append(String.join(" ", Arrays.copyOfRange(lines, 1, length + 1)));
        }
        return found.toString();
    }

    @Test
    public void torsionCocycleAndExtraCocycleModTwo() throws Exception {
        String out = run("2 0 0 0 0 0 0 3");
        assertTrue(out.contains("Chain complex Z^2 <--delta1-- Z^2 <--delta0-- Z^2\n"));
        assertEquals("0 1", cocycles(out, "COCYCLE OVER Z (TORSION)\n", 2));
        assertEquals("1 0", cocycles(out, "EXTRA COCYCLE OVER F_2\n", 2));
    }

    @Test
    public void extraCocyclesForEachPrimeOfTheLargestDivisor() throws Exception {
        // The nonzero map 4 2 / 2 4 has entry gcd 2 and determinant 12, so its divisors are 2 and
        // 6, with primes 2 and 3. Mod 2 the map vanishes, leaving two extra cocycles; mod 3 it has
        // rank 1, leaving one.
        String out = run("4 2 2 4 0 0 0 0");
        assertEquals("1 0, 0 1", cocycles(out, "EXTRA COCYCLE OVER F_2\n", 2));
        assertEquals("1 1", cocycles(out, "EXTRA COCYCLE OVER F_3\n", 2));
        out = run("2 4 0 0 2 0 -1 0");
        assertEquals("1 0", cocycles(out, "EXTRA COCYCLE OVER F_2\n", 2));
    }

    @Test
    public void cocyclesHaveTheLengthOfTheMiddleTerm() throws Exception {
        // delta1 * delta0 = 2*0 + 0*3 + 0*0 = 0, and the middle term is Z^3, so each cocycle has
        // three entries.
        CSparse delta1 = MainOutput.matrix(1, 3, "2 0 0");
        CSparse delta0 = MainOutput.matrix(3, 1, "0 3 0");
        String out = MainOutput.of(() -> new UnivCoeff(delta1, delta0));
        assertTrue(out.contains("Chain complex Z^1 <--delta1-- Z^3 <--delta0-- Z^1\n"));
        assertEquals("0 1 0", cocycles(out, "COCYCLE OVER Z (TORSION)\n", 3));
        assertEquals("0 0 1", cocycles(out, "COCYCLE OVER Z\n", 3));
        assertTrue(out.endsWith("EXTRA COCYCLE OVER F_2\n1\n0\n0\n"));
    }

    @Test
    public void randomSL2ZHasDeterminantOne() throws Exception {
        // Both maps are zero and compose to zero; the object is only used to reach randomSL2Z, and
        // each of the 40 draws must have determinant 1.
        UnivCoeff uc = new UnivCoeff(MainOutput.matrix(1, 1, "0"), MainOutput.matrix(1, 1, "0"));
        for (int i = 0; i < 40; i++) {
            CSparse a = uc.randomSL2Z(50);
            assertEquals(1, new MPDQ(a).det().getValueAsInt());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesMapsThatDoNotComposeToZero() throws Exception {
        // Both maps read as 1 0 / 0 0, whose square is itself, so the composite is nonzero and
        // must be refused.
        run("1 0 0 0 1 0 0 0");
    }
}
