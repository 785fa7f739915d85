/*
 * Called with the result JSON when a local payment succeeds; the pay screen forwards it and
 * closes.
 */
package com.rentano.Listener;

import org.json.JSONObject;

public interface OnRequestLocalPayment {
	void didPaymentSuccess(JSONObject json);
}
