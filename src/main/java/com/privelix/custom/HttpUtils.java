/*
 * Sends one HTTP POST and waits for the reply text, so callers run it off the main thread, as
 * APIConnection does.
 */
package com.privelix.custom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	/**
	 * Posts a form-encoded body and returns the reply's body. Throws when the server cannot be
	 * reached or answers with an error status.
	 */
	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds each for connecting and for reading, so a stalled server ends in a
			// timeout exception instead of a hang.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Disconnects on every path, including when writing or reading throws.
			conn.disconnect();
		}
	}
}
