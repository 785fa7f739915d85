/*
 * Runs local payment end to end against a payment server started for each test with the game's app
 * id and key, so the signatures match. Each test opens the new pay screen for a 10000 order. open
 * taps the local button, waits for the payment page to load and reads the transaction id from its
 * URL. server.pay marks that transaction paid; back then closes the payment screen and the test
 * checks the outcome.
 */
package com.rentano;

import static example.ExampleGame.APP_ID;
import static example.ExampleGame.APP_KEY;
import static example.ExampleGame.await;
import static example.ExampleGame.initJson;
import static example.ExampleGame.launch;
import static example.ExampleGame.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.privelix.custom.WydGoodGamePayNewActivity;
import com.rentano.Connection.SDK_V2;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import example.ExampleGame.GameActivity;
import standin.LocalPaymentServer;

@RunWith(RobolectricTestRunner.class)
public class LocalPaymentTest {
	LocalPaymentServer server = new LocalPaymentServer(APP_ID, APP_KEY);
	GameActivity game;
	Activity payScreen;

	@Before
	public void setUp() throws Exception {
		// Set before the purchase starts, because every request URL is built from it.
		SDK_V2.SERVER_URL = server.start();
		game = launch(initJson("", ""));
		game.sdk.pruchase.startPurchase("{\"orderid\":\"o-2\",\"totalPrice\":\"10000\",\"payPointId\":\"gem\"}");
		payScreen = next(WydGoodGamePayNewActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens local payment and returns its transaction, once its payment page is loading. */
	String open(LocalPayment[] screen) throws Exception {
		payScreen.findViewById(com.privelix.custom.R.id.pay_local).performClick();
		screen[0] = next(LocalPayment.class);
		WebView page = screen[0].findViewById(R.id.webView);
		// The page URL appears only after the transaction request returns from a worker thread, so
		// the test polls for it.
		await(() -> shadowOf(page).getLastLoadedUrl() != null);
		return Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("transaction_id");
	}

	@Test
	public void aPaidTransactionCompletesWithItsPrice() throws Exception {
		LocalPayment[] screen = new LocalPayment[1];
		server.pay(open(screen), "10000");
		screen[0].onBackPressed();
		await(() -> !game.callbacks.seen.isEmpty());
		// The local path reports CoinType 2 and the price as "10000.0", and the pay screen below
		// closes as well.
		assertEquals(Arrays.asList("onCompleteTransaction {\"CoinType\":\"2\",\"AppsFlyerRecenue\":\"10000.0\"}"),
				game.callbacks.seen);
		assertTrue(payScreen.isFinishing());
	}

	@Test
	public void anUnpaidTransactionClosesWithoutCompletion() throws Exception {
		LocalPayment[] screen = new LocalPayment[1];
		open(screen);
		screen[0].onBackPressed();
		await(() -> screen[0].isFinishing());
		assertEquals(Collections.emptyList(), game.callbacks.seen);
	}

	@Test
	public void aWrongHashIsRejected() throws Exception {
		LocalPayment[] screen = new LocalPayment[1];
		server.pay(open(screen), "10000");
		// Changing the secret after paying makes the hash the screen computes differ from the
		// server's, so no completion is reported.
		screen[0].setRequireParameters(APP_ID, "another-secret", "10.0.0.1");
		screen[0].onBackPressed();
		await(() -> screen[0].isFinishing());
		assertEquals(Collections.emptyList(), game.callbacks.seen);
	}

	@Test
	public void aServerThatIsDownDismissesTheProgressDialog() throws Exception {
		server.stop();
		payScreen.findViewById(com.privelix.custom.R.id.pay_local).performClick();
		next(LocalPayment.class);
		// Even when the request fails, the progress dialog must be dismissed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
