package shh.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A small window that shows the used and total heap of this JVM, refreshed
 * once a second, under the lines it was started with.
 */
public class MemoryMonitor extends JPanel {
    private final String[] heading;

    private MemoryMonitor(String[] heading) {
	this.heading = heading.clone();
	setPreferredSize(new Dimension(260, 20 * heading.length + 60));
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	Runtime rt = Runtime.getRuntime();
	long total = rt.totalMemory() >> 20;
	long used = total - (rt.freeMemory() >> 20);
	int y = 20;
	for (int i = 0; i < heading.length; i++, y += 20)
	    g.drawString(heading[i], 10, y);
	g.drawString("Used heap: " + used + " MB", 10, y);
	g.drawString("Total heap: " + total + " MB", 10, y + 20);
    }

    /**
     * Opens the monitor, headed by the lines in args, and returns at once.
     */
    public static void main(String[] args) {
	final MemoryMonitor panel = new MemoryMonitor(args);
	final Timer timer = new Timer(1000, new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		panel.repaint();
	    }
	});
	JFrame frame = new JFrame("Memory");
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosed(WindowEvent e) {
		timer.stop();
	    }
	});
	frame.getContentPane().add(panel);
	frame.pack();
	frame.setVisible(true);
	timer.start();
    }
}
