package shh.gl4;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import shh.csparse.CSparse;
import shh.csparse.MPDQ;
import shh.csparse.SparseEltZ;
import shh.csparse.UnivCoeff;
import shh.homolalg.Qvsp;
import shh.util.Cons;
import shh.util.MemoryMonitor;

/**
  <p>Builds the orbits of the SL4 stabilizer types on P3 over Z/N and
  sets up the boundary matrices from the type-6 cells to the type-5
  cells and from the type-5 cells to the type-4 cells, which are then
  handed to UnivCoeff.</p>
*/
public class EquCoh
  {
  /*=========================== OTHER CONSTANTS =============================*/
  /** Number of points of P3. */
  private static int cardP3;
  
  /** Hashtable to convert from ppt to Integer (conv coordinates). */
  private static Hashtable pptTable = new Hashtable();

  /** 
    Table for converting from Integer (conv coordinates) to ppt.
    This and pptTable just contain pointers to the same
    objects, so there is no memory expense to having both.
  */
  private static PPT[] cptTable;

  /** Set at run time to signal printing of the projective points. */
  private static boolean printProjectivePoints = false;

  /** Set at run time to signal printing of the whole stabilizer matrix. */
  private static boolean printFullStabMatrices = false;

  /** Running counter for orbits and matrix rows. */
  private static int kount;

  /** Orbits collected for printing. */
  private static ArrayList wholeOrbitList = new ArrayList();

  /** Orbit point to stabilizer information, for printing. */
  private static Hashtable printingTable = new Hashtable();

  /** Matrix carrying a 5b point to the twisted 5b point used for the 4b facets. */
  private static MatChar gamma5b4b =
    new MatChar("((0 0 -1 0) (0 0 0 -1) (1 0 1 1) (0 1 0 0))", 1);

  /******************************* MAIN *************************************/
  public static void main(String[] args)
    {
    // args[0] is the level N and must parse as an int. The optional args[1] and args[2] go through
    // Boolean.valueOf, so anything but "true" (any case) leaves the flag false.
    int N = Integer.parseInt(args[0]);
    System.out.println("##### Program gunnlSL4.  Level N = " + N + ". #####");

    if (args.length >= 2)
      printProjectivePoints = Boolean.valueOf(args[1]).booleanValue();
    if (args.length >= 3)
      printFullStabMatrices = Boolean.valueOf(args[2]).booleanValue();

    MemoryMonitor.main(new String[] {"N = " + N, ""});

    // Set up the universe.
    ZModNData p3 = new ZModNData(N);
    // Both lookup tables must be filled before any parse call, since orbits are built and looked
    // up through cptTable and pptTable.
    cptTable = PPT.makeP3(p3, pptTable, printProjectivePoints);
    cardP3 = p3.cardP3;

    // Set up the various indexing arrays.
    int[] orbNum5a = new int[cardP3]; // Maps a point number to its orbit number.
    int[] orbNum5b = new int[cardP3];
    int[] orbNum5c = new int[cardP3];
    int[] orbNum4a = new int[cardP3];
    int[] orbNum4b = new int[cardP3];
    int[] orbNum4c = new int[cardP3];
    int[] orbNum4d = new int[cardP3];

    int[] orbElt5a = new int[cardP3]; // Maps a point number to its orbit representative.
    int[] orbElt5b = new int[cardP3];
    int[] orbElt5c = new int[cardP3];
    int[] orbElt4a = new int[cardP3];
    int[] orbElt4b = new int[cardP3];
    int[] orbElt4c = new int[cardP3];
    int[] orbElt4d = new int[cardP3];

    ArrayList allOrbs;
    ArrayList stab6Orbs, stab5aOrbs, stab5bOrbs, stab5cOrbs,
    stab4aOrbs, stab4bOrbs, stab4cOrbs, stab4dOrbs;

    // Find all the orbits too.
    System.out.println("Creating orbits of type 6.");
    wholeOrbitList.clear();
    // Type 6 passes null arrays, so parse does not advance kount here. Orbit numbering for the
    // type-5 cells starts at the reset below.
    stab6Orbs = parse(SL4.STAB6, null, null);
    System.out.println(printLisp(wholeOrbitList));
    // kount is shared across 5a, 5b and 5c, so their orbit numbers run on consecutively. If 5a has
    // 3 orbits, the first 5b orbit is number 3. num5a is therefore the total over all three types.
    kount = 0;
    System.out.println("Creating orbits of type 5a.");
    wholeOrbitList.clear();
    stab5aOrbs = parse(SL4.STAB5A, orbNum5a, orbElt5a);
    System.out.println(printLisp(wholeOrbitList));
    System.out.println("Creating orbits of type 5b.");
    wholeOrbitList.clear();
    stab5bOrbs = parse(SL4.STAB5B, orbNum5b, orbElt5b);
    System.out.println(printLisp(wholeOrbitList));
    System.out.println("Creating orbits of type 5c.");
    wholeOrbitList.clear();
    stab5cOrbs = parse(SL4.STAB5C, orbNum5c, orbElt5c);
    System.out.println(printLisp(wholeOrbitList));
    int num5a = kount;

    // 4a to 4d share one consecutive numbering in the same way, and num4 is their total.
    kount = 0;
    System.out.println("Creating orbits of type 4a.");
    wholeOrbitList.clear();
    stab4aOrbs = parse(SL4.STAB4A, orbNum4a, orbElt4a);
    System.out.println("Creating orbits of type 4b.");
    wholeOrbitList.clear();
    stab4bOrbs = parse(SL4.STAB4B, orbNum4b, orbElt4b);
    System.out.println("Creating orbits of type 4c.");
    wholeOrbitList.clear();
    stab4cOrbs = parse(SL4.STAB4C, orbNum4c, orbElt4c);
    System.out.println("Creating orbits of type 4d.");
    wholeOrbitList.clear();
    stab4dOrbs = parse(SL4.STAB4D, orbNum4d, orbElt4d);
    int num4 = kount;

    // The printing structures are no longer needed.
    wholeOrbitList = null;
    // From here on parse and makeOrbit must not run, because both use wholeOrbitList or
    // printingTable.
    printingTable = null;
    iotaCache.clear();
    
    Qvsp sp6 = new Qvsp(stab6Orbs.size());
    Qvsp sp5 = new Qvsp(num5a);
    Qvsp sp4 = new Qvsp(num4);

    // Set up the output matrices.
    CSparse h5MatI1 = new CSparse(sp5.getDim(), sp4.getDim());
    CSparse h6MatI1 = new CSparse(sp6.getDim(), sp5.getDim());

    // One scratch array serves every codeAndSignCollapse call, so it is sized for the larger of
    // the two orbit counts.
    int[] orientDenoms = new int[Math.max(num5a, num4)];
    ArrayList facets = new ArrayList();

    // Now the sp6→sp5 matrix.
    System.out.println("Setting up h6Mat");
    // kount now indexes the type-6 cell being processed, in stab6Orbs order. The orbit number of
    // each facet is passed as rowNum.
    kount = 0;
    for (Iterator i = stab6Orbs.iterator(); i.hasNext();)
      {
      facets.clear();
      Integer stab6Orb = (Integer) i.next();

      facets.addAll(facD1(stab6Orb, stab5aOrbs, orbNum5a, orbElt5a,
                          SL4.STAB6, SL4.STAB5A, SL4.STAB6INT5A));
      facets.addAll(facD1(stab6Orb, stab5bOrbs, orbNum5b, orbElt5b,
                          SL4.STAB6, SL4.STAB5B, SL4.STAB6INT5B));
      facets.addAll(facD1(stab6Orb, stab5cOrbs, orbNum5c, orbElt5c,
                          SL4.STAB6, SL4.STAB5C, SL4.STAB6INT5C));

      allOrbs = codeAndSignCollapse(facets, orientDenoms, num5a);
      for (Iterator j = allOrbs.iterator(); j.hasNext();)
        {
        Cons thisCons = (Cons) j.next();
        int rowNum = ((Integer) thisCons.car()).intValue();
        int entryCoeff = ((Integer) thisCons.cdr()).intValue();
        h6MatI1.set
          (SparseEltZ.makeInstance
           (kount, BigInteger.valueOf(entryCoeff)), rowNum);
        }
      kount++;
      }
    stab6Orbs = allOrbs = null;
    // These stabilizer arrays are released for memory. The SL4 fields are null from here on, so
    // nothing later may read them.
    SL4.STAB6 = SL4.STAB6INT5A = SL4.STAB6INT5B = SL4.STAB6INT5C = null;

    // Do now the sp5a→sp4 matrix.
    System.out.println("Setting up h5Mat (5a)");
    // kount is reset only here and not before the 5b and 5c loops, so cells are numbered 5a, then
    // 5b, then 5c. This matches parse, which added a representative to its list exactly when it
    // advanced kount.
    kount = 0;
    for (Iterator i = stab5aOrbs.iterator(); i.hasNext();)
      {
      facets.clear();
      Integer stab5aOrb = (Integer) i.next();
      
      facets.addAll(facD1(stab5aOrb, stab4aOrbs, orbNum4a, orbElt4a,
                          SL4.STAB5A, SL4.STAB4A, SL4.STAB5AINT4A));
      facets.addAll(facD1(stab5aOrb, stab4bOrbs, orbNum4b, orbElt4b,
                          SL4.STAB5A, SL4.STAB4B, SL4.STAB5AINT4B));
      facets.addAll(facD1(stab5aOrb, stab4cOrbs, orbNum4c, orbElt4c,
                          SL4.STAB5A, SL4.STAB4C, SL4.STAB5AINT4C));

      allOrbs = codeAndSignCollapse(facets, orientDenoms, num4);
      for (Iterator j = allOrbs.iterator(); j.hasNext();)
        {
        Cons thisCons = (Cons) j.next();
        int rowNum = ((Integer) thisCons.car()).intValue();
        int entryCoeff = ((Integer) thisCons.cdr()).intValue();
        h5MatI1.set
          (SparseEltZ.makeInstance
           (kount, BigInteger.valueOf(entryCoeff)), rowNum);
        }
      kount++;
      }
    // Only 5a cells have 4c facets, so that list is dropped here. 4a, 4b and 4d are still needed.
    stab4cOrbs = stab5aOrbs = allOrbs = null;
    SL4.STAB5A = SL4.STAB4C = SL4.STAB5AINT4A =
      SL4.STAB5AINT4B = SL4.STAB5AINT4C = null;

    // Do now the sp5b→sp4 matrix.
    System.out.println("Setting up h5Mat (5b)");
    for (Iterator i = stab5bOrbs.iterator(); i.hasNext();)
      {
      Integer stab5bOrb = (Integer) i.next();
      // The 4b facets of a 5b cell are taken at the point moved by gamma5b4b. They use the twisted
      // stabilizer STAB5BTW and its intersection with STAB4B.
      Integer stab5bOrbCx = pptToCptI(cptTable[stab5bOrb.intValue()]
                                      .times(gamma5b4b));

      facets.clear();
      // The 4a facets get sign -1 and the 4b facets +1. The 4d facets use the default sign 1.
      facets.addAll(facD1(stab5bOrb, stab4aOrbs, orbNum4a, orbElt4a,
                          SL4.STAB5B, SL4.STAB4A, SL4.STAB5BINT4A, -1));
      facets.addAll(facD1(stab5bOrbCx, stab4bOrbs, orbNum4b, orbElt4b,
                          SL4.STAB5BTW, SL4.STAB4B, SL4.STAB5BTWINT4B, 1));
      facets.addAll(facD1(stab5bOrb, stab4dOrbs, orbNum4d, orbElt4d,
                          SL4.STAB5B, SL4.STAB4D, SL4.STAB5BINT4D));

      allOrbs = codeAndSignCollapse(facets, orientDenoms, num4);
      for (Iterator j = allOrbs.iterator(); j.hasNext();)
        {
        Cons thisCons = (Cons) j.next();
        int rowNum = ((Integer) thisCons.car()).intValue();
        int entryCoeff = ((Integer) thisCons.cdr()).intValue();
        h5MatI1.set
          (SparseEltZ.makeInstance
           (kount, BigInteger.valueOf(entryCoeff)), rowNum);
        }
      kount++;
      }
    // 4b is kept, since the 5c cells still need it.
    stab5bOrbs = stab4aOrbs = stab4dOrbs = allOrbs = null;
    SL4.STAB5B = SL4.STAB4A =
      SL4.STAB4D = SL4.STAB5BINT4A = SL4.STAB5BTW = SL4.STAB5BTWINT4B =
      SL4.STAB5BINT4D = null;

    // Do now the sp5c→sp4 matrix.
    System.out.println("Setting up h5Mat (5c)");
    for (Iterator i = stab5cOrbs.iterator(); i.hasNext();)
      {
      facets.clear();
      Integer stab5cOrb = (Integer) i.next();
      
      // 5c cells have only 4b facets, each with sign -1.
      facets.addAll(facD1(stab5cOrb, stab4bOrbs, orbNum4b, orbElt4b,
                          SL4.STAB5C, SL4.STAB4B, SL4.STAB5CINT4B, -1));

      allOrbs = codeAndSignCollapse(facets, orientDenoms, num4);
      for (Iterator j = allOrbs.iterator(); j.hasNext();)
        {
        Cons thisCons = (Cons) j.next();
        int rowNum = ((Integer) thisCons.car()).intValue();
        int entryCoeff = ((Integer) thisCons.cdr()).intValue();
        h5MatI1.set
          (SparseEltZ.makeInstance
           (kount, BigInteger.valueOf(entryCoeff)), rowNum);
        }
      kount++;
      }
    stab4bOrbs = stab5cOrbs = facets = allOrbs = null;
    SL4.STAB5C = SL4.STAB4B = SL4.STAB5CINT4B = null;

    pptTable.clear();
    pptTable = null;
    cptTable = null;

    MPDQ.SHOW_METERS = MPDQ.SHOW_STATS;
    new UnivCoeff(h6MatI1, h5MatI1); 
    } // end method main

  /********************** OTHER VARIOUS AUX METHODS ***************************/
  /** Converts a ppt to its Integer index. */
  private static final Integer pptToCptI(PPT ppt)
    {return (Integer) pptTable.get(ppt);}//END pptToCptI

  /** Converts a ppt to its int index. */
  private static final int pptToCpt(PPT ppt)
    {return ((Integer) pptTable.get(ppt)).intValue();}//END pptToCpt

  /** Prints out an S-expression. */
  private static String printLisp(Object a)
    {
    // Anything that is not a Collection prints via toString, so a null element throws
    // NullPointerException. Nested collections recurse, and an empty one prints as "()".
    if (!(a instanceof Collection))
      return a.toString();

    StringBuffer answer = new StringBuffer();
    answer.append('('); // Print left half.

    boolean anythingYet = false; // Indicates whether there's an elt yet.
    // Print inner things.
    for (Iterator i = ((Collection) a).iterator(); i.hasNext();)
      {
      if (anythingYet == false)
        anythingYet = true; // set the flag
        else answer.append(' '); // spaces before all extra elements
      answer.append(printLisp(i.next()));
      } // end for i

    answer.append(')'); // Print right half.

    return answer.toString();
    } //END method printLisp

  /*************************** ORBIT FINDING AND LABELING ***************************/
  /** Memoization table used by iota. */
  private static Hashtable iotaCache = new Hashtable();

  /** Returns a fresh list of the Integers 0 .. a-1. */
  private static ArrayList iota(int a)
    {
    ArrayList answer;
    // See if we already have the answer.
    Integer intObjA = new Integer(a);
    answer = (ArrayList) iotaCache.get(intObjA);
    // Always hand out a copy. parse removes from the returned list, and that must not change the
    // cached one.
    if (answer != null)
      return (ArrayList) answer.clone();

    // Ah.  Make it and enter it in the cache.
    answer = new ArrayList();
    for (int i = 0; i < a; i++)
      answer.add(new Integer(i));
    iotaCache.put(intObjA, answer);
    return (ArrayList) answer.clone();
    } //END method iota

  /***************************** ORBIT-FINDING METHOD *****************************/
  /**
     Passed an array of MatChar's, splits P3 into orbits and returns a
     representative of every orbit on which the signs are consistent.
     orbNumArray and orbEltArray are filled in when they are not null.
  */
  private static ArrayList parse(MatChar[] matChars, int[] orbNumArray, int[] orbEltArray)
    {
    // Set up the indicator array.
    ArrayList indicator = iota(cardP3);
    ArrayList orbitReps = new ArrayList();

    // indicator holds the points not yet placed in an orbit. Each pass takes the lowest remaining
    // point as representative and removes its whole orbit, so the loop runs once per orbit.
    while (!indicator.isEmpty())
      {
      Integer thisInt = (Integer) indicator.get(0);
      int thisElt = thisInt.intValue();
      ArrayList thisOrb = makeOrbit(matChars, thisElt);
      // Null means some matrix reaches the first image point with a character different from the
      // first one. Such an orbit is still removed from indicator, but it gets no orbit number and
      // is not returned.
      ArrayList thisPretendOrb = winnowOrbit(thisOrb);

      // Attach any elements that are in this orbit to their orbit here.
      if (orbEltArray != null)
        for (Iterator j = thisOrb.iterator(); j.hasNext();)
          orbEltArray[((Integer) ((Cons) j.next()).car()).intValue()] = thisElt;

      // orbEltArray above was filled even for rejected orbits. Only accepted orbits get an orbit
      // number and advance kount.
      if (orbNumArray != null && thisPretendOrb != null)
        {
        // Replace the orbit number array to pertain to this "orbit."
        for (Iterator i = thisPretendOrb.iterator(); i.hasNext();)
          orbNumArray[((Integer) ((Cons) i.next()).car()).intValue()] = kount;
        // Count this orbit.
        kount++;
        } // end if orbNumArray != null && thisPretendOrb != null

      if (thisPretendOrb != null) // Print out what the orbit looks like.
        {
        ArrayList printOrb = new ArrayList();

        // printingTable holds one entry per distinct image point. When several matrices hit the
        // same point, the last one put wins.
        for (Enumeration el = printingTable.keys(); el.hasMoreElements();)
          {
          PPT orbMem = (PPT) el.nextElement();
          Object stabMem = printingTable.get(orbMem);
          ArrayList mem = new ArrayList(3);
          if (printProjectivePoints)
            mem.add(pptToCptI(orbMem));
          else mem.add(orbMem);
          if (stabMem instanceof Cons)
            {
            mem.add(((Cons) stabMem).cdr());
            mem.add(((Cons) stabMem).car());
            } // end if stabMem instanceof Cons
          else {
            mem.add(((MatChar) stabMem).getCharVal());
            mem.add(stabMem);
            } // end else
          printOrb.add(mem);
          }

        // Index 1 of each entry is the character value in both branches, so points with character
        // 1 sort ahead of those with -1.
        Collections.sort(printOrb, new Comparator()
          {
          public int compare(Object a, Object b)
            {
            Integer aa = (Integer) ((List) a).get(1);
            Integer bb = (Integer) ((List) b).get(1);
            return bb.compareTo(aa);
            }
          });

        wholeOrbitList.add(printOrb);
        }
      
      // Clean out indicator before continuing.
      HashSet join = new HashSet();
      for (Iterator i = thisOrb.iterator(); i.hasNext();)
        join.add(((Cons) i.next()).car());
      // Every point of the orbit is removed, including those winnowOrbit dropped, so no point
      // starts a second orbit.
      indicator.removeAll(join);

      // Note the orbit representative.
      if (thisPretendOrb != null)
        orbitReps.add(thisInt);
      } // end while !indicator.isEmpty()

    return orbitReps;
    } //END method parse

  /**
     Spins out the orbit of a start point under the given matrices,
     as a list of Cons's (point number, sign).
  */
  private static ArrayList makeOrbit(MatChar[] matchars, int startPt)
    {
    // Cleared so the table describes only this orbit.
    printingTable.clear();//PRINT

    ArrayList orbit = new ArrayList(); // Orbit elts are Cons's.
    PPT basePt = cptTable[startPt];

    // Apply every matrix to the starting point.
    for (int i = 0, ii = matchars.length; i < ii; i++)
      orbit.add(parseAuxWithPrinting(matchars[i], basePt, i)); //PRINT

    // The list holds one Cons per matrix, so a point reached by several matrices appears several
    // times.
    return orbit;
    } //END method makeOrbit

  /** Parses AND DEALS WITH orientation. */
  private static Cons parseAux(MatChar mc, PPT basePt)
    {
    // The result pairs the point number of the image with the character of mc. The point number is
    // null if the image is not in pptTable.
    PPT tempPt = basePt.times(mc);
    return new Cons(pptToCptI(tempPt), mc.getCharVal());
    }//END method parseAux

  private static Cons parseAuxWithPrinting(MatChar mc, PPT basePt, int elnum)
    {
    PPT tempPt = basePt.times(mc);
    Object stabMem;
    if (printFullStabMatrices)
      stabMem = mc;
    else stabMem = new Cons(new Integer(elnum), mc.getCharVal());
    printingTable.put(tempPt, stabMem);//PRINT
    return new Cons(pptToCptI(tempPt), mc.getCharVal());
    }//END method parseAuxWithPrinting

  /**
     Goes through an orbit, make a list of winnowed points.  Returns
     null if the signs do not agree.
  */
  private static ArrayList winnowOrbit(ArrayList oneOrbit)
    {
    // Defensive programming.
    oneOrbit = (ArrayList) oneOrbit.clone();

    ArrayList winnowedOrbit = new ArrayList();
    ArrayList smallList = new ArrayList(); //orbit that doesn't pertain
    // statusFlag 0 means the next element opens a new entry in winnowedOrbit.
    int statusFlag = 0; // orblet not yet opened

    // Each pass keeps at least one element, so the loop ends.
    while (true)
      if (oneOrbit.isEmpty())
        {
        if (smallList.isEmpty())
          break; // quit the loop
          else {
            // Swap as prelude to the *next* "while true" loop.
            ArrayList tempList = oneOrbit;
            oneOrbit = smallList;
            smallList = tempList;
            statusFlag = 0;
            }//END else
        }//END if isEmpty()
        
      else if (statusFlag == 0) // orblet not yet opened
        {
        winnowedOrbit.add(oneOrbit.remove(0));
        statusFlag = 1; // orblet finally open
        }//END if statusFlag == 0

      else if
        (((Cons) oneOrbit.get(0)).car().equals
         (((Cons) winnowedOrbit.get(0)).car()))
        {
        // A later copy of the first kept point is dropped if its character matches and rejects the
        // orbit if not. Elements for other points wait in smallList for the next pass.
        if (((Cons) oneOrbit.get(0)).cdr().equals
            (((Cons) winnowedOrbit.get(0)).cdr()))
          oneOrbit.remove(0);
        else return null; // alas, stabilizer élément does not act on the orbit
        }//END else if we have to throw away this element

      else smallList.add(oneOrbit.remove(0));

    return winnowedOrbit;
    } //END method winnowOrbit

  /**
     A variation on winnowOrbit that assigns the canonical sign.
     Points with positive sign come *before* points with
     negative sign.  Returns null if a point gets both signs.
  */
  private static ArrayList makeWinnowedOrbit(MatChar[] matChars, Integer startElt)
    {
    PPT basePt = cptTable[startElt.intValue()];

    // Set up these hashsets to winnow the orbit.
    HashSet positPts = new HashSet();
    HashSet negatPts = new HashSet();

    // Only a character equal to ONE counts as positive, and any other value is filed as negative.
    // Repeats with the same sign collapse into one entry.
    for (int i = 0, ii = matChars.length; i < ii; i++)
      {
      Integer thisElt = pptToCptI(basePt.times(matChars[i]));
      // Manage error conditions.
      if (matChars[i].getCharVal().equals(MatChar.ONE))
        {
        if (negatPts.contains(thisElt))
          return null;
        else positPts.add(thisElt);
        }//ENDIF adding to positPts
      else {
        if (positPts.contains(thisElt))
          return null;
        else negatPts.add(thisElt);
        }//ENDELSE adding to negatPts      
      }//ENDFOR parsing through matChars

    // Convert now to a winnowedOrbit to return.
    ArrayList winnowedOrbit = new ArrayList();
    // Order within each sign group follows HashSet iteration and is unspecified.
    for (Iterator i = positPts.iterator(); i.hasNext();)
      winnowedOrbit.add(new Cons(i.next(), MatChar.ONE));
    for (Iterator i = negatPts.iterator(); i.hasNext();)
      winnowedOrbit.add(new Cons(i.next(), MatChar.NEG_ONE));

    return winnowedOrbit;
    } //END method makeWinnowedOrbit

  /*********************** MATRIX-SETTING METHODS **************************/
  /**
     Goes through and collapses a list of Cons's ("orblet coordinate,
     coefficient") into a list (same format) of nonzero summed
     coefficients.  orientDenoms is scratch space; its first num
     entries are zeroed here.  "num" refers to num of the orblet's range.
  */
  private static ArrayList codeAndSignCollapse
    (ArrayList facets, int[] orientDenoms, int num)
    {
    // Zero it out first.
    Arrays.fill(orientDenoms, 0, num, 0);

    // Every elt must be below num, and num at most orientDenoms.length, or indexing throws.
    // Example: (3,1),(3,-1),(5,2),(5,2) gives [(5,4)], and orbit 3 cancels and is left out.
    for (int i = 0, ii = facets.size(); i < ii; i++)
      {
      Cons thisCons = (Cons) facets.get(i);
      int elt = ((Integer) thisCons.car()).intValue();
      int coeff = ((Integer) thisCons.cdr()).intValue();
      orientDenoms[elt] += coeff;
      } // end for i

    // Now collect all the nonzero entries in orientDenoms.
    ArrayList answer = new ArrayList();
    // Output comes in increasing orbit number.
    for (int i = 0; i < num; i++)
      if (orientDenoms[i] != 0)
        answer.add(new Cons(new Integer(i), new Integer(orientDenoms[i])));

    return answer;
    } //END method codeAndSignCollapse

  private static ArrayList facD1
    (Integer elt6, ArrayList orbList5, int[] indic5, int[] indic6,
     MatChar[] stab6, MatChar[] stab5, MatChar[] int6P5)
    {return facD1(elt6, orbList5, indic5, indic6, stab6, stab5, int6P5, 1);}

  /**
     Returns the facets of the cell at elt6 as a list of Cons's
     (orbit number of the facet, signed coefficient).
  */
  private static ArrayList facD1
    (Integer elt6, ArrayList orbList5, int[] indic5, int[] indic6,
     MatChar[] stab6, MatChar[] stab5, MatChar[] int6P5, int sign)
    {
    // If a point is reached with both signs this is null, and parsePortingSigns then throws on the
    // clone. The cell's stabilizer must therefore act on its orbit with consistent signs.
    ArrayList th6A5 = makeWinnowedOrbit(stab6, elt6);
    ArrayList answer = new ArrayList();

    // Split the winnowed orbit into the orbits of the intersection.
    ArrayList th6P5 = parsePortingSigns(int6P5, th6A5);
    ArrayList translatedOrbit = null;

    Cons components5 = null;
    Cons components6 = null;

    for (Iterator i = th6P5.iterator(); i.hasNext();)
      {
      ArrayList facet6 = (ArrayList) i.next();
      HashSet pertinentOrbNums = new HashSet();
      // Go through and find a pertinent 5-orbit.
      for (Iterator ii = facet6.iterator(); ii.hasNext();)
        {
        Cons pertinentFacetElt = (Cons) ii.next();
        // indic6 is the representative array here, so the set collects representative point
        // numbers of the lower type that this facet touches.
        int elnum = indic6[((Integer) pertinentFacetElt.car()).intValue()];
          // Note indicator *6*.
        pertinentOrbNums.add(new Integer(elnum));
        } // end for ii through pertinent

      // Try the orbs until we win.
      looptoppy:
      for (Iterator isnt = pertinentOrbNums.iterator(); isnt.hasNext();)
        {
        Integer pertinentOrbNum = (Integer) isnt.next();
        // Each candidate is expanded to its full signed orbit under stab5. A null orbit is
        // skipped.
        translatedOrbit = makeWinnowedOrbit(stab5, pertinentOrbNum);

        // Reset per candidate so that a match from an earlier candidate is not reused.
        components5 = components6 = null;

        if (facet6 == null || translatedOrbit == null)
          continue looptoppy;
        
        for (Iterator ii = facet6.iterator(); ii.hasNext();)
          {
          Cons pertinentFacetElt = (Cons) ii.next();
          int twoDigitCoord = ((Integer) pertinentFacetElt.car()).intValue();
          for (Iterator iii = translatedOrbit.iterator(); iii.hasNext();)
            {
            Cons thisCoord = (Cons) iii.next();
            // The first point shared by the facet and the candidate orbit fixes both signs, and
            // later matches are ignored.
            if (twoDigitCoord == ((Integer) thisCoord.car()).intValue())
              {
              components5 = pertinentFacetElt;
              components6 = thisCoord;
              break looptoppy;
              } // end if twoDigitCoord
            } // end iii through translatedOrbit
          } // end ii through facet6
        } // end isnt through pertinentOrbNums
      
      // A common point was found: record the facet.
      if (components5 != null)
        {
        // indic5 is the orbit-number array, so elt is the facet's orbit number in the lower type.
        int elt = indic5[((Integer) components6.car()).intValue()];
        // Facet sign × orbit sign × sign × (stab5.length × facet6.size()) / (int6P5.length ×
        // translatedOrbit.size()), using integer division. Example: 24×2/(8×6) = 1, while
        // 24×1/(8×6) truncates to 0, which codeAndSignCollapse then drops.
        int denom = ((Integer) components5.cdr()).intValue()
          * ((Integer) components6.cdr()).intValue()
          * sign
          * ((stab5.length * facet6.size())
             / (int6P5.length * translatedOrbit.size()));
        answer.add(new Cons(new Integer(elt), new Integer(denom)));
        } // end if components5 != null
      } // end for i through th6P5

    // A facet that shares no point with any candidate orbit contributes nothing.
    return answer;
    } //end method facD1(Integer, ArrayList, int[], int[], MatChar[], MatChar[], MatChar[], int)
  
  /**
     Splits a winnowed orbit of coords into the signed orbits of the
     given matrices, each returned as an ArrayList of Cons's.
  */
  private static ArrayList parsePortingSigns
    (MatChar[] mightPort,
     ArrayList mightPortFrom) // winnowed orbit of coords
    {
    // Defensive coding.
    mightPortFrom = (ArrayList) mightPortFrom.clone();

    ArrayList answer = new ArrayList();
    int boxSize = mightPort.length;

    // Parse the box.
    while (!mightPortFrom.isEmpty())
      {
      Cons firstElt = (Cons) mightPortFrom.get(0);
      int currentSign = ((Integer) firstElt.cdr()).intValue();
      PPT currentCoords = cptTable[((Integer) firstElt.car()).intValue()];

      // Collect the images of the first point; this is the equivalence class.
      HashSet signedPortingCoords = new HashSet();
      for (int i = 0; i < boxSize; i++)
        signedPortingCoords.add(parseAux(mightPort[i], currentCoords));

      // Parse out the sign difference here.
      HashSet tempSigPtCoords;
      // Any sign other than 1 flips every member. For sign -1, {(7,1),(9,-1)} becomes
      // {(7,-1),(9,1)}.
      if (currentSign == 1)
        tempSigPtCoords = signedPortingCoords;
      else {
        tempSigPtCoords = new HashSet();
        for (Iterator i = signedPortingCoords.iterator(); i.hasNext();)
          {
          Cons thisSPC = (Cons) i.next();
          tempSigPtCoords.add
            (new Cons(thisSPC.car(),
                      new Integer(-1 * ((Integer) thisSPC.cdr()).intValue())));
          }//END for i through signedPortingCoords
        }//ENDELSE currentSign != 1
      
      // Clean up the mightPortFrom.
      mightPortFrom.removeAll(tempSigPtCoords);

      // Add the signed point coordinates as an ArrayList.
      answer.add(new ArrayList(tempSigPtCoords));
      }//END while !mightPortFrom.isEmpty()
    
    return answer;
    } //END method parsePortingSigns

  } //END class EquCoh
