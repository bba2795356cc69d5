package com.evsaria.widget.swipelistview;

/**
 * Listener of a SwipeListView. Every method does nothing here; subclasses override what they
 * need.
 */
public class BaseSwipeListViewListener {

	/** A row was tapped; position counts the adapter's rows. */
	public void onClickFrontView(int position) {
	}

	/** The adapter's data changed. */
	public void onListChanged() {
	}

	/** Rows were dismissed. */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
