package shh.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

import shh.csparse.CSparse;
import shh.csparse.SparseElt;
import shh.csparse.SparseEltZBig;
import shh.csparse.SparseV;

/**
 * A window that shows where a CSparse has stored entries while it is
 * being reduced: the finished block [0, corner) shaded, the columns being
 * worked on in yellow, big entries in red, and a note as a status line.
 */
public class CSparseWin extends JFrame {
    private final CSparse d;
    private final int numRows, numCols;
    /** Stored entries at the last refresh, as (row, col, 1 if big) triples. */
    private volatile int[] pattern = new int[0];
    private volatile int corner = 0;
    private volatile int yellowFrom = 0, yellowTo = 0;
    private volatile String note = "";

    private final JPanel panel = new JPanel() {
	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    paintPattern(g, getWidth(), getHeight());
	}
    };

    public CSparseWin(CSparse d, String title) {
	super(title);
	this.d = d;
	numRows = d.getNumRows();
	numCols = d.getNumCols();
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	panel.setBackground(Color.WHITE);
	panel.setPreferredSize(new Dimension(600, 400));
	getContentPane().add(panel, BorderLayout.CENTER);
	pack();
	setLocation(280, 0);
	refresh();
    }

    private void paintPattern(Graphics g, int w, int h) {
	int plotH = h - 20;
	int cellW = Math.max(1, w / Math.max(1, numCols));
	int cellH = Math.max(1, plotH / Math.max(1, numRows));
	g.setColor(Color.LIGHT_GRAY);
	g.fillRect(0, 0, x(corner, w), y(corner, plotH));
	g.setColor(Color.YELLOW);
	g.fillRect(x(yellowFrom, w), 0, x(yellowTo, w) - x(yellowFrom, w), plotH);
	int[] p = pattern;
	for (int k = 0; k < p.length; k += 3) {
	    g.setColor(p[k + 2] != 0 ? Color.RED : Color.BLUE);
	    g.fillRect(x(p[k + 1], w), y(p[k], plotH), cellW, cellH);
	}
	g.setColor(Color.BLACK);
	g.drawLine(0, plotH, w, plotH);
	g.drawString(note, 5, h - 5);
    }

    private int x(int col, int w) {
	return (int) ((long) col * w / Math.max(1, numCols));
    }

    private int y(int row, int h) {
	return (int) ((long) row * h / Math.max(1, numRows));
    }

    public void setCorner(int corner) {
	this.corner = corner;
    }

    /** Paints the columns from to to-1 yellow. */
    public void setYellow(int from, int to) {
	yellowFrom = from;
	yellowTo = to;
    }

    public void setNote(String note) {
	this.note = note;
	panel.repaint();
    }

    /**
     * Copies the pattern of stored entries on the calling thread, then
     * repaints from the copy.
     */
    public void refresh() {
	int count = 0;
	for (int c = 0; c < numCols; c++)
	    if (d.getCol(c) != null)
		count += d.getCol(c).size();
	int[] p = new int[3 * count];
	int k = 0;
	for (int c = 0; c < numCols; c++) {
	    SparseV col = d.getCol(c);
	    for (int i = 0; col != null && i < col.size(); i++, k += 3) {
		SparseElt e = (SparseElt) col.get(i);
		p[k] = e.getIndex();
		p[k + 1] = c;
		p[k + 2] = e instanceof SparseEltZBig ? 1 : 0;
	    }
	}
	pattern = p;
	panel.repaint();
    }
}
