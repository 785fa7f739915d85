// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.GetAll;

public class UserProFile {
	private final String uid;
	private final String userName;

	public UserProFile(String uid, String userName) {
		this.uid = uid;
		this.userName = userName;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}
}
