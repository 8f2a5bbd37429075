/*
 * Handles the login dialog's Connect button. When running as an application it first prepares the
 * connection, then passes the typed credentials to the applet and asks for a session ID. It either
 * stores that ID and closes the dialog, or shows an error and leaves the dialog open for another
 * try.
 */
package ansa.view;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectAction implements ActionListener{
    
	/** Reference to the Dialog */
	private final LoginDialog dialog;
                                                
	public ConnectAction(LoginDialog dialog) { super(); this.dialog = dialog; }
        
	/** On Connect we log in and store the session ID, or show an error if none is returned. */
	public void actionPerformed(ActionEvent e) {
                // The wait cursor stays on through the session request below and is reset at the
                // end on both outcomes.
                dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));                            
		                                    
                // Proxy and provider setup happen only in application mode and before
                // getSessionID, so that call runs with them already in place.
                if (dialog.mna.isStartingAsApplication){
                        dialog.mna.enableProxyServer();
                                
                        // SECURE_CONNECTION=1 installs the secure provider
                        String SECURE_CONNECTION = dialog.mna.getParameter("SECURE_CONNECTION");
                        if (SECURE_CONNECTION != null && SECURE_CONNECTION.equals("1"))
                        {
                                SecureClass.createProvider();
                        }
                }   
 
		dialog.mna.setLogin(dialog.textLogin.getText());
		dialog.mna.setPassword(dialog.textPassword.getText());
                                                
		// A null result is the only failure signal; a non-null value becomes ID_USER, which later
		// requests send as SessId.
		String sessionID = dialog.mna.getSessionID();
		if (sessionID == null)
		{
			dialog.showErrorMessage("Login o password non corrette");
		}
		else
		{
			dialog.mna.ID_USER = sessionID;
			dialog.dispose();
		}
                dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));                            
        }
}
