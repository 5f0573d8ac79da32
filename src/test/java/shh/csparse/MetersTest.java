/*
 * Sets all three meter flags, decomposes a 3x3 matrix, and checks that windows with the three
 * chart titles and the pivot-method title are showing afterward. It needs a display, and the
 * static flags stay set for the rest of the JVM.
 */
package shh.csparse;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import shh.MainOutput;

public class MetersTest {

    @Test
    public void decompositionShowsChartsAndTheMatrix() {
        CSparse m = new CSparse(3, 3);
        m.userInputMatrix(Arrays.asList(MainOutput.args("2 4 6 1 3 5 7 9 12")));
        MPDQ.SHOW_METERS = MPDQ.SHOW_PROG + MPDQ.SHOW_STATS + MPDQ.SHOW_CSW;
        new MPDQ(m);
        HashSet titles = new HashSet();
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i].isShowing())
                titles.add(frames[i].getTitle());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList(
                "Sparsity (%)", "New P's", "New Q's", MPDQ.PIVOT_METHOD)));
    }
}
