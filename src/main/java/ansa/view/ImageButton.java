/*
 * Draws an AWT image button with one image and one border per state; the state constants double as
 * indexes into images and borders and as MediaTracker IDs, so each state's image is loaded and
 * checked under its own ID. Setting the unarmed image or border fills any state still unset, and a
 * missing disabled image is generated by filtering the unarmed one. Mouse handlers switch state,
 * pass the component name to mnag.exec on press, and drive an MNAToolTip found by searching
 * ancestor containers.
 */
package ansa.view;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.FilteredImageSource;

public class ImageButton extends Canvas {
	/**
	 * The values must stay 0 to 3, below 4, the length of images and borders.
	 */
	public static final int UNARMED = 0;
	public static final int ARMED = 1;
	public static final int OVER = 2;
	public static final int DISABLED = 3;

	private static final Border defaultUnarmedBorder = new DefaultImageButtonBorder(false);
	private static final Border defaultArmedBorder = new DefaultImageButtonBorder(true);

	private MediaTracker tracker;
	private Image images[] = new Image[4];
	private Border borders[] = new Border[4];
	/**
	 * True when the disabled image was made by the filter, so that a new unarmed image regenerates
	 * it.
	 */
	private boolean generatedDisabled = false;

	private boolean mousedown = false;
	private String sToolTip;
	/**
	 * Cached after the first ancestor search in getToolTipLocation.
	 */
	private Component toolTip;
	private int buttonState = UNARMED;

	public MnaGraphics mnag;

	public ImageButton(String name, MnaGraphics mnag, String tooltip) {
		this.mnag = mnag;
		sToolTip ="";
		if(tooltip !="" || tooltip.length()==0){
			setToolTip(tooltip);
		}
		
		setName(name);
		
		tracker = new MediaTracker(this);
		setUnarmedBorder(defaultUnarmedBorder);
		setArmedBorder(defaultArmedBorder);
	}

	public void disable(){
		setButtonState(DISABLED);
		super.setEnabled(false);
	}
	
	public void enable(){
		setButtonState(UNARMED);
		super.setEnabled(true);
	}
	
	public Border getArmedBorder() {
		return borders[ARMED];
	}

	public Image getArmedImage() {
		return images[ARMED];
	}

	public int getButtonState() {
		return buttonState;
	}

	public Border getDisabledBorder() {
		return borders[DISABLED];
	}

	public Image getDisabledImage() {
		return images[DISABLED];
	}

	public Border getOverBorder() {
		return borders[OVER];
	}

	public Image getOverImage() {
		return images[OVER];
	}

	/**
	 * Blocks until the current state's image has loaded, then adds the widest horizontal and
	 * tallest vertical insets among the unarmed, armed and over borders, so the size stays the
	 * same across those states; with 2-pixel sides unarmed and 3-pixel sides armed, 6 is added to
	 * the width. An image that failed to load gives zero image size.
	 */
	public Dimension getPreferredSize() {
		Dimension prefSize = new Dimension();
		try {
			if (!tracker.checkID(buttonState)) {
				tracker.waitForID(buttonState);
			}
			if (!tracker.isErrorID(buttonState)) {
				prefSize.width = images[buttonState].getWidth(this);
				prefSize.height = images[buttonState].getHeight(this);
			}
			int wid = 0;
			int hgt = 0;
			for (int i = 0; i < 3; i++) {
				Insets insets = borders[i].getInsets();
				wid = Math.max(wid, insets.left + insets.right);
				hgt = Math.max(hgt, insets.top + insets.bottom);
			}
			prefSize.width += wid;
			prefSize.height += hgt;
		}
		catch (InterruptedException e) {
		}
		return prefSize;
	}

	public String getToolTip(){
		return this.sToolTip;
	}

	/**
	 * Places the tip 12 pixels right of the pointer and, when y exceeds 25, 12 pixels up, then
	 * converts to the tip's parent coordinates by adding each component's location up to that
	 * parent.
	 */
	private Point getToolTipLocation(int x, int y) {
		x = x + 12;
		if (y > 25)
		{
			y = y - 12;
		}
		Container parent = getParent();
		Component currentComponent = this;

		if (toolTip == null) {
			while (parent != null && toolTip == null) {
				Component components[] = parent.getComponents();
				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof MNAToolTip) {
						toolTip = components[i];
						break;
					}
				}
				parent = parent.getParent();
			}
		}
		
		if (toolTip != null) {
			parent = toolTip.getParent();
			while (currentComponent != null && currentComponent != parent) {
				x = x + currentComponent.getLocation().x;
				y = y + currentComponent.getLocation().y;
				currentComponent = currentComponent.getParent();
			}
			// When the parent has a top inset, y shifts by that inset minus 23.
			int topInsets = parent.getInsets().top;
			if (topInsets > 0) {
				y += topInsets - 23;
			}
		}
		return new Point(x, y);
	}

	public Border getUnarmedBorder() {
		return borders[UNARMED];
	}

	public Image getUnarmedImage() {
		return images[UNARMED];
	}

	public boolean mouseDown(Event evt, int x, int y) {
		mousedown = true;
		// The action runs on press, not release, before the armed state is shown.
		mnag.exec(this.getName());
		setButtonState(ARMED);
		
		if (toolTip != null) { 
			((MNAToolTip)toolTip).setHideTip(this);		
		}		
		// For these names the press is followed at once by release and exit handling, so the
		// button ends unarmed with its tip hidden.
		if (getName().equals("helpContextButton") ||
			getName().equals("optionButton") ||	
			getName().equals("saveButton") ||
			getName().equals("exportButton") ||
			getName().equals("printButton")
			) {		
			mouseUp(evt,x,y);
			mouseExit(evt,x,y);
		}
		return true;
	}

	public boolean mouseEnter(Event evt, int x, int y) {
		// Re-entering while the button is held shows it armed; otherwise it shows the hover state.
		if (mousedown) {
			setButtonState(ARMED);
		}
		else {
			setButtonState(OVER);
		}
		
		if (sToolTip!="" && sToolTip.length()!=0	 &&  !mousedown) {	
			Point location = getToolTipLocation(x, y); 
			if (toolTip != null){
				((MNAToolTip)toolTip).setToolTip(this,location.x,location.y,this.getToolTip());
			}	
		}	
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y) {
		setButtonState(UNARMED);
		
		
		if (toolTip != null) {
			((MNAToolTip)toolTip).setHideTip(this);
		}
		
		if (getName().equals("newsButton") || getName().equals("titleButton") || getName().equals("composeButton"))
			mnag.gridPanelTitle.requestFocus();			
		if (getName().equals("onlyPhotoButton") && !mnag.thumbPhoto)
			mnag.listImageGrid.gridListImage.requestFocus();
		
		return true;
	}

	public boolean mouseMove(Event evt, int x, int y) {
		if(toolTip != null && this.contains(x, y)) {
			Point location = getToolTipLocation(x, y); 
			((MNAToolTip)toolTip).setMoveTip(this,location.x,location.y);
		}
		// Returning false leaves the move event unhandled in the old AWT event model, so
		// containers still receive it.
		return false;
	}

	public boolean mouseUp(Event evt, int x, int y) {
		// The button returns to hover only if released over it; a release outside keeps the
		// current state.
		mousedown = false;
		if (contains(x, y)) {
			setButtonState(OVER);
			Component parent = getParent();
			while (parent != null) {
				parent = parent.getParent();
			}
		}
		return true;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		// The border is painted first so the image draws on top of it.
		borders[buttonState].paint(g, getBackground(), 0, 0, d.width, d.height);
		try {
			if (!tracker.checkID(buttonState)) {
				tracker.waitForID(buttonState);
			}
			if (!tracker.isErrorID(buttonState)) {
				Insets insets = borders[buttonState].getInsets();
				int wid = images[buttonState].getWidth(this);
				int hgt = images[buttonState].getHeight(this);
				// Centers the image in the area inside the insets: width 40, insets 2 and 2 and an
				// image 24 wide give xpos 2 + (40 - 4 - 24) / 2 = 8.
				int xpos = insets.left + (d.width - (insets.left + insets.right) - wid) / 2;
				int ypos = insets.top + (d.height - (insets.top + insets.bottom) - hgt) / 2;
				g.drawImage(images[buttonState], xpos, ypos, this);
			}
		}
		catch (InterruptedException e) {
		}
	}


	/**
	 * A null argument copies the unarmed border; the over and disabled borders and the armed and
	 * over images use the same fallback.
	 */
	public void setArmedBorder(Border border) {
		if (border != null) {
			setBorder(ARMED, border);
		}
		else {
			setBorder(ARMED, borders[UNARMED]);
		}
	}

	
	public void setArmedImage(Image image) {
		if (image != null) {
			setImage(ARMED, image);
		}
		else {
			setImage(ARMED, images[UNARMED]);
		}
	}

	/**
	 * Repaints only when the replaced slot belongs to the state on screen.
	 */
	private synchronized void setBorder(int borderType, Border border) {
		if (borders[borderType] != border) {
			borders[borderType] = border;
			if (buttonState == borderType) {
				repaint();
			}
		}
	}

	protected void setButtonState(int i) {
		if (i != buttonState) {
			buttonState = i;
			repaint();
		}
	}

	/**
	 * The disabled border uses the unarmed border if none is given
	 */
	public void setDisabledBorder(Border border) {
		if (border != null) {
			setBorder(DISABLED, border);
		}
		else {
			setBorder(DISABLED, borders[UNARMED]);
		}
		if (buttonState == DISABLED) {
			repaint();
		}
	}

	/**
	 * If the argument is null ImageButton creates an image by disabling
	 * the unarmed image
	 */
	public void setDisabledImage(Image image) {
		generatedDisabled = false;
		if (image == null && images[UNARMED] != null) {
			generatedDisabled = true;
			image = createImage(new FilteredImageSource(images[UNARMED].getSource(), new DisableImageFilter()));
		}
		setImage(DISABLED, image);
	}

	private synchronized void setImage(int imageType, Image image) {
		if (images[imageType] != image) {
			images[imageType] = image;
			if (image != null) {
				// checkID with load set to true starts loading the image under its state's ID,
				// which paint and getPreferredSize later wait for.
				tracker.addImage(image, imageType);
				tracker.checkID(imageType, true);
			}
			if (buttonState == imageType) {
				repaint();
			}
		}
	}

	public void setOverBorder(Border border) {
		if (border != null) {
			setBorder(OVER, border);
		}
		else {
			setBorder(OVER, borders[UNARMED]);
		}
	}

	public void setOverImage(Image image) {
		if (image != null) {
			setImage(OVER, image);
		}
		else {
			setImage(OVER, images[UNARMED]);
		}
	}
	
	public void setToolTip(String tip){
		this.sToolTip = tip;
	}

	/**
	 * In the constructor the armed slot is still empty at this point, so it takes the unarmed
	 * border first and is then replaced by the default armed border.
	 */
	public void setUnarmedBorder(Border border) {
		setBorder(UNARMED, border);
		if (borders[ARMED] == null) {
			setArmedBorder(border);
		}
		if (borders[OVER] == null) {
			setOverBorder(border);
		}
		if (borders[DISABLED] == null) {
			setDisabledBorder(border);
		}
	}

	public void setUnarmedImage(Image image) {
		setImage(UNARMED, image);
		if (images[ARMED] == null) {
			setArmedImage(image);
		}
		if (images[OVER] == null) {
			setOverImage(image);
		}
		// A disabled image made by the filter is rebuilt from the new unarmed image; one that was
		// set explicitly is kept.
		if (images[DISABLED] == null || generatedDisabled) {
			setDisabledImage(null);
		}
	}
}
