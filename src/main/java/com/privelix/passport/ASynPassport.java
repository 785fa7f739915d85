/*
 * The constructor records the game's main activity and delegate and makes the new instance
 * current. getCurrentPasspor then gives the delegate to code that holds no passport, such as
 * IWYDPurchase.getDelegate.
 */
package com.privelix.passport;

import android.app.Activity;

/**
 * The passport the game talks to: it holds the game's main activity, its callback object and the
 * uin of the signed-in user.
 */
public abstract class ASynPassport {
	/**
	 * The game's callbacks. Each takes a JSON string (or "").
	 */
	public interface Delegate {
		void onLoginSuccess(String json);

		void onLoginFail(String json);

		void onLogoutSuccess(String json);

		void onCompleteTransaction(String json);

		void onProductPurchaseCancel(String json);

		void onProductPurchaseFail(String json);
	}

	/**
	 * Static and overwritten by each new passport, so only the last one built can be reached; it
	 * is null until one is built.
	 */
	private static ASynPassport currentPassport;
	private static Activity mainActivity;
	private final Delegate delegate;
	/**
	 * Starts empty, not null.
	 */
	private String loginUin = "";

	protected ASynPassport(Activity activity, Delegate delegate) {
		mainActivity = activity;
		this.delegate = delegate;
		currentPassport = this;
	}

	public static ASynPassport getCurrentPasspor() {
		return currentPassport;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public Delegate getDelegate() {
		return delegate;
	}

	public void setLoginUin(String uin) {
		loginUin = uin;
	}
}
