package com.solbebex.utils;

/**
 * 与Google Play服务交互时用的回调listener
 */
public interface BillingPurchaseListener {

	/**
	 * GooglePlay billing API onActivityResult回调
	 */
	public abstract void onGetButIntentSuccess(String purchaseData, String dataSignature);
	
	/**
	 * 消耗道具结果回调
	 * @param iConsumeRespone 消耗道具结果，0是成功，其他是失败
	 * @param purchaseData
	 * @param dataSignature
	 */
	public void onConsumeResult(int iConsumeRespone, String purchaseData, String dataSignature);
	
	/**
	 * 支付失败回调
	 * @param errorCode BILLING_PAY_FAIL_UNKNOW/BILLING_PAY_FAIL_RESPONSE/BILLING_PAY_FAIL_JSON
	 * @param errorMsg 失败信息
	 */
	public abstract void onFail(int errorCode, String errorMsg);
	
	/**
	 * 用户取消支付回调
	 */
	public abstract void onCancel();

}
