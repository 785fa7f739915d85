// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

public interface RequestFBAccessToken {
	void didSuccessFBAccessToken(String respone);

	void didFailureFBAccessToken(String msgError);
}
