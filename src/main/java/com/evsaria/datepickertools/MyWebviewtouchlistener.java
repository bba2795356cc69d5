/*
 * Set as a WebView's OnTouchListener. On ACTION_DOWN and ACTION_UP it requests focus for the
 * WebView if it does not already have it, and it ignores every other action.
 */
package com.evsaria.datepickertools;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Gives the WebView the focus when it is touched, so the page's input fields get the keyboard.
 * The touch itself is left to the WebView.
 */
public class MyWebviewtouchlistener implements View.OnTouchListener {
	private WebView web;

	public MyWebviewtouchlistener(WebView web) {
		this.web = web;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!web.hasFocus()) {
				web.requestFocus();
			}
			break;
		}
		// false marks the event as not consumed; returning true would stop the WebView from
		// receiving taps and scrolls.
		return false;
	}
}
