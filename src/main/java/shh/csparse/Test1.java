/*
 * Reads a matrix size and its entries from the command line, factors the matrix with MPDQ and
 * prints the elementary P and Q factors, the diagonal D, the rank and, when available, the
 * determinant. It then wraps the same matrix as a map from a numCols-dimensional space to a
 * numRows-dimensional one and prints its kernel and the composite of the map with that kernel.
 */
package shh.csparse;

import java.util.ArrayList;
import java.util.Iterator;

import shh.homolalg.Qvsp;
import shh.homolalg.QvspMorphism;

public class Test1 {

    public static void main(String[] args) {
        
        int numRows = Integer.parseInt(args[0]);
        int numCols = Integer.parseInt(args[1]);

        CSparse M = new CSparse(numRows, numCols);

        // Every argument after the two sizes is passed unchanged to userInputMatrix as the matrix
        // entries.
        ArrayList input = new ArrayList();
        for (int ii = 2; ii < args.length; ii++)
            input.add(args[ii]);
        
        M.userInputMatrix(input);
        
        System.out.println("Input ==========");
        System.out.println(M.toString());
        
        //turns on multiply + checks for correctness of P and Q matrices
        boolean checkOn = MPDQ.checkWork;
        MPDQ.checkWork = true;
        
        MPDQ mpdq = new MPDQ(M);
        
        MPDQ.checkWork = checkOn; // restores the previous setting
        
        System.out.println("P ==========");
        // Factors are printed one per block, with a separator only between consecutive factors and
        // none after the last.
        Iterator pi = mpdq.getPList().iterator();
        while (pi.hasNext()){
            ElemMatrix elemPMat = (ElemMatrix)pi.next();
            System.out.println(elemPMat.toString());
            
            if (pi.hasNext())
                System.out.println("  ----------");
        }
        
        System.out.println("D ==========");
        System.out.println(mpdq.dToString());
        
        System.out.println("Q ==========");
        Iterator qi = mpdq.getQList().iterator();
        while (qi.hasNext()){
            ElemMatrix elemQMat = (ElemMatrix)qi.next();
            System.out.println(elemQMat.toString());
            
            if (qi.hasNext())
                System.out.println("  ----------");
        }
        
        System.out.println("Rank ==========");
        System.out.println(mpdq.rank());
        
        // det may be null, in which case the determinant section is skipped entirely.
        SparseEltZ det = mpdq.det();
        if (det != null){
            System.out.println("Det ==========");
            System.out.println(det.getPrintValue());
        }
        
        System.out.println("========================");
        
        System.out.println("As a morphism ==========");
        // The domain has numCols dimensions and the codomain numRows, matching an M that acts on
        // column vectors.
        Qvsp dom = Qvsp.makeInstance(numCols);
        Qvsp codom = Qvsp.makeInstance(numRows);
        QvspMorphism testMorphism = new QvspMorphism(dom, codom, M);
        testMorphism.setName("f");
        
        System.out.println(testMorphism.toString());
        
        System.out.println("Kernel ==========");
        QvspMorphism kernel = (QvspMorphism)testMorphism.getKernel();
        kernel.setName("ker(f)");
        System.out.println(kernel.toString());
        
        System.out.println("f compose ker(f) ==========");
        System.out.println(testMorphism.compose(kernel));
    }
}
