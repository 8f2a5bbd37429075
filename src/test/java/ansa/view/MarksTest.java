/*
 * Checks, on the running application kept in mna by Application, the title-list selection after
 * polls and the flow from marks to the resume window to Remove. Steps go through the base class's
 * menu, click, append and await helpers, and AWT work runs on the event thread through
 * invokeAndWait.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

/** Marks, the resume window and the selection of the title list (see Application). */
public class MarksTest extends Application {

	@Test(timeout = 60000)
	public void pollsLeaveOnlyTheNewestRowSelected() throws Exception {
		final AnsaGridPanel titles = mna.grid.gridPanelTitle;
		menu(mna.grid.MENU_VIEW_TITLE);
		EventQueue.invokeAndWait(() -> titles.doKeyPressed(new KeyEvent(titles, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		for (String id : new String[] {"000901", "000902"}) {
			// The row count is taken before each append, because the new item is expected as the
			// last row, and await polls until that row is the last selected one.
			final int rows = titles.getNumRows() + 1;
			append("T|" + id + "|0|23:58:00|ANSA|POL|ITA|GEN|NAZ|Notizia " + id + "|Testo.||");
			await(() -> titles.getLastSelectedRow() == rows ? titles : null);
		}
		// After both polls, only the last row is selected.
		assertEquals(Arrays.asList(titles.getNumRows()), titles.getSelectedRows());
	}

	@Test(timeout = 60000)
	public void marksFeedTheResumeAndRemoveTakesOutTheItemItMatched() throws Exception {
		final MnaGraphics mg = mna.grid;
		menu(mg.MENU_VIEW_TITLE);
		menu(mg.MENU_MODIFY_DESELECT_ALL);
		for (int row = 1; row <= 3; row++)
			click(mg.gridPanelTitle, 0, row, 22, 1, 0);
		assertEquals(Arrays.asList("X", "X", "X"), column(mg.gridPanelTitle, 6).subList(0, 3));
		String first = mg.gridPanelTitle.getCellText(5, 1), second = mg.gridPanelTitle.getCellText(5, 2);
		menu(mg.MENU_MODIFY_RIEPILOGO);
		final ResumeDialog resume = mg.resumeDialog;
		click(resume.gridPanel, 3, 0, 22, 1, 0);
		click(resume.gridPanel, 3, 0, 22, 1, 0);	// by hour, latest first: the third, second, first marked
		// Row 1 of the resume is the third marked item, so removing it clears the mark on title
		// row 3.
		click(resume.gridPanel, 4, 1, 22, 1, 0);
		remove(resume);
		assertEquals("", mg.gridPanelTitle.getCellText(6, 3));
		menu(mg.MENU_MODIFY_RIEPILOGO);
		assertEquals(Arrays.asList(first, second), column(resume.gridPanel, 4));
		// an item opened from the resume, then Remove: unmarked in the title list it was marked in
		click(resume.gridPanel, 4, 2, 22, 2, 0);
		assertEquals(mg.MENU_VIEW_NEWS, mg.MODE);
		click(resume.gridPanel, 4, 1, 22, 1, 0);
		remove(resume);
		assertEquals("", mg.gridPanelTitle.getCellText(6, 1));
		menu(mg.MENU_MODIFY_RIEPILOGO);
		assertEquals(Arrays.asList(second), column(resume.gridPanel, 4));
		EventQueue.invokeAndWait(resume::dispose);
	}

	/**
	 * Remove is triggered by sending the menu item an action event with its label as the command,
	 * on the event thread.
	 */
	static void remove(ResumeDialog resume) throws Exception {
		EventQueue.invokeAndWait(() -> resume.mRemove.dispatchEvent(new ActionEvent(resume.mRemove, ActionEvent.ACTION_PERFORMED, resume.mRemove.getLabel())));
	}
}
