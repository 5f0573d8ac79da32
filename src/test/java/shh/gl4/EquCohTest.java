package shh.gl4;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import shh.MainOutput;

/** EquCoh.main sets the SL4 tables to null, so it runs once, in a JVM of its own. */
public class EquCohTest {

    @Test
    public void cohomologyAtLevelEleven() throws Exception {
        String out = MainOutput.of(() -> EquCoh.main(MainOutput.args("11")));
        assertTrue(out.contains("Chain complex Z^17 <--delta1-- Z^158 <--delta0-- Z^528\n"));
        assertTrue(out.contains("coker(delta1) has rank 1\n"));
        assertTrue(out.contains("ker(delta1)/im(delta0) has rank 2\n"));
    }
}
