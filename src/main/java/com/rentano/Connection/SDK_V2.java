/*
 * The three request builders share url, which appends the values in a fixed order and signs them,
 * so the server must check the hash with the same order and secret. SERVER_URL is static and read
 * each time a URL is built. It must be set before the first request and applies to every instance.
 */
package com.rentano.Connection;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the payment server's request URLs. Each carries the app id and its values, and is signed
 * with the MD5 of those values and the app secret, joined by "|", in the order they are sent.
 */
public class SDK_V2 {
	/**
	 * The payment server's address, a setting of the host: none is built in.
	 */
	public static String SERVER_URL = "";
	private final String appId;
	private final String appSecret;

	public SDK_V2(String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public String RequestTransactionID(String referenceId, String other, String ip) {
		return url("/transaction", "reference_id", referenceId, "other", other, "ip", ip);
	}

	public String RequestDLP(String transactionId) {
		return url("/pay", "transaction_id", transactionId);
	}

	public String RequestPaymentResult(String transactionId) {
		return url("/result", "transaction_id", transactionId);
	}

	/**
	 * A null value is left out of the request and of its signature.
	 */
	private String url(String path, String... keyValues) {
		StringBuilder url = new StringBuilder(SERVER_URL + path + "?app_id=" + encode(appId));
		// The signature covers the raw values, not their encoded forms. For app id A and reference
		// R, with other and ip null, it is the MD5 of "A|R|secret".
		StringBuilder signed = new StringBuilder(appId);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				url.append('&').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
				signed.append('|').append(keyValues[i + 1]);
			}
		}
		// The app secret goes into the hash only and never into the URL.
		return url.append("&sign=").append(MD5(signed + "|" + appSecret)).toString();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static String MD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Masking gives 0 to 255 and %02x pads each byte to two digits, so the result is
				// always 32 lowercase hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
