/*
 * Opens the Constants.fackback page in a WebView with JavaScript turned on, and adds the app's
 * package name and version code as a query parameter.
 */
package com.evsaria.shopkeeper.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

public class Idear extends BaseActivity {

	private WebView webView;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idear);
		
		webView = (WebView) findViewById(R.id.webidear);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		// If the package lookup fails, path stays empty and the bare address is loaded. Example:
		// package p with version code 12 gives "?f=p,12".
		String path = "";
		PackageInfo pk;
		try {
			pk = getPackageManager().getPackageInfo(getPackageName(), 0);
			path = "?f="+getPackageName()+","+pk.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		webView.loadUrl(Constants.fackback+path);
	}
	
	

}
