/*
 * Unlike the SDK, pay() opens no payment screen and answers at once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing), which is not rebuilt. pay() answers in the
 * SDK's result format and always reports the payment as cancelled (resultStatus 6001); only a
 * test's own call to setPaid(true) makes it answer paid (resultStatus 9000).
 */
public class PayTask {
	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
