/*
 * Builds loading dialogs and formats epoch milliseconds as text in the GMT+8 time zone.
 */
package com.evsaria.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.evsaria.shopkeeper.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ToolsUtils {
	private ToolsUtils() {

	}


	private static String gettimecommon(SimpleDateFormat sdf, long time) {

		// Sets the zone on the formatter that was passed in, so gettime output is always in GMT+8
		// whatever the device zone; 0 gives "1970-01-01 08:00".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(time);
	}

	/**
	 * Returns the spinner dialog without showing it. iscommit adds a committing title and a
	 * process message; otherwise only a loading message is set.
	 */
	public static ProgressDialog createProgressDialog(Context c, boolean iscommit) {
		ProgressDialog pdDialog = new ProgressDialog(c);
		if (iscommit) {
			pdDialog.setTitle(R.string.committing);
			pdDialog.setMessage(c.getText(R.string.process));
		} else {
			pdDialog.setMessage(c.getText(R.string.ishardloading));
		}
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return pdDialog;
	}

	public static String gettime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return gettimecommon(df, time);
	}
}
