/*
 * Shows OrderListInfo records as item_listview_order_cancel rows with the order code, booking
 * time, cancel time, desk, money, member phone and member name. The adapter owns its list:
 * refreshnew clears and reloads it, and refreshaddall appends another batch. Both notify the view.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.OrderListInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;
import java.util.List;

public class OrderCancelListAdapter extends BaseAdapter {

	/**
	 * The list is created empty here, so getCount returns 0 until a refresh method adds records.
	 */
	private List<OrderListInfo> list = new ArrayList<OrderListInfo>();

	private LayoutInflater inflater;

	private OrderListInfo oInfo;

	public OrderCancelListAdapter(Context c) {
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderListInfo getItem(int position) {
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
			convertView = inflater
					.inflate(R.layout.item_listview_order_cancel, null);
			vh = new ViewHolder();
			vh.orderCode = (TextView) convertView.findViewById(R.id.order);
			vh.bookTime = (TextView) convertView
					.findViewById(R.id.order_book_time);
			vh.cancelTime = (TextView) convertView
					.findViewById(R.id.order_cancel_time);
			vh.deskName = (TextView) convertView
					.findViewById(R.id.order_desk_name);
			vh.money = (TextView) convertView.findViewById(R.id.order_money);
			vh.memberTel = (TextView) convertView.findViewById(R.id.member_id);
			vh.memberName = (TextView) convertView
					.findViewById(R.id.member_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		vh.orderCode.setText(oInfo.getOrderCode());
		vh.bookTime.setText(oInfo.getOrderTime());
		// The money text is prefixed with ¥ and no space, so a value of 38.5 shows as ¥38.5.
		vh.money.setText("¥"+oInfo.getDishMoney());
		vh.deskName.setText(oInfo.getDesks());
		// The member_id view shows the phone number from getTel.
		vh.memberTel.setText(oInfo.getTel());
		vh.memberName.setText(oInfo.getUserName());
		vh.cancelTime.setText(oInfo.getCancelTime());
		return convertView;
	}

	/**
	 * The elements are copied in, so later changes to the caller's list don't affect this adapter
	 * until the next refresh.
	 */
	public void refreshaddall(ArrayList<OrderListInfo> _list) {
		list.addAll(_list);
		notifyDataSetChanged();
	}

	/**
	 * Clearing before the append makes this a full replacement; passing an empty list empties the
	 * view.
	 */
	public void refreshnew(ArrayList<OrderListInfo> _list) {
		list.clear();
		refreshaddall(_list);
	}

	private class ViewHolder {
		private TextView orderCode;
		private TextView deskName;
		private TextView bookTime;
		private TextView cancelTime;
		private TextView money;
		private TextView memberTel;
		private TextView memberName;
	}
}
