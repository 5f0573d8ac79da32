/*
 * Runs ZModNData and PPT through MainOutput and compares their whole or trailing output. PPT takes
 * N alone to count points, or N and four coordinates to print a normal form.
 */
package shh.gl4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import shh.MainOutput;

/** ZModNData and PPT as they are run. */
public class PointsTest {

    @Test
    public void unitsAndPointsModTwelve() throws Exception {
        String out = MainOutput.of(() -> ZModNData.main(MainOutput.args("12")));
        // Each unit mod 12 squares to 1, so each is its own inverse. 4800 and 600 both match N^3
        // times the product over p dividing N of 1 + 1/p + 1/p^2 + 1/p^3; for 6 that is 216 * 15/8
        // * 40/27 = 600.
        assertEquals("P^3(Z/12Z) has 4800 points.\nUnits mod 12 and their inverses:\n"
                + "1   1\n5   5\n7   7\n11   11\n", out);
        out = MainOutput.of(() -> ZModNData.main(MainOutput.args("1")));
        assertTrue(out.startsWith("Usage: java shh.gl4.ZModNData N"));
    }

    @Test
    public void formulaAgreesWithTheSearch() throws Exception {
        String out = MainOutput.of(() -> PPT.main(MainOutput.args("6")));
        assertTrue(out.endsWith("   600 from formula\n   600 from exhaustive search\n"));
    }

    @Test
    public void normalFormOfAPoint() throws Exception {
        assertEquals("(2 4 3 1)\n", MainOutput.of(() -> PPT.main(MainOutput.args("6 2 4 3 1"))));
        assertEquals("(1 2 0 3)\n", MainOutput.of(() -> PPT.main(MainOutput.args("5 2 4 0 1"))));
        try {
            // 2, 4, 2, 0 and 6 share the factor 2, so the point is expected to throw rather than
            // print.
            PPT.main(MainOutput.args("6 2 4 2 0"));
            throw new AssertionError("(2 4 2 0) is not primitive mod 6");
        } catch (IllegalStateException e) {
            assertEquals("Non-primitive point mod 6: 2 4 2 0", e.getMessage());
        }
    }
}
