/*
 * Lists orders stored in a local database and lets the shop switch between all orders, claimed
 * orders (state 1) and unclaimed orders (state 0). Each view of the list is read through DBHelper
 * and handed to Order2DMangerAdapter, which keeps a reference to whatever list it was given last.
 * The download button runs AsyncOrderList, which writes each received order into the database and
 * then reloads the screen through refreshView. The upload button runs AsyncUpdata on the list
 * currently shown. The scan button opens ScannerActivity, and onResume calls refreshView so the
 * list and counts are reread whenever the screen comes back to the front.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.database.DBHelper;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Dish2dInfo;
import com.evsaria.entitys.Goods2DInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码订单管理
 */
public class Order2DManager extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Permission permission; // 权限
	private DBHelper dbHelper;

	private Button scannerBtn; // 二维码扫描按钮
	private Button downloadBtn; // 下载订单
	private Button add;
	private Button updateDataBtn;
	
	private TextView totalityTv;
	private TextView claimedTv;
	private TextView unclaimedTv;
	
	private ListView order2dList;
	/**
	 * Shared with the adapter until a tab click or refreshView replaces it; AsyncUpdata uploads
	 * whatever this list holds.
	 */
	private ArrayList<Goods2DInfo> goods2DInfos;
	private Order2DMangerAdapter adapter;
	/**
	 * Upload progress dialog, created in AsyncUpdata.onPreExecute and closed in its onPostExecute.
	 */
	private Dialog dialog;
	/**
	 * Download progress dialog; AsyncOrderList closes it and sets it back to null.
	 */
	private Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_2d);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		dbHelper = new DBHelper(this);

		scannerBtn = (Button) findViewById(R.id.scanner_btn);
		downloadBtn = (Button) findViewById(R.id.download_btn);
		totalityTv = (TextView) findViewById(R.id.totality_tv);
		claimedTv = (TextView) findViewById(R.id.claimed_tv);
		unclaimedTv = (TextView) findViewById(R.id.unclaimed_tv);
		updateDataBtn = (Button) findViewById(R.id.update_data_btn);

		scannerBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		updateDataBtn.setOnClickListener(this);
		claimedTv.setOnClickListener(this);
		unclaimedTv.setOnClickListener(this);
		totalityTv.setOnClickListener(this);
		
		
		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.GONE);
		MBack left = (MBack) findViewById(R.id.left);

		left.settext(R.string.get_order_2d);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		order2dList = (ListView) findViewById(R.id.order2d_list);
		
		// Starts empty so the adapter has a list to count before onResume loads the real data.
		goods2DInfos = new ArrayList<Goods2DInfo>();

		adapter = new Order2DMangerAdapter(context, goods2DInfos);
		order2dList.setAdapter(adapter);

	}

	@Override
	protected void onResume() {

		// Runs after onCreate and again on every return to this screen, for example back from a
		// scan, so the list and counts pick up database changes made elsewhere.
		refreshView();
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanner_btn: // 进入二维码扫码界面
			Intent intent = new Intent(context, ScannerActivity.class);
			startActivity(intent);
			break;

		case R.id.download_btn: // 下载订单
			AsyncOrderList asyncOrderList = new AsyncOrderList();
			asyncOrderList.execute();
			break;

		case R.id.update_data_btn: // 上传数据
			// Sends whatever the current tab shows, so on the claimed tab only state-1 orders are
			// uploaded.
			if (goods2DInfos == null || goods2DInfos.size() == 0) { // 无数据提示
				Toast.makeText(context, R.string.do_not_upload_data,
						Toast.LENGTH_LONG).show();
			} else {
				AsyncUpdata asyncUpData = new AsyncUpdata(); // 异步更新
				asyncUpData.execute(goods2DInfos);
			}
			break;

		case R.id.totality_tv: 
			// Clearing also empties the list the adapter still holds, because both point to the
			// same object until refresh hands over the new one.
			goods2DInfos.clear();
			goods2DInfos = (ArrayList<Goods2DInfo>) dbHelper.getGoods2DList();
			
			adapter.refresh(goods2DInfos); // 刷新
			
			// Highlights the chosen tab and resets the other two to white; the counts shown in the
			// tab texts are not recomputed here.
			totalityTv.setBackgroundResource(R.drawable.nav_pre_bg);
			claimedTv.setBackgroundColor(getResources().getColor(R.color.white));
			unclaimedTv.setBackgroundColor(getResources().getColor(R.color.white));
			break;

		case R.id.claimed_tv: 
			goods2DInfos.clear();
			// Reads only orders in state 1, shown as claimed.
			goods2DInfos = (ArrayList<Goods2DInfo>) dbHelper.getGoods2DListByState(1);
			
			adapter.refresh(goods2DInfos); // 刷新
			
			totalityTv.setBackgroundColor(getResources().getColor(R.color.white));
			claimedTv.setBackgroundResource(R.drawable.nav_pre_bg);
			unclaimedTv.setBackgroundColor(getResources().getColor(R.color.white));
			break;
			
		case R.id.unclaimed_tv: 
			goods2DInfos.clear();
			// Reads only orders in state 0, shown as unclaimed.
			goods2DInfos = (ArrayList<Goods2DInfo>) dbHelper.getGoods2DListByState(0);
			
			adapter.refresh(goods2DInfos); // 刷新
			
			totalityTv.setBackgroundColor(getResources().getColor(R.color.white));
			claimedTv.setBackgroundColor(getResources().getColor(R.color.white));
			unclaimedTv.setBackgroundResource(R.drawable.nav_pre_bg);
			break;
		}
	}

	/**
	 * 更新UI布局
	 */
	public void refreshView() {
		// 订单集合
		goods2DInfos = (ArrayList<Goods2DInfo>) dbHelper.getGoods2DList();
		
		adapter.refresh(goods2DInfos); // 刷新
		// Resets the highlight to the total tab to match the full list just loaded.
		totalityTv.setBackgroundResource(R.drawable.nav_pre_bg);
		claimedTv.setBackgroundColor(getResources().getColor(R.color.white));
		unclaimedTv.setBackgroundColor(getResources().getColor(R.color.white));

		// The unclaimed count is derived, not queried. With 10 stored orders and 3 in state 1, the
		// tabs read 总订单：10, 已领取：3 and 未领取：7. Any state other than 1 falls into the unclaimed
		// count.
		int totalQuantity = goods2DInfos.size();
		int claimedQuantity = dbHelper.getQuantityByState(1);
		int unclaimedQuantity = totalQuantity - claimedQuantity;
		totalityTv.setText("总订单：" + totalQuantity);
		claimedTv.setText("已领取：" + claimedQuantity);
		unclaimedTv.setText("未领取：" + unclaimedQuantity);
	}

	/**
	 * 下载订单数据
	 */
	private class AsyncOrderList extends
			AsyncTask<Void, Void, ArrayList<Goods2DInfo>> {

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the network call starts; onPostExecute closes it.
			dialog1 = Tools.createLoadingDialog(context, "下载订单中...");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Goods2DInfo> doInBackground(Void... params) {
			// Blocking network fetch, so it runs here in the background rather than on the UI
			// thread.
			String json = GetData.getInstance().getorder2Dlist();
			System.out.println("json:" + json);

			return saveOrders(json);
		}

		/**
		 * 解析订单数据并保存到数据库
		 * @param json
		 * @return null when the reply does not parse or lacks a field
		 */
		private ArrayList<Goods2DInfo> saveOrders(String json) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				// The expected reply is {"code":1,"result":[{orderCode, dishJsonArray, totalPrice,
				// tel, userName, state}, ...]}. A code other than 1 skips saving but still returns
				// an empty list, which counts as success.
				if (1 == code) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("result");

					for (int i = 0; i < jsonArray.length(); i++) {

						Goods2DInfo info = new Goods2DInfo();
						JSONObject obj = jsonArray.getJSONObject(i);
						info.setOrderCode(obj.getString("orderCode"));
						info.setDishJsonArray(obj.getString("dishJsonArray"));
						info.setTotalPrice(obj.getDouble("totalPrice"));
						info.setTel(obj.getString("tel"));
						info.setUserName(obj.getString("userName"));
						info.setState(obj.getInt("state"));

						// Each order is saved as soon as it is parsed. If element 3 lacks a field,
						// elements 0 to 2 stay in the database and the method returns null.
						dbHelper.saveGoods2D(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// onPostExecute reloads the list from the database instead of using this result.
			return new ArrayList<Goods2DInfo>();
		}

		@Override
		protected void onPostExecute(ArrayList<Goods2DInfo> result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				dialog1 = null;
			}
			// Null means the reply failed to parse. The list is still reloaded so that orders
			// saved before the failure appear.
			if (result == null) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
			refreshView();

		}

	}

	private class AsyncUpdata extends
			AsyncTask<ArrayList<Goods2DInfo>, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = Tools.createLoadingDialog(context, "上传数据中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(ArrayList<Goods2DInfo>... data) {

			// Sends the list passed to execute. Only a reply with code 1 yields 1; a parse failure
			// or any other code yields 0.
			String json = GetData.getInstance().order2DUpData(data[0]);
			try {
				JSONObject jsonObject = new JSONObject(json);
				int returnCode = jsonObject.getInt("code");
				if (1 == returnCode) {
					// 上传成功
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			// doInBackground only returns 0 or 1, so these two cases cover every result.
			switch (result) {
			case 0:
				Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();

				break;

			case 1:
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();

				break;
			}
			super.onPostExecute(result);
		}
	}

	public class Order2DMangerAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Goods2DInfo> goods2DInfolist;
		/**
		 * Scratch slot for the item bound by the latest getView call.
		 */
		private Goods2DInfo oInfo;

		public Order2DMangerAdapter(Context c, ArrayList<Goods2DInfo> goods2DInfolist) {
			// Holds the caller's list without copying it, so changes to that list show after the
			// next notifyDataSetChanged.
			this.goods2DInfolist = goods2DInfolist;
			this.inflater = LayoutInflater.from(c);
		}

		/**
		 * Swaps in a new list and redraws; the activity calls this after every database read.
		 */
		public void refresh(ArrayList<Goods2DInfo> goods2DInfolist) {
			this.goods2DInfolist = goods2DInfolist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goods2DInfolist.size();
		}

		@Override
		public Goods2DInfo getItem(int position) {
			return goods2DInfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflates a row only when no recycled view is offered, and caches its three TextViews
			// in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order2d_item, null);
				vh = new ViewHolder();
				vh.orderUserTv = (TextView) convertView.findViewById(R.id.order_user_tv);
				vh.dishTv = (TextView) convertView.findViewById(R.id.dish_tv);
				vh.state = (TextView) convertView.findViewById(R.id.state_tv);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			oInfo = getItem(position);
			
			// 没有收集电话号码就不显示
			String telStr = "";
			// A tel of "0" marks a missing number, which is left out of the row.
			if (!oInfo.getTel().equals("0")) {
				telStr = oInfo.getTel();
			}
			// 联系人和联系号码
			vh.orderUserTv.setText(oInfo.getUserName() + "    " + telStr);
			
			// dishJsonArray is stored as a JSON string and parsed into Dish2dInfo items every time
			// a row is bound.
			ArrayList<Dish2dInfo> dish2dInfos = (ArrayList<Dish2dInfo>) JsonUtils.StringParseTolist(oInfo.getDishJsonArray(), Dish2dInfo.class);
			
			String dishStr = "";
			// Joins dishes with commas: the name, a space, then the quantity and unit with no gap
			// between them. Two dishes give, for example, "面 2碗,饭 1份".
			for (int i = 0; i < dish2dInfos.size(); i++) {
				if (i > 0) {
					dishStr += ",";
				}
				dishStr += dish2dInfos.get(i).getName() + " " +
						dish2dInfos.get(i).getQuantity() + dish2dInfos.get(i).getUnitName();
			}
			
			vh.dishTv.setText(dishStr);
			
			
			String stateStr = "";
			// State 0 shows 未领取 in the main style color and state 1 shows 已领取 in gray. Any other
			// state leaves the text empty and keeps whatever color a recycled view already had.
			switch (oInfo.getState()) {
				case 0:
					stateStr = "未领取";
					vh.state.setTextColor(getResources().getColor(R.color.main_style_color));
					break;
					
				case 1:
					stateStr = "已领取";
					vh.state.setTextColor(getResources().getColor(R.color.gray));
					break;
	
				default:
					break;
			}
			vh.state.setText(stateStr);

			return convertView;
		}

		private class ViewHolder {
			private TextView orderUserTv;
			private TextView dishTv;
			private TextView state;
		}

	}

}
