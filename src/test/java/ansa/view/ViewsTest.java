package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import CoffeeTable.Grid.GridPanel;

/** The views, the status line that names them, and the window resize (see Application). */
public class ViewsTest extends Application {

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
	}

	@Test(timeout = 90000)
	public void aPastDayListTakesNoItemOfTodayAfterAnEmptyDay() throws Exception {
		final MnaGraphics mg = mna.grid;
		final AnsaGridPanel titles = mg.gridPanelTitle;
		final RequestPanel search = mg.requestPanel;
		final String show = mna.getParameter("APPLET_REQUEST_LBL_SHOW");
		menu(mg.MENU_VIEW_REQUEST_PANEL);
		EventQueue.invokeAndWait(() -> press(search, show));	// yesterday, the first day offered
		final List<String> yesterday = titles(items("T", 1));
		await(() -> titles.isVisible() && column(titles, 5).equals(yesterday) ? titles : null);
		menu(mg.MENU_VIEW_REQUEST_PANEL);
		EventQueue.invokeAndWait(() -> {
			search.chcNewsOfOneDay.select(6);	// a week ago: no items
			press(search, show);
		});
		press(await(() -> showing(Dialog.class, mna.getParameter("MESSAGE_SEARCH_NO_NEWS"))), "OK");
		EventQueue.invokeAndWait(() -> press(search, mna.getParameter("APPLET_REQUEST_BTN_CANCEL")));
		assertTrue(titles.isVisible());
		append("T|000970|0|23:58:00|ANSA|POL|ITA|GEN|NAZ|OGGI: dopo il giorno vuoto|Testo.||");
		Thread.sleep(mna.TIME_POLLING + 2000);
		assertEquals(yesterday, column(titles, 5));
		menu(mg.MENU_VIEW_TITLE);
		await(() -> titles.getCellText(5, titles.getNumRows()).equals("OGGI: dopo il giorno vuoto") ? titles : null);
	}

	/** Chooses the menu item with that label, as the menu bar does. */
	static void menu(String label) throws Exception {
		EventQueue.invokeAndWait(() -> mna.grid.actionPerformed(new ActionEvent(new MenuItem(label), ActionEvent.ACTION_PERFORMED, label)));
	}

	/** The items of the data copy of that kind ("T" text, "P" photo) and day (days before today), as fields. */
	static List<String[]> items(String kind, int day) throws Exception {
		return Files.readAllLines(data.resolve("news.txt")).stream().filter(l -> l.matches(kind + "\\|\\d+\\|" + day + "\\|.*"))
				.map(l -> l.split("\\|")).collect(Collectors.toList());
	}

	static List<String> titles(List<String[]> items) {
		return items.stream().map(f -> f[9]).collect(Collectors.toList());
	}

	static List<String> column(GridPanel g, int col) {
		List<String> cells = new ArrayList<String>();
		for (int i = 1; i <= g.getNumRows(); i++)
			cells.add(g.getCellText(col, i));
		return cells;
	}

	static void append(String line) throws Exception {
		Files.write(data.resolve("news.txt"), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

}
