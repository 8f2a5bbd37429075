// Replacement written for this project, standing in for the CoffeeTable.Grid library.
package CoffeeTable.Grid;

/**
 * A click, double click or column resize on a grid. Row 0 is the header row, column 0 the row
 * header column.
 */
public class GridEvent {

	private final int row, col, modifiers;

	GridEvent(int col, int row, int modifiers) {
		this.col = col;
		this.row = row;
		this.modifiers = modifiers;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	/** Keyboard modifiers only, as old InputEvent masks (SHIFT 1, CTRL 2, META 4, ALT 8, ALT_GRAPH 32). */
	public int getModifiers() {
		return modifiers;
	}
}
