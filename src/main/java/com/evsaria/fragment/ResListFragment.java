/*
 * Shows a paged list of reservations under a row of status tabs taken from AppContext.resstate.
 * Building the view selects the first tab through resclick, which turns the label into a state
 * code, resets paging to page 1 and starts ReservationsListLoader. A scroll that stops on the
 * footer asks loadMoreData for the next page. onOrderListSuccess takes each reply, replaces or
 * appends adapter rows, then sets hasNext and the footer status that decide whether another page
 * may be requested.
 */
package com.evsaria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.ResListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MyOrderState;
import com.evsaria.entitys.ResInfo;
import com.evsaria.footer.FooterView;
import com.evsaria.internet.Constants;
import com.evsaria.orderfooter.ReservationsListLoader;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ResListFragment extends Fragment implements
		ReservationsListLoader.onOrderListListener {
	private LinearLayout mLayout;
	private ListView mListView;
	private ResListAdapter adapter;
	private final int orderType = 1;
	private int pageIndex=0;
	private ReservationsListLoader loader;
	private boolean isnewstate;
	private FooterView footerView;
	private boolean hasNext=false;
	private Activity ac;
	private ArrayList<MyOrderState> textViews;
	private int state;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_list2, null);


		mLayout = (LinearLayout) view.findViewById(R.id.resstates);
		textViews=new ArrayList<MyOrderState>();
		ac=getActivity();
		mListView = (ListView) view.findViewById(R.id.listview2);
		footerView=new FooterView(ac);

		mListView.addFooterView(footerView);
		adapter = new ResListAdapter(ac);
		mListView.setAdapter(adapter);
		// The loader is created before InitStates because the resclick call at the end of
		// InitStates starts the first load through it.
		loader = new ReservationsListLoader(this);


		InitStates();


		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					//判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// Both must hold before another page is fetched: hasNext is true, and the
						// footer status is not 2, the in-flight value set by loadMoreData.
						if (hasNext&&footerView.getStatus()!=2) {
							if (Constants.internetstate!=-1){

								loadMoreData();
							}else {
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
		// Each label gets a fifth of the screen width with weight 1 and no margins.
		LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels / 5, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0,size=AppContext.resstate.length; i < size; i++) {

			MyOrderState textView = new MyOrderState(ac);
			textView.setLayoutParams(lP);
			textView.settextviewText(AppContext.resstate[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(AppContext.resstate[i]);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//切换分类
					if (!((MyOrderState) v).ischecked()) {
						resclick(v.getTag().toString());
					}

				}
			});
			textViews.add(textView);
			mLayout.addView(textView);
		}

		resclick(AppContext.resstate[0]);

	}

	private void resclick(String orderState) {
		isnewstate=true;
		pageIndex=1;
		// Labels are matched by position: index 0 gives 4, 1 gives 0, 2 gives -1, 3 gives 3 and 4
		// gives -2. An unmatched label leaves state unchanged.
		if (orderState.equals(AppContext.resstate[0])) {
			state = 4;
        } else if (orderState.equals(AppContext.resstate[1])) {
			state = 0;
        } else if (orderState.equals(AppContext.resstate[2])) {
            state = -1;
        } else if (orderState.equals(AppContext.resstate[3])) {
            state = 3;
        } else if (orderState.equals(AppContext.resstate[4])) {
            state = -2;
        }
		loader.startLoad(ac,isnewstate, orderType, state, pageIndex);
		hasNext=true;
		// Only the tab whose tag equals orderState ends up checked, which also makes a second tap
		// on it a no-op in the click listener.
		for (int i = 0,size=textViews.size(); i < size; i++) {

			MyOrderState textView=textViews.get(i);
			if (textView.getTag().toString().equals(orderState)) {
				textView.setchecked(true);
			} else {
				textView.setchecked(false);
			}
		}
	}

	private void loadMoreData() {
		if (loader!=null) {
			// For example, after the first page pageIndex goes from 1 to 2; a failed reply puts it
			// back to 1.
			pageIndex++;
			footerView.setStatus(2);
			hasNext=false;
			isnewstate = false;
			loader.startLoad(ac, isnewstate, orderType, state, pageIndex);
		}
	}

	@Override
	public void onOrderListSuccess(Boolean isNewStatus,List<ResInfo> data) {
		if (data == null) {
			Toast.makeText(ac, "网络出错", Toast.LENGTH_SHORT).show();
			// A failed next page is asked for again at the next scroll to the end.
			if (!isNewStatus) {
				pageIndex--;
				hasNext=true;
				footerView.setStatus(1);
			}
		} else {
			// A reply shorter than Constants.pageSize is taken as the last page and shows footer
			// status 3; a full page keeps paging open with status 1.
			if (data.size() < Constants.pageSize) {
				hasNext=false;
				footerView.setStatus(3);
			}else {
				hasNext=true;
				footerView.setStatus(1);
			}
			if (isNewStatus) {
				adapter.refreshnew(data);
			} else {
				adapter.refreshaddall(data);
			}
		}
	}



}
