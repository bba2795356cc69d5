/*
 * Shows a web report page for the logged-in administrator: onCreate wires the back button to close
 * the screen through AppManager, reads the stored adminId from the booskeepersp preferences, and
 * loads Constants.web with it as the managerId query parameter in a WebView with JavaScript turned
 * on; finish adds a slide-right transition.
 */
package com.evsaria.shopkeeper.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

/**
 * Marketing-data report page, loaded for the logged-in administrator like the statistics pages.
 */
public class Web_Msg extends BaseActivity {

	private WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web__msg);
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.statics);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		SharedPreferences sp = getSharedPreferences("booskeepersp", 0);
		// When no adminId is stored, the page still loads, with an empty managerId value.
		String adminId = sp.getString("adminId", "");
		web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(Constants.web + "?&managerId=" + adminId);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition has to come after super.finish so that the slide replaces the
		// default exit animation for this close.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
