/*
 * Shows delivery orders as delivery_item rows with the order code, order time and dish money. The
 * adapter owns its own list: refreshnew replaces the content, and refreshaddall appends another
 * batch. Both call notifyDataSetChanged so the list view redraws. Every row is forced to the
 * screen width read from UIUtils.metrics.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.DeliveryInfo;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryListAdapter extends BaseAdapter {
	private Context c;

	private LayoutInflater inflater;

	private List<DeliveryInfo> list = new ArrayList<DeliveryInfo>();

	private AbsListView.LayoutParams lParams;

	private DisplayMetrics mDisplayMetrics;

	private DeliveryInfo oInfo;

	private int orderstate0;

	private int orderstate1;
	private int orderstate2;
	private int orderstate3;
	private int orderstate_1;
	private int orderstate_2;
	/**
	 * UIUtils.metrics must already be set when this constructor runs, because the row width is
	 * read from it once, here.
	 */
	public DeliveryListAdapter(Context c) {
		this.c = c;
		inflater = LayoutInflater.from(c);
		mDisplayMetrics = UIUtils.metrics;
		lParams = new AbsListView.LayoutParams(mDisplayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * This appends to the held list, so passing the same batch twice shows each entry twice. The
	 * elements are copied in, not the caller's list itself.
	 */
	public void refreshaddall(List<DeliveryInfo> _list){
		list.addAll(_list);
		notifyDataSetChanged();
	}
	/**
	 * Clearing first and then delegating makes this a full replacement; an empty argument leaves
	 * the view empty.
	 */
	public void refreshnew(List<DeliveryInfo> _list){
		list.clear();
		refreshaddall(_list);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DeliveryInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delivery_item,null);
			// Inflating with a null parent discards the layout root's own parameters, so the
			// full-width parameters are applied here instead.
			convertView.setLayoutParams(lParams);
			vh = new ViewHolder();
			vh.Id = (TextView) convertView
					.findViewById(R.id.deliveryId);
			vh.orderTime = (TextView) convertView.findViewById(R.id.deliveryordertime);
			vh.money = (TextView) convertView
					.findViewById(R.id.deliveryordermoney);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		vh.Id.setText(oInfo.getOrderCode());
			vh.orderTime.setText(oInfo.getOrderTime());
		vh.money.setText(oInfo.getDishMoney());
		return convertView;
	} 

	private class ViewHolder {
		private TextView Id;
		private TextView orderTime;
		private TextView money;
	}
}
