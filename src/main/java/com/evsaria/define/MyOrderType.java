/*
 * Selectable row for an order type list, styled like the order state row. Its layout is inflated
 * only in the XML constructor. It keeps no checked flag, so callers must track the selection
 * themselves.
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

public class MyOrderType extends LinearLayout{
	
	private View view;
	private TextView textView;
	private ImageView imageView;
	
	//订单列表条目点击效果
	private int orderlistcheckedbg;
	private int orderlistnomal;
	
	public MyOrderType(Context context) {
		super(context);
	}
	/**
	 * Inflation happens only here, so settextviewText and setchecked work only on instances
	 * created from layout XML.
	 */
	public MyOrderType(Context context,AttributeSet ats) {
		super(context, ats);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.item_order_type, this);
		textView = (TextView)view.findViewById(R.id.ordertype);
		imageView = (ImageView)view.findViewById(R.id.ordertypeischeck);
		
		Resources resources = getResources();
		orderlistcheckedbg = resources.getColor(R.color.orderlistbged);
		orderlistnomal = resources.getColor(R.color.orderlistbgnamal);
	}
	
	public void settextviewText(String text)
	{
		textView.setText(text);
	}
	
	/**
	 * Checked rows get the title colour on both the indicator and the text. Unchecked rows clear
	 * the indicator and show grey text.
	 */
	public void setchecked(boolean checked)
	{
		if (checked) {
			imageView.setBackgroundColor(getResources().getColor(R.color.title_bg));
			textView.setTextColor(getResources().getColor(R.color.title_bg));
		}else {
			imageView.setBackgroundResource(0);
			textView.setTextColor(Color.GRAY);
		}
	}
}
