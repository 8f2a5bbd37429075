package ansa.view;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

/**
 * Printing: the selection (J31), the title list (J33), automatic printing (J37), the big photo's print.
 * The tests' printer (src/test/printer, patched in by pom.xml) draws the pages into images, with no dialog
 * (its page dialog answers PlatformPrinterJobProxy.pageSetUp).
 */
public class PrintingTest extends Application {

	@Test(timeout = 60000)
	public void printSelectionPrintsTheTextThenEachPhotoOnceInItsShape() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		int photo = firstRow("2"), second = photo + 1;
		while (!mna.grid.gridPanelTitle.getCellText(8, second).equals("2"))
			second++;
		select(firstRow("1"), photo, second);
		int before = printed().size();
		menu(mna.grid.MENU_FILE_PRINT, false);
		List<BufferedImage> pages = pages(before, 3);
		// the text: its title and its two lines; each photo (800x600) across the page's width, 4:3 kept
		assertEquals(3, lines(pages.get(0)));
		assertEquals(new Rectangle(0, 0, 595, 446), ink(pages.get(1)));
		assertEquals(new Rectangle(0, 0, 595, 446), ink(pages.get(2)));
	}

	@Test(timeout = 60000)
	public void printSelectionPrintsALongTextWholeOnThePagesSetUp() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		select(appendRow("T|000962|0|23:59:32|ANSA|CRO|ITA|GEN|NAZ|Cronaca in 130 righe|" + text(130) + "||"));
		Field setUp = Class.forName("sun.print.PlatformPrinterJobProxy").getField("pageSetUp");
		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		setUp.set(null, landscape);
		try {
			int before = printed().size();
			menu(mna.grid.MENU_FILE_PRINT, false);
			// landscape letter pages (792x612) of 31 lines: its title and its lines
			List<BufferedImage> pages = pages(before, 5);
			for (BufferedImage page : pages)
				assertEquals(792, page.getWidth());
			assertEquals(131, lines(pages));
		} finally {
			setUp.set(null, null);
		}
	}

	@Test(timeout = 60000)
	public void aPhotoSmallerThanThePagePrintsAtItsSizeAndOneThatFailsToLoadPrintsNoPage() throws Exception {
		// a photo of 400x300 (the medium picture as its full size) and one with no picture on the server
		Files.copy(data.resolve("photo/giallo_m.jpg"), data.resolve("photo/piccola.jpg"));
		Files.copy(data.resolve("photo/giallo_m.jpg"), data.resolve("photo/piccola_m.jpg"));
		menu(mna.grid.MENU_VIEW_TITLE, false);
		int small = appendRow("P|000963|0|23:59:33|ANSA|CRO|ITA|GEN|FOTO|Foto piccola|Didascalia|Paolo Neri|foto|piccola");
		select(small, appendRow("P|000964|0|23:59:34|ANSA|CRO|ITA|GEN|FOTO|Foto mancante|Didascalia|Paolo Neri|foto|mancante"));
		int before = printed().size();
		menu(mna.grid.MENU_FILE_PRINT, false);
		assertEquals(new Rectangle(0, 0, 400, 300), ink(pages(before, 1).get(0)));
		Dialog error = await(() -> (Dialog)showing(Dialog.class, null));
		assertEquals(mna.getParameter("MESSAGE_ERROR"), error.getTitle());
		press(error, "OK");
		assertEquals(new Rectangle(0, 0, 400, 300), ink(bigPhotoPrinted(small)));
	}

	@Test(timeout = 60000)
	public void printTitlesPutsEveryRowOnAPage() throws Exception {
		final AnsaGridPanel titles = mna.grid.gridPanelTitle;
		menu(mna.grid.MENU_VIEW_TITLE, false);
		// more rows than an A4 page holds (53 under the header)
		StringBuilder items = new StringBuilder();
		for (int i = 10; i < 30; i++)
			items.append("T|0008" + i + "|0|22:" + i + ":00|AGI|CRO|ITA|GEN|NAZ|Notizia in coda " + i + "|Testo.||\n");
		final int rows = titles.getNumRows() + 20;
		append(items.toString().trim());
		await(() -> titles.getNumRows() == rows ? titles : null);
		int before = printed().size();
		menu(mna.grid.MENU_FILE_PRINT_TITLES, false);
		List<BufferedImage> pages = pages(before, 2);
		assertEquals(1 + 53, lines(pages.get(0)));
		assertEquals("the header and every row", 1 + rows, lines(pages.get(0)) + lines(pages.get(1)));
	}

	@Test(timeout = 60000)
	public void automaticPrintingPrintsAFlaggedText() throws Exception {
		menu(mna.grid.MENU_ACTIVATE_PRINT, false);
		flagTitles("borsa");
		try {
			int before = printed().size();
			append("T|000960|0|23:59:30|ANSA|ECO|BOR|GEN|NAZ|BORSA: chiusura serale|MILANO - Piazza Affari chiude.\\nVolumi in calo.||");
			// its title and its two lines
			assertEquals(3, lines(pages(before, 1).get(0)));
			// a text of 130 lines: its title and its lines, on pages of 41 lines
			before = printed().size();
			append("T|000961|0|23:59:31|ANSA|ECO|BOR|GEN|NAZ|BORSA: il listino|" + text(130) + "||");
			assertEquals(131, lines(pages(before, 4)));
		} finally {
			menu(mna.grid.MENU_DEACTIVATE_PRINT, false);
			menu(mna.grid.MENU_MODIFY_CANCEL_FILTER, false);
		}
	}

	@Test(timeout = 60000)
	public void bigPhotoPrintsInItsShape() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE, false);
		assertEquals(new Rectangle(0, 0, 595, 446), ink(bigPhotoPrinted(firstRow("2"))));
	}

	/** Opens the photo of that title-grid row, then its full size window; prints from it and gives the page. */
	static BufferedImage bigPhotoPrinted(int row) throws Exception {
		select(row);
		menu(mna.grid.MENU_VIEW_PHOTO, false);
		MnaImageFrame window = await(() -> (MnaImageFrame)showing(MnaImageFrame.class, null));
		Component canvas = await(() -> find(window, MnaImageCanvas.class));
		EventQueue.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 2, false)));
		MnaBigImageFrame big = await(() -> (MnaBigImageFrame)showing(MnaBigImageFrame.class, null));
		int before = printed().size();
		MenuItem print = big.getMenuBar().getMenu(0).getItem(1);
		EventQueue.invokeAndWait(() -> print.dispatchEvent(new ActionEvent(print, ActionEvent.ACTION_PERFORMED, print.getLabel())));
		BufferedImage page = pages(before, 1).get(0);
		EventQueue.invokeAndWait(() -> big.dispose());
		return page;
	}

	/** A text of that many lines, as news.txt holds it. */
	static String text(int lines) {
		return IntStream.rangeClosed(1, lines).mapToObj(i -> "Riga " + i + " del testo.").collect(Collectors.joining("\\n"));
	}

	/** The pages printed so far (sun.print.PrintJob2D.PRINTED of the tests' printer). */
	@SuppressWarnings("unchecked")
	static List<BufferedImage> printed() throws Exception {
		return (List<BufferedImage>)Class.forName("sun.print.PrintJob2D").getField("PRINTED").get(null);
	}

	/** Waits for count pages after the first before and gives them (and no more come). */
	static List<BufferedImage> pages(int before, int count) throws Exception {
		List<BufferedImage> printed = printed();
		await(() -> printed.size() >= before + count ? printed : null);
		Thread.sleep(1000);
		assertEquals("pages", before + count, printed.size());
		return new ArrayList<>(printed.subList(before, before + count));
	}

	/** The bounds of what is printed on the page (its non-white pixels). */
	static Rectangle ink(BufferedImage page) {
		int x0 = page.getWidth(), y0 = page.getHeight(), x1 = -1, y1 = -1;
		for (int y = 0; y < page.getHeight(); y++)
			for (int x = 0; x < page.getWidth(); x++)
				if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		return new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	/** The lines of text printed on the pages. */
	static int lines(List<BufferedImage> pages) {
		return pages.stream().mapToInt(PrintingTest::lines).sum();
	}

	/** The lines of text printed on the page: bands of pixel rows holding ink. */
	static int lines(BufferedImage page) {
		int lines = 0;
		boolean inked = false;
		for (int y = 0; y < page.getHeight(); y++) {
			boolean row = false;
			for (int x = 0; x < page.getWidth() && !row; x++)
				row = (page.getRGB(x, y) & 0xffffff) != 0xffffff;
			if (row && !inked)
				lines++;
			inked = row;
		}
		return lines;
	}

	static Component find(Container c, Class<?> type) {
		for (Component k : c.getComponents())
			if (type.isInstance(k))
				return k;
			else if (k instanceof Container && find((Container)k, type) != null)
				return find((Container)k, type);
		return null;
	}
}
