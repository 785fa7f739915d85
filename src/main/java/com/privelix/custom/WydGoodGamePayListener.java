/*
 * The outcomes the pay screen reports: a GG coin payment, a local payment, or a cancel.
 */
package com.privelix.custom;

import org.json.JSONObject;

public interface WydGoodGamePayListener {
	void onGoodGamePayCallback(JSONObject json);

	void onLocalPaymentCallback(JSONObject json);

	void onCancelCallback();
}
