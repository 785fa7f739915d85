/*
 * Sets up the login SDK when the activity is created. activityOnCreate reads the init JSON into
 * the global app credentials and into WYDGGPurchase's static payment settings. It then builds the
 * shared static mTDP client and attaches listeners that pass authentication outcomes to
 * WYDGGAccount's success and fail callbacks. A successful authentication also resends stored
 * unsent purchases through the current passport's purchase object. WYDGGAccount.login dereferences
 * mTDP, so activityOnCreate must first run with non-empty JSON. onStart shows a fullscreen ad once
 * a main activity is registered, and the other lifecycle hooks are empty.
 */
package com.privelix.passport.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.tdp.Ads.GGAdsfullscreenAds;
import com.tdp.GetAll.AccontMap;
import com.tdp.GetAll.UserProFile;
import com.tdp.callback.AccontMapListener;
import com.tdp.callback.AdsButtonBack;
import com.tdp.callback.AuthenButtonBack;
import com.tdp.callback.OnCallBackPassAuthen;
import com.tdp.callback.OngetCodeListener;
import com.tdp.callback.OngetTokenListener;
import com.tdp.callback.RequestFBAccessToken;
import com.tdp.callback.UserProFileLsitener;
import com.tdp.tdpsdk.TDP;
import com.tdp.variable.TDPGlobal;
import com.privelix.custom.FileUtil;
import com.privelix.passport.ASynPassport;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateBase;

public class DelegateGoodGame implements WydDelegateBase {
	/**
	 * Shared client built by activityOnCreate. It stays null until then, and WYDGGAccount.login
	 * calls it directly.
	 */
	public static TDP mTDP = null;
	public static boolean bTokenLogin = false;
	public DelegateGoodGame() {
		
	}

	/**
	 * Does nothing when initJson is null or empty, which leaves mTDP null. The expected shape is
	 * an SDKInitConfig object holding AppId and AppKey, plus an optional SDKOtherConfig object.
	 * Missing keys fall back to the defaults set below.
	 */
	public static void activityOnCreate(Bundle savedInstanceState,
			Activity activity, String initJson) {
		if (!TextUtils.isEmpty(initJson)) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			// These defaults apply when SDKOtherConfig is absent. A JSONException part way through
			// keeps whatever fields were already assigned before it.
			String sUseSaveFile = "true";
			String sLanguage = "VN";
			try {
				JSONObject iapInfo = new JSONObject(initJson);
				if (iapInfo.has("SDKInitConfig")) {
					JSONObject strIapInfoObj = iapInfo.getJSONObject("SDKInitConfig");
					// Both keys must be present. Otherwise TDPGlobal keeps its earlier APP_ID and
					// SECRET_KEY, and those are what the TDP constructor receives.
					if (strIapInfoObj.has("AppId") && strIapInfoObj.has("AppKey")) {
						TDPGlobal.APP_ID = strIapInfoObj.getString("AppId");
						TDPGlobal.SECRET_KEY = strIapInfoObj.getString("AppKey");
					}
				}
				
				if (iapInfo.has("SDKOtherConfig")) {
					JSONObject otherInfoObj = iapInfo.getJSONObject("SDKOtherConfig");
					WYDGGPurchase.notifyUri = otherInfoObj.optString("NotifyUri", "");
					sUseSaveFile = otherInfoObj.optString("isUseSaveFile", "true");
					WYDGGPurchase.sPriceMoneySymbol = otherInfoObj.optString("PriceMoneySymbol", "$");
					sLanguage = otherInfoObj.optString("SDKLanguage", "VN");
					// Only the exact string "true" turns these flags on. "TRUE" or "1" leave them
					// false.
					WYDGGPurchase.isHideLocalPayment = otherInfoObj.optString("HideLocalPayment", "false").equals("true");
					WYDGGPurchase.isUseOldPaymentUI = otherInfoObj.optString("UseOldPaymentUI", "false").equals("true");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Any value other than the exact string "false" keeps file saving enabled, including
			// an unexpected value such as "no".
			if (sUseSaveFile.equals("false")) {
				FileUtil.setCanUseSaveFile(false);
			} else {
				FileUtil.setCanUseSaveFile(true);
			}

			// Built only after parsing, so it receives the credentials just stored in TDPGlobal.
			mTDP = new TDP(activity, TDPGlobal.APP_ID, TDPGlobal.SECRET_KEY);
			// Only "VN" selects Vietnamese. Any other code, for example "EN" or "TH", gives
			// English.
			if (sLanguage.equals("VN")) {
				mTDP.setLocale(TDP.Languages.VIETNAM);
			} else {
				mTDP.setLocale(TDP.Languages.ENGLISH);
			}

			// When the user closes the native login screen, the game is told the login failed.
			mTDP.didCloseAuthenNative(new AuthenButtonBack() {
				@Override
				public void ButtonBack(String result) {
					WYDGGAccount.onLoginFailCallback();
				}
			});

			mTDP.setgetCode(new OngetCodeListener() {

				@Override
				public void onSuccessCode(String response) {
					Log.d("", "GoodGames onSuccessCode");
				}

				@Override
				public void onFailureCode(String msgError) {
					Log.d("", "GoodGames onFailureCode " + msgError);
					WYDGGAccount.onLoginFailCallback();
				}
			});

			// On success the token is only stored in WYDGGAccount.token. A token failure is logged
			// but does not fail the login.
			mTDP.setgetToken(new OngetTokenListener() {

				@Override
				public void onSuccessToken(String response) {
					Log.d("", "GoodGames onSuccessToken");
					WYDGGAccount.token = response;
				}

				@Override
				public void onFailureToken(String msgError) {
					Log.d("", "GoodGames onFailureToken " + msgError);
				}
			});

			// On success, refid and refName are reported as the login uid and nickname. The logout
			// flag is then cleared and stored purchases are resent.
			mTDP.setAccontMap(new AccontMapListener() {

				@Override
				public void onAuthenSuccess(AccontMap profile) {

					Log.d("", "GoodGames setAccontMap onAuthenSuccess "
							+ profile.getRefid() + ", " + profile.getRefName());

					WYDGGAccount.onLoginSuccessCallback(profile.getRefid(), profile.getRefName());
					WYDGGAccount.isLogout = false;
					((Passport_GoodGame)ASynPassport.getCurrentPasspor()).pruchase.checkMissOrder();
				}

				@Override
				public void onAuthenFail(String message, boolean checkFlag) {
					Log.d("", "GoodGames onAuthenFail " + message);
					WYDGGAccount.onLoginFailCallback();
				}
			});

			// On success this listener only caches the profile, which WYDGGPurchase later passes
			// to the payment screens. It does not report a login result.
			mTDP.setUserProFile(new UserProFileLsitener() {

				@Override
				public void onAuthenSuccess(UserProFile profile) {

					Log.d("", "GoodGames setUserProFile onAuthenSuccess "
							+ profile.getUID() + ", " + profile.getUserName());

					WYDGGAccount.userProFile = profile;
				}

				@Override
				public void onAuthenFail(String msgError) {
					Log.d("", "GoodGames onAuthenFail " + msgError);
				}
			});

			// Static authenticator callback. It always caches the profile, but it reports login
			// success or failure only while WYDGGAccount.isAuthenLogin is true, which login sets
			// when it takes the saved-token path.
			TDP.tdpAuthen
					.setOnCallBackPassAuthen(new OnCallBackPassAuthen() {

						@Override
						public void onAuthenSuccess(UserProFile profile) {
							Log.d("", "GoodGames setOnCallBackPassAuthen onAuthenSuccess:"
									+ profile.getUID() + ", "
									+ profile.getUserName());
							WYDGGAccount.userProFile = profile;
							if(WYDGGAccount.isAuthenLogin) {
								WYDGGAccount.onLoginSuccessCallback(profile.getUID(), profile.getUserName());
								WYDGGAccount.isLogout = false;
								((Passport_GoodGame)ASynPassport.getCurrentPasspor()).pruchase.checkMissOrder();
							}
						}

						@Override
						public void onAuthenFailure(String msgError) {
							Log.d("", "GoodGames onAuthenFail " + msgError);
							if(WYDGGAccount.isAuthenLogin) {
								WYDGGAccount.onLoginFailCallback();
							}
						}
					});

			// Facebook access-token results are only logged.
			mTDP.requestFBAccessToken(new RequestFBAccessToken() {

				@Override
				public void didSuccessFBAccessToken(String respone) {
					Log.d("", "GoodGames didSuccessFBAccessToken");
				}

				@Override
				public void didFailureFBAccessToken(String msgError) {
					Log.d("", "GoodGames didFailureFBAccessToken " + msgError);
				}
			});
		}
	}

	@Override
	public void onStart() {
		// Skipped while ASynPassport has no main activity registered.
		if (ASynPassport.getMainActivity() != null) {
			GGAdsfullscreenAds.FullscreenAds(ASynPassport.getMainActivity());
			GGAdsfullscreenAds
					.didCloseFullScreenAds(new AdsButtonBack() {

						@Override
						public void ButtonBack(String result) {
							Log.d("","GoodGames GGAdsfullscreenAds ButtonBack:" + result);
						}
					});
		}
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		
	}

}
