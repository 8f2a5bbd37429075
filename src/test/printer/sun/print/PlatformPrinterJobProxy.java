package sun.print;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * The tests' printer for java.awt.print (PrinterJob.getPrinterJob) in the test JVMs (patched into
 * java.desktop, see pom.xml): no dialogs; print() draws each page of the Pageable into an image of
 * its paper size at 72 dpi and adds it to PrintJob2D.PRINTED.
 */
public class PlatformPrinterJobProxy {

	/** The page the user sets up in the page dialog (null: the one given, unchanged). */
	public static PageFormat pageSetUp;

	public static PrinterJob getPrinterJob() {
		return new PrinterJob() {
			Pageable pageable;

			public void setPrintable(Printable painter) {
			}

			public void setPrintable(Printable painter, PageFormat format) {
			}

			public void setPageable(Pageable document) {
				pageable = document;
			}

			public boolean printDialog() {
				return true;
			}

			public PageFormat pageDialog(PageFormat page) {
				return (PageFormat) (pageSetUp != null ? pageSetUp : page).clone();
			}

			/** As the JDK's: the page cloned, portrait, on the default paper. */
			public PageFormat defaultPage(PageFormat page) {
				PageFormat format = (PageFormat) page.clone();
				format.setOrientation(PageFormat.PORTRAIT);
				format.setPaper(new Paper());
				return format;
			}

			public PageFormat validatePage(PageFormat page) {
				return page;
			}

			public void print() throws PrinterException {
				for (int i = 0; i < pageable.getNumberOfPages(); i++) {
					PageFormat format = pageable.getPageFormat(i);
					BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
					pageable.getPrintable(i).print(PrintJob2D.blank(page), format, i);
					PrintJob2D.PRINTED.add(page);
				}
			}

			public void setCopies(int copies) {
			}

			public int getCopies() {
				return 1;
			}

			public String getUserName() {
				return null;
			}

			public void setJobName(String name) {
			}

			public String getJobName() {
				return null;
			}

			public void cancel() {
			}

			public boolean isCancelled() {
				return false;
			}
		};
	}
}
