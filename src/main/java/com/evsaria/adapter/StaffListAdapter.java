/*
 * Lists staff accounts with login name, real name, a permission label and a lock icon. refresh
 * replaces all rows and notifies the list. getView inflates item_staff only when no recycled view
 * is offered and keeps its views in a holder stored in the tag. The permission label comes from
 * AppContext.manageroot, indexed in reverse of the stored level.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.AppContext;
import com.evsaria.entitys.StaffInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;
import java.util.List;

public class StaffListAdapter extends BaseAdapter {

	private List<StaffInfo> list = new ArrayList<StaffInfo>();
	private StaffInfo dInfo;
	private Context c;
	private LayoutInflater inflater;

	public StaffListAdapter(Context c) {
		this.c = c;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * Clears and then copies, so the rows hold exactly the passed staff and the caller's list
	 * object is not kept.
	 */
	public void refresh(List<StaffInfo> _list) {
		list.clear();
		list.addAll(_list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StaffInfo getItem(int position) {
		// An out-of-range position throws from the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_staff, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.staffname);
			vh.realname = (TextView) convertView.findViewById(R.id.staffrealname);
			vh.root = (TextView) convertView.findViewById(R.id.staffmanageroot);
			vh.imgLock = (ImageView) convertView.findViewById(R.id.itemstaff_img_lock);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The field is overwritten with the record for this position on every call.
		dInfo = getItem(position);
		vh.name.setText(dInfo.getLoginName());
		vh.realname.setText(dInfo.getRealName());
				// Levels map in reverse: 0 shows manageroot[2], 1 shows [1], 2 shows [0]; any
				// other level keeps the text left from the recycled row.
				int root = dInfo.getManagerRoot();
				if (root == 0) {
					vh.root.setText(AppContext.manageroot[2]);
				} else if (1 == root) {
					vh.root.setText(AppContext.manageroot[1]);
				} else if (2 == root) {
					vh.root.setText(AppContext.manageroot[0]);
				}
		// State 0 shows the lock; any other state uses INVISIBLE, which hides the icon but keeps
		// its space in the row.
		if (dInfo.getState() == 0) {
			vh.imgLock.setVisibility(View.VISIBLE);
		} else {
			vh.imgLock.setVisibility(View.INVISIBLE);
		}
		return convertView;

	}

	private class ViewHolder {
		private TextView name, realname, root;
		private ImageView imgLock;
	}

	/**
	 * Click listener that keeps a row position set through setp.
	 */
	private class Listener implements View.OnClickListener {
		private int p;

		public void setp(int position) {
			p = position;
		}

		@Override
		public void onClick(View v) {

		}

	}
}
