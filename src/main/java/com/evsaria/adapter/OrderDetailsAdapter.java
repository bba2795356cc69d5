/*
 * Lists the dishes of one order as item_dish rows with an icon, the menu name, the price and the
 * quantity. refresh replaces the held list with the caller's list by reference and redraws; until
 * then the list is empty. Icons are loaded through the AsyncImageLoader singleton, with a
 * CallbackImpl wrapped around the row's ImageView.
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
import com.evsaria.entitys.DishInfo;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击一个订单后，订单的详细信息的菜品适配器
 */
public class OrderDetailsAdapter extends BaseAdapter {
	private Context c;

	private List<DishInfo> list = new ArrayList<DishInfo>();

	private LayoutInflater inflater;

	private DishInfo oInfo;

	public OrderDetailsAdapter(Context c) {
		this.c = c;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * The argument becomes the held list, so it must not be null, since getCount calls size() on
	 * it.
	 */
	public void refresh(List<DishInfo> _list) {
		this.list = _list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DishInfo getItem(int position) {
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
			vh.quantity = (TextView) convertView
					.findViewById(R.id.dish_quantity);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		oInfo = getItem(position);
		// An icon is requested if isshow is set or the connection type is Wi-Fi; either condition
		// alone is enough.
		if (Constants.isshow
				|| Constants.internetstate == ConnectivityManager.TYPE_WIFI) {
			CallbackImpl callback = new CallbackImpl(vh.image);
			AsyncImageLoader.GetInstance(c).loadbitmap(oInfo.getPicurl(),
					callback);
		}
		vh.name.setText(oInfo.getMenuName());
		// Price and quantity are shown exactly as DishInfo returns them, with no formatting and no
		// currency sign.
		vh.price.setText(oInfo.getPrice());
		vh.quantity.setText(oInfo.getB_units());
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView price;
		private TextView quantity;
	}
}
