/*
 * Keeps AppManager's activity stack in step with the lifecycle: onCreate pushes the activity, and
 * onDestroy removes it before the framework teardown. This lets AppManager act on the screens that
 * are still alive.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evsaria.app.AppManager;

/**
 * Every management screen registers here with AppManager, whose stack the back buttons use.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().getActivityStack().remove(this);
		super.onDestroy();
	}
}
