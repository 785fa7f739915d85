/*
 * Reuses the whole pay flow of WydGoodGamePayActivity and changes only the layout.
 */
package com.privelix.custom;

import android.app.Activity;

import com.solbebex.utils.BillingPurchaseListener;
import com.tdp.GetAll.UserProFile;

/**
 * The new pay screen: the old screen's ways to pay in the new layout.
 */
public class WydGoodGamePayNewActivity extends WydGoodGamePayActivity {
	/**
	 * Passing this class to open makes the started screen this one, so onCreate calls the override
	 * below and inflates wyd_gg_pay_new.
	 */
	public static void pay(Activity activity, PayProductInfo info, String priceSymbol,
			UserProFile user, boolean isGooglePlay, boolean hideLocalPayment,
			WydGoodGamePayListener listener, BillingPurchaseListener billingListener) {
		open(WydGoodGamePayNewActivity.class, activity, info, priceSymbol, user, isGooglePlay,
				hideLocalPayment, listener, billingListener);
	}

	/**
	 * The new layout needs the same view ids as the old one.
	 */
	@Override
	protected int layout() {
		return R.layout.wyd_gg_pay_new;
	}
}
