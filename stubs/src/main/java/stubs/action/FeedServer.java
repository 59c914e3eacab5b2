/*
 * Stand-in for the Action distributor's XML product feed: serves a feed file of the user's choice
 * over HTTP on 127.0.0.1 (read anew on every request, so edits show at once), other files of the
 * feed's folder by name (such as the images the feed points to), and checks HTTP Basic credentials
 * when given. Run: java stubs.action.FeedServer <port> <feed.xml> [<login> <password>]
 */
package stubs.action;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FeedServer {

	private static HttpServer http;
	private static File feed;

	/** The feed is then at http://127.0.0.1:port/ (or /<file name>). */
	public static void start(int port, File file) throws IOException {
		start(port, file, null, null);
	}

	/** With a login, every request must carry these HTTP Basic credentials. */
	public static synchronized void start(int port, File file, final String login, final String password) throws IOException {
		feed = file.getAbsoluteFile();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		HttpContext context = http.createContext("/", FeedServer::handle);
		if (login != null) {
			context.setAuthenticator(new BasicAuthenticator("Action") {
				@Override
				public boolean checkCredentials(String user, String pass) {
					return login.equals(user) && password.equals(pass);
				}
			});
		}
		http.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String name = new File(ex.getRequestURI().getPath()).getName();
		File file = name.isEmpty() ? feed : new File(feed.getParentFile(), name);
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2 && args.length != 4) {
			System.err.println("Usage: java stubs.action.FeedServer <port> <feed.xml> [<login> <password>]");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), new File(args[1]), args.length == 4 ? args[2] : null, args.length == 4 ? args[3] : null);
		System.out.println("Action feed: http://127.0.0.1:" + args[0] + "/" + feed.getName());
	}
}
