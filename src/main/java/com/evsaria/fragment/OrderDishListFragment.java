/*
 * Pages through ordered-dish entries of one chosen state in the same way as the delivery list. The
 * difference is that it keeps two adapters and puts the cancel adapter on the list for state -2,
 * switching before the first page is requested. A tab click resets to page 1 and replaces rows. A
 * scroll to the footer with hasNext true and no load running appends the next page. pageIndex,
 * hasNext, state and the footer status are shared by the listeners and the task's onPostExecute on
 * the UI thread, and a failed next page rolls pageIndex back.
 */
package com.evsaria.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.OrderCancelListAdapter;
import com.evsaria.adapter.OrderListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MyOrderState;
import com.evsaria.entitys.OrderListInfo;
import com.evsaria.footer.FooterView;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

/**
 * Ordered-dish list (orderType 2) with three filter tabs taken from AppContext.orderstate. The
 * cancelled tab uses its own adapter; a row opens the order by its code.
 */
public class OrderDishListFragment extends Fragment {
	private LinearLayout mLayout;
	private ListView mListView;
	private OrderListAdapter adapter;
	/**
	 * Shown only while state is -2. onPostExecute picks the adapter by the task's own state, so
	 * each result fills the adapter it was requested for, even if the tab changed meanwhile.
	 */
	private OrderCancelListAdapter cancelAdapter;
	private final int orderType = 2;
	private int pageIndex = 0;
	private boolean isnewstate;
	private FooterView footerView;
	private boolean hasNext = false;
	private Activity ac;
	private ArrayList<MyOrderState> textViews;
	private int state;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_list1, null);
		ac = getActivity();
		mLayout = (LinearLayout) view.findViewById(R.id.orderliststates);
		mListView = (ListView) view.findViewById(R.id.listview1);
		textViews = new ArrayList<MyOrderState>();
		footerView = new FooterView(ac);
		// The footer belongs to the ListView, not the adapter, so it stays in place when
		// orderclick swaps adapters.
		mListView.addFooterView(footerView);
		adapter = new OrderListAdapter(ac);
		cancelAdapter = new OrderCancelListAdapter(ac);
		mListView.setAdapter(adapter);

		InitStates();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The footer row yields no OrderListInfo, so taps on it are ignored.
				if (item instanceof OrderListInfo) {
					UIUtils.Jump(ac, ((OrderListInfo) item).getOrderCode(), orderType);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					//判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (hasNext && footerView.getStatus() != 2) {
							// When Constants.internetstate is -1, only a toast is shown and the
							// paging state is left untouched.
							if (Constants.internetstate != -1) {
								loadMoreData();
							} else {
								UIUtils.Toast_Internet(ac);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		return view;
	}

	private void InitStates() {
		// Three tabs each take a third of the screen width with weight 1, all sharing this params
		// object.
		LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels / 3, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0, size = AppContext.orderstate.length; i < size; i++) {
			MyOrderState textView = new MyOrderState(ac);
			textView.setLayoutParams(lP);
			textView.settextviewText(AppContext.orderstate[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(AppContext.orderstate[i]);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//切换分类
					// Re-tapping the checked tab does nothing, so page 1 isn't reloaded.
					if (!((MyOrderState) v).ischecked()) {
						orderclick(v.getTag().toString());
					}
				}
			});
			textViews.add(textView);
			mLayout.addView(textView);
		}

		// Selecting the first label during creation starts the first load.
		orderclick(AppContext.orderstate[0]);
	}

	/**
	 * Maps label to state as OrderStateUtils.getorderstatestring does: index 0 gives 0, 1 gives 3,
	 * 2 gives -2 (cancelled, shown with the cancel adapter).
	 */
	private void orderclick(String orderState) {
		isnewstate = true;
		pageIndex = 1;
		// A label matching none of the three keeps the previous state.
		if (orderState.equals(AppContext.orderstate[0])) {
			state = 0;
		} else if (orderState.equals(AppContext.orderstate[1])) {
			state = 3;
		} else if (orderState.equals(AppContext.orderstate[2])) {
			state = -2;
		}
		// The swapped-in adapter shows whatever rows it last held until refreshnew replaces them.
		mListView.setAdapter(state == -2 ? cancelAdapter : adapter);
		new AsyncOrderList(isnewstate, state).execute(pageIndex);
		// Set true before the result arrives; onPostExecute then decides it from the page size.
		hasNext = true;
		for (int i = 0, size = textViews.size(); i < size; i++) {
			MyOrderState textView = textViews.get(i);
			if (textView.getTag().toString().equals(orderState)) {
				textView.setchecked(true);
			} else {
				textView.setchecked(false);
			}
		}
	}

	private void loadMoreData() {
		pageIndex++;
		// Status 2 together with hasNext false keeps the scroll listener from starting another
		// page until this one returns.
		footerView.setStatus(2);
		hasNext = false;
		isnewstate = false;
		new AsyncOrderList(isnewstate, state).execute(pageIndex);
	}

	private class AsyncOrderList extends AsyncTask<Integer, Void, ArrayList<OrderListInfo>> {
		private boolean isNewStatus;
		/**
		 * Copied at creation so that both the request and the choice of adapter follow the state
		 * that was current when the task was made.
		 */
		private int orderState;

		AsyncOrderList(boolean isNewStatus, int orderState) {
			this.isNewStatus = isNewStatus;
			this.orderState = orderState;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<OrderListInfo> doInBackground(Integer... params) {
			String json = GetData.getInstance().orderlist(orderType, orderState, params[0]);
			// The cast requires the list returned by ParseTolist to be an ArrayList at run time.
			return (ArrayList<OrderListInfo>) JsonUtils.ParseTolist(json, OrderListInfo.class);
		}

		@Override
		protected void onPostExecute(ArrayList<OrderListInfo> data) {
			// After a failed first page the rows from before stay on screen.
			if (data == null) {
				Toast.makeText(ac, "网络出错", Toast.LENGTH_SHORT).show();
				// A failed next page is asked for again at the next scroll to the end.
				if (!isNewStatus) {
					pageIndex--;
					hasNext = true;
					footerView.setStatus(1);
				}
			} else {
				// A page shorter than Constants.pageSize is treated as the last one. A full page
				// may be followed by an empty page, which then shows the finished footer.
				if (data.size() < Constants.pageSize) {
					hasNext = false;
					footerView.setStatus(3);
				} else {
					hasNext = true;
					footerView.setStatus(1);
				}
				if (orderState == -2) {
					if (isNewStatus) {
						cancelAdapter.refreshnew(data);
					} else {
						cancelAdapter.refreshaddall(data);
					}
				} else {
					if (isNewStatus) {
						adapter.refreshnew(data);
					} else {
						adapter.refreshaddall(data);
					}
				}
			}
		}
	}
}
