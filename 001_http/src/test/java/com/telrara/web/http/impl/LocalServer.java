/*
 * Starts an HttpServer on a free loopback port with one handler for every path, and builds URLs
 * against whatever port it got. handle first reads the whole request into the echo text. The path
 * can then swap in a status, a redirect, a delay or fixed text. Every answer carries the same two
 * headers and a UTF-8 body.
 */
package com.telrara.web.http.impl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The tests' local server. /echo and most paths answer "method|Content-type|body" of the request;
 * /status/N answers N, /redirect a 302 to /echo, /slow after two seconds, /text a non-ASCII body.
 */
class LocalServer {

	static HttpServer start() throws IOException {
		// Port 0 lets the OS choose a free port, which url later reads back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a sleeping /slow exchange run alongside other requests instead of
		// holding them up.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", LocalServer::handle);
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// getFirst returns null when no Content-type was sent, and it then shows as null in the
		// echo, for example GET|null|.
		String body = exchange.getRequestMethod() + "|"
				+ exchange.getRequestHeaders().getFirst("Content-type") + "|"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		if (path.startsWith("/status/")) {
			// 8 is the length of /status/, so /status/404 answers 404. A path that is not a number
			// throws NumberFormatException out of the handler.
			status = Integer.parseInt(path.substring(8));
		} else if (path.equals("/redirect")) {
			status = 302;
			exchange.getResponseHeaders().add("Location", "/echo");
		} else if (path.equals("/slow")) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// If interrupted, it returns without sending any response.
				return;
			}
		} else if (path.equals("/text")) {
			body = "h\u00e9llo w\u00f6rld \u2713";
		}
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		exchange.getResponseHeaders().add("X-Items", "a=1; q=2, b");
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		// The length is always positive, since the echo holds at least a method and two bars, so
		// the body goes out with a fixed length. A length of 0 would have chosen chunked encoding
		// instead.
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}
}
