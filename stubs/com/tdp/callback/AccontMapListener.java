// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

public interface AccontMapListener {
	void onAuthenSuccess(com.tdp.GetAll.AccontMap profile);

	void onAuthenFail(String message, boolean checkFlag);
}
