/*
 * Checks an item's attachment window, saving an attachment that fails to download, the help
 * manual, and the logout against the running program. The save action is dispatched on a thread of
 * its own, so the test thread can answer the save dialog while the action waits for it, then join
 * it. Logout is checked last with a security manager that turns System.exit into an exception, and
 * the same session request is made before and after.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** An item's attachments, the help manual, and the logout that ends the session (see Application).
 * The tests run in the order of their job numbers: the logout stops the program's threads, it comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest extends Application {

	@Test(timeout = 60000)
	public void j43AnItemWithAnAttachmentShowsItInItsWindow() throws Exception {
		// Only items with a thirteenth field carry an attachment; field 12 is its caption.
		String[] item = items("T", 0).stream().filter(f -> f.length > 12).findFirst().get();
		AnsaGridPanel titles = mna.grid.gridPanelTitle;
		menu(mna.grid.MENU_VIEW_TITLE);
		EventQueue.invokeAndWait(() -> {
			titles.deselectAll(false);
			// Only the row with this id in column 7 and a text type "1" in column 8 is selected,
			// so Enter opens this item alone.
			for (int row = 1; row <= titles.getNumRows(); row++)
				if (titles.getCellText(7, row).equals(item[1]) && titles.getCellText(8, row).equals("1"))
					titles.selectRow(row, false);
			titles.dispatchEvent(new KeyEvent(titles, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		showsAttachment(item[12]);
		// again from its menu item, in the item's view
		menu(mna.getParameter("APPLET_MENU_VIEW_ATTACHMENTS"));
		showsAttachment(item[12]);
	}

	@Test(timeout = 60000)
	public void j43SavingAnAttachmentThatFailsToDownloadWritesNoFile() throws Exception {
		menu(mna.grid.MENU_VIEW_TITLE);
		// Field 11 names an attachment the server fails to deliver, which is what the save must
		// cope with.
		select(appendRow("T|000980|0|23:58:00|ANSA|CRO|ITA|GEN|NAZ|Allegato mancante|ROMA - Testo.|mancante|Didascalia"));
		menu(mna.grid.MENU_VIEW_NEWS);
		AttachmentsDialog attachments = await(() -> (AttachmentsDialog)showing(AttachmentsDialog.class, null));
		Thread save = new Thread(() -> attachments.mSave.dispatchEvent(new ActionEvent(attachments.mSave, ActionEvent.ACTION_PERFORMED, "")));
		save.start();
		File dir = Files.createTempDirectory("saved").toFile(), saved = new File(dir, "allegato.jpg");
		answer(dir, saved.getName());
		save.join();
		// The failed download ends in a dialog titled MESSAGE_ERROR. No file is written, and the
		// busy cursor is not left behind.
		Dialog error = await(() -> (Dialog)showing(Dialog.class, null));
		assertEquals(mna.getParameter("MESSAGE_ERROR"), error.getTitle());
		press(error, "OK");
		assertFalse(saved.exists());
		assertEquals(Cursor.DEFAULT_CURSOR, mna.grid.getCursor().getType());
		EventQueue.invokeAndWait(attachments::dispose);
	}

	/** The attachments window shows the picture and its caption; closes it. */
	static void showsAttachment(String caption) throws Exception {
		AttachmentsDialog attachments = await(() -> (AttachmentsDialog)showing(AttachmentsDialog.class, null));
		assertEquals(caption, attachments.gridPanel.getCellText(2, 1));
		// Column 1 holds the loaded picture; a positive width shows it was actually decoded.
		assertTrue(((Image)attachments.gridPanel.getCellData(1, 1)).getWidth(null) > 0);
		EventQueue.invokeAndWait(attachments::dispose);
	}

	@Test(timeout = 60000)
	public void j44HelpManualShowsTheIntroduction() throws Exception {
		menu(mna.getParameter("APPLET_MENU_HELP_MANUAL"));
		HelpClass help = mna.grid.helpClass;
		Window window = await(() -> showing(Frame.class, help.hs.getTitle()));
		// The manual opens on its introduction page.
		assertTrue(help.hb.getCurrentURL().toString().endsWith("/pagine/introduzione.html"));
		EventQueue.invokeAndWait(window::dispose);
	}

	/** The program's System.exit is refused by a security manager (allowed with a warning on Java 17) for the test's time. */
	@Test(timeout = 60000)
	public void j46LogoutEndsTheSessionAndTheProgram() throws Exception {
		// A reply starting with "0000" shows the session is still valid before the logout.
		assertTrue(mna.connect("Req=6&SessId=" + mna.ID_USER).startsWith("0000"));
		// Every permission is allowed except exit, which throws instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// invokeAndWait wraps the SecurityException thrown on the event thread in an
		// InvocationTargetException, so the exit status is read from its cause.
		try {
			menu(mna.getParameter("APPLET_MENU_FILE_LOGOUT"));
			throw new AssertionError("no exit");
		} catch (InvocationTargetException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			// Removed even on failure, so the runner can still exit normally afterwards.
			System.setSecurityManager(null);
		}
		// The same request after logout answers "0070^", so the session has ended.
		assertEquals("0070^", mna.connect("Req=6&SessId=" + mna.ID_USER));
	}
}
