// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.callback;

public interface UserProFileLsitener {
	void onAuthenSuccess(com.tdp.GetAll.UserProFile profile);

	void onAuthenFail(String msgError);
}
