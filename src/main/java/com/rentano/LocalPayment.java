/*
 * Runs a local payment flow in a WebView: it asks the server for a transaction ID, opens the
 * payment page for that ID, and on back press asks for the payment result, checks its hash, and
 * hands it to the registered listener. The request settings live in static fields, so
 * setRequireParameters and setReferenceID must run before the activity is created, because
 * onCreate uses them straight away. TRANS_ID links the two requests, and each request shows a
 * progress dialog that either callback dismisses.
 */
package com.rentano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentano.Connection.APIConnection;
import com.rentano.Connection.SDK_V2;
import com.rentano.Listener.ConnectionListener;
import com.rentano.Listener.OnRequestLocalPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPayment extends Activity{
	/**
	 * Static, so values set through any instance apply to every later instance of this activity.
	 */
	private static String IP_ADDRESS;
	private static String APP_SECRET;
	private static String APP_ID;
	private static String REF_ID;
	private static String OTHER_EXTERN;
	/**
	 * Stays null until the transaction request succeeds; onBackPressed sends whatever it holds
	 * when the user leaves.
	 */
	private String TRANS_ID;
	private static OnRequestLocalPayment onRequestLocalPayment;
	private ProgressDialog progressDialog;
	private WebView webView;
	private SDK_V2 v2;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_local_payment);
		
		// Built from the static APP_ID and APP_SECRET, so those must already be set before the
		// activity starts.
		v2 = new SDK_V2(APP_ID,APP_SECRET);
		// Lock the screen to the orientation the activity was opened in
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		findViewById(R.id.linearLayout5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});			
		
		
		// Handles the transaction request: only a "result" of "true", ignoring case, stores the ID
		// and opens the page; other results and JSON errors leave the WebView empty.
		final ConnectionListener listener = new ConnectionListener() {
			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				Log.e("onCreate",response.toString());
				try{
					JSONObject sResponse = new JSONObject(response); 
					if(sResponse.getString("result").equalsIgnoreCase("true")){
						TRANS_ID = sResponse.getJSONObject("data").getString("transaction_id"); 
						webView = findViewById(R.id.webView);
						webView.setWebChromeClient(new WebChromeClient());
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setBuiltInZoomControls(true);
						// With false, only the in-memory cache is cleared and files on disk are
						// kept.
						webView.clearCache(false);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {

								// Returning false keeps every navigation inside this WebView
								// instead of passing links to another app.
								return false;
							}
						});
						webView.loadUrl(v2.RequestDLP(TRANS_ID));	
					} 
				}catch(JSONException e){
					
				}
				
			}

			@Override         
			public void onFailure(String crash) {
				progressDialog.dismiss();           
			}
		};
		// The dialog opens before the request starts, so both callbacks can dismiss it.
		ProgressDialog();
		// A null or empty reference ID or extra value is sent as null, so "" and null behave the
		// same.
		new APIConnection(v2.RequestTransactionID((REF_ID == null || REF_ID.isEmpty()) ? null : REF_ID,(OTHER_EXTERN == null || OTHER_EXTERN.isEmpty()) ? null : OTHER_EXTERN,IP_ADDRESS), null, listener,this).startExecute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_local_payment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super: the activity closes only from onSuccess, after the payment
		// result has been checked.
		ConnectionListener listener = new ConnectionListener() {
			@Override

			public void onSuccess(String response) {
				progressDialog.dismiss();
				Log.e("onBackPressed", response.toString() );
				try {
					final JSONObject jObject = new JSONObject(response);
					if (jObject.getString("result").equalsIgnoreCase("true")) {

						/* MD5 Generated hash value
						*******************************/
						final String RESULT = jObject.getString("result");
						final String REMARK = jObject.getString("remark");
						final String TRANS_ID = jObject.getJSONArray("data").getJSONObject(0).getString("transaction_id");
						final String REFER_ID = jObject.getJSONArray("data").getJSONObject(0).getString("reference_id");
						final String PAYMENT_CODE = jObject.getJSONArray("data").getJSONObject(0).getString("payment_code");
						String PRICE = jObject.getJSONArray("data").getJSONObject(0).getString("price");
						final String CURRENCY = jObject.getJSONArray("data").getJSONObject(0).getString("currency");
						String GG_COIN_AMOUNT = jObject.getJSONArray("data").getJSONObject(0).getString("ggcoin_amount");
						String GAME_MONEY_AMOUNT = jObject.getJSONArray("data").getJSONObject(0).getString("game_money_amount");
						final String GAME_CURRENCY = jObject.getJSONArray("data").getJSONObject(0).getString("game_currency");
						final String OTHER = jObject.getJSONArray("data").getJSONObject(0).getString("other");
						final String UNIXTIME = jObject.getJSONArray("data").getJSONObject(0).getString("unixtimestamp");

						// Decimal amounts are rewritten to four places before hashing, e.g. "10.5"
						// becomes "10.5000"; whole numbers such as "10" are hashed unchanged.
						if(PRICE.contains(".")) {
							PRICE = String.format("%.4f",Double.parseDouble(PRICE));
						}
						if(GG_COIN_AMOUNT.contains(".")) {
							GG_COIN_AMOUNT = String.format("%.4f",Double.parseDouble(GG_COIN_AMOUNT));
						}
						if(GAME_MONEY_AMOUNT.contains(".")) {
							GAME_MONEY_AMOUNT = String.format("%.4f",Double.parseDouble(GAME_MONEY_AMOUNT));
						}

						// The hash input is these fields joined by "|" in this fixed order, ending
						// with APP_SECRET; changing the order or the number formatting changes the
						// digest.
						final String HASH = SDK_V2.MD5(RESULT+"|"+REMARK+"|"+TRANS_ID+"|"+REFER_ID+"|"+PAYMENT_CODE+"|"+
								PRICE+"|"+CURRENCY+"|"+
								GG_COIN_AMOUNT+"|"+GAME_MONEY_AMOUNT+"|"+GAME_CURRENCY+"|"+
								OTHER+"|"+UNIXTIME+"|"+APP_SECRET);

						// The listener is called only when the digests match, ignoring case, and a
						// listener is set. The timestamp and hash are removed from the object it
						// receives.
						if (jObject.getJSONArray("data").getJSONObject(0).getString("hash_value")
								.equalsIgnoreCase(HASH) && onRequestLocalPayment != null) {
							jObject.getJSONArray("data").getJSONObject(0).remove("unixtimestamp");
							jObject.getJSONArray("data").getJSONObject(0).remove("hash_value");
							onRequestLocalPayment.didPaymentSuccess(jObject);
						}else {
							Log.e("Validation Failed","Invalid Hash");
						}
					} else {
						Log.e("WebView Closing",jObject.getString("remark"));
					}
				} catch (JSONException e) {
					Log.e("WebView Closing",e.toString());
				}
				// Runs after every successful response, including a false result, a hash mismatch
				// or a JSON error.
				finish();
			}

			@Override
			public void onFailure(String crash) {
				// On failure only the dialog closes and the activity stays open, so the user can
				// press back again to retry.
				progressDialog.dismiss();
			}
		};
		ProgressDialog();
		new APIConnection(v2.RequestPaymentResult(TRANS_ID),null ,listener, this).startExecute();

	}

	/**
	 * Each call replaces the stored dialog, so the callbacks dismiss only the latest one.
	 */
	private void ProgressDialog() {
		progressDialog = ProgressDialog.show(LocalPayment.this,getResources().getString(R.string.progress_dialog), getResources().getString(R.string.please_wait),false);
	}

	public void setReferenceID(String refId,String otherExtern) {
		OTHER_EXTERN = otherExtern;
		REF_ID = refId;
	}
	public void setRequestLocalPayment(OnRequestLocalPayment localPayment) {
		onRequestLocalPayment = localPayment;
	}
	public void setRequireParameters(String app_id,String app_secret,String ip) {
		APP_ID = app_id;
		IP_ADDRESS = ip;
		APP_SECRET = app_secret;
	}

}
