/*
 * Checks that the server-busy MessageBox closes both on a window-closing event and on
 * fireCloseRequested, and that MenuPanel turns a MenuBar into a label and popup per menu whose
 * items still reach the listener. Dialog lookups go through Application's await and showing, and
 * the final check scans every window on the event thread.
 */
package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import org.junit.Test;

/** Needs a display (Xvfb): closing the server-busy box, menu panel dispatch. */
public class MessageBoxMenuTest {

	/** The showing busy box, once there is one. */
	static Dialog showingDialog() throws Exception {
		return (Dialog)Application.await(() -> Application.showing(Dialog.class, "busy"));
	}

	static void assertNoneShowing() throws Exception {
		// An assertion that fails inside run reaches the test as an exception from invokeAndWait,
		// so the test still fails.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					assertFalse(w instanceof Dialog && w.isShowing());
			}
		});
	}

	@Test(timeout = 20000)
	public void serverBusyBoxClosesOnRequestAndClearsDialogOpened() throws Exception {
		MnaApplet mna = new MnaApplet();
		MessageBox busy = new MessageBox(mna);
		busy.ask("busy", true);
		// The flag is set by hand, and closing the box must clear it.
		mna.dialogOpened = true;
		Dialog d = showingDialog();
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		assertFalse(mna.dialogOpened);
		assertNoneShowing();

		busy = new MessageBox(mna);
		busy.ask("busy", true);
		showingDialog();
		// The second box is closed by its close request rather than by a window event.
		busy.fireCloseRequested();
		assertNoneShowing();
	}

	@Test
	public void menuItemsFireTheirLabelFromThePanelPopups() {
		final String[] got = new String[1];
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				got[0] = ((MenuItem)e.getSource()).getLabel();
			}
		};
		MenuItem ready = new MenuItem("Ready");
		// The null takes a slot of its own: the popup holds 3 items, and ready keeps index 2.
		Menu m = MenuPanel.makeMenu("File", new Object[] {"Save", null, ready}, l);
		MenuBar mb = new MenuBar();
		mb.add(m);
		MenuPanel panel = new MenuPanel(null);
		panel.setMenuBar(mb);
		assertEquals("File", panel.lblList[0].getText());
		assertEquals(3, panel.popList[0].getItemCount());
		assertSame(ready, panel.popList[0].getItem(2));
		// Indices 0 and 2 skip the null's slot; each dispatch must reach l carrying that item's
		// label.
		for (int i : new int[] {0, 2}) {
			MenuItem item = panel.popList[0].getItem(i);
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
			assertEquals(item.getLabel(), got[0]);
		}
	}
}
