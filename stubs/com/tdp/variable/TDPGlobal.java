// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
package com.tdp.variable;

public class TDPGlobal {
	public static String APP_ID = "";
	public static String SECRET_KEY = "";
	public static String TOKEN = "";
}
