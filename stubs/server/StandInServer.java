// Stand-in for the app's servers: one small HTTP (port 80) and HTTPS (port 443) server answering for every host in stubs/server/hosts.
package server;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Binds to the address www.jokes.example resolves to (the JVM gets -Djdk.net.hosts.file=stubs/server/hosts, or a copy
 * mapping to 127.0.0.N) and answers every host there as one site, kept in {@link #site}. The data comes from
 * seed.txt and media/ in the folder named by the system property stand-in.dir (default stubs/server). HTTPS uses
 * the key store at javax.net.ssl.trustStore (default target/stand-in.jks, password from
 * javax.net.ssl.trustStorePassword, default "stand-in"), made with keytool when missing; clients trust the same file.
 *
 * Written on plain sockets rather than com.sun.net.httpserver because that one capitalises header names, and the
 * app's HttpTask only takes cookies from a header named exactly "set-cookie".
 */
public class StandInServer {
	static final String HTTPS_HOSTS = "www.smile-server.example,www.game-server.example,huaban.com,api.huaban.com";
	private static StandInServer running;

	public final Site site;
	public final InetAddress address;
	private final List<ServerSocket> sockets = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-server");
		t.setDaemon(true);
		return t;
	});

	/** Starts the server once in this JVM and returns it; later calls return the running one. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start: " + e, e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			if (running == this) running = null;
		}
		for (ServerSocket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
		pool.shutdownNow();
	}

	/** Runs it by hand until killed, e.g. java -Djdk.net.hosts.file=stubs/server/hosts -cp CLASSES server.StandInServer */
	public static void main(String[] args) throws InterruptedException {
		StandInServer s = start();
		System.out.println("stand-in server on " + s.address.getHostAddress() + " ports 80 and 443, data from " + s.site.dir.toAbsolutePath());
		Thread.currentThread().join();
	}

	private StandInServer() throws Exception {
		site = new Site(Paths.get(System.getProperty("stand-in.dir", "stubs/server")));
		address = InetAddress.getByName("www.jokes.example");
		SSLContext tls = tls();
		try {
			sockets.add(bind(new ServerSocket(), 80));
			sockets.add(bind(tls.getServerSocketFactory().createServerSocket(), 443));
		} catch (IOException e) {
			stop();
			throw e;
		}
		for (ServerSocket s : sockets) {
			Thread t = new Thread(() -> accept(s), "stand-in-server-" + s.getLocalPort());
			t.setDaemon(true);
			t.start();
		}
	}

	private ServerSocket bind(ServerSocket s, int port) throws IOException {
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(address, port), 50);
		return s;
	}

	private static SSLContext tls() throws Exception {
		String store = System.getProperty("javax.net.ssl.trustStore", "target/stand-in.jks");
		String password = System.getProperty("javax.net.ssl.trustStorePassword", "stand-in");
		File file = new File(store).getAbsoluteFile();
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=www.smile-server.example",
					"-ext", "SAN=dns:" + HTTPS_HOSTS.replace(",", ",dns:"), "-storetype", "PKCS12", "-keystore", file.getPath(),
					"-storepass", password, "-keypass", password).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
		}
		// Clients in this JVM that were not told otherwise trust the same file.
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(file, password.toCharArray()), password.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls;
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					pool.execute(() -> serve(s));
				} catch (RejectedExecutionException e) {
					s.close(); // came in while stop() ran
				}
			} catch (IOException e) {
				// closed by stop(), or one failed accept
			}
		}
	}

	/** One request a connection: read it, let the site answer, close. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			Site.Request r = read(in, out);
			if (r == null) return;
			r.remote = s.getInetAddress().getHostAddress();
			Site.Reply reply;
			try {
				reply = site.handle(r);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Site.Reply.of(500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
			}
			StringBuilder h = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status == 200 ? " OK" : reply.status == 302 ? " Found" : reply.status == 400 ? " Bad Request" : reply.status == 404 ? " Not Found" : " Server Error")
					.append("\r\nContent-Type: ").append(reply.type).append("\r\nContent-Length: ").append(reply.body.length);
			if (reply.location != null) h.append("\r\nLocation: ").append(reply.location);
			// Lower case on purpose: HttpTask looks the cookies up under exactly this name.
			if (r.sid != null) h.append("\r\nset-cookie: PHPSESSID=").append(r.sid).append("; path=/");
			out.write(h.append("\r\nConnection: close\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (!r.method.equals("HEAD")) out.write(reply.body);
			out.flush();
		} catch (IOException e) {
			// the client went away or the TLS handshake failed
		}
	}

	private static Site.Request read(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int c, last4 = 0; last4 != 0x0d0a0d0a; last4 = last4 << 8 | c) {
			if ((c = in.read()) < 0 || head.size() > 65536) return null;
			head.write(c);
		}
		String[] lines = head.toString(StandardCharsets.UTF_8).split("\r\n");
		String[] first = lines[0].split(" ");
		if (first.length < 2) return null;
		Site.Request r = new Site.Request();
		r.method = first[0].toUpperCase(Locale.ROOT);
		String target = first[1];
		if (target.startsWith("http://") || target.startsWith("https://")) {
			int slash = target.indexOf('/', target.indexOf("//") + 2);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) r.headers.computeIfAbsent(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
					.add(lines[i].substring(colon + 1).trim());
		}
		int q = target.indexOf('?');
		r.rawPath = q < 0 ? target : target.substring(0, q);
		r.query = q < 0 ? "" : target.substring(q + 1);
		r.path = Site.dec(r.rawPath).replaceAll("/{2,}", "/");
		form(r.query, r);
		for (String cookies : r.headers.getOrDefault("cookie", new ArrayList<>()))
			for (String c : cookies.split(";"))
				if (c.trim().startsWith("PHPSESSID=") && r.cookie == null) r.cookie = c.trim().substring(10);

		if (r.header("expect").equalsIgnoreCase("100-continue")) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		byte[] body;
		if (r.header("transfer-encoding").equalsIgnoreCase("chunked")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(size));
			while (!line(in).isEmpty()) { /* trailers */ }
			body = b.toByteArray();
		} else {
			body = r.header("content-length").isEmpty() ? new byte[0] : in.readNBytes(Integer.parseInt(r.header("content-length")));
		}
		String type = r.header("content-type");
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			r.multipart = true;
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		} else if (body.length > 0 && (type.isEmpty() || type.contains("x-www-form-urlencoded"))) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.append((char) c);
		return b.toString();
	}

	private static void form(String s, Site.Request r) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) r.params.put(Site.dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Site.dec(pair.substring(eq + 1)));
		}
	}

	/** Text parts go to params as sent, file parts (those with a filename) to files. */
	private static void multipart(byte[] body, String boundary, Site.Request r) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
			int start = at + delimiter.length;
			next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = body[next - 1] == '\n' && body[next - 2] == '\r' ? next - 2 : next;
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = attribute(headers, "name"), filename = attribute(headers, "filename");
			if (name == null) continue;
			if (filename == null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				Site.Part part = new Site.Part();
				part.filename = filename;
				part.data = data;
				r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
			}
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}
}
