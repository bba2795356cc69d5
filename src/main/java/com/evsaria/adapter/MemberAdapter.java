/*
 * Binds a list of MemberInfo records to member_list rows showing the name, a date string and the
 * consumption total with a ￥ sign. refresh swaps in a new list reference and redraws.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.MemberInfo;
import com.evsaria.shopkeeper.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter { 
	private ArrayList<MemberInfo> members;
	private LayoutInflater inflater;
	public MemberAdapter(Context c, ArrayList<MemberInfo> members) {
		this.members = members;
		inflater = LayoutInflater.from(c);
	} 
	public void refresh(ArrayList<MemberInfo> members){ 
		this.members = members;
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public MemberInfo getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DecimalFormat df1 = new DecimalFormat("0.#");
		MemberInfo oInfo = getItem(position);
		// For recycled rows only the inflation is skipped. No holder is stored in the tag, so the
		// three child views are looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.member_list, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		name.setText(oInfo.getName());
		date.setText(oInfo.getDataTime()); 
		// The pattern 0.# keeps at most one decimal, so 120.0 shows as 120 and 45.75 as 45.8; the
		// two leading spaces are part of the text.
		money.setText("  ￥ "+df1.format(oInfo.getConsumeTotal())); 
		return convertView;
	}
}
