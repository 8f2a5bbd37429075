package ansa.view;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;

import CoffeeTable.Grid.GridPanel;
import servlet.NewsServlet;

/**
 * The program started once a test JVM (surefire forks one a test class) as an application through
 * MnaApplet.main against the servlet stand-in, on a copy of its sample data, on the port of the
 * cfg/MnaApplet.cfg the program reads. Needs a display (Xvfb). Helpers the tests share.
 */
public class Application {

	static Path data;
	static NewsServlet servlet;
	static MnaApplet mna;
	static boolean badLoginRefused;

	/** Copies the sample data and starts the stand-in on the cfg's port; the data copy. */
	static synchronized Path startServlet() throws Exception {
		if (servlet != null)
			return data;
		data = Files.createTempDirectory("mnb");
		Path from = new File("stubs/servlet/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>)files::iterator) {
				Path to = data.resolve(from.relativize(p).toString());
				if (!Files.isDirectory(p))
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				else
					Files.createDirectories(to);
			}
		}
		servlet = NewsServlet.start(new URL(configuration("BASE_ADDRESS")).getPort(), data.toFile());
		return data;
	}

	/** A value of the cfg the program reads: cfg/MnaApplet.cfg in the working folder, else on the class path. */
	static String configuration(String key) throws Exception {
		File f = new File("cfg/MnaApplet.cfg");
		try (InputStream in = f.exists() ? new FileInputStream(f) : Application.class.getClassLoader().getResourceAsStream("cfg/MnaApplet.cfg")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			for (String line; (line = r.readLine()) != null;)
				if (line.startsWith(key + " "))
					return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
		}
		return null;
	}

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
	}

	/** Starts the stand-in and the program, logs in (a wrong password first), waits for today's titles. */
	static synchronized MnaApplet start() throws Exception {
		if (mna != null)
			return mna;
		startServlet();
		new Thread(() -> MnaApplet.main(new String[0])).start();
		final LoginDialog login = await(() -> (LoginDialog)showing(LoginDialog.class, null));
		logIn(login, "mario", "wrong");
		press(await(() -> showing(Dialog.class, "Login o password non corrette")), "OK");
		badLoginRefused = login.isShowing();
		logIn(login, "mario", "rossi");
		Frame frame = await(() -> (Frame)showing(Frame.class, "Multimedia News Browser Ver. 1.0"));
		MnaApplet started = (MnaApplet)frame.getComponent(0);
		await(() -> started.grid != null && started.grid.MODE != null && started.grid.gridPanelTitle.getNumRows() > 0 ? started : null);
		return mna = started;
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

	/** Chooses the menu item with that label on the event thread, or (own) on a thread of its own, given back to join: an item that opens a modal dialog. */
	static Thread menu(String label, boolean own) throws Exception {
		Runnable choose = () -> mna.grid.actionPerformed(new ActionEvent(new MenuItem(label), ActionEvent.ACTION_PERFORMED, label));
		if (!own) {
			EventQueue.invokeAndWait(choose);
			return null;
		}
		Thread chosen = new Thread(choose);
		chosen.start();
		return chosen;
	}

	/** Selects only those rows of the title grid. */
	static void select(int... rows) throws Exception {
		EventQueue.invokeAndWait(() -> {
			mna.grid.gridPanelTitle.deselectAll(false);
			for (int row : rows)
				mna.grid.gridPanelTitle.selectRow(row, false);
		});
	}

	/** Flags the items whose titles hold the words of that saved user filter: its window, its row marked, titles, Apply (J39). */
	static void flagTitles(String filter) throws Exception {
		menu(mna.grid.MENU_USER_FILTER, false);
		UserFilterDialog d = mna.grid.userFilterDialog;
		EventQueue.invokeAndWait(() -> {
			for (int row = 1; row <= d.gridPanel.getNumRows(); row++)
				if (d.gridPanel.getCellText(1, row).equals(filter))
					d.gridPanel.dispatchEvent(new MouseEvent(d.gridPanel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 22 * row + 10, 1, false));
			d.chkFilterTitle.setState(true);
			press(d, mna.getParameter("BTN_APPLY"));
		});
	}

	/** Answers the next file dialog with that file in dir, or cancels it (file null); gives the name it offered. */
	static String answer(File dir, String file) throws Exception {
		FileDialog fd = await(() -> (FileDialog)showing(FileDialog.class, null));
		String offered = fd.getFile();
		if (file != null) {
			fd.setDirectory(dir.getPath() + "/");
			fd.setFile(file);
		}
		fd.setVisible(false);
		await(() -> fd.isShowing() ? null : fd);
		return offered;
	}

	/** The first title-grid row of that type (column 8: "1" text, "2" photo). */
	static int firstRow(String type) {
		for (int i = 1; i <= mna.grid.gridPanelTitle.getNumRows(); i++)
			if (mna.grid.gridPanelTitle.getCellText(8, i).equals(type))
				return i;
		throw new AssertionError("no row of type " + type);
	}

	/** Chooses the program's menu item with that label, on the event thread. */
	static void menu(String label) throws Exception {
		menu(label, false);
	}

	/** Makes the servlet's requests fail (the stand-in answers 404 to that path: connect gives null), or work again. */
	static void serverFails(boolean fails) {
		mna.ADDRESS_SERVER = fails ? "fcgi-bin/spento" : mna.getParameter("APPLET_ADDRESS_SERVER");
	}

	/** Closes the error box the program shows when the server can't be reached. */
	static void closeHostError() throws Exception {
		press(await(() -> showing(Dialog.class, mna.getParameter("HOST_DEATH"))), "OK");
		await(() -> showing(Dialog.class, mna.getParameter("HOST_DEATH")) == null ? mna : null);
	}

	/** Appends items (lines of news.txt) to the data copy: they reach the program at its next poll. */
	static void append(String... lines) throws Exception {
		Files.write(data.resolve("news.txt"), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/** Appends an item of today and gives its row in the title grid (shown) once the poll brought it. */
	static int appendRow(String line) throws Exception {
		append(line);
		String title = line.split("\\|")[9];
		return await(() -> column(mna.grid.gridPanelTitle, 5).contains(title) ? column(mna.grid.gridPanelTitle, 5).indexOf(title) + 1 : null);
	}

	/** The items of the data copy of that kind ("T" text, "P" photo, "[TP]" both) and day (days before today), as fields. */
	static List<String[]> items(String kind, int day) throws Exception {
		return Files.readAllLines(data.resolve("news.txt")).stream().filter(l -> l.matches(kind + "\\|\\d+\\|" + day + "\\|.*"))
				.map(l -> l.split("\\|")).collect(Collectors.toList());
	}

	/**
	 * Presses the mouse clicks times (with the modifiers) on a cell of a grid scrolled to its top, on
	 * the event thread: col 0 is the row number, row 0 the header; data rows h px high.
	 */
	static void click(GridPanel g, int col, int row, int h, int clicks, int mods) throws Exception {
		EventQueue.invokeAndWait(() -> {
			g.revealRow(1);
			int x = col == 0 ? 10 : 40;
			for (int c = 1; c < col; c++)
				x += g.getColWidth(c);
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, mods, x, row == 0 ? 10 : 22 + (row - 1) * h + h / 2, clicks, false, MouseEvent.BUTTON1));
		});
	}

	/** The texts of a grid column, rows 1 to the last. */
	static List<String> column(GridPanel g, int col) {
		List<String> texts = new ArrayList<>();
		for (int i = 1; i <= g.getNumRows(); i++)
			texts.add(g.getCellText(col, i));
		return texts;
	}
}
