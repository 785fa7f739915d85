/*
 * The contract for a purchase implementation; others does nothing unless it is overridden.
 */
package com.privelix.passport;

import android.content.Context;

public abstract class IWYDPurchase {
	protected Context mContext;

	public IWYDPurchase(Context context) {
		mContext = context;
	}

	public abstract void initSDK(String params);

	public abstract void startPurchase(String json);

	public void others(String params) {
	}

	/**
	 * Goes through the current passport, so one must be built before this is called.
	 */
	public ASynPassport.Delegate getDelegate() {
		return ASynPassport.getCurrentPasspor().getDelegate();
	}
}
