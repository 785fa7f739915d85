package com.solbebex.utils;

/**
 * 绑定Google Play的Billing服务时用的回调listener
 */
public interface BillingServiceBindListener {

	/**
	 * 绑定Google Play服务回调
	 * @param errorCode
	 * @param errorMsg
	 */
	public abstract void onBindBillingService(int errorCode, String errorMsg);
	
}
