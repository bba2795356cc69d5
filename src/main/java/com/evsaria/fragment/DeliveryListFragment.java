/*
 * Pages through delivery orders of one chosen state: a background task fills the list, and more
 * pages are appended as the user scrolls to the bottom. Clicking a tab resets to page 1 and
 * replaces the list. Reaching the end while hasNext is true and the footer is not loading asks for
 * the next page. pageIndex, hasNext, state and the footer status are shared by the scroll
 * listener, loadMoreData and the task's onPostExecute, all of which run on the UI thread. The task
 * rolls pageIndex back when a next page fails.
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

import com.evsaria.adapter.DeliveryListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MyOrderState;
import com.evsaria.entitys.DeliveryInfo;
import com.evsaria.footer.FooterView;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery order list (orderType 3) with five filter tabs taken from AppContext.deliverystate. A
 * row opens OrderDetails, which shows the delivery address for type 3.
 */
public class DeliveryListFragment extends Fragment {
	private LinearLayout mLayout;
	private ListView mListView;
	private DeliveryListAdapter adapter;
	private final int orderType = 3;
	/**
	 * Pages count from 1: deliveryclick sets 1 before the first request, so the initial 0 is never
	 * sent.
	 */
	private int pageIndex = 0;
	private boolean isnewstate;
	private FooterView footerView;
	/**
	 * Gate for the scroll listener. It is cleared while a next page is in flight and set again
	 * only by the result, so one arrival at the bottom starts at most one request.
	 */
	private boolean hasNext = false;
	private Activity ac;
	private ArrayList<MyOrderState> textViews;
	private int state;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_list3, null);
		ac = getActivity();
		mLayout = (LinearLayout) view.findViewById(R.id.deliveystates);
		mListView = (ListView) view.findViewById(R.id.listview3);
		textViews = new ArrayList<MyOrderState>();
		footerView = new FooterView(ac);
		// The footer is counted in getCount, so the bottom check below compares the last visible
		// position with the footer's own position.
		mListView.addFooterView(footerView);
		adapter = new DeliveryListAdapter(ac);
		mListView.setAdapter(adapter);

		InitStates();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The footer row yields no DeliveryInfo, so the instanceof test ignores taps on
				// it.
				if (item instanceof DeliveryInfo) {
					UIUtils.Jump(ac, ((DeliveryInfo) item).getOrderId(), orderType);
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
							// When Constants.internetstate is -1, only a toast is shown and
							// pageIndex, hasNext and the footer stay as they were.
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
		// Each tab gets a fifth of the screen width with weight 1, so the five labels fill the
		// row; all tabs share this one params object.
		LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels / 5, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0, size = AppContext.deliverystate.length; i < size; i++) {
			MyOrderState textView = new MyOrderState(ac);
			textView.setLayoutParams(lP);
			textView.settextviewText(AppContext.deliverystate[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(AppContext.deliverystate[i]);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//切换分类
					// Tapping the tab that is already checked does nothing, so it never reloads
					// page 1.
					if (!((MyOrderState) v).ischecked()) {
						deliveryclick(v.getTag().toString());
					}
				}
			});
			textViews.add(textView);
			mLayout.addView(textView);
		}

		// Selecting the first label during creation is what starts the first load.
		deliveryclick(AppContext.deliverystate[0]);
	}

	/**
	 * Maps label to state as OrderStateUtils.getDeliverystatestring does: index 0 gives 4, 1 gives
	 * 0, 2 gives 2, 3 gives 3, 4 gives -2.
	 */
	private void deliveryclick(String deliveryState) {
		isnewstate = true;
		pageIndex = 1;
		// A label matching none of the five leaves state at its previous value.
		if (deliveryState.equals(AppContext.deliverystate[0])) {
			state = 4;
		} else if (deliveryState.equals(AppContext.deliverystate[1])) {
			state = 0;
		} else if (deliveryState.equals(AppContext.deliverystate[2])) {
			state = 2;
		} else if (deliveryState.equals(AppContext.deliverystate[3])) {
			state = 3;
		} else if (deliveryState.equals(AppContext.deliverystate[4])) {
			state = -2;
		}
		// isnewstate and state are copied into the task, so a later loadMoreData or tab click does
		// not change what this task requests or how it applies its result.
		new AsyncDeliveryList(isnewstate, state).execute(pageIndex);
		// Set true before the result arrives; onPostExecute then decides it from the page size.
		hasNext = true;
		for (int i = 0, size = textViews.size(); i < size; i++) {
			MyOrderState textView = textViews.get(i);
			if (textView.getTag().toString().equals(deliveryState)) {
				textView.setchecked(true);
			} else {
				textView.setchecked(false);
			}
		}
	}

	private void loadMoreData() {
		pageIndex++;
		// Status 2 makes the scroll check skip, and hasNext false blocks it as well until the
		// result arrives.
		footerView.setStatus(2);
		hasNext = false;
		isnewstate = false;
		new AsyncDeliveryList(isnewstate, state).execute(pageIndex);
	}

	private class AsyncDeliveryList extends AsyncTask<Integer, Void, List<DeliveryInfo>> {
		private boolean isNewStatus;
		private int deliveryState;

		AsyncDeliveryList(boolean isNewStatus, int deliveryState) {
			this.isNewStatus = isNewStatus;
			this.deliveryState = deliveryState;
		}

		@Override
		protected List<DeliveryInfo> doInBackground(Integer... params) {
			String json = GetData.getInstance().orderlist(orderType, deliveryState, params[0]);
			return JsonUtils.ParseTolist(json, DeliveryInfo.class);
		}

		@Override
		protected void onPostExecute(List<DeliveryInfo> data) {
			// On a failed first page the list keeps its old rows, and hasNext stays as
			// deliveryclick left it.
			if (data == null) {
				Toast.makeText(ac, "网络出错", Toast.LENGTH_SHORT).show();
				// A failed next page is asked for again at the next scroll to the end.
				if (!isNewStatus) {
					pageIndex--;
					hasNext = true;
					footerView.setStatus(1);
				}
			} else {
				// A page shorter than Constants.pageSize is treated as the last. A full page can
				// still be followed by an empty one, which then shows the finished footer.
				if (data.size() < Constants.pageSize) {
					hasNext = false;
					footerView.setStatus(3);
				} else {
					hasNext = true;
					footerView.setStatus(1);
				}
				// A tab change replaces the rows; a next page is appended after them.
				if (isNewStatus) {
					adapter.refreshnew(data);
				} else {
					adapter.refreshaddall(data);
				}
			}
		}
	}
}
