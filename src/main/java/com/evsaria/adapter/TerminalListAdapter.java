/*
 * Backs a list view of TerminalInfo rows. The adapter keeps its own list, which refresh and clear
 * change before telling the view to redraw. getView inflates item_terminal only when no recycled
 * row is offered and keeps that row's child views in a holder stored as its tag. Each row then
 * shows the terminal's name and code and a lock image whose visibility follows the terminal's
 * state.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.entitys.TerminalInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;
import java.util.List;

public class TerminalListAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: refresh copies the entries in, so later changes to the caller's list
	 * do not show until the next refresh.
	 */
	private List<TerminalInfo> list = new ArrayList<TerminalInfo>();
	private LayoutInflater inflater;
	private Context c;

	public TerminalListAdapter(Context c) {
		super();
		this.c = c;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * Replaces rather than appends, and notifyDataSetChanged makes the view ask getCount and
	 * getView again.
	 */
	public void refresh(List<TerminalInfo> _list) {
		list.clear();
		list.addAll(_list);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TerminalInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its holder, so findViewById runs once per inflated row
		// and not once per bind.
		if (v == null) {
			v = inflater.inflate(R.layout.item_terminal, null);
			vh = new ViewHolder();
			vh.name = (TextView) v.findViewById(R.id.terminal_name);
			vh.code = (TextView) v.findViewById(R.id.terminal_code);
			vh.imgLock = (ImageView) v.findViewById(R.id.itemterminal_img_lock);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		dInfo = getItem(position);
		vh.name.setText(dInfo.getName());
		vh.code.setText(dInfo.getTerminaCode());
		// State 0 shows the lock; any other value uses INVISIBLE, which hides the icon but keeps
		// its space in the row.
		if (dInfo.getState() == 0)
			vh.imgLock.setVisibility(View.VISIBLE);
		else
			vh.imgLock.setVisibility(View.INVISIBLE);
		return v;
	}

	private TerminalInfo dInfo;

	private class ViewHolder {
		private TextView name;
		private TextView code;
		private Button start;
		private Button end;
		private Button del;
		private ImageView imgLock;
	}

	private class Listener implements View.OnClickListener {
		private int p;

		public void setp(int position) {
			this.p = position;
		}

		@Override
		public void onClick(View v) {
		}

	}
}
