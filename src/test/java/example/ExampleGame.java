/*
 * Plays the game's side of the SDK under Robolectric and offers the helpers that the other tests
 * import. GameActivity starts the passport in onCreate and forwards each lifecycle callback, and
 * Callbacks records every delegate call. launch, next and finishBuy build activities from the
 * intents the code starts, while idle and await run the main looper. play walks through login,
 * logout, a cancelled purchase, a Google Play purchase and the check for missed orders.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.privelix.custom.R;
import com.privelix.custom.WydGoodGamePayNewActivity;
import com.privelix.passport.ASynPassport;
import com.privelix.passport.impl.DelegateGoodGame;
import com.privelix.passport.impl.Passport_GoodGame;
import com.rentano.Connection.SDK_V2;
import com.solbebex.ui.GooglePlayPurchaseActivity;
import com.tdp.Ads.GGAdsfullscreenAds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalPaymentServer;
import standin.NotifyServer;
import standin.PlayStore;
import wyd.adapter.WydDelegateBase;

/**
 * The game's part, run under Robolectric: its main activity starts the SDK and forwards its
 * lifecycle, a callback object prints each callback, and the host registers the Play Store and
 * starts the servers' stand-ins. Tests use the same pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * initJson embeds these as AppId and AppKey; servers built with the same pair accept the
	 * signatures.
	 */
	public static final String APP_ID = "demo-app";
	public static final String APP_KEY = "demo-secret";

	public static class GameActivity extends Activity {
		public final Callbacks callbacks = new Callbacks();
		public Passport_GoodGame sdk;
		/**
		 * Taken from the passport after start, so later callbacks reach the same object.
		 */
		WydDelegateBase lifecycle;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			sdk = Passport_GoodGame.start(savedInstanceState, this, callbacks,
					getIntent().getStringExtra("initJson"));
			lifecycle = sdk.lifecycle;
			lifecycle.onCreate();
		}

		@Override
		protected void onStart() {
			super.onStart();
			lifecycle.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			lifecycle.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			lifecycle.onPause();
		}

		@Override
		protected void onStop() {
			super.onStop();
			lifecycle.onStop();
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			lifecycle.onRestart();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			lifecycle.onDestroy();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// There is no super call, so the result goes only to the SDK.
			lifecycle.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static class Callbacks implements ASynPassport.Delegate {
		/**
		 * Each entry is the callback name, a space and the JSON, such as "onLogoutSuccess " for an
		 * empty one.
		 */
		public final List<String> seen = new ArrayList<String>();

		private void print(String name, String json) {
			System.out.println("game callback: " + name + " " + json);
			seen.add(name + " " + json);
		}

		public void onLoginSuccess(String json) { print("onLoginSuccess", json); }
		public void onLoginFail(String json) { print("onLoginFail", json); }
		public void onLogoutSuccess(String json) { print("onLogoutSuccess", json); }
		public void onCompleteTransaction(String json) { print("onCompleteTransaction", json); }
		public void onProductPurchaseCancel(String json) { print("onProductPurchaseCancel", json); }
		public void onProductPurchaseFail(String json) { print("onProductPurchaseFail", json); }
	}

	/**
	 * otherConfig is pasted right after PriceMoneySymbol inside SDKOtherConfig, so each extra must
	 * begin with a comma, as in ,"isUseSaveFile":"false".
	 */
	public static String initJson(String notifyUri, String otherConfig) {
		return "{\"SDKInitConfig\":{\"AppId\":\"" + APP_ID + "\",\"AppKey\":\"" + APP_KEY + "\"},"
				+ "\"SDKOtherConfig\":{\"NotifyUri\":\"" + notifyUri + "\",\"PriceMoneySymbol\":\"VND \""
				+ otherConfig + "}}";
	}

	public static GameActivity launch(String initJson) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		// setup runs create, start and resume, so the SDK is set up and its lifecycle already
		// forwarded when this returns.
		return Robolectric.buildActivity(GameActivity.class, intent.putExtra("initJson", initJson)).setup().get();
	}

	/** The device's Play Store, as the host registers it. */
	public static PlayStore registerPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		PlayStore store = new PlayStore(app);
		// Resolving and binding this intent both lead to the given store, so a lookup of the
		// billing service finds it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "BillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		return store;
	}

	/** The screen that the SDK started last, created and shown. */
	public static <T extends Activity> T next(Class<T> screen) {
		// Each call consumes one started intent; checking its class first makes a wrong screen
		// fail the test here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The Play Store's buy screen hands its result back to the activity that asked for it. */
	public static void finishBuy(GooglePlayPurchaseActivity billing, PlayStore store) throws Exception {
		idle();
		// The buy screen's result must come back with the request code it was launched with.
		int requestCode = shadowOf(billing).getLastIntentSenderRequest().requestCode;
		Intent result = store.finishBuy();
		// Response code 0 gives RESULT_OK; any other code, or a missing one (default 1), gives
		// RESULT_CANCELED.
		shadowOf(billing).callOnActivityResult(requestCode,
				result.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
	}

	public static void idle() {
		// Runs every task queued on the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the background work has done. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds in all; each round lets worker threads
		// progress and then runs what they posted.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// If the condition is still false after the last round, the test fails.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void play() throws Exception {
		NotifyServer notifyServer = new NotifyServer();
		// The payment server's address must be set before any purchase URL is built.
		SDK_V2.SERVER_URL = new LocalPaymentServer(APP_ID, APP_KEY).start();
		PlayStore store = registerPlayStore();
		GameActivity game = launch(initJson(notifyServer.start(), ""));
		System.out.println("full-screen ad shown on the game: " + (GGAdsfullscreenAds.shownOn == game));
		// Closes the ad that start showed on the game.
		GGAdsfullscreenAds.close();

		// The first login opens the screen and signIn completes it; the second login uses the
		// saved token.
		game.sdk.account.login("");
		idle();
		DelegateGoodGame.mTDP.signIn("10001", "Player One");
		game.sdk.account.login("");
		idle();
		game.sdk.account.logout("");
		game.sdk.account.login("");
		idle();
		// After logout the screen opens again, and closing it reports a login failure.
		DelegateGoodGame.mTDP.closeLoginScreen();

		String order = "{\"orderid\":\"order-1\",\"totalPrice\":\"20000\",\"payPointId\":\"gem\",\"isGooglePlay\":\"true\"}";
		game.sdk.pruchase.startPurchase(order);
		next(WydGoodGamePayNewActivity.class).findViewById(R.id.pay_close).performClick();
		game.sdk.pruchase.startPurchase(order);
		next(WydGoodGamePayNewActivity.class).findViewById(R.id.pay_google).performClick();
		finishBuy(next(GooglePlayPurchaseActivity.class), store);
		// Resends any receipts that are still stored.
		game.sdk.pruchase.others("{\"funcode\":\"checkMissOrder\"}");
	}
}
