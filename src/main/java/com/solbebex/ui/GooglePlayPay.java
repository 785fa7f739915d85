/*
 * Starts the Google Play purchase screen for a product and order. It stores the purchase listener
 * statically, then launches GooglePlayPurchaseActivity with both IDs as extras. setGameActivity
 * must run before getInstance or pay, since both use the stored activity.
 */
package com.solbebex.ui;

import static com.solbebex.utils.UtilsDefine.*;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.solbebex.utils.BillingPurchaseListener;

public class GooglePlayPay {
	static Activity mGameActivity;
	public static Activity getGameActivity() {
		return mGameActivity;
	}

	public static void setGameActivity(Activity activity) {
		mGameActivity = activity;
	}

	
	
	static GooglePlayPay mGooglePlayPay = null;
	/**
	 * The instance is created once, from the activity set at that time; pay always uses the
	 * current static mGameActivity.
	 */
	public static GooglePlayPay getInstance() {
		if(mGooglePlayPay==null){
			mGooglePlayPay = new GooglePlayPay(mGameActivity);
		}
		return mGooglePlayPay;
	}
	

	private GooglePlayPay(Activity ac) {
		mGameActivity = ac;
	}

	public void pay(String sProductId,String sOrderId,BillingPurchaseListener listener) {
		Log.i("","GWF -------0------"); 
		// Set before the launch so the new activity finds the listener as soon as billing is
		// bound.
		GooglePlayPurchaseActivity.setPayListener(listener);
		Intent i = new Intent(mGameActivity, GooglePlayPurchaseActivity.class);
		try {
			i.putExtra(KEY_ORDERID, sOrderId);
			i.putExtra(KEY_PRODUCTID, sProductId);
			mGameActivity.startActivity(i);
		} catch(ActivityNotFoundException ex){
			ex.printStackTrace();
		}
	}

}
