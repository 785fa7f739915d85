// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

import org.json.JSONObject;

public interface OnPayGGCoinListener {
	void onPaySuccess(JSONObject result);

	void onPayFailure(String msgError);
}
