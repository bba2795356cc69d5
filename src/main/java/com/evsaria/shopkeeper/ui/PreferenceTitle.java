/*
 * Preference row whose bound layout carries an MBack header showing the height_setting title;
 * tapping the header finishes the hosting activity.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.evsaria.define.MBack;
import com.evsaria.shopkeeper.R;

public class PreferenceTitle extends Preference {

	public PreferenceTitle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PreferenceTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreferenceTitle(Context context) {
		super(context);
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		MBack mBack = (MBack) view.findViewById(R.id.left);
		mBack.setVisibility(View.VISIBLE);
		mBack.settext(R.string.height_setting);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes this preference lives inside a Setting activity; any other host
				// throws ClassCastException here.
				Setting activity = (Setting) getContext();
				activity.finish();
			}
		});
	}
}
