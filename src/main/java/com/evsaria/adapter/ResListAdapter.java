/*
 * Lists reservations, one row per record with code, order time, booking time, desk, contact name
 * and contact phone. refreshnew replaces the rows and refreshaddall appends them, each followed by
 * a change notification. Rows are inflated from res_item, sized to the screen width and recycled
 * through a holder kept in the view's tag. The constructor reads six state colours from resources
 * once, and getView picks one of them from each record's state.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.ResInfo;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ResListAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; the refresh methods copy references from the caller's list into it.
	 */
	private List<ResInfo> list = new ArrayList<ResInfo>();
	private ResInfo oInfo;
	private Context c;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams lParams;
	private DisplayMetrics mDisplayMetrics;
	private int orderstate3,orderstate2,orderstate1,orderstate0,orderstate_1,orderstate_2;
	/**
	 * Colours are resolved once here, not per row; UIUtils.metrics must be non-null at this point.
	 */
	public ResListAdapter(Context c){
		this.c=c;
		inflater = LayoutInflater.from(c);
		mDisplayMetrics=UIUtils.metrics;
		Resources res=c.getResources();
		orderstate3=res.getColor(R.color.orderstate3);
		orderstate2=res.getColor(R.color.orderstate2);
		orderstate1=res.getColor(R.color.orderstate1);
		orderstate0=res.getColor(R.color.orderstate_0);
		orderstate_1=res.getColor(R.color.orderstate_1);
		orderstate_2=res.getColor(R.color.orderstate_2);
		lParams=new AbsListView.LayoutParams(mDisplayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Appends the passed records after the current rows and notifies the list.
	 */
	public void refreshaddall(List<ResInfo> _list) {
		list.addAll(_list);
		this.notifyDataSetChanged();
	}
	/**
	 * Clears and then delegates to refreshaddall, so only the passed records remain.
	 */
	public void refreshnew(List<ResInfo> _list) {
		list.clear();
		refreshaddall(_list);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ResInfo getItem(int position) {
		// An out-of-range position throws from the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.res_item, null);
			// Inflating with a null parent drops the XML root's params, so the screen-width params
			// are set on the row here.
			convertView.setLayoutParams(lParams);
			vh = new ViewHolder();
			vh.Id = (TextView) convertView.findViewById(R.id.resId);
			vh.orderTime = (TextView) convertView.findViewById(R.id.resordertime);
			vh.bookTime = (TextView) convertView.findViewById(R.id.resbooktime);
			vh.deskName = (TextView) convertView.findViewById(R.id.resorderdesk);
			vh.ordername = (TextView) convertView.findViewById(R.id.resordername);
			vh.ordertel = (TextView) convertView.findViewById(R.id.resordertel);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The field is overwritten with the record for this position on every call.
		oInfo = getItem(position);
		vh.Id.setText(oInfo.getOrderCode());
		vh.orderTime.setText(oInfo.getOrderTime());
		vh.ordername.setText(oInfo.getContactMan());
		vh.ordertel.setText(oInfo.getContactTel());
		// A null or empty desk shows 无 ("none") instead of a blank cell, since TextUtils.isEmpty
		// covers both.
		if(TextUtils.isEmpty(oInfo.getDesks()))
		{
			vh.deskName.setText("无");
		}else {
			vh.deskName.setText(oInfo.getDesks());
		}
		// The state colour is picked but not applied to the row
		int tempstate=oInfo.getState();
		// Each state from -2 to 3 maps to its own colour, e.g. -1 picks orderstate_1; any other
		// state leaves stateColor unassigned.
		int stateColor;
		if (tempstate==3) {
			stateColor = orderstate3;
		}else if (tempstate==2) {
			stateColor = orderstate2;
		}else if (tempstate==1) {
			stateColor = orderstate1;
		}else if (tempstate==0) {
			stateColor = orderstate0;
		}else if (tempstate==-1) {
			stateColor = orderstate_1;
		}else if (tempstate==-2) {
			stateColor = orderstate_2;
		}
		
		vh.bookTime.setText(oInfo.getBookTime());
		return convertView;
	}
	/**
	 * Caches the six text views of one row so recycled rows skip the lookups.
	 */
	private class ViewHolder{
		private TextView Id, orderTime, bookTime, deskName, ordername, ordertel;
	}

}
