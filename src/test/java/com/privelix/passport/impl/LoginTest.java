/*
 * Drives login through the SDK's login screen and checks the callbacks that the game's delegate
 * records. Each test launches a new game with the language set to English. login opens the screen,
 * idle runs the queued main-thread work, and signIn or closeLoginScreen then answers as the player
 * would.
 */
package com.privelix.passport.impl;

import static example.ExampleGame.idle;
import static example.ExampleGame.initJson;
import static example.ExampleGame.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tdp.Ads.GGAdsfullscreenAds;
import com.tdp.tdpsdk.TDP;
import com.tdp.variable.TDPGlobal;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.ExampleGame.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The uid and nickname match what loginThroughScreen signs in with.
	 */
	static final String SUCCESS = "onLoginSuccess {\"uid\":\"7\",\"nickname\":\"Ann\",\"prefix\":\"GG_\",\"return\":\"success\"}";
	static final String FAIL = "onLoginFail {\"return\":\"fail\"}";
	GameActivity game;

	@Before
	public void setUp() {
		game = launch(initJson("", ",\"SDKLanguage\":\"EN\""));
	}

	void loginThroughScreen() {
		game.sdk.account.login("");
		idle();
		DelegateGoodGame.mTDP.signIn("7", "Ann");
	}

	@Test
	public void setUpReadsTheConfigAndAnEmptyOneDoesNothing() {
		assertEquals("demo-app", TDPGlobal.APP_ID);
		assertEquals("demo-secret", TDPGlobal.SECRET_KEY);
		assertEquals(TDP.Languages.ENGLISH, DelegateGoodGame.mTDP.locale);
		// Clearing mTDP first proves that an empty init JSON builds nothing, rather than keeping
		// the old object.
		DelegateGoodGame.mTDP = null;
		DelegateGoodGame.activityOnCreate(null, game, "");
		assertNull(DelegateGoodGame.mTDP);
	}

	@Test
	public void startShowsTheAdOnTheMainActivity() {
		assertSame(game, GGAdsfullscreenAds.shownOn);
	}

	@Test
	public void loginThroughTheScreenSucceeds() {
		loginThroughScreen();
		assertEquals(Arrays.asList(SUCCESS), game.callbacks.seen);
	}

	@Test
	public void closingTheScreenOrAFailedCodeFails() {
		game.sdk.account.login("");
		idle();
		DelegateGoodGame.mTDP.closeLoginScreen();
		game.sdk.account.login("");
		idle();
		// An empty uid counts as a failed sign-in.
		DelegateGoodGame.mTDP.signIn("", "nobody");
		assertEquals(Arrays.asList(FAIL, FAIL), game.callbacks.seen);
	}

	@Test
	public void aLaterLoginUsesTheSavedTokenAndReportsItsFailure() {
		loginThroughScreen();
		game.sdk.account.login("");
		idle();
		// The second login succeeds without opening the screen because it uses the saved token;
		// going offline then makes the third login fail.
		assertFalse(DelegateGoodGame.mTDP.loginScreenOpen);
		DelegateGoodGame.mTDP.offline = true;
		game.sdk.account.login("");
		idle();
		assertEquals(Arrays.asList(SUCCESS, SUCCESS, FAIL), game.callbacks.seen);
	}

	@Test
	public void afterLogoutTheLoginScreenComesAgain() {
		loginThroughScreen();
		game.sdk.account.logout("");
		game.sdk.account.login("");
		idle();
		assertTrue(DelegateGoodGame.mTDP.loginScreenOpen);
		// Logout reports an empty string, so its recorded entry ends with the space.
		assertEquals(Arrays.asList(SUCCESS, "onLogoutSuccess "), game.callbacks.seen);
	}
}
