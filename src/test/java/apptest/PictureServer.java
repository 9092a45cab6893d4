/*
 * A local HTTP server on a free loopback port for tests. Any path ending in .png gets one 40 by 40
 * PNG; every other path gets 404. Each request adds to a counter that tests read to tell a
 * download from a cache hit. Tests build links with url() and close the server with
 * try-with-resources.
 */
package apptest;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** A small HTTP server on this machine: a PNG for each path ending in .png, 404 for the rest. */
class PictureServer implements AutoCloseable {
	/**
	 * Counts every request, 404s included.
	 */
	final AtomicInteger hits = new AtomicInteger();
	private final HttpServer server;

	PictureServer() throws IOException {
		final byte[] png = png(40, 40);
		// Port 0 lets the system pick a free port; url() reads back the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().endsWith(".png");
			// A length of -1 sends a 404 with no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			try (OutputStream body = exchange.getResponseBody()) {
				if (found)
					body.write(png);
			}
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank RGB image of the given size; tests also use it to make large files such
		// as 1000 by 600.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
