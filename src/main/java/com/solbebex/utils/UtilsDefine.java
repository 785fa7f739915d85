/*
 * Shared constants, statically imported by the billing helper: service bundle keys and response
 * codes, the activity request code, and result codes for the two listeners.
 */
package com.solbebex.utils;

public class UtilsDefine {
	
	public final static String BILLING_API_INAPP = "inapp";
	public final static String BILLING_API_SUBS = "subs";
	public final static int BILLING_VERSION = 3;
	/**
	 * Ties the launched buy intent to handleActivityResult, which ignores any other request code,
	 * so other activity requests must use different codes.
	 */
	public final static int BILLING_ACTIVITY_RESULT_CODE = 1001;
	public final static String BILLING_RESPONSE_CODE = "RESPONSE_CODE";
	public final static String BILLING_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public final static String BILLING_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Also the value read when the RESPONSE_CODE extra is missing, since handleActivityResult
	 * defaults to 0.
	 */
	public final static int BILLING_RESPONSE_RESULT_OK = 0;
	public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public final static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public final static int BILLING_RESPONSE_RESULT_ERROR = 6;
	public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	/**
	 * Codes passed to BillingServiceBindListener; zero means binding and the support checks
	 * completed.
	 */
	public final static int BIND_START_ITEM_ISBIND = -1;// 已经绑定过Billing服务了
	public final static int BIND_START_ITEM_UNSUPPORTED_INAPP = -2;// Google Play不支持application中API_ITEM
	public final static int BIND_START_ITEM_UNSUPPORTED_SUBS = -3;// Google Play不支持application中API_SUBS
	public final static int BIND_START_ITEM_SERVICE_UNEXIST = -4;// 当前设备上没有Google Play
	public final static int BIND_START_ITEM_FINISH = 0;// 绑定Google Play的Billing服务完成

	/**
	 * Codes passed to onFail; JSON is -3 and RESPONSE is -4 despite the listing order.
	 */
	public final static int BILLING_PAY_FAIL_RETURN = -1;// 支付返回失败
	public final static int BILLING_PAY_FAIL_UNKNOW = -2;// 支付未知失败
	public final static int BILLING_PAY_FAIL_RESPONSE = -4;// 支付返回response错误
	public final static int BILLING_PAY_FAIL_JSON = -3;// 支付返回的数据有误
	public final static int BILLING_PAY_FAIL_CONSUME = -5;// 消耗道具失败
	public final static int BILLING_PAY_FAIL_OK = 0;// 没有挂出异常

	public final static String KEY_PRODUCTID = "productid";
	public final static String KEY_ORDERID = "orderid";
}
