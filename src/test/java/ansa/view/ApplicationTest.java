/*
 * Tests the program that Application starts once per test JVM, through the inherited
 * startAndLogIn, so every test shares the same static mna, data copy and servlet. Any test that
 * changes that shared state (users.txt, the login, the server address) puts it back in a finally
 * block, because later tests see the same program. Lines appended to news.txt reach the grid only
 * at the program's next poll, so the tests wait for them with await. Boxes that block the calling
 * thread are answered from a second thread that waits for them to show.
 */
package ansa.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

/** The start, the login, polled items, messages, the profile answer and the resume (see Application). */
public class ApplicationTest extends Application {

	@Test
	public void startLogsInAndShowsTodaysTitlesThenPolledItems() throws Exception {
		// start sets this when the login dialog is still showing after the wrong password's error
		// box was closed.
		assertTrue(badLoginRefused);
		// Counts today's text and photo lines (day field 0) in the data copy; after login the
		// title grid holds exactly that many rows.
		int today = items("[TP]", 0).size();
		final AnsaGridPanel titles = mna.grid.gridPanelTitle;
		assertEquals(today, titles.getNumRows());
		// Field 2 is 0, so the item is today's, and field 9 is its title; it is expected as the
		// new last row.
		append("T|000900|0|23:59:00|ANSA|POL|ITA|GEN|NAZ|GOVERNO: ultima ora|Testo.||");
		await(() -> titles.getNumRows() == today + 1 ? titles : null);
		assertEquals("GOVERNO: ultima ora", titles.getCellText(5, titles.getNumRows()));
	}

	/** The login the dialog hands on (as relogin does): a password with signs of the request address. */
	@Test
	public void aPasswordWithAddressSignsLogsIn() throws Exception {
		Files.write(data.resolve("users.txt"), "anna|r&s+i=1%|\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		try {
			mna.setLogin("anna");
			mna.setPassword("r&s+i=1%");
			// A non-null session id means the login was accepted with the characters &, +, = and %
			// in the password.
			assertNotNull(mna.getSessionID());
		} finally {
			mna.setLogin("mario");
			mna.setPassword("rossi");
		}
	}

	@Test(timeout = 60000)
	public void resumeSavesTheTextAndThePhoto() throws Exception {
		final MnaGraphics mg = mna.grid;
		final int text = firstRow("1"), photo = firstRow("2");
		select(text, photo);
		EventQueue.invokeAndWait(() -> {
			mg.mc.modifySelectRows();
			mg.mc.showResume();
		});
		// printSave blocks while its file dialogs show, so it runs on its own thread while this
		// one answers them: first the text, then the photo.
		Thread save = new Thread(() -> mg.resumeDialog.printSave(false));
		save.start();
		File dir = Files.createTempDirectory("saved").toFile();
		for (String name : new String[] {"news.txt", "foto1.jpg"})
			assertEquals(name, answer(dir, name));
		save.join();
		String saved = new String(Files.readAllBytes(new File(dir, "news.txt").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(saved, saved.startsWith(mg.gridPanelTitle.getCellText(5, text)));
		// Column 7 holds an id, a colon and a file name; the part after the colon names the file
		// under photo/ in the data copy, e.g. "12:a.jpg" gives photo/a.jpg.
		String big = mg.gridPanelTitle.getCellText(7, photo);
		assertArrayEquals(Files.readAllBytes(data.resolve("photo/" + big.substring(big.indexOf(':') + 1))),
				Files.readAllBytes(new File(dir, "foto1.jpg").toPath()));
	}

	@Test(timeout = 30000)
	public void profileWarningAsksAndTheAnswerReachesTheCaller() throws Exception {
		CheckUserProfile cup = new CheckUserProfile(mna.grid);
		// "close": the window's close button, which must not count as yes
		for (String answer : new String[] {"No", "Si", "close"}) {
			// checkSingleNewsProfile blocks on the modal box, so this thread waits for the box and
			// answers it.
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
			// the next answer must not find this box
			await(() -> showing(Dialog.class, mna.getParameter("MESSAGE_WARNING_PROFILE")) == null ? cup : null);
		}
	}

	@Test(timeout = 30000)
	public void photoProfileChecksTakeAPhotoTheServerFailsToSendAsDisabled() throws Exception {
		CheckUserProfile cup = new CheckUserProfile(mna.grid);
		String id = mna.grid.gridPanelTitle.getCellText(7, firstRow("2"));
		// Each check must show the host error box, which is closed before the next check.
		serverFails(true);
		try {
			assertEquals(cup.DISABLED_STATE, cup.checkSinglePhotoProfile(id.substring(0, id.indexOf(':'))));
			closeHostError();
			assertEquals(cup.DISABLED_STATE, cup.checkMultiplePhotoProfile(id.substring(0, id.indexOf(':'))));
			closeHostError();
		} finally {
			serverFails(false);
		}
	}

	@Test(timeout = 30000)
	public void messagesShowAgainOnceTheBoxIsClosed() throws Exception {
		for (String message : new String[] {"primo", "secondo"}) {
			EventQueue.invokeAndWait(() -> mna.grid.showMessage("titolo", message, null));
			// Closing with OK clears the flag, so the next message can show.
			assertTrue(mna.dialogOpened);
			press(await(() -> showing(Dialog.class, message)), "OK");
			await(() -> showing(Dialog.class, message) == null ? mna : null);
			assertFalse(mna.dialogOpened);
		}
	}
}
