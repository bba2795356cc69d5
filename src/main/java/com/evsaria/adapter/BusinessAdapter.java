/*
 * Binds a list of BusinessInfo records to business_item rows, each showing a name, a count and an
 * amount. The caller's list is held by reference. refresh swaps in a new list and triggers a
 * redraw. getView reuses recycled rows through a ViewHolder stored in each view's tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.BusinessInfo;
import com.evsaria.shopkeeper.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BusinessInfo> businessInfos;

	public BusinessAdapter(Context c, ArrayList<BusinessInfo> businessInfos) {
		this.context = c;
		this.businessInfos = businessInfos;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * The reference is replaced rather than copied, so later changes the caller makes to this list
	 * appear on the next redraw.
	 */
	public void refresh(ArrayList<BusinessInfo> businessInfos) {
		this.businessInfos = businessInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return businessInfos.size();
	}

	@Override
	public BusinessInfo getItem(int position) {
		return businessInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The pattern 0.# drops a zero fraction and keeps at most one decimal, so 3.0 shows as 3
		// and 2.75 shows as 2.8.
		DecimalFormat df1 = new DecimalFormat("0.#");
		BusinessInfo oInfo = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_item, null);
			vh = new ViewHolder();
			vh.nameTv = (TextView) convertView.findViewById(R.id.b_name);
			vh.numsTv = (TextView) convertView.findViewById(R.id.b_num);
			vh.moneyTv = (TextView) convertView.findViewById(R.id.b_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameTv.setText(oInfo.getName());
		vh.numsTv.setText(df1.format(oInfo.getNums()));
		vh.moneyTv.setText("￥ " + oInfo.getBmoney());
		return convertView;
	}

	private class ViewHolder {
		private TextView nameTv;
		private TextView numsTv;
		private TextView moneyTv;
	}
}
