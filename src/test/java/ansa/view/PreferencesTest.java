/*
 * Tests the modal preferences dialog on the shared application. preferences opens it through its
 * menu item and clicks a tree node, fields are edited directly, and buttons are pressed by their
 * labels from cfg keys. The assertions then read the applied values back from mna, its status bar
 * or the title grid. A refused apply is handled by waiting for the error box, pressing OK and
 * waiting until the box is gone. After each test, every Preferences window is disposed and
 * mnb_pref.txt is deleted, so no test sees a dialog or saved file left by another.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import ansa.preferences.tree.TreeNode;
import ansa.preferences.tree.TreePanel;

/** The preferences dialog: its cards, misc options, fonts, columns, colours and the preferences file (see Application). */
public class PreferencesTest extends Application {

	/** Rows of the tree's nodes under its root. */
	static final int FILTER = 1, MISC = 2, FONT = 3, COLUMN = 4, BACK_COLOR = 5, FORE_COLOR = 6;

	@After
	public void closeAndForget() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Preferences)
					w.dispose();
		});
		// The file sits in the working directory, where the confirm test expects it.
		new File("mnb_pref.txt").delete();
	}

	/** Opens the modal dialog from its menu item and clicks a node of its tree. */
	static Preferences preferences(int node) throws Exception {
		// true returns the menu's thread, because the modal dialog blocks it; the dialog is then
		// found by polling.
		menu(mna.grid.MENU_VIEW_PREFERENCES, true);
		Preferences p = await(() -> (Preferences)showing(Preferences.class, null));
		click(p, node);
		return p;
	}

	/** A press on a node's label in the tree; rows are drawn 28 px apart. */
	static void click(Preferences p, int row) throws Exception {
		// x 60 falls on a label, and y = 28 * row + 10 lands inside the row: row 2 gives 66.
		EventQueue.invokeAndWait(() -> p.pnlTreeViewer.dispatchEvent(
				new MouseEvent(p.pnlTreeViewer, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 28 * row + 10, 1, false, MouseEvent.BUTTON1)));
	}

	/** Presses a card's button, its label the value of that cfg key. */
	static void button(Container card, String key) throws Exception {
		EventQueue.invokeAndWait(() -> press(card, mna.getParameter(key)));
	}

	/** Applies the card and closes the refusal box with that message, once it shows. */
	static void refused(Container card, String message) throws Exception {
		button(card, "BTN_APPLY");
		// The test waits until the box has closed, so the next step never runs while it is still
		// open.
		press(await(() -> showing(Dialog.class, mna.getParameter(message))), "OK");
		await(() -> showing(Dialog.class, mna.getParameter(message)) == null ? card : null);
	}

	static void check(Checkbox box, boolean on) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// setState fires no ItemEvent in AWT, so the event is sent by hand to reach the
			// panel's listener.
			box.setState(on);
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	static void assertStatus(String key, boolean on) {
		String status = mna.grid.statusBar.getText();
		// The status bar shows each option as "[label: ON]" or "[label: OFF]".
		assertTrue(status, status.contains("[" + mna.getParameter(key) + ": " + (on ? "ON]" : "OFF]")));
	}

	@Test(timeout = 60000)
	public void treeNodesShowTheirCards() throws Exception {
		Preferences p = preferences(MISC);
		assertTrue(p.miscPanel.isVisible());
		click(p, FONT);
		assertTrue(p.fontPanel.isVisible());
		click(p, COLUMN);
		assertTrue(p.columnPanel.isVisible());
		for (int node : new int[] {FORE_COLOR, BACK_COLOR}) {
			click(p, node);
			assertTrue(p.colorPanel.isVisible());
			// Both colour nodes share colorPanel and differ only in its label text.
			assertEquals(mna.getParameter(node == FORE_COLOR ? "PREF_FORE_COLOR_LABEL" : "PREF_BACK_COLOR_LABEL"), p.colorPanel.lblColor.getText());
		}
		click(p, FILTER);
		assertTrue(p.filterPanel.isVisible());
	}

	/** Twelve nodes under Filtro: the tree outgrows its panel; the scrollbar dragged to its end, a click on the last row. */
	@Test(timeout = 60000)
	public void treeScrolledToItsEndShowsTheLastNodeClicked() throws Exception {
		Preferences p = preferences(FILTER);
		TreePanel tree = p.pnlTreeViewer;
		BufferedImage shown = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			for (int i = 1; i <= 12; i++)
				p.filter.addChild(new TreeNode(null, "Filtro " + i));
			tree.paint(shown.getGraphics());
		});
		// The second component is the vertical scrollbar, present once twelve more nodes make the
		// tree outgrow its panel.
		assertEquals(2, tree.getComponentCount());
		Scrollbar vert = (Scrollbar)tree.getComponent(1);
		EventQueue.invokeAndWait(() -> {
			vert.setValue(vert.getMaximum());
			// The scrollbar is set to its maximum, and the adjustment event is dispatched so the
			// tree scrolls.
			vert.dispatchEvent(new AdjustmentEvent(vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, vert.getValue(), true));
		});
		// the last row, counted from the first one shown, lies above the bottom
		int row = FORE_COLOR + 12 - vert.getValue();
		// The bottom of that row must lie above the scrollbar's bottom edge, so the row is on
		// screen when clicked.
		assertTrue(28 * row + 20 < vert.getY() + vert.getHeight());
		click(p, row);
		assertSame(p.foreColor, tree.getSelection());
		assertTrue(p.colorPanel.isVisible());
		// the row clicked is the one drawn selected
		EventQueue.invokeAndWait(() -> tree.paint(shown.getGraphics()));
		// The pixel under the clicked label must have the selection highlight colour.
		assertEquals(new Color(255, 206, 94).getRGB(), shown.getRGB(60, 28 * row + 10));
	}

	@Test(timeout = 60000)
	public void miscOptionsRefuseANonNumberAndApplyTheRest() throws Exception {
		MiscellaneousPanel misc = preferences(MISC).miscPanel;
		int polling = mna.TIME_POLLING;
		// The beep option is flipped from its current state, so the check shows whether apply
		// changed it.
		boolean beep = !mna.isBeep;
		misc.txtReceive.setText("dieci");
		check(misc.chbBeep, beep);
		// A non-number refuses the whole apply: both the polling time and the beep status stay as
		// they were.
		refused(misc, "MESSAGE_NUMBER_ERROR");
		assertEquals(polling, mna.TIME_POLLING);
		assertStatus("APPLET_OPTION_LBL_BEEP", !beep);
		misc.txtReceive.setText("25");
		button(misc, "BTN_APPLY");
		// The receive time is entered in seconds and stored in milliseconds: 25 becomes 25000.
		assertEquals(25000, mna.TIME_POLLING);
		assertStatus("APPLET_OPTION_LBL_BEEP", beep);
	}

	@Test(timeout = 60000)
	public void fontAppliedToTheText() throws Exception {
		FontPanel fonts = preferences(FONT).fontPanel;
		check(fonts.chkText, true);
		// Picks index 4 if 3 is already selected, otherwise 3, so the size always changes.
		int size = fonts.sizeList.getSelectedIndex() == 3 ? 4 : 3;
		EventQueue.invokeAndWait(() -> {
			fonts.sizeList.select(size);
			fonts.styleList.select(1);
		});
		button(fonts, "BTN_APPLY");
		// Style index 1 gives Font.BOLD, and the size is read through the panel's sizes array.
		assertEquals(new Font(mna.appDefaultTextFont.getName(), Font.BOLD, fonts.sizes[size]), mna.grid.txtNews.getFont());
	}

	@Test(timeout = 60000)
	public void columnHiddenAndShownAgain() throws Exception {
		ColumnPanel columns = preferences(COLUMN).columnPanel;
		AnsaGridPanel titles = mna.grid.gridPanelTitle;
		// The widths are taken before hiding, to compare after each apply.
		int type = titles.getColWidth(1), title = titles.getColWidth(5);
		for (boolean shown : new boolean[] {false, true}) {
			check(columns.chkTipo, shown);
			button(columns, "BTN_APPLY");
			assertEquals(shown ? type : 0, titles.getColWidth(1));
			// A hidden column's width is added to the title column and taken back when it is shown
			// again.
			assertEquals(shown ? title : title + type, titles.getColWidth(5));
		}
	}

	@Test(timeout = 60000)
	public void backgroundRefusesABadValueAndColoursTheGrid() throws Exception {
		ColorPanel colours = preferences(BACK_COLOR).colorPanel;
		Color before = mna.backColor;
		// 300 is out of the 0 to 255 range, so apply is refused and the background keeps its
		// value.
		colours.cp.tRed.setText("300");
		refused(colours, "PREF_ERROR_COLOR");
		assertEquals(before, mna.backColor);
		colours.cp.tRed.setText("10");
		colours.cp.tGreen.setText("20");
		colours.cp.tBlue.setText("30");
		button(colours, "BTN_APPLY");
		assertEquals(new Color(10, 20, 30), mna.grid.gridPanelTitle.getCellAttributes(5, 1).getBackColor());
		// Default restores the colours, so later tests see the usual background.
		button(colours, "BTN_DEFAULT");
	}

	/** The next start: the program started again in this JVM, the first one's window closed; it becomes mna. */
	@Test(timeout = 90000)
	public void confirmWritesThePreferencesReadAtTheNextStart() throws Exception {
		MiscellaneousPanel misc = preferences(MISC).miscPanel;
		misc.txtReceive.setText("35");
		check(misc.chbMessage, true);
		// Confirm closes the dialog and writes mnb_pref.txt.
		button(misc, "BTN_SELECT");
		assertFalse(misc.pref.isShowing());
		assertTrue(new File("mnb_pref.txt").exists());
		MnaApplet first = mna;
		EventQueue.invokeAndWait(() -> ((Frame)first.getParent()).dispose());
		// Clearing mna lets start build a new application, which reads the file written above.
		mna = null;
		start();
		assertNotSame(first, mna);
		// The 35 seconds saved come back as 35000 ms.
		assertEquals(35000, mna.TIME_POLLING);
		assertStatus("APPLET_OPTION_LBL_MESSAGE", true);
	}
}
