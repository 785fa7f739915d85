// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

public interface OngetCodeListener {
	void onSuccessCode(String response);

	void onFailureCode(String msgError);
}
