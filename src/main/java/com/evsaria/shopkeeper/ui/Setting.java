/*
 * Preference screen that keeps the checkbox keyed by the isenable3gbig string resource in step
 * with the shared static flag Constants.isshow. On creation the checkbox is ticked from the flag
 * rather than from the stored preference; each later change is parsed back into the flag. finish
 * adds a slide-out animation.
 */
package com.evsaria.shopkeeper.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

/**
 * 设置
 */
public class Setting extends PreferenceActivity {
	private CheckBoxPreference g3;
	private MBack mBackLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		AppManager.getAppManager().addActivity(this);

		g3 = (CheckBoxPreference) findPreference(getString(R.string.isenable3gbig));
		if (Constants.isshow) {
			g3.setChecked(true);
		} else {
			g3.setChecked(false);
		}

		g3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// 打印新的值并同步到 Constants.isshow
				System.out.println("newvalues---"+newValue);
				// newValue is the checkbox's new Boolean, so its string form parses back to the
				// same value.
				Constants.isshow = Boolean.parseBoolean(newValue.toString());
				System.out.println("Constants.isshow:"+Constants.isshow);
				// Returning true lets the preference also store the new value, not just the flag.
				return true;
			}

		});

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
