// Replacement written for this project, standing in for the CoffeeTable.Grid library.
package CoffeeTable.Grid;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A grid of text or image cells with a header row, a row-number column, scrollbars, row or cell
 * selection, sorting by header click and an in-place editor. Cells are addressed (col, row) and
 * are 1-based; row 0 is the header row and col 0 the row header. A trailing boolean on a mutator
 * means "repaint now". The model is synchronised on the panel, so loader threads may change it
 * while it paints; component calls (scrollbars, editor) are made outside that lock.
 */
public class GridPanel extends Panel implements AdjustmentListener {

	private static final int SB = 16;	// scrollbar thickness

	/** A data row; its cells, attributes and selection move with it (index = column). */
	private static class Row {
		final Object[] cells;
		final GridAttributes[] cellAttr;
		final boolean[] cellSelected;
		GridAttributes attr;
		boolean selected;

		Row(int numCols) {
			cells = new Object[numCols + 1];
			cellAttr = new GridAttributes[numCols + 1];
			cellSelected = new boolean[numCols + 1];
		}
	}

	private final int numCols;
	private final Vector rows = new Vector();
	private final int[] colWidth;
	private final String[] headers;
	private final GridAttributes[] colAttr;
	private final GridAttributes gridAttr = new GridAttributes(this, new Font("Dialog", Font.PLAIN, 12), Color.black, Color.white, 1, 0);
	private Font headerFont = new Font("Dialog", Font.BOLD, 12);
	private Color headerBack = Color.lightGray, lineColor = Color.gray, highlight = new Color(184, 207, 229);
	private int rowHeight = 22, headerHeight = 22, rowHeaderWidth = 35;
	private boolean rowNumbers, cellMode, multiple, sortEnable, sortDown;
	private int sortCol, topRow, xOffset;
	private Row last, anchor;	// last selected row; start of Shift ranges
	private int lastCol;
	private GridAdapter listener;
	private final Scrollbar vBar = new Scrollbar(Scrollbar.VERTICAL), hBar = new Scrollbar(Scrollbar.HORIZONTAL);
	private TextField editor;
	private Point editCell;
	private int dragCol, dragX, dragWidth;	// column whose header border is being dragged
	private Image buffer;
	// layout for the current size, set by layoutGrid
	private int viewW, viewH, visRows, totalW;
	private boolean showV, showH;

	public GridPanel(int numRows, int numCols) {
		this.numCols = numCols;
		colWidth = new int[numCols + 1];
		headers = new String[numCols + 1];
		colAttr = new GridAttributes[numCols + 1];
		Arrays.fill(colWidth, 80);
		insertRows(1, numRows);
		setLayout(null);
		setFocusable(true);
		Scrollbar[] bars = { vBar, hBar };
		for (int i = 0; i < 2; i++) {
			bars[i].addAdjustmentListener(this);
			bars[i].setFocusable(false);
			bars[i].setVisible(false);
			add(bars[i]);
		}
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	private Row row(int row) {
		return row >= 1 && row <= rows.size() ? (Row) rows.elementAt(row - 1) : null;
	}

	private boolean isCol(int col) {
		return col >= 1 && col <= numCols;
	}

	private void refresh(boolean now) {
		if (now)
			repaint();
	}

	private static String text(Object o) {
		return o instanceof String ? (String) o : "";
	}

	// ---- cell data

	public synchronized Object getCellData(int col, int row) {
		Row r = row(row);
		return r != null && isCol(col) ? r.cells[col] : null;
	}

	/** "" for empty, image and out-of-range cells. */
	public String getCellText(int col, int row) {
		return text(getCellData(col, row));
	}

	public synchronized void setCellData(int col, int row, Object data, boolean repaint) {
		Row r = row(row);
		if (r != null && isCol(col))
			r.cells[col] = data;
		refresh(repaint);
	}

	public void setCellText(int col, int row, String s, boolean repaint) {
		setCellData(col, row, s, repaint);
	}

	/** Element k is column k+1; empty cells give "". */
	public synchronized Vector getRowData(int row) {
		Vector v = new Vector();
		Row r = row(row);
		for (int c = 1; r != null && c <= numCols; c++)
			v.addElement(r.cells[c] == null ? "" : r.cells[c]);
		return v;
	}

	public synchronized int getNumRows() {
		return rows.size();
	}

	// ---- rows

	public void insertRow(int row) {
		insertRows(row, 1);
	}

	public synchronized void insertRows(int row, int count) {
		row = Math.max(1, Math.min(row, rows.size() + 1));
		for (int i = 0; i < count; i++)
			rows.insertElementAt(new Row(numCols), row - 1);
		repaint();
	}

	public void deleteRow(int row) {
		deleteRows(row, 1);
	}

	public synchronized void deleteRows(int row, int count) {
		for (int r = Math.min(rows.size(), row + count - 1); r >= Math.max(1, row); r--)
			rows.removeElementAt(r - 1);
		repaint();
	}

	// ---- paint and scroll

	public void repaintGrid() {
		repaint();
	}

	public void repaintRow(int row) {
		repaint();
	}

	public synchronized void revealRow(int row) {
		int n = rows.size();
		if (n == 0)
			return;
		row = Math.max(1, Math.min(row, n));
		layoutGrid();
		if (row - 1 < topRow)
			topRow = row - 1;
		else if (row > topRow + visRows)
			topRow = row - visRows;
		repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		synchronized (this) {
			if (e.getAdjustable() == vBar)
				topRow = e.getValue();
			else
				xOffset = e.getValue();
		}
		repaint();
	}

	/** Computes scrollbar needs, viewport and visible rows for the current size; clamps the scroll. */
	private void layoutGrid() {
		int w = getWidth(), h = getHeight(), n = rows.size();
		totalW = 0;
		for (int c = 1; c <= numCols; c++)
			totalW += colWidth[c];
		showH = showV = false;
		for (int i = 0; i < 2; i++) {
			showH = rowHeaderWidth + totalW > w - (showV ? SB : 0);
			showV = n * rowHeight > h - headerHeight - (showH ? SB : 0);
		}
		viewW = w - (showV ? SB : 0);
		viewH = h - (showH ? SB : 0);
		visRows = Math.max(1, (viewH - headerHeight) / rowHeight);
		topRow = Math.max(0, Math.min(topRow, n - visRows));
		xOffset = Math.max(0, Math.min(xOffset, totalW - (viewW - rowHeaderWidth)));
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h)
			buffer = createImage(w, h);
		Rectangle edit = null;
		synchronized (this) {
			Graphics bg = buffer.getGraphics();
			paintGrid(bg);
			bg.dispose();
			if (editCell != null)
				edit = cellRect(editCell.x, editCell.y);
		}
		g.drawImage(buffer, 0, 0, null);
		// Children take the AWT tree lock, so they are placed outside the model lock; a value
		// changed meanwhile is picked up by the next paint.
		vBar.setValues(topRow, visRows, 0, rows.size());
		vBar.setBlockIncrement(visRows);
		vBar.setBounds(viewW, 0, SB, viewH);
		vBar.setVisible(showV);
		hBar.setValues(xOffset, viewW - rowHeaderWidth, 0, totalW);
		hBar.setBlockIncrement(Math.max(1, viewW - rowHeaderWidth));
		hBar.setUnitIncrement(20);
		hBar.setBounds(0, viewH, viewW, SB);
		hBar.setVisible(showH);
		TextField t = editor;
		if (t != null && edit != null)
			t.setBounds(edit);
	}

	private void paintGrid(Graphics g) {
		layoutGrid();
		int n = rows.size(), x0 = rowHeaderWidth - xOffset;
		g.setColor(SystemColor.control);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(gridAttr.backColor);
		g.fillRect(0, 0, viewW, viewH);
		Graphics dg = g.create();
		dg.clipRect(rowHeaderWidth, headerHeight, viewW - rowHeaderWidth, viewH - headerHeight);
		for (int i = topRow, y = headerHeight; i < n && y < viewH; i++, y += rowHeight) {
			Row r = (Row) rows.elementAt(i);
			for (int c = 1, x = x0; c <= numCols; x += colWidth[c++]) {
				int cw = colWidth[c];
				if (cw == 0 || x + cw <= rowHeaderWidth || x >= viewW)
					continue;
				Graphics cg = dg.create();
				cg.clipRect(x, y, cw, rowHeight);
				// overrides that draw text themselves (thumbnail labels) use the colour and font they get
				GridAttributes a = getCellAttributes(c, i + 1);
				cg.setColor(a.textColor);
				cg.setFont(a.font);
				drawCell(cg, new Point(c, i + 1), new Rectangle(x, y, cw, rowHeight), r.selected || r.cellSelected[c]);
				cg.dispose();
				dg.setColor(lineColor);
				dg.drawLine(x + cw - 1, y, x + cw - 1, y + rowHeight - 1);
				dg.drawLine(x, y + rowHeight - 1, x + cw - 1, y + rowHeight - 1);
			}
		}
		dg.dispose();
		Graphics hg = g.create();
		hg.clipRect(rowHeaderWidth, 0, viewW - rowHeaderWidth, headerHeight);
		drawHeader(hg, null, rowHeaderWidth, 0, viewW - rowHeaderWidth, headerHeight);
		for (int c = 1, x = x0; c <= numCols; x += colWidth[c++])
			if (colWidth[c] > 0)
				drawHeader(hg, headers[c], x, 0, colWidth[c], headerHeight);
		hg.dispose();
		hg = g.create();
		hg.clipRect(0, headerHeight, rowHeaderWidth, viewH - headerHeight);
		for (int i = topRow, y = headerHeight; i < n && y < viewH; i++, y += rowHeight)
			drawHeader(hg, rowNumbers ? String.valueOf(i + 1) : null, 0, y, rowHeaderWidth, rowHeight);
		hg.dispose();
		if (rowHeaderWidth > 0)
			drawHeader(g, null, 0, 0, rowHeaderWidth, headerHeight);
	}

	private void drawHeader(Graphics g, String s, int x, int y, int w, int h) {
		g.setColor(headerBack);
		g.fillRect(x, y, w, h);
		g.setColor(headerBack.brighter());
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(headerBack.darker());
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		if (s != null) {
			g.setColor(Color.black);
			g.setFont(headerFont);
			drawText(g, s, new Rectangle(x, y, w, h), 2);
		}
	}

	/**
	 * Draws one visible data cell: the highlight or background, then its text or image, with the
	 * resolved attributes. g is clipped to the cell; subclasses override it and may call super.
	 */
	public void drawCell(Graphics g, Point cell, Rectangle r, boolean selected) {
		GridAttributes a = getCellAttributes(cell.x, cell.y);
		Object o = getCellData(cell.x, cell.y);
		g.setColor(selected ? highlight : a.backColor);
		g.fillRect(r.x, r.y, r.width, r.height);
		if (o instanceof Image) {
			Image im = (Image) o;
			int w = im.getWidth(this), h = im.getHeight(this);
			g.drawImage(im, (a.justification & 0xff) == 2 ? r.x + (r.width - w) / 2 : r.x, r.y + Math.max(0, (r.height - h) / 2), this);
		} else if (o instanceof String) {
			g.setColor(a.textColor);
			g.setFont(a.font);
			drawText(g, (String) o, r, a.justification);
		}
	}

	/** Justification 2 centres; bit 0x800 splits on '\n' and wraps from the top, else one centred line. */
	private static void drawText(Graphics g, String s, Rectangle r, int j) {
		FontMetrics fm = g.getFontMetrics();
		boolean centre = (j & 0xff) == 2;
		if ((j & 0x800) == 0) {
			drawLine(g, fm, s, r, centre, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
			return;
		}
		int y = r.y + 2 + fm.getAscent();
		String[] paras = s.split("\n", -1);
		for (int p = 0; p < paras.length && y - fm.getAscent() < r.y + r.height; p++) {
			String line = "";
			String[] words = paras[p].split(" ");
			for (int i = 0; i < words.length; i++) {
				String t = line.length() == 0 ? words[i] : line + " " + words[i];
				if (line.length() > 0 && fm.stringWidth(t) > r.width - 6) {
					drawLine(g, fm, line, r, centre, y);
					y += fm.getHeight();
					line = words[i];
				} else
					line = t;
			}
			drawLine(g, fm, line, r, centre, y);
			y += fm.getHeight();
		}
	}

	private static void drawLine(Graphics g, FontMetrics fm, String s, Rectangle r, boolean centre, int y) {
		g.drawString(s, centre ? r.x + (r.width - fm.stringWidth(s)) / 2 : r.x + 3, y);
	}

	// ---- selection

	public synchronized void selectRow(int row, boolean repaint) {
		Row r = row(row);
		if (r != null) {
			r.selected = true;
			last = anchor = r;
		}
		refresh(repaint);
	}

	public synchronized void deselectRow(int row, boolean repaint) {
		Row r = row(row);
		if (r != null)
			r.selected = false;
		refresh(repaint);
	}

	/** Clears the selection and the last selected row and cell. */
	public synchronized void deselectAll(boolean repaint) {
		for (int i = 0; i < rows.size(); i++) {
			Row r = (Row) rows.elementAt(i);
			r.selected = false;
			Arrays.fill(r.cellSelected, false);
		}
		last = anchor = null;
		lastCol = 0;
		refresh(repaint);
	}

	public synchronized void selectCell(int col, int row, boolean repaint) {
		Row r = row(row);
		if (r != null && isCol(col)) {
			r.cellSelected[col] = true;
			last = anchor = r;
			lastCol = col;
		}
		refresh(repaint);
	}

	/** Row numbers (Integer), ascending; empty if none. */
	public synchronized Vector getSelectedRows() {
		Vector v = new Vector();
		for (int i = 0; i < rows.size(); i++)
			if (((Row) rows.elementAt(i)).selected)
				v.addElement(Integer.valueOf(i + 1));
		return v;
	}

	/** Selected cells as Point(col, row). */
	public synchronized Vector getSelectedCells() {
		Vector v = new Vector();
		for (int i = 0; i < rows.size(); i++)
			for (int c = 1; c <= numCols; c++)
				if (((Row) rows.elementAt(i)).cellSelected[c])
					v.addElement(new Point(c, i + 1));
		return v;
	}

	/** 0 if none (or the row was deleted). */
	public synchronized int getLastSelectedRow() {
		return rows.indexOf(last) + 1;
	}

	public synchronized Point getLastSelectedCell() {
		return new Point(lastCol, getLastSelectedRow());
	}

	public void setMultipleSelection(boolean b) {
		multiple = b;
	}

	/** Cell and row selection are exclusive; row selection is the default. */
	public void setCellSelection(boolean b) {
		cellMode = b;
	}

	public void setRowSelection(boolean b) {
		cellMode = !b;
	}

	/** Mouse selection of a data row (col 0 included) or cell; Ctrl toggles, Shift extends. */
	private void select(int col, int row, boolean ctrl, boolean shift) {
		if (!multiple)
			ctrl = shift = false;
		if (cellMode && col == 0)
			return;
		int a = rows.indexOf(anchor) + 1;
		if (!ctrl)
			deselectAll(false);
		Row r = row(row);
		if (cellMode) {
			r.cellSelected[col] = !ctrl || !r.cellSelected[col];
			anchor = r;
		} else if (shift && a > 0) {
			for (int i = Math.min(a, row); i <= Math.max(a, row); i++)
				row(i).selected = true;
			anchor = row(a);
		} else {
			r.selected = !ctrl || !r.selected;
			anchor = r;
		}
		last = r;
		lastCol = col;
	}

	// ---- attributes

	public synchronized void setRowAttributes(int row, GridAttributes a, boolean repaint) {
		Row r = row(row);
		if (r != null)
			r.attr = a;
		refresh(repaint);
	}

	public synchronized void setColAttributes(int col, GridAttributes a, boolean repaint) {
		if (isCol(col))
			colAttr[col] = a;
		refresh(repaint);
	}

	public synchronized void setCellAttributes(int col, int row, GridAttributes a, boolean repaint) {
		Row r = row(row);
		if (r != null && isCol(col))
			r.cellAttr[col] = a;
		refresh(repaint);
	}

	/** Each field from the first level that sets it: cell, row, column, grid. Never null. */
	public synchronized GridAttributes getCellAttributes(int col, int row) {
		Row r = row(row);
		boolean c = isCol(col);
		GridAttributes[] levels = { r != null && c ? r.cellAttr[col] : null, r != null ? r.attr : null, c ? colAttr[col] : null, gridAttr };
		GridAttributes res = new GridAttributes(this, null, null, null, 0, 0);
		for (int i = 0; i < levels.length; i++) {
			GridAttributes a = levels[i];
			if (a == null)
				continue;
			if (res.font == null)
				res.font = a.font;
			if (res.textColor == null)
				res.textColor = a.textColor;
			if (res.backColor == null)
				res.backColor = a.backColor;
			if (res.justification == 0)
				res.justification = a.justification;
		}
		return res;
	}

	/** The live grid-wide defaults. */
	public GridAttributes getGridAttributes() {
		return gridAttr;
	}

	// ---- columns, layout and look

	/** Width 0 hides the column and keeps its data. The third argument is not used. */
	public synchronized void setColWidth(int col, int width, boolean resizable, boolean repaint) {
		if (isCol(col))
			colWidth[col] = Math.max(0, width);
		refresh(repaint);
	}

	public synchronized int getColWidth(int col) {
		return isCol(col) ? colWidth[col] : 0;
	}

	public synchronized void setRowHeight(int px) {
		rowHeight = px;
		repaint();
	}

	public synchronized void setColHeaderHeight(int px) {
		headerHeight = px;
		repaint();
	}

	public synchronized void setRowHeaderWidth(int px) {
		rowHeaderWidth = px;
		repaint();
	}

	public void setRowNumbers(boolean b) {
		rowNumbers = b;
		repaint();
	}

	/** labels[i] heads column i+1. */
	public synchronized void setColHeaders(String[] labels) {
		for (int i = 0; i < labels.length && i < numCols; i++)
			headers[i + 1] = labels[i];
		repaint();
	}

	public void setColHeaderText(int col, String s) {
		setColHeaderText(col, s, false);
	}

	public synchronized void setColHeaderText(int col, String s, boolean repaint) {
		if (isCol(col))
			headers[col] = s;
		refresh(repaint);
	}

	public synchronized void setGridBackground(Color c) {
		gridAttr.backColor = c;
		repaint();
	}

	public synchronized void setGridTextColor(Color c) {
		gridAttr.textColor = c;
		repaint();
	}

	public synchronized void setGridFont(Font f) {
		gridAttr.font = f;
		repaint();
	}

	public void setHeaderFont(Font f) {
		headerFont = f;
		repaint();
	}

	public void setHeaderBackground(Color c) {
		headerBack = c;
		repaint();
	}

	public void setLineColor(Color c) {
		lineColor = c;
		repaint();
	}

	public void setHighlightColor(Color c) {
		highlight = c;
		repaint();
	}

	public Color getHighlightColor() {
		return highlight;
	}

	/** Clicking a column header sorts by its text; again on the same column reverses. Off by default. */
	public void setSortEnable(boolean b) {
		sortEnable = b;
	}

	private void sort(final int col) {
		sortDown = col == sortCol && !sortDown;
		sortCol = col;
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				int d = text(((Row) a).cells[col]).compareTo(text(((Row) b).cells[col]));
				return sortDown ? -d : d;
			}
		});
	}

	public void addGridListener(GridAdapter l) {
		listener = l;
	}

	// ---- mouse and keyboard

	/** Keyboard modifiers as old InputEvent masks: SHIFT 1, CTRL 2, META 4, ALT 8, ALT_GRAPH 32. */
	private static int keyMods(InputEvent e) {
		int m = e.getModifiersEx(), k = 0;
		if ((m & InputEvent.SHIFT_DOWN_MASK) != 0) k |= 1;
		if ((m & InputEvent.CTRL_DOWN_MASK) != 0) k |= 2;
		if ((m & InputEvent.META_DOWN_MASK) != 0) k |= 4;
		if ((m & InputEvent.ALT_DOWN_MASK) != 0) k |= 8;
		if ((m & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) k |= 32;
		return k;
	}

	/** Column whose right border in the header row is within 3 px of x, else 0. */
	private int edgeAt(int x, int y) {
		if (y >= headerHeight)
			return 0;
		for (int c = 1, e = rowHeaderWidth - xOffset; c <= numCols; c++) {
			e += colWidth[c];
			if (colWidth[c] > 0 && Math.abs(x - e) <= 3)
				return c;
		}
		return 0;
	}

	/** Point(col, row) under x, y; null past the last row or column. */
	private Point cellAt(int x, int y) {
		int row = y < headerHeight ? 0 : topRow + (y - headerHeight) / rowHeight + 1;
		if (x >= viewW || y >= viewH || row > rows.size())
			return null;
		if (x < rowHeaderWidth)
			return new Point(0, row);
		for (int c = 1, e = rowHeaderWidth - xOffset; c <= numCols; c++) {
			e += colWidth[c];
			if (x < e && colWidth[c] > 0)
				return new Point(c, row);
		}
		return null;
	}

	private Rectangle cellRect(int col, int row) {
		int x = rowHeaderWidth - xOffset;
		for (int c = 1; c < col; c++)
			x += colWidth[c];
		return new Rectangle(x, headerHeight + (row - 1 - topRow) * rowHeight, colWidth[col], rowHeight);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			mousePressed(e);
		else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragCol > 0) {
			GridEvent ev = new GridEvent(dragCol, 0, keyMods(e));
			dragCol = 0;
			if (listener != null)
				listener.gridResizeCol(ev);
		}
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragCol > 0) {
			synchronized (this) {
				colWidth[dragCol] = Math.max(4, dragWidth + e.getX() - dragX);
			}
			repaint();
		}
		super.processMouseMotionEvent(e);
	}

	/** Selects (or sorts on a header click), then tells the listener. */
	private void mousePressed(MouseEvent e) {
		requestFocus();
		if (editor != null)
			endEdit(true);
		int clicks = e.getClickCount();
		Point p;
		synchronized (this) {
			layoutGrid();
			int edge = edgeAt(e.getX(), e.getY());
			if (edge > 0) {
				dragCol = edge;
				dragX = e.getX();
				dragWidth = colWidth[edge];
				return;
			}
			p = cellAt(e.getX(), e.getY());
			if (p == null)
				return;
			if (clicks == 1 && p.y > 0)
				select(p.x, p.y, e.isControlDown(), e.isShiftDown());
			else if (clicks == 1 && p.x > 0 && sortEnable)
				sort(p.x);
		}
		repaint();
		GridEvent ev = new GridEvent(p.x, p.y, keyMods(e));
		if (listener != null && clicks == 1)
			listener.gridCellsClicked(ev);
		else if (listener != null && clicks == 2)
			listener.gridDoubleClicked(ev);
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED)
			doKeyPressed(e);
		super.processKeyEvent(e);
	}

	/** Every key press; moves the selection with arrows, PgUp/PgDn, Home/End and ignores other keys. */
	public void doKeyPressed(KeyEvent e) {
		synchronized (this) {
			int n = rows.size(), row = getLastSelectedRow(), col = Math.max(1, lastCol);
			if (n == 0)
				return;
			layoutGrid();
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: row--; break;
			case KeyEvent.VK_DOWN: row++; break;
			case KeyEvent.VK_PAGE_UP: row -= visRows; break;
			case KeyEvent.VK_PAGE_DOWN: row += visRows; break;
			case KeyEvent.VK_HOME: row = 1; break;
			case KeyEvent.VK_END: row = n; break;
			case KeyEvent.VK_LEFT: col--; break;
			case KeyEvent.VK_RIGHT: col++; break;
			default: return;
			}
			row = Math.max(1, Math.min(row, n));
			deselectAll(false);
			if (cellMode)
				selectCell(Math.max(1, Math.min(col, numCols)), row, false);
			else
				selectRow(row, false);
			revealRow(row);
		}
	}

	// ---- in-place editing

	/** Shows a focused TextField over the cell; Enter stores the text, Esc discards it. */
	public void startEdit(int col, int row) {
		endEdit(true);
		if (getNumRows() < row || !isCol(col) || row < 1)
			return;
		revealRow(row);
		final TextField t = new TextField(getCellText(col, row));
		t.setFont(getCellAttributes(col, row).font);
		t.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					endEdit(true);
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					endEdit(false);
			}
		});
		Rectangle r;
		synchronized (this) {
			layoutGrid();
			r = cellRect(col, row);
			editCell = new Point(col, row);
			editor = t;
		}
		t.setBounds(r);
		add(t);
		t.requestFocus();
	}

	/** The cell being edited, or null. */
	public Point getEditCell() {
		return editCell;
	}

	public void endEdit(boolean commit) {
		TextField t;
		synchronized (this) {
			t = editor;
			if (t == null)
				return;
			if (commit)
				setCellText(editCell.x, editCell.y, t.getText(), false);
			editor = null;
			editCell = null;
		}
		remove(t);
		requestFocus();
		repaint();
	}
}
