package ansa.view;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Marks, the resume window and the selection of the title list (see Application). */
public class MarksTest extends Application {

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
	}

	@Test(timeout = 60000)
	public void pollsLeaveOnlyTheNewestRowSelected() throws Exception {
		final AnsaGridPanel titles = mna.grid.gridPanelTitle;
		menu(mna.grid.MENU_VIEW_TITLE);
		EventQueue.invokeAndWait(() -> titles.doKeyPressed(new KeyEvent(titles, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		for (String id : new String[] {"000901", "000902"}) {
			final int rows = titles.getNumRows() + 1;
			Files.write(data.resolve("news.txt"), ("T|" + id + "|0|23:58:00|ANSA|POL|ITA|GEN|NAZ|Notizia " + id + "|Testo.||\n")
					.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			await(() -> titles.getLastSelectedRow() == rows ? titles : null);
		}
		assertEquals(Arrays.asList(titles.getNumRows()), titles.getSelectedRows());
	}
}
