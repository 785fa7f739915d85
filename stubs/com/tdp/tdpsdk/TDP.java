// Stand-in for the GoodGames SDK (outside code, not to be had here): only what this project calls.
// Sign-in is not rebuilt: signIn() and closeLoginScreen() act the player on the login screen, and the
// tokens it issued stay valid while this object lives; with `offline` set, the token check (done on
// the device) still passes but the token login fails. GG coin balances start at 0 (unpaid) until a
// test's own topUp() call.
package com.tdp.tdpsdk;

import android.app.Activity;

import com.tdp.GetAll.AccontMap;
import com.tdp.GetAll.UserProFile;
import com.tdp.callback.AccontMapListener;
import com.tdp.callback.AuthenButtonBack;
import com.tdp.callback.OnCallBackListenerisValidTokenOnbeCome;
import com.tdp.callback.OnCallBackPassAuthen;
import com.tdp.callback.OnPayGGCoinListener;
import com.tdp.callback.OngetCodeListener;
import com.tdp.callback.OngetTokenListener;
import com.tdp.callback.RequestFBAccessToken;
import com.tdp.callback.UserProFileLsitener;
import com.tdp.variable.TDPGlobal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TDP {
	public enum Languages {
		VIETNAM, ENGLISH
	}

	public static class Authen {
		private OnCallBackPassAuthen listener;

		public void setOnCallBackPassAuthen(OnCallBackPassAuthen listener) {
			this.listener = listener;
		}
	}

	public static final Authen tdpAuthen = new Authen();

	public Languages locale;
	public boolean loginScreenOpen;
	public boolean offline;
	private final Map<String, UserProFile> issuedTokens = new HashMap<String, UserProFile>();
	private final Map<String, Double> coins = new HashMap<String, Double>();
	private AuthenButtonBack closeListener;
	private OngetCodeListener codeListener;
	private OngetTokenListener tokenListener;
	private AccontMapListener accontMapListener;
	private UserProFileLsitener userProFileListener;
	private OnCallBackListenerisValidTokenOnbeCome validTokenListener;

	public TDP(Activity activity, String appId, String secretKey) {
	}

	public void setLocale(Languages locale) {
		this.locale = locale;
	}

	public void didCloseAuthenNative(AuthenButtonBack listener) {
		closeListener = listener;
	}

	public void setgetCode(OngetCodeListener listener) {
		codeListener = listener;
	}

	public void setgetToken(OngetTokenListener listener) {
		tokenListener = listener;
	}

	public void setAccontMap(AccontMapListener listener) {
		accontMapListener = listener;
	}

	public void setUserProFile(UserProFileLsitener listener) {
		userProFileListener = listener;
	}

	public void requestFBAccessToken(RequestFBAccessToken listener) {
		listener.didFailureFBAccessToken("no Facebook session");
	}

	public void setCallBackListenerisValidTokenOnBeCome(OnCallBackListenerisValidTokenOnbeCome listener) {
		validTokenListener = listener;
	}

	public void validTokenOnBecome(int type) {
		validTokenListener.onCheckToken(issuedTokens.containsKey(TDPGlobal.TOKEN.trim()));
	}

	public void authenWithToken(String token) {
		UserProFile profile = issuedTokens.get(token);
		if (profile != null && !offline) {
			tdpAuthen.listener.onAuthenSuccess(profile);
		} else {
			tdpAuthen.listener.onAuthenFailure("invalid token");
		}
	}

	public void loginAuthenticationCenterNative(boolean guest, boolean facebook, boolean google) {
		loginScreenOpen = true;
	}

	/** The player signs in on the login screen; a blank uid is an account that does not exist. */
	public void signIn(String uid, String userName) {
		if (!loginScreenOpen) {
			throw new IllegalStateException("the login screen is not open");
		}
		loginScreenOpen = false;
		if (uid == null || uid.trim().isEmpty()) {
			codeListener.onFailureCode("no such account");
			return;
		}
		codeListener.onSuccessCode(UUID.randomUUID().toString());
		String token = UUID.randomUUID().toString();
		UserProFile profile = new UserProFile(uid, userName);
		issuedTokens.put(token, profile);
		TDPGlobal.TOKEN = token;
		tokenListener.onSuccessToken(token);
		userProFileListener.onAuthenSuccess(profile);
		accontMapListener.onAuthenSuccess(new AccontMap(uid, userName));
	}

	/** The player closes the login screen. */
	public void closeLoginScreen() {
		loginScreenOpen = false;
		closeListener.ButtonBack("close");
	}

	/** Adds GG coins to a user's balance. */
	public void topUp(String uid, double amount) {
		coins.merge(uid, amount, Double::sum);
	}

	/** Charges the price from the user's GG coins, when the balance holds it. */
	public void payGGCoin(String uid, String amount, String orderId, OnPayGGCoinListener listener) {
		double balance = coins.getOrDefault(uid, 0d);
		double price = Double.parseDouble(amount);
		if (uid == null || balance < price) {
			listener.onPayFailure("not enough GG coin");
			return;
		}
		coins.put(uid, balance - price);
		try {
			listener.onPaySuccess(new JSONObject().put("charged_amount", amount).put("order_id", orderId));
		} catch (JSONException e) {
			listener.onPayFailure(e.toString());
		}
	}
}
