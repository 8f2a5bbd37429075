package ansa.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Simple WindowAdapter class to Handle Window Close requests. */
class WindowCloseHandler extends WindowAdapter {
	// handler for window closes
	public void windowClosing(WindowEvent e)
        { System.exit(0); }
}
