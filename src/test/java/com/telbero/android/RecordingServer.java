/*
 * Test HTTP server that queues one line per request and lets a test wait, with a timeout, for the
 * next line. Port 0 lets the system pick a free port, which url reports.
 */
package com.telbero.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each request as "path api-key decoded-body", on a free loopback port.
 */
public class RecordingServer implements AutoCloseable {

	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

	public RecordingServer() throws IOException {
		this.server.createContext("/", exchange -> {
			// A missing X-Api-Key header is recorded as the text "null". The body is URL-decoded,
			// so "a+b%26c" is recorded as "a b&c".
			this.requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("X-Api-Key")
					+ " " + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
			// A length of -1 sends status 200 with an empty body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		this.server.start();
	}

	public String url() {
		return "http://localhost:" + this.server.getAddress().getPort() + "/";
	}

	public String next(long millis) throws InterruptedException {
		// Returns null when nothing arrives in time, which the tests use to assert that no further
		// request came.
		return this.requests.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		// A delay of 0 stops the server at once.
		this.server.stop(0);
	}
}
