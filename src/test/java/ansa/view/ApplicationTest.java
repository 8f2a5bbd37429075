package ansa.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servlet.NewsServlet;

/**
 * The program started as an application through MnaApplet.main against the servlet stand-in,
 * on a copy of its sample data (the port is the one of cfg/MnaApplet.cfg). Needs a display (Xvfb).
 */
public class ApplicationTest {

	static Path data;
	static NewsServlet servlet;
	static MnaApplet mna;
	static boolean badLoginRefused;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		data = Files.createTempDirectory("mnb");
		try (Stream<Path> files = Files.walk(new File("stubs/servlet/data").toPath())) {
			for (Path p : (Iterable<Path>)files::iterator) {
				Path to = data.resolve(new File("stubs/servlet/data").toPath().relativize(p).toString());
				if (!Files.isDirectory(p))
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				else
					Files.createDirectories(to);
			}
		}
		servlet = NewsServlet.start(8088, data.toFile());
		new Thread(() -> MnaApplet.main(new String[0])).start();
		final LoginDialog login = await(() -> (LoginDialog)showing(LoginDialog.class, null));
		logIn(login, "mario", "wrong");
		press(await(() -> showing(Dialog.class, "Login o password non corrette")), "OK");
		badLoginRefused = login.isShowing();
		logIn(login, "mario", "rossi");
		Frame frame = await(() -> (Frame)showing(Frame.class, "Multimedia News Browser Ver. 1.0"));
		mna = (MnaApplet)frame.getComponent(0);
		await(() -> mna.grid != null && mna.grid.MODE != null && mna.grid.gridPanelTitle.getNumRows() > 0 ? mna : null);
	}

	@AfterClass
	public static void stop() throws Exception {
		servlet.stop();
	}

	static void logIn(LoginDialog login, String user, String password) {
		login.textLogin.setText(user);
		login.textPassword.setText(password);
		press(login, "Connetti");
	}

	/** Polls call until it gives non-null, for 30 s at most. */
	static <T> T await(Callable<T> call) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T t = call.call();
			if (t != null)
				return t;
		}
		throw new AssertionError("timed out");
	}

	/** A showing window of that type, holding a label or a title with that text (null: any). */
	static Window showing(Class type, String text) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && (text == null || text.equals(w instanceof Frame ? ((Frame)w).getTitle() : null) || holds(w, text)))
				return w;
		return null;
	}

	static boolean holds(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof Label && ((Label)k).getText().equals(text) || k instanceof Container && holds((Container)k, text))
				return true;
		return false;
	}

	/** Clicks the button with that label inside the container. */
	static void press(Container c, String label) {
		for (Component k : c.getComponents())
			if (k instanceof Button && label.equals(((Button)k).getLabel()))
				k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
			else if (k instanceof Container)
				press((Container)k, label);
	}

	/** The first title-grid row of that type (column 8: "1" text, "2" photo). */
	static int firstRow(String type) {
		for (int i = 1; i <= mna.grid.gridPanelTitle.getNumRows(); i++)
			if (mna.grid.gridPanelTitle.getCellText(8, i).equals(type))
				return i;
		throw new AssertionError("no row of type " + type);
	}

	@Test
	public void startLogsInAndShowsTodaysTitlesThenPolledItems() throws Exception {
		assertTrue(badLoginRefused);
		long today = Files.readAllLines(data.resolve("news.txt")).stream().filter(l -> l.matches("[TP]\\|\\d+\\|0\\|.*")).count();
		final AnsaGridPanel titles = mna.grid.gridPanelTitle;
		assertEquals(today, titles.getNumRows());
		Files.write(data.resolve("news.txt"), "T|000900|0|23:59:00|ANSA|POL|ITA|GEN|NAZ|GOVERNO: ultima ora|Testo.||\n"
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		await(() -> titles.getNumRows() == today + 1 ? titles : null);
		assertEquals("GOVERNO: ultima ora", titles.getCellText(5, titles.getNumRows()));
	}

	@Test(timeout = 60000)
	public void resumeSavesTheTextAndThePhoto() throws Exception {
		final MnaGraphics mg = mna.grid;
		final int text = firstRow("1"), photo = firstRow("2");
		EventQueue.invokeAndWait(() -> {
			mg.gridPanelTitle.deselectAll(false);
			mg.gridPanelTitle.selectRow(text, false);
			mg.gridPanelTitle.selectRow(photo, false);
			mg.mc.modifySelectRows();
			mg.mc.showResume();
		});
		Thread save = new Thread(() -> mg.resumeDialog.printSave(false));
		save.start();
		File dir = Files.createTempDirectory("saved").toFile();
		for (String name : new String[] {"news.txt", "foto1.jpg"}) {
			FileDialog fd = await(() -> (FileDialog)showing(FileDialog.class, null));
			assertEquals(name, fd.getFile());
			fd.setDirectory(dir.getPath() + "/");
			fd.setFile(name);
			fd.setVisible(false);
			await(() -> fd.isShowing() ? null : fd);
		}
		save.join();
		String saved = new String(Files.readAllBytes(new File(dir, "news.txt").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(saved, saved.startsWith(mg.gridPanelTitle.getCellText(5, text)));
		String big = mg.gridPanelTitle.getCellText(7, photo);
		assertArrayEquals(Files.readAllBytes(data.resolve("photo/" + big.substring(big.indexOf(':') + 1))),
				Files.readAllBytes(new File(dir, "foto1.jpg").toPath()));
	}

	@Test(timeout = 30000)
	public void profileWarningAsksAndTheAnswerReachesTheCaller() throws Exception {
		CheckUserProfile cup = new CheckUserProfile(mna.grid);
		// "close": the window's close button, which must not count as yes
		for (String answer : new String[] {"No", "Si", "close"}) {
			new Thread(() -> {
				try {
					Window box = await(() -> showing(Dialog.class, mna.getParameter("MESSAGE_WARNING_PROFILE")));
					if (answer.equals("close"))
						box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING));
					else
						press(box, answer);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			int state = cup.checkSingleNewsProfile("003");
			assertEquals(answer.equals("Si") ? cup.WARNING_STATE : cup.DISABLED_STATE, state);
		}
	}

	@Test(timeout = 30000)
	public void messagesShowAgainOnceTheBoxIsClosed() throws Exception {
		for (String message : new String[] {"primo", "secondo"}) {
			EventQueue.invokeAndWait(() -> mna.grid.showMessage("titolo", message, null));
			assertTrue(mna.dialogOpened);
			press(await(() -> showing(Dialog.class, message)), "OK");
			await(() -> showing(Dialog.class, message) == null ? mna : null);
			assertFalse(mna.dialogOpened);
		}
	}
}
