/*
 * Stand-in for the app's server, which can't be had: a small HTTP proxy on loopback that answers
 * every host name the app uses. Plain requests arrive in proxy form; https requests arrive as
 * CONNECT and are answered with TLS under its own certificate for the app's https host names.
 * Routing is on the path alone; StandInApi computes every answer from stubs/data.json.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * A daemon acceptor thread hands each loopback connection to its own daemon worker. The worker
 * reads one request, turns a CONNECT into a server-side TLS socket over the same connection,
 * strips any absolute-URI prefix, and merges query and form-body parameters, with the body winning
 * on a repeated name. It then writes StandInApi's reply and closes the socket, so each connection
 * carries one request. The first start() sets the proxy properties and default SSL context, and
 * later calls only swap in a new StandInApi. The keystore is kept in the temp directory per user
 * and made with keytool only when it is missing.
 */
public class StandInServer {

	static final String[] HOSTS = {"sales-monitor.api.example", "api.example", "api.market.example", "api.sales.example",
			"api.sample-market.example", "backend.example", "sales-monitor.api.vendor.example"};
	private static StandInServer sInstance;

	private final ServerSocket mServerSocket;
	private final SSLContext mSslContext;
	private volatile StandInApi mApi;

	private StandInServer() throws Exception {
		mSslContext = sslContext();
		mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		mApi = new StandInApi();
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = mServerSocket.accept();
						Thread worker = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, "stand-in worker");
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "stand-in acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/**
	 * Starts the stand-in once per JVM with fresh data, points the JVM's proxy settings at it and
	 * trusts its certificate, as a device trusts an installed CA.
	 */
	public static synchronized StandInServer start() throws Exception {
		if (sInstance == null) {
			sInstance = new StandInServer();
			String port = String.valueOf(sInstance.mServerSocket.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			SSLContext.setDefault(sInstance.mSslContext);
			HttpsURLConnection.setDefaultSSLSocketFactory(sInstance.mSslContext.getSocketFactory());
		} else {
			sInstance.mApi = new StandInApi();
		}
		return sInstance;
	}

	public StandInApi api() {
		return mApi;
	}

	/** A key pair for the app's host names, made once with the JDK's keytool. */
	private static SSLContext sslContext() throws Exception {
		File store = new File(System.getProperty("java.io.tmpdir"), "standin-" + System.getProperty("user.name") + ".p12");
		char[] password = "standin".toCharArray();
		if (!store.exists()) {
			StringBuilder san = new StringBuilder("SAN=");
			for (String host : HOSTS) {
				san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
			}
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "standin").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			if ("CONNECT".equals(requestLine[0])) {
				String[] hostPort = requestLine[1].split(":");
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket tunnel = (SSLSocket) mSslContext.getSocketFactory().createSocket(socket, hostPort[0],
						Integer.parseInt(hostPort[1]), true);
				tunnel.setUseClientMode(false);
				tunnel.startHandshake();
				socket = tunnel;
				in = tunnel.getInputStream();
				requestLine = readLine(in).split(" ");
				headers = readHeaders(in);
			}
			byte[] body = new byte[0];
			if (headers.containsKey("content-length")) {
				body = readFully(in, Integer.parseInt(headers.get("content-length").trim()));
			}
			String target = requestLine[1];
			if (target.startsWith("http://") || target.startsWith("https://")) {
				int slash = target.indexOf('/', target.indexOf("//") + 2);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			String path = target;
			Map<String, String> params = new LinkedHashMap<String, String>();
			int question = target.indexOf('?');
			if (question >= 0) {
				path = target.substring(0, question);
				parseForm(target.substring(question + 1), params);
			}
			parseForm(new String(body, StandardCharsets.UTF_8), params);
			StandInApi.Reply reply = mApi.handle(requestLine[0], requestLine[1], path, params, headers);
			OutputStream out = socket.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " OK\r\n");
			head.append("Content-Type: ").append(reply.contentType).append("\r\n");
			head.append("Cache-Control: no-cache\r\n");
			head.append("Content-Length: ").append(reply.body.length).append("\r\n");
			head.append("Connection: close\r\n");
			for (Map.Entry<String, String> header : reply.headers.entrySet()) {
				head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
			}
			head.append("\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		for (int read = 0; read < length; ) {
			int n = in.read(data, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return data;
	}
}
