/*
 * Callback that MyPayTask calls when a payment reports success.
 */
package com.evsaria.paytask;

public interface OnPayListener {
	/** 支付成功，在 UI 线程调用。 */
	void success();
}
