package shh.gl4;

import java.util.StringTokenizer;

/**
<p>A 4x4 integer matrix together with a character value.</p>
*/

public class MatChar
  {
  /**
   * Rows are filled only by the constructor, each as a separate copy.
   */
  int[][] mat = new int[4][];
  final static Integer ONE = new Integer(1);
  final static Integer NEG_ONE = new Integer(-1);
  private Integer charVal;

  /** 
      Constructor.  Passed a String in the form "((1 2 3 4) (1 2 3 4)
      (1 2 3 4) (1 2 3 4))" and a charVal.
  */
  public MatChar(String inTokens, int charVal)
    {
    super();
    int tokenNum = 0; // how many int-tokens have been traversed w/o logging
    int setNum = 0; // how many sets have been traversed w/o logging
    // setBuffer is reused for every row, hence the clone when a row is logged.
    int[] setBuffer = new int[4];

    // Divide up the String at every parenthesis.
    StringTokenizer tok = new StringTokenizer(inTokens, "() ", true);

    // Delimiters come back as tokens, so each "(", ")" and space arrives separately. Any other
    // token must be an integer or parseInt throws, and a fifth number in one row overruns
    // setBuffer.
    while (tok.hasMoreTokens())
      {
      String thisToken = tok.nextToken();
      if (thisToken.equals("("))
        {
        // At the beginning before anyone has been counted, or at the end
        // after everyone has been counted.
        if (tokenNum == 0 || tokenNum == 4)
          ; // do nothing: "(" is the beginning of a set
        else throw new IllegalArgumentException("Syntax: " + inTokens);
        }

      else if (thisToken.equals(")"))
        {
        // Top level or middle level
        if (setNum < 4 && tokenNum != 4)
          throw new IllegalArgumentException("Syntax: " + inTokens);
        if (setNum < 4)
          // Log the current set buffer and put a new one there.
          mat[setNum] = setBuffer.clone();
        // Reset before going up a level.
        tokenNum = 0;
        setNum++;        
        }//END if rbrace

      else if (thisToken.equals(" "))
        ; // do nothing (just a space)

      else setBuffer[tokenNum++] = Integer.parseInt(thisToken);
      } // end while tok.hasMoreTokens

    // Four row closers plus the outer one bring setNum to 5.
    if (setNum != 5)
      // More or less than 4 rows were specified.
      throw new IllegalArgumentException("Syntax: " + inTokens);

    // 1 and -1 map to the shared ONE and NEG_ONE, so both compare equal to those constants.
    switch (charVal)
        {
      case 1:
        this.charVal = ONE;
        break;
      case -1:
        this.charVal = NEG_ONE;
        break;
      default:
        this.charVal = new Integer(charVal);
        }

    } // end constructor

  public Integer getCharVal()
    {return charVal;}

  /**
     Prints out the MatChar transposed, in the same parenthesized
     format that the constructor reads.
  */
  public String toString()
    {
    // Column i is printed as row i, so feeding the output back to the constructor yields the
    // transpose.
    StringBuffer answer = new StringBuffer();
    answer.append('(');
    // Print the four inner rows.
    for (int i = 0; i < 4; i++)
      {
      answer.append('(');
      for (int j = 0; j < 3; j++)
        {
        answer.append(mat[j][i]);
        answer.append(' ');
        } // end for j
      answer.append(mat[3][i]);
      answer.append(')');
      if (i < 3)
        answer.append(' ');
      } // end for i
    answer.append(')');

    return answer.toString();
    } // end toString

  } //END class MatChar
