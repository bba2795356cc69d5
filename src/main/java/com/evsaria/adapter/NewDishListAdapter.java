/*
 * Shows DishesInfo items as item_dish rows with a name, a price, a set-meal label and an optional
 * icon loaded in the background. The list passed to the constructor is held by reference, and this
 * class never replaces it. Each getView call sets the name, price and label of the recycled holder
 * before returning the row.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.async.AsyncImageLoader;
import com.evsaria.async.CallbackImpl;
import com.evsaria.entitys.DishesInfo;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class NewDishListAdapter extends BaseAdapter {
	private Context c;

	private ArrayList<DishesInfo> _list;

	private LayoutInflater inflater;

	private DishesInfo dInfo;

	public NewDishListAdapter(Context c, ArrayList<DishesInfo> list) {
		this._list = list;
		this.c = c;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public DishesInfo getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dish, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.dish_image);
			vh.name = (TextView) convertView.findViewById(R.id.dish_name);
			vh.price = (TextView) convertView.findViewById(R.id.dish_price);
			vh.packages = (TextView) convertView.findViewById(R.id.dish_package);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// dInfo is a field overwritten on every call, so it only ever refers to the row bound most
		// recently.
		dInfo = getItem(position);
		vh.name.setText(dInfo.getName());
		vh.price.setText(Double.toString(dInfo.getPrice()));
		// Only attribute 1 shows the set-meal label; a reused row of another dish clears it.
		if (dInfo.getDishAttribute()==1)
		{
			vh.packages.setText("套餐");
		}
		else
		{
			vh.packages.setText("");
		}
		// Both conditions must hold here: isshow has to be set and the connection has to be Wi-Fi.
		// If either fails, no icon request is made.
		if (Constants.isshow
				&& Constants.internetstate == ConnectivityManager.TYPE_WIFI) {
			CallbackImpl callback = new CallbackImpl(vh.image);
			// Logs the dish name joined directly to the icon value, at info level, on every bind.
			Log.i("1234", "dInfo.getIcon()="+dInfo.getName()+dInfo.getIcon());
			AsyncImageLoader.GetInstance(c).loadbitmap(dInfo.getIcon(),
					callback);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView price;
		private TextView packages;
	}
}
