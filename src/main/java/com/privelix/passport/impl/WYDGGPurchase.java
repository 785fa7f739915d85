/*
 * Handles in-game payments. startPurchase turns the game's order JSON into a PayProductInfo and
 * opens either the old or the new payment activity. Listeners report completion, cancel or failure
 * to the delegate. Store purchases are saved through FileUtil, posted to notifyUri and deleted
 * only when the server answers code 200. checkMissOrder retries every saved entry and runs after
 * login, through others, or one minute after a failed send. Both sending threads lock fileUtil, so
 * the saved list is not sent and rewritten at the same time.
 */
package com.privelix.passport.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solbebex.utils.BillingPurchaseListener;
import com.privelix.custom.FileUtil;
import com.privelix.custom.HttpUtils;
import com.privelix.custom.PayProductInfo;
import com.privelix.custom.WydGoodGamePayActivity;
import com.privelix.custom.WydGoodGamePayListener;
import com.privelix.custom.WydGoodGamePayNewActivity;
import com.privelix.passport.ASynPassport;
import com.privelix.passport.IWYDPurchase;
import com.privelix.sdk.utils.Utils_ThreadRunnable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WYDGGPurchase extends IWYDPurchase{
	final String TAG = "WYDGGPurchase";
	public static String notifyUri = "";
	public static String sPriceMoneySymbol = "";
	public static boolean isHideLocalPayment = false;
	public static boolean isUseOldPaymentUI = false;
	
	private FileUtil fileUtil = null;
	/**
	 * Amount of the current order, kept so the store-purchase callback can report it as revenue.
	 * The next startPurchase overwrites it.
	 */
	Double dsAmountGooglePlatCB = 0d;

	public WYDGGPurchase(Context context) {
		super(context);
		// Loads saved unsent purchases into the list that checkMissOrder works through.
		fileUtil = new FileUtil(context);
		fileUtil.read();
	}

	@Override
	public void initSDK(String params) {
		
	}

	/**
	 * A totalPrice that is not a number aborts the purchase with no callback at all. A missing
	 * totalPrice becomes 0.0. A JSONException continues with the values read so far, for example
	 * an empty order id.
	 */
	@Override
	public void startPurchase(String json) {
		String sOrderId = "";
		String amount = "";
		String productId = "";
		boolean isGooglePlay = false;
		try {
			JSONObject js = new JSONObject(json);
			sOrderId = js.optString("orderid", "");
			amount = js.optString("totalPrice", "0.0");
			dsAmountGooglePlatCB = Double.valueOf(amount);
			productId = js.optString("payPointId", "");
			isGooglePlay = js.optString("isGooglePlay", "").equals("true");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		Log.i(TAG, "GoodGames productId:" + productId);

		PayProductInfo info = new PayProductInfo(amount, sOrderId, sOrderId, productId);
		// Set from UseOldPaymentUI in DelegateGoodGame's init JSON.
		if (isUseOldPaymentUI) {
			WydGoodGamePayActivity.pay(ASynPassport.getMainActivity(), info,
					sPriceMoneySymbol, WYDGGAccount.userProFile, isGooglePlay, isHideLocalPayment,
					myWydGoodGamePayListener, myBillingPurchaseListener);
		} else {
			WydGoodGamePayNewActivity.pay(ASynPassport.getMainActivity(), info,
					sPriceMoneySymbol, WYDGGAccount.userProFile, isGooglePlay, isHideLocalPayment,
					myWydGoodGamePayListener, myBillingPurchaseListener);
		}
	}

	/**
	 * Handles only funcode checkMissOrder. Other codes and params that fail to parse are ignored
	 * after the superclass call.
	 */
	@Override
	public void others(String params) {
		super.others(params);
		if(TextUtils.isEmpty(params)) {
			Log.e(TAG, "purchase other params is null!");
		}
		else {
			String strFunctionName = "";
			try {
				JSONObject jsonObject = new JSONObject(params);
				if(jsonObject.has("funcode")) {
					strFunctionName = jsonObject.getString("funcode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(strFunctionName) && strFunctionName.equals("checkMissOrder")) {
				Log.i(TAG, "checkMissOrder");
				checkMissOrder();
			}
		}
	}

	WydGoodGamePayListener myWydGoodGamePayListener = new WydGoodGamePayListener() {
		@Override
		public void onGoodGamePayCallback(JSONObject json) {
			// CoinType 1 marks this payment route. Revenue is the charged_amount string, or "0"
			// when it is missing.
			if (json != null) {
				JSONObject jsonRE = new JSONObject();
				try {
					jsonRE.put("CoinType", "1");
					jsonRE.put("AppsFlyerRecenue", json.optString("charged_amount", "0"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getDelegate().onCompleteTransaction(jsonRE.toString());
			}
		}
		
		@Override
		public void onLocalPaymentCallback(JSONObject json) {
			// Reported only when result is the string "true". CoinType is 2 and revenue is the sum
			// of the price fields in data. For example, prices 1.5 and 2 give "3.5". If data is
			// missing, the report is still sent but without revenue.
			if (json != null && json.optString("result", "").equals("true")) {
				JSONObject jsonRE = new JSONObject();
				JSONArray jsArray = new JSONArray();
				
				
				try {
					jsonRE.put("CoinType", "2");
					jsArray = json.getJSONArray("data");
					Double dPrice = 0d;
					if (jsArray.length() > 0) {
						for (int i = 0; i < jsArray.length(); i++) {
							dPrice += jsArray.getJSONObject(i).optDouble("price", 0);
						}
					}
					
					jsonRE.put("AppsFlyerRecenue", String.valueOf(dPrice));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				getDelegate().onCompleteTransaction(jsonRE.toString());
			}
		}

		@Override
		public void onCancelCallback() {
			getDelegate().onProductPurchaseCancel("");
		}
	};

	BillingPurchaseListener myBillingPurchaseListener = new BillingPurchaseListener() {
		@Override
		public void onFail(int errorCode, String errMsg) {
			Log.i(TAG, "purchase fail code:" + errorCode + "msg:" + errMsg);
			getDelegate().onProductPurchaseFail("");
		}

		@Override
		public void onCancel() {
			Log.i(TAG, "purchase cancel !");
			getDelegate().onProductPurchaseCancel("");
		}

		// The game is told at once that the purchase completed, with CoinType 3 and the stored
		// order amount. Server verification runs separately on a background thread.
		@Override
		public void onGetButIntentSuccess(String purchaseJsonData,
				String signData) {

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("purchaseData", purchaseJsonData);
				jsonObj.put("signData", signData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Saving before sending keeps the purchase on disk if the post fails or the app stops
			// mid-send. The entry is deleted only after the server confirms.
			Thread threadSend = new Thread(
					new Utils_ThreadRunnable(jsonObj.toString()) {
						public void run() {
							synchronized (fileUtil) {
								fileUtil.save(m_str);
								if (pay_SendToServer(m_str) == true) {
									fileUtil.delete(m_str);
								} else {
									// A failed send schedules one checkMissOrder retry 60 seconds
									// later, using message 1.
									if (handlerDelaySend != null) {
										synchronized (handlerDelaySend) {
											handlerDelaySend.sendEmptyMessageDelayed(1,  60000);
										}
									}
								}
							}

						}
					});
			threadSend.start();
			
			JSONObject jsonRE = new JSONObject();
			try {
				jsonRE.put("CoinType", "3");
				jsonRE.put("AppsFlyerRecenue", String.valueOf(dsAmountGooglePlatCB));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDelegate().onCompleteTransaction(jsonRE.toString());
		}
		
		@Override
		public void onConsumeResult(int resultCode, String purchaseJsonData,
				String signData) {
			
		}
	};

	/**
	 * Message 1 is the delayed-retry signal posted by the store-purchase thread.
	 */
	Handler handlerDelaySend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				checkMissOrder(); // send failed purchase.
			}

		}
	};

	/**
	 * Each call starts its own thread. Entries that send successfully are dropped and the rest are
	 * written back, so an empty list means no network calls.
	 */
	public void checkMissOrder() {
		Thread thread_checkmiss = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (fileUtil) {
					if (fileUtil == null) {
						return;
					}
					if (fileUtil.getList().size() > 0) {
						ArrayList<String> tempList = new ArrayList<String>();
						Iterator<String> it = fileUtil.getList().iterator();
						while (it.hasNext()) {
							String strTemp = it.next();
							Log.i(TAG, "GoodGames checkMissOrder list:" + strTemp);
							if (pay_SendToServer(strTemp) == true) {
								it.remove();
							}
							else {
								tempList.add(strTemp);
							}
						}
						
						// Rewrites storage with only the failed entries, then reloads so the
						// in-memory list matches what was saved.
						fileUtil.save(tempList);
						fileUtil.read();
					}
				}

			}
		});
		thread_checkmiss.start();
	}
	
	/**
	 * Returns true only when the body parses as JSON with a code of "200". A network exception, an
	 * empty body, bad JSON or any other code gives false, which leaves the entry stored.
	 */
	private boolean pay_SendToServer(String data) {
		String sPurchaseData = "";
		String sSignData = "";
		try {
			JSONObject jsonObj = new JSONObject(data);
			sPurchaseData = jsonObj.optString("purchaseData", "");
			sSignData = jsonObj.optString("signData", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		StringBuffer dataValue = new StringBuffer();
		// Form body: purchaseData is appended as it is, while signData is URL-encoded as UTF-8.
		dataValue.append("purchaseData=");
		dataValue.append(sPurchaseData);
		dataValue.append("&signData=");
		String sData = "";
		try {
			sData = URLEncoder.encode(sSignData, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		dataValue.append(sData);
				
		String verifyResult = null;
		try {
			verifyResult = HttpUtils.post(notifyUri, dataValue.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "GoodGames http result:" + verifyResult);
		boolean bSuccess = false;
		if(!TextUtils.isEmpty(verifyResult)) {
			String strRcode = "";
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(verifyResult);
				if(jsonResult.has("code")) {
					strRcode = jsonResult.getString("code");
				}
				if(strRcode.equalsIgnoreCase("200")) {
					bSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bSuccess;
	}
}
