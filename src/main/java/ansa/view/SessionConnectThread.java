/*
 * Reads the login reply to a session request on its own thread, which the applet joins with a time
 * limit. In application mode it opens a URLConnection through the shared CookieManager, storing
 * the cookies on first use and sending them on later calls. In applet mode it reads the URL
 * directly. Every character except identifier-ignorable ones goes into buffer, and status turns
 * true only at the end of the stream.
 */
package ansa.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Thread that requests the session id from the server...
 */
class SessionConnectThread extends Thread {
	
	public IOException ioException;
	public boolean status;
	public StringBuffer buffer;
	private final CookieManager cookieManager;
	private final URL url;
	private final MnaApplet applet;

	SessionConnectThread(MnaApplet applet, URL url, CookieManager cookieGestor) {
		this.applet = applet;
		this.url = url;
		cookieManager = cookieGestor;
		buffer = new StringBuffer();
		ioException = null;
		status = false;
	}

	public void run() {
		InputStreamReader inputStreamReader = null;
		try {
			int c;
			if (applet.isStartingAsApplication) {
				URLConnection uc = url.openConnection();
				if (!(cookieManager.cookieStoreExists)) {
					cookieManager.storeCookies(uc);
				}
				else {
					uc.setRequestProperty("Cookie", cookieManager.getCookies(uc));
				}
				// No charset is given here, so the reply is decoded with the platform default in
				// both modes.
				inputStreamReader = new InputStreamReader(uc.getInputStream());
			}
			else {
				inputStreamReader = new InputStreamReader(url.openStream());
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while ((c = reader.read()) > -1) {
				if (!Character.isIdentifierIgnorable((char) c)) {
					buffer.append((char) c);
				}
			}
			status = true;
		}
		catch (IOException ex) {
			ioException = ex;
			status = false;
		}
		finally {
			// closed on a failed read too
			try {
				if (inputStreamReader != null) inputStreamReader.close();
			} catch (IOException ioe) {
			}
		}
	}
}
