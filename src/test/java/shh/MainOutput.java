package shh;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import shh.csparse.CSparse;

/** Runs a program's main and returns what it printed to System.out. */
public class MainOutput {
    public interface Body {
        void run() throws Exception;
    }

    public static String of(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    /** Splits "a b c" into the arguments of a main. */
    public static String[] args(String line) {
        return line.trim().split(" +");
    }

    /** A matrix given as the programs take it: its entries row by row. */
    public static CSparse matrix(int rows, int cols, String entries) {
        CSparse m = new CSparse(rows, cols);
        m.userInputMatrix(Arrays.asList(args(entries)));
        return m;
    }
}
