package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import CoffeeTable.Grid.GridPanel;

/** The filters: combo, Profilo menu, Preferences filter, compose, word filters, filtered items, cancel, topics (issues 11, 15). */
public class FiltersTest extends Application {

	static MnaGraphics mg;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		mg = start().grid;
	}

	@Test(timeout = 90000)
	public void wordFilterOnTextFlagsOnlyMatchingItemsInTheFilteredWindow() throws Exception {
		reset();
		menu(mg.MENU_USER_FILTER);
		GridPanel filters = mg.userFilterDialog.gridPanel;
		int borsa = column(filters, 1).indexOf("borsa") + 1;
		// a click on its row number (rows of 22 px under a 22 px header) marks the filter
		EventQueue.invokeAndWait(() -> {
			filters.dispatchEvent(new MouseEvent(filters, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 22 * borsa + 11, 1, false));
			press(mg.userFilterDialog, mna.getParameter("BTN_APPLY"));
		});
		Predicate<String[]> words = f -> f[0].equals("T") && (f[9] + " " + f[10]).matches("(?is).*\\bborsa\\b.*");
		assertEquals(titles(words), sorted(column(mg.filterDialog.gridPanel, 4)));
		// a matching text, then a photo that does not match, a text with the word first inside a longer one and later alone, and a text that does not match, in one poll
		append("T|000901|0|23:50:00|ANSA|ECO|BOR|GEN|NAZ|BORSA: chiusura serale|La borsa chiude.||",
				"P|000902|0|23:51:00|ADNK|EST|MON|GEN|FOTO|Il porto di Genova|Le navi nel porto|Anna Blu|porto navi|blu",
				"T|000905|0|23:51:30|ANSA|CRO|ITA|GEN|NAZ|Milano, fermato un borsaiolo|Lo hanno preso davanti alla borsa.||",
				"T|000903|0|23:52:00|ADNK|EST|MON|GEN|EST|Traffico nel porto|Navi in coda.||");
		await(() -> column(mg.gridPanelTitle, 5).contains("Traffico nel porto") ? mg : null);
		assertEquals(titles(words), sorted(column(mg.filterDialog.gridPanel, 4)));
		// the window built again from the flags of the items (Modifica > Notizie filtrate)
		EventQueue.invokeAndWait(() -> mg.filterDialog.dispose());
		menu(mg.MENU_MODIFY_VIEW_FILTER);
		assertTrue(mg.filterDialog.isShowing());
		assertEquals(titles(words), sorted(column(mg.filterDialog.gridPanel, 4)));
		// a row taken out by its type and id
		GridPanel flagged = mg.filterDialog.gridPanel;
		int rows = flagged.getNumRows();
		String title = flagged.getCellText(4, 1);
		EventQueue.invokeAndWait(() -> mg.filterDialog.removeRow(flagged.getCellText(6, 1), flagged.getCellText(5, 1), false));
		assertEquals(rows - 1, flagged.getNumRows());
		assertFalse(column(flagged, 4).contains(title));
		EventQueue.invokeAndWait(() -> mg.filterDialog.dispose());
	}

	@Test(timeout = 60000)
	public void aMarkedItemStaysMarkedOnceTheUserFilterWindowReloadsTheList() throws Exception {
		reset();
		int row = firstRow("1");
		String id = mg.gridPanelTitle.getCellText(7, row);
		click(mg.gridPanelTitle, 0, row, 22, 1, 0); // its row number marks it for the resume
		menu(mg.MENU_USER_FILTER);
		EventQueue.invokeAndWait(() -> press(mg.userFilterDialog, mg.MENU_MODIFY_CANCEL_FILTER));
		menu(mg.MENU_VIEW_TITLE);
		assertEquals("X", mg.gridPanelTitle.getCellText(6, column(mg.gridPanelTitle, 7).indexOf(id) + 1));
	}

	@Test(timeout = 90000)
	public void savedUserFiltersShowOnceTheServerAnswersAgainAfterAnEndedSession() throws Exception {
		mg.vUserFilter = null; // not yet asked for, as after the login
		String session = mna.ID_USER;
		mna.connect("Req=3&SessId=" + session); // the server ends the session: its Req=23 reply is 0070^
		menu(mg.MENU_USER_FILTER);
		await(() -> mna.ID_USER.equals(session) ? null : mna); // the poller logs in again
		menu(mg.MENU_USER_FILTER);
		assertEquals(Arrays.asList("juventus milan", "borsa"), column(mg.userFilterDialog.gridPanel, 1));
	}

	@Test(timeout = 60000)
	public void topicWindowCountsFiltersAndOnCloseShowsAllTitles() throws Exception {
		reset();
		menu(mg.MENU_VIEW_KEYWORD);
		KeywordDialog topics = mg.keywordDialog;
		assertTrue(topics.isShowing());
		Predicate<String[]> tennis = f -> f[4].equals("ANSA") && f[9].startsWith("TENNIS:");
		int row = column(topics.gridPanel, 1).indexOf("TENNIS:") + 1;
		assertEquals(String.format("%03d", titles(tennis).size()), topics.gridPanel.getCellText(2, row));
		// a double-click on the grid opens the selected topic
		EventQueue.invokeAndWait(() -> {
			topics.gridPanel.selectRow(row, false);
			topics.gridPanel.dispatchEvent(new MouseEvent(topics.gridPanel, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 33, 2, false));
		});
		assertEquals(titles(tennis), sorted(column(mg.gridPanelTitle, 5)));
		menu(mg.MENU_VIEW_LASTNEWS);
		answer(mna.getParameter("MESSAGE_CLOSE_KEYWORD"), mna.getParameter("BTN_YES"));
		EventQueue.invokeAndWait(() -> topics.dispatchEvent(new WindowEvent(topics, WindowEvent.WINDOW_CLOSING)));
		assertEquals(titles(f -> true), sorted(column(mg.gridPanelTitle, 5)));
		// the ticker started over the topics is stopped, and a row selected
		assertNull(mg.lastNews);
		assertEquals(1, mg.gridPanelTitle.getSelectedRows().size());
	}

	@Test(timeout = 60000)
	public void profiloFilterIsGoneAfterCancel() throws Exception {
		reset();
		menu("Cronaca");
		assertEquals(titles(f -> f[4].matches("AGI|ANSA") && (" " + f[5] + " ").contains(" CRO ") && f[6].equals("ITA")),
				sorted(column(mg.gridPanelTitle, 5)));
		menu(mg.MENU_MODIFY_CANCEL_FILTER);
		assertEquals(titles(f -> true), sorted(column(mg.gridPanelTitle, 5)));
		menu(mg.MENU_VIEW_TITLE);
		assertEquals(titles(f -> true), sorted(column(mg.gridPanelTitle, 5)));
	}

	@Test(timeout = 60000)
	public void preferencesCategoryFilterAppliesAndHoldsWhenPickedAgainAndReloaded() throws Exception {
		reset();
		Dialog preferences = applyPreferencesFilter(l -> choose(l, "AGI-Tutto"));
		FilterPanel panel = mg.filterPanel;
		Predicate<String[]> agi = f -> f[4].equals("AGI");
		assertEquals(titles(agi), sorted(column(mg.gridPanelTitle, 5)));
		EventQueue.invokeAndWait(() -> preferences.dispatchEvent(new WindowEvent(preferences, WindowEvent.WINDOW_CLOSING)));
		pick(mna.FILTER_GENERAL);
		pick(mna.FILTER_CUSTOM);
		assertEquals(titles(agi), sorted(column(mg.gridPanelTitle, 5)));
		// Preferences opens again with the entry selected
		menu(mg.MENU_VIEW_PREFERENCES, true);
		Dialog again = await(() -> (Dialog)showing(Preferences.class, null));
		assertEquals(Arrays.asList("AGI-Tutto"), Arrays.asList(panel.lstCatSelected.getItems()));
		EventQueue.invokeAndWait(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		menu(mg.MENU_MODIFY_CANCEL_FILTER);
		assertEquals(titles(agi), sorted(column(mg.gridPanelTitle, 5)));
	}

	@Test(timeout = 60000)
	public void userFilterWindowReloadsTheListWithinAnAgencyPreferencesFilter() throws Exception {
		reset();
		Dialog preferences = applyPreferencesFilter(l -> choose(l, "AGI-Tutto"));
		EventQueue.invokeAndWait(() -> preferences.dispatchEvent(new WindowEvent(preferences, WindowEvent.WINDOW_CLOSING)));
		menu(mg.MENU_USER_FILTER);
		EventQueue.invokeAndWait(() -> press(mg.userFilterDialog, mg.MENU_MODIFY_CANCEL_FILTER));
		assertEquals(titles(f -> f[4].equals("AGI")), sorted(column(mg.gridPanelTitle, 5)));
	}

	@Test(timeout = 60000)
	public void preferencesEntryOfAGroupWithNoDescriptionAppliesItsAgency() throws Exception {
		reset();
		String expanded = mg.EXPANDED_FILTER;
		mg.EXPANDED_FILTER = expanded + "#ADNK#EST# #MON#0"; // a login reply's group with a category but no description
		try {
			Dialog preferences = applyPreferencesFilter(l -> l.select(l.getItemCount() - 1)); // that group's entry
			assertEquals(titles(f -> f[4].equals("ADNK")), sorted(column(mg.gridPanelTitle, 5)));
			EventQueue.invokeAndWait(() -> preferences.dispatchEvent(new WindowEvent(preferences, WindowEvent.WINDOW_CLOSING)));
		} finally {
			mg.EXPANDED_FILTER = expanded;
		}
	}

	@Test(timeout = 60000)
	public void comboFilterNarrowsTheListAndConfermaWritesThePreferences() throws Exception {
		File prefs = new File("mnb_pref.txt");
		prefs.delete();
		reset();
		mna.CurrentFilter.multiple = null; // no custom filter, as after a first start
		pick("ANSA-Politica");
		assertEquals(titles(f -> f[4].equals("ANSA") && (" " + f[5] + " ").contains(" POL ")), sorted(column(mg.gridPanelTitle, 5)));
		try {
			menu(mg.MENU_VIEW_PREFERENCES, true); // modal
			Preferences preferences = await(() -> (Preferences)showing(Preferences.class, null));
			EventQueue.invokeAndWait(() -> press(preferences.miscPanel, mna.getParameter("BTN_SELECT")));
			java.util.List<String> lines = Files.readAllLines(prefs.toPath());
			assertEquals(mna.FILTER_GENERAL, lines.get(lines.size() - 1));
		} finally {
			prefs.delete();
		}
	}

	@Test(timeout = 60000)
	public void composeEventListsThePiecesOfTheStory() throws Exception {
		reset();
		int row = column(mg.gridPanelTitle, 5).indexOf("CALCIO: Juventus-Milan, le formazioni ufficiali") + 1;
		select(row);
		menu(mg.MENU_MODIFY_COMPOSE_EVENT);
		assertEquals(titles(f -> f[9].toUpperCase().contains("CALCIO: JUVENTUS-MILAN")), sorted(column(mg.gridPanelTitle, 5)));
	}

	@Test(timeout = 60000)
	public void composeOnAnAgencyWithNoComposeTokenListsItsTitle() throws Exception {
		reset();
		String title = "SANITA, nuovo piano per gli ospedali";
		select(appendRow("T|000904|0|23:53:00|DIRE|POL|ITA|GEN|NAZ|" + title + "|Testo.||"));
		menu(mg.MENU_MODIFY_COMPOSE_EVENT);
		assertEquals(Arrays.asList(title), column(mg.gridPanelTitle, 5));
	}

	/** General in the combo, filters cancelled, the title view. */
	static void reset() throws Exception {
		pick(mna.FILTER_GENERAL);
		menu(mg.MENU_MODIFY_CANCEL_FILTER);
		menu(mg.MENU_VIEW_TITLE);
	}

	/** Opens Preferences (modal), puts the entry that choose selects in General's place and applies it; the dialog, left open. */
	static Dialog applyPreferencesFilter(Consumer<List> choose) throws Exception {
		menu(mg.MENU_VIEW_PREFERENCES, true); // modal
		Dialog preferences = await(() -> (Dialog)showing(Preferences.class, null));
		FilterPanel panel = mg.filterPanel;
		EventQueue.invokeAndWait(() -> {
			choose(panel.lstCatSelected, mna.FILTER_GENERAL);
			press(panel, "<<");
			choose.accept(panel.lstCatAvailable);
			press(panel, ">>");
			press(panel, mna.getParameter("BTN_APPLY"));
		});
		return preferences;
	}

	/** Picks a combo entry as the user does, and waits for the list it reloads. */
	static void pick(String item) throws Exception {
		Choice choice = mg.choice;
		await(() -> choice.getItemListeners().length > 0 && mg.engine.getState() == Thread.State.WAITING ? choice : null);
		EventQueue.invokeAndWait(() -> {
			choice.select(item);
			choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
		await(() -> choice.getItemListeners().length > 0 ? choice : null);
	}

	/** Presses that button of the yes/no box with that text once it shows. */
	static void answer(String text, String button) {
		new Thread(() -> {
			try {
				press(await(() -> showing(Dialog.class, text)), button);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	static void choose(List list, String item) {
		list.select(Arrays.asList(list.getItems()).indexOf(item));
	}

	static java.util.List<String> sorted(java.util.List<String> list) {
		return list.stream().sorted().collect(Collectors.toList());
	}

	/** Sorted titles of today's items of the data (fields of news.txt) that pass. */
	static java.util.List<String> titles(Predicate<String[]> pass) throws Exception {
		return items("[TP]", 0).stream().filter(pass).map(f -> f[9]).sorted().collect(Collectors.toList());
	}
}
