/*
 * Caches the Wi-Fi MAC address in the static mac field. getStringmac returns the cached value and
 * calls getmac only while the value is null or empty, so on a device that reports no address,
 * every call asks the system again.
 */
package com.evsaria.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address is the device id (terminal id) sent with every request.
 */
public class MacUtils {
	/** Filled by getmac; "" while the address is unknown. */
	public static String mac = "";

	/**
	 * Reads the Wi-Fi MAC address into mac. Whatever the system reports is taken as is (newer
	 * systems, and Robolectric, report the placeholder 02:00:00:00:00:00); when no address is
	 * reported mac becomes "".
	 */
	public static void getmac(Context context) {
		String address = null;
		// The application context is used so that the service lookup is not tied to the activity
		// passed in.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				address = info.getMacAddress();
			}
		}
		mac = address == null ? "" : address.trim();
	}

	public static String getStringmac(Context context) {
		if (mac == null || mac.equals("")) {
			getmac(context);
		}
		return mac;
	}
}
