/*
 * Sets up process-wide state when the application starts. It prepares the cache through Constants,
 * reads the MAC, checks the network, and loads five string arrays into static fields. It also
 * loads a font from assets, sets the image loader's target size and records display metrics. The
 * permission is kept in a static field, so every holder of the context sees the same value.
 */
package com.evsaria.app;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.evsaria.async.AsyncImageLoader;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.InternetUtils;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.UIUtils;

public class AppContext extends Application {
	public static Typeface tf;
	private static Permission permission;
	/**
	 * These arrays stay null until onCreate has run, so code reading them earlier gets null.
	 */
	public static String[] deliverystate = null;
	public static String[] orderstate = null;
	public static String[] queuestate = null;
	public static String[] manageroot = null;
	public static String[] resstate = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.Create_CaChe();
		MacUtils.getmac(this);
		InternetUtils.NetWorkIsEnable(this);
		Resources res = getResources();
		deliverystate = res.getStringArray(R.array.delivery_states);
		orderstate = res.getStringArray(R.array.order_list_states);
		manageroot = res.getStringArray(R.array.manageroot);
		resstate = res.getStringArray(R.array.res_state);
		queuestate = res.getStringArray(R.array.queue_state);
		tf = Typeface.createFromAsset(getAssets(),"fonts/fangzhengcuhuoyijianti.ttf");
		// Must run before any image load, because AsyncImageLoader reads this size when it picks a
		// sample size.
		AsyncImageLoader.setSize(70, 70);
		UIUtils.getMetrics(res);
	}

	public void setPermission(Permission permission) {
		// The value is stored statically, so it is shared by all callers rather than per instance.
		AppContext.permission = permission;
	}

	public Permission getPermission() {
		return AppContext.permission;
	}

}
