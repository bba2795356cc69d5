/*
 * Re-runs InternetUtils.NetWorkIsEnable with the receiving context each time this broadcast
 * arrives.
 */
package com.evsaria.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsaria.utils.InternetUtils;

public class NetWorkenable extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		InternetUtils.NetWorkIsEnable(context);
	}
}
