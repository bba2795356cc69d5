/*
 * Shows statistics pages in a WebView, one page for each radio button: business, dish sales, stock
 * and exceptions. onCreate reads adminId from shared preferences, turns on JavaScript, exposes the
 * DatePickerTools object to the page and loads the business page to match the preselected button.
 * onClick swaps the URL and always appends the same managerId.
 */
package com.evsaria.shopkeeper.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsaria.datepickertools.DatePickerTools;
import com.evsaria.datepickertools.MyWebviewtouchlistener;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

public class AllStatisticsDataActivity extends BaseActivity implements
		View.OnClickListener {

	// 单选按钮
	private RadioGroup radioGroup;
	private RadioButton btnSaleTotal;
	private RadioButton btnStockTotal;
	private RadioButton btnExceptionTotal;
	private RadioButton btnBusinessTotal;
	
	//返回按钮
	private ImageButton imgBtnBack;
	
	// 加载网页
	private WebView web;

	//管理员ID
	private String adminId = "";

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_data);
		// 获取管理员ID
		SharedPreferences sp = getSharedPreferences("booskeepersp", 0);
		// 初始化控件
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnSaleTotal = (RadioButton) findViewById(R.id.dish_sale_total);
		btnStockTotal = (RadioButton) findViewById(R.id.stock_total);
		btnExceptionTotal = (RadioButton) findViewById(R.id.exception_total);
		btnBusinessTotal = (RadioButton) findViewById(R.id.business_total);
		imgBtnBack = (ImageButton) findViewById(R.id.back);

		btnSaleTotal.setOnClickListener(this);
		btnStockTotal.setOnClickListener(this);
		btnExceptionTotal.setOnClickListener(this);
		btnBusinessTotal.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);

		// Only the business button is checked here, and onCreate ends by loading the business URL,
		// so the two must change together.
		radioGroup.check(btnBusinessTotal.getId());

		adminId = sp.getString("adminId", "");
		web = (WebView) findViewById(R.id.webview);
		// JavaScript must be on so the page can reach the object exposed below under the name
		// "android".
		web.getSettings().setJavaScriptEnabled(true); // 可用JS
		MyWebviewtouchlistener listener = new MyWebviewtouchlistener(web);
		web.setOnTouchListener(listener);
		DatePickerTools dTools = new DatePickerTools(AllStatisticsDataActivity.this, web);
		web.addJavascriptInterface(dTools.insertObj, "android"); // 键名在网页端会用到
		// 加载网页
		web.loadUrl(Constants.BUNIESS_TOTAL + "&managerId="+adminId);
	}

	/**
	 * Every exit, including the back button, plays this slide animation after finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		// The radio buttons use click listeners, not the group's change listener, so tapping the
		// button that is already selected reloads its page.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.business_total:
			// 加载网页
			web.loadUrl(Constants.BUNIESS_TOTAL + "&managerId="+adminId);
			break;
		case R.id.dish_sale_total:
			// 加载网页
			web.loadUrl(Constants.DISH_SALE_TOTAL + "&managerId="+adminId);
			break;
		case R.id.stock_total:
			// 加载网页
			web.loadUrl(Constants.STOCK_TOTAL + "&managerId="+adminId);
			break;
		case R.id.exception_total:
			// 加载网页
			web.loadUrl(Constants.EXCEPTION_TOTAL + "&managerId="+adminId);
			break;

		}
	}
}
