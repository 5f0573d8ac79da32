/*
 * Reads a matrix from the command-line sizes and entries, prints it, reduces it in place to
 * Hermite normal form with HNF, and prints the result.
 */
package shh.csparse;

import java.util.ArrayList;

public class TestHNF
{
    public static void main(String[] args)
    {
        int rows = Integer.parseInt(args[0]);
        int cols = Integer.parseInt(args[1]);
        CSparse M = new CSparse(rows, cols);
        ArrayList input = new ArrayList();
        for (int ii = 2; ii < args.length; ii++)
            input.add(args[ii]);
        M.userInputMatrix(input);
        
        System.out.println("Input ==========");
        System.out.println(M.toString());
        
        M.HNF();
        
        System.out.println("HNF ==========");
        System.out.println(M.toString());
    }
}
