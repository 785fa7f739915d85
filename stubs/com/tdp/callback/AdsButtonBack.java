// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

public interface AdsButtonBack {
	void ButtonBack(String result);
}
