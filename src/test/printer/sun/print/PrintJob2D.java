package sun.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The tests' printer: stands in for the JDK's AWT print job (Toolkit.getPrintJob) in the test JVMs
 * (patched into java.desktop, see pom.xml). No dialog; each getGraphics draws a new A4 page at
 * 72 dpi into an image; the pages reach PRINTED when the job ends, as a printer gets them; an
 * ended job gives no more pages, as the JDK's gives a null Graphics.
 */
public class PrintJob2D extends PrintJob {

	/** The pages of the print jobs ended so far, in order. */
	public static final List<BufferedImage> PRINTED = new Vector<BufferedImage>();
	private final List<BufferedImage> pages = new ArrayList<BufferedImage>();
	private boolean ended;

	public PrintJob2D(Frame frame, String title, Properties properties) {
	}

	public PrintJob2D(Frame frame, String title, JobAttributes job, PageAttributes page) {
	}

	public boolean printDialog() {
		return true;
	}

	/** Paints the page white and gives its Graphics, drawing in black. */
	static Graphics blank(BufferedImage page) {
		Graphics g = page.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.setColor(Color.BLACK);
		return g;
	}

	public Graphics getGraphics() {
		if (ended)
			return null;
		pages.add(new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB));
		return blank(pages.get(pages.size() - 1));
	}

	public Dimension getPageDimension() {
		return new Dimension(595, 842);
	}

	public int getPageResolution() {
		return 72;
	}

	public boolean lastPageFirst() {
		return false;
	}

	public void end() {
		if (!ended)
			PRINTED.addAll(pages);
		ended = true;
	}
}
