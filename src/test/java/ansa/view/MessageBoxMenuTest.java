package ansa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URL;

import org.junit.Test;

/** Needs a display (Xvfb): message box answers and closing, menu panel dispatch. */
public class MessageBoxMenuTest {

	/** An applet whose BTN_YES/BTN_NO are "Si"/"No"; other parameters are the name itself. */
	static MnaApplet applet() {
		MnaApplet mna = new MnaApplet();
		mna.setStub(new AppletStub() {
			public String getParameter(String name) {
				return name.equals("BTN_YES") ? "Si" : name.equals("BTN_NO") ? "No" : name;
			}
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) { }
		});
		return mna;
	}

	/** The showing dialog (looked up on the event thread), once there is one. */
	static Dialog showingDialog() throws Exception {
		final Dialog[] found = new Dialog[1];
		while (found[0] == null) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing())
							found[0] = (Dialog)w;
				}
			});
		}
		return found[0];
	}

	/** From another thread: waits for the box, then presses its button labelled label. */
	static void pressLater(final String label) {
		new Thread() {
			public void run() {
				try {
					final Dialog d = showingDialog();
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							for (Component p : d.getComponents())
								for (Component c : p instanceof Container ? ((Container)p).getComponents() : new Component[0])
									if (c instanceof Button && ((Button)c).getLabel().equals(label))
										c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button)c).getActionCommand()));
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	static void assertNoneShowing() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					assertFalse(w instanceof Dialog && w.isShowing());
			}
		});
	}

	@Test(timeout = 20000)
	public void yesNoAnswerReachesCheckUserProfile() throws Exception {
		MnaGraphics mnag = (MnaGraphics)Class.forName("sun.misc.Unsafe").getMethod("allocateInstance", Class.class)
				.invoke(unsafe(), MnaGraphics.class);
		mnag.mna = applet();
		CheckUserProfile cup = new CheckUserProfile(mnag);
		pressLater("No");
		assertEquals(cup.DISABLED_STATE, cup.checkSingleNewsProfile("003"));
		assertFalse(cup.getUserChoose());
		pressLater("Si");
		assertEquals(cup.WARNING_STATE, cup.checkSingleNewsProfile("003"));
		assertNoneShowing();
	}

	static Object unsafe() throws Exception {
		java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return f.get(null);
	}

	@Test(timeout = 20000)
	public void closingABoxBuiltWithTheAppletClearsDialogOpened() throws Exception {
		MnaApplet mna = applet();
		new MessageBox(mna).askOkay("ok");
		mna.dialogOpened = true;
		pressLater("OK");
		while (mna.dialogOpened)
			Thread.sleep(50);
		assertNoneShowing();

		MessageBox busy = new MessageBox(mna);
		busy.ask("busy", true);
		mna.dialogOpened = true;
		Dialog d = showingDialog();
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		assertFalse(mna.dialogOpened);
		assertNoneShowing();

		busy = new MessageBox(mna);
		busy.ask("busy", true);
		showingDialog();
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
		Menu m = MenuPanel.makeMenu("File", new Object[] {"Save", null, ready}, l);
		MenuBar mb = new MenuBar();
		mb.add(m);
		MenuPanel panel = new MenuPanel(null);
		panel.setMenuBar(mb);
		assertEquals("File", panel.lblList[0].getText());
		assertEquals(3, panel.popList[0].getItemCount());
		assertSame(ready, panel.popList[0].getItem(2));
		for (int i : new int[] {0, 2}) {
			MenuItem item = panel.popList[0].getItem(i);
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
			assertEquals(item.getLabel(), got[0]);
		}
	}
}
