/*
 * Runs QvspMorphism.main on a 2x3 map of rank 1, so both its kernel and cokernel are nonzero, and
 * requires each of the fourteen printed true/false checks to be true.
 */
package shh.homolalg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import shh.MainOutput;

public class QvspMorphismTest {

    @Test
    public void everyCheckHoldsForAMapWithKernelAndCokernel() throws Exception {
        String out = MainOutput.of(() -> QvspMorphism.main(MainOutput.args("2 3 1 2 3 2 4 6")));
        int checks = 0;
        String[] lines = out.split("\n");
        for (int i = 0; i < lines.length; i++)
            if (lines[i].matches(".*: (true|false)")) {
                assertEquals(lines[i], true, lines[i].endsWith(": true"));
                checks++;
            }
        assertEquals(14, checks);
    }
}
