package ansa.view;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** 
 * Large image view
 */
public class MnaBigImageFrame extends Frame {

	ScrollPane scroller;
	Image image = null;
	MnaGraphics mnag = null;
	URL urlImage = null;
	InputStream is = null;
	byte[] arrImage = null;

	/**
	 * Builds the full-size view: the image loads synchronously first, and the smaller photo frame,
	 * if one is given, is closed only after this frame is built.
	 */
	public MnaBigImageFrame(MnaImageFrame mnif, MnaGraphics gr, URL imageURL) {
		super(gr.MSG_VIS_IMAGE);
		mnag = gr;
		urlImage = imageURL;
		// Must run before the canvas is created, because the canvas receives the image field. If
		// loading fails, the image stays null, the error is shown and the frame is left unbuilt:
		// the caller does not show it, and the smaller photo frame stays open.
		loadImage(urlImage);
		if (image == null) {
			return;
		}
		scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scroller.add(new MnaBigImageCanvas(image));
		add("Center", scroller);

		// Save and print are offered only when running as an application.
		if (gr.mna.isStartingAsApplication) {
			MenuBar mb = new MenuBar();
			Menu menu = new Menu(gr.MENU_VIEW_OPTIONS);
			MenuItem saveImage = new MenuItem(gr.MENU_SAVE_IMAGE);
			saveImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					saveImage();
				}
			});
			MenuItem printImage = new MenuItem(gr.MENU_PRINT_IMAGE);
			printImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					printImage();
				}
			});
			menu.add(saveImage);
			menu.add(printImage);
			mb.add(menu);
			setMenuBar(mb);
		}

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				image.flush();
				dispose();
			}
		});

		if (mnif != null) {
			mnif.dispose();
		}
	}

	public void loadImage(URL imageURL) {
		try {
			is = imageURL.openStream();
			// Each read() returns a value from 0 to 255, so the char and byte casts keep the bits
			// unchanged. For example, 0xFF becomes char 255 and then byte -1. arrImage keeps the
			// raw downloaded bytes for saveImage.
			StringBuffer sb = new StringBuffer();

			int ch;
			while ((ch = is.read()) != -1) {
				sb.append((char)ch);
			}

			arrImage = new byte[sb.length()];
			for (int i=0; i < sb.length(); i++) {
				arrImage[i] = (byte)sb.charAt(i);
			}

			image = Toolkit.getDefaultToolkit().createImage(arrImage);
			// Waiting here ensures width and height are known before layout and printing.
			MediaTracker mediaTracker = new MediaTracker(this);
			mediaTracker.addImage(image, 0);
			try {
				mediaTracker.waitForAll();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mnag.showErrorMessage(e.toString());
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException ioe) {
			}
		}
	}

	public void printImage() {
		// A null print job means the print dialog was cancelled.
		PrintJob pjob = getToolkit().getPrintJob(new Frame(), "Print", new Properties());
		if (pjob != null) {
			Graphics graphics = pjob.getGraphics();
			int printWidth = pjob.getPageDimension().width;
			int printHeight = pjob.getPageDimension().height;
			double ratio;

			// Scales by the side that overflows the page more. For example, a 2400x1200 image on a
			// page 600x800 gives ratio 4 and is drawn at 600x300. With a ratio of 1 or less, the
			// image fits and is drawn at its own size.
			if (image.getWidth(this) * printHeight > image.getHeight(this) * printWidth) {
				ratio = (double) image.getWidth(this) / printWidth;
			} else {
				ratio = (double) image.getHeight(this) / printHeight;
			}

			if (ratio > 1) {
				graphics.drawImage(image, 0, 0, (int)(image.getWidth(this) / ratio),
				 (int)(image.getHeight(this) / ratio), this);
			} else {
				graphics.drawImage(image, 0, 0, this);
			}
			graphics.dispose();
			pjob.end();
		}
	}

	public void saveImage() {
		FileDialog fd = new FileDialog(new Frame(), mnag.mna.getParameter("PHOTO_FILE_CHOOSE"), FileDialog.SAVE);
		fd.show();
		String namePhoto = fd.getFile();
		String path = fd.getDirectory();

		// A cancelled dialog gives a null or empty file name, and nothing is written.
		if ((namePhoto == null) || (namePhoto.equals(""))) {
			return;
		}

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path + namePhoto);
			// Writes the bytes exactly as downloaded, with no re-encoding.
			os.write(arrImage);
			os.flush();
			os.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			mnag.showErrorMessage(ioe.toString());
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException ioe) {
			}
		}
		// Reached after an IOException too, because the catch does not rethrow.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
