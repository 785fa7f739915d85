// Stand-in for the Play Store's billing service (outside service; billing is not rebuilt). It sells
// inapp and subs items and answers unpaid: a buy ends cancelled unless a test's own setPaid(true)
// call lets it pay; a paid item is owned until consumed. The host registers it as the device's
// Play Store and hands finishBuy()'s result to the buying activity.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {
	private final Context context;
	private final List<JSONObject> owned = new ArrayList<JSONObject>();
	private boolean paid;
	private int orders;
	private String buyPackage;
	private String buySku;
	private String buyPayload;

	public PlayStore(Context context) {
		this.context = context;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) || "subs".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle bundle = new Bundle();
		for (JSONObject purchase : owned) {
			if (purchase.optString("productId").equals(sku)) {
				bundle.putInt("RESPONSE_CODE", 7);
				return bundle;
			}
		}
		buyPackage = packageName;
		buySku = sku;
		buyPayload = developerPayload;
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// packageName, type and continuationToken are ignored, and no INAPP_PURCHASE_ITEM_LIST or
		// INAPP_DATA_SIGNATURE_LIST is sent, unlike Play, which lists purchases per app and type.
		ArrayList<String> data = new ArrayList<String>();
		for (JSONObject purchase : owned) {
			data.add(purchase.toString());
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (JSONObject purchase : owned) {
			if (purchase.optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(purchase);
				return 0;
			}
		}
		return 8;
	}

	/** Ends the last buy: the result data, RESPONSE_CODE 1 (cancelled) when unpaid. */
	public Intent finishBuy() throws Exception {
		Intent result = new Intent();
		if (!paid) {
			return result.putExtra("RESPONSE_CODE", 1);
		}
		JSONObject purchase = new JSONObject().put("orderId", "GPA." + ++orders)
				.put("packageName", buyPackage).put("productId", buySku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", buyPayload).put("purchaseToken", UUID.randomUUID().toString());
		owned.add(purchase);
		String data = purchase.toString();
		// Play signs the purchase data with the app's RSA key, but this Base64 SHA-256 digest
		// fails a check against the app's public key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
		return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(digest, Base64.NO_WRAP));
	}
}
