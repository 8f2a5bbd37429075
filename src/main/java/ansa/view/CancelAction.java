/*
 * Ends the Java process at once when the login dialog's Cancel button is pressed.
 */
package ansa.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
	public void actionPerformed(ActionEvent e){ System.exit(0); }
}
