/*
 * Checks the path from startPurchase to the pay screens, and the resending of stored receipts.
 * Each test starts its own notify server and passes its address as NotifyUri. stored reads the
 * save file through a new FileUtil, and next asserts which screen was started and then builds it.
 */
package com.privelix.passport.impl;

import static example.ExampleGame.await;
import static example.ExampleGame.idle;
import static example.ExampleGame.initJson;
import static example.ExampleGame.launch;
import static example.ExampleGame.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.privelix.custom.FileUtil;
import com.privelix.custom.R;
import com.privelix.custom.WydGoodGamePayActivity;
import com.privelix.custom.WydGoodGamePayNewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.ExampleGame.GameActivity;
import standin.NotifyServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	static final String ORDER = "{\"orderid\":\"o-1\",\"totalPrice\":\"20000\",\"payPointId\":\"gem\"}";
	/**
	 * purchaseData is JSON text nested inside the receipt, so its quotes are escaped twice;
	 * BAD_RECEIPT's holds no token.
	 */
	static final String RECEIPT = "{\"purchaseData\":\"{\\\"purchaseToken\\\":\\\"t1\\\"}\",\"signData\":\"s+1=\"}";
	static final String BAD_RECEIPT = "{\"purchaseData\":\"{}\",\"signData\":\"s\"}";
	NotifyServer server = new NotifyServer();
	String serverUrl;

	@Before
	public void setUp() throws Exception {
		serverUrl = server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static List<String> stored() {
		FileUtil file = new FileUtil(RuntimeEnvironment.getApplication());
		file.read();
		return file.getList();
	}

	@Test
	public void theNewScreenShowsThePriceAndTheWaysToPay() {
		launch(initJson(serverUrl, "")).sdk.pruchase.startPurchase(ORDER);
		Activity screen = next(WydGoodGamePayNewActivity.class);
		// The PriceMoneySymbol "VND " from initJson is joined with totalPrice.
		assertEquals("VND 20000", ((TextView) screen.findViewById(R.id.pay_price)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_local).getVisibility());
		// Without isGooglePlay in the order, the Google Play button is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.pay_google).getVisibility());
	}

	@Test
	public void theOldScreenHidesLocalPaymentWhenAsked() {
		GameActivity game = launch(initJson(serverUrl, ",\"UseOldPaymentUI\":\"true\",\"HideLocalPayment\":\"true\""));
		game.sdk.pruchase.startPurchase(ORDER.replace("}", ",\"isGooglePlay\":\"true\"}"));
		Activity screen = next(WydGoodGamePayActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.pay_local).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_google).getVisibility());
	}

	@Test
	public void aNonNumericPriceOpensNoScreen() {
		launch(initJson(serverUrl, "")).sdk.pruchase.startPurchase(ORDER.replace("20000", "lots"));
		// A null here means no activity was started by the call.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void closingTheScreenCancels() {
		GameActivity game = launch(initJson(serverUrl, ""));
		game.sdk.pruchase.startPurchase(ORDER);
		next(WydGoodGamePayNewActivity.class).findViewById(R.id.pay_close).performClick();
		assertEquals(Arrays.asList("onProductPurchaseCancel "), game.callbacks.seen);
	}

	@Test
	public void ggCoinPaysOnlyWhatTheBalanceHolds() {
		GameActivity game = launch(initJson(serverUrl, ""));
		game.sdk.account.login("");
		idle();
		DelegateGoodGame.mTDP.signIn("7", "Ann");
		// The login callback is cleared so that only the purchase's callback is compared.
		game.callbacks.seen.clear();
		game.sdk.pruchase.startPurchase(ORDER);
		Activity screen = next(WydGoodGamePayNewActivity.class);
		screen.findViewById(R.id.pay_gg).performClick();
		// With no balance the charge fails, the message shows and the screen stays open for
		// another try.
		assertEquals("not enough GG coin", ((TextView) screen.findViewById(R.id.pay_message)).getText().toString());
		assertFalse(screen.isFinishing());
		// Topping up exactly the price, 20000, is enough for the second tap.
		DelegateGoodGame.mTDP.topUp("7", 20000);
		screen.findViewById(R.id.pay_gg).performClick();
		assertTrue(screen.isFinishing());
		// The GG coin path reports CoinType 1 and the amount exactly as the order gave it.
		assertEquals(Arrays.asList("onCompleteTransaction {\"CoinType\":\"1\",\"AppsFlyerRecenue\":\"20000\"}"),
				game.callbacks.seen);
	}

	@Test
	public void storedReceiptsAreResentAndDroppedOnlyWhenAccepted() throws Exception {
		FileUtil file = new FileUtil(RuntimeEnvironment.getApplication());
		file.save(RECEIPT);
		file.save(BAD_RECEIPT);
		// checkMissOrder resends the stored receipts in the background, hence the polling: the
		// accepted receipt is dropped and the one without a token stays.
		launch(initJson(serverUrl, "")).sdk.pruchase.others("{\"funcode\":\"checkMissOrder\"}");
		await(() -> stored().equals(Arrays.asList(BAD_RECEIPT)));
		// The server received the inner purchaseData, not the whole stored line.
		assertEquals(Arrays.asList("{\"purchaseToken\":\"t1\"}"), server.accepted);
	}

	@Test
	public void storedReceiptsStayWhenTheServerIsDown() throws Exception {
		new FileUtil(RuntimeEnvironment.getApplication()).save(RECEIPT);
		server.stop();
		launch(initJson(serverUrl, "")).sdk.pruchase.others("{\"funcode\":\"checkMissOrder\"}");
		// A fixed wait, since no change is expected: the receipt must still be stored afterwards.
		Thread.sleep(500);
		assertEquals(Arrays.asList(RECEIPT), stored());
	}
}
