/*
 * Forwards list events to the one listener set with setSwipeListViewListener. setAdapter moves a
 * single DataSetObserver from the old adapter to the new one, so notifyDataSetChanged or an
 * invalidation reaches onListChanged. performItemClick turns a row tap into onClickFrontView. With
 * no listener set, these events are dropped and clicks behave as in a plain ListView.
 */
package com.evsaria.widget.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that reports row taps and data changes to a BaseSwipeListViewListener. Rows are not
 * swiped open: each row shows its front and back views together.
 */
public class SwipeListView extends ListView {

	/**
	 * May be null; every forward checks for it.
	 */
	private BaseSwipeListViewListener swipeListViewListener;
	/**
	 * Kept so that the observer can be unregistered when the adapter changes; otherwise the old
	 * adapter would keep reporting to this list.
	 */
	private ListAdapter observedAdapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			onListChanged();
		}

		@Override
		public void onInvalidated() {
			onListChanged();
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first keeps exactly one registration, even when the same adapter is set
		// twice.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	/** A tap on a row is a click on its front view. */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (swipeListViewListener != null) {
			// Header rows are subtracted so that position is an adapter index. Example: with one
			// header, tapping list position 2 reports 1. With a listener set, the click counts as
			// handled even if no item click listener ran.
			swipeListViewListener.onClickFrontView(position - getHeaderViewsCount());
			return true;
		}
		return handled;
	}

	/**
	 * Rows of this list are never swiped open, so there is no open row to close.
	 */
	public void closeOpenedItems() {
	}

	private void onListChanged() {
		if (swipeListViewListener != null) {
			swipeListViewListener.onListChanged();
		}
	}
}
