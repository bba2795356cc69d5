/*
 * Selectable row for an order state list. The one-argument constructor inflates a text label and
 * an indicator image. setchecked switches both between the title colour and grey, and keeps the
 * flag that ischecked returns.
 */
package com.evsaria.define;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsaria.shopkeeper.R;

public class MyOrderState extends LinearLayout{
	
	private View view;
	private TextView textView;
	private ImageView imageView;
	
	//订单列表条目点击效果
	private int orderlistcheckedbg;
	private int orderlistnomal;
	
	private boolean ischecked = false;
	
	/**
	 * This is the constructor for rows built in code. The two-argument constructor inflates
	 * nothing, so the setters below rely on the views set here.
	 */
	public MyOrderState(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.item_order_state, this);
		textView = (TextView)view.findViewById(R.id.item_orderstate);
		imageView = (ImageView)view.findViewById(R.id.item_orderstateischeck);
		
		Resources resources = context.getResources();
		orderlistcheckedbg = resources.getColor(R.color.orderlistbged);
		orderlistnomal = resources.getColor(R.color.orderlistbgnamal);
	}
	
	public MyOrderState(Context context,AttributeSet ats) {
		super(context, ats);
		
	}

	public void settextviewText(String text)
	{
		textView.setText(text);
	}
	
	public void setchecked(boolean checked)
	{
		// The flag is stored before styling, so ischecked reports the last value passed even if
		// styling fails.
		ischecked = checked;
		if (ischecked) 
		{
			imageView.setBackgroundColor(getResources().getColor(R.color.title_bg));
			textView.setTextColor(getResources().getColor(R.color.title_bg));
		}else {
			// Resource 0 clears the indicator background and hides the highlight.
			imageView.setBackgroundResource(0);
			textView.setTextColor(Color.GRAY);
		}
	}
	public boolean ischecked()
	{
		return ischecked;
	}
}
