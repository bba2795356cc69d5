/*
 * Shows taste entries as rows of name and sort number, reading straight from the list given to the
 * constructor. With no refresh method, new data appears only if that same list is changed and
 * notifyDataSetChanged is called. getView recycles rows through a holder kept in the view's tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsaria.entitys.TasteInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class TasteMangerAdapter extends BaseAdapter {
	private TasteInfo oInfo;
	/**
	 * Held by reference, not copied; it must be non-null, since getCount calls size on it.
	 */
	private ArrayList<TasteInfo> tasteInfos;
	private LayoutInflater inflater;
	public TasteMangerAdapter(Context c,ArrayList<TasteInfo> tasteInfos){
		this.tasteInfos = tasteInfos;
		inflater = LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		return tasteInfos.size();
	}

	@Override
	public TasteInfo getItem(int position) {
		// An out-of-range position throws from the list.
		return tasteInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.tastemanager_item,null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.item_taste_name);
			vh.paixu = (TextView) convertView.findViewById(R.id.item_taste_paixu);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		vh.name.setText(oInfo.getName());
		// The empty-string prefix passes the sort number as text; an int given to setText alone
		// would be read as a resource id.
		vh.paixu.setText(""+ oInfo.getPaixu());
		return convertView;
	}
	/**
	 * Caches the name and sort views of one row.
	 */
	private class ViewHolder{
		private TextView name,paixu;
	}
}
