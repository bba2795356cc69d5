/*
 * Shows a fixed about screen: a title back control that closes the activity, and a four-row list
 * of version, company, phone and web address built from strings and the installed version name.
 */
package com.evsaria.shopkeeper.ui;

import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evsaria.define.MBack;
import com.evsaria.shopkeeper.R;

public class AboutActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		final MBack back = (MBack) findViewById(R.id.left);
		back.setVisibility(View.VISIBLE);
		back.settext(R.string.about_setting);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String[] mString = new String[4];
		// Stays as the shown version if the package manager cannot find this package.
		String version="1.0";
		try {
			version=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mString[0] = "软件版本    V"+version;
		mString[1] = "公司名称    示例公司";
		// Rows appear in array index order, so slot 2 shows above slot 3 although it is filled
		// later.
		mString[3] = "网址            http://www.shop.example";
		mString[2] = "客服电话    400-000-0000";
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mString));
	}

}
