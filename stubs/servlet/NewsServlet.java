/*
 * Stand-in, written for this project, for the news agency's servlet the client talks to
 * (http://host:8088/mnb/fcgi-bin/mnb, see the protocol the client code expects). Every reply is
 * computed at each request from the files of its data folder: users.txt, news.txt, login.html,
 * photo/, preview/, Icon/ and the pages. A file named "busy" in the data folder makes it answer
 * "server busy". Everything else under /mnb/ is served as a static file from the data folder.
 * It runs on a plain ServerSocket: com.sun.net.httpserver answers 400 to the raw '{' '}' the
 * client puts in its queries.
 */
package servlet;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves HTTP on a ServerSocket: acceptLoop hands each connection to serve on its own daemon
 * thread, and serve reads the request line, skips the headers, writes one HTTP/1.0 reply and
 * closes. Requests to SERVLET go through params and reply, which dispatches on Req; other paths
 * under /mnb/ map onto files of the data folder, and failures become 404 or 500. A Req=1 login
 * puts a random session id into sessions, and later requests without a known SessId get 0070^.
 * news.txt and users.txt are reread on each request, saved filters stay in userFilters once read,
 * and replies to Req 4, 5, 15, 20 and 25 go out zlib-deflated.
 */
public class NewsServlet {

	static final String SERVLET = "/mnb/fcgi-bin/mnb";
	static final Pattern CONDITION = Pattern.compile("\\{\\((\\w+)\\)=\\((.*?)\\)\\}");
	// news.txt fields: T|id|days|time|agency|products|category|sub|label|title|text|attachment|caption
	// or P|id|days|time|agency|products|category|sub|label|title|caption|author|keywords|image
	static final int ID = 1, DAYS = 2, TIME = 3, AGENCY = 4, PRODUCT = 5, CATEGORY = 6, SUB = 7,
		LABEL = 8, TITLE = 9, TEXT = 10, AUTHOR = 11, ATTACH = 11, KEYWORDS = 12, CAPTION = 12, IMAGE = 13;

	final File data;
	final ServerSocket socket;
	final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> login
	final Map<String, String> userFilters = new ConcurrentHashMap<>(); // login -> "a;b..c.."

	NewsServlet(int port, File data) throws IOException {
		this.data = data;
		socket = new ServerSocket(port);
	}

	/** Starts serving on the port in a daemon thread; stop() ends it. */
	public static NewsServlet start(int port, File data) throws IOException {
		NewsServlet server = new NewsServlet(port, data);
		Thread t = new Thread(server::acceptLoop, "NewsServlet");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public void stop() throws IOException {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File data = new File(args.length > 1 ? args[1] : "stubs/servlet/data");
		start(port, data);
		System.out.println("NewsServlet: http://localhost:" + port + SERVLET + ", data " + data.getAbsolutePath());
		Thread.currentThread().join();
	}

	void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			for (String h = line; h != null && !h.isEmpty(); ) {
				h = readLine(in);
			}
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			String status = "200 OK", type;
			byte[] body;
			try {
				int q = target.indexOf('?');
				String path = q < 0 ? target : target.substring(0, q);
				if (path.equals(SERVLET)) {
					String query = target.substring(q + 1);
					Map<String, String> p = params(query);
					String req = p.getOrDefault("Req", "");
					Object reply = reply(req, p);
					if (reply instanceof File) {
						type = "image/jpeg";
						body = Files.readAllBytes(((File) reply).toPath());
					} else {
						type = reply.toString().startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
						body = reply.toString().getBytes(UTF_8);
						if (in(req, "4 5 15 20 25")) body = deflate(body);
					}
				} else {
					if (!path.startsWith("/mnb/") || path.contains("..")) throw new FileNotFoundException();
					// the applet's page lies in fcgi-bin/, so its document base resolves files there too
					File f = new File(data, decode(path.substring(5)).replaceFirst("^fcgi-bin/", ""));
					type = contentType(f.getName());
					if (type == null || !f.isFile()) throw new FileNotFoundException();
					body = Files.readAllBytes(f.toPath());
				}
			} catch (Exception e) {
				status = e instanceof FileNotFoundException ? "404 Not Found" : "500 Server Error";
				type = "text/plain";
				body = (status + " " + target).getBytes(UTF_8);
				if (status.startsWith("500")) e.printStackTrace();
			}
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			// client went away
		}
	}

	/** The reply text of one servlet request, or for Req=19 the image file. */
	Object reply(String req, Map<String, String> p) throws IOException {
		if (req.equals("1")) return login(p.get("Login"), p.get("Password"));
		if (req.equals("17")) return read(new File(p.get("Pag")).getName());
		String login = sessions.get(p.getOrDefault("SessId", ""));
		if (req.equals("3")) {
			sessions.remove(p.getOrDefault("SessId", ""));
			return page("Multimedia News Browser", "<P>Sessione chiusa.</P>");
		}
		if (new File(data, "busy").exists() && !in(req, "23 24")) return in(req, "4 5 6 15 20 25") ? "0001^0$" : "0001^";
		if (login == null) return "0070^";
		List<String[]> items = items();
		StringBuilder sb = new StringBuilder("0000^");
		int n = 0;
		switch (req) {
		case "4":
		case "6":
			// Req=6: only the items after LastNews (all of today when it is not found, e.g. "null")
			int from = 0;
			List<String[]> today = select(items, 0, 0, "3", "");
			for (int i = 0; req.equals("6") && i < today.size(); i++)
				if (today.get(i)[ID].equals(p.get("LastNews")) && type(today.get(i)).equals(p.get("Type"))) from = i + 1;
			for (String[] f : today.subList(from, today.size())) {
				sb.append(record(f));
				if (req.equals("6")) sb.append('#').append("1".equals(p.get("Text")) ? v(content(f)) : " ");
			}
			return sb.insert(5, today.size() - from + "$").toString();
		case "20":
			int day = daysAgo(p.get("Dt1"));
			for (String[] f : select(items, day, day, p.get("Type"), "")) {
				sb.append(record(f));
				n++;
			}
			return sb.insert(5, n + "$").toString();
		case "5":
		case "25":
			List<String[]> found = select(items, daysAgo(p.get("Dt2")), daysAgo(p.get("Dt1")), p.get("Flag"), p.getOrDefault("Expr", ""));
			if (req.equals("25")) {
				for (String[] f : found) sb.append(record(f));
				return sb.insert(5, found.size() + "$").toString();
			}
			int size = Integer.parseInt(p.get("PageSize")), first = (Integer.parseInt(p.get("Pag")) - 1) * size;
			for (int i = Math.max(first, 0); i < found.size() && i < first + size; i++, n++)
				sb.append(record(found.get(i))).append('#').append(isPhoto(found.get(i)) ? found.get(i)[IMAGE] + "_s.jpg" : " ");
			return sb.insert(5, n + "$" + found.size() + "$").toString();
		case "15":
			for (String[] f : select(items, 0, 0, "2", "")) {
				sb.append(n++ == 0 ? "" : "[[]]").append(id(f)).append('#').append(photoRecord(f, login));
			}
			return sb.insert(5, n + "$").toString();
		case "7":
		case "27":
			String[] news = find(items, p.get("IdNews"), "1");
			if (news == null) return "0000^";
			if (req.equals("7") && "2".equals(p.get("Type"))) return newsPage(news, p.get("SessId"));
			String code = profile(login, news);
			if (req.equals("27") || !code.equals("000") && !"0".equals(p.get("Mode"))) return code + "0^";
			return "0000^" + text(news);
		case "8":
			String[] photo = find(items, p.get("IdPhoto"), "2");
			if (photo == null) return "0000^0$";
			if ("2".equals(p.get("Type"))) return photoPage(photo, p.get("SessId"));
			return "0000^" + photoRecord(photo, login);
		case "9":
			StringBuilder pages = new StringBuilder();
			for (String id : p.getOrDefault("IdNews", "").split("\\$")) {
				String[] f = find(items, id, "1");
				if (f != null) pages.append(newsBody(f, p.get("SessId"))).append("<HR>");
			}
			String[] modes = {"Esportazione", "Stampa", "Visualizzazione"};
			return page(modes["012".indexOf(p.getOrDefault("Mode", "2").charAt(0))] + " notizie",
				pages.length() == 0 ? "<P>Nessuna notizia.</P>" : pages.toString());
		case "19":
			// by medium name, big name, the B part of a photo id or an attachment href
			String name = p.get("Photo");
			name = name.substring(name.lastIndexOf('/') + 1);
			if (name.indexOf(',') > 0) name = name.substring(0, name.indexOf(','));
			name = name.replaceAll("(_[ms])?\\.jpg$", "");
			File image = new File(data, "photo/" + name + ("raw".equals(p.get("Res")) ? ".jpg" : "_m.jpg"));
			if (!image.isFile()) throw new FileNotFoundException();
			return image;
		case "23":
			String saved = userFilters.computeIfAbsent(login, k -> user(k)[3]);
			for (String w : saved.split("\\.\\.")) {
				if (!w.isEmpty()) {
					sb.append('#').append(w);
					n++;
				}
			}
			return n + "$" + sb.substring(5);
		case "24":
			userFilters.put(login, p.getOrDefault("Expr", ""));
			return "1";
		}
		throw new IOException("unknown request " + req);
	}

	String login(String login, String password) throws IOException {
		String[] u = user(login);
		if (u == null || !u[1].equals(password))
			return page("Multimedia News Browser", "<!-- mnb_app_bad_login --><P>Login o password non corrette.</P>");
		String id = "MNB" + Long.toHexString(ThreadLocalRandom.current().nextLong()).toUpperCase();
		sessions.put(id, login);
		return read("login.html").replace("$SESS_ID", id).replace("$LOGIN", login).replace("$PASSWORD", password);
	}

	/** The users.txt line of a login, as login|password|profile rules|saved filters, or null. */
	String[] user(String login) {
		try {
			for (String line : Files.readAllLines(new File(data, "users.txt").toPath(), UTF_8)) {
				String[] u = (line + "|||").split("\\|", -1);
				if (!line.startsWith("#") && u[0].equals(login)) return u;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/** Profile code of the user for an item: 000 normal, 003 warning, 002 disabled. */
	String profile(String login, String[] f) {
		for (String rule : user(login)[2].trim().split("\\s+")) {
			int eq = rule.indexOf('=');
			if (eq > 0 && (" " + f[PRODUCT] + " ").contains(" " + rule.substring(0, eq) + " ")) return rule.substring(eq + 1);
		}
		return "000";
	}

	/** All items of news.txt, older days first, in file order within a day. */
	List<String[]> items() throws IOException {
		List<String[]> items = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, "news.txt").toPath(), UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) items.add((line + "||||").split("\\|", -1));
		}
		items.sort(Comparator.comparingInt(f -> -Integer.parseInt(f[DAYS])));
		return items;
	}

	/** Items between minDays and maxDays ago, of type flag (1 text, 2 photo, else both), matching expr. */
	List<String[]> select(List<String[]> items, int minDays, int maxDays, String flag, String expr) {
		List<String[]> out = new ArrayList<>();
		for (String[] f : items) {
			int d = Integer.parseInt(f[DAYS]);
			if (d >= Math.min(minDays, maxDays) && d <= Math.max(minDays, maxDays)
				&& (!"1".equals(flag) && !"2".equals(flag) || flag.equals(type(f))) && matches(expr, f)) out.add(f);
		}
		return out;
	}

	String[] find(List<String[]> items, String id, String type) {
		for (String[] f : items) {
			if (f[ID].equals(id) && type(f).equals(type)) return f;
		}
		return null;
	}

	/** {(FIELD)=(value)}AND{...}OR{...}: AND binds before OR. */
	boolean matches(String expr, String[] f) {
		Matcher m = CONDITION.matcher(expr);
		boolean any = false, all = true;
		for (int end = 0; m.find(); end = m.end()) {
			if (expr.substring(end, m.start()).trim().equalsIgnoreCase("OR")) {
				any |= all;
				all = true;
			}
			all &= value(m.group(2).replace("''", "'"), field(f, m.group(1)));
		}
		return any || all;
	}

	/** Words of a search value with AND, OR, NOT, NEAR (as AND) and '*' inside a word. */
	boolean value(String value, String text) {
		boolean any = false, all = true, not = false;
		for (String w : value.trim().split("\\s+")) {
			String op = w.toUpperCase();
			if (op.equals("OR")) {
				any |= all;
				all = true;
			} else if (op.equals("NOT")) {
				not = true;
			} else if (!op.equals("AND") && !op.equals("NEAR") && !w.isEmpty()) {
				String word = "(?<![\\p{L}\\p{N}])" + Pattern.quote(w).replace("*", "\\E[\\p{L}\\p{N}]*\\Q") + "(?![\\p{L}\\p{N}])";
				all &= Pattern.compile(word, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find() != not;
				not = false;
			}
		}
		return any || all;
	}

	/** Search fields of APPLET_SEARCH and of the user filters (013 text, 032 photo, 074 both). */
	String field(String[] f, String code) {
		switch (code) {
		case "TI": return f[TITLE];
		case "TX": case "DI": return f[TEXT];
		case "AG": return f[AGENCY];
		case "CA": return f[CATEGORY];
		case "AU": return isPhoto(f) ? f[AUTHOR] : "";
		case "KW": return isPhoto(f) ? f[KEYWORDS] : "";
		default: return content(f);
		}
	}

	/** Title, text or caption, and keywords of an item. */
	String content(String[] f) {
		return f[TITLE] + "\r\n" + f[TEXT].replace("\\n", "\r\n") + (isPhoto(f) ? "\r\n" + f[KEYWORDS] : "");
	}

	/** The 11 list tokens of an item, each preceded by '#'. */
	String record(String[] f) {
		return "#" + id(f) + "#" + type(f) + "#" + when(f) + "#" + v(f[AGENCY]) + "#" + v(f[PRODUCT])
			+ "#" + v(f[CATEGORY]) + "#" + v(f[SUB]) + "# # #" + v(f[TITLE]) + "#" + v(f[LABEL]);
	}

	/** The 15 fields of a photo, the last its profile code for the user. */
	String photoRecord(String[] f, String login) {
		String size = " # ";
		try {
			BufferedImage big = ImageIO.read(new File(data, "photo/" + f[IMAGE] + ".jpg"));
			size = big.getWidth() + "#" + big.getHeight();
		} catch (Exception e) {
			// no big image: size unknown
		}
		return v(f[AUTHOR]) + "#" + v(f[KEYWORDS]) + "#" + v(f[AGENCY]) + "#" + v(f[PRODUCT]) + "#" + v(f[CATEGORY])
			+ "#" + v(f[SUB]) + "#" + v(f[TITLE]) + "#" + v(f[TEXT]) + "#" + f[IMAGE] + "_s.jpg#" + f[IMAGE] + "_m.jpg#"
			+ f[IMAGE] + ".jpg#" + v(f[LABEL]) + "#" + size + "#" + profile(login, f);
	}

	/** Req=7 text: CRLF lines, then the attachment link if the item has one. */
	String text(String[] f) {
		String text = f[TITLE] + "\r\n\r\n" + f[TEXT].replace("\\n", "\r\n") + "\r\n";
		if (!f[ATTACH].isEmpty())
			text += "<newslink xlink:href=\"photos/med/" + f[ATTACH] + ".jpg\" xlink:title=\"" + f[CAPTION] + "\"></newslink>\r\n";
		return text;
	}

	String newsPage(String[] f, String session) {
		return page(f[TITLE], newsBody(f, session));
	}

	String newsBody(String[] f, String session) {
		String s = "<H3>" + esc(f[TITLE]) + "</H3>\n<P><I>" + esc(meta(f)) + "</I></P>\n<P>"
			+ esc(f[TEXT]).replace("\\n", "<BR>\n") + "</P>\n";
		if (!f[ATTACH].isEmpty()) s += image(f[ATTACH], session) + "<P>" + esc(f[CAPTION]) + "</P>\n";
		return s;
	}

	String photoPage(String[] f, String session) {
		return page(f[TITLE], "<H3>" + esc(f[TITLE]) + "</H3>\n<P><I>" + esc(meta(f)) + "</I></P>\n" + image(f[IMAGE], session)
			+ "<P>" + esc(f[TEXT]) + "</P>\n<P>Autore: " + esc(f[AUTHOR]) + "<BR>Parole chiave: " + esc(f[KEYWORDS]) + "</P>\n");
	}

	String meta(String[] f) {
		return f[AGENCY] + " " + f[PRODUCT] + " " + f[CATEGORY] + " - " + when(f);
	}

	/** HH:mm:ss dd-MM-yyyy */
	static String when(String[] f) {
		return f[TIME] + " " + LocalDate.now().minusDays(Integer.parseInt(f[DAYS])).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	static String image(String name, String session) {
		return "<P><IMG SRC=\"mnb?Req=19&amp;SessId=" + session + "&amp;Photo=" + name + ".jpg&amp;Res=med\"></P>\n";
	}

	static String page(String title, String body) {
		return "<HTML>\n<HEAD><TITLE>" + esc(title) + "</TITLE></HEAD>\n<BODY>\n" + body + "</BODY>\n</HTML>\n";
	}

	String read(String name) throws IOException {
		File f = new File(data, name);
		if (!f.isFile()) throw new FileNotFoundException();
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	static String id(String[] f) {
		return isPhoto(f) ? f[ID] + ":" + f[IMAGE] + ".jpg" : f[ID];
	}

	static String type(String[] f) {
		return isPhoto(f) ? "2" : "1";
	}

	static boolean isPhoto(String[] f) {
		return f[0].equals("P");
	}

	static boolean in(String req, String list) {
		return (" " + list + " ").contains(" " + req + " ");
	}

	static int daysAgo(String date) {
		return (int) ChronoUnit.DAYS.between(LocalDate.parse(date), LocalDate.now());
	}

	/** A blank field goes out as " ": the client's tokenizer drops empty ones. */
	static String v(String s) {
		return s.isBlank() ? " " : s;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String contentType(String name) {
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".html")) return "text/html; charset=UTF-8";
		return null;
	}

	/** Query pairs; values are percent-decoded only (the client sends them raw), UTF-8 or else Latin-1. */
	static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		return p;
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c);
			}
		}
		try {
			return UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(b.toByteArray(), ISO_8859_1);
		}
	}

	static byte[] deflate(byte[] body) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(b)) {
			z.write(body);
		}
		return b.toByteArray();
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) return b.size() == 0 ? null : b.toString(ISO_8859_1);
			if (c != '\r') b.write(c);
		}
		return b.toString(ISO_8859_1);
	}
}
