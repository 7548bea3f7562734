// Stand-in for the app's backend (*.example/Webservice/*.ashx) and the hotel API (api.ean.com):
// the real services can't be had here. Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443
// (another loopback address with -Dstandin.ip and a hosts file to match).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

	static final String DIR = "target/standin";
	static final String PASS = "changeit";

	private static HttpServer http;
	private static HttpsServer https;
	private static byte[] placeholder;
	/** Uploaded files, by name, served under /upload/<name>. */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Holds the ports while alive; interrupted, it lets them go (see start). */
	private static Thread holder;

	public static synchronized void start() {
		if (http != null && holder.isAlive())
			return;
		// a test class run in another Robolectric sandbox has its own copy of this class, which may hold the ports
		stop();
		try {
			reset();
			SSLContext serverContext = makeKeys();
			InetAddress local = InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1"));
			http = HttpServer.create(new InetSocketAddress(local, 80), 50);
			https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", StandInServer::handle);
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
			}
			holder = new Thread(StandInServer::hold, "standin-holder");
			holder.setDaemon(true);
			holder.start();
		} catch (Exception e) {
			http = null;
			throw new RuntimeException("stand-in server could not start", e);
		}
	}

	/**
	 * Lets the ports go, whichever copy of this class holds them; start() takes them again. Not synchronized: the
	 * holder of this very copy takes the class lock to stop its servers.
	 */
	public static void stop() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("standin-holder")) {
				t.interrupt();
				try {
					t.join(10000);
				} catch (InterruptedException e) {
				}
			}
	}

	private static void hold() {
		try {
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
		}
		synchronized (StandInServer.class) {
			http.stop(0);
			https.stop(0);
			http = null;
		}
	}

	/** Drops all data the app made and loads the seed again. */
	public static synchronized void reset() {
		synchronized (uploads) {
			// Uploads are held only in this map, so reset or a new JVM drops them, unlike a real
			// upload store.
			uploads.clear();
		}
		Backend.reset();
		HotelApi.reset();
	}

	static String dataDir() {
		return System.getProperty("standin.data", "stubs/server/data");
	}

	private static SSLContext makeKeys() throws Exception {
		File dir = new File(DIR);
		dir.mkdirs();
		File keystore = new File(dir, "keystore.jks"), crt = new File(dir, "standin.crt"),
				truststore = new File(dir, "truststore.jks");
		// made once a JVM: a second start (from another Robolectric sandbox) keeps the keys the clients trust;
		// the build names the trust store before the first start, so the files must be there too
		if (!truststore.exists() || !keystore.exists()
				|| !truststore.getAbsolutePath().equals(new File(System.getProperty("javax.net.ssl.trustStore", "")).getAbsolutePath())) {
		keystore.delete();
		crt.delete();
		truststore.delete();
		run("keytool", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "standin", "-dname",
				"CN=api.ean.com", "-ext", "SAN=dns:api.ean.com,dns:traveler.example,dns:bookings.example,dns:traveler-api.example", "-validity", "3650", "-storepass", PASS, "-keypass",
				PASS, "-keystore", keystore.getPath());
		run("keytool", "-exportcert", "-rfc", "-alias", "standin", "-keystore", keystore.getPath(), "-storepass", PASS,
				"-file", crt.getPath());
		run("keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", crt.getPath(), "-keystore",
				truststore.getPath(), "-storepass", PASS);
		}
		System.setProperty("javax.net.ssl.trustStore", truststore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);

		KeyStore trust = load(truststore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load(keystore), PASS.toCharArray());
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		return server;
	}

	private static KeyStore load(File f) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, PASS.toCharArray());
		}
		return ks;
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
	}

	/** A request's parameters: query, url-encoded form and multipart fields; files by field name. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String host;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/upload/")) {
				byte[] data;
				synchronized (uploads) {
					data = uploads.get(path.substring(8));
				}
				if (data == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, data.length > 3 && data[1] == 'P' ? "image/png" : "image/jpeg", data);
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			boolean ean = path.startsWith("/ean-services/");
			if (!ean && !name.endsWith(".ashx")) {
				// Every other path gets the same grey 64x64 PNG, whatever image was asked for,
				// where a real image host would serve that image or fail.
				send(ex, 200, "image/png", placeholder());
				return;
			}
			Req req = new Req();
			req.host = ex.getRequestHeaders().getFirst("Host");
			parseForm(ex.getRequestURI().getRawQuery(), req);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type, req);
			else if (body.length > 0)
				parseForm(new String(body, StandardCharsets.UTF_8), req);
			JsonObject answer = ean ? HotelApi.handle(name, req) : Backend.handle(name, req);
			if (answer == null)
				send(ex, 404, "application/json", "{\"Success\":0,\"message\":\"Unknown service\"}".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json", "{\"Success\":0,\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static void parseForm(String s, Req req) throws Exception {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			req.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body; text parts become parameters, file parts keep their bytes. */
	static void parseMultipart(byte[] body, String type, Req req) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head), content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String field = attr(headers, "name"), file = attr(headers, "filename");
			if (field == null)
				continue;
			if (file != null) {
				req.files.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
				req.fileNames.put(field, file);
			} else
				req.p.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** Keeps the bytes as an upload and answers the URL it is served under. */
	static String saveUpload(String name, byte[] data) {
		synchronized (uploads) {
			uploads.put(name, data);
		}
		return "http://images.example/upload/" + name;
	}

	static synchronized byte[] placeholder() throws Exception {
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.GRAY);
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}
}
