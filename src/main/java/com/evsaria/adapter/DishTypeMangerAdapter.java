/*
 * Binds a list of DishTypeInfo records to tastemanager_item rows that show each entry's name and
 * paixu value. The caller's list is held by reference and never replaced here, so changes to it
 * appear only after the owner calls notifyDataSetChanged. Rows are recycled through a ViewHolder
 * in the view tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.DishTypeInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class DishTypeMangerAdapter extends BaseAdapter {
	private ArrayList<DishTypeInfo> dishInfos;

	private LayoutInflater inflater;
	private DishTypeInfo oInfo;
	public DishTypeMangerAdapter(Context c, ArrayList<DishTypeInfo> dishInfos) { //初始化构造器
		this.dishInfos = dishInfos;
		inflater = LayoutInflater.from(c); //返回一个布局解释器

	}

	@Override
	public int getCount() {
		return dishInfos.size();
	}

	@Override
	public DishTypeInfo getItem(int position) {
		return dishInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tastemanager_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.item_taste_name);
			vh.paixu = (TextView) convertView
					.findViewById(R.id.item_taste_paixu);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		vh.name.setText(oInfo.getName());
		// Appending an empty string hands setText text rather than a number, which it would
		// otherwise treat as a resource id.
		vh.paixu.setText(oInfo.getPaixu() + "");
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView paixu;
	}
}
