/*
 * Holds one purchase record as JSON returned by the billing service. The string constructor parses
 * it, and toJsonString rebuilds it under the same keys. The helper builds one from each purchase
 * string only to read its token for consumption.
 */
package com.solbebex.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchaseData {
	/**
	 * orderId A unique order identifier for the transaction.
	 */
	String sGooglePlayOrderId = "";
	/**
	 * packageName The application package from which the purchase originated.
	 */
	String sPackageName = "";
	/**
	 * productId The product identifier.
	 */
	String sProductId = "";
	/**
	 * purchaseTime The time the product was purchased.
	 */
	int iPurchaseTime = 0;
	/**
	 * purchaseState The purchase state of the order.
	 */
	int iPurchaseState = 0;
	/**
	 * developerPayload A developer-specified string that contains supplemental
	 * information about an order.
	 */
	String sDeveloperPayload = "";
	/**
	 * purchaseToken A token that identifies the purchase, used to consume it.
	 */
	String sPurchaseToken = "";

	/**
	 * No-argument constructor for building a record through the setters before calling
	 * toJsonString.
	 */
	public BillingPurchaseData() {
		super();
	};

	/**
	 * Malformed JSON or a null string is caught and printed. Since the JSONObject constructor
	 * throws before any field is assigned, every field keeps its default. Absent keys fall back
	 * per field, so parsing {"productId":"a"} gives productId "a", empty strings elsewhere and
	 * zero for time and state.
	 */
	public BillingPurchaseData(String pData) {
		try {
			JSONObject jsonObject = new JSONObject(pData);
			this.sGooglePlayOrderId = jsonObject.optString("orderId", "");
			this.sPackageName = jsonObject.optString("packageName", "");
			this.sProductId = jsonObject.optString("productId", "");
			this.iPurchaseTime = jsonObject.optInt("purchaseTime", 0);
			this.iPurchaseState = jsonObject.optInt("purchaseState", 0);
			this.sDeveloperPayload = jsonObject.optString("developerPayload",
					"");
			this.sPurchaseToken = jsonObject.optString("purchaseToken", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the seven fields back under the keys the constructor reads, so a parsed record
	 * round-trips. An exception only stops the remaining keys from being added, and the partly
	 * filled object is still returned.
	 */
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", sGooglePlayOrderId);
			jsonObject.put("packageName", sPackageName);
			jsonObject.put("productId", sProductId);
			jsonObject.put("purchaseTime", iPurchaseTime);
			jsonObject.put("purchaseState", iPurchaseState);
			jsonObject.put("developerPayload", sDeveloperPayload);
			jsonObject.put("purchaseToken", sPurchaseToken);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public String getGooglePlayOrderId() {
		return sGooglePlayOrderId;
	}

	public void setGooglePlayOrderId(String googlePlayOrderId) {
		sGooglePlayOrderId = googlePlayOrderId;
	}

	public String getPackageName() {
		return sPackageName;
	}

	public void setPackageName(String packageName) {
		sPackageName = packageName;
	}

	public String getProductId() {
		return sProductId;
	}

	public void setProductId(String productId) {
		sProductId = productId;
	}

	public int getPurchaseTime() {
		return iPurchaseTime;
	}

	public void setPurchaseTime(int purchaseTime) {
		iPurchaseTime = purchaseTime;
	}

	public int getPurchaseState() {
		return iPurchaseState;
	}

	public void setPurchaseState(int purchaseState) {
		iPurchaseState = purchaseState;
	}

	public String getDeveloperPayload() {
		return sDeveloperPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		sDeveloperPayload = developerPayload;
	}

	public String getPurchaseToken() {
		return sPurchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		sPurchaseToken = purchaseToken;
	}
}
