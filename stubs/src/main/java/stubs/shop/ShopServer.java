/*
 * Stand-in for the shop's SOAP web API server: serves {shop URL}/webapi/soap/ on a port of this
 * machine from a ShopStore seeded with a data file, and each image's picture, scaled to a height,
 * at /console/image/resize/height/{height}/type/productGfx/image/{unic_name}.jpg.
 * Run: java stubs.shop.ShopServer <port> <data.xml>
 */
package stubs.shop;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	private static final Pattern IMAGE = Pattern.compile("/+console/image/resize/height/(\\d+)/type/productGfx/image/(.+)\\.jpg");

	private final HttpServer http;
	private final ShopStore store;

	private ShopServer(int port, File data) throws Exception {
		store = new ShopStore(data);
		// as a web server does, drop a connection that sends no HTTP request (an SSL handshake), here after 2 s
		System.setProperty("sun.net.httpserver.maxReqTime", System.getProperty("sun.net.httpserver.maxReqTime", "2"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1:port; the program's shop URL is then http://127.0.0.1:port */
	public static ShopServer start(int port, File data) throws Exception {
		return new ShopServer(port, data);
	}

	public void stop() {
		http.stop(0);
	}

	public ShopStore getStore() {
		return store;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		Matcher image = IMAGE.matcher(ex.getRequestURI().getPath());
		if (ex.getRequestMethod().equals("GET") && image.matches() && (body = thumbnail(store.picture(image.group(2)), Integer.parseInt(image.group(1)))) != null) {
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		} else if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().matches("/+webapi/soap/?")) {
			status = 404;
			body = "Not Found".getBytes();
			ex.getResponseHeaders().set("Content-Type", "text/plain");
		} else {
			try {
				List<Object> req = SoapCodec.read(ex.getRequestBody());
				String op = (String) req.remove(0);
				synchronized (store) {
					body = SoapCodec.reply(op, store.operation(op, req));
				}
			} catch (ShopStore.Fault f) {
				status = 500;
				body = SoapCodec.fault(f.getMessage());
			} catch (Exception e) {
				status = 500;
				body = SoapCodec.fault("Błąd serwera: " + e);
			}
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The picture scaled to that height as a JPEG; null without a picture that can be read. */
	private static byte[] thumbnail(byte[] picture, int height) throws IOException {
		BufferedImage in = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
		if (in == null) return null;
		int width = Math.max(1, Math.round((float) in.getWidth() * height / in.getHeight()));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		out.createGraphics().drawImage(in, 0, 0, width, height, null);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", jpg);
		return jpg.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: java stubs.shop.ShopServer <port> <data.xml>");
			System.exit(2);
		}
		ShopServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Shop stand-in: http://127.0.0.1:" + s.getPort() + "/webapi/soap/");
	}
}
