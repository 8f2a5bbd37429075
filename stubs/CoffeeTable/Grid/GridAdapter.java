// Replacement written for this project, standing in for the CoffeeTable.Grid library.
package CoffeeTable.Grid;

/** Receives the events of a GridPanel; override the callbacks needed. */
public class GridAdapter {

	/** A single click on a cell or header, after the grid updated its selection (and sorted). */
	public void gridCellsClicked(GridEvent e) {
	}

	public void gridDoubleClicked(GridEvent e) {
	}

	/** The user dragged a column border in the header row. */
	public void gridResizeCol(GridEvent e) {
	}
}
