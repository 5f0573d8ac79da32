/*
 * Represents a linear map between two Qvsp objects as a sparse matrix, with columns indexed by the
 * source and rows by the target. From that matrix it derives the kernel, cokernel, image and
 * coimage, together with their sections and retractions. Every derived query first calls initMPDQ,
 * which builds an MPDQ from the matrix once and caches it; rank, torsion, the P- and Q-lists of
 * elementary matrices and D all come from that cached object. Each derived map starts from a
 * zero-and-identity block, folds one list's elementary matrices into it in place, and wraps the
 * result with a lazily cached object. The destroyAllBut methods only take effect if called before
 * any other query, since the MPDQ is never rebuilt.
 */
package shh.homolalg;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ProgressMonitor;

import shh.csparse.CSparse;
import shh.csparse.ElemMatrix;
import shh.csparse.MPDQ;
import shh.csparse.SparseV;

public class QvspMorphism implements ExactCategoryMorphism  {
    
    /**
     * Domain of the map; compose and isCompositionZero require it to equal the inner map's target.
     */
    private final Qvsp sou;//source
    private final Qvsp tar;//target
    
    /**
     * Rows are indexed by the target and columns by the source, so composition multiplies this on
     * the right by the inner map's matrix.
     */
    private final CSparse mat;//matrix
    
    /**
     * Set by initMPDQ or a destroyAllBut method and never replaced afterwards, so every rank, list
     * and D query shares one decomposition.
     */
    private MPDQ mpdq = null;
    
    // kernel, cokernel, image, coimage objects
    private Qvsp K  = null;
    /**
     * Like the kernel object, the cokernel, image and coimage objects are made on first request
     * and then reused, so a map and its section or retraction hand out the same instance.
     */
    private Qvsp C  = null;
    private Qvsp I  = null;
    private Qvsp CI = null;
    
    /**
     * Optional label; toString puts it inside the arrow when set.
     */
    private String name = null;
    
    public QvspMorphism(Qvsp sou, Qvsp tar, CSparse mat) {
        this.sou = sou;
        this.tar = tar;
        this.mat = mat;
    }
    
    protected CSparse getMatrix() {
        return mat;
    }
    
    public final String getName() {
        return name;
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    // human readable description
    public String toString() {
        // Writes the target first with the arrow pointing back to the source: with name f, target
        // T and source S the text is "T <-- f -- S", and without a name it is "T <---- S".
        StringBuffer sb = new StringBuffer();
        sb.append(tar.toString());
        sb.append(" <--");
        if(name != null) {
            sb.append(" ");
            sb.append(name);
            sb.append(" ");
        }
        sb.append("-- ");
        sb.append(sou.toString());
        // The matrix is appended only for at most 25 columns and when neither space is zero, so
        // large or empty maps stay on one line.
        if(mat.getNumCols() <= 25
           && !sou.isZero() && !tar.isZero()) {
            sb.append(" with matrix\n");
            sb.append(mat.toString());
        }
        return sb.toString();
    }
    
    /**
     * Builds the MPDQ only when none exists, so an MPDQ set earlier by a destroyAllBut method is
     * kept as is.
     */
    private void initMPDQ() {
        if(mpdq == null) {
            mpdq = new MPDQ(mat);
        }
    }
    
    public MPDQ getMPDQ() {
        initMPDQ();
        return mpdq;
    }
    
    public Obj getSource() {
        return sou;
    }
    
    public Obj getTarget() {
        return tar;
    }
    
    
    /**
     * Returns this map after f, from f's source to this target with matrix mat times f's matrix;
     * for example, a 3×4 matrix after a 4×2 one gives a 3×2 matrix. Once the inner objects match,
     * any f that is not a QvspMorphism throws UnsupportedOperationException.
     */
    public Morphism compose(Morphism f) {
        if(!sou.equals(f.getTarget())) {
            throw new IllegalArgumentException(
                    "Inner objects are not equal.");
        }
        if (f instanceof QvspMorphism) {
            return new QvspMorphism(
                   (Qvsp) f.getSource(),
                   tar, ((CSparse)
                   mat.mult(((QvspMorphism) f).getMatrix())));
        }
        throw new UnsupportedOperationException(
                "Can't compose QvspMorphism with " +
                f.getClass().toString());
    }
    
    /**
     * Needs equal source, equal target and equal matrices as judged by equalsCSparse; the name
     * plays no part.
     */
    public boolean equals(Object f) {
        if(this == f) return true;//identical
        if(f == null || !(f instanceof QvspMorphism)) return false;
        QvspMorphism g = (QvspMorphism) f;
        if(!sou.equals(g.sou)) return false; //source
        if(!tar.equals(g.tar)) return false; //target
        return(mat.equalsCSparse(g.mat)); //matrix
    }
    
    /**
     * Throws on every call, so a QvspMorphism cannot serve as a key in hash-based collections.
     */
    public int hashCode() {
        throw new UnsupportedOperationException(
                "Not implemented yet.");
    }
    
    /**
     * Injective exactly when the rank equals the source dimension, i.e. the kernel is zero; for
     * example, a 3×2 matrix of rank 2 is monic.
     */
    public boolean isMonic() {
        return(getMPDQ().rank() == sou.getDim());
    }
    
    /**
     * Surjective exactly when the rank equals the target dimension; for example, a 2×3 matrix of
     * rank 2 is epic.
     */
    public boolean isEpic() {
        return(getMPDQ().rank() == tar.getDim());
    }
    
    /**
     * Equal dimensions plus full column rank force full row rank too, so no separate epic check is
     * needed.
     */
    public boolean isIsomorphism() {
        return((sou.getDim() == tar.getDim()) && isMonic());
    }
    
    public Morphism getInverse() {
        throw new UnsupportedOperationException(
                "Not implemented yet.");
    }
    
    /**
     * Tests the matrix alone, without building the MPDQ.
     */
    public boolean isZero() {
        return(mat.isZero());
    }
    
    /**
     * Tests this map after g by checking the matrix product for zero, without building a composed
     * morphism. The inner-object rule and the type restriction are the same as in compose.
     */
    public boolean isCompositionZero(ExactCategoryMorphism g) {
        if(!(sou.equals(g.getTarget()))) {
            throw new IllegalArgumentException(
                    "Inner objects are not equal.");
        }
        if (g instanceof QvspMorphism) {
            return(mat.isProductZero(((QvspMorphism) g).getMatrix()));
        }
        throw new UnsupportedOperationException(
                "Can't compose QvspMorphism with " +
                g.getClass().toString());
    }
    
    /**
     * Both rank and torsion trigger the MPDQ build on their first call.
     */
    public int rank() {
        initMPDQ();
        return(mpdq.rank());
    }
    
    public String torsion() {
        initMPDQ();
        return(mpdq.torsion());
    }
    
    
    /**
     * The kernel object has dimension columns minus rank, e.g. 4 − 2 = 2 for a 3×4 matrix of rank
     * 2; initMPDQ must run first because the rank comes from it.
     */
    private Qvsp getKerObj() {
        initMPDQ();
        if(K == null) {
            K = Qvsp.makeInstance(mat.getNumCols() - mpdq.rank());
        }
        return(K);
    }
    
    /**
     * The cokernel object has dimension rows minus rank, e.g. 3 − 2 = 1 for the same 3×4 matrix of
     * rank 2.
     */
    private Qvsp getCokerObj() {
        initMPDQ();
        if(C == null) {
            C = Qvsp.makeInstance(mat.getNumRows() - mpdq.rank());
        }
        return(C);
    }
    
    /**
     * The image object has dimension equal to the rank.
     */
    private Qvsp getImObj() {
        initMPDQ();
        if(I == null) {
            I = Qvsp.makeInstance(mpdq.rank());
        }
        return(I);
    }
    
    /**
     * Has the same dimension as the image object but is a separate field and instance, so coimToIm
     * maps between two distinct objects.
     */
    private Qvsp getCoimObj() {
        initMPDQ();
        if(CI == null) {
            CI = Qvsp.makeInstance(mpdq.rank());
        }
        return(CI);
    }
    
    
    /**
     * Builds the inclusion of the kernel into the source. It starts from an ncolA by (ncolA −
     * rank) block, sized to match the kernel-to-source map it is wrapped in, and applies the
     * inverses of the Q-list entries; a 3×4 matrix of rank 2 gives a 4×2 block.
     */
    public ExactCategoryMorphism getKernel() {
        initMPDQ();
        int ncolA = mat.getNumCols();
        int rankA = mpdq.rank();
        
        CSparse QK = CSparse.makeZeroAndId(
                ncolA, ncolA - rankA,
                rankA,  0,
                ncolA - rankA);
        
        // construct kernel matrix
        // go through Q-List in order
        // left-multiplying 'QK'
        ProgressMonitor pm = null;
        int progress = 0;
        // SHOW_PROG in SHOW_METERS turns on a dialog with one step per list entry; otherwise pm stays
        // null, and every later use checks for that.
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            // The dialog has a null parent and its maximum is the list size, so each processed
            // entry advances it one step.
            pm = new ProgressMonitor(null,
                    "Kernel...", "0",
                    0, mpdq.getQList().size());
        }
        
        ListIterator li =
                mpdq.getQList().listIterator(0);
        while(li.hasNext()) {
            ElemMatrix q = (ElemMatrix) li.next();
            // The result of mult is discarded, so the call must update QK in place. The list order
            // matters because elementary matrices do not in general commute.
            q.inverse().mult(QK);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        // getKerObj is shared with getKerRetraction, so both maps use the same kernel instance.
        return(new QvspMorphism(getKerObj(), sou, QK));
    }// end getKernel()
    
    
    /**
     * Builds a left inverse of the kernel inclusion. It starts from an (ncolA − rank) by ncolA
     * block, the transposed shape of the kernel's, and right-multiplies it by each Q-list entry in
     * order; main checks that this map after getKernel gives the identity.
     */
    public ExactCategoryMorphism getKerRetraction() {
        initMPDQ();
        int ncolA = mat.getNumCols();
        int rankA = mpdq.rank();
        
        CSparse QKr = CSparse.makeZeroAndId(
                ncolA  - rankA,   ncolA,
                0,     rankA,     ncolA - rankA);
        
        // construct retraction matrix
        // go through Q-List in order
        // right-multiplying 'QKr'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Retraction to Kernel...", "0",
                    0, mpdq.getQList().size());
        }
        
        ListIterator li =
                mpdq.getQList().listIterator(0);
        while(li.hasNext()) {
            ElemMatrix q = (ElemMatrix) li.next();
            // As with mult in getKernel, the return is unused and QKr itself is changed.
            q.multOnRight(QKr);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(sou, getKerObj(), QKr));
    }// end getKerRetraction()
    
    
    /**
     * Builds the projection from the target onto the cokernel. It starts from an (nrowA − rank) by
     * nrowA block and right-multiplies it by the inverses of the P-list entries, walking from the
     * last entry to the first.
     */
    public ExactCategoryMorphism getCokernel() {
        initMPDQ();
        int nrowA = mat.getNumRows();
        int rankA = mpdq.rank();
        
        CSparse PC = CSparse.makeZeroAndId(
                nrowA - rankA,   nrowA,
                0,               rankA,
                nrowA - rankA);
        
        // construct cokernel matrix
        // go through P-List in inverse order
        // right-multiplying 'PC'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Cokernel...", "0",
                    0, mpdq.getPList().size());
        }
        
        ListIterator li =
                mpdq.getPList().listIterator(mpdq.getPList().size());
        while(li.hasPrevious()) {
            ElemMatrix p = (ElemMatrix) li.previous();
            ((ElemMatrix) p.inverse()).multOnRight(PC);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(tar, getCokerObj(), PC));
    }// end getCokernel()
    
    
    /**
     * Builds a right inverse of the cokernel projection, nrowA by (nrowA − rank). It
     * left-multiplies by the P-list entries themselves, not their inverses, from last to first;
     * main checks that the cokernel after this map is the identity.
     */
    public ExactCategoryMorphism getCokerSection() {
        initMPDQ();
        int nrowA = mat.getNumRows();
        int rankA = mpdq.rank();
        
        CSparse PCs = CSparse.makeZeroAndId(
                nrowA,           nrowA - rankA,
                rankA,           0,
                nrowA - rankA);
        
        // construct section matrix
        // go through P-List in inverse order
        // left-multiplying 'PCs'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Section from Cokernel...", "0",
                    0, mpdq.getPList().size());
        }
        
        ListIterator li =
                mpdq.getPList().listIterator(mpdq.getPList().size());
        while(li.hasPrevious()) {
            ElemMatrix p = (ElemMatrix) li.previous();
            p.mult(PCs);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(getCokerObj(), tar, PCs));
    }// end getCokerSection()
    
    
    
    /**
     * Builds the projection from the source onto the coimage. It starts from a rank by ncolA block
     * and right-multiplies it by each Q-list entry in order, the same walk as getKerRetraction.
     */
    public ExactCategoryMorphism getCoimage() {
        initMPDQ();
        int ncolA = mat.getNumCols();
        int rankA = mpdq.rank();
        
        CSparse QC = CSparse.makeZeroAndId(
                rankA,  ncolA,
                0,      0,
                rankA);
        
        // construct coimage matrix
        // go through Q-List in order
        // right-multiplying 'QC'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Coimage...", "0",
                    0, mpdq.getQList().size());
        }
        
        ListIterator li =
                mpdq.getQList().listIterator(0);
        while(li.hasNext()) {
            ElemMatrix q = (ElemMatrix) li.next();
            q.multOnRight(QC);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(sou, getCoimObj(), QC));
    }// end getCoimage()
    
    
    /**
     * Builds a section of the coimage, ncolA by rank, in the same way as the kernel inclusion,
     * from the Q-list inverses in order. For rank 0 the block has no columns.
     */
    public ExactCategoryMorphism getCoimSection() {
        initMPDQ();
        int ncolA = mat.getNumCols();
        int rankA = mpdq.rank();
        
        CSparse QCs = CSparse.makeZeroAndId(ncolA, rankA,
                0, 0, rankA);
        
        // construct section matrix
        // go through Q-List in order
        // left-multiplying 'QCs'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Section from Coimage...", "0",
                    0, mpdq.getQList().size());
        }
        
        ListIterator li =
                mpdq.getQList().listIterator(0);
        while(li.hasNext()) {
            ElemMatrix q = (ElemMatrix) li.next();
            q.inverse().mult(QCs);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(getCoimObj(), sou, QCs));
    }// end getCoimSection()
    
    
    /**
     * Builds the inclusion of the image into the target, nrowA by rank, in the same way as the
     * cokernel section, from the P-list entries taken last to first.
     */
    public ExactCategoryMorphism getImage() {
        initMPDQ();
        int nrowA = mat.getNumRows();
        int rankA = mpdq.rank();
        
        CSparse U = CSparse.makeZeroAndId(nrowA, rankA,
                0, 0, rankA);
        
        // construct image matrix
        // go through P-List in inverse order
        // left-multiplying 'U' with 'P'
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Image...", "0",
                    0, mpdq.getPList().size());
        }
        
        ListIterator li =
                mpdq.getPList().listIterator(mpdq.getPList().size());
        while(li.hasPrevious()) {
            ElemMatrix p = (ElemMatrix) li.previous();
            p.mult(U);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(getImObj(), tar, U));
    }// end getImage()
    
    
    /**
     * Builds a left inverse of the image inclusion, rank by nrowA, in the same way as the
     * cokernel, from the inverses of the P-list entries last to first. main checks that this map
     * after getImage is the identity.
     */
    public ExactCategoryMorphism getImRetraction() {
        initMPDQ();
        int nrowA = mat.getNumRows();
        int rankA = mpdq.rank();
        
        CSparse Ur = CSparse.makeZeroAndId(rankA, nrowA,
                0, 0, rankA);
        
        // construct retraction matrix
        // go through P-List in inverse order
        // right-multiplying 'Ur' with inverse(P)
        ProgressMonitor pm = null;
        int progress = 0;
        if((MPDQ.SHOW_METERS & MPDQ.SHOW_PROG) != 0) {
            pm = new ProgressMonitor(null,
                    "Retraction to Image...", "0",
                    0, mpdq.getPList().size());
        }
        
        ListIterator li =
                mpdq.getPList().listIterator(mpdq.getPList().size());
        while(li.hasPrevious()) {
            ElemMatrix p = (ElemMatrix) li.previous();
            ((ElemMatrix) p.inverse()).multOnRight(Ur);
            if(pm != null) {
                pm.setProgress(++progress);
                pm.setNote(progress + "");
            }
        }
        if(pm != null) {
            pm.close();
        }
        
        return(new QvspMorphism(tar, getImObj(), Ur));
    }// end getImRetraction()
    
    
    /**
     * Gives the middle factor of f = image ∘ coimToIm ∘ coimage, a rank by rank map from the
     * coimage object to the image object filled from D.
     */
    public ExactCategoryMorphism getCoimToIm() {
        initMPDQ();
        int rankA = mpdq.rank();
        
        // matrix of "coimToIm" map
        // is the diagonal of the upper part of D
        CSparse D = mpdq.getD();
        SparseV[] vD = new SparseV[rankA];
        
        // Makes one SparseV per index below rank, each receiving D's entry at (i,i); with rank 0
        // the array is empty.
        for(int i = 0; i < rankA; i++) {
            SparseV vi = new SparseV();
            vi.add(D.get(i, i));
            vD[i] = vi;
        }
        
        return(new QvspMorphism(getCoimObj(), getImObj(),
                new CSparse(rankA, vD)));
    }
    
    
    /**
     * @return the dual map (transpose of the matrix)
     * as a QvspMorphism
     */
    public QvspMorphism dual() {
        // Swaps source and target and transposes, so a 2×3 matrix on a 3-dimensional source
        // becomes a 3×2 matrix on the 2-dimensional one.
        return(new QvspMorphism(tar, sou, (CSparse)mat.transpose()));
    }
    
    
    
    
    // read this matrix from command line
    // and print information on it and its kernel, cokernel,
    // image and coimage
    public static void main(String[] args) {
        // Arguments are the row count (target dimension), the column count (source dimension) and
        // then the entries passed to userInputMatrix. Too few arguments, or values that are not
        // integers, make the array access or parseInt throw.
        int r  = Integer.parseInt(args[0]);
        int ca = Integer.parseInt(args[1]);
        
        CSparse mat = new CSparse(r, ca);
        
        ArrayList<String> en = new ArrayList<String>();
        for(int i = 2; i < args.length; i++) {
            en.add(args[i]);
        }
        mat.userInputMatrix(en);
        
        // The source takes the column count and the target the row count, matching how the kernel
        // and cokernel size their blocks.
        Qvsp A = Qvsp.makeInstance(ca);
        Qvsp B = Qvsp.makeInstance(r);
        
        QvspMorphism f = new QvspMorphism(A, B, mat);
        f.setName("f");
        
        System.out.println(f.toString());
        
        System.out.println("\nKernel ==========");
        QvspMorphism k = (QvspMorphism) f.getKernel();
        k.setName("ker(f)");
        
        System.out.println(k.toString());
        
        System.out.println("ker(f) is monic: "
                + k.isMonic());
        System.out.println("f compose ker(f) = 0: "
                + f.isCompositionZero(k));
        
        // kernel retraction
        QvspMorphism kr = (QvspMorphism) f.getKerRetraction();
        kr.setName("kerRet(f)");
        System.out.println(kr.toString());
        // For a retraction, kr after k must be the identity on the kernel.
        System.out.println("kerRet is a retraction: "
                + ((QvspMorphism) kr.compose(k))
                .getMatrix().isIdentity());
        
        
        System.out.println("\nCokernel ==========");
        QvspMorphism c = (QvspMorphism) f.getCokernel();
        c.setName("cok(f)");
        
        System.out.println(c.toString());
        
        System.out.println("cok(f) is epic: "
                + c.isEpic());
        System.out.println("cok(f) compose f = 0: "
                + c.isCompositionZero(f));
        
        // cokernel section
        QvspMorphism cs = (QvspMorphism) f.getCokerSection();
        cs.setName("cokSec(f)");
        System.out.println(cs.toString());
        // For a section, the cokernel after cs must be the identity on the cokernel object.
        System.out.println("cokSec is a section: "
                + ((QvspMorphism) c.compose(cs))
                .getMatrix().isIdentity());
        
        
        System.out.println("\nImage ==========");
        QvspMorphism i = (QvspMorphism) f.getImage();
        i.setName("im(f)");
        
        System.out.println(i.toString());
        
        System.out.println("im(f) is monic: "
                + i.isMonic());
        System.out.println("cok(f) compose im(f) = 0: "
                + c.isCompositionZero(i));
        
        // image retraction
        QvspMorphism ir = (QvspMorphism) f.getImRetraction();
        ir.setName("imRet(f)");
        System.out.println(ir.toString());
        System.out.println("imRet is a retraction: "
                + ((QvspMorphism) ir.compose(i))
                .getMatrix().isIdentity());
        
        
        System.out.println("\nCoimage ==========");
        QvspMorphism ci = (QvspMorphism) f.getCoimage();
        ci.setName("coim(f)");
        
        System.out.println(ci.toString());
        
        System.out.println("coim(f) is epic: "
                + ci.isEpic());
        System.out.println("coim(f) compose ker(f) = 0: "
                + ci.isCompositionZero(k));
        
        // coimage section
        QvspMorphism cis = (QvspMorphism) f.getCoimSection();
        cis.setName("coimSec(f)");
        System.out.println(cis.toString());
        System.out.println("coimSec is a section: "
                + ((QvspMorphism) ci.compose(cis))
                .getMatrix().isIdentity());
        
        
        System.out.println("\nFactorization ==========");
        QvspMorphism ii = (QvspMorphism) f.getCoimToIm();
        ii.setName("coimToIm(f)");
        
        System.out.println(ii.toString());
        
        System.out.println("coimToIm(f) is isomorphism: "
                + ii.isIsomorphism());
        
        // Rebuilds f from its three factors; equals then compares source, target and matrix, so
        // this also checks that the objects line up.
        Morphism reconstruct = i.compose(ii.compose(ci));
        
        System.out.println("f = (im compose coimToIm compose coim): "
                + f.equals(reconstruct));
        
    }// end main
    
    
    /** builds the MPDQ, if not built yet, keeping only
     *  what the kernel needs
     */
    public void destroyAllButKernel() {
        // Does nothing once an MPDQ exists. Since initMPDQ never rebuilds it, every later query,
        // including the cokernel and image methods that walk the P-list, runs on this reduced
        // MPDQ.
        if(mpdq == null) {
            // construct MPDQ with no P-list
            mpdq = new MPDQ(mat, false, true, true);
        }
    }
    
    
    /** builds the MPDQ, if not built yet, keeping only
     *  what the cokernel needs
     */
    public void destroyAllButCokernel() {
        // Does nothing once an MPDQ exists; otherwise every later query, including the kernel and
        // coimage methods that walk the Q-list, runs on this reduced MPDQ.
        if(mpdq == null) {
            // construct MPDQ with no Q-list
            mpdq = new MPDQ(mat, true, false, true);
        }
    }
    
    
}// end class(QvspMorphism)
