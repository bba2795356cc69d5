/*
 * Static UI helpers: short toasts for common messages, a cached DisplayMetrics, and launching
 * order detail screens with the id and order type as intent extras.
 */
package com.evsaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.OrderDetails;
import com.evsaria.shopkeeper.ui.TakingOrderDetailsActivity;

public class UIUtils {

	private UIUtils() {

	}
		/**
		 * Filled by the first getMetrics call and kept after that. Because it is public, other
		 * code can also set it.
		 */
		public  static DisplayMetrics metrics;
	public static void Toast_LoadOver(Context c) {
		Toast.makeText(c, R.string.loadover, Toast.LENGTH_SHORT).show();
	}

	public static void Toast_str(Context c,String str) {
		Toast.makeText(c,str, Toast.LENGTH_SHORT).show();
	}

	public static void Toast_ServerException(Context c) {
		Toast.makeText(c, R.string.server_exception, Toast.LENGTH_SHORT).show();
	}

	public static void Json_exception(Context c) {
		Toast.makeText(c, R.string.json_exception, Toast.LENGTH_SHORT).show();
	}
	public static void Toast(Context c,int str) {
		Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
	}
	public static void Toast(Context c,String str) {
		Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
	}
	public static void Toast_Internet(Context c) {
		Toast.makeText(c, R.string.internet_notenable, Toast.LENGTH_SHORT).show();
	}

	public static void Toast_loadingCancel(Context c) {
		Toast.makeText(c, R.string.loadingdatacancel, Toast.LENGTH_SHORT).show();
	}
	public static DisplayMetrics getMetrics(Resources res) {
		if (metrics == null) {
			// Only the first Resources passed in is read. Later calls return that cached object
			// even when a different res is given.
			metrics = res.getDisplayMetrics();
		}
		return metrics;
	}
	public static void Jump(Context c, int id, int type){
		Intent intent = new Intent(c, OrderDetails.class);
		// The keys 订单详情id and 订单详情ordertype carry the order id and type; here the id is an int.
		intent.putExtra("订单详情id", id);
		intent.putExtra("订单详情ordertype", type);
		c.startActivity(intent);
	}
	public static void Jump(Context c, String orderCode, int type){

		// Only type 2 starts TakingOrderDetailsActivity, passing the order code as a String under
		// the same id key. Any other type does nothing.
		if(type == 2){
	Intent intent = new Intent(c, TakingOrderDetailsActivity.class);
	intent.putExtra("订单详情id", orderCode);
	intent.putExtra("订单详情ordertype", type);
	c.startActivity(intent);
		}

	}
}
