/*
 * Shows the bottom row of a paged list in one of three looks, chosen by an int status: a load-more
 * button alone, a spinner with a loading message, or a finished message with no spinner. The
 * constructor inflates the layout into itself and starts in status 1. Callers read the status back
 * so they don't start a second load while one is running.
 */
package com.evsaria.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsaria.shopkeeper.R;

/**
 * Footer of the paged order lists. Status 1: more pages can be loaded, 2: a page is loading,
 * 3: everything is loaded.
 */
public class FooterView extends LinearLayout {
	private LinearLayout layout;
	private ProgressBar loading;
	private TextView button;
	private TextView text;
	/**
	 * Any value other than 1 to 3 is stored but leaves the views unchanged, so getStatus can
	 * report a status that the views don't show.
	 */
	private int status;

	public FooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.footer, this);
		layout = (LinearLayout) findViewById(R.id.foot_view_layout);
		loading = (ProgressBar) findViewById(R.id.footer_loading);
		button = (TextView) findViewById(R.id.footview_button);
		text = (TextView) findViewById(R.id.footview_text);
		setStatus(1);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case 1:
			button.setVisibility(View.VISIBLE);
			// The spinner's visibility is set only in statuses 2 and 3, because in status 1 its
			// whole container is gone.
			layout.setVisibility(View.GONE);
			break;
		case 2:
			button.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			text.setText(R.string.ishardloading);
			break;
		case 3:
			button.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			text.setText(R.string.loadover);
			break;
		default:
			break;
		}
	}
}
