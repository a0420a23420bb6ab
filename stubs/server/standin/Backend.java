// Stand-in for the app's backend servers: the UGC, video, live TV and init/about HTTP backends (reached
// through the JVM HTTP proxy setting), the media host their replies link to, and the FTP server uploads go to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs the fake backend inside this JVM. start() launches an Apache FtpServer and a JDK
 * HttpServer, both on loopback, and sets the JVM HTTP proxy properties so that plain-HTTP requests
 * made in this JVM arrive at handle(). handle() routes each request by host and path. It goes
 * either to media(), which draws images, generates sound and video or returns uploaded bytes, or
 * to Ugc or Vod, whose XML replies it wraps. The parsed data in db and the uploads map are shared
 * static state, changed under the Backend.class lock. start() must run before reset() or
 * ftpAnswers().
 */
public class Backend {
	static final String MEDIA_HOST = "media.standin.example", MEDIA = "http://" + MEDIA_HOST + "/";
	/**
	 * The single FTP account that start() creates; Ugc.login hands the same pair to the client.
	 */
	static final String FTP_USER = "ugc", FTP_PASS = "ugc2013";
	static HttpServer http;
	static FtpServer ftp;
	static int httpPort, ftpPort;
	static File ftpHome;
	/**
	 * Ugc edits this document in place (new users, uploaded manuscripts, status changes), so
	 * changes last until reset() parses the file again.
	 */
	static Document db;
	static final Map<String, byte[]> uploads = new HashMap<>();
	static boolean verbose;

	/** Starts the HTTP and FTP servers once, loads the data and points the JVM HTTP proxy at the HTTP server. */
	public static synchronized void start() throws Exception {
		// A non-null http marks a finished start, and the method is synchronized, so repeated or
		// concurrent calls start nothing twice.
		if (http != null)
			return;
		// Headless mode lets media() draw with AWT where there is no display.
		System.setProperty("java.awt.headless", "true");
		ftpHome = Files.createTempDirectory("standin-ftp").toFile();
		// The hook removes the temporary FTP home, including the directory itself.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(ftpHome, true)));
		load();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// a port of its own, not 0, so that a suspended listener comes back on the same one
		try (ServerSocket free = new ServerSocket(0)) {
			// The probe socket is closed again before the listener binds the port it found.
			lf.setPort(free.getLocalPort());
		}
		DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
		// Passive data connections are offered on loopback, so clients open them locally.
		dc.setPassiveAddress("127.0.0.1");
		dc.setPassiveExternalAddress("127.0.0.1");
		lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
		sf.addListener("default", lf.createListener());
		// One user with write permission whose home is ftpHome, the folder Ugc.upload reads
		// finished uploads from.
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName(FTP_USER);
		u.setPassword(FTP_PASS);
		u.setHomeDirectory(ftpHome.getAbsolutePath());
		u.setAuthorities(Arrays.asList(new WritePermission()));
		um.save(u);
		sf.setUserManager(um);
		ftp = sf.createServer();
		ftp.start();
		ftpPort = sf.getListener("default").getPort();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", Backend::handle);
		http.start();
		httpPort = http.getAddress().getPort();
		// With these properties, HttpURLConnection in this JVM sends http URLs to this server with
		// the absolute URL as the request target; https is not covered.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(httpPort));
	}

	/** Reloads the data file and drops everything uploaded. */
	public static synchronized void reset() throws Exception {
		start();
		// Resuming first means a reset also brings back an FTP server that ftpAnswers(false) took
		// down.
		ftpAnswers(true);
		load();
		uploads.clear();
		// Only the contents go; the folder stays because it is the FTP user's home.
		delete(ftpHome, false);
	}

	/** Closes or reopens the FTP port, as a server that goes down and comes back. */
	public static void ftpAnswers(boolean on) {
		// Needs start() first, which creates ftp.
		if (on)
			ftp.resume();
		else
			ftp.suspend();
	}

	public static void main(String[] args) throws Exception {
		verbose = true;
		start();
		System.out.println("HTTP proxy port " + httpPort);
		System.out.println("FTP port " + ftpPort + " (user " + FTP_USER + " / " + FTP_PASS + ", home " + ftpHome + ")");
	}

	static void load() throws Exception {
		// Relative to the working directory unless the system property standin.data names another
		// file.
		File f = new File(System.getProperty("standin.data", "stubs/server/standin/data.xml"));
		db = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	static void delete(File dir, boolean self) {
		for (File f : dir.listFiles())
			if (f.isDirectory())
				delete(f, true);
			else
				f.delete();
		if (self)
			dir.delete();
	}

	static void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		// Proxied requests carry an absolute URI with a host. Direct ones have only a path, so the
		// Host header is used with its port removed: "localhost:8080" gives "localhost".
		String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		// A one-element array, so route() and media() can set the content type as an out value.
		String[] type = { "text/xml" };
		byte[] body;
		try {
			// The same lock as start() and reset(), so no handler sees db or uploads change
			// mid-request.
			synchronized (Backend.class) {
				body = route(host, u.getPath(), query(u.getRawQuery()), type);
			}
		} catch (Exception e) {
			// Any failure in a handler is answered as 404, like an unknown path.
			e.printStackTrace();
			body = null;
		}
		if (verbose)
			System.out.println(ex.getRequestMethod() + " " + u + " -> " + (body == null ? "404" : body.length + " bytes"));
		ex.getResponseHeaders().set("Content-Type", type[0]);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			if (body != null)
				o.write(body);
		}
	}

	static byte[] route(String host, String path, Map<String, String> q, String[] type) throws Exception {
		// Media requests drop the leading slash, so media() sees paths like "img/5_1_t.jpg".
		if (MEDIA_HOST.equals(host) || path.startsWith("/client/c.php/"))
			return media(path.substring(1), type);
		String xml;
		// The "/c.php" test must come first, since those paths also end in ".php".
		if (path.endsWith("/c.php"))
			xml = Ugc.call(q.getOrDefault("action", ""), q);
		else if (path.endsWith(".php"))
			xml = Vod.call(q.getOrDefault("action", ""), q);
		else
			return null;
		// Handlers return bare XML; the declaration is added here and the whole reply is sent as
		// UTF-8.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
	}

	/** Images are drawn on request, audio is a generated tone, video a header-only MP4, /up/ what was uploaded. */
	static byte[] media(String p, String[] type) throws IOException {
		if (p.startsWith("up/")) {
			type[0] = String.valueOf(URLConnection.guessContentTypeFromName(p));
			// A name never uploaded gives null, which handle() turns into 404.
			return uploads.get(p);
		}
		if (p.endsWith(".wav")) {
			type[0] = "audio/x-wav";
			// A 44-byte WAV header plus 8000 one-byte samples; at 8000 Hz, mono and 8-bit, that
			// makes one second.
			ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
			// The RIFF size 36 + 8000 is the file length minus 8. The byte rate 8000 is 8000 Hz ×
			// 1 channel × 1 byte, and the block align is 1.
			b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
					.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
			// A 440 Hz sine as unsigned 8-bit samples around 128 with amplitude 60, so values stay
			// within 68..188.
			for (int i = 0; i < 8000; i++)
				b.put((byte) (128 + 60 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
			return b.array();
		}
		if (p.endsWith(".mp4")) {
			type[0] = "video/mp4";
			// A 24-byte ftyp box (size, "ftyp", brand "isom", version 0x200, brands "isom" and
			// "mp41"), then an empty 8-byte mdat box.
			ByteBuffer b = ByteBuffer.allocate(32);
			b.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isommp41".getBytes()).putInt(8).put("mdat".getBytes());
			return b.array();
		}
		if (!p.matches(".*\\.(jpg|jpeg|png)"))
			return null;
		// Paths holding any of those fragments, such as "img/5_1_t.jpg" or "logo/3.png", get
		// 120×90 pictures; all others get 480×360.
		boolean png = p.endsWith(".png"), small = p.matches(".*(_t|logo|ico|type|tv|ch).*");
		type[0] = png ? "image/png" : "image/jpeg";
		String name = p.substring(p.lastIndexOf('/') + 1, p.lastIndexOf('.'));
		int w = small ? 120 : 480, h = small ? 90 : 360;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The hue comes from the low 8 bits of the name's hash, so a given file name always gets
		// the same colour.
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.8f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(w / 8, h / 2 - 4, w * 3 / 4, 8);
		// Without fonts drawString can throw; the label is then skipped and the image is still
		// returned.
		try {
			g.drawString(name, 6, 16);
		} catch (Throwable noFonts) {
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, png ? "png" : "jpg", o);
		return o.toByteArray();
	}

	// ---- helpers shared by Ugc and Vod ----

	static Map<String, String> query(String raw) {
		// Values stay URL-encoded. A pair without "=" maps to "", and a repeated key keeps its
		// last value.
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					m.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
				}
		return m;
	}

	/** A parameter URL-decoded as UTF-8, "" if absent. */
	static String p(Map<String, String> q, String k) {
		return dec(q.get(k), "UTF-8");
	}

	static String dec(String v, String charset) {
		try {
			return v == null ? "" : URLDecoder.decode(v, charset);
		} catch (Exception e) {
			// A value the decoder rejects is returned as it came.
			return v;
		}
	}

	static int num(String s, int def) {
		try {
			// Null or non-numeric input falls back to def, since the exception is caught.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static <T> List<T> page(List<T> l, String no, String size) {
		// Pages count from 1, with 5 items by default. For 12 items, page "3" and size "5", from
		// is 10, giving items 10 and 11. A page past the end gives an empty list.
		int z = Math.max(1, num(size, 5)), from = Math.min(l.size(), (Math.max(1, num(no, 1)) - 1) * z);
		return l.subList(from, Math.min(l.size(), from + z));
	}

	static String a(Element e, String k) {
		return e.getAttribute(k);
	}

	/** A URL from the data: "@path" is on the media host, anything else as it is. */
	static String url(String s) {
		return s.startsWith("@") ? MEDIA + s.substring(1) : s;
	}

	/** Elements named tag: direct children of parent, or anywhere when parent is null. */
	static List<Element> all(Element parent, String tag) {
		List<Element> l = new ArrayList<>();
		NodeList n = (parent == null ? db.getDocumentElement() : parent).getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so the parent test keeps only direct
		// children.
		for (int i = 0; i < n.getLength(); i++)
			if (parent == null || n.item(i).getParentNode() == parent)
				l.add((Element) n.item(i));
		return l;
	}

	static Element byId(String tag, String id) {
		// Returns the first match in document order, or null when no element has that id.
		for (Element e : all(null, tag))
			if (a(e, "id").equals(id))
				return e;
		return null;
	}

	static String text(String tag) {
		Node n = db.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	static StringBuilder t(StringBuilder s, String tag, Object v) {
		// "&" is escaped first so the entities made for "<" and ">" are not escaped again; a null
		// value is written as "null".
		String x = String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return s.append('<').append(tag).append('>').append(x).append("</").append(tag).append('>');
	}

	static StringBuilder head(int total) {
		StringBuilder s = new StringBuilder("<result><ret_code>1</ret_code><ret_msg></ret_msg>");
		// A negative total leaves out total_results; the caller appends the items and closes
		// </result>.
		return total < 0 ? s : t(s, "total_results", total);
	}

	static String result(int code, String msg) {
		return t(t(new StringBuilder("<result>"), "ret_code", code), "ret_msg", msg).append("</result>").toString();
	}
}
