/*
 * Shows a paged list of queue entries under a row of status tabs built from AppContext.queuestate.
 * Building the view calls queueclick, and so does tapping a tab; queueclick maps the label to a
 * state code, resets to page 1 and asks QueueListLoader for data. Scrolling to the end calls
 * loadMoreData for the next page. Replies come back through onOrderListSuccess, which replaces or
 * appends adapter rows and sets hasNext and the footer status that gate the next load.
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

import com.evsaria.adapter.QueueListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MyOrderState;
import com.evsaria.entitys.QueueInfo;
import com.evsaria.footer.FooterView;
import com.evsaria.internet.Constants;
import com.evsaria.orderfooter.QueueListLoader;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class QueueListFragment extends Fragment implements
		QueueListLoader.onOrderListListener {
	private LinearLayout mLayout;
	private ListView mListView;
	private QueueListAdapter adapter;
	/**
	 * Fixed request type sent with every load from this fragment.
	 */
	private int orderType=4;
	private int pageIndex=0;
	private QueueListLoader loader;
	private boolean isnewstate;
	private FooterView footerView;
	private boolean hasNext=false;
	private Activity ac;
	private ArrayList<MyOrderState> queuestates;
	private int state;
	private View view;


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_list4, null);
		ac=getActivity();
		mLayout = (LinearLayout) view.findViewById(R.id.queuestates);
		mListView = (ListView) view.findViewById(R.id.listview4);
		footerView=new FooterView(ac);
		adapter=new QueueListAdapter(ac);
		mListView.addFooterView(footerView);
		mListView.setAdapter(adapter);

		// The loader must exist before InitStates runs, because InitStates ends by calling
		// queueclick, which starts the first load.
		loader = new QueueListLoader(this);
		queuestates=new ArrayList<MyOrderState>();
		InitStates();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					//判断是否滚动到底部
					if(view.getLastVisiblePosition() == view.getCount()-1){
						// Footer status 2 is set by loadMoreData while a page is in flight, so
						// this check and hasNext stop a second request for the same page. When
						// Constants.internetstate is -1, only a toast is shown.
						if(hasNext&&footerView.getStatus()!=2){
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

			}});
		return view;
	}

	private void InitStates() {
		// Each tab gets a third of the screen width with weight 1, one for each of the three
		// labels queueclick maps.
		LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels/3, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lP.setMargins(5,1,5,1);
		for (int i = 0,size=AppContext.queuestate.length; i < size; i++) {
			
			MyOrderState textView=new MyOrderState(ac);
	        textView.setLayoutParams(lP);
	        textView.settextviewText(AppContext.queuestate[i]);
	        textView.setGravity(Gravity.CENTER);
	        textView.setTag(AppContext.queuestate[i]);
	        textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//切换排队分类
					// Tapping the tab that is already checked does nothing, so the current list is
					// not fetched again.
					if (!((MyOrderState)v).ischecked()) {
						queueclick(v.getTag().toString());
					}
					
				}
			});
	        queuestates.add(textView);
	        mLayout.addView(textView);
		}
		
		// This runs after every tab is in queuestates, so the loop in queueclick can check the
		// first tab and clear the rest.
		queueclick(AppContext.queuestate[0]);
		
	}

	private void queueclick(String statename) {
		isnewstate=true;
		pageIndex=1;
		// Labels map in order to states 1, 0 and -1; a label matching none keeps the previous
		// state.
		if (statename.equals(AppContext.queuestate[0])) {
			state=1;
		}else if (statename.equals(AppContext.queuestate[1])) {
			state=0;
		}else if (statename.equals(AppContext.queuestate[2])) {
			state=-1;
		}
		
		loader.startLoad(isnewstate, orderType, state, pageIndex);
		hasNext=true;
		for (int i = 0,size=queuestates.size(); i < size; i++) {
			
			MyOrderState textView=queuestates.get(i);
			if (textView.getTag().toString().equals(statename)) {
				textView.setchecked(true);
			}else {
				textView.setchecked(false);
			}
		}
	}

	
	private void loadMoreData() {
		isnewstate=false;
		if (loader != null) {
			pageIndex++;
			footerView.setStatus(2);
			hasNext=false;
			loader.startLoad(isnewstate, orderType, state, pageIndex);
		}
	}


	@Override
	public void onOrderListSuccess(Boolean isnewstate,List<QueueInfo> data) {
		if (data==null) {
			Toast.makeText(ac, "网络出错", Toast.LENGTH_SHORT).show();
			// A failed next page is asked for again at the next scroll to the end.
			if (!isnewstate) {
				pageIndex--;
				hasNext=true;
				footerView.setStatus(1);
			}
		}else {
			// A short page ends paging. If Constants.pageSize were 10, a reply of 7 rows sets
			// hasNext false and footer status 3, while 10 rows leave paging open with status 1.
			if (data.size()<Constants.pageSize) {
				hasNext=false;
				footerView.setStatus(3);
			}else{
				hasNext=true;
				footerView.setStatus(1);
			}
			// The flag echoed back by the loader decides whether rows replace the list for a new
			// tab or are appended as the next page.
			if (isnewstate) {
				adapter.refreshnew(data,state);
			}else {
				adapter.refreshaddall(data,state);
			}
		}
	}

	
}
