/*
 * Runs StronglyConn.main on edge lists given as two-letter tokens and checks its printed output:
 * one strongly connected component per line, or an error for a malformed edge.
 */
package shh.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import shh.MainOutput;

public class StronglyConnTest {

    @Test
    public void componentsOneALine() throws Exception {
        // The cycle A, B, C and the pair D, E form components; F is reached but reaches nothing,
        // so it stands alone.
        String out = MainOutput.of(() -> StronglyConn.main(MainOutput.args("AB BC CA CD DE ED EF")));
        HashSet components = new HashSet();
        String[] lines = out.trim().split("\n");
        for (int i = 0; i < lines.length; i++)
            components.add(new HashSet(Arrays.asList(MainOutput.args(lines[i]))));
        assertEquals(3, lines.length);
        assertEquals(new HashSet(Arrays.asList(new HashSet(Arrays.asList("F")),
                new HashSet(Arrays.asList("D", "E")), new HashSet(Arrays.asList("A", "B", "C")))),
                components);
    }

    @Test
    public void edgeOfThreeLetters() throws Exception {
        String out = MainOutput.of(() -> StronglyConn.main(MainOutput.args("AB BCD")));
        assertEquals("Edge BCD should have exactly two characters.", out.trim());
    }
}
