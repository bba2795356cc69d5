/*
 * Shows DishesInfo items as item_dish rows with a name, a price and an icon loaded in the
 * background. The adapter starts with its own empty list. refreshall appends a batch, and
 * refreshclear adopts the caller's list; both trigger a redraw. Icons are requested from the
 * AsyncImageLoader singleton, with a CallbackImpl built around the row's ImageView.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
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

public class DishListAdapter extends BaseAdapter {
	private Context c;

	private LayoutInflater inflater;

	private ArrayList<DishesInfo> list = new ArrayList<DishesInfo>();

	private DishesInfo dInfo;

	public DishListAdapter(Context c) {
		this.c = c;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * This appends rather than replaces. After refreshclear it writes into the caller's own list,
	 * since that list is then the one held by reference.
	 */
	public void refreshall(ArrayList<DishesInfo> _list) {
		list.addAll(_list);
		notifyDataSetChanged();
	}

	/**
	 * Clears the list held so far unless the caller passes that same list again, then adopts the
	 * caller's list by reference instead of copying it.
	 */
	public void refreshclear(ArrayList<DishesInfo> _list) {
		if (list != _list) {
			list.clear();
		}
		list = _list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DishesInfo getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_dish, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.dish_image);
			vh.name = (TextView) convertView.findViewById(R.id.dish_name);
			vh.price = (TextView) convertView.findViewById(R.id.dish_price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		dInfo = getItem(position);
		vh.name.setText(dInfo.getName());
		// Double.toString prints the raw double, so a price of 12 shows as 12.0 and 12.5 shows as
		// 12.5.
		vh.price.setText(Double.toString(dInfo.getPrice()));
		// An icon is requested when Constants.isshow is set or the connection type is Wi-Fi;
		// either condition alone is enough.
		if (Constants.isshow
				|| Constants.internetstate == ConnectivityManager.TYPE_WIFI) {
			CallbackImpl callback = new CallbackImpl(vh.image);
			AsyncImageLoader.GetInstance(c)
					.loadbitmap(dInfo.getIcon(), callback);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView price;
	}
}
