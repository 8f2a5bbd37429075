package ansa.view;

import java.net.URLConnection;
import java.util.Vector;

/**
 * Session cookies of the login reply, given back as the value of a Cookie request header.
 */
public class CookieManager {

	boolean cookieStoreExists = false;
	private final Vector cookies = new Vector();

	/** Keeps the name=value part of every Set-Cookie header of the reply (this connects uc). */
	public void storeCookies(URLConnection uc) {
		String value;
		for (int i = 0; (value = uc.getHeaderField(i)) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(uc.getHeaderFieldKey(i))) {
				int end = value.indexOf(';');
				cookies.addElement((end < 0 ? value : value.substring(0, end)).trim());
			}
		}
		cookieStoreExists = true;
	}

	/** Value for uc's Cookie header, e.g. "a=1; b=2"; uc is not connected. */
	public String getCookies(URLConnection uc) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			if (i > 0)
				sb.append("; ");
			sb.append(cookies.elementAt(i));
		}
		return sb.toString();
	}
}
