// The shared part of the HTTP stand-ins for outside servers (not to be had here): each serves on a
// free port of 127.0.0.1, and reads the query, or the form body when there is no query.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public abstract class StandInServer implements HttpHandler {
	private HttpServer server;

	/** Starts the server and returns its address. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The reply's body for a request to path with these parameters, in the order sent. */
	protected abstract String answer(String path, LinkedHashMap<String, String> params)
			throws Exception;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String form = exchange.getRequestURI().getRawQuery();
		if (form == null) {
			form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), params).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			reply = new byte[0];
		}
		exchange.sendResponseHeaders(reply.length > 0 ? 200 : 500, reply.length > 0 ? reply.length : -1);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
