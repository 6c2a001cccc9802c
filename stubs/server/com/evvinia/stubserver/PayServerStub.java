// Stand-in for the payment server (the address of settings server_url / tn_url): answers from what it received.
package com.evvinia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本机 127.0.0.1 上的服务端替身。
 * POST（任意路径）答 {"received": 收到的 JSON body, "headers": {非标准请求头（小写名）: 值}}；
 * GET /gettn 答一个交易流水号文本（时间加计数）。
 */
public final class PayServerStub {

	private static final Set<String> STANDARD_HEADERS = new HashSet<String>(Arrays.asList("host", "connection",
			"content-type", "content-length", "user-agent", "accept", "accept-encoding", "accept-language",
			"transfer-encoding", "cache-control", "pragma", "expect"));

	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger();

	/** port 为 0 时取任一空闲端口 */
	public PayServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		if ("POST".equals(method)) {
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
			StringBuilder reply = new StringBuilder("{\"received\":");
			reply.append(body.startsWith("{") || body.startsWith("[") ? body : quote(body));
			reply.append(",\"headers\":{");
			String sep = "";
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				String name = header.getKey().toLowerCase();
				if (!STANDARD_HEADERS.contains(name)) {
					reply.append(sep).append(quote(name)).append(':').append(quote(String.join(",", header.getValue())));
					sep = ",";
				}
			}
			send(exchange, 200, "application/json; charset=UTF-8", reply.append("}}").toString());
		} else if ("GET".equals(method) && "/gettn".equals(exchange.getRequestURI().getPath())) {
			send(exchange, 200, "text/plain; charset=UTF-8",
					System.currentTimeMillis() + String.format("%06d", counter.incrementAndGet()));
		} else {
			send(exchange, 404, "text/plain; charset=UTF-8", "not found");
		}
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	/** 用法：PayServerStub [端口，默认 8080] */
	public static void main(String[] args) throws IOException {
		PayServerStub stub = new PayServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		stub.start();
		System.out.println("pay server stub on http://127.0.0.1:" + stub.port() + "/ (POST any path, GET /gettn)");
	}
}
