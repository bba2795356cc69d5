/*
 * Binds order records to list rows, one per order, showing its code, time, desk, amount, member
 * name and phone. Callers supply data through refreshnew, which replaces the rows, or
 * refreshaddall, which appends them. Both end with a change notification so the list redraws.
 * getView inflates a row only when no recycled view is offered and keeps its text views in a
 * holder stored in the view's tag, so lookups run once per inflated row. The constructor reads six
 * colour resources and builds screen-width layout params from UIUtils.metrics.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.OrderListInfo;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: the refresh methods copy the caller's elements into it, so later edits
	 * to the caller's list object do not change the rows.
	 */
	private ArrayList<OrderListInfo> list = new ArrayList<OrderListInfo>();
	/**
	 * Overwritten with the item being bound on every getView call.
	 */
	private OrderListInfo oInfo;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams lParams;
	private DisplayMetrics mDisplayMetrics;
	private int orderstate3,orderstate2,orderstate1,orderstate0,orderstate_1,orderstate_2;

	public OrderListAdapter(Context c){
		inflater = LayoutInflater.from(c);
		mDisplayMetrics=UIUtils.metrics;
		Resources res=c.getResources();
		orderstate3=res.getColor(R.color.orderstate3);
		orderstate2=res.getColor(R.color.orderstate2);
		orderstate1=res.getColor(R.color.orderstate1);
		orderstate0=res.getColor(R.color.orderstate_0);
		orderstate_1=res.getColor(R.color.orderstate_1);
		orderstate_2=res.getColor(R.color.orderstate_2);
		// Width is the screen width in pixels and height wraps content; UIUtils.metrics must be
		// non-null when the adapter is built.
		lParams=new AbsListView.LayoutParams(mDisplayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT);

	}
	/**
	 * Appends after the existing rows, e.g. 20 shown plus 10 passed gives getCount 30, then
	 * notifies the list.
	 */
	public void refreshaddall(ArrayList<OrderListInfo> _list) {
		list.addAll(_list);
		this.notifyDataSetChanged();
	}
	/**
	 * Clears first and then delegates to refreshaddall, so the list ends with exactly the passed
	 * rows and one notification.
	 */
	public void refreshnew(ArrayList<OrderListInfo> _list) {
		list.clear();
		refreshaddall(_list);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderListInfo getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from the list.
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different order after a refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a fresh inflation builds a holder; a recycled view returns the holder saved in its
		// tag.
		if(convertView == null){
			// With a null parent, the layout params declared on the XML root are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.item_listview_order, null);
			vh = new ViewHolder();
			vh.orderCode = (TextView) convertView.findViewById(R.id.order);
			vh.orderTime = (TextView) convertView.findViewById(R.id.order_time);
			vh.deskName = (TextView) convertView.findViewById(R.id.order_desk_name);
			vh.money = (TextView) convertView.findViewById(R.id.order_money);
			vh.memberTel = (TextView) convertView.findViewById(R.id.member_id);
			vh.memberName = (TextView) convertView.findViewById(R.id.member_name);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		oInfo = getItem(position);
		vh.orderCode.setText(oInfo.getOrderCode());
		vh.orderTime.setText(oInfo.getOrderTime());
		// The amount gets a yuan sign in front, e.g. a value of 35.5 shows as ¥35.5.
		vh.money.setText("¥"+oInfo.getDishMoney());
		vh.deskName.setText(oInfo.getDesks());    		    
		vh.memberName.setText(oInfo.getUserName());
		// The member_id view receives the phone number.
		vh.memberTel.setText(oInfo.getTel());

		return convertView;
	}
	/**
	 * Caches one row's text views so rebinding skips the findViewById calls.
	 */
	private class ViewHolder{
		private TextView orderCode,orderTime,deskName,money,memberName,memberTel;
	}
}
