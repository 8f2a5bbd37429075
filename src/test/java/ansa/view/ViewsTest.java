/*
 * Drives the program's views through its menus, keys and mouse. It checks which view the status
 * line names, what the title, photo and ticker grids list, and how columns follow a window resize.
 * titleView compares a title view's column 5 with the titles of today's items. ticker builds on it
 * over the text-only list. open selects a row and presses Enter. key and doubleClick dispatch
 * synthetic events on the event thread, and view cuts the view name out of the status text. Tests
 * that turn on photoPanel, thumbPhoto or server failures turn them off in finally, because every
 * test shares one program.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;

import CoffeeTable.Grid.GridPanel;

/** The views, the status line that names them, and the window resize (see Application). */
public class ViewsTest extends Application {

	@Test(timeout = 60000)
	public void textOnlyListTakesNoPhotoWhileATextIsOpenAndTheStatusNamesEachView() throws Exception {
		final MnaGraphics mg = mna.grid;
		final AnsaGridPanel titles = titleView(mg.MENU_VIEW_TITLE_NEWS, "T");
		int last = titles.getNumRows();
		open(last);
		assertTrue(mg.txtNews.isVisible());
		// With a text open, the status line names the Notizia view, and every option is OFF with
		// an empty filter.
		assertEquals("Vista:  [ Notizia]   [Suono: OFF]  [Messaggio: OFF]  [XML: OFF]  [Salvataggio automatico: OFF]  "
				+ "[Stampa automatica: OFF]  [Filtro: ]", mg.statusBar.getText());
		// The photo is appended before the text, so waiting for the text as last row means the
		// photo has been polled too.
		append("P|000950|0|23:50:00|ANSA|POL|ITA|GEN|FOTO|FOTO: con un testo aperto|Didascalia|Paolo Neri|governo|rosso");
		append("T|000951|0|23:51:00|ANSA|POL|ITA|GEN|NAZ|TESTO: con un testo aperto|Testo.||");
		await(() -> titles.getCellText(5, titles.getNumRows()).equals("TESTO: con un testo aperto") ? titles : null);
		key(mg.txtNews, KeyEvent.VK_ENTER);
		assertTrue(titles.isVisible());
		assertEquals(mg.MENU_VIEW_TITLE_NEWS, view());
		// Exactly one row was added, the text: the text-only list took no photo.
		assertEquals(last + 1, titles.getNumRows());
	}

	@Test(timeout = 60000)
	public void photoInThePanelPagesOnToATextAndADoubleClickGoesBack() throws Exception {
		final MnaGraphics mg = mna.grid;
		menu(mg.MENU_VIEW_TITLE);
		// Column 8 holds "2" for photos and "1" for texts; the row after the first photo must be a
		// text for Page Down.
		int photo = firstRow("2");
		assertEquals("1", mg.gridPanelTitle.getCellText(8, photo + 1));
		mg.photoPanel = true;	// Preferenze › Varie › Foto nel pannello
		try {
			open(photo);
			assertTrue(mg.scrollPanel.isVisible());
			assertTrue(mg.scrollPanel.txtPhotoInfo.getText().contains(mg.gridPanelTitle.getCellText(5, photo)));
			assertEquals(mg.MENU_VIEW_PHOTO, view());
			// Page Down moves from the photo panel to the next row, the text, which opens in the
			// text view.
			key(mg.scrollPanel.txtPhotoInfo, KeyEvent.VK_PAGE_DOWN);
			assertTrue(mg.txtNews.getText().startsWith(mg.gridPanelTitle.getCellText(5, photo + 1)));
			assertTrue(mg.txtNews.isVisible());
			assertEquals(mg.MENU_VIEW_NEWS, view());
			// A double click on the text returns to the title view.
			doubleClick(mg.txtNews);
			assertTrue(mg.gridPanelTitle.isVisible());
			assertEquals(mg.MENU_VIEW_TITLE, view());
		} finally {
			mg.photoPanel = false;
		}
	}

	@Test(timeout = 60000)
	public void aPhotoTheServerFailsToSendShowsTheErrorInsteadOfThePanel() throws Exception {
		final MnaGraphics mg = mna.grid;
		menu(mg.MENU_VIEW_TITLE);
		mg.photoPanel = true;
		serverFails(true);
		try {
			open(firstRow("2"));
			// With the server failing, opening the photo shows the host error rather than the
			// photo panel.
			closeHostError();
		} finally {
			serverFails(false);
			mg.photoPanel = false;
			// Restores the title view, which the failed open may have changed.
			menu(mg.MENU_VIEW_TITLE);
		}
	}

	@Test(timeout = 60000)
	public void photoOpensInItsWindowAndADoubleClickShowsItFullSize() throws Exception {
		final MnaGraphics mg = mna.grid;
		menu(mg.MENU_VIEW_TITLE);
		int photo = firstRow("2");
		open(photo);
		final MnaImageFrame frame = (MnaImageFrame)await(() -> showing(MnaImageFrame.class, mg.MSG_VIS_IMAGE));
		assertTrue(frame.photoInfoArea.getText().contains(mg.gridPanelTitle.getCellText(5, photo)));
		// The window shows the medium picture 400 pixels wide; the double click replaces it with
		// the 800-pixel full size.
		assertEquals(400, frame.mnic.imageNewsMedium.getWidth(null));
		doubleClick(frame.mnic);
		final MnaBigImageFrame big = (MnaBigImageFrame)await(() -> showing(MnaBigImageFrame.class, null));
		assertEquals(800, big.image.getWidth(null));
		assertFalse(frame.isShowing());
		EventQueue.invokeAndWait(big::dispose);
	}

	@Test(timeout = 60000)
	public void photoWhoseFullSizeFailsToLoadStaysInItsWindow() throws Exception {
		final MnaGraphics mg = mna.grid;
		final String[] photo = items("P", 0).get(0);
		menu(mg.MENU_VIEW_TITLE);
		// indexOf is 0-based and grid rows start at 1, hence the +1.
		open(column(mg.gridPanelTitle, 5).indexOf(photo[9]) + 1);
		final MnaImageFrame frame = (MnaImageFrame)await(() -> showing(MnaImageFrame.class, mg.MSG_VIS_IMAGE));
		// the server has lost its full size picture
		Path big = data.resolve("photo/" + photo[13] + ".jpg"), away = data.resolve("away.jpg");
		Files.move(big, away);
		try {
			doubleClick(frame.mnic);
		} finally {
			// Moved back even if the double click throws, so later tests find the file.
			Files.move(away, big);
		}
		final Dialog error = (Dialog)await(() -> showing(Dialog.class, null));
		assertEquals(mna.getParameter("MESSAGE_ERROR"), error.getTitle());
		// No full-size window opened, and the medium window stays up.
		assertNull(showing(MnaBigImageFrame.class, null));
		assertTrue(frame.isShowing());
		press(error, "OK");
		EventQueue.invokeAndWait(frame::dispose);
	}

	@Test(timeout = 60000)
	public void photoListAndThumbnailsShowTodaysPhotos() throws Exception {
		final MnaGraphics mg = mna.grid;
		final List<String[]> photos = items("P", 0);
		menu(mg.MENU_VIEW_TITLE_PHOTO);
		final GridPanel list = mg.listImageGrid.gridListImage;
		assertTrue(list.isVisible());
		assertEquals(photos.size(), list.getNumRows());
		for (int i = 1; i <= photos.size(); i++) {
			final int row = i;
			// Each row is awaited until column 1 holds a loaded Image; column 3 must contain the
			// photo's field 10.
			await(() -> list.getCellData(1, row) instanceof Image ? list : null);
			assertTrue(list.getCellText(3, row).contains(photos.get(row - 1)[10]));
		}
		mg.thumbPhoto = true;	// Preferenze › Varie › Foto come miniature
		try {
			menu(mg.MENU_VIEW_TITLE_PHOTO);
			final GridPanel thumbs = mg.thumbPanel.gridListImage;
			assertTrue(thumbs.isVisible());
			// Four thumbnails per row, rounded up: for example, 5 photos give (5 + 3) / 4 = 2
			// rows.
			assertEquals((photos.size() + 3) / 4, thumbs.getNumRows());
			for (int i = 0; i < photos.size(); i++) {
				// Photo i goes left to right, then down: i = 5 lands at column 2, row 2.
				final int col = i % 4 + 1, row = i / 4 + 1;
				Vector cell = await(() -> (Vector)thumbs.getCellData(col, row));
				// Elements 1 and 2 of each cell's vector must read 800 and 600.
				assertEquals("[800, 600]", cell.subList(1, 3).toString());
			}
		} finally {
			mg.thumbPhoto = false;
		}
	}

	/** A polled photo whose record the server fails to send: the photo list and the thumbnails add nothing. */
	@Test(timeout = 60000)
	public void photoViewsAddNothingForAPhotoTheServerFailsToSend() throws Exception {
		final MnaGraphics mg = mna.grid;
		String photo = mg.gridPanelTitle.getCellText(7, firstRow("2"));
		menu(mg.MENU_VIEW_TITLE_PHOTO);
		int listed = mg.listImageGrid.gridListImage.getNumRows(), thumbs = mg.thumbPanel.gridListImage.getNumRows();
		serverFails(true);
		try {
			// Both add methods are called directly while the server fails; neither grid may gain a
			// row.
			mg.addThumbImage(photo);
			mg.addImageToThumbPanel(photo);
		} finally {
			serverFails(false);
			menu(mg.MENU_VIEW_TITLE);
		}
		assertEquals(listed, mg.listImageGrid.gridListImage.getNumRows());
		assertEquals(thumbs, mg.thumbPanel.gridListImage.getNumRows());
	}

	@Test(timeout = 30000)
	public void allTitlesShowTodaysItemsAndAHeaderClickSortsThem() throws Exception {
		final AnsaGridPanel titles = titleView(mna.grid.MENU_VIEW_TITLE, "[TP]");
		// x adds the widths of columns 1 to 4 to the fixed 55-pixel offset, so the press at y 10
		// lands in the header of column 5, the title column.
		int x = 35 + 20;
		for (int c = 1; c < 5; c++)
			x += titles.getColWidth(c);
		final int titleColumn = x;
		EventQueue.invokeAndWait(() -> titles.dispatchEvent(new MouseEvent(titles, MouseEvent.MOUSE_PRESSED, 0, 0, titleColumn, 10, 1, false, MouseEvent.BUTTON1)));
		List<String> sorted = titles(items("[TP]", 0));
		Collections.sort(sorted);
		// After the click, the titles read in ascending order.
		assertEquals(sorted, column(titles, 5));
	}

	@Test(timeout = 60000)
	public void lastNewsTickerTakesANewText() throws Exception {
		// Only the ticker text's first line is compared. The photo appended first must not take
		// the text ticker's place.
		ticker(mna.grid.MENU_VIEW_LASTNEWS, "T", mna.grid.txtLastNews, () -> mna.grid.txtLastNews.getText().split("\r?\n")[0],
				"P|000959|0|23:55:00|ANSA|CRO|ITA|GEN|FOTO|ULTIMA: una foto prima|Didascalia|Luca Bruni|cronaca|rosso",
				"T|000960|0|23:56:00|ANSA|CRO|ITA|GEN|NAZ|ULTIMA: una notizia nuova|Testo.||");
	}

	@Test(timeout = 60000)
	public void lastPhotoTickerTakesANewPhoto() throws Exception {
		// Null until a last-photo canvas exists, so the await keeps polling.
		ticker(mna.grid.MENU_VIEW_LASTPHOTO, "P", mna.grid.imgPanelLastPhoto, () -> mna.grid.imageLastPhotoCanvas == null ? null : mna.grid.imageLastPhotoCanvas.title,
				"P|000961|0|23:57:00|AGI|CRO|ITA|GEN|FOTO|ULTIMA: una foto nuova|Didascalia|Luca Bruni|cronaca|blu");
	}

	@Test(timeout = 60000)
	public void resizingTheWindowLaysOutTheViews() throws Exception {
		final MnaGraphics mg = mna.grid;
		final Frame frame = (Frame)mna.getParent();
		final int width = frame.getWidth(), height = frame.getHeight(), title = mg.gridPanelTitle.getColWidth(5);
		EventQueue.invokeAndWait(() -> frame.setSize(width + 100, height + 60));
		// The title column takes all 100 extra pixels.
		await(() -> mg.gridPanelTitle.getColWidth(5) == title + 100 ? mg : null);
		// For example, a 1000-pixel frame grown to 1100 gives 1100 - 8 - 330 = 762 for column 3 of
		// the photo list.
		assertEquals(width + 100 - 8 - 330, mg.listImageGrid.gridListImage.getColWidth(3));
		EventQueue.invokeAndWait(() -> frame.setSize(width, height));
		// Waits for the original width to come back, so later tests see the usual layout.
		await(() -> mg.gridPanelTitle.getColWidth(5) == title ? mg : null);
	}

	/** Chooses a title view; it lists today's items of that kind ("T", "P", "[TP]") in the order they came. */
	static AnsaGridPanel titleView(String label, String kind) throws Exception {
		menu(label);
		assertEquals(titles(items(kind, 0)), column(mna.grid.gridPanelTitle, 5));
		return mna.grid.gridPanelTitle;
	}

	/**
	 * Chooses a last-item view over the text-only list: its card shows today's newest item of that
	 * kind, then the last item appended; the list under it takes no photo.
	 */
	static void ticker(String label, String kind, Component card, Callable<String> shown, String... lines) throws Exception {
		// Read before any view changes, so the card is first checked against the newest item that
		// existed beforehand.
		final List<String> before = titles(items(kind, 0));
		titleView(mna.grid.MENU_VIEW_TITLE_NEWS, "T");
		menu(label);
		try {
			await(() -> before.get(before.size() - 1).equals(shown.call()) ? card : null);
			assertTrue(card.isVisible());
			append(lines);
			String item = lines[lines.length - 1];
			// Field 9 of the last appended line is the title the card must show.
			await(() -> item.split("\\|")[9].equals(shown.call()) ? card : null);
			// No column 8 value "2": the text-only list under the card took no photo.
			assertFalse(column(mna.grid.gridPanelTitle, 8).contains("2"));
		} finally {
			menu(mna.grid.MENU_VIEW_TITLE);
		}
	}

	/** Presses and releases a key on the component. */
	static void key(Component c, int code) throws Exception {
		// Press and release go in one invokeAndWait, so the key has been handled before key
		// returns.
		EventQueue.invokeAndWait(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Opens that title-grid row by Enter, the row alone selected. */
	static void open(int row) throws Exception {
		select(row);
		key(mna.grid.gridPanelTitle, KeyEvent.VK_ENTER);
	}

	static void doubleClick(Component c) throws Exception {
		// A single MOUSE_CLICKED event at (10, 10) with a click count of 2.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 2, false)));
	}

	/** The view the status line names. */
	static String view() {
		String s = mna.grid.statusBar.getText();
		// Takes the text between the first "[ " and the first "]": "Vista:  [ Notizia]  ..." gives
		// "Notizia".
		return s.substring(s.indexOf("[ ") + 2, s.indexOf(']'));
	}

	static List<String> titles(List<String[]> items) {
		// Field 9 of each item is its title, the text of the grid's column 5.
		return items.stream().map(f -> f[9]).collect(Collectors.toList());
	}
}
