/*
 * Drives the search panel on the event thread and checks what the result grid, the title grid and
 * the clipboard show afterwards. panel chooses a document type and dispatches the item event by
 * hand, so the panel's listener reacts to the programmatic select. search builds on panel: it sets
 * the date range and expression, presses Search and waits for the grid to switch to its request
 * mode. All tests share one running program, so a test that sets a flag such as thumbSearch clears
 * it in a finally block.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The archive search, a past day's list and the acts on result rows (see Application). */
public class SearchTest extends Application {

	/** Opens the search panel with that document type chosen (0 texts, 1 photos). */
	static RequestPanel panel(int type) throws Exception {
		final RequestPanel rp = mna.grid.requestPanel;
		menu(mna.grid.MENU_VIEW_REQUEST_PANEL);
		// Select and event run together in one invokeAndWait, so the listener has seen the new
		// type before panel returns.
		EventQueue.invokeAndWait(() -> {
			rp.chcType.select(type);
			rp.chcType.dispatchEvent(new ItemEvent(rp.chcType, ItemEvent.ITEM_STATE_CHANGED, rp.chcType.getSelectedItem(), ItemEvent.SELECTED));
		});
		return rp;
	}

	/** Searches the title among the items of that type from that many days ago to today; the results. */
	static RequestGrid search(int type, String title, int days) throws Exception {
		final RequestPanel rp = panel(type);
		EventQueue.invokeAndWait(() -> {
			// The index passed is the number of days back, so 0 searches today only and 5 reaches
			// five days back.
			rp.chcFromDate.select(days);
			rp.txtfFirstExpr.setText(title);
			press(rp, rp.BTN_SEARCH);
		});
		// The lambda yields null until the grid mode is REQUEST_NEWS, so the result grid is
		// returned only once the search has shown it.
		return await(() -> mna.grid.MODE == mna.grid.REQUEST_NEWS ? mna.grid.requestGrid : null);
	}

	@Test(timeout = 60000)
	public void searchRefusesNoConditionAndPagesTheResults() throws Exception {
		final RequestPanel rp = panel(0);
		// An empty expression is not searched: the panel shows its MSG_NO_CONDITION dialog, which
		// must be closed before the next search.
		EventQueue.invokeAndWait(() -> press(rp, rp.BTN_SEARCH));
		press(await(() -> showing(Dialog.class, rp.MSG_NO_CONDITION)), "OK");
		// Set before the search so it applies to it: 7 results at 3 a page give pages of 3, 3 and
		// 1.
		rp.txtfPageSize.setText("3");	// 7 texts titled GOVERNO within 5 days: 3 pages
		final RequestGrid rg = search(0, "GOVERNO", 5);
		assertEquals("Documenti trovati: 7", rg.lblFoundDocs.getText());
		EventQueue.invokeAndWait(() -> press(rg, rg.btnNext.getLabel()));
		assertEquals("Pagina 2 di 3", rg.lblPage.getText());
		// Page 2 holds the fourth to sixth results, read from the title column 5.
		assertEquals(Arrays.asList("GOVERNO: il premier apre la giornata con i sindacati",
				"GOVERNO: via libera al decreto sulle infrastrutture", "GOVERNO: il ministro dell'Economia in audizione"),
				column(rg.gridResultNews, 5));
	}

	/** The expression check: one refused for its last operator leaves nothing behind for the next. */
	@Test
	public void anExpressionEndingOnAnOperatorIsRefusedAndTheNextOneChecksAfresh() {
		Parser parser = new Parser();
		// The same Parser is reused on purpose: a false answer for the trailing OR must not make
		// the plain word fail next.
		assertFalse(parser.analizza("governo OR"));
		assertTrue(parser.analizza("governo"));
	}

	@Test(timeout = 90000)
	public void aPastDayListTakesNoItemOfTodayAfterAnEmptyDayAndAnEmptySearch() throws Exception {
		final MnaGraphics mg = mna.grid;
		final AnsaGridPanel titles = mg.gridPanelTitle;
		final RequestPanel search = mg.requestPanel;
		final String show = mna.getParameter("APPLET_REQUEST_LBL_SHOW");
		menu(mg.MENU_VIEW_REQUEST_PANEL);
		// The day choice starts on its first entry, so Show lists yesterday's items.
		EventQueue.invokeAndWait(() -> press(search, show));	// yesterday, the first day offered
		// Field 9 of each item is its title, as in the grid's column 5.
		final List<String> yesterday = items("T", 1).stream().map(f -> f[9]).collect(Collectors.toList());
		await(() -> titles.isVisible() && column(titles, 5).equals(yesterday) ? titles : null);
		menu(mg.MENU_VIEW_REQUEST_PANEL);
		EventQueue.invokeAndWait(() -> {
			// Index 6 is a week back, where the sample data has no items, so the no-news dialog
			// appears.
			search.chcNewsOfOneDay.select(6);	// a week ago: no items
			press(search, show);
		});
		press(await(() -> showing(Dialog.class, mna.getParameter("MESSAGE_SEARCH_NO_NEWS"))), "OK");
		// Cancel must leave the title grid still listing yesterday.
		EventQueue.invokeAndWait(() -> press(search, mna.getParameter("APPLET_REQUEST_BTN_CANCEL")));
		assertTrue(titles.isVisible());
		menu(mg.MENU_VIEW_REQUEST_PANEL);
		EventQueue.invokeAndWait(() -> {
			search.txtfFirstExpr.setText("NESSUNO");
			press(search, search.BTN_SEARCH);
		});
		press(await(() -> showing(Dialog.class, mna.getParameter("MESSAGE_SEARCH_NO_NEWS"))), "OK");
		EventQueue.invokeAndWait(() -> {
			// The expression is cleared before Cancel so the panel does not keep it for later
			// searches.
			search.txtfFirstExpr.setText("");
			press(search, mna.getParameter("APPLET_REQUEST_BTN_CANCEL"));
		});
		// Neither the empty day nor the empty search replaced yesterday's list.
		assertEquals(yesterday, column(titles, 5));
		append("T|000970|0|23:58:00|ANSA|POL|ITA|GEN|NAZ|OGGI: dopo il giorno vuoto|Testo.||");
		// One polling period plus a 2-second margin: the polled item of today must not be added to
		// the past day's list.
		Thread.sleep(mna.TIME_POLLING + 2000);
		assertEquals(yesterday, column(titles, 5));
		menu(mg.MENU_VIEW_TITLE);
		// Back in the title view, the same item shows up as its last row.
		await(() -> titles.getCellText(5, titles.getNumRows()).equals("OGGI: dopo il giorno vuoto") ? titles : null);
	}

	@Test(timeout = 60000)
	public void resultsOpenAndDeselectAllKeepsTheirSeenColour() throws Exception {
		final MnaGraphics mg = mna.grid;
		final RequestGrid rg = search(0, "GOVERNO", 0);
		// A single click in column 0 marks row 1, and column 6 then shows X.
		click(rg.gridResultNews, 0, 1, 25, 1, 0);
		assertEquals("X", rg.gridResultNews.getCellText(6, 1));
		for (int row = 2; row <= 3; row++) {
			// A double click on the title opens rows 2 and 3 in the text view, and Enter goes back
			// to the results for the next row.
			click(rg.gridResultNews, 5, row, 25, 2, 0);
			assertTrue(mg.txtNews.isShowing());
			assertTrue(mg.txtNews.getText().startsWith(rg.gridResultNews.getCellText(5, row)));
			assertEquals(mg.MENU_VIEW_NEWS, ViewsTest.view());
			EventQueue.invokeAndWait(() -> mg.txtNews.dispatchEvent(new KeyEvent(mg.txtNews, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		}
		menu(mg.MENU_MODIFY_DESELECT_ALL);
		// Deselect all clears every X mark and empties vResumeItems.
		assertFalse(column(rg.gridResultNews, 6).contains("X"));
		assertEquals(0, mg.vResumeItems.size());
		// Row 1 was only marked, so it keeps the normal colour. Rows 2 and 3 were opened, so they
		// keep the seen colour even after the deselect.
		for (int row = 1; row <= 3; row++)
			assertEquals(row == 1 ? mna.backColor : mg.seenBackColor, rg.gridResultNews.getCellAttributes(5, row).getBackColor());
	}

	@Test(timeout = 60000)
	public void altClickOnAPhotoPreviewCopiesItsReference() throws Exception {
		mna.grid.thumbSearch = true;	// Preferences, search previews
		try {
			final RequestGrid rg = search(1, "GOVERNO", 0);
			// An Alt-click on row 1's preview copies its photo reference to the system clipboard
			// as {foto=...}, and a confirmation dialog follows.
			click(rg.gridResultNews, 1, 1, 130, 1, InputEvent.ALT_DOWN_MASK);
			assertEquals("{foto=rosso.jpg}", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			press(await(() -> showing(Dialog.class, "Copiato PHOTO_ID = rosso.jpg negli appunti")), "OK");
		} finally {
			mna.grid.thumbSearch = false;
		}
	}
}
