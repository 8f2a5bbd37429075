package ansa.view;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * The program's message box: title, optional icon, message and buttons. Each ask call builds a
 * Dialog owned by the frame given to setFrame, or by none.
 */
public class MessageBox implements ActionListener, Runnable {

	private MnaApplet mna;
	private ActionListener listener;
	private Frame frame;
	private String title;
	private Image image;
	private Dialog dialog;
	private volatile boolean closed;

	public MessageBox() {
	}

	/** Closing the box clears mna.dialogOpened, which the callers set after askOkay returns. */
	public MessageBox(MnaApplet mna) {
		this.mna = mna;
	}

	/** askYesNo sends the pressed button's label to the listener as the action command. */
	public MessageBox(ActionListener listener) {
		this.listener = listener;
	}

	public void setFrame(Frame frame) {
		this.frame = frame;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void useImageCanvas(Image image) {
		this.image = image;
	}

	public void askOkay(String message) {
		ask(message, true);
	}

	public void askNotModal(String message) {
		ask(message, false);
	}

	/**
	 * Box with an OK button. Returns at once; the box stays until OK, the window close or
	 * fireCloseRequested.
	 */
	public void ask(String message, boolean modal) {
		build(message, modal, new String[] {"OK"}, this);
		EventQueue.invokeLater(this);
	}

	/**
	 * Modal box with two buttons; returns when the box is closed. The listener calls closeWindow;
	 * the window close button counts as the second (no) button.
	 */
	public void askYesNo(String message, String yes, String no) {
		build(message, true, new String[] {yes, no}, listener);
		// shown on the event thread: Dialog.show on another thread can miss a close that comes at once
		if (EventQueue.isDispatchThread())
			run();
		else
			try {
				EventQueue.invokeAndWait(this);
			} catch (Exception e) {
				closeWindow();
			}
	}

	/** Closes the box; any thread, any number of times. */
	public void closeWindow() {
		closed = true;
		if (dialog != null)
			dialog.dispose();
		if (mna != null)
			mna.dialogOpened = false;
	}

	public void fireCloseRequested() {
		closeWindow();
	}

	/** OK button. */
	public void actionPerformed(ActionEvent e) {
		closeWindow();
	}

	/** Shows the box on the event thread unless it was closed first (dispose runs there too). */
	public void run() {
		if (!closed)
			dialog.setVisible(true);
	}

	private void build(String message, boolean modal, final String[] buttons, final ActionListener al) {
		dialog = new Dialog(frame, title, modal);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// closing a yes/no box must not leave the caller's default (e.g. yes) standing
				if (buttons.length == 2 && al != null)
					al.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, buttons[1]));
				closeWindow();
			}
		});
		Panel text = new Panel(new GridLayout(0, 1)) {
			public Insets getInsets() {
				return new Insets(5, 10, 0, 10);
			}
		};
		StringTokenizer st = new StringTokenizer(String.valueOf(message), "\n");
		while (st.hasMoreTokens())
			text.add(new Label(st.nextToken()));
		dialog.add("Center", text);
		Panel south = new Panel();
		for (int i = 0; i < buttons.length; i++) {
			Button b = new Button(buttons[i]);
			if (al != null)
				b.addActionListener(al);
			south.add(b);
		}
		dialog.add("South", south);
		if (image != null) {
			// getImage loads asynchronously: wait a little for the size; a broken image means no icon
			MediaTracker mt = new MediaTracker(dialog);
			mt.addImage(image, 0);
			try {
				mt.waitForID(0, 2000);
			} catch (InterruptedException e) {
			}
			if (!mt.isErrorID(0) && image.getWidth(null) > 0) {
				final Image img = image;
				Canvas icon = new Canvas() {
					public void paint(Graphics g) {
						g.drawImage(img, 10, 10, this);
					}
				};
				icon.setPreferredSize(new Dimension(img.getWidth(null) + 20, img.getHeight(null) + 20));
				dialog.add("West", icon);
			}
		}
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
	}
}
