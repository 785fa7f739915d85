/*
 * Callback notified once checkConsumePurchase has finished consuming owned purchases.
 */
package com.solbebex.utils;

public interface BillingCheckConsumeListener {
	public void onFinished();
}
