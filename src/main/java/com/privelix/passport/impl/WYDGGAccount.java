/*
 * Account side of the passport. login asks the shared DelegateGoodGame.mTDP client to check the
 * saved token, then either authenticates with that token or opens the native login screen. Static
 * flags shared with DelegateGoodGame's listeners record which path was taken and whether the user
 * logged out. The static callbacks send results as JSON to the current passport's delegate and
 * update its login uin.
 */
package com.privelix.passport.impl;

import android.content.Context;
import android.util.Log;

import com.tdp.GetAll.UserProFile;
import com.tdp.callback.OnCallBackListenerisValidTokenOnbeCome;
import com.tdp.variable.TDPGlobal;
import com.privelix.passport.ASynPassport;
import com.privelix.passport.IWYDAccount;
import com.privelix.sdk.utils.Utils_JM;

import wyd.adapter.WydExtenderBase;

public class WYDGGAccount extends IWYDAccount{
	final String TAG = "WYDGGAccount";
	static boolean isLogin = false;
	public static UserProFile userProFile = null;
	public static String token = "";
	/**
	 * Set on logout so that a still-valid token is not reused for automatic login. Each successful
	 * login clears it again.
	 */
	public static boolean isLogout = false;
	/**
	 * Set by login before authentication starts. DelegateGoodGame's static authenticator callback
	 * reports results only while this is true.
	 */
	public static boolean isAuthenLogin = false;
	 
	public WYDGGAccount(Context context) {
		super(context);
	}



	@Override
	public void ValidationResultCallback(String result) {
		
	}

	@Override
	public void initSDK(String params) {

	}

	@Override
	public boolean login(String params) {
		// Runs on the main thread and returns true at once. The real outcome arrives later through
		// onLoginSuccessCallback or onLoginFailCallback.
		WydExtenderBase.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				//Auto Validate token
				DelegateGoodGame.mTDP.setCallBackListenerisValidTokenOnBeCome(new OnCallBackListenerisValidTokenOnbeCome() {
					@Override
					public void onCheckToken(boolean result) {
						Log.i("", "GoodGames onCheckToken:" + result);
						// Takes the token path only when the token is valid and the user has not
						// logged out. After a logout the native sign-in screen opens even though
						// the token is valid.
						if(result && !isLogout) {
							Log.i("", "GoodGames Login authenWithToken!");
							isAuthenLogin = true;
							DelegateGoodGame.mTDP.authenWithToken(TDPGlobal.TOKEN.trim());
						}
						else {
							Log.i("", "GoodGames Login loginAuthenticationCenterNative!");
							isAuthenLogin = false;
							DelegateGoodGame.mTDP.loginAuthenticationCenterNative(true, true, true);
						}
					}
				});

				// Starts the check whose result goes to the listener registered just above.
				DelegateGoodGame.mTDP.validTokenOnBecome(1);
			}
		});

		return true;
	}

	@Override
	public boolean logout(String params) {
		// Clears only local state. Logout success is reported at once, without calling the SDK.
		isLogout = true;
		token = "";
		userProFile = null;
		onLogoutSuccessCallback();
		return true;
	}

	public static void onLoginSuccessCallback(String uid, String nickname) {
		isLogin = true;
		// Builds JSON from key and value arguments: uid, nickname, a fixed GG_ prefix and
		// return=success. The same uid becomes the passport's login uin.
		String jsonString = Utils_JM.keyValue2JsonString(
				"uid", uid, "nickname", nickname,
				"prefix", "GG_", "return", "success");
		ASynPassport.getCurrentPasspor().setLoginUin(uid);
		ASynPassport.getCurrentPasspor().getDelegate().onLoginSuccess(jsonString);
	}

	public static void onLoginFailCallback() {
		isLogin = false;
		ASynPassport.getCurrentPasspor().setLoginUin("");
		ASynPassport.getCurrentPasspor().getDelegate()
				.onLoginFail(
						Utils_JM.keyValue2JsonString("return", "fail"));
	}


	public static void onLogoutSuccessCallback() {
		ASynPassport.getCurrentPasspor().setLoginUin("");
		ASynPassport.getCurrentPasspor().getDelegate().onLogoutSuccess("");
	}

	@Override
	public void appUpdate(String version) {
		
	}
	
	@Override
	public void enterPlatform(String userId) {
		
	}
}
