/*
 * Small UI helpers: a loading dialog built from R.layout.loading_dialog, a click debouncer and a
 * short toast. isFastDoubleClick keeps the time of the last allowed click in one static field
 * shared by every caller, so two different buttons pressed within 500 ms also count as a double
 * click.
 */
package com.evsaria.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.shopkeeper.R;

public class Tools {
	private static long lastClickTime;

	/**
	 * 得到自定义的加载对话框。msg 为空时只显示图标。对话框不能用返回键取消，调用者负责
	 * show 和 dismiss。
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialogview);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}

	/**
	 * 防止连续点击：距上一次被放行的点击不到 500 毫秒时返回 true。用开机后的时间计时，不受
	 * 修改系统时间影响；第一次点击总是放行。
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long timeD = time - lastClickTime;
		// Example: a click allowed at 1000 ms means a click at 1300 returns true and does not move
		// lastClickTime, so a click at 1600 is allowed again. A difference of 0 or less is allowed
		// as well.
		if (lastClickTime > 0 && 0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void Toast(Context c, String str) {
		Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
	}
}
