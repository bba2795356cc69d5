/*
 * Compound view that inflates the back layout into itself and shows a label set from a string
 * resource.
 */
package com.evsaria.define;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsaria.shopkeeper.R;
import com.evsaria.utils.DensityUtil;

public class MBack extends LinearLayout
{
	private View view;
	
	private TextView mback;
	
	public MBack(Context context)
	{
		super(context);
	}
	
	public MBack(Context context,AttributeSet attributeset)
	{
		super(context,attributeset);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.back, this);
		mback = (TextView)view.findViewById(R.id.mmback);
	}
	/**
	 * Needs mback from the two-argument constructor. The id is a string resource id. Text size 20
	 * is in sp, and the 6dp left padding is converted to pixels.
	 */
	public void settext(int id)
	{
		mback.setTextSize(20);
		mback.setPadding(DensityUtil.dip2px(getContext(),6), 0, 0, 0);
		mback.setText(id);
	}
	
}
