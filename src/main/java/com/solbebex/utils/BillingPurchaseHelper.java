/*
 * Drives in-app billing for one purchase activity. startBillingService binds to the Play Store
 * billing service and, once connected, checks in-app and subscription support and reports through
 * the bind listener. A purchase asks the service for a buy intent and launches it from the
 * activity. The activity must pass its activity result to handleActivityResult, which reports to
 * the stored purchase listener, consumes the bought item and closes the activity. mService,
 * mGPActivity and bpListener are shared by all these steps, so purchases and consumption work only
 * after the connection callback and before stopBillingService clears them.
 */
package com.solbebex.utils;

import static com.solbebex.utils.UtilsDefine.*;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.solbebex.ui.GooglePlayPurchaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BillingPurchaseHelper {
	final String TAG = BillingPurchaseHelper.class.getName();

	GooglePlayPurchaseActivity mGPActivity;

	/**
	 * Set only in onServiceConnected and cleared on disconnect or stop; every billing call
	 * dereferences it.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	BillingPurchaseListener bpListener;
	
	boolean bStart = false;
	/**
	 * True only after both the in-app and the subscription support checks return OK; a failed
	 * subscription check or a remote exception sets it false.
	 */
	boolean bSupported = false;// 当前设备的Google Play是否支持billing

	public BillingPurchaseHelper(GooglePlayPurchaseActivity ac) {
		bStart = false;
		mGPActivity = ac;
	}

	/**
	 * 启动billing服务
	 */
	public void startBillingService(final BillingServiceBindListener bindListener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (bStart == true) {
					bindListener.onBindBillingService(
							BIND_START_ITEM_ISBIND, 
							"Billing service is binded !");
				} else {
					// Wraps the binder as the billing interface before the support check, which
					// calls through it.
					mService = IInAppBillingService.Stub.asInterface(service);
					checkSupportedBillingInApp(bindListener);
				}
			}
		};

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the intent explicit, which bindService requires on newer
		// Android versions, and limits the binding to the Play Store app.
		serviceIntent.setPackage("com.android.vending");
		// Binding is attempted only when a matching service resolves; otherwise the listener is
		// told SERVICE_UNEXIST at once and mService stays null.
		List<ResolveInfo> list = mGPActivity.getPackageManager()
				.queryIntentServices(serviceIntent, 0);
		if (list != null && !list.isEmpty()) {
			mGPActivity.bindService(serviceIntent, mServiceConn, 
					Context.BIND_AUTO_CREATE);
		} else {
			bindListener.onBindBillingService(
					BIND_START_ITEM_SERVICE_UNEXIST, 
					"Billing service error !");
		}
	}

	/**
	 * 关闭billing服务
	 */
	public void stopBillingService() {
		// A non-null mService means the connection was established, so only then is there a
		// binding to undo. All references are then dropped so the helper no longer holds the
		// activity or listener.
		if (mService != null) {
			if (mGPActivity != null) {
				mGPActivity.unbindService(mServiceConn);
			}
		}
		bStart = false;
		mService = null;
		mServiceConn = null;
		mGPActivity = null;
		bpListener = null;
	}
	
	/**
	 * 购买道具
	 * @param sProductId 道具的productId
	 * @param bpListener 支付状态回调用的listener
	 */
	public void purchaseInapp(String sProductId, String inAppDeveloperPayload, BillingPurchaseListener bpListener) {
		// Kept in a field because the outcome arrives later through handleActivityResult.
		this.bpListener = bpListener;
		purchase(BILLING_API_INAPP, sProductId, inAppDeveloperPayload);
	}

	/**
	 * 订购道具
	 * @param sProductId 道具的productId
	 * @param bpListener 支付状态回调用的listener
	 */
	public void purchaseSubs(String sProductId, String inAppDeveloperPayload, BillingPurchaseListener bpListener) {
		this.bpListener = bpListener;
		purchase(BILLING_API_SUBS, sProductId, inAppDeveloperPayload);
	}

	/**
	 * 购买道具/订购道具游戏回调处理
	 * @param type 类型，ITEM还是SUBS
	 * @param sProductId 道具的productId
	 * @param inAppDeveloperPayload
	 */
	private void purchase(String type, String sProductId, String inAppDeveloperPayload) {
		if (type != null && !type.equals(BILLING_API_SUBS)) {
			try {
				
				Bundle BuyIntentBundle = mService.getBuyIntent(
						BILLING_VERSION, 
						mGPActivity.getPackageName(),
						sProductId, 
						type, 
						inAppDeveloperPayload);

				int responseCode = BuyIntentBundle
						.getInt(BILLING_RESPONSE_CODE);

				Log.i("", "Billing purchase responseCode:" + responseCode);

				// On OK the pending intent is launched with request code
				// BILLING_ACTIVITY_RESULT_CODE, which is how handleActivityResult later recognises
				// the result.
				if (responseCode == BILLING_RESPONSE_RESULT_OK) {
					// 调用成功
					PendingIntent pendingIntent = BuyIntentBundle
							.getParcelable("BUY_INTENT");
					mGPActivity
							.startIntentSenderForResult(
									pendingIntent.getIntentSender(),
									BILLING_ACTIVITY_RESULT_CODE,
									new Intent(), 
									0, 
									0,
									0);
				} else if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					checkConsumePurchase_p(sProductId);
					mGPActivity.finish();
				} else {
					mGPActivity.finish();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "purchase type error!");
		}
	}

	/**
	 * Consumes one purchase token synchronously over IPC and returns the service response code,
	 * where 0 is success, or -1 when the remote call throws.
	 */
	int consume(String token) {
		int response = -1;
		try {
			response = mService.consumePurchase(
					BILLING_VERSION, 
					mGPActivity.getPackageName(),
					token);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored. A missing RESPONSE_CODE extra reads as 0,
		// the same value as OK. For example, resultCode RESULT_OK with both extras present and
		// response 1 calls onCancel and then finish.
		if (requestCode == BILLING_ACTIVITY_RESULT_CODE) {
			int responseCode = data.getIntExtra(BILLING_RESPONSE_CODE, 0);
			final String purchaseData = data
					.getStringExtra(BILLING_INAPP_PURCHASE_DATA);
			final String dataSignature = data
					.getStringExtra(BILLING_INAPP_DATA_SIGNATURE);

			if (resultCode == Activity.RESULT_OK) {

				if (TextUtils.isEmpty(purchaseData)) {
					bpListener
							.onFail(BILLING_PAY_FAIL_JSON,
									"billing activity result purchaseData error!");
				} else if (TextUtils.isEmpty(dataSignature)) {
					bpListener
							.onFail(BILLING_PAY_FAIL_JSON,
									"billing activity result dataSignature error!");
				} else {

					// The success path returns early: the worker thread consumes the token,
					// reports onConsumeResult and closes the activity itself, so finish below
					// never runs for it.
					if (responseCode == BILLING_RESPONSE_RESULT_OK) {
						bpListener.onGetButIntentSuccess(purchaseData,
								dataSignature);
						// 在子线程中消耗道具，完成后关闭支付界面
						new Thread(new RunnableWithParam(purchaseData, dataSignature) {
							@Override
							public void run() {
								BillingPurchaseData dataInfo = new BillingPurchaseData(
										String.valueOf(params[0]));
								int iConsumeRespone = consume(dataInfo
										.getPurchaseToken());
								bpListener.onConsumeResult(
										iConsumeRespone,
										String.valueOf(params[0]),
										String.valueOf(params[1]));
								// stopBillingService may have cleared the activity while the
								// consume call was running.
								if (mGPActivity != null) {
									mGPActivity.finishActivity();
								}
							}
						}).start();
						return;
					} else if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
						bpListener.onCancel();
					} else {
						bpListener
								.onFail(BILLING_PAY_FAIL_RESPONSE,
										"billing activity result response error!");
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				bpListener.onCancel();
			} else {
				bpListener
						.onFail(BILLING_PAY_FAIL_UNKNOW,
								"billing activity result unknow error!");
			}
			// Every non-success outcome, including an empty extra, ends here by closing the
			// activity.
			mGPActivity.finish();
		}
	}
	
	/**
	 * 检查道具并消耗
	 * @param sProductId 道具的productId
	 * @param checkConsumeListener 消耗完成回调用的listener
	 */
	public void checkConsumePurchase(String sProductId, final BillingCheckConsumeListener checkConsumeListener) {
		// Runs synchronously, so the listener fires after all consume attempts regardless of their
		// results; a null listener is allowed.
		checkConsumePurchase_p(sProductId);
		if (checkConsumeListener != null) {
			checkConsumeListener.onFinished();
		}
	}
	
	void checkConsumePurchase_p(String sProductId) {
		Bundle ownedItems = null;
		try {
			// Asks for owned in-app purchases with no continuation token; a remote exception
			// leaves ownedItems null and nothing is consumed.
			ownedItems = mService.getPurchases(BILLING_VERSION, 
					mGPActivity.getPackageName(), BILLING_API_INAPP, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		String sResponse = "";
		if (ownedItems != null) {
			int response = ownedItems.getInt(BILLING_RESPONSE_CODE);
			sResponse = "Billing checkConsumePurchase response:" + response;
			Log.i(TAG, sResponse);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				if (ownedSkus != null) {
					// 消耗所有已拥有的inapp道具
					for (int i = 0; i < ownedSkus.size(); ++i) {
						String purchaseData = ownedSkus.get(i);
						BillingPurchaseData dataInfo = new BillingPurchaseData(
								purchaseData);
						// Consume results are not checked, so one failed token does not stop the
						// loop.
						consume(dataInfo.getPurchaseToken());
					}
				}
			}
		}
	}

	/**
	 * 检查Google Play是否支持Billing服务
	 * @param pListener 检查Google Play是否支持Billing服务回调用的listener
	 * return
	 * -2：Google Play不支持application中API_ITEM
	 * -3：Google Play不支持application中API_SUBS
	 * 0：正常
	 */
	int checkSupportedBillingInApp(BillingServiceBindListener pListener) {
		// Checks in-app support first, then subscriptions; each failed check reports its code to
		// the listener once and returns it. For example, in-app OK and subscriptions not OK sets
		// bSupported false, reports -3 and returns -3.
		int result = BIND_START_ITEM_UNSUPPORTED_INAPP;
		String sPackageName = mGPActivity.getPackageName();
		try {
			if (mService.isBillingSupported(
					BILLING_VERSION, 
					sPackageName,
					BILLING_API_INAPP) != BILLING_RESPONSE_RESULT_OK) {
				Log.e(TAG, "Checking for in-app billing support !");
				pListener.onBindBillingService(
						result, 
						"Device unsupported inapp !");
				return result;
			}
			if (mService.isBillingSupported(
					BILLING_VERSION,
					sPackageName,
					BILLING_API_SUBS) != BILLING_RESPONSE_RESULT_OK) {
				Log.e(TAG, "Checking for subs billing support !");
				bSupported = false;
				pListener.onBindBillingService(
						BIND_START_ITEM_UNSUPPORTED_SUBS, 
						"Device unsupported subs !");
				return BIND_START_ITEM_UNSUPPORTED_SUBS;
			}
			bSupported = true;
		} catch (RemoteException e) {
			bSupported = false;
			e.printStackTrace();
		}
		pListener.onBindBillingService(
				BIND_START_ITEM_FINISH, 
				"Device unsupported subs !");
		return BIND_START_ITEM_FINISH;
	}
}
