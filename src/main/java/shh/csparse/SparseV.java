package shh.csparse;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data Sparse vector class.  Internal representation using
 * an ArrayList to store only the non-zero elements.
 * Array is always kept in sorted order based on the index values.
 */
public class SparseV extends ArrayList implements Cloneable
{
    /**
     * Stays at -1.0 until updateNormSq runs. Nothing else in this class resets it, so after any
     * later change to the entries it can hold a stale value.
     */
    private double normSq = -1.0;
    
    /**
     * Find the index representing the int position in the ArrayList
     * of this element.
     * @param elt
     * @return the index of the int position of the SparseElt 'elt'
     *         if it is present in the vector, or else -(p+1), where
     *         p is the place to insert the entry and maintain proper
     *         order.
     */
    protected final int getListIndex(SparseElt elt)
    {
        return getListIndex(elt.getIndex());
    }
    
    /**
     * Find the index representing the int position in the ArrayList
     * of the element in the vector with the given vector index.
     *
     * @param index the vector index to look up
     * @return the index of the int position of the element at
     *         'index' if it is present in the vector, or else -(p+1),
     *         where p is the place to insert an entry at 'index'
     *         and maintain proper order.
     */
    protected final int getListIndex(int index)
    {
        return getListIndex(index, 0);
    }
    
    /**
     * Binary search over list positions bot..size()-1. It needs the entries sorted by strictly
     * increasing index with no duplicates. On a miss it returns -(p+1), so the result is negative
     * even when p is 0. Example: indices [2,5,9], look up 6: p is 2 and the result is -3.
     */
    protected int getListIndex(int index, int bot)
    {
        int top = size()-1;
        
        while (bot <= top){
            int middle = (bot+top)/2;
            int middleIndex = ((SparseElt)get(middle)).getIndex();
            if (middleIndex < index)
                bot = middle + 1;
            else if (middleIndex > index)
                top = middle - 1;
            else
                return middle;
        }
        
        return -1*(bot+1);
    }
    
    /**
     * Add the given vector to this vector.
     * @param v
     */
    public void add(SparseV v)
    {
        if (v == null)
            return;
        
        int otherSize = v.size();
        int j = 0;
        
        for (int i=0; i < size(); ){
            // Once v is used up, the rest of this vector has nothing to add and stays as it is.
            if (j == otherSize)
                return;

            SparseElt elt1 = (SparseElt)get(i);
            SparseElt elt2 = (SparseElt)v.get(j);
            
            int eltInd1 = elt1.getIndex();
            int eltInd2 = elt2.getIndex();
            int diff = eltInd1 - eltInd2;
            
            if (diff < 0){
                //v has no entry at this index, nothing to add here
                i++;
                continue;
            }
                
            if (diff > 0){
                //this vector has no entry at elt2's index,
                //insert elt2 in front of elt1
                add(i++, elt2);
                j++;
                continue;
            }
            //otherwise diff == 0, and these two elts need to be combined
            SparseElt combElt = elt1.add(elt2);
            if (!combElt.isZero())
                set(i++, combElt); //place back onto this vec in place of elt1
            else
                remove(i); //completely removes element, moves all others over
            j++;
        }
        
        //now tack onto the end any residual elements of v
        while (j < otherSize)
            add(v.get(j++));
    }
    
    /**
     * Alter this vector by the given vector scaled by the given factor.
     * Combine like SparseElts and tack on v's elements to this
     * where appropriate.  I.e. <br>
     *  <code> [   this   +=   alpha*v ] </code>
     * @param alpha entry to scale v by
     * @param v the vector to add in
     */
    public void alter(SparseElt alpha, SparseV v)
    {
        // Same merge as add(SparseV), except that each entry of v is scaled by alpha before use.
        if ((v == null) || alpha.isZero())
            return;
        
        if (alpha.isOne()){
            //no need to multiply v by 1
            add(v);
            return;
        }
        
        int otherSize = v.size();
        int j = 0;
        
        for (int i=0; i < size(); ){
            if (j == otherSize)
                return;
            
            SparseElt elt1 = (SparseElt)get(i);
            SparseElt elt2 = (SparseElt)v.get(j);
            
            int eltInd1 = elt1.getIndex();
            int eltInd2 = elt2.getIndex();
            int diff = eltInd1 - eltInd2;
            
            if (diff < 0){
                //v has no entry at this index, nothing to add here
                i++;
                continue;
            }
            
            if (diff > 0){
                //this vector has no entry at elt2's index,
                //insert elt2*alpha in front of elt1
                add(i++, elt2.multiply(alpha));
                j++;
                continue;
            }
            //otherwise diff == 0, and these two elts need to be combined
            SparseElt combElt = elt1.add(elt2.multiply(alpha));
            if (!combElt.isZero())
                set(i++, combElt); //place back onto this vec in place of elt1
            else
                remove(i); //completely removes element, moves all others over
            j++;
        }
        
        //now tack onto the end any residual elements of v
        while (j < otherSize)
            add(((SparseElt)v.get(j++)).multiply(alpha));
    }
    
    /**
     * Add alpha times the entry at index thisRow into the entry at index destV.
     * I.e. <br>
     * <code> [   this[destV]   +=   alpha*this[thisRow]   ] </code>
     * @param destV the index of the entry to alter
     * @param alpha SparseElt to scale the entry at thisRow by
     * @param thisRow the index of the entry to add in
     */
    public void alter(int destV, SparseElt alpha, int thisRow)
    {
        if (alpha == null || alpha.isZero())
            return;
        
        int thisEndIndex, thisStartIndex;
        
        // The second search starts just past the first result, whether that was a hit or an
        // insertion point, because the other index must lie to its right. Example: indices
        // [1,4,7], thisRow 4, destV 6. thisRow is found at 1, so destV is searched from 2 and
        // misses with -3.
        int diff = thisRow - destV;
        
        if (diff < 0){
            thisStartIndex = getListIndex(thisRow);
            thisEndIndex = getListIndex(destV, (thisStartIndex>=0?thisStartIndex+1:-thisStartIndex-1));
        }// we search from thisStartIndex, since destV will be to the right
        else if (diff > 0){
            thisEndIndex = getListIndex(destV);
            thisStartIndex = getListIndex(thisRow, (thisEndIndex>=0?thisEndIndex+1:-thisEndIndex-1));
        }// we search from thisEndIndex, since thisRow will be to the right
        else thisStartIndex = thisEndIndex = getListIndex(thisRow);
        
        // If thisRow has no entry, this[thisRow] is zero and the sum does nothing.
        if (thisStartIndex < 0)
            return; //nothing to add in
        
        SparseElt thisEltToAdd = ((SparseElt)get(thisStartIndex)).multiply(destV, alpha);
        
        if (thisEndIndex < 0){ //means the destV entry does not exist here
            // Nothing has been inserted since thisEndIndex was computed, so its insertion point is
            // still valid.
            add(-thisEndIndex-1, thisEltToAdd);//puts it in proper place
        } else {
            //otherwise current dest entry DOES exist here, add in new element
            SparseElt newElt = ((SparseElt)get(thisEndIndex)).add(thisEltToAdd);
            if (!newElt.isZero())
                set(thisEndIndex, newElt);
            else
                remove(thisEndIndex);
        }
    }
    
    /**
     * Scalar multiply the elements of this vector by the given scalar.
     * @param scalar the quantity to mult each element by
     */
    public void scalarMult(SparseElt scalar)
    {
        // Zero empties the vector and -1 uses negate. Only other factors multiply each entry.
        if (scalar.isOne())
            return;
        
        if (scalar.isZero())
            clear();
        else if (scalar.isNegOne())
            negate();
        else {
            int ii, myNumElts = size();
            for (ii = 0; ii < myNumElts; ii++){
                set(ii, ((SparseElt)get(ii)).multiply(scalar));
            }
        }
    }
    
    public void negate()
    {
        int ii, myNumElts = size();
        for (ii = 0; ii < myNumElts; ii++)
            set(ii, ((SparseElt)get(ii)).negate());
    }
    
    //this vector becomes -this, but only at index
    //corresponding to Index passed
    public void negateElt(int Index)
    {
        int Ind = getListIndex(Index);
        
        if (Ind >= 0)
            set(Ind, ((SparseElt)get(Ind)).negate());
    }
    
    
    /**
     * @return the dot product of this vector and v
     */
    public SparseElt dot(SparseV v)
    {
        // A null or empty vector gives ZERO, and so do vectors that share no index.
        if (v == null)
            return SparseElt.ZERO;
        
        SparseElt dotProd = SparseElt.ZERO;
        
        int ii = 0, jj = 0;
        int myNumElts = size(), vNumElts = v.size();
        
        while (ii != myNumElts && jj != vNumElts){
            SparseElt iSparseElt = (SparseElt)get(ii);
            SparseElt jSparseElt = (SparseElt)v.get(jj);
            
            int diff = iSparseElt.getIndex() - jSparseElt.getIndex();
            
            if (diff < 0)
            //v is zero at this index, the product contributes nothing
                ii++;
            else if (diff > 0)
            //this vector is zero at this index
                jj++;
            else {//diff must be zero
               //multiply both entries at this index, add to dotProd, and go on
                dotProd = dotProd.add(iSparseElt.multiply(jSparseElt));
                ii++;
                jj++;
            }
        }
        
        return dotProd;
    }
    
    /**
     * Returns null, not a zero element, when the index has no stored entry.
     */
    public SparseElt getElt(int Ind)
    {
        int vInd = getListIndex(Ind);
        
        if (vInd >= 0)
            return (SparseElt)get(vInd);
        else
            return null;
    }
    
    public void setElt(SparseElt elt)
    {
        if (elt == null)
            return;
        
        int vInd = getListIndex(elt);
        
        // A zero element removes the entry so the vector never holds zeros. An existing entry is
        // replaced, and a new one goes in at its sorted place.
        if (!elt.isZero()){
            if (vInd >= 0)
                set(vInd, elt);
            else
                add(-1*vInd-1, elt);
        } else { //meaning elt IS zero, remove elt from the vector
            if (vInd >= 0)
                remove(vInd);
        }
    }
    
    /**
     * Swaps the elements of this vector that correspond to the index1 location
     *   to index2 location.
     */
    public void swap(int index1, int index2)
    {
        // Only entries move and copy(index) gives them their new index. The size never changes.
        int listInd1 = getListIndex(index1);
        int listInd2 = getListIndex(index2);
        if (listInd1 < 0 && listInd2 < 0)
            return; //nothing to do
        
        // both entries present: exchange them in place
        else if (listInd1 >= 0 && listInd2 >= 0){
            SparseElt tempElt = (SparseElt)get(listInd1);
            set(listInd1, ((SparseElt)get(listInd2)).copy(index1));
            set(listInd2, tempElt.copy(index2));
            return;
        }
        
        // only index1 present: shift following entries left and move it to index2
        else if (listInd1 >= 0 && listInd2 < 0){
            SparseElt tempElt = (SparseElt)get(listInd1);
            // Entries between the two positions slide left one place so the moved entry lands in
            // sorted order. Example: indices [1,4,7], swap(1,5): listInd2 is -3, giving [4,5,7].
            int adjustedListInd2 = -listInd2-1;
            for (int i = listInd1+1; i < adjustedListInd2; i++)
                set(i-1, get(i));
            set(adjustedListInd2-1, tempElt.copy(index2));
            return;
        }
        
        // only index2 present: shift preceding entries right and move it to index1
        else if (listInd1 < 0 && listInd2 >= 0){
            SparseElt tempElt = (SparseElt)get(listInd2);
            int adjustedListInd1 = -listInd1-1;
            // Mirror case: entries slide right one place to open the slot at index1's insertion
            // point.
            for (int i = listInd2-1; i >= adjustedListInd1; i--)
                set(i+1, get(i));
            set(adjustedListInd1, tempElt.copy(index1));
            return;
        }
    }
    
    public final boolean isZero()
    {
        return isEmpty();
    }
    
    public int getLastIndex(){
        
        int numElts = size();
        
        if (numElts == 0)
            return -1;
        
        SparseElt elt = (SparseElt)get(numElts-1);
        
        return elt.getIndex();
    }
    
    /**
     * Counts entries whose index is at least stopAt. Example: indices [1,4,7], stopAt 5: the
     * search gives -3, so 3-3+1 = 1.
     */
    public int getNumFrom(int stopAt)
    {
        int num = getListIndex(stopAt, 0);
        
        if (num >= 0){
            return this.size() - num;
        }
        else{
            return this.size() + num + 1;
        }
    }//getNumFrom
    
    /**
     * Returns the first entry whose index is at least stopAt, or null if there is none.
     */
    public SparseElt getFirstFrom(int stopAt)
    {
        int index = getListIndex(stopAt, 0);
        
        if (index >= 0)
            return (SparseElt)get(index);
        else
            if ((-index-1) < this.size()){
                return (SparseElt)get(-index-1);
            }
        
        return null;
    }//getFirstFrom
    
    public final double getNormSq()
    {
        return normSq;
    }

    /**
     * Sums squared values as doubles when every entry is a SparseEltZ. If any entry is not, the
     * result is the entry count instead.
     */
    public void updateNormSq()
    {
        normSq = 0.0;
        
        for (int ii = 0, size = this.size(); ii < size; ii++){
            SparseElt elt = (SparseElt)get(ii);
            if (elt instanceof SparseEltZ){
                double val = ((SparseEltZ)elt).getValueAsDouble();
                this.normSq += val*val;
            } else {
                // non-integer entries: fall back to the number of entries
                this.normSq = size;
                return;
            }
        }
    }
    
    /**
     * Prints one line per index, with "0" for gaps, and pads with zeros up to len. Entries at
     * indices of len or more are still printed.
     */
    public static void printLineByLine(SparseV vec, int len, PrintStream vecPrintStream)
    {
        SparseElt elt;
        int ii = 0;

        if (vec != null){
            for (Iterator vi = vec.iterator(); vi.hasNext(); ){
                elt = (SparseElt)vi.next();
                for ( ; ii < elt.getIndex(); ii++){
                    vecPrintStream.println("0");
                }
                vecPrintStream.println(elt.getPrintValue());
                ii++;
            }
        }
        
        for ( ; ii < len; ii++)
            vecPrintStream.println("0");
    }
}
