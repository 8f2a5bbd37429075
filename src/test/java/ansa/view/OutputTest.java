/*
 * Covers output on the shared application: saving and copying the selected text, saving the title
 * list, and automatic saving. A menu call given true returns the thread that runs it, because
 * saving waits on a file dialog. answer replies to that dialog with a directory and a name and
 * returns the name it proposed, and join waits until the file is written. Files are read as
 * ISO-8859-1.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Output: the selection saved (J30) and copied (J34), the title list saved (J33), automatic saving (J36). */
public class OutputTest extends Application {

	@Test(timeout = 60000)
	public void saveWritesTheSelectedText() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		int text = firstRow("1");
		select(text);
		Thread save = menu(mna.grid.MENU_FILE_SAVE, true);
		File dir = Files.createTempDirectory("saved").toFile(), saved = new File(dir, "selection.txt");
		// The proposed name is news.txt, and the test saves under selection.txt instead.
		assertEquals("news.txt", answer(dir, saved.getName()));
		save.join();
		String content = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
		// The saved text must begin with the title in column 5 of the selected row.
		assertTrue(content, content.startsWith(mna.grid.gridPanelTitle.getCellText(5, text)));
	}

	@Test(timeout = 60000)
	public void copyPutsTheSelectedTextOnTheClipboard() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		int text = firstRow("1");
		select(text);
		menu(mna.grid.MENU_MODIFY_CLIPBOARD, false);
		String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.startsWith(mna.grid.gridPanelTitle.getCellText(5, text)));
	}

	@Test(timeout = 60000)
	public void saveTitlesWritesARowALine() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		AnsaGridPanel titles = mna.grid.gridPanelTitle;
		int rows = titles.getNumRows();
		Thread save = menu(mna.grid.MENU_FILE_SAVE_TITLES, true);
		File dir = Files.createTempDirectory("saved").toFile(), saved = new File(dir, "titles.txt");
		assertEquals(saved.getName(), answer(dir, saved.getName()));
		save.join();
		List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.ISO_8859_1);
		// a header and a blank line, then a row a line: the last one
		assertEquals(rows + 2, lines.size());
		// Column 8 set to "1" labels the line with the news view name; any other value labels it
		// with the photo name. Columns 2 to 5 follow, joined by " - ".
		assertEquals((titles.getCellText(8, rows).equals("1") ? mna.grid.MENU_VIEW_NEWS : mna.grid.MENU_VIEW_PHOTO) + " - " + titles.getCellText(2, rows) + " - " + titles.getCellText(3, rows) + " - "
				+ titles.getCellText(4, rows) + " - " + titles.getCellText(5, rows), lines.get(rows + 1));
	}

	@Test(timeout = 90000)
	public void automaticSavingStartsOnceAFileIsOpenedThenAppendsEachFlaggedText() throws Exception {
		String on = mna.getParameter("STATUSBAR_AUTO_SAVE") + ": ON]";
		File dir = Files.createTempDirectory("auto").toFile(), saved = new File(dir, "auto.txt");
		Thread activate = menu(mna.grid.MENU_ACTIVATE_SAVE, true);
		// A null name answers the dialog without choosing a file, so automatic saving must stay
		// off.
		answer(dir, null);
		activate.join();
		assertTrue(mna.grid.statusBar.getText(), !mna.grid.statusBar.getText().contains(on));
		activate = menu(mna.grid.MENU_ACTIVATE_SAVE, true);
		answer(dir, saved.getName());
		activate.join();
		assertTrue(mna.grid.statusBar.getText(), mna.grid.statusBar.getText().contains(on));
		flagTitles("borsa");
		try {
			append("T|000970|0|23:59:40|ANSA|ECO|BOR|GEN|NAZ|BORSA: chiusura serale|MILANO - Piazza Affari chiude.||");
			// the text, then a dashed line
			String content = await(() -> {
				String c = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
				return c.endsWith("-\r\n") ? c : null;
			});
			assertTrue(content, content.startsWith("BORSA: chiusura serale\r\n"));
		} finally {
			// Turning saving off and cancelling the filter keeps the shared application clean for
			// later tests.
			menu(mna.grid.MENU_DEACTIVATE_SAVE, false);
			menu(mna.grid.MENU_MODIFY_CANCEL_FILTER, false);
		}
	}
}
