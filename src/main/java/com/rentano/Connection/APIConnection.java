/*
 * startExecute runs request on a new thread and posts the outcome to a handler on the main looper.
 * The listener is therefore called once, on the main thread. request sends a POST through
 * HttpUtils when params is not null; otherwise it sends a GET with the same ten-second timeouts.
 */
package com.rentano.Connection;

import android.content.Context;
import android.os.Handler;

import com.privelix.custom.HttpUtils;
import com.rentano.Listener.ConnectionListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the payment server, sent off the main thread: a GET, or a POST of params when
 * they are given. The listener hears the reply or the failure on the main thread.
 */
public class APIConnection {
	private final String url;
	private final String params;
	private final ConnectionListener listener;
	private final Handler handler;

	public APIConnection(String url, String params, ConnectionListener listener, Context context) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.handler = new Handler(context.getMainLooper());
	}

	public void startExecute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = request();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(reply);
						}
					});
				} catch (final Exception e) {
					// Any exception, including an error status or a timeout, reaches onFailure as
					// its toString text.
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(String.valueOf(e));
						}
					});
				}
			}
		}).start();
	}

	private String request() throws Exception {
		// An empty params string still means a POST; only null gives a GET.
		if (params != null) {
			return HttpUtils.post(url, params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
