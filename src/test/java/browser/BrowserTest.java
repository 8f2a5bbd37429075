package browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ansa.view.AnsaGridPanel;
import ansa.view.ImageButton;
import ansa.view.MnaApplet;
import ansa.view.MnaGraphics;
import servlet.NewsServlet;

/**
 * The applet in the browser stand-in, through its public entry points, on the servlet stand-in at
 * the port of the cfg on the class path (8088: run under flock /tmp/mna-8088.lock) serving the
 * sample data (read only). The browser records where each page went instead of showing it. The
 * tests run in the order of their job numbers: the logout stops the applet, it comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest extends BrowserStandIn {

	static final Path NEWS = new File("stubs/servlet/data/news.txt").toPath();
	/** "target URL" and the page that came back, one entry a showDocument. */
	static final List<String> shown = new Vector<>();
	static BrowserTest browser;
	static MnaApplet applet;
	static MnaGraphics mg;
	static AnsaGridPanel titles;

	/** Fetches the page as the stand-in does but records it, and stays on "_self". */
	public void showDocument(URL url, String target) {
		try {
			shown.add(target + " " + url + "\n" + fetch(url));
		} catch (Exception e) {
			shown.add(target + " " + url + "\n" + e);
		}
	}

	@BeforeClass
	public static void startInTheBrowser() throws Exception {
		try (InputStream in = BrowserTest.class.getClassLoader().getResourceAsStream("cfg/MnaApplet.cfg")) {
			Matcher port = Pattern.compile("BASE_ADDRESS \"[^\"]*:(\\d+)/").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
			port.find();
			NewsServlet.start(Integer.parseInt(port.group(1)), NEWS.getParent().toFile());
		}
		browser = new BrowserTest();
		assertTrue(browser.login("mario", "rossi"));
		browser.run(applet = new MnaApplet());
		for (long end = System.currentTimeMillis() + 30000; titles == null || titles.getNumRows() == 0; Thread.sleep(100)) {
			assertTrue("no titles", System.currentTimeMillis() < end);
			titles = find(applet, AnsaGridPanel.class);
		}
		mg = find(applet, ImageButton.class).mnag;
	}

	@Before
	public void forget() {
		shown.clear();
	}

	/** The first showing component of that class in the container. */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			T found = type.isInstance(k) && k.isShowing() ? type.cast(k) : k instanceof Container ? find((Container)k, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Gives the label of that parameter to MnaGraphics.actionPerformed as its menu item does. */
	static void menu(String key) throws Exception {
		String label = applet.getParameter(key);
		EventQueue.invokeAndWait(() -> mg.actionPerformed(new ActionEvent(new MenuItem(label), ActionEvent.ACTION_PERFORMED, label)));
	}

	/** The one page shown, which went to that target and that servlet request. */
	static String page(String target, String request) {
		assertEquals(shown.toString(), 1, shown.size());
		String page = shown.get(0);
		assertTrue(page, page.startsWith(target + " " + browser.codeBase + "mnb?" + request + "\n"));
		return page;
	}

	/** The title rows of the first n text items. */
	static int[] textRows(int n) {
		int[] rows = new int[n];
		for (int i = 0, row = 1; i < n; row++)
			if (titles.getCellText(8, row).equals("1"))
				rows[i++] = row;
		return rows;
	}

	static void select(int[] rows) throws Exception {
		EventQueue.invokeAndWait(() -> {
			titles.deselectAll(false);
			for (int row : rows)
				titles.selectRow(row, false);
		});
	}

	@Test
	public void j01StartShowsTodaysTitles() throws Exception {
		assertEquals(Files.readAllLines(NEWS).stream().filter(l -> l.matches("[TP]\\|\\d+\\|0\\|.*")).count(), titles.getNumRows());
	}

	@Test(timeout = 30000)
	public void j12F5OpensTheItemsPage() throws Exception {
		int row = textRows(1)[0];
		select(new int[] {row});
		EventQueue.invokeAndWait(() -> titles.dispatchEvent(new KeyEvent(titles, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED)));
		String page = page("_blank", "Req=7&SessId=" + browser.params.get("SESS_ID") + "&IdNews=" + titles.getCellText(7, row) + "&Type=2");
		assertTrue(page, page.contains(titles.getCellText(5, row)));
	}

	@Test(timeout = 30000)
	public void j32ExportOpensTheSelectedItemsPage() throws Exception {
		int[] rows = textRows(2);
		select(rows);
		menu("APPLET_MENU_FILE_PRINT_SAVE");
		String page = page("_blank", "Req=9&SessId=" + browser.params.get("SESS_ID") + "&IdNews="
				+ titles.getCellText(7, rows[0]) + "$" + titles.getCellText(7, rows[1]) + "&Mode=0");
		assertTrue(page, page.contains(titles.getCellText(5, rows[0])) && page.contains(titles.getCellText(5, rows[1])));
	}

	@Test(timeout = 30000)
	public void j45AboutShowsTheAboutPage() throws Exception {
		menu("APPLET_MENU_HELP_ABOUT");
		String page = page("_blank", "Req=17&Pag=about.html");
		assertTrue(page, page.endsWith("\n" + new String(Files.readAllBytes(NEWS.resolveSibling("about.html")), StandardCharsets.UTF_8)));
	}

	@Test(timeout = 30000)
	public void j46LogoutLeavesThePageAndEndsTheSession() throws Exception {
		String session = browser.params.get("SESS_ID");
		menu("APPLET_MENU_FILE_LOGOUT");
		page("_self", "Req=3&SessId=" + session);
		assertEquals("0070^", fetch(new URL(browser.codeBase, "mnb?Req=6&SessId=" + session)));
	}
}
