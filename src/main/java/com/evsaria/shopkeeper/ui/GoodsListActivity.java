/*
 * Shows stock goods of one category in a paged list, lets the user tick rows and passes the ticked
 * goods to StockOperateActivity. onCreate builds the views and requests the categories, which
 * become radio buttons headed by an "all" entry. onStart, scrolling and category taps request
 * goods pages for the current ciCid, page and searchName, while a submitted search replaces the
 * list. The loadData flag stops goods loads once the server reports code 2. goodsList backs the
 * adapter, chooseGoodsList holds ticked rows, and radioId keeps each button's id at its category's
 * index.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsClassifyInfo;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	private Context context;

	private RadioGroup goodsClassifyList;

	private ListView goodsListView;

	private GoodsAdapter mAdapter;

	private ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();

	/**
	 * Rows the user has ticked, in tap order; each also has isChecked set to 1, and a row leaves
	 * this list when it is unticked.
	 */
	private ArrayList<GoodsInfo> chooseGoodsList = new ArrayList<GoodsInfo>();

	private ArrayList<GoodsClassifyInfo> goodsClassifyInfos = new ArrayList<GoodsClassifyInfo>();

	private SearchView svGoods;

	private Button btnCancleSearch;

	private Dialog dialog;

	private Button btnStock;

	/**
	 * One past the last visible row position, set on every onScroll; it equals the adapter count
	 * when the list end is on screen.
	 */
	private int visibleLastIndex;

	/**
	 * The goods page asked for next; 1 after onStart or a category tap, derived from the row count
	 * when scrolling.
	 */
	private int page = 1;

	/**
	 * Category id sent with goods requests; 0 is the "all" entry put in front of the server's
	 * categories.
	 */
	private int ciCid = 0;

	/**
	 * View ids of the category radio buttons as strings, in the same order as goodsClassifyInfos,
	 * so index i of one matches index i of the other.
	 */
	private ArrayList<String> radioId = new ArrayList<String>();

	private MBack back;

	private Permission permission;
	
	/**
	 * Set to false once the server answers a goods page with code 2. After that, goods loads fetch
	 * nothing and show no dialog until a search, a category tap or onStart sets it back to true.
	 */
	private boolean loadData = true ;

	/**
	 * The name the shown goods were searched by ("" for none); later pages are asked with it.
	 */
	private String searchName = "";

	private void initView() {

		goodsListView = (ListView) findViewById(R.id.goods_list);
		btnStock = (Button) findViewById(R.id.in_stock);
		back = (MBack) findViewById(R.id.left);
		goodsClassifyList = (RadioGroup) findViewById(R.id.list_goods_classify);
		svGoods = (SearchView) findViewById(R.id.searchView);
		btnCancleSearch = (Button) findViewById(R.id.cancle);
		permission = ((AppContext) getApplication()).getPermission();

		mAdapter = new GoodsAdapter(context, goodsList);
		goodsListView.setAdapter(mAdapter);
		goodsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tap position indexes goodsList directly because the adapter shows that same
				// list. Toggling keeps isChecked and chooseGoodsList in step: a ticked row is in
				// the list, an unticked one is not.
				GoodsInfo info = goodsList.get(arg2);
				if (info.getIsChecked() == 1) {
					info.setIsChecked(0);
					chooseGoodsList.remove(info);
				} else {
					chooseGoodsList.add(info);
					info.setIsChecked(1);
				}
				mAdapter.refresh(goodsList);
			}
		});
		// 监听选择货物（出入库）
		btnStock.setOnClickListener(this);
		goodsListView.setOnScrollListener(this);
		back.setOnClickListener(this);
		// 搜索
		svGoods.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				loadData = true ;
				// A search asks for page 1 of goods (type 1) in the current category; its result
				// replaces the list instead of being appended.
				new AsyncSearchGoods(query).execute(1, 1, ciCid);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Returning false leaves typing to the default handling; only a submit starts a
				// search.
				return false;
			}
		});
		svGoods.setOnCloseListener(new OnCloseListener() {

			@Override
			public boolean onClose() {
				return false;
			}
		});
		// 取消搜索
		btnCancleSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing the view to its icon closes the search field; the list keeps the
				// search result until another load.
				svGoods.setIconified(true);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		context = this;
		// initView must run first: it sets up the adapter and radio group that the category
		// request and onStart fill.
		initView();
		// 获取全部商品分类数据
		new AsyncGetGoodsOrGoodsClassifyList("").execute(2, 1, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start clears what was chosen and reloads from the first page of the current ciCid.
		goodsList.clear();
		chooseGoodsList.clear();
		mAdapter.refresh(goodsList);
		page = 1;
		loadData = true;
		// searchName is not reset here, so the first page is asked with the last successful search
		// name, if any.
		initData();
	}

	/**
	 * Starts a goods (type 1) load for the current page, ciCid and searchName; its rows are
	 * appended to goodsList.
	 */
	private void initData() {
		// 获取一页库存商品数据
		new AsyncGetGoodsOrGoodsClassifyList(searchName).execute(1, page, ciCid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.in_stock:
			// Store ADD permission or the business flag allows this; operate type 1 is passed on.
			if (Permission.PermissionType.ADD.isGrantedBy(permission.getStore()) || Constants.business) {
				jumpToOperateActivity(1);
			} else {
				Toast.makeText(context, R.string.access_lack, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到交货入库页面
	 * 
	 * @param operateType
	 *            出库or入库
	 */
	public void jumpToOperateActivity(int operateType) {
		// Nothing is started with an empty selection, so this path never opens
		// StockOperateActivity without goods.
		if (chooseGoodsList.size() == 0) {
			Toast.makeText(context, R.string.please_choice_goods,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(context, StockOperateActivity.class);
			intent.putExtra("operateType", operateType);
			// Sent as an ArrayList extra under "chooseGoodsList", next to operateType.
			intent.putExtra("chooseGoodsList", chooseGoodsList);
			startActivity(intent);
		}
	}

	/**
	 * 分页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads more only when scrolling has stopped with the last row visible.
		int lastIndex = mAdapter.getCount();
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {

			// The page is derived from rows shown at 15 per page: 30 rows give 30 % 15 == 0 and
			// page 30 / 15 + 1 = 3; 20 rows give 20 / 15 + 2 = 3 as well.
			if (lastIndex % 15 == 0) {
				page = lastIndex / 15 + 1;
			} else {
				page = lastIndex / 15 + 2;
			}
			initData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible index; onScrollStateChanged compares it with getCount.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 商品类型 type=1 加载更多、type=2 获取商品分类的数据
	 * */
	private class AsyncGetGoodsOrGoodsClassifyList extends
			AsyncTask<Integer, Void, String> {

		/**
		 * One params object shared by every radio button this task adds; addView sets the same
		 * margins on it each time.
		 */
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		private String goodsName;

		/**
		 * The page read in the background; onPostExecute adds it to goodsList on the UI thread.
		 */
		private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();

		public AsyncGetGoodsOrGoodsClassifyList(String goodsName) {
			this.goodsName = goodsName;
		}

		@Override
		protected void onPreExecute() {
			// With loadData false no dialog is shown, matching doInBackground, which then fetches
			// nothing.
			if (loadData) {
				if (dialog == null) {
					dialog = Tools.createLoadingDialog(context, "");
				}
				dialog.show();
				super.onPreExecute();
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			String type = null;
			int listType = params[0];
			int page = params[1];
			int ciCid = params[2];
			// With loadData false the method returns null and onPostExecute only closes a dialog.
			if (loadData) {
				String json = GetData.getInstance().getStockGooodsList(listType,
						page, ciCid, goodsName);
				if (listType == 1) {// 商品
					ArrayList<GoodsInfo> list = (ArrayList<GoodsInfo>) JsonUtils
							.ParseTolist(json, GoodsInfo.class);
					// A null parse means the reply is not a goods list, so its code field is read
					// to spot the end of data. For any code other than 2, type is still
					// "goodsList" and an empty page is appended.
					if (list != null) {
						goods = list;
					} else {
						try {
							JSONObject obj = new JSONObject(json);
							int code = obj.getInt("code");
							if (code == 2) {
								loadData = false ;
								// The marker lets onPostExecute tell the user that all data is
								// loaded.
								return "AllTheDataIdLoaded";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					type = "goodsList";
				} else if (listType == 2) {// 商品分类
					if (goodsClassifyInfos != null) {
						// Empties the old list object before the field is replaced by the parse
						// result.
						goodsClassifyInfos.clear();
					}
					goodsClassifyInfos = (ArrayList<GoodsClassifyInfo>) JsonUtils
							.ParseTolist(json, GoodsClassifyInfo.class);
					if (goodsClassifyInfos == null) {
						goodsClassifyInfos = new ArrayList<GoodsClassifyInfo>();
					}
					// Prepends an "all" entry with ciCid "0", so index 0 is the all-goods button
					// both here and in radioId.
					GoodsClassifyInfo in = new GoodsClassifyInfo();
					in.setName(getResources().getString(R.string.all));
					in.setCiCid("0");
					goodsClassifyInfos.add(0, in);
					type = "goodsClassify";
				}
			}

			return type;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				// Closes the shared loading dialog whether or not this task showed it.
				dialog.cancel();
				dialog.dismiss();
			}
			if (result != null) {
				if (result.equals("AllTheDataIdLoaded")) {
					mAdapter.refresh(goodsList);
					Toast.makeText(GoodsListActivity.this, getResources()
							.getString(R.string.allTheDataIdLoaded),
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("goodsList")) {
					goodsList.addAll(goods);
					// An empty list after adding means the first page brought nothing; an empty
					// later page adds nothing to a non-empty list and stays silent.
					if (goodsList.size() == 0) {
						Toast.makeText(context, R.string.lack_data,
								Toast.LENGTH_SHORT).show();
					}
					mAdapter.refresh(goodsList);
				} else if (result.equals("goodsClassify")) {
					for (int i = 0; i < goodsClassifyInfos.size(); i++) {
						addView(goodsClassifyInfos.get(i).getName());
					}
					// Selects the first button, the "all" entry; check() changes the selection
					// without calling the buttons' click listeners, so no reload starts here.
					int id = Integer.parseInt(radioId.get(0));
					goodsClassifyList.check(id);
				}
			}
		}

		/**
		 * 根据返回商品分类的个数，动态添加相应的RadioButton
		 * 
		 * @param name
		 */
		@SuppressWarnings("deprecation")
		private void addView(String name) {
			final RadioButton button = new RadioButton(context);
			button.setText(name);
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.bg_radiobutton_classify);
			button.setButtonDrawable(R.color.transparent);
			button.setGravity(Gravity.CENTER);
			params.leftMargin = 5;
			params.topMargin = 3;
			button.setLayoutParams(params);
			goodsClassifyList.addView(button);
			// getId is read after addView because RadioGroup gives an id to a child that has none
			// when it is added; check() needs that id later.
			radioId.add(String.valueOf(button.getId()));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < goodsClassifyInfos.size(); i++) {
						// Categories are matched by shown text, not by position.
						if (button.getText().equals(
								goodsClassifyInfos.get(i).getName())) {
							ciCid = Integer.parseInt(goodsClassifyInfos.get(i)
									.getCiCid());
							loadData = true ;
							// Page is reset and loading re-enabled so the new category starts from
							// its first page, with no search.
							page = 1;
							searchName = "";
							// initData only starts the task; its onPostExecute runs later on the
							// UI thread, so the clears below still happen before the new page is
							// appended.
							initData();
							goodsList.clear();
							chooseGoodsList.clear();
							mAdapter.refresh(goodsList);
						}
					}
				}
			});
		}
	}

	/**
	 * 商品列表适配器
	 */
	public class GoodsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<GoodsInfo> goodsInfos;

		public GoodsAdapter(Context c, ArrayList<GoodsInfo> goodsInfos) {
			this.goodsInfos = goodsInfos;
			inflater = LayoutInflater.from(c);
		}

		/**
		 * Swaps the list reference and redraws; in this activity it is always passed goodsList,
		 * the list it already holds.
		 */
		public void refresh(ArrayList<GoodsInfo> GoodsInfos) {
			this.goodsInfos = GoodsInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsInfos.size();
		}

		@Override
		public GoodsInfo getItem(int position) {
			return goodsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// "0.#" keeps at most one decimal and drops a zero one: 12.0 shows as "12", 12.5 as
			// "12.5".
			DecimalFormat df1 = new DecimalFormat("0.#");
		
			ViewHolder vh;
			GoodsInfo info = getItem(position);
			
			if (convertView == null) {
				vh = new ViewHolder();
				// Views are inflated once and their children cached in a ViewHolder tag, which
				// recycled rows reuse.
				convertView = inflater.inflate(R.layout.item_goods, null);
				vh.nameTv = (TextView) convertView.findViewById(R.id.goods_name);
				vh.normsTv = (TextView) convertView.findViewById(R.id.goods_norms);
				vh.priceTv = (TextView) convertView.findViewById(R.id.goods_price);
				vh.stockQuantityTv = (TextView) convertView.findViewById(R.id.goods_stock_quantity);
				vh.goodsChooseImg = (ImageView) convertView.findViewById(R.id.goods_choose_img);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();

			}
			vh.nameTv.setText(info.getName());
			vh.normsTv.setText(info.getNormsName());
			vh.priceTv.setText(df1.format(info.getPrice()));
			vh.stockQuantityTv.setText(info.getNum());
			// The tick image follows isChecked, which the item click listener toggles.
			if (info.getIsChecked() == 1) {
				vh.goodsChooseImg.setBackgroundResource(R.drawable.checked);
			} else {
				vh.goodsChooseImg.setBackgroundResource(R.drawable.unchecked);
			}
			
			return convertView;
		}

		private class ViewHolder {
			private TextView nameTv; //商品名
			private TextView normsTv; //商品规格
			private TextView priceTv; //商品价格
			private TextView stockQuantityTv; //库存数量
			private ImageView goodsChooseImg; //货物选择
		}
	}

	/***
	 * 搜索货物
	 */
	private class AsyncSearchGoods extends AsyncTask<Integer, Void, String> {

		private String goodsName;

		public AsyncSearchGoods(String goodsName) {
			this.goodsName = goodsName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the goods loader, a search shows the dialog whatever loadData is.
			if (dialog == null) {
				dialog = Tools.createLoadingDialog(context, "");
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			int listType = params[0];
			int page = params[1];
			int ciCid = params[2];
			// Returns the raw reply; all parsing happens on the UI thread in onPostExecute.
			return GetData.getInstance().getStockGooodsList(listType, page,
					ciCid, goodsName);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				// Code 1 means results and the list is replaced; any other code shows the server's
				// msg and leaves the list unchanged.
				if (code == 1) {
					ArrayList<GoodsInfo> list = (ArrayList<GoodsInfo>) JsonUtils
							.ParseTolist(result, GoodsInfo.class);
					// Cleared before the null check, so a code-1 reply that does not parse empties
					// the list. chooseGoodsList is not cleared, so goods ticked before the search
					// stay chosen.
					goodsList.clear();
					if (list != null) {
						// Stored only on a parsed result; later pages and onStart reloads ask with
						// this name.
						searchName = goodsName;
						goodsList.addAll(list);
						// Selects the radio button whose category name equals the rName of the
						// first result, through the same index in radioId; check() calls no click
						// listener, so the search result stays.
						for (int i = 0; i < goodsClassifyInfos.size(); i++) {
							if (list.get(0).getrName() != null
									&& !list.get(0).getrName().equals("")
									&& list.get(0)
											.getrName()
											.equals(goodsClassifyInfos.get(i)
													.getName())) {
								int id = Integer.parseInt(radioId.get(i));
								goodsClassifyList.check(id);
							}
						}
					}
				} else {
					Toast.makeText(context, jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Redraws in every case, including after a JSONException.
			mAdapter.refresh(goodsList);
		}
	}
}
