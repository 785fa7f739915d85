/*
 * The contract an account implementation fills: SDK set-up, login, logout, app update and platform
 * entry, each taking a parameter string, plus a callback for a validation result.
 */
package com.privelix.passport;

import android.content.Context;

public abstract class IWYDAccount {
	protected Context mContext;

	public IWYDAccount(Context context) {
		mContext = context;
	}

	public abstract void ValidationResultCallback(String result);

	public abstract void initSDK(String params);

	public abstract boolean login(String params);

	public abstract boolean logout(String params);

	public abstract void appUpdate(String version);

	public abstract void enterPlatform(String userId);
}
