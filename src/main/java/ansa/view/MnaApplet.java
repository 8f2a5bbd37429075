/*
 * Runs a news browser either as an applet or, through main, as a framed application that reads its
 * parameters from a configuration file. init reads the settings and the session id, or shows a
 * login dialog, and start launches the engine thread. run fetches the first news list, builds the
 * MnaNewManager and MnaGraphics pair, then polls the server every TIME_POLLING milliseconds.
 * checkServerResult classifies each reply and routes it to updateLayout, to the busy or ok
 * messages, or to relogin, which rebuilds missed news through recoveryNews. All server traffic
 * goes through connect and getSessionID, whose helper threads are each joined for at most 60
 * seconds.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;

import ansa.data.MnaCommon;
import ansa.data.MnaNewManager;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main applet class.
 */
public class MnaApplet extends Applet implements Runnable {

	//indice pe news-uri...
	int nCount = 0;

	//true => The dialog is already opened...
	boolean dialogOpened = false;

	//This is the variable that permit to communicate with Servlet
	//on Server that manage Multimedia News Browser data...
	//You can consider it as a connection descriptor...
	String ID_USER = null;

	//The parameters read from the applet parameters,
	//from the configuration file or from the servlet...
	String ADDRESS_SERVER = null;
	/**
	 * getSessionID overwrites FILTER, EXPANDED_FILTER and APPLET_SEARCH from the login reply, and
	 * does so again on every relogin.
	 */
	String FILTER = null;
	String EXPANDED_FILTER = null;
	String FILTER_GENERAL = null;
	String FILTER_CUSTOM = null;
	String MESS_WAIT_FOR_GRID = null;
	String MESS_DONE = null;
	String MSG_RECEIVE_NEWS = null;
	String APPLET_SEARCH = null; //Read from servlet.

	//Parameters for external classes...
	int TIME_POLLING = 60000;
	/**
	 * init replaces this value, and TIME_POLLING as well, with the matching parameter, or with
	 * 40000 when the parameter is missing or not a number.
	 */
	int TIME_REQUEST = 60000;

	//values customizable by user during the session...
	boolean isBeep = false;
	boolean isMessage = false;
	boolean isAutomaticSaving = false;
	boolean isAutomaticPrinting = false;
	/**
	 * In run, entries 0 to 3 set to 0 hide title grid columns 1 to 4.
	 */
	int arrPrefCol[] = { 1, 1, 1, 1, 1 }; //column flags...

	//The current date...
	Date currentDate;

	boolean bInterrupted = false;

	boolean bCanBeInterrupt = false;

	String selectedNews = null;

	String lastNews = null;

	//The list of news...
	Vector vctListNews = new Vector();

	//The main engine...
	private Thread engine = null;
	/**
	 * start sets this to true, and destroy and the applet-mode branch of disconnect set it to
	 * false.
	 */
	boolean isLiving = false;
	/**
	 * run sets this only after the grid is built and sized, so until then setSizeDim applies every
	 * size, even an unchanged one.
	 */
	boolean isInitialized = false;

	//Manage graphic MAE elements...
	MnaGraphics grid = null;

	//Manage strucure of panels...
	MnaNewManager listNews = null;

	//Current with and height of applet container...
	int width, height;

	//The default width and height of applet container...
	int defaultWidth;
	int defaultHeight;

	//Current filter for news...
	String strCurrentFilter = "";
	Filter CurrentFilter;

	//Application parameters...
	String baseAddress = null;
	/**
	 * This is '1' after a busy reply and '0' otherwise. The busy and ok messages appear only when
	 * the value changes, so a run of busy polls shows one message.
	 */
	public char serverStatus = '0';

	//viewed data extracted by user profile....
	int typeUserFilter = 0;
	/**
	 * Passed to createNewsFiltered when grid.applyUserFilter is set.
	 */
	int whichUserFilter = 0;
	/**
	 * When true, each poll reply is kept but not applied to the layout.
	 */
	boolean isSearchPrevDay = false;
	/**
	 * main sets this before init. It switches getParameter to the configuration file, and
	 * getCodeBase and getDocumentBase to baseAddress.
	 */
	public boolean isStartingAsApplication = false;

	//Configuration file manipulation objects...
	File cfgFile = null;
	/**
	 * Every readConfiguration call reopens this stream and closes it before returning a value or
	 * after reaching the end of the file.
	 */
	BufferedReader cfgStream = null;
	FileOutputStream autoPrintStream = null;

	String autoPhotoDir = null;

	//Default font for intreface...
	Font defaultFont = null;

	//application starting fonts...
	Font appDefaultTitlesFont = new Font("Dialog", Font.PLAIN, 14);
	Font appDefaultTextFont = new Font("Monospaced", Font.PLAIN, 14);

	//Fonts changed for application during execution but keeped one per sesion...
	Font appTitlesFont = appDefaultTitlesFont;
	Font appTextFont = appDefaultTextFont;

	//Default color for interface...
	Color defaultColor = new Color(245, 243, 220);
	Color defaultBackColor = new Color(245, 243, 220);

	//Background color changed for application during execution but keeped one per sesion...
	Color backColor = defaultBackColor;

	//Default color for interface...
	Color defaultForeColor = new Color(0, 0, 0);

	//Fore color changed for application during execution but keeped one per sesion...
	Color foreColor = defaultForeColor;
	boolean isSun = true;
	boolean isNetscape = false;
	boolean isMac = false;
	boolean isOpera = false;
	boolean isPlugin = false;
	/**
	 * True when cfg/MnaApplet.cfg is not found under the working directory, in which case the
	 * configuration is read as a class-path resource instead.
	 */
	boolean flagRemotly = false;
	/**
	 * relogin tries this many times and sleeps TIME_POLLING before each try, so at 60000 ms it
	 * waits 100 × 60 s = 100 minutes before giving up.
	 */
	private final int MAX_RECOVERY_ATTEMPTS = 100;
	private String login = null;
	private String password = null;
	/**
	 * The id and type of the newest known news, refreshed before every poll and sent as LastNews
	 * and Type, so that recoveryNews can find what was already received.
	 */
	private String idLastNewsSaved = null;
	private String typeLastNewsSaved = null;

	/**
	 * Permite conexiunea desktop la servlet-ul corespunzator.
	 */
	public String connect(String str) {
		// Builds "ADDRESS_SERVER?str" relative to the code base and waits up to 60 s for a
		// ConnectThread. It returns "" when the thread has not finished (status false, no
		// exception) or failed with a SocketException. It returns null for any other IOException
		// or a malformed URL, and the reply text otherwise. checkServerResult maps both "" and
		// null to 3.
		URL url = null;
		String targetUrl = (String.valueOf(ADDRESS_SERVER) + "?");
		targetUrl = (String.valueOf(targetUrl) + String.valueOf(str));
		String sResponse = null;
		try {
			url = new URL(getCodeBase(), targetUrl);
			ConnectThread connectThread = new ConnectThread(str, url);
			connectThread.setName("ConnectionThread");
			// The thread is a daemon, so a reply that never arrives does not keep the JVM alive
			// after the wait gives up.
			connectThread.setDaemon(true);
			connectThread.start();
			try {
				// An interrupt ends the wait early, and the status checks below then decide the
				// result.
				connectThread.join(60000L);
			} catch (InterruptedException _ex) {
			}
			if (!(connectThread.status) &&
				connectThread.ioException == null) {
				return "";
			}
			if (!(connectThread.status) &&
				connectThread.ioException instanceof SocketException) {
				return "";
			}
			if (connectThread.status) {
				if (connectThread.buffer == null) {
					return null;
				}
				sResponse = connectThread.buffer.toString();
			}
			else {
				return null;
			}
		}
		catch (MalformedURLException _ex) {
			return null;
		}
		return sResponse;
	}

	/**
	 * Metoda destroy. Se apeleaza inaintea distrugerii applet-ului...
	 */
	public void destroy() {
		URL url = null;
		try {
			String disconnectUrl =
				(String.valueOf(
					new StringBuffer(String.valueOf(ADDRESS_SERVER))
						.append("?Req=3&SessId=")
						.append(ID_USER)));
			// In application or Mac mode, the Req=3 request is sent through connect. Otherwise the
			// browser is sent to the disconnect URL with showDocument, which makes it load that
			// request.
			if (isStartingAsApplication || isMac) {
				connect("Req=3&SessId=" + ID_USER);
			}
			else {
				url = new URL(getCodeBase(), disconnectUrl);
			}
		}
		catch (Exception ex) {
			// If building the disconnect request throws, no thread is stopped and nothing is
			// disposed.
			ex.printStackTrace();
			return;
		}
		// In application mode, the whole JVM exits after the engine and grid threads are stopped.
		if (isStartingAsApplication) {
			isLiving = false;
			engine.stop();
			grid.engine.stop();
			System.exit(0);
		}
		else {
			// Open dialogs are disposed before the page is replaced or the Mac frame is closed.
			if (grid.resumeDialog != null && grid.resumeDialog.isShowing()) {
				grid.resumeDialog.dispose();
			}
			if (grid.filterDialog != null && grid.filterDialog.isShowing()) {
				grid.filterDialog.dispose();
			}
			if (!isMac) {
				getAppletContext().showDocument(url, "_self");
			}
			else {
				Frame frame = (Frame) getParent();
				frame.dispose();
			}
			isLiving = false;
			engine.stop();
			grid.engine.stop();
			super.destroy();
		}
	}

	/**
	 * Opreste thread-urile applet-ului fara a anunta serverul...
	 */
	public void disconnect() {
		// Stops the engine and grid threads without sending Req=3. isLiving and the resume dialog
		// are changed only in applet mode.
		if (!isStartingAsApplication) {
			if (grid.resumeDialog != null && grid.resumeDialog.isShowing()) {
				grid.resumeDialog.dispose();
			}
			isLiving = false;
			engine.stop();
			grid.engine.stop();
		}
		else {
			engine.stop();
			grid.engine.stop();
		}
	}

	/**
	 * Seteaza proprietatile necesare pentru comunicarea printr-un proxy...
	 */
	public void enableProxyServer() {
		// Matches YES in any letter case. The proxy values are system properties, so the whole JVM
		// shares them.
		if (getParameter("PROXY_ENABLED").toUpperCase().equals("YES")) {
			try {
				System.getProperties().put("proxySet", "true");
				System.getProperties().put("proxyHost", getParameter("PROXY_ADDRESS"));
				System.getProperties().put("proxyPort", getParameter("PROXY_PORT"));
			}
			catch (Exception ex) {
				ex.printStackTrace();
				grid.showErrorMessage(ex.toString());
			}
		}
	}

	/**
	 * Necesar in forma de applicatie...
	 */
	public URL getCodeBase() {
		// In application mode the base comes from the BASE_ADDRESS value read in init, and is null
		// when that value is malformed.
		if (isStartingAsApplication) {
			try {
				return new URL(baseAddress);
			}
			catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return super.getCodeBase();
	}

	/**
	 * Necesar in forma de applicatie...
	 */
	public URL getDocumentBase() {
		if (isStartingAsApplication) {
			try {
				return new URL(baseAddress);
			}
			catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return super.getDocumentBase();
	}

	/**
	 * Necesar in applicatie...
	 */
	public Image getImage(URL url) {
		if (isStartingAsApplication) {
			return Toolkit.getDefaultToolkit().getImage(url);
		}
		return super.getImage(url);
	}

	/**
	 * Necesar in forma de applicatie...
	 */
	public String getParameter(String param) {
		// In application mode, values come from lines of the form NAME "value" in the
		// configuration file.
		if (isStartingAsApplication) {
			return readConfiguration(param);
		}
		return super.getParameter(param);
	}

	/**
	 * Permite obtinerea obiectului ce incapsuleaza frameul aplicetului in caul cand luam
	 * nereferential containerul direct...
	 */
	public Container getParentWindow() {
		Container parent = null;
		parent = getParent();
		// Under Netscape, Opera or plugin mode the direct parent is returned. Otherwise the method
		// climbs the chain to the first Frame, or returns null if there is none.
		if (!(isNetscape || isOpera || isPlugin)) {
			while (parent != null && !(parent instanceof Frame)) {
				parent = parent.getParent();
			}
		}
		return parent;
	}

	/**
	 * Extrage sessionID de la server...
	 */
	public String getSessionID() {
		CookieManager cookieGestor = null;
		URL url = null;
		String sessionId = null;
		String connectionStatus = null;
		try {
			cookieGestor = new CookieManager();
			String targetUrl = null;
			// In application mode the URL is absolute, baseAddress followed by ADDRESS_SERVER. In
			// applet mode it is resolved against the applet's own code base. The login and
			// password are URL-encoded as UTF-8 in both cases.
			if (isStartingAsApplication) {
				targetUrl =
					(baseAddress
						+ ADDRESS_SERVER
						+ "?Req=1&Login="
						+ URLEncoder.encode(login, StandardCharsets.UTF_8)
						+ "&Password="
						+ URLEncoder.encode(password, StandardCharsets.UTF_8));
				url = new URL(targetUrl);
			}
			else {
				targetUrl =
					(ADDRESS_SERVER + "?Req=1&Login=" + URLEncoder.encode(login, StandardCharsets.UTF_8) + "&Password=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
				url = new URL(super.getCodeBase(), targetUrl);
			}
			// Uses the same pattern as connect, a daemon reader joined for 60 s. A timeout or a
			// read failure returns null.
			Thread sessionThread = new SessionConnectThread(this, url, cookieGestor);
			sessionThread.setName("ConnectionThread");
			sessionThread.setDaemon(true);
			sessionThread.start();
			try {
				sessionThread.join(60000L);
			}
			catch (InterruptedException _ex) {
			}
			if (!(((SessionConnectThread) sessionThread).status)
				&& ((SessionConnectThread) sessionThread).ioException != null) {
				if (((SessionConnectThread) sessionThread).ioException instanceof SocketException) {
					return null;
				}
				else {
					return null;
				}
			}
			if (((SessionConnectThread) sessionThread).status) {
				if (((SessionConnectThread) sessionThread).buffer == null) {
					return null;
				}
				connectionStatus = (((SessionConnectThread) sessionThread).buffer).toString();
			}
			else {
				return null;
			}
		}
		catch (MalformedURLException _ex) {
			return null;
		}
		// A reply that contains the marker mnb_app_bad_login returns null.
		if (connectionStatus.indexOf("mnb_app_bad_login") != -1) {
			return null;
		}
		if (connectionStatus == null || connectionStatus.equals("")) {
			return null;
		}
		else {
			String fieldValue = "";
			// Each value starts 8 characters after the closing quote of its quoted key and runs to
			// the next double quote. "\"SESS_ID\"" is 9 characters long, hence +17, and the other
			// keys keep the same gap: 13+8=21, 17+8=25 and 15+8=23.
			int i = connectionStatus.indexOf("\"SESS_ID\"") + 17;
			while (connectionStatus.charAt(i) != '"') {
				fieldValue = (fieldValue + String.valueOf(connectionStatus.charAt(i)));
				++i;
			}
			sessionId = fieldValue;
			i = connectionStatus.indexOf("\"USER_FILTER\"") + 21;
			fieldValue = "";
			while (connectionStatus.charAt(i) != '"') {
				fieldValue = (fieldValue + String.valueOf(connectionStatus.charAt(i)));
				++i;
			}
			// Besides returning the session id, the login reply replaces the three filter and
			// search fields here.
			FILTER = fieldValue;
			i = connectionStatus.indexOf("\"EXPANDED_FILTER\"") + 25;
			fieldValue = "";
			while (connectionStatus.charAt(i) != '"') {
				fieldValue = (fieldValue + String.valueOf(connectionStatus.charAt(i)));
				++i;
			}
			EXPANDED_FILTER = fieldValue;
			i = connectionStatus.indexOf("\"APPLET_SEARCH\"") + 23;
			fieldValue = "";
			while (connectionStatus.charAt(i) != '"') {
				fieldValue = (fieldValue + String.valueOf(connectionStatus.charAt(i)));
				++i;
			}
			APPLET_SEARCH = fieldValue;
		}
		return sessionId;
	}

	/**
	 * Se apeleaza la crearea applet-ului. Adica atunci cand este adus in browser...
	 */
	public void init() {
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Any exception in this block skips the remaining settings, which keep their field
			// defaults.
			String USER_AGENT = getParameter("APPLET_USER_AGENT");
			USER_AGENT = USER_AGENT.toUpperCase();
			if (USER_AGENT.indexOf("SUN") != -1) {
				isSun = true;
			}
			else {
				isSun = false;
			}
			if (USER_AGENT.indexOf("NETSCAPE") != -1) {
				isNetscape = true;
			}
			else {
				isNetscape = false;
			}
			if (USER_AGENT.toUpperCase().indexOf("OPERA") != -1) {
				isOpera = true;
			}
			else {
				isOpera = false;
			}
			// Mac mode is also chosen when the user agent contains JAVA, and plugin mode when the
			// running Java version starts with 1.4.
			if (System.getProperty("os.name").startsWith("Mac")
				|| USER_AGENT.indexOf("JAVA") != -1) {
				isMac = true;
			}
			else {
				isMac = false;
			}
			if (System.getProperty("java.version").startsWith("1.4")) {
				isPlugin = true;
			}
			else {
				isPlugin = false;
			}
			setFont(appTitlesFont);
			setBackground(backColor);
			setForeground(foreColor);
			// Mac mode uses a 10-point default font and other platforms a 12-point one.
			if (isMac) {
				defaultFont = new Font("Dialog", Font.PLAIN, 10);
			}
			else {
				defaultFont = new Font("Dialog", Font.PLAIN, 12);
			}
			ADDRESS_SERVER = getParameter("APPLET_ADDRESS_SERVER");
			if (isStartingAsApplication) {
				baseAddress = getParameter("BASE_ADDRESS");
				// In application mode, LoginDialog asks for credentials, centred for its 200 × 130
				// size: on a 1280 × 1024 screen it sits at (540, 447).
				LoginDialog login = new LoginDialog(new Frame(), this);
				Dimension screenSize = getToolkit().getScreenSize();
				login.setLocation((screenSize.width - 200) / 2, (screenSize.height - 130) / 2);
				login.setSize(200, 130);
				login.show();
			}
			else {
				// In applet mode, the session id and credentials come from page parameters, and
				// the credentials are kept for relogin.
				ID_USER = getParameter("SESS_ID");
				login = getParameter("LOGIN");
				password = getParameter("PASSWORD");
			}
			if (isStartingAsApplication) {
				width = Integer.parseInt(getParameter("APPLET_WIDTH"));
				height = Integer.parseInt(getParameter("APPLET_HEIGHT"));
			}
			else {
				// The applet size follows the enclosing window found by getParentWindow.
				width = getParentWindow().getSize().width;
				height = getParentWindow().getSize().height;
			}
			FILTER_GENERAL = getParameter("APPLET_FILTER_GENERAL");
			FILTER_CUSTOM = getParameter("APPLET_FILTER_CUSTOM");
			CurrentFilter = new Filter(this);
			MESS_WAIT_FOR_GRID = getParameter("MESSAGE_WAIT_FOR_GRID");
			MESS_DONE = getParameter("MESSAGE_DONE");
			MSG_RECEIVE_NEWS = getParameter("MESSAGE_RECEIVE_NEWS");
			try {
				TIME_POLLING =
					Integer.parseInt(getParameter("APPLET_TIMEPOLLING"));
			}
			catch (Exception _ex) {
				// parseInt throws for a missing (null) or non-numeric parameter, so 40000 ms is
				// used in that case.
				TIME_POLLING = 40000;
			}
			try {
				TIME_REQUEST =
					Integer.parseInt(getParameter("APPLET_TIME_REQUEST"));
			}
			catch (Exception _ex) {
				TIME_REQUEST = 40000;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		//This is a special behavior for applicatoin starting mode...
		if (isStartingAsApplication) {
			// Resizing the frame resizes the applet. Except on Mac, 8 pixels of width and 25 of
			// height are subtracted from the frame size.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					if (!isStartingAsApplication) {
						return;
					}
					if (!isMac) {
						setSizeDim(getParent().getSize().width - 8,
							getParent().getSize().height - 25);
					}
					else {
						setSizeDim(getParent().getSize().width,
							getParent().getSize().height);
					}
				}
			});
			((Frame) getParent()).addWindowListener(new WindowAdapter() {
				// Closing the frame disposes it and runs destroy, which exits the JVM in
				// application mode.
				public void windowClosing(WindowEvent we) {
					if (we.getSource() != getParent() || !isStartingAsApplication) {
						return;
					}
					((Frame) getParent()).dispose();
					destroy();
				}
			});
		}
	}

	/**
	 * Apeleaza destroy din interiorul applet-ului...
	 */
	public void logout() {
		destroy();
	}

	/**
	 * Include applet-ul intr-o fereastra lansata ca application...
	 */
	public static void main(String args[]) {
		Frame appletFrame = null;
		MnaApplet appletCreated = null;
		appletFrame = new Frame("Multimedia News Browser Ver. 1.0");
		appletCreated = new MnaApplet();
		// The applet must be inside the frame before init, because init casts getParent() to Frame
		// to register the window listener. The flag must be set before init so that getParameter
		// reads the configuration file.
		appletFrame.add("Center", appletCreated);
		appletCreated.isStartingAsApplication = true;
		appletCreated.init();
		appletCreated.setBackground(new Color(245, 243, 220));
		appletCreated.start();
		// The frame bounds use the width and height that init read from the configuration.
		appletFrame.setBounds(10, 100, appletCreated.width, appletCreated.height);
		appletFrame.setVisible(true);
	}

	/**
	 * Citeste parametrii din fisierul de configurare...
	 */
	private synchronized String readConfiguration(String param) {
		// Synchronized because every call reuses the cfgStream field, and parameters are read both
		// from init and from the engine thread.
		try {
			// The file location is checked only on the first call, and flagRemotly keeps that
			// decision for the rest of the session.
			if (cfgFile == null) {
				cfgFile = new File("cfg/MnaApplet.cfg");
				if (cfgFile == null || !(cfgFile.exists())) {
					flagRemotly = true;
				}
			}
		}
		catch (Exception _ex) {
			flagRemotly = true;
		}
		try {
			if (flagRemotly) {
				cfgStream =
					new BufferedReader(
						new InputStreamReader(
							getClass().getClassLoader().getResourceAsStream(
								"cfg/MnaApplet.cfg")));
			}
			else {
				cfgStream =
					new BufferedReader(
						new InputStreamReader(
							new FileInputStream(cfgFile.getAbsolutePath())));
			}
		}
		catch (Exception _ex) {
			// If neither source can be opened, the process exits.
			Runtime.getRuntime().exit(0);
		}
		try {
			String line = "";
			while ((line = cfgStream.readLine()) != null) {
				// A line matches when it starts with the name followed by a space, and the value
				// lies between the first and last double quote, so APPLET_WIDTH "800" gives 800.
				// Matching lines without quotes are skipped, and null is returned when no line
				// matches.
				if (line.startsWith(String.valueOf(param).concat(" "))) {
					int firstIndex = line.indexOf("\"");
					int lastIndex = line.lastIndexOf("\"");
					if (firstIndex == -1 || lastIndex == -1) {
						continue;
					}
					String returnResult = line.substring(firstIndex + 1, lastIndex);
					cfgStream.close();
					return returnResult;
				}
			}
			cfgStream.close();
		}
		catch (IOException _ex) {
		}
		return null;
	}

	/**
	 * Se apeleaza dupa init. E necesara pentru a sincroniza thread-urile...
	 * !!! ATENTIE ! In aceasta metoda este facuta initializarea
	 * structurilor de date folosite si se tine minte DATE. ADICA se
	 * initializeaza obiectele manageriale... !!!
	 */
	public void run() {
		nCount = 0;
		String resultServer = null;
		// This is the first full fetch, and MnaNewManager and MnaGraphics are built from it even
		// when it is null or empty.
		resultServer =
			connect("Req=4&SessId=".concat(String.valueOf(ID_USER)));
		listNews = new MnaNewManager(resultServer, this);
		grid = new MnaGraphics(this, listNews);
		// A '1' at character 3 matches the busy code 0001 that checkServerResult also recognises.
		if (resultServer != null && resultServer.charAt(3) == '1') {
			String title = getParameter("MESSAGE_ATTENTION");
			String message = getParameter("MESSAGE_SERVER_BUSY");
			grid.showMessageServerBusy(title, message, grid.warningImage);
			serverStatus = '1';
		}
		grid.setNewFont(appTitlesFont, true);
		grid.setNewFont(appTextFont, false);
		grid.setNewBackground(backColor);
		grid.setNewForeground(foreColor);
		// Each hidden column's width is added to titleColWidth before the column's width is set to
		// 0.
		if (arrPrefCol[0] == 0) {
			grid.titleColWidth += grid.gridPanelTitle.getColWidth(1);
			grid.gridPanelTitle.setColWidth(1, 0, false, false);
		}
		if (arrPrefCol[1] == 0) {
			grid.titleColWidth += grid.gridPanelTitle.getColWidth(2);
			grid.gridPanelTitle.setColWidth(2, 0, false, false);
		}
		if (arrPrefCol[2] == 0) {
			grid.titleColWidth += grid.gridPanelTitle.getColWidth(3);
			grid.gridPanelTitle.setColWidth(3, 0, false, false);
		}
		if (arrPrefCol[3] == 0) {
			grid.titleColWidth += grid.gridPanelTitle.getColWidth(4);
			grid.gridPanelTitle.setColWidth(4, 0, false, false);
		}
		// This runs while isInitialized is still false, so the grid is sized even when the size
		// has not changed.
		setSizeDim(width, height);
		grid.engine.start();
		isInitialized = true;
		currentDate = new Date();
		grid.requestPanel.setDay(currentDate);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Polls without end at TIME_POLLING intervals. Any exception is printed and the next poll
		// goes ahead.
		while (true) {
			try {
				Thread.sleep((long) TIME_POLLING);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				String connectionStatus = null;
				Date date = new Date();
				// Characters 8 and 9 of Date.toString are the day of the month, so only a change
				// of that number triggers the reset.
				if (currentDate.toString().substring(8, 10).equals(
					date.toString().substring(8, 10))) {
					//Structure of news and photos is good. We use it.
				}
				else {
					//A new day has began...
					//The structure of panels must be reseted...
					listNews.reset();
					grid.resetNewDay();
					currentDate = date;
					grid.requestPanel.setDay(date);
					nCount = 0; //after date start...
				}
				String newsData[] = null;
				String newsDataResult = null;
				newsData = listNews.getLastNewsData();
				if (newsData != null) {
					idLastNewsSaved = newsData[MnaCommon.ID_NEWS];
					typeLastNewsSaved = newsData[MnaCommon.TYPE_NEWS];
					// For type "2", the id is cut at its first ':', so "123:4" becomes "123".
					if (typeLastNewsSaved.equals("2") ) {
						idLastNewsSaved =
							idLastNewsSaved.substring(0, idLastNewsSaved.indexOf(":"));
					}
				}
				// applyUserFilter selects Text=1 and a filtered build through createNewsFiltered.
				// Otherwise the request uses Text=0 and createNews.
				if (grid.applyUserFilter) {
					StringBuffer requestSb = new StringBuffer("Req=6&SessId=");
					requestSb.append(ID_USER);
					requestSb.append("&Text=1");
					requestSb.append("&LastNews=" + idLastNewsSaved);
					requestSb.append("&Type=" + typeLastNewsSaved);
					connectionStatus = connect(String.valueOf(requestSb));
					// Result codes: 0 means data, 1 is the logoff code and is handled by relogin,
					// and 2 means busy. 3 comes from an empty or failed reply and changes nothing.
					int result = checkServerResult(connectionStatus);
					if (result == 0) {
						// The ok message appears only on the change from busy back to normal.
						if (serverStatus == '1') {
							serverStatus = '0';
							String title = getParameter("MESSAGE_ATTENTION");
							String message = getParameter("MESSAGE_SERVER_OK");
							grid.showMessageServerFree(title, message, grid.warningImage);
						}
						if (isSearchPrevDay == true) {
							//<<daca se va cere o cautare dupa un anumit keyword
							//<<nu actualiza pe dreapta
							newsDataResult = connectionStatus;
						}
						else {
							newsDataResult = connectionStatus;
							Vector vctStructure =
								listNews.createNewsFiltered(
									typeUserFilter,
									newsDataResult,
									grid.vUsrSelected);
							if (vctStructure != null) {
								updateLayout(vctStructure.size(), vctStructure);
							}
						}
					}
					if (result == 1) {
						// relogin can block for many polling intervals. Its rebuilt list goes
						// through createNews, without the user filter.
						String recoveryStatus = relogin();
						if (recoveryStatus != null) {
							if (isSearchPrevDay == true) {
								//<<nu actualiza atat timp cat nu schimba perioada de analizare
								newsDataResult = recoveryStatus;
							}
							else {
								newsDataResult = recoveryStatus;
								Vector vctStructure = listNews.createNews(newsDataResult);
								if (vctStructure != null) {
									updateLayout(vctStructure.size(), vctStructure);
								}
							}
						}
					}
					if (result == 2) {
						if (serverStatus == '0') {
							String title = getParameter("MESSAGE_ATTENTION");
							String message = getParameter("MESSAGE_SERVER_BUSY");
							grid.showMessageServerBusy(title, message, grid.warningImage);
							serverStatus = '1';
						}
					}
				}
				else {
					// Handled the same way as the filtered branch, except that every reply goes
					// through createNews.
					StringBuffer requestSb = new StringBuffer("Req=6&SessId=");
					requestSb.append(ID_USER);
					requestSb.append("&Text=0");
					requestSb.append("&LastNews=" + idLastNewsSaved);
					requestSb.append("&Type=" + typeLastNewsSaved);
					connectionStatus = connect(String.valueOf(requestSb));
					int result = checkServerResult(connectionStatus);
					if (result == 0) {
						if (serverStatus == '1') {
							serverStatus = '0';
							String title = getParameter("MESSAGE_ATTENTION");
							String message = getParameter("MESSAGE_SERVER_OK");
							grid.showMessageServerFree(title, message, grid.warningImage);
						}
						if (isSearchPrevDay == true) {
							//<<daca se va cere o cautare dupa un anumit keyword
							//<<nu actualiza pe dreapta
							newsDataResult = connectionStatus;
						}
						else {
							newsDataResult = connectionStatus;
							Vector vctStructure = listNews.createNews(newsDataResult);
							if (vctStructure != null) {
								updateLayout(vctStructure.size(), vctStructure);
							}
						}
					}
					if (result == 1) {
						String recoveryStatus = relogin();
						if (recoveryStatus != null) {
							if (isSearchPrevDay == true) {
								//<<nu actualiza atat timp cat nu schimba perioada de analizare
								newsDataResult = recoveryStatus;
							}
							else {
								newsDataResult = recoveryStatus;
								Vector vctStructure = listNews.createNews(newsDataResult);
								if (vctStructure != null) {
									updateLayout(vctStructure.size(), vctStructure);
								}
							}
						}
					}
					if (result == 2) {
						if (serverStatus == '0') {
							String title = getParameter("MESSAGE_ATTENTION");
							String message = getParameter("MESSAGE_SERVER_BUSY");
							grid.showMessageServerBusy(title, message, grid.warningImage);
							serverStatus = '1';
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Changes the background color of application for parent window...
	 */
	public void setAppBackColor(Color color) {
		// grid is created in run, so these setters need run to have reached that point. backColor
		// is also reused for the keyword dialog row resets in updateLayout.
		backColor = color;
		grid.setNewBackground(backColor);
		repaint();
	}

	/**
	 * Se apeleaza atunci cand se face update schimbare font...
	 * Se seteaza acum, separat, font-ul elementelor de afisare titlu
	 * si al celor de afisare text...
	 */
	public void setAppFont(Font font, boolean isTitle) {
		// The title font and the text font are kept separately, and each goes to the grid elements
		// of its kind.
		if (isTitle) {
			appTitlesFont = font;
			grid.setNewFont(appTitlesFont, isTitle);
		}
		else {
			appTextFont = font;
			grid.setNewFont(appTextFont, isTitle);
		}
		repaint();
	}

	/**
	 * Changes the foreground color of application for parent window...
	 */
	public void setAppForeColor(Color color) {
		foreColor = color;
		grid.setNewForeground(foreColor);
		repaint();
	}

	public void setSizeDim(int w, int h) {
		// Unchanged sizes are skipped only after run has initialised. The grid gets 82 pixels less
		// height than the applet, so 600 becomes 518.
		if (isInitialized && width == w && height == h) {
			return;
		}
		width = w;
		height = h;
		setSize(width, height);
		if (grid != null) {
			grid.setSizeDim(width, height - 82);
		}
		validate();
	}

	private void showAlarm(int nrNews) {
		if (nrNews > 0) {
			if (isBeep) {
				getToolkit();
				Toolkit.getDefaultToolkit().beep();
			}
			// The message is shown only while dialogOpened is false, and showing it sets the flag,
			// so later alarms only beep.
			if (isMessage && !dialogOpened) {
				String title = getParameter("MESSAGE_ATTENTION");
				String message = MSG_RECEIVE_NEWS;
				grid.showMessage(title, message, grid.warningImage);
				dialogOpened = true;
			}
		}
	}

	/**
	 * Applet'ului i se seteaza un engine daca nu exista, dupa care se
	 * ruleaza metoda run pentru acest.
	 */
	public void start() {
		// Only the first call creates the engine, and later calls do nothing.
		if (engine == null) {
			engine = new Thread(this);
			engine.start();
			isLiving = true;
		}
	}

	/**
	 * Applies one batch of parsed news arrays to the view chosen by grid.MODE, adding up the
	 * insertNews results into the count given to showAlarm. Title-based views also reset keyword
	 * dialog row colours and adjust the selection. Photo views accept only type "2" entries, and
	 * the title-news view accepts only type "1".
	 */
	private void updateLayout(int nrNews, Vector vctStructure) {
		//update depending on current view...
		if (grid.MODE.equals(grid.MENU_VIEW_TITLE)) {
			int titles = 0;
			String newsData[] = null;
			// When news arrives, every keyword dialog row's background goes back to backColor
			// before updateKeyword handles the new entries.
			if (grid.keywordDialog != null && grid.keywordDialog.isShowing()) {
				if (nrNews > 0) {
					int numRows = grid.keywordDialog.gridPanel.getNumRows();
					for (int i = 1; i <= numRows; i++) {
						grid.keywordDialog.gridPanel.setRowAttributes(
							i,
							new GridAttributes(
								grid.keywordDialog.gridPanel,
								null,
								null,
								backColor,
								0,
								0),
							false);
					}
				}
			}
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				newsData = (String[]) vctStructure.elementAt(i);
				nrAlarm += grid.mc.insertNews(newsData);
				if (grid.keywordDialog != null
					&& grid.keywordDialog.isShowing()) {
					grid.keywordDialog.updateKeyword(newsData);
				}
				titles++;
			}
			showAlarm(nrAlarm);
			// The row count is read before repaintGrid. With news online and no saved selection,
			// that row is selected and then revealed.
			int row = grid.gridPanelTitle.getNumRows();
			grid.gridPanelTitle.repaintGrid(); //the titles will be added autosimatic
			if (titles > 0) {
				if (grid.newsOnLine) {
					if (grid.rowSelected != 0) {
						grid.gridPanelTitle.selectRow(
							grid.rowSelected,
							true);
					}
					else {
						grid.gridPanelTitle.deselectAll(false);
						grid.gridPanelTitle.selectRow(row, true);
					}
					grid.gridPanelTitle.revealRow(row);
				}
				else {
					if (grid.rowSelected != 0) {
						grid.gridPanelTitle.selectRow(
							grid.rowSelected,
							true);
					}
				}
			}
		}
		else if (
			grid.MODE.equals(grid.MENU_VIEW_TITLE_PHOTO)
				|| grid.MODE.equals(grid.MENU_VIEW_THUMB_PHOTO)) {
			String photoData[] = null;
			int photos = 0;
			boolean validData = false;
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				photoData = (String[]) vctStructure.elementAt(i);
				validData = false;
				// Only type "2" entries are inserted, and the view mode picks either addThumbImage
				// or addImageToThumbPanel.
				if (photoData[MnaCommon.TYPE_NEWS].equals("2")) {
					validData = true;
				}
				if (validData) {
					nrAlarm += grid.mc.insertNews(photoData);
					if (grid.MODE.equals(grid.MENU_VIEW_TITLE_PHOTO)) {
						grid.addThumbImage(photoData[MnaCommon.ID_NEWS]);
					}
					else {
						grid.addImageToThumbPanel(photoData[MnaCommon.ID_NEWS]);
					}
					photos++;
				}
			}
			showAlarm(nrAlarm);
			if (grid.newsOnLine) {
				if (photos > 0) {
					grid.listImageGrid.gridListImage.revealRow(
						grid.listImageGrid.gridListImage.getNumRows());
				}
			}
		}
		else if (grid.MODE.equals(grid.MENU_VIEW_TITLE_NEWS)) { //updateLayout according filters
			int titles = 0;
			String newsData[] = null;
			if (grid.keywordDialog != null && grid.keywordDialog.isShowing()) {
				if (nrNews > 0) {
					int numRows = grid.keywordDialog.gridPanel.getNumRows();
					for (int i = 1; i <= numRows; i++) {
						grid.keywordDialog.gridPanel.setRowAttributes(
							i,
							new GridAttributes(
								grid.keywordDialog.gridPanel,
								null,
								null,
								backColor,
								0,
								0),
							false);
					}
				}
			}
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				newsData = (String[]) vctStructure.elementAt(i);
				if (newsData[MnaCommon.TYPE_NEWS].equals("1")) {
					nrAlarm += grid.mc.insertNews(newsData);
					if (grid.keywordDialog != null
						&& grid.keywordDialog.isShowing()) {
						grid.keywordDialog.updateKeyword(newsData);
					}
					titles++;
				}
			}
			showAlarm(nrAlarm);
			int row = grid.gridPanelTitle.getNumRows();
			grid.gridPanelTitle.repaintGrid(); //the titles will be added automatic
			if (titles > 0) {
				if (grid.newsOnLine) {
					if (grid.rowSelected != 0) {
						grid.gridPanelTitle.selectRow(
							grid.rowSelected,
							true);
					}
					else {
						grid.gridPanelTitle.deselectAll(false);
						grid.gridPanelTitle.selectRow(row, true);
					}
					grid.gridPanelTitle.revealRow(row);
				}
				else {
					if (grid.rowSelected != 0) {
						grid.gridPanelTitle.selectRow(
							grid.rowSelected,
							true);
					}
				}
			}
		}
		else if (grid.MODE.equals(grid.MENU_VIEW_LASTNEWS)) {
			String newsData[] = null;
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				newsData = (String[]) vctStructure.elementAt(i);
				// When the previous view was title-news, only type "1" entries are inserted. Every
				// type "1" id is recorded with putLastNews.
				if (!grid.PREVIOUS_MODE.equals(grid.MENU_VIEW_TITLE_NEWS) || newsData[MnaCommon.TYPE_NEWS].equals("1"))
					nrAlarm += grid.mc.insertNews(newsData);
				if (newsData[MnaCommon.TYPE_NEWS].equals("1")) {
					listNews.putLastNews(newsData[MnaCommon.ID_NEWS]);
				}
			}
			showAlarm(nrAlarm);
		}
		else if (grid.MODE.equals(grid.MENU_VIEW_LASTPHOTO)) {
			String newsData[] = null;
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				newsData = (String[]) vctStructure.elementAt(i);
				// When the previous view was title-news, only type "1" entries are inserted. Every
				// type "2" id is recorded with putLastPhoto.
				if (!grid.PREVIOUS_MODE.equals(grid.MENU_VIEW_TITLE_NEWS) || newsData[MnaCommon.TYPE_NEWS].equals("1"))
					nrAlarm += grid.mc.insertNews(newsData);
				if (newsData[MnaCommon.TYPE_NEWS].equals("2")) {
					listNews.putLastPhoto(newsData[MnaCommon.ID_NEWS]);
				}
			}
			showAlarm(nrAlarm);
		}
		else { //regular update
			String newsData[] = null;
			int nrAlarm = 0;
			for (int i = 0; i < nrNews; i++) {
				newsData = (String[]) vctStructure.elementAt(i);
				// An entry is skipped only in the news view reached from title-news, and then only
				// when it is not type "1".
				if (!grid.MODE.equals(grid.MENU_VIEW_NEWS) || !grid.PREVIOUS_MODE.equals(grid.MENU_VIEW_TITLE_NEWS) || newsData[MnaCommon.TYPE_NEWS].equals("1"))
					nrAlarm += grid.mc.insertNews(newsData);
			}
			showAlarm(nrAlarm);
		}
	}

	/**
	 * Classifies a reply by its first four characters: "0001..." gives 2, "0070..." gives 1, and
	 * any other text gives 0. null, "" or text shorter than four characters gives 3, the last
	 * because substring throws. relogin also applies it to a session id, where any id of four or
	 * more characters that starts with neither code counts as 0.
	 */
	public int checkServerResult(String connectionStatus) {
		try {
			if (connectionStatus == null || connectionStatus.equals("")) {
				return 3;
			}
			else if (connectionStatus.substring(0, 4).equals("0001")) {
				//server busy...
				return 2;
			}
			else if (connectionStatus.substring(0, 4).equals("0070")) {
				//logoff code...
				return 1;
			}
			else {
				return 0;
			}
		}
		catch (Exception _ex) {
			return 3;
		}
	}

	private String relogin() {
		int attempts = 0;
		// Each attempt waits TIME_POLLING and fetches a new session id, which also refreshes the
		// filter fields. It then requests Req=4 with the last known news, and recoveryNews trims
		// the first good reply.
		while (attempts < MAX_RECOVERY_ATTEMPTS) {
			try {
				Thread.currentThread();
				Thread.sleep(TIME_POLLING);
			}
			catch (Exception _ex) {
			}
			ID_USER = getSessionID();
			if (checkServerResult(ID_USER) == 0) {
				StringBuffer requestSb = new StringBuffer("Req=4&SessId=");
				requestSb.append(ID_USER);
				requestSb.append("&LastNews=" + idLastNewsSaved);
				requestSb.append("&Type=" + typeLastNewsSaved);
				String connectionStatus = connect(String.valueOf(requestSb));
				if (checkServerResult(connectionStatus) == 0) {
					return recoveryNews(connectionStatus);
				}
			}
			attempts++;
		}
		// When all attempts fail, the error is shown and destroy ends the session. The caller gets
		// null and leaves the view unchanged.
		grid.showErrorMessage(getParameter("MSG_SERVER_DOWN"));
		destroy();
		return null;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	private String recoveryNews( String connectionStatus )
  {
    StringBuffer newsDataBuffer = new StringBuffer();
    String [] newsData = new String[11];
		
	int numberOfNewsGetted = 0;
  	
  	try
  	{
  		// Drops the first five characters of the reply. The rest begins with the record count
  		// before "$", followed by records of 11 '#'-separated fields.
  		connectionStatus = connectionStatus.substring(5,connectionStatus.length());
		StringTokenizer st = new StringTokenizer( connectionStatus, "#" );
		
		int numberOfNews = Integer.parseInt( connectionStatus.substring( 0, connectionStatus.indexOf("$") ) );
		
		if ( numberOfNews > 0 )
		{
			// The first token holds the text before the first '#', count included, so it belongs
			// to no record.
			st.nextToken(); //skip

			// If the saved id and type appear in the reply, records are read up to that one, so
			// that i ends at its position.
			if ( connectionStatus.indexOf( "#" + idLastNewsSaved + "#" + typeLastNewsSaved ) != -1 )
			{
        		int i;
        		for( i = 0; i < numberOfNews; i++ )
        		{
          			newsData[0] = st.nextToken(); //ID-id
          			newsData[1] = st.nextToken(); //type
          			newsData[3] = st.nextToken(); //HOUR
          			newsData[2] = st.nextToken(); //PUBL
          			newsData[7] = st.nextToken(); //TYPE 7
          			newsData[4] = st.nextToken(); //TITLE 4
          			newsData[8] = st.nextToken(); //CATEGORY 8
          			st.nextToken(); // EDITION
          			st.nextToken(); // OWNER
          			newsData[5] = st.nextToken(); //LOCATION 5
          			newsData[9] = st.nextToken(); //KEYWORDS 9

               		if( newsData[0].equals( idLastNewsSaved ) && newsData[1].equals( typeLastNewsSaved ) )
               		{
            		    break;
               		}
				}

				// Keeps at most the last 50 records after the saved one. With 120 records and the
				// saved one at i = 30, 89 follow it, so 39 are skipped and 50 kept. A negative
				// count skips nothing.
				skipNews( st, numberOfNews - i - 50 - 1 );
		    }
            else //we haven't found the last news index
            {
            	// Without the saved record, the last 50 records are kept, or all of them when
            	// there are fewer.
            	skipNews( st, numberOfNews - 50 );
            }

			// Each remaining record is written out again in arrival order, with EDITION and OWNER
			// replaced by a space and an extra space field at its end.
			while( st.hasMoreTokens() )
			{
				numberOfNewsGetted++;

          		newsData[0] = st.nextToken(); newsDataBuffer.append("#").append(newsData[0]).append("#");
          		newsData[1] = st.nextToken(); newsDataBuffer.append(newsData[1]).append("#");
          		newsData[3] = st.nextToken(); newsDataBuffer.append(newsData[3]).append("#");
          		newsData[2] = st.nextToken(); newsDataBuffer.append(newsData[2]).append("#");
          		newsData[7] = st.nextToken(); newsDataBuffer.append(newsData[7]).append("#");
          		newsData[4] = st.nextToken(); newsDataBuffer.append(newsData[4]).append("#");
          		newsData[8] = st.nextToken(); newsDataBuffer.append(newsData[8]).append("#");
          		st.nextToken(); newsDataBuffer.append(" #");
          		st.nextToken(); newsDataBuffer.append(" #");
          		newsData[5] = st.nextToken(); newsDataBuffer.append(newsData[5]).append("#");
          		newsData[9] = st.nextToken(); newsDataBuffer.append(newsData[9]).append("# #");
			}

    		// The result starts with 0000, so checkServerResult classifies it as 0.
    		return "0000^" + numberOfNewsGetted + "$" + newsDataBuffer.toString();
		}
  	}
  	catch( Exception e )
  	{
	  	e.printStackTrace();
  	}
  	
  	// Returns null for a count of 0 or less, or when parsing fails, for example when a short
  	// record makes nextToken throw.
  	return null;
  }

  /**
   * Skips n news records of 11 tokens each.
   */
  private void skipNews( StringTokenizer st, int n )
  {
		// Skips n × 11 tokens. An n of 0 or less skips nothing, and running out of tokens throws
		// NoSuchElementException into the catch in recoveryNews.
		for( int k = 0; k < n; k++ )
		{
			for( int j = 0; j < 11; j++ )
			{
				st.nextToken(); //SKIP
			}
		}
  }
}
