/*
 * start runs the SDK set-up and then builds the passport. Its constructor registers it as current
 * and creates the account and purchase objects on the same activity. Each passport also gets a new
 * lifecycle object.
 */
package com.privelix.passport.impl;

import android.app.Activity;
import android.os.Bundle;

import com.privelix.passport.ASynPassport;

import wyd.adapter.WydDelegateBase;

/**
 * The GoodGames passport. The game's main activity starts it in its onCreate, forwards its
 * lifecycle to {@link #lifecycle} and calls {@link #account} and {@link #pruchase}.
 */
public class Passport_GoodGame extends ASynPassport {
	public final WYDGGAccount account;
	public final WYDGGPurchase pruchase;
	public final WydDelegateBase lifecycle = new DelegateGoodGame();

	/**
	 * Private, so start is the only way to build one, and set-up always comes before construction.
	 */
	private Passport_GoodGame(Activity activity, Delegate delegate) {
		super(activity, delegate);
		account = new WYDGGAccount(activity);
		pruchase = new WYDGGPurchase(activity);
	}

	/**
	 * Call once from the main activity's onCreate with the saved state and the init JSON;
	 * LoginTest shows that an empty init JSON leaves the SDK not set up.
	 */
	public static Passport_GoodGame start(Bundle savedInstanceState, Activity activity,
			Delegate delegate, String initJson) {
		// Set-up comes first: it decides whether the purchase may read the save file.
		DelegateGoodGame.activityOnCreate(savedInstanceState, activity, initJson);
		return new Passport_GoodGame(activity, delegate);
	}
}
