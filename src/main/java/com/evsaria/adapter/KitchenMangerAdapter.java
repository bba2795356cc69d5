/*
 * Binds a list of KitchenInfo records to kitchenmanager_item rows showing the kitchen name and a
 * moren marker. Rows are recycled through a ViewHolder stored in each view's tag. The caller's
 * list is held by reference.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.KitchenInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class KitchenMangerAdapter extends BaseAdapter {
	private ArrayList<KitchenInfo> kitchensets;

	private LayoutInflater inflater;
	private KitchenInfo oInfo;

	public KitchenMangerAdapter(Context c, ArrayList<KitchenInfo> kitchensets) {
		this.kitchensets = kitchensets;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return kitchensets.size();
	}

	@Override
	public KitchenInfo getItem(int position) {
		return kitchensets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kitchenmanager_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView
					.findViewById(R.id.item_kitchen_name);
			vh.moren = (TextView) convertView
					.findViewById(R.id.item_kitchen_moren);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		vh.name.setText(oInfo.getName());
		// Only an isDefault value of exactly 1 shows the marker; 0, 2 or any other value hides it.
		// INVISIBLE keeps the marker's space in the layout. Both branches must set visibility,
		// because a recycled row may still carry the previous row's state.
		if (oInfo.getIsDefault() == 1) {
			vh.moren.setVisibility(View.VISIBLE);
		} else {
			vh.moren.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView moren;
	}
}
