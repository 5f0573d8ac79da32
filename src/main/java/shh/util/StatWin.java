/*
 * Draws one series as a line chart in a window of its own. show copies the first count values into
 * a new panel and opens a frame for it, placed by a static count of the charts already shown.
 * paintComponent rescales the series to the panel's current size on every repaint and marks the
 * largest value in red.
 */
package shh.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window with a chart of one statistic against the pivot number.
 */
public class StatWin extends JPanel {
    private static final int MARGIN = 40;

    /** How many charts have been shown, to place each beside the last. */
    private static int shown = 0;

    private final double[] data;

    /**
     * Only data[0..count-1] is copied, so later changes to the caller's array don't reach the
     * chart; a count above data.length makes arraycopy throw.
     */
    private StatWin(double[] data, int count) {
	this.data = new double[count];
	System.arraycopy(data, 0, this.data, 0, count);
	setPreferredSize(new Dimension(410, 260));
	setBackground(Color.WHITE);
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	int w = getWidth() - 2 * MARGIN;
	int h = getHeight() - 2 * MARGIN;
	int x0 = MARGIN, y0 = MARGIN + h;
	g.setColor(Color.BLACK);
	g.drawLine(x0, y0, x0 + w, y0);
	g.drawLine(x0, y0, x0, MARGIN);
	g.drawString("pivot", x0 + w - 30, y0 + 30);
	g.drawString("0", x0 - 4, y0 + 15);
	g.drawString(String.valueOf(data.length), x0 + w - 10, y0 + 15);
	if (data.length == 0)
	    return;
	int iMax = 0;
	for (int i = 1; i < data.length; i++)
	    if (data[i] > data[iMax])
		iMax = i;
	// A peak at or below zero would give a zero or negative divisor, so 1 is used instead, and the
	// clamp to 0 below draws negative values on the axis.
	double max = data[iMax] > 0 ? data[iMax] : 1;
	g.setColor(Color.BLUE);
	int xPrev = x0, yPrev = y0;
	for (int i = 0; i < data.length; i++) {
	    // Spreads the points over the full width: with 5 values and w = 330, i = 2 lands at x0 +
	    // 165, while a single value stays at x0 because the divisor is at least 1.
	    int x = x0 + (int) ((long) w * i / Math.max(1, data.length - 1));
	    int y = y0 - (int) (h * Math.max(0, data[i]) / max);
	    if (i > 0)
		g.drawLine(xPrev, yPrev, x, y);
	    xPrev = x;
	    yPrev = y;
	}
	g.setColor(Color.RED);
	int xMax = x0 + (int) ((long) w * iMax / Math.max(1, data.length - 1));
	int yMax = y0 - (int) (h * Math.max(0, data[iMax]) / max);
	g.fillOval(xMax - 3, yMax - 3, 6, 6);
	g.drawString("max " + Format.roundToSigFig((float) data[iMax], 4)
		     + " at pivot " + iMax, Math.min(xMax + 6, x0 + w - 150),
		     yMax - 8);
    }

    /**
     * Opens a window titled title with a chart of data[0..count-1].
     */
    public static void show(double[] data, String title, int count) {
	JFrame frame = new JFrame(title);
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.getContentPane().add(new StatWin(data, count));
	frame.pack();
	// Places charts three to a row, 420 pixels apart, on two rows that alternate: shown = 3 goes
	// to (0, 720), and shown = 6 back to (0, 430).
	frame.setLocation(420 * (shown % 3), 430 + 290 * (shown / 3 % 2));
	shown++;
	frame.setVisible(true);
    }
}
