// Stand-in for the Facebook SDK (outside code, not to be had here): only what this project calls.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	/**
	 * The body is empty here, while the Facebook SDK's sdkInitialize sets the SDK up for the app.
	 */
	public static void sdkInitialize(Context context) {
	}
}
