// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
// The ad service is not rebuilt: showing records the activity, and close() acts the player.
package com.tdp.Ads;

import android.app.Activity;

import com.tdp.callback.AdsButtonBack;

public class GGAdsfullscreenAds {
	public static Activity shownOn;
	private static AdsButtonBack closeListener;

	public static void FullscreenAds(Activity activity) {
		shownOn = activity;
	}

	public static void didCloseFullScreenAds(AdsButtonBack listener) {
		closeListener = listener;
	}

	/** The player closes the ad. */
	public static void close() {
		shownOn = null;
		closeListener.ButtonBack("close");
	}
}
