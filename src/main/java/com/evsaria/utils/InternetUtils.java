/*
 * Checks through ConnectivityManager whether the active network is connected. It either records
 * the answer in the shared Constants.internetstate flag or returns it directly.
 */
package com.evsaria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsaria.internet.Constants;

public class InternetUtils {
    public static void NetWorkIsEnable(Context context) {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mNetworkInfo;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            // 1 means connected, and -1 means there is no active network or it is not connected.
            // Callers of this method read the flag from Constants, since nothing is returned.
            Constants.internetstate = 1;
        } else {
            Constants.internetstate = -1;
        }
    }

    /**
     * Runs the same check as NetWorkIsEnable but leaves Constants.internetstate untouched.
     */
    public static boolean IsNetWorkEnable(Context context) {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mNetworkInfo;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }
}
