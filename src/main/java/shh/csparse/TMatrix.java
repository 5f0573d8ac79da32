/*
 * Represents an elementary transvection, the identity plus one off-diagonal entry val at (row,
 * col). It applies itself to CSparse or DenseMatrixZ matrices as a single row or column update
 * rather than a full matrix product. The constructor rejects diagonal positions and zero values,
 * so the matrix is never the identity and its determinant is 1. mult and multOnRight change their
 * argument in place and return that same object.
 */
package shh.csparse;

import java.math.BigInteger;

public class TMatrix extends ElemMatrix
{
    private final int row;
    private final int col;
    private final SparseElt val;
    
    public TMatrix(int row, int col, SparseElt val)
    {
        if (row == col)
            throw new IllegalArgumentException("Need i != j in TMatrix.");
        if (val == null || val.isZero())
            throw new IllegalArgumentException("Zero value.");
        this.row = row;
        this.col = col;
        this.val = val;
    }

    public final int det()
    {
        return 1;
    }
    
    /**
     * Returns val at (row, col), the ring's one on the diagonal, and null for every other entry,
     * following the sparse convention that an absent entry is zero.
     */
    public final SparseElt get(int i, int j)
    {
        if ( (i == row) && (j == col))
            return val;
        else
            if (i == j)
                return val.getOne();
            else
                return null;
    }
    
    public final Matrix inverse()
    {
        return new TMatrix(row, col, val.negate());
    }
    
    public final boolean isIdentity()
    {
        return false;
    }
    
    public Matrix mult(Matrix B)
    {
        if (B instanceof CSparse){
            CSparse Bc = (CSparse)B;
            
            // adds val times row col into row row
            Bc.alterRow(row, val, col);
            return Bc;
        }
        else {
            if (B instanceof DenseMatrixZ) {
                DenseMatrixZ Bc = (DenseMatrixZ)B;
                // The dense branch reads val as an integer; for example T(0,1,3) makes row 0 of B
                // become row0 + 3*row1 in every column.
                BigInteger bigVal = ((SparseEltZ)val).getValueAsBigInteger();
                int j, numCols = Bc.getNumCols();
                
                for (j = 0; j < numCols; j++)
                    Bc.a[row][j] = Bc.a[row][j].add(bigVal.multiply(Bc.a[col][j]));
                
                return Bc;
            }
            else
                throw new UnsupportedOperationException();
        }
    }
    
    public Matrix multOnRight(Matrix B)
    {
        if (B instanceof CSparse){
            CSparse Bc = (CSparse)B;
            
            // adds val times column row into column col
            Bc.alterCol(col, val, row);
            return B;
        }
        else {
            if (B instanceof DenseMatrixZ) {
                DenseMatrixZ Bc = (DenseMatrixZ)B;
                BigInteger bigVal = ((SparseEltZ)val).getValueAsBigInteger();
                int i, numRows = Bc.getNumRows();
                
                for (i = 0; i < numRows; i++)
                    Bc.a[i][col] = Bc.a[i][col].add(bigVal.multiply(Bc.a[i][row]));
                
                return B;
            }
            else
                throw new UnsupportedOperationException();
        }
    }
    
    public String toString()
    {
        return ("T " + row + " " + col + " " + val.getPrintValue());
    }
    
    public final Matrix transpose()
    {
        return new TMatrix(col, row, val);
    }
}
