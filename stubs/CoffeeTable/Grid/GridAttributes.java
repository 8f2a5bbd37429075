// Replacement written for this project, standing in for the CoffeeTable.Grid library.
package CoffeeTable.Grid;

import java.awt.Color;
import java.awt.Font;

/**
 * Font, colours and justification of a cell, row, column or of the whole grid. Null colours,
 * a null font and justification 0 mean "unset, inherit". Justification 2 centres, anything else
 * is left aligned; the bit 0x800 makes text multi-line.
 */
public class GridAttributes {

	Font font;
	Color textColor;
	Color backColor;
	int justification;

	/** The grid and the last argument are not used. */
	public GridAttributes(GridPanel grid, Font font, Color textColor, Color backColor, int justification, int type) {
		this.font = font;
		this.textColor = textColor;
		this.backColor = backColor;
		this.justification = justification;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Color getBackColor() {
		return backColor;
	}

	public int getJustification() {
		return justification;
	}

	public void setJustification(int j) {
		justification = j;
	}
}
