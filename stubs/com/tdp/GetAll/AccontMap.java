// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.GetAll;

public class AccontMap {
	private final String refid;
	private final String refName;

	public AccontMap(String refid, String refName) {
		this.refid = refid;
		this.refName = refName;
	}

	public String getRefid() {
		return refid;
	}

	public String getRefName() {
		return refName;
	}
}
