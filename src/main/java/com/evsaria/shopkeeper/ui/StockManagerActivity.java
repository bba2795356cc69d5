/*
 * Lists in- or out-stock bills fifteen per page and lets the user open, cancel or add bills.
 * onCreate reads the tag and builds the views; initData then starts AsyncStockManager, whose
 * results are appended to stockGoodsManagerLists. Scrolling to the bottom computes the next page
 * and calls initData again, until the server answers with code 2. Opening a row in
 * StockDetailsActivity and pressing a row's operation button both store the row in itemPosition.
 * When the details screen returns result 11, or AsyncCancel succeeds, a message is posted to
 * handler, which changes that row's state and redraws only that row.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.define.MBack;
import com.evsaria.entitys.StockGoodsManagerList;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.TimeUtil;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入库管理界面
 */
public class StockManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,AbsListView.OnScrollListener{

	private MBack back;// 返回
	private TextView tvTitle;// 标题
	private TextView tvStock;// 库房名
	private Button btnAdd;//添加入库单
	private StockManagerAdapter adapter;
	private ListView listView;
	/**
	 * Pages are appended here in arrival order and the list is never cleared.
	 */
	private ArrayList<StockGoodsManagerList> stockGoodsManagerLists;//出入库列表
	/**
	 * Read from the "tag" extra. The value 1 gives the inbound listing with the add button and 2
	 * the outbound listing; the tag is also sent to the server and forwarded to the details
	 * screen.
	 */
	private int tag;//标识
	private Dialog dialog;
	/**
	 * Holds one past the last visible index, as set in onScroll; it equals the item count when the
	 * last row is on screen.
	 */
	private int visibleLastIndex;// 最后的可视项索引
	/**
	 * The page number sent with each request; onScrollStateChanged recomputes it before loading
	 * more.
	 */
	private int page = 1;//默认第一页
	/**
	 * Once this is false, initData sends no further requests.
	 */
	private boolean loadData = true;//当为false时，表示没有数据了
	/**
	 * The row that handler updates. Both a row click and an operation click overwrite it, so the
	 * latest click decides which row changes.
	 */
	private int itemPosition;
	
	
	/**
	 * Created on the main thread, so handleMessage changes the list there. Message 1 comes from
	 * onActivityResult and sets state "1"; message 2 comes from AsyncCancel and sets "-1".
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stockGoodsManagerLists.get(itemPosition).setState("1");
				// Only the item's state changes, so redrawing this one row is enough.
				adapter.updateSingleRow(listView, itemPosition);//只刷新指定位置单独一行
				break;
			case 2:
				stockGoodsManagerLists.get(itemPosition).setState("-1");
				adapter.updateSingleRow(listView, itemPosition);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 初始化view
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.list_in_stock_manager);
		back = (MBack) findViewById(R.id.left);
		tvTitle = (TextView) findViewById(R.id.title);
		tvStock = (TextView) findViewById(R.id.manager_stock);
		btnAdd = (Button) findViewById(R.id.right);
		adapter = new StockManagerAdapter();
		stockGoodsManagerLists = new ArrayList<StockGoodsManagerList>();
		back.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		back.settext(R.string.back);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		back.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
	}

	public void initData() {
		// Also guards scroll-triggered calls, so paging stops once the server has reported that no
		// data is left.
		if (loadData) {
			switch (tag) {
			case 1:
				tvTitle.setText(R.string.in_stock_manager);
				btnAdd.setVisibility(View.VISIBLE);
				tvStock.setText(R.string.out1_stock_manager_name);
				// Titles are set again on each page load; the tag value goes to stockManager as
				// its first argument.
				new AsyncStockManager().execute(1);
				break;
			case 2:
				tvTitle.setText(R.string.out_stock_manager);
				tvStock.setText(R.string.out2_stock_manager_name);
				new AsyncStockManager().execute(2);
				break;
			}			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_manager);
		tag = getIntent().getIntExtra("tag", 0);
		initView();
		initData();
	}
	
	
	class AsyncStockManager extends AsyncTask<Integer, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog!=null) {
				dialog.show();
			}else{
				dialog = Tools.createLoadingDialog(StockManagerActivity.this, "");
				dialog.show();
			}
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			// Page size 15 must stay in step with the 15 used in onScrollStateChanged.
			return GetData.getInstance().stockManager(params[0], page, 15);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null) {
				dialog.dismiss();
			}
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Code 2 means there is nothing more to load: paging is switched off and nothing
				// is appended.
				if (jsonObject.getInt("code")==2) {
					loadData = false;
					Toast.makeText(StockManagerActivity.this, getResources().getString(R.string.allTheDataIdLoaded), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any other reply, including one whose JSON check failed, is handed to JsonUtils. Only
			// a non-empty list is appended and redrawn.
			ArrayList<StockGoodsManagerList> lists = (ArrayList) JsonUtils.ParseTolist(result, StockGoodsManagerList.class);
			if (lists!=null&&lists.size()>0) {
				stockGoodsManagerLists.addAll(lists);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 出入库管理适配器
	 */
	class StockManagerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stockGoodsManagerLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Declared final so the click listener below captures this row's item.
			final StockGoodsManagerList stockGoodsManager = stockGoodsManagerLists.get(position);
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(StockManagerActivity.this).inflate(R.layout.list_stock_manager, null);
				vh.billNumber = (TextView) convertView.findViewById(R.id.bill_number);
				vh.times = (TextView) convertView.findViewById(R.id.time);
				vh.inStock = (TextView) convertView.findViewById(R.id.in_stock);
				vh.storageAmount = (TextView) convertView.findViewById(R.id.storage_amount);
				vh.outStock = (TextView) convertView.findViewById(R.id.out_stock);
				vh.handleMan = (TextView) convertView.findViewById(R.id.handle_man);
				vh.states = (TextView) convertView.findViewById(R.id.state);
				vh.operation = (Button) convertView.findViewById(R.id.operation_manager);
				// The button's original look is saved once per inflated row, so the reset below
				// can restore it after the row showed a disabled button.
				vh.operationBackground = vh.operation.getBackground();
				vh.operationColors = vh.operation.getTextColors();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the background and the button's visibility, state and look are
			// reset before the state is applied.
			convertView.setBackgroundColor(Color.alpha(R.color.transparent));//恢复默认状态
			vh.operation.setVisibility(View.INVISIBLE);
			vh.operation.setEnabled(true);
			vh.operation.setTextColor(vh.operationColors);
			vh.operation.setBackground(vh.operationBackground);
			
			vh.billNumber.setText(stockGoodsManager.getBillCode());
			// Only the date is shown, in "yyyy-MM-dd" form.
			vh.times.setText(TimeUtil.getTime2String(Long.parseLong(stockGoodsManager.getTime()), "yyyy-MM-dd"));
			vh.inStock.setText(stockGoodsManager.getInHouse());
			vh.storageAmount.setText(stockGoodsManager.getSumMoney());
			// The supplier is shown when present; otherwise the source warehouse is shown.
			if (stockGoodsManager.getSuppliers()!=null&&!stockGoodsManager.getSuppliers().equals("")) {
				vh.outStock.setText(stockGoodsManager.getSuppliers());
			}else if (stockGoodsManager.getOutHouse()!=null&&!stockGoodsManager.getOutHouse().equals("")) {
				vh.outStock.setText(stockGoodsManager.getOutHouse());
			}
			vh.handleMan.setText(stockGoodsManager.getHandled());
			//入库状态  -1已取消，0待确认，1已入库，2已出库，3已入记录
			String state = stockGoodsManager.getState();
			if (state.equals("-1")) {
				vh.states.setText(getResources().getString(R.string.cancelled));//已取消显示
			} else if(state.equals("0")&&stockGoodsManager.getPid().equals("0")){
				vh.states.setText(getResources().getString(R.string.to_be_identified));//待确认
				vh.operation.setText(getResources().getString(R.string.to_be_identified));
				vh.operation.setVisibility(View.VISIBLE);
			}else if(state.equals("0")&&!stockGoodsManager.getPid().equals("0")){
				vh.states.setText(getResources().getString(R.string.to_be_identified));//待确认
				vh.operation.setText(getResources().getString(R.string.to_be_identified));
				vh.operation.setVisibility(View.VISIBLE);
				vh.operation.setEnabled(false);
				vh.operation.setTextColor(Color.BLACK);
				vh.operation.setBackgroundColor(Color.alpha(R.color.transparent));
				convertView.setBackgroundColor(Color.parseColor("#FA8072"));
			}
			else if(state.equals("1")){
				vh.states.setText(getResources().getString(R.string.also_in_stock));//已入库
			} else if(state.equals("2")){
				vh.states.setText(getResources().getString(R.string.also_out_stock));//已出库
			} else if(state.equals("3")){
				vh.states.setText(getResources().getString(R.string.also_recorded));//已入记录
			}
			// The listener is replaced on every bind, so a recycled button acts on the current
			// row. It stores the position in itemPosition, then sends the row's ciBid to
			// AsyncCancel.
			vh.operation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemPosition = position;
					new AsyncCancel().execute(stockGoodsManager.getCiBid());
				}
			});	
			return convertView;
		}
		
		/**
		 * 局部更新数据，调用一次getView()
		 * @param position
		 * @param listView
		 */
		public void updateSingleRow(ListView listView, int position) { 
		    if (listView != null) { 
		    int start  =  listView.getFirstVisiblePosition(); 
		    View view = listView.getChildAt(position - start); 
		    getView(position, view, listView); 
		    } 
		}
		
		/**
		 * 取消入库单
		 */
		class AsyncCancel extends AsyncTask<String, Void, String>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog!=null) {
					dialog.show();
				}else{
					dialog = Tools.createLoadingDialog(StockManagerActivity.this, "");
					dialog.show();
				}
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Sends operation value 2, while StockDetailsActivity sends 1 for confirmation.
				return GetData.getInstance().billInOutOrderSet(params[0], 2);
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (dialog!=null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The code is read as a string. On "1", message 2 marks the row at
					// itemPosition as cancelled; a parse error is only logged and shows no toast.
					if (jsonObject.getString("code").equals("1")) {
						handler.sendEmptyMessage(2);//成功则发送消息
						Toast.makeText(StockManagerActivity.this, getResources().getString(R.string.operate_successful), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(StockManagerActivity.this, getResources().getString(R.string.operate_failed), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		class ViewHolder {
			public TextView billNumber;// 单据编号
			public TextView times;// 单据时间
			public TextView inStock;//入库库房
			public TextView storageAmount;// 入库金额
			public TextView outStock;//供应商或出库库房
			public TextView handleMan;//经手人
			public TextView states;// 状态
			public Button operation;// 操作
			public Drawable operationBackground;// 操作按钮原来的背景
			public ColorStateList operationColors;// 操作按钮原来的文字颜色
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Starts the goods list with request code 15; onActivityResult acts only on request
			// code 10.
			Intent intent = new Intent(StockManagerActivity.this,GoodsListActivity.class);
			startActivityForResult(intent, 15);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored so that result 11 from the details screen updates this row.
		itemPosition = position;
		Intent intent = new Intent(StockManagerActivity.this,StockDetailsActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("ciBid", stockGoodsManagerLists.get(position).getCiBid());
		startActivityForResult(intent, 10);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count equals visibleLastIndex when the last row is fully in view.
		int lastIndex = adapter.getCount();    //数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 滚动到底部时加载下一页
			if (lastIndex%15==0) {
				page = lastIndex/15+1;
			}else {
				page = lastIndex/15+2;
			}
			initData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first visible item 10 with 5 visible gives 15, matching a 15-item list
		// scrolled to its end.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		Log.i("======", visibleItemCount+":"+totalItemCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// StockDetailsActivity returns 11 after a successful confirmation; message 1 then marks
		// the row as in stock without reloading the list.
		if (requestCode==10&&resultCode==11) {
			handler.sendEmptyMessage(1);
		}
	}
}
