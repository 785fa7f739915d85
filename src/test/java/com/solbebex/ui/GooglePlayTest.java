/*
 * Runs the Google Play path. The pay screen's Google button starts GooglePlayPurchaseActivity,
 * registerPlayStore binds a PlayStore as the billing service, and finishBuy delivers the buy
 * screen's result. A notify server started for each test receives the receipts.
 */
package com.solbebex.ui;

import static example.ExampleGame.await;
import static example.ExampleGame.finishBuy;
import static example.ExampleGame.initJson;
import static example.ExampleGame.launch;
import static example.ExampleGame.next;
import static example.ExampleGame.registerPlayStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privelix.custom.FileUtil;
import com.privelix.custom.R;
import com.privelix.custom.WydGoodGamePayNewActivity;
import com.privelix.passport.impl.WYDGGPurchase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import example.ExampleGame.GameActivity;
import standin.NotifyServer;
import standin.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
	/**
	 * The price "5" comes back as "5.0".
	 */
	static final String COMPLETE = "onCompleteTransaction {\"CoinType\":\"3\",\"AppsFlyerRecenue\":\"5.0\"}";
	NotifyServer server = new NotifyServer();
	String serverUrl;
	GameActivity game;

	@Before
	public void setUp() throws Exception {
		// The last test's screen is never destroyed here, as it would be on a device.
		GooglePlayPurchaseActivity.activity = null;
		serverUrl = server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	GooglePlayPurchaseActivity buy(String otherConfig) {
		game = launch(initJson(serverUrl, otherConfig));
		game.sdk.pruchase.startPurchase("{\"orderid\":\"o-3\",\"totalPrice\":\"5\",\"payPointId\":\"gem\",\"isGooglePlay\":\"true\"}");
		next(WydGoodGamePayNewActivity.class).findViewById(R.id.pay_google).performClick();
		return next(GooglePlayPurchaseActivity.class);
	}

	boolean owned(PlayStore store) {
		// An item still listed among the purchases has not been consumed.
		return !store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
	}

	@Test
	public void aPaidBuyCompletesIsConsumedAndItsReceiptIsSent() throws Exception {
		PlayStore store = registerPlayStore();
		store.setPaid(true);
		finishBuy(buy(""), store);
		assertEquals(Arrays.asList(COMPLETE), game.callbacks.seen);
		// Consuming the item and sending the receipt happen after the callback, so both are
		// polled; the save file ends empty once the server accepts.
		await(() -> server.accepted.size() == 1 && !owned(store));
		FileUtil file = new FileUtil(game);
		await(() -> {
			file.read();
			return file.getList().isEmpty();
		});
	}

	@Test
	public void anUnpaidBuyCancels() throws Exception {
		PlayStore store = registerPlayStore();
		finishBuy(buy(""), store);
		// An unpaid result arrives as RESULT_CANCELED and is reported as a cancel, not a failure.
		assertEquals(Arrays.asList("onProductPurchaseCancel "), game.callbacks.seen);
	}

	@Test
	public void anItemAlreadyOwnedIsConsumedBeforeTheBuy() throws Exception {
		PlayStore store = registerPlayStore();
		store.setPaid(true);
		// Buys the same product first so that it is already owned when the test's buy starts.
		store.getBuyIntent(3, "com.privelix.custom", "gem", "inapp", "earlier");
		store.finishBuy();
		finishBuy(buy(""), store);
		assertEquals(Arrays.asList(COMPLETE), game.callbacks.seen);
	}

	@Test
	public void withNoPlayServiceTheScreenCloses() {
		// No billing service is registered here, so the screen finishes at once.
		assertTrue(buy("").isFinishing());
	}

	@Test
	public void withoutTheSaveFileAnUnsentReceiptIsKeptInMemoryAndRetried() throws Exception {
		PlayStore store = registerPlayStore();
		store.setPaid(true);
		server.stop();
		finishBuy(buy(",\"isUseSaveFile\":\"false\""), store);
		await(() -> !owned(store));
		// isUseSaveFile false turned the static switch off; it is turned back on only to show that
		// the file stayed empty.
		FileUtil.setCanUseSaveFile(true);
		FileUtil file = new FileUtil(game);
		file.read();
		assertTrue(file.getList().isEmpty());
		NotifyServer upAgain = new NotifyServer();
		// notifyUri is static, so pointing it at a new server sends the retry there.
		WYDGGPurchase.notifyUri = upAgain.start();
		// Moving the main looper's clock by a minute lets the retry of the receipt held in memory
		// run.
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		await(() -> upAgain.accepted.size() == 1);
		upAgain.stop();
	}
}
