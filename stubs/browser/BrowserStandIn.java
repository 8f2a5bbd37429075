/*
 * Stand-in for the web browser with a Java plug-in that hosts ansa.view.MnaApplet, written for
 * this project (no such browser can be had). It does the host's part and no more: it logs in to
 * the servlet with Req=1 as the login page would, takes that page's PARAMs plus the settings of
 * cfg/MnaApplet.cfg as the applet's parameters, sets the code and document base, and runs the
 * applet in a frame with an AppletStub and an AppletContext. showDocument fetches the page as a
 * browser would and writes where it went and what came back.
 *
 *   java browser.BrowserStandIn <login> <password>
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserStandIn implements AppletStub, AppletContext {

	static final Pattern PARAM = Pattern.compile("<PARAM\\s+NAME=\"([^\"]*)\"\\s+VALUE=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	static final Pattern CFG = Pattern.compile("^(\\S+)\\s+\"(.*)\"");

	final Map<String, String> params = new HashMap<>();
	URL documentBase, codeBase;
	Applet applet;

	/** Logs in as the login page would; returns false when the servlet refuses the login. */
	boolean login(String user, String password) throws Exception {
		try (InputStream in = BrowserStandIn.class.getClassLoader().getResourceAsStream("cfg/MnaApplet.cfg")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
			for (String line; (line = r.readLine()) != null;) {
				Matcher m = CFG.matcher(line);
				if (m.find())
					params.put(m.group(1), m.group(2));
			}
		}
		documentBase = new URL(params.get("BASE_ADDRESS") + params.get("APPLET_ADDRESS_SERVER")
				+ "?Req=1&Login=" + user + "&Password=" + password);
		String page = fetch(documentBase);
		if (page.indexOf("mnb_app_bad_login") != -1)
			return false;
		Matcher m = PARAM.matcher(page);
		while (m.find())
			params.put(m.group(1), m.group(2));
		// no codebase attribute: the code base is the page's folder
		codeBase = new URL(documentBase, ".");
		return true;
	}

	/** Puts the applet in a frame of the size the settings give, then calls init and start. */
	void run(Applet a) {
		applet = a;
		Frame frame = new Frame("MnaApplet - " + documentBase);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.setStub(this);
		frame.add("Center", applet);
		frame.setBounds(10, 10, Integer.parseInt(params.get("APPLET_WIDTH")), Integer.parseInt(params.get("APPLET_HEIGHT")));
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	static String fetch(URL url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		byte[] body = c.getInputStream().readAllBytes();
		String type = String.valueOf(c.getContentType());
		System.out.println("  <- " + c.getResponseCode() + " " + type + ", " + body.length + " bytes");
		return type.startsWith("text") ? new String(body, StandardCharsets.UTF_8) : "";
	}

	public static void main(String[] args) throws Exception {
		BrowserStandIn browser = new BrowserStandIn();
		System.out.println("login -> " + args[0]);
		if (!browser.login(args[0], args[1])) {
			System.out.println("login refused");
			System.exit(1);
		}
		browser.run((Applet) Class.forName("ansa.view.MnaApplet").getDeclaredConstructor().newInstance());
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showStatus(String status) { System.out.println("status: " + status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
	public void showDocument(URL url) { showDocument(url, "_self"); }

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + target + " -> " + url);
		try {
			String page = fetch(url);
			if (!page.isEmpty())
				System.out.println(page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
		catch (Exception e) {
			System.out.println("  <- " + e);
		}
		if (target.equals("_self"))  // the browser leaves the applet's page
			EventQueue.invokeLater(() -> System.exit(0));
	}
}
