package ansa.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Border of an ImageButton. Type 2 is sunken, 3 raised, any other type flat (no edge). The insets
 * are thickness plus margins whatever the type, so the image does not move between flat and raised.
 */
public class Border implements Cloneable {

	private int type;
	private int thickness = 1;
	private int top, left, bottom, right;

	public void setType(int type) {
		this.type = type;
	}

	public void setBorderThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setMargins(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public void setMargins(int margin) {
		setMargins(margin, margin, margin, margin);
	}

	public Insets getInsets() {
		return new Insets(thickness + top, thickness + left, thickness + bottom, thickness + right);
	}

	/** Fills the area with back and draws the edge in its brighter and darker shades. */
	public void paint(Graphics g, Color back, int x, int y, int w, int h) {
		g.setColor(back);
		g.fillRect(x, y, w, h);
		if (type != 2 && type != 3)
			return;
		Color light = back.brighter(), dark = back.darker();
		for (int i = 0; i < thickness; i++) {
			g.setColor(type == 3 ? light : dark);
			g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
			g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
			g.setColor(type == 3 ? dark : light);
			g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
			g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
		}
	}

	/** A copy independent of this border (all state is primitive). */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
