/*
 * Checks two formatting helpers: Format.cardinal, which spells integers as English words with
 * scale names and a "negative" prefix, and the padding of text columns, both in a sparse matrix's
 * printed form and in Format.tab.
 */
package shh.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import shh.csparse.CSparse;
import shh.MainOutput;

public class FormatTest {

    @Test
    public void cardinalWritesWords() {
        assertEquals("zero", Format.cardinal(0));
        assertEquals("three", Format.cardinal(3));
        assertEquals("twenty-one", Format.cardinal(21));
        assertEquals("one hundred fifteen", Format.cardinal(115));
        assertEquals("one thousand two hundred thirty-four", Format.cardinal(1234));
        assertEquals("two million five", Format.cardinal(2000005));
        assertEquals("negative forty", Format.cardinal(-40));
    }

    @Test
    public void matrixColumnsLineUpOnTheTabStops() {
        CSparse m = MainOutput.matrix(2, 3, "10 2 7 3 -40 1");
        assertEquals("10 2   7\n3  -40 1", m.toString());
        StringBuffer line = new StringBuffer("abcdef");
        Format.setTabStops(new int[] { 3, 8 });
        Format.tab(line);
        // The line is already 6 long, past stop 3, so the first tab pads to stop 8; with no stop
        // beyond 8, the second tab adds one space.
        assertEquals("abcdef  ", line.toString());
        Format.tab(line);
        assertEquals("abcdef   ", line.toString());
    }
}
