/*
 * Drives the grid component behind the program's lists with synthetic mouse presses and key
 * events, then reads back its selection, cell text, row data and attributes. filterGrid builds a
 * user-filter grid of n rows, and press turns a row number into a y coordinate inside the default
 * 22 px rows. Each test runs one sequence in which later steps depend on the selection, order or
 * row count left by earlier ones. Listeners record every click event together with the selection
 * at that moment, so the expected strings fix both the order of events and the selection state.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;
import CoffeeTable.Grid.GridPanel;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * The grid rules the lists rest on, through the program's grids (needs a display: Xvfb).
 * Clicks use the default layout: row header 35 px wide, header row and data rows 22 px high.
 */
public class GridPanelTest {

	/** Presses the mouse at x in the given row (0 = header). */
	static void press(GridPanel g, int x, int row, int mods) {
		// y = 22 * row + 10 lands inside the row: row 0 gives y 10, in the header; row 2 gives 54,
		// which lies between 44 and 66.
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, mods, x, 22 * row + 10, 1, false, MouseEvent.BUTTON1));
	}

	/** The user-filter grid: filter name, icon, hidden "X" column; multiple row selection. */
	static FilterGridPanel filterGrid(int n) {
		FilterGridPanel g = new FilterGridPanel(0, 3, null, null);
		g.setRowSelection(true);
		g.setMultipleSelection(true);
		// The row header (35) plus 245 + 35 + 0 makes 315, the width set below, so the visible
		// columns exactly fill the grid.
		g.setColWidth(1, 245, true, true);
		g.setColWidth(2, 35, true, true);
		g.setColWidth(3, 0, false, false);
		g.setSize(315, 335);
		// Rows are numbered from 1, and the n rows are inserted empty; the loop then names them f1
		// to fn in column 1.
		g.insertRows(1, n);
		for (int i = 1; i <= n; i++)
			g.setCellText(1, i, "f" + i, false);
		return g;
	}

	@Test
	public void selectionByMouseAndKeys() {
		final FilterGridPanel g = filterGrid(6);
		final Vector seen = new Vector();
		// The listener reads getSelectedRows during the callback, so the expected strings prove
		// the selection has changed before the event fires.
		g.addGridListener(new GridAdapter() {
			public void gridCellsClicked(GridEvent e) {
				// the grid has already updated its selection
				seen.addElement(e.getCol() + "," + e.getRow() + " " + g.getSelectedRows());
			}
		});
		// x 50 lies in column 1 (35 to 280). A plain press selects only row 2, and Ctrl adds row
		// 5, which becomes the last selected row.
		press(g, 50, 2, 0);
		press(g, 50, 5, InputEvent.CTRL_DOWN_MASK);
		assertEquals("[2, 5]", g.getSelectedRows().toString());
		assertEquals(5, g.getLastSelectedRow());
		press(g, 50, 3, InputEvent.CTRL_DOWN_MASK);
		assertEquals("[2, 3, 5]", g.getSelectedRows().toString());
		// x 10 lies in the row header, so the event reports column 0. Shift selects the range from
		// the last selected row (3) to row 1 and drops row 5.
		press(g, 10, 1, InputEvent.SHIFT_DOWN_MASK);	// row header, range from row 3
		assertEquals("[1, 2, 3]", g.getSelectedRows().toString());
		assertEquals("[1,2 [2], 1,5 [2, 5], 1,3 [2, 3, 5], 0,1 [1, 2, 3]]", seen.toString());
		press(g, 50, 4, 0);
		assertEquals("[4]", g.getSelectedRows().toString());
		// With a width of 400, the strip from 315 to 400 holds no column. Row 9 (y 208) lies below
		// the six rows, which end at 154. Neither press fires an event, so the count stays at 4
		// plus the press on row 4.
		g.setSize(400, 335);
		press(g, 350, 4, 0);	// right of the last visible column: nothing
		press(g, 50, 9, 0);	// below the last row: nothing
		assertEquals(5, seen.size());

		// doKeyPressed is called directly. Down moves the single selection from row 4 to row 5,
		// and End moves it to the last row, 6.
		g.doKeyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		assertEquals("[5]", g.getSelectedRows().toString());
		g.doKeyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
		assertEquals(6, g.getLastSelectedRow());

		g.selectRow(2, false);
		// deselectAll also resets the last selected row to 0, even right after a selectRow.
		g.deselectAll(false);
		assertEquals(0, g.getSelectedRows().size());
		assertEquals(0, g.getLastSelectedRow());

		g.setMultipleSelection(false);
		press(g, 50, 1, 0);
		// With multiple selection off, Ctrl no longer adds: the press replaces row 1 with row 3.
		press(g, 50, 3, InputEvent.CTRL_DOWN_MASK);
		assertEquals("[3]", g.getSelectedRows().toString());
	}

	@Test
	public void headerClickSortsWholeRows() {
		// the title grid: icon, agency, time, category, title, hidden resume mark, id, type
		AnsaGridPanel g = new AnsaGridPanel(0, 8, null);
		// Columns 6 to 8 have width 0, so they hold data but are not drawn.
		int[] widths = { 35, 85, 70, 50, 300, 0, 0, 0 };
		for (int c = 1; c <= 8; c++)
			g.setColWidth(c, widths[c - 1], true, true);
		g.setSize(700, 250);
		g.setSortEnable(true);
		g.setMultipleSelection(true);
		String[] titles = { "c", "a", "b" };
		g.insertRows(1, 3);
		for (int i = 1; i <= 3; i++) {
			g.setCellText(5, i, titles[i - 1], false);
			g.setCellText(7, i, "id-" + titles[i - 1], false);
		}
		Color seen = new Color(1, 2, 3);
		// The attributes go on row 2, title "a", which sorts first; the assertions below read red
		// as its text colour and seen as its background.
		g.setRowAttributes(2, new GridAttributes(g, null, Color.red, seen, 0, 0), false);
		g.setCellText(6, 2, "X", false);
		g.selectRow(2, false);

		final Vector clicks = new Vector();
		g.addGridListener(new GridAdapter() {
			public void gridCellsClicked(GridEvent e) {
				clicks.addElement(e.getCol() + "," + e.getRow());
			}
		});
		// 35 (row header) + 35 + 85 + 70 + 50 = 275 marks the start of column 5, so 285 falls
		// inside the title column. A press on the header row sorts and still reports the event as
		// 5,0.
		int title = 35 + 35 + 85 + 70 + 50 + 10;
		press(g, title, 0, 0);
		assertEquals("[5,0]", clicks.toString());
		assertEquals("a b c", g.getCellText(5, 1) + " " + g.getCellText(5, 2) + " " + g.getCellText(5, 3));
		// hidden columns, attributes and selection went with row "a"
		assertEquals("[, , , , a, X, id-a, ]", g.getRowData(1).toString());
		assertSame(seen, g.getCellAttributes(2, 1).getBackColor());
		assertSame(Color.red, g.getCellAttributes(5, 1).getTextColor());
		assertNotSame(seen, g.getCellAttributes(2, 3).getBackColor());
		// The selection followed row "a" from row 2 to row 1.
		assertEquals(1, g.getLastSelectedRow());
		assertEquals("[1]", g.getSelectedRows().toString());

		// A second press on the same header reverses the order, so the selected "a" ends at row 3.
		press(g, title, 0, 0);
		assertEquals("c b a", g.getCellText(5, 1) + " " + g.getCellText(5, 2) + " " + g.getCellText(5, 3));
		assertEquals(3, g.getLastSelectedRow());

		g.setSortEnable(false);
		// With sorting disabled, the header press leaves the order untouched.
		press(g, title, 0, 0);
		assertEquals("c", g.getCellText(5, 1));
	}

	@Test
	public void hiddenColumnKeepsData() {
		FilterGridPanel g = filterGrid(2);
		g.setCellText(3, 2, "X", false);
		// Width 0 hides the column but keeps its text. getRowData still returns every column, and
		// an unset cell reads as "" through getCellText but null through getCellData.
		assertEquals(0, g.getColWidth(3));
		assertEquals("X", g.getCellText(3, 2));
		assertEquals("[f2, , X]", g.getRowData(2).toString());
		assertEquals("", g.getCellText(3, 1));
		assertEquals(null, g.getCellData(2, 1));
	}

	@Test
	public void deleteShiftsRowsWithTheirAttributes() {
		FilterGridPanel g = filterGrid(5);
		Color mark = new Color(9, 9, 9);
		g.setRowAttributes(5, new GridAttributes(g, null, null, mark, 0, 0), false);
		g.selectRow(2, false);
		g.selectRow(4, false);
		// UserFilterDialog.removeRows: delete each selected row, minus those already deleted
		Vector v = g.getSelectedRows();
		// Each deletion moves later rows up by one, so the x-th selected row is found x - 1 rows
		// higher: with [2, 4] selected, the loop deletes row 2 and then row 3, which holds f4.
		for (int x = 1; x <= v.size(); x++)
			g.deleteRow(Integer.parseInt(v.elementAt(x - 1).toString()) - (x - 1));
		assertEquals(3, g.getNumRows());
		assertEquals("f1 f3 f5", g.getCellText(1, 1) + " " + g.getCellText(1, 2) + " " + g.getCellText(1, 3));
		// The attributes set on row 5 moved with f5 to row 3, and deleting rows cleared the
		// selection.
		assertSame(mark, g.getCellAttributes(1, 3).getBackColor());
		assertEquals(0, g.getSelectedRows().size());
		assertEquals(0, g.getLastSelectedRow());

		g.deleteRows(3, 5);	// clamped to the last row
		// A count of 0 deletes nothing, here and on the empty grid below.
		g.deleteRows(1, 0);
		assertEquals(2, g.getNumRows());
		g.deleteRows(1, g.getNumRows());
		g.deleteRows(1, 0);
		assertEquals(0, g.getNumRows());
		g.insertRows(1, 2);
		// Reinserted rows start empty, without the attributes the deleted row had carried.
		assertEquals("", g.getCellText(1, 1));
		assertNotSame(mark, g.getCellAttributes(1, 1).getBackColor());
	}
}
