/*
 * Bridges a WebView page to the system date picker. JsObject is the object page script calls, and
 * showDatePicker hops to the UI thread. showDialog then builds the dialog. The picked date goes
 * back to the page by loading a javascript: URL that calls the function the page named.
 */
package com.evsaria.datepickertools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lets a report page pick a date with the system date picker. insertObj is added to the WebView
 * as "android"; the page calls android.showDatePicker("fn") and, once a date is picked, its
 * function fn is called with the date as "yyyy-MM-dd".
 */
public class DatePickerTools {
	private Activity activity;
	private WebView web;
	public JsObject insertObj;

	public DatePickerTools(Activity activity, WebView web) {
		this.activity = activity;
		this.web = web;
		insertObj = new JsObject();
	}

	public class JsObject {
		/**
		 * Called by the page on its own thread, so the dialog is shown on the UI thread.
		 */
		@JavascriptInterface
		public void showDatePicker(final String callback) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(callback);
				}
			});
		}
	}

	/** The picker opens at today's date. */
	private void showDialog(final String callback) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// DatePicker months start at 0, hence the +1: monthOfYear 2 with
						// dayOfMonth 5 gives "-03-05" after the year. Locale.US keeps the digits
						// ASCII.
						String date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1,
								dayOfMonth);
						// The callback name is inserted verbatim before the argument list, so the
						// page must pass the name of a function reachable from global scope.
						web.loadUrl("javascript:" + callback + "('" + date + "')");
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
