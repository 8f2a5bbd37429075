/*
 * Shows one photo at medium resolution, fetched from the server and loaded before the constructor
 * returns, and opens the raw-resolution photo on double-click. Each constructor gathers the photo
 * fields, builds the request URL from the code base, server address, session id, medium name,
 * agency and product, waits on a MediaTracker until the image is in, and then sizes the canvas
 * from it. The double-click listener checks the photo's status against the user profile, then
 * opens the raw image in a MnaBigImageFrame, which disposes the owning MnaImageFrame, or in a new
 * browser window when running as an applet.
 */
package ansa.view;

import ansa.data.MnaCommon;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * The Whole List of Photos
 */
public class MnaImageCanvas extends Canvas {

	MnaGraphics mnag;
	MnaBigImageFrame mnabif;
	Image imageNewsMedium, imageNewsBig;
	Dimension size;
	int w, h;
	int startWidth, startHeight;
	MediaTracker mediaTracker;
	MnaImageFrame mnaiframe;

	/**
	 * Filled from the '#'-separated record or, in part, from a field array; getPhotoInfo copies
	 * them back out by MnaCommon index.
	 */
	String
		author,keywords,agency,
		title, text, small,
		medium, big, product,
		category, subcategory, priority,
		width, height, status;

	/**
	 * Reads only agency, product, small, medium, big and status from the array, so getPhotoInfo
	 * returns null for the other fields of a canvas built here.
	 */
	public MnaImageCanvas(MnaGraphics mnaGraphics, String[] list, MnaImageFrame imf) {
		mnag = mnaGraphics;
		mnaiframe = imf;

		agency = list[MnaCommon.AGENCY_PHOTO];
		product = list[MnaCommon.PRODUCT_ID_PHOTO];
		small = list[MnaCommon.SMALL_PHOTO];
		medium = list[MnaCommon.MEDIUM_PHOTO];
		big = list[MnaCommon.BIG_PHOTO];
		status = list[MnaCommon.STATUS_PHOTO];
		mediaTracker = new MediaTracker(this);
		try {
			// Spaces in the product become underscores before it goes into the query, e.g. product
			// 'Foto Sport' is sent as Product=Foto_Sport.
			imageNewsMedium = mnaGraphics.mna.getImage(new
			 URL(mnaGraphics.mna.getCodeBase(),mnaGraphics.mna.ADDRESS_SERVER +
			 "?Req=19&SessId=" + mnaGraphics.mna.ID_USER +
			 "&Photo=" + medium + "&Res=med&Agency=" + agency +
			 "&Product=" + product.replace(' ', '_')));
		} catch(MalformedURLException e) {
			mnaGraphics.showErrorMessage(e.toString());
		}
		mediaTracker.addImage(imageNewsMedium, 0);
		try {
			// Blocks until the image has loaded or failed, so the width and height read next are
			// the image's own and not -1 for an image still loading.
			mediaTracker.waitForAll();
		} catch (InterruptedException ie) {}

		startWidth = imageNewsMedium.getWidth(this);
		startHeight = imageNewsMedium.getHeight(this);
		// The canvas is 300 pixels wider and 10 taller than the image, e.g. a 400x300 image gives
		// a 700x310 canvas; paint centres the image in that width.
		size = new Dimension(startWidth + 300, startHeight+ 10);
		setSize(size);
		
		addMouseListener(new ImageMouseListener(this));
	}

	/**
	 * Expects 15 '#'-separated fields in fixed order. StringTokenizer skips empty fields, so an
	 * empty field shifts every later one, and fewer than 15 tokens throws NoSuchElementException.
	 * The owning frame stays null here, so opening the big image disposes no window.
	 */
	public MnaImageCanvas(MnaGraphics mnaGraphics, String news) {
		mnag = mnaGraphics;
		StringTokenizer delnews = new StringTokenizer(news, "#");
		author = delnews.nextToken();
		keywords = delnews.nextToken();
		agency = delnews.nextToken();
		product = delnews.nextToken();
		category = delnews.nextToken();
		subcategory = delnews.nextToken();
		title = delnews.nextToken();
		text = delnews.nextToken();
		small = delnews.nextToken();
		medium = delnews.nextToken();
		big = delnews.nextToken();
		priority = delnews.nextToken();
		width = delnews.nextToken();
		height = delnews.nextToken();
		status = delnews.nextToken();
		mediaTracker = new MediaTracker(this);
		try {
			imageNewsMedium = mnaGraphics.mna.getImage(new
			 URL(mnaGraphics.mna.getCodeBase(),mnaGraphics.mna.ADDRESS_SERVER +
			 "?Req=19&SessId=" + mnaGraphics.mna.ID_USER +
			 "&Photo=" + medium + "&Res=med&Agency=" + agency +
			 "&Product=" + product.replace(' ', '_')));
		} catch(MalformedURLException mue) {}
		mediaTracker.addImage(imageNewsMedium, 0);
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException ie) {}

		startWidth = imageNewsMedium.getWidth(this);
		startHeight = imageNewsMedium.getHeight(this);
		size = new Dimension(startWidth + 300, startHeight+ 10);
		setSize(size);

		addMouseListener(new ImageMouseListener(this));
	}

	/**
	 * Same parsing as the two-argument constructor, but keeps the owning frame so that opening the
	 * big image closes it.
	 */
	public MnaImageCanvas(MnaGraphics mnaGraphics, String news, MnaImageFrame imf) {
		mnag = mnaGraphics;
		mnaiframe = imf;
		StringTokenizer delnews = new StringTokenizer(news, "#");
		author = delnews.nextToken();
		keywords = delnews.nextToken();
		agency = delnews.nextToken();
		product = delnews.nextToken();
		category = delnews.nextToken();
		subcategory = delnews.nextToken();
		title = delnews.nextToken();
		text = delnews.nextToken();
		small = delnews.nextToken();
		medium = delnews.nextToken();
		big = delnews.nextToken();
		priority = delnews.nextToken();
		width = delnews.nextToken();
		height = delnews.nextToken();
		status = delnews.nextToken();
		mediaTracker = new MediaTracker(this);
		try {
			imageNewsMedium = mnaGraphics.mna.getImage(new
			 URL(mnaGraphics.mna.getCodeBase(),mnaGraphics.mna.ADDRESS_SERVER +
			 "?Req=19&SessId=" + mnaGraphics.mna.ID_USER +
			 "&Photo=" + medium + "&Res=med&Agency=" + agency +
			 "&Product=" + product.replace(' ', '_')));
		} catch(MalformedURLException e) {
			mnaGraphics.showErrorMessage(e.toString());
		}
		mediaTracker.addImage(imageNewsMedium, 0);
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException ie) {}

		startWidth = imageNewsMedium.getWidth(this);
		startHeight = imageNewsMedium.getHeight(this);
		size = new Dimension(startWidth + 300, startHeight+ 10);
		setSize(size);

		addMouseListener(new ImageMouseListener(this));
	}

	public Dimension getMinimumSize() {
		return size;
	}

	/**
	 * Returns a new array of MnaCommon.PHOTO_FIELDS entries; product, category, subcategory and
	 * priority are not copied into it.
	 */
	public String[] getPhotoInfo() {
		String[] photoInfo = new String[MnaCommon.PHOTO_FIELDS];
		photoInfo[MnaCommon.AUTHOR_PHOTO] = author;
		photoInfo[MnaCommon.KEYWORD_PHOTO] = keywords;
		photoInfo[MnaCommon.AGENCY_PHOTO] = agency;
		photoInfo[MnaCommon.TITLE_PHOTO] = title;
		photoInfo[MnaCommon.TEXT_PHOTO] = text;
		photoInfo[MnaCommon.SMALL_PHOTO] = small;
		photoInfo[MnaCommon.MEDIUM_PHOTO] = medium;
		photoInfo[MnaCommon.BIG_PHOTO] = big;
		photoInfo[MnaCommon.WIDTH_PHOTO] = width;
		photoInfo[MnaCommon.HEIGHT_PHOTO] = height;
		photoInfo[MnaCommon.STATUS_PHOTO] = status;

		return photoInfo;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public void paint(Graphics g) {
		// With startWidth 400 the canvas is 700 wide, so the image is drawn at x = (700 - 400) / 2
		// = 150.
		g.drawImage(imageNewsMedium,(startWidth + 300 - imageNewsMedium.getWidth(this))/2,0,this);
	}

	public class ImageMouseListener extends MouseAdapter {

		MnaImageCanvas mnaI = null;

		public ImageMouseListener(MnaImageCanvas mnaI) {
			this.mnaI = mnaI;
		}

		public void mouseClicked(MouseEvent me) {
			// Acts on a double click only. A photo whose status the profile marks as disabled is
			// ignored.
			if (me.getClickCount() == 2) {
				CheckUserProfile cup = new CheckUserProfile(mnag);
				if (cup.checkSingleNewsProfile(status) == cup.DISABLED_STATE) return;
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				URL imageURL = null;
				try {
					// Asks for raw resolution using only the part of big after its last '/', e.g.
					// 'a/b/c.jpg' sends Photo=c.jpg; when there is no '/', the whole name is used.
					imageURL = new URL(mnag.mna.getCodeBase(),
					 mnag.mna.ADDRESS_SERVER + "?Req=19&SessId=" + mnag.mna.ID_USER +
					 "&Photo=" + big.substring(big.lastIndexOf("/")+1) + "&Res=raw&Agency=" + agency +
					 "&Product=" + product.replace(' ', '_'));
				} catch(MalformedURLException mue) {
					mnag.showErrorMessage(mue.toString());
				}

				// As an application, the frame is sized 800x600 and shown only if its image
				// loaded. As an applet, the browser opens the URL in a new window.
				if (mnag.mna.isStartingAsApplication) {
					mnabif = new MnaBigImageFrame(mnaiframe, mnag, imageURL);
					// no frame when the image failed to load (the error is already shown)
					if (mnabif.image != null) {
						mnabif.setSize(800,600);
						mnabif.show();
					}
				} else {
					mnag.mna.getAppletContext().showDocument(imageURL, "_blank");
				}

				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}
