/*
 * Receives one request's reply text or failure text, always on the main thread.
 */
package com.rentano.Listener;

public interface ConnectionListener {
	void onSuccess(String response);

	void onFailure(String message);
}
