/*
 * Shows the pay screen for one product and runs whichever way to pay is tapped. pay or open stores
 * every argument in static fields and only then starts the screen, so onCreate and onClick read
 * that shared state, not intent extras. A second open before the first screen closes replaces the
 * state for both screens. Each way to pay reports through the stored listener or billing listener
 * and closes the screen; a subclass changes only the layout.
 */
package com.privelix.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privelix.passport.impl.DelegateGoodGame;
import com.rentano.Listener.OnRequestLocalPayment;
import com.rentano.LocalPayment;
import com.solbebex.ui.GooglePlayPay;
import com.solbebex.utils.BillingPurchaseListener;
import com.tdp.GetAll.UserProFile;
import com.tdp.callback.OnPayGGCoinListener;
import com.tdp.variable.TDPGlobal;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONObject;

/**
 * The old pay screen: the price with its symbol and a button for each way to pay. Back or close
 * reports onCancelCallback.
 */
public class WydGoodGamePayActivity extends Activity implements View.OnClickListener {
	/**
	 * The static fields are the only way values pass from open to the screen, and they stay set
	 * after it closes.
	 */
	static Activity sGameActivity;
	static PayProductInfo sInfo;
	static String sPriceSymbol;
	static UserProFile sUser;
	static boolean sGooglePlay;
	static boolean sHideLocalPayment;
	static WydGoodGamePayListener sListener;
	static BillingPurchaseListener sBillingListener;

	public static void pay(Activity activity, PayProductInfo info, String priceSymbol,
			UserProFile user, boolean isGooglePlay, boolean hideLocalPayment,
			WydGoodGamePayListener listener, BillingPurchaseListener billingListener) {
		open(WydGoodGamePayActivity.class, activity, info, priceSymbol, user, isGooglePlay,
				hideLocalPayment, listener, billingListener);
	}

	/**
	 * Every static is set before startActivity because the new screen's onCreate reads them;
	 * screen picks the class that starts, which lets the subclass reuse this path.
	 */
	static void open(Class<? extends Activity> screen, Activity activity, PayProductInfo info,
			String priceSymbol, UserProFile user, boolean isGooglePlay, boolean hideLocalPayment,
			WydGoodGamePayListener listener, BillingPurchaseListener billingListener) {
		sGameActivity = activity;
		sInfo = info;
		sPriceSymbol = priceSymbol;
		sUser = user;
		sGooglePlay = isGooglePlay;
		sHideLocalPayment = hideLocalPayment;
		sListener = listener;
		sBillingListener = billingListener;
		activity.startActivity(new Intent(activity, screen));
	}

	/**
	 * The layout returned here must hold every id that onCreate and onClick look up.
	 */
	protected int layout() {
		return R.layout.wyd_gg_pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Symbol and amount are joined with nothing between them, so the symbol carries its own
		// space: "VND " and "20000" show "VND 20000".
		setContentView(layout());
		((TextView) findViewById(R.id.pay_price)).setText(sPriceSymbol + sInfo.amount);
		findViewById(R.id.pay_local).setVisibility(sHideLocalPayment ? View.GONE : View.VISIBLE);
		findViewById(R.id.pay_google).setVisibility(sGooglePlay ? View.VISIBLE : View.GONE);
		// Close shares this listener; any id that is not a pay button is handled as back.
		for (int id : new int[] { R.id.pay_gg, R.id.pay_local, R.id.pay_google, R.id.pay_close }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String uid = sUser == null ? null : sUser.getUID();
		if (v.getId() == R.id.pay_gg) {
			// Charges orderId for the amount. Success reports to the game and closes the screen;
			// failure shows the error text and keeps the screen open for another try.
			DelegateGoodGame.mTDP.payGGCoin(uid, sInfo.amount, sInfo.orderId, new OnPayGGCoinListener() {
				@Override
				public void onPaySuccess(JSONObject result) {
					sListener.onGoodGamePayCallback(result);
					finish();
				}

				@Override
				public void onPayFailure(String msgError) {
					((TextView) findViewById(R.id.pay_message)).setText(msgError);
				}
			});
		} else if (v.getId() == R.id.pay_local) {
			// LocalPayment keeps what these setters hand it for the screen started below.
			LocalPayment localPayment = new LocalPayment();
			localPayment.setRequireParameters(TDPGlobal.APP_ID, TDPGlobal.SECRET_KEY, ipAddress());
			// The reference is the uid with cpOrderId, while the other two ways charge orderId.
			localPayment.setReferenceID(uid, sInfo.cpOrderId);
			localPayment.setRequestLocalPayment(new OnRequestLocalPayment() {
				@Override
				public void didPaymentSuccess(JSONObject json) {
					sListener.onLocalPaymentCallback(json);
					finish();
				}
			});
			// This screen stays open beneath local payment and closes only from didPaymentSuccess,
			// so an unpaid attempt leaves it for the player to close.
			startActivity(new Intent(this, LocalPayment.class));
		} else if (v.getId() == R.id.pay_google) {
			// Google Play reports its own cancel and completion through the billing listener.
			GooglePlayPay.setGameActivity(sGameActivity);
			GooglePlayPay.getInstance().pay(sInfo.productId, sInfo.orderId, sBillingListener);
			// Closes at once without calling sListener, so this screen reports neither a cancel
			// nor a success for Google Play.
			finish();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// A cancel is reported only from back or close; the success paths finish without it.
		sListener.onCancelCallback();
		finish();
	}

	static String ipAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
