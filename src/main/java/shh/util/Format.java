package shh.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Formatting of numbers and text columns.
 */
public class Format {

    private static final String[] ONES = { "zero", "one", "two", "three",
	"four", "five", "six", "seven", "eight", "nine", "ten", "eleven",
	"twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
	"eighteen", "nineteen" };
    private static final String[] TENS = { "", "", "twenty", "thirty",
	"forty", "fifty", "sixty", "seventy", "eighty", "ninety" };
    private static final String[] GROUPS = { "", " thousand", " million",
	" billion" };

    /** The tab stops set by setTabStops, in increasing order. */
    private static int[] tabStops = new int[0];

    /**
     * The number in English words, as Lisp's ~R directive writes it:
     * 1234 is "one thousand two hundred thirty-four".
     */
    public static String cardinal(int n) {
	if (n == 0)
	    return ONES[0];
	long rest = Math.abs((long) n);
	String words = "";
	for (int g = 0; rest > 0; g++, rest /= 1000) {
	    int group = (int) (rest % 1000);
	    if (group != 0)
		words = underThousand(group) + GROUPS[g]
		    + (words.length() > 0 ? " " + words : "");
	}
	return n < 0 ? "negative " + words : words;
    }

    /** Words for 1 to 999. */
    private static String underThousand(int n) {
	String words = n >= 100 ? ONES[n / 100] + " hundred" : "";
	n %= 100;
	if (n == 0)
	    return words;
	if (words.length() > 0)
	    words += " ";
	if (n < 20)
	    return words + ONES[n];
	return words + TENS[n / 10] + (n % 10 != 0 ? "-" + ONES[n % 10] : "");
    }

    /**
     * x rounded to n significant figures.
     */
    public static float roundToSigFig(float x, int n) {
	return new BigDecimal(x).round(new MathContext(n)).floatValue();
    }

    /**
     * Sets the columns that tab pads to.
     */
    public static void setTabStops(int[] columns) {
	tabStops = columns.clone();
    }

    /**
     * Pads line with spaces to the first tab stop beyond its length, or
     * with one space if there is none.
     */
    public static void tab(StringBuffer line) {
	int len = line.length();
	int stop = len + 1;
	for (int i = 0; i < tabStops.length; i++)
	    if (tabStops[i] > len) {
		stop = tabStops[i];
		break;
	    }
	while (line.length() < stop)
	    line.append(' ');
    }
}
