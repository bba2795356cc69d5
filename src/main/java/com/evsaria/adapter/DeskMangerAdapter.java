/*
 * Binds a list of DeskInfo records to deskmanager_item rows that show the name, seat count and
 * paixu value. The list passed to the constructor is held by reference. Rows are recycled through
 * a ViewHolder kept in each view's tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.DeskInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class DeskMangerAdapter extends BaseAdapter   {
	private ArrayList<DeskInfo> desks;

	private LayoutInflater inflater;
	
	private DeskInfo oInfo;
	public DeskMangerAdapter(Context c,ArrayList<DeskInfo> desks ) {
		this.desks = desks;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return desks.size();
	}
	@Override
	public DeskInfo getItem(int position ) {
		return desks.get(position);
	}

	@Override
	public long getItemId(int position ) {
		return position;
	}
	
	/**
	 * Swaps the held list reference and asks the view to redraw. Because the method is private,
	 * only code inside this class can call it.
	 */
	private void refresh(ArrayList<DeskInfo> desks){
		this.desks = desks;
		notifyDataSetChanged();
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deskmanager_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.item_desk_name);
			vh.seats = (TextView) convertView.findViewById(R.id.item_desk_sits);
			vh.paixu = (TextView) convertView.findViewById(R.id.item_desk_paixu);
			convertView.setTag(vh); 
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position); 
		vh.name.setText(oInfo.getName()); 
		// Appending an empty string turns each value into text. If an int reached setText it would
		// be read as a string resource id.
		vh.seats.setText(oInfo.getSeatnum()+"");
		vh.paixu.setText(oInfo.getPaixu()+""); 
		return convertView; 
	} 
	private class ViewHolder {
		private TextView name;
		private TextView seats;
		private TextView paixu;
	}
}
