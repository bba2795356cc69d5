/*
 * Runs an Alipay payment for the given order fields. pay builds the order string and calls the
 * SDK's PayTask.pay on a new thread. The result is then posted to a handler on the main looper,
 * where getResultStatus extracts the status from the result text. The activity both starts the SDK
 * and hosts the failure toast.
 */
package com.evsaria.paytask;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：pay 在后台线程调用支付宝，结果回到 UI 线程；支付成功（resultStatus 9000）时调用
 * OnPayListener.success，否则提示未成功。监听器在结果回来时才读取，所以可以在 pay 之后设置。
 */
public class MyPayTask {

	public enum PayMode {
		RECHARGE
	}

	private static final String PAY_SUCCESS = "9000";

	private Activity activity;
	private OnPayListener onPayListener;
	private PayMode payMode;
	private Handler handler;

	public MyPayTask(Activity activity, OnPayListener onPayListener, PayMode payMode) {
		this.activity = activity;
		this.onPayListener = onPayListener;
		this.payMode = payMode;
		// Bound to the main looper, so the posted result runs on the UI thread whichever thread
		// built this object.
		handler = new Handler(Looper.getMainLooper());
	}

	public void setPayMode(PayMode payMode) {
		this.payMode = payMode;
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		this.onPayListener = onPayListener;
	}

	/**
	 * @param subject 商品名称
	 * @param body    商品详情
	 * @param money   金额（元）
	 * @param payId   服务器给的订单号
	 */
	public void pay(String subject, String body, String money, String payId) {
		// Each value is wrapped in double quotes and joined with &. For example, payId A1 and
		// money 0.01 give out_trade_no="A1"&subject="…"&body="…"&total_fee="0.01".
		final String orderInfo = "out_trade_no=\"" + payId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + money + "\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, which is why it runs off the
				// main thread.
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The constant is compared first, so a null status falls into the failure
						// toast instead of throwing.
						if (PAY_SUCCESS.equals(getResultStatus(result))) {
							if (onPayListener != null) {
								onPayListener.success();
							}
						} else {
							Toast.makeText(activity, "支付未成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/** resultStatus={9000};memo={...};result={...} 中的 9000。 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// For resultStatus={9000};memo={} the start moves past the key to the 9, and end finds the
		// next }, giving 9000. A missing key or closing brace gives null.
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
