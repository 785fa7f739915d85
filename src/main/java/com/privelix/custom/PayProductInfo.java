/*
 * Immutable holder built once per purchase and read by the pay screens; the price is kept as text
 * and shown as it is beside its symbol.
 */
package com.privelix.custom;

/**
 * The product a pay screen sells: its price, the game's order id (charged by GG coin and Google
 * Play, and handed to local payment as its extra data) and the Google Play product id.
 */
public class PayProductInfo {
	public final String amount;
	public final String orderId;
	public final String cpOrderId;
	public final String productId;

	public PayProductInfo(String amount, String orderId, String cpOrderId, String productId) {
		this.amount = amount;
		this.orderId = orderId;
		this.cpOrderId = cpOrderId;
		this.productId = productId;
	}
}
