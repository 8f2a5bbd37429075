/*
 * Builds the modal login window, with absolutely positioned fields and two buttons. Connect hands
 * the dialog to ConnectAction, which reads the package-private text fields and the applet
 * reference directly. Cancel and closing the window both end the process.
 */
package ansa.view;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is the Login Dialogbox for MnA.
 */
public class LoginDialog extends Dialog{    
	/**
	 * Package-private so ConnectAction can read the typed login and password and reach the applet.
	 */
	TextField 	textLogin		= null;
	TextField 	textPassword	= null;
	Panel		pnlGUI			= null;
	MnaApplet	mna				= null;
        
    // CONSTRUCTORS
    public LoginDialog(Frame parent, MnaApplet mna) {
		// Modal, so showing it blocks the caller until ConnectAction disposes it after a
		// successful login.
		super(parent, "Login", true);
		this.mna = mna;
		setupGUI();
    }
        
	private void setupGUI(){
		pnlGUI = new Panel();
                                   
		Label labLogin = new Label("Login:");
		labLogin.setBounds(10, 30, 60, 20);

		Label labPwd = new Label("Password:");
		labPwd.setBounds(10, 60, 60, 20);
                                        
		textLogin = new TextField();
		textLogin.setBounds(80, 30, 100, 20);

		textPassword = new TextField();
		textPassword.setEchoChar('*');
		textPassword.setBounds(80, 60, 100, 20);

		Button buttConnect = new Button("Connetti");
		buttConnect.setBounds(20,100,60,20);
		buttConnect.setBackground(new Color(225,213,175)); 
		buttConnect.addActionListener(new ConnectAction(this));

		Button buttCancel = new Button("Annulla");
		buttCancel.setBounds(110,100,60,20);
		buttCancel.setBackground(new Color(225,213,175));
  		
 		buttCancel.addActionListener(new CancelAction());
                                        
		// With no layout manager, the setBounds values above are used as given.
		setLayout(null);
		setResizable(false);
                                   
		setBackground(mna.backColor);
                                   
		add(labLogin);
		add(labPwd);
		add(textLogin);
		add(textPassword);
		add(buttCancel);
		add(buttConnect);

		addWindowListener(new WindowCloseHandler());
	}
        
	/** Shows an Error Box on screen */
	public void showErrorMessage(String str){
		MessageBox msg = new MessageBox(mna);
		msg.setTitle(mna.getParameter("MESSAGE_ERROR"));
		// If the icon URL can't be formed, the box is still shown, just without the image.
		try { msg.useImageCanvas(mna.getImage(new URL(mna.getDocumentBase(),"Icon/error.gif"))); }
		catch (MalformedURLException e){}
		msg.askOkay(str);                     
	}
}
