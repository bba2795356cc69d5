/*
 * Shows one in- or out-stock bill fetched by its id and, for a pending inbound bill, lets the user
 * confirm it. onCreate reads the "tag" and "ciBid" extras, builds the views through initView, then
 * starts AsyncDetails. Its onPostExecute maps the reply into stockGoodsManager, calls initData to
 * fill the header and swap in the goods list, and refreshes DetailsAdapter, which reads the shared
 * listGoods field on every call. The confirm button runs AsyncConfirmInHouse, which on success
 * sets result code 11 and closes the screen. Both tasks share one loading dialog that is created
 * on first use.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evsaria.define.MBack;
import com.evsaria.entitys.StockGoodsManagerList;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.TimeUtil;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入库详情页
 */
public class StockDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared by both tasks: created on the first request, then shown before and dismissed after
	 * each request.
	 */
	private Dialog dialog;
	
	/**
	 * Read from the "tag" extra, defaulting to 0. The value 1 selects the in-stock texts and 2 the
	 * out-stock texts; any other value leaves the layout's own texts.
	 */
	private int tag;//标识
	private TextView tvStockName;//入库名称
	private ListView lvDetails;//详情
	private MBack back;//返回
	private TextView tvTitle;//标题
	private TextView tvBillCode;//单据编号
	private TextView tvTime;//单据时间
	private TextView tvHandled;//经手人
	private TextView tvSuppliers;//供应商
	private TextView tvSumMoney;//总金额
	private TextView tvInHouse;//入库库房
	private TextView tvState;//单据状态
	private Button btnOk;//确认入库确认按钮
	private String ciBid;//单据编号
	private DetailsAdapter detailsAdapter;
	private StockGoodsManagerList stockGoodsManager;//出入库管理商品类
	/**
	 * Starts empty so the adapter can report a count before the reply arrives; initData later
	 * replaces this reference with the bill's goods.
	 */
	private ArrayList<StockGoodsManagerList.ManagerGoods> listGoods;//物品管理类
	private DisplayMetrics displayMetrics;
	/**
	 * A single LayoutParams instance is shared by all five columns of every row.
	 */
	LinearLayout.LayoutParams params;

	/**
	 *初始化View
	 */
	private void initView() {
		lvDetails = (ListView) findViewById(R.id.details_goods_list);
		back = (MBack) findViewById(R.id.left);
		tvTitle = (TextView) findViewById(R.id.title);
		tvStockName = (TextView) findViewById(R.id.detials_stock_name);
		tvBillCode = (TextView) findViewById(R.id.detials_bill_number);
		tvTime = (TextView) findViewById(R.id.detials_time);
		tvInHouse = (TextView) findViewById(R.id.detilas_accept_stock);
		tvSumMoney = (TextView) findViewById(R.id.detials_money);
		tvSuppliers = (TextView) findViewById(R.id.detials_supply_man);
		tvHandled = (TextView) findViewById(R.id.detials_operator);
		tvState = (TextView) findViewById(R.id.detials_state);
		btnOk = (Button) findViewById(R.id.confirm_ok);
		listGoods = new ArrayList<StockGoodsManagerList.ManagerGoods>();
		detailsAdapter = new DetailsAdapter();
		displayMetrics = new DisplayMetrics();
		//获取当前窗体参数
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Each column gets a fifth of the screen width. For example, a 1080 px wide screen gives
		// 216 px per column, so the five columns fill the row.
		params = new LinearLayout.LayoutParams(displayMetrics.widthPixels / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		lvDetails.setAdapter(detailsAdapter);
		back.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// This relies on tag being read in onCreate before initView runs.
		switch (tag) {
		case 1:
			back.settext(R.string.back);
			tvTitle.setText(R.string.in_stock_document_details);
			tvStockName.setText(R.string.details_in_stock_name);
			break;
		case 2:
			tvStockName.setText(R.string.details_out_stock_name);
			back.settext(R.string.back);
			tvTitle.setText(R.string.out_stock_document_details);
			break;
		}
	}
	
	private void initData() {
		// Stays null when the reply's code was not 1 or the reply could not be parsed; the header
		// then keeps its layout text and the list stays empty.
		if(stockGoodsManager!=null){
			tvBillCode.setText(stockGoodsManager.getBillCode());
			tvHandled.setText(stockGoodsManager.getHandled());
			// Inbound bills show the supplier, falling back to the source warehouse when the
			// supplier is null or empty. Outbound bills always show the source warehouse in this
			// same field.
			if (tag == 1) {
				if (stockGoodsManager.getSuppliers()!=null&&!stockGoodsManager.getSuppliers().equals("")) {
					tvSuppliers.setText(stockGoodsManager.getSuppliers());
				} else if(stockGoodsManager.getOutHouse()!=null&&!stockGoodsManager.getOutHouse().equals("")){
					tvSuppliers.setText(stockGoodsManager.getOutHouse());
				}
			}else if(tag == 2){
				tvSuppliers.setText(stockGoodsManager.getOutHouse());
			}
			tvSumMoney.setText(stockGoodsManager.getSumMoney());
			tvInHouse.setText(stockGoodsManager.getInHouse());
			// The stored time string is parsed as a long and formatted by TimeUtil with an empty
			// pattern.
			tvTime.setText(TimeUtil.getTime2String(Long.parseLong(stockGoodsManager.getTime()), ""));
			//入库状态  -1已取消，0待确认，1已入库，2已出库，3已入记录
			String state = stockGoodsManager.getState();
			if(state.equals("-1")){
				tvState.setText(R.string.cancelled);
			}else if(state.equals("0")&&tag==1){
				tvState.setText(R.string.to_be_identified);
				btnOk.setVisibility(View.VISIBLE);
			}else if(state.equals("1")){
				tvState.setText(R.string.also_in_stock);
			}else if(state.equals("2")){
				tvState.setText(R.string.also_out_stock);
			}else if(state.equals("3")){
				tvState.setText(R.string.also_recorded);
			}
			// Replacing the reference is enough because the adapter reads listGoods on every call;
			// onPostExecute calls notifyDataSetChanged right after this.
			listGoods = stockGoodsManager.getGoods();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_detials);
		// Must be read before initView, which branches on tag.
		tag = getIntent().getIntExtra("tag", 0);
		ciBid = getIntent().getStringExtra("ciBid");
		initView();
		// The same bill id is sent to the server for both the details request and the
		// confirmation.
		new AsyncDetails().execute(ciBid);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AsyncConfirmInHouse().execute(ciBid);
			}
		});
	}
	
	class AsyncDetails extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog!=null) {
				dialog.show();
			}else{
				dialog = Tools.createLoadingDialog(StockDetailsActivity.this, "");
				dialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; the returned string is handed to onPostExecute on the main
			// thread.
			return GetData.getInstance().billInOutOrderdetail(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null) {
				dialog.dismiss();
			}
			// A reply that is not JSON or lacks "code" is only logged. initData and the refresh
			// still run, leaving the details empty.
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("code")==1) {
					Gson gson = new Gson();
					// The "result" member is mapped by Gson onto a StockGoodsManagerList.
					stockGoodsManager = gson.fromJson(jsonObject.getString("result"), StockGoodsManagerList.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initData();
			detailsAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 入库单确认
	 */
	class AsyncConfirmInHouse extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog!=null) {
				dialog.show();
			}else{
				dialog = Tools.createLoadingDialog(StockDetailsActivity.this, "");
				dialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The bill id is passed together with operation value 1. StockManagerActivity makes
			// the same call with 2 when cancelling a bill.
			return GetData.getInstance().billInOutOrderSet(params[0], 1);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null) {
				dialog.dismiss();
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("code")==1) {
					Toast.makeText(StockDetailsActivity.this,getResources().getString(R.string.operate_successful),Toast.LENGTH_LONG).show();
					// Result code 11 makes StockManagerActivity, which started this screen with
					// request 10, mark the row as stocked in. On a failure the screen stays open.
					setResult(11);
					finish();
				}else{
					Toast.makeText(StockDetailsActivity.this,getResources().getString(R.string.operate_failed),Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is reported to the user as a failed operation.
				Toast.makeText(StockDetailsActivity.this,getResources().getString(R.string.operate_failed),Toast.LENGTH_LONG).show();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
	
	/**
	 * 详情适配器
	 */
	class DetailsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listGoods.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// The five cells are looked up and given the shared width only when a row is first
			// inflated. Recycled rows get them back through the view tag.
			if (convertView==null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(StockDetailsActivity.this).inflate(R.layout.list_goods_detials, null);
				vh.tvGoodsName = (TextView) convertView.findViewById(R.id.goods_name);
				vh.tvCname = (TextView) convertView.findViewById(R.id.c_name);
				vh.tvNum = (TextView) convertView.findViewById(R.id.num);
				vh.tvPrice = (TextView) convertView.findViewById(R.id.price);
				vh.tvSumMoney = (TextView) convertView.findViewById(R.id.sum_money);
				vh.tvGoodsName.setLayoutParams(params);
				vh.tvCname.setLayoutParams(params);
				vh.tvNum.setLayoutParams(params);
				vh.tvPrice.setLayoutParams(params);
				vh.tvSumMoney.setLayoutParams(params);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			// A non-empty unit code is appended in parentheses; for example, name "Rice" with unit
			// "kg" shows "Rice(kg)".
			if (listGoods.get(position).getUnitCode()==null||listGoods.get(position).getUnitCode().equals("")) {
				vh.tvGoodsName.setText(listGoods.get(position).getGoodsName());//goodsName
			} else {
				vh.tvGoodsName.setText(listGoods.get(position).getGoodsName()+"("
						+listGoods.get(position).getUnitCode()+")");
			}
			vh.tvCname.setText(listGoods.get(position).getCname());
			vh.tvNum.setText(listGoods.get(position).getNum());
			vh.tvPrice.setText(listGoods.get(position).getPrice());
			vh.tvSumMoney.setText(listGoods.get(position).getSumMoney());
			return convertView;
		}
		
		public class ViewHolder {
			TextView tvGoodsName;//物品名称
			TextView tvCname;//规格
			TextView tvNum;//数量
			TextView tvPrice;//价格
			TextView tvSumMoney;//金额
		}
		
	}
}
