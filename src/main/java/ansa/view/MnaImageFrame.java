/*
 * Opens a window showing one photo's canvas above a read-only text area that lists author, agency,
 * pixel size, keywords, title and description. Both constructors give the canvas this frame as
 * owner, so double-clicking the photo can replace this window with the large view. Placement is
 * done by hand in a resize listener that sets bounds on both components and adds them again. On
 * Mac that listener is run once at construction by dispatching a resize event.
 */
package ansa.view;

import ansa.data.MnaCommon;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Visual view of selected photo
 */
public class MnaImageFrame extends Frame {

	MnaGraphics mnag;
	MnaImageCanvas mnic;
	TextArea photoInfoArea;
	Panel pnlImage;

	public MnaImageFrame(MnaGraphics mnaGraphics, String news) {
		super(mnaGraphics.MSG_VIS_IMAGE);

		setBackground(new Color(245, 243, 220));

		// The canvas parses the record, and the text below reads the fields back through
		// getPhotoInfo.
		mnic = new MnaImageCanvas(mnaGraphics, news, this);

		photoInfoArea = new TextArea("", 6, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
		photoInfoArea.setBackground(new Color(245, 243, 220));
		photoInfoArea.setFont(mnaGraphics.mna.appTextFont);

		String[] photoInfo = mnic.getPhotoInfo();
		photoInfoArea.append(mnaGraphics.LISTIMAGE_AUTHOR + ": " + photoInfo[MnaCommon.AUTHOR_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_AGENCY + ": " + photoInfo[MnaCommon.AGENCY_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_DIMENSION + ": " + photoInfo[MnaCommon.WIDTH_PHOTO] + "x" + photoInfo[MnaCommon.HEIGHT_PHOTO] + " pixels\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_KEYWORDS + ": " + photoInfo[MnaCommon.KEYWORD_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_TITLE + ": " + photoInfo[MnaCommon.TITLE_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_DESCRIPTION + ": " + photoInfo[MnaCommon.TEXT_PHOTO]);
		photoInfoArea.setEditable(false);

		pnlImage = new Panel();
		pnlImage.add("Center", mnic);
		pnlImage.setSize(mnic.getSize().width, mnic.getSize().height);

		add(pnlImage);
		add(photoInfoArea);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ce) {
				// Both components are removed, given new bounds and added again, and validate
				// applies the change. For a 700x600 frame with a 410-high canvas, the image panel
				// gets (10, 20, 680, 410) and the text area gets (10, 470, 680, 100).
				remove(photoInfoArea);
				remove(pnlImage);
				photoInfoArea.setBounds(10, mnic.getBounds().height + 60, getSize().width - 20,
				 getSize().height - mnic.getBounds().height - 90);
				pnlImage.setBounds(10, 20, getSize().width - 20, mnic.getBounds().height);
				add(photoInfoArea);
				add(pnlImage);
				validate();
			}
		});

		// The width equals the canvas width, which already holds its 300-pixel margin. The height
		// leaves room for the canvas, the text area and 200 pixels more.
		setSize(mnic.getBounds().width, mnic.getBounds().height + photoInfoArea.getBounds().height + 200);

		if (mnaGraphics.mna.isMac) dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
	}

	public MnaImageFrame(MnaGraphics mnaGraphics, String[] photoInfo) {
		super(mnaGraphics.MSG_VIS_IMAGE);

		setBackground(new Color(245, 243, 220));

		// The array feeds both the canvas and the text below, and the canvas keeps only some of
		// its fields.
		mnic = new MnaImageCanvas(mnaGraphics, photoInfo, this);

		photoInfoArea = new TextArea("", 6, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
		photoInfoArea.setBackground(new Color(245, 243, 220));
		photoInfoArea.setFont(mnaGraphics.mna.appTextFont);

		photoInfoArea.append(mnaGraphics.LISTIMAGE_AUTHOR + ": " + photoInfo[MnaCommon.AUTHOR_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_AGENCY + ": " + photoInfo[MnaCommon.AGENCY_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_DIMENSION + ": " + photoInfo[MnaCommon.WIDTH_PHOTO] + "x" + photoInfo[MnaCommon.HEIGHT_PHOTO] + " pixels\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_KEYWORDS + ": " + photoInfo[MnaCommon.KEYWORD_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_TITLE + ": " + photoInfo[MnaCommon.TITLE_PHOTO] + "\n");
		photoInfoArea.append(mnaGraphics.LISTIMAGE_DESCRIPTION + ": " + photoInfo[MnaCommon.TEXT_PHOTO]);
		photoInfoArea.setEditable(false);

		pnlImage = new Panel();
		pnlImage.add("Center", mnic);
		pnlImage.setSize(mnic.getSize().width, mnic.getSize().height);

		add(pnlImage);
		add(photoInfoArea);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ce) {
				remove(photoInfoArea);
				remove(pnlImage);
				photoInfoArea.setBounds(10, mnic.getBounds().height + 60, getSize().width - 20,
				 getSize().height - mnic.getBounds().height - 90);
				pnlImage.setBounds(10, 20, getSize().width - 20, mnic.getBounds().height);
				add(photoInfoArea);
				add(pnlImage);
				validate();
			}
		});

		setSize(mnic.getBounds().width, mnic.getBounds().height + photoInfoArea.getBounds().height + 200);

		if (mnaGraphics.mna.isMac) dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
	}
}
