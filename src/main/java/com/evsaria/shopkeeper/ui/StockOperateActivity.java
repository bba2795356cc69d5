/*
 * Builds and submits one stock voucher over the goods list passed in the chooseGoodsList extra:
 * stocking in, stocking out or stock-taking, as chosen by the operateType extra. InitView fills a
 * header row with the voucher number, date, handler, supplier, remark, mode buttons and receiving
 * storehouse spinner, and starts the in/out mode request; InitData then loads the storehouses.
 * Tapping a goods row opens a dialog that edits that item's price, quantity and, for stock-taking,
 * its remark in the shared list, and the adapter redraws from that list. OK validates the header
 * in getOperateObject and posts the voucher on a background task, and isRequesting blocks a second
 * post until that task fails.
 */
package com.evsaria.shopkeeper.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.StoreHouseInfo;
import com.evsaria.entitys.VoucherInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.ToolsUtils;
import com.evsaria.utils.UIUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库/出库/盘点
 */
public class StockOperateActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView operateVoucherTv;
	private TextView operateTimeEt;
	private EditText operateTransactorEt;
	private EditText operateSupplierEt;
	private EditText operateRemarkEt;
	private LinearLayout toStockLl;
	private LinearLayout remarkLl;
	private LinearLayout comeOrOutLl;
	private LinearLayout supplierLl;
	private TextView operateComeOrOutSetting;
	private RadioGroup choiceRg;

	private ListView goodsListView;
	/**
	 * Values the operateType extra must carry. Any other value, including the default 0, leaves
	 * the header unset and the voucher number empty, so submitting then stops at the first
	 * validation check.
	 */
	private final int IN_STOCK = 1;// 入库
	private final int OUT_STOCK = 2;// 出库
	private final int INVENTORY_TAKING = 3;// 盘点

	private OperateGoodsAdapter adapter;
	/**
	 * Goods for this voucher, replaced by the intent extra in onCreate. The adapter shares this
	 * list by reference, the row dialog edits it in place, and getOperateObject serializes it into
	 * the voucher.
	 */
	private ArrayList<GoodsInfo> chooseGoodsList = new ArrayList<GoodsInfo>();
	private int operate = 0;
	/**
	 * df1 rounds list rows to one decimal and df2 keeps two in the edit dialog: 2.46 shows as 2.5
	 * in the row but 2.46 in the dialog, and 3.0 shows as 3 in both.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.#");
	private DecimalFormat df2 = new DecimalFormat("0.##");
	private Spinner operateToStockSpinner;
	private MBack back;
	/**
	 * Id of the storehouse picked in the spinner, sent as toStockId. It stays 0 until a pick is
	 * made, and a pick is only possible once storehouses have loaded.
	 */
	private int receiveStockId = 0;
	/**
	 * Filled by AsyncReceiveStock in the same order as the spinner entries, so a spinner position
	 * indexes straight into it.
	 */
	private ArrayList<StoreHouseInfo> storeHouseInfos = new ArrayList<StoreHouseInfo>();

	/**
	 * Loading dialog of the storehouse request only; the row dialog's callbacks use their own
	 * parameter of the same name.
	 */
	private Dialog dialog;

	private DatePickerDialog dpDialog;

	/**
	 * Trimmed label of the checked in/out mode button. It is null until one is checked, and while
	 * null it blocks submitting in or out vouchers.
	 */
	private String rgString;

	/**
	 * True from the moment a submit task is created until that task reports failure; a success
	 * leaves the screen without clearing it.
	 */
	private boolean isRequesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_operate_activity);
		context = this;
		// Zero when the extra is absent, which matches no operation.
		operate = getIntent().getIntExtra("operateType", 0);
		chooseGoodsList = (ArrayList<GoodsInfo>) getIntent()
				.getSerializableExtra("chooseGoodsList");
		// InitView comes first because the storehouse task started by InitData writes into the
		// spinner that InitView looks up.
		InitView();
		InitData();
	}

	private void InitView() {
		goodsListView = (ListView) findViewById(R.id.operate_goods_list);
		findViewById(R.id.operate_ok).setOnClickListener(this);
		// The voucher fields live in a header view inflated without a parent and added to the
		// list, so they scroll with the goods rows and their ids are looked up on this view rather
		// than the activity.
		View voucherHeadView = LayoutInflater.from(context).inflate(
				R.layout.voucher_head_view, null);
		toStockLl = (LinearLayout) voucherHeadView
				.findViewById(R.id.toStock_ll);
		remarkLl = (LinearLayout) voucherHeadView.findViewById(R.id.remark_ll);
		supplierLl = (LinearLayout) voucherHeadView
				.findViewById(R.id.supplier_ll);
		comeOrOutLl = (LinearLayout) voucherHeadView
				.findViewById(R.id.come_out_mode);
		operateToStockSpinner = (Spinner) voucherHeadView
				.findViewById(R.id.operate_toStock_spinner);
		operateVoucherTv = (TextView) voucherHeadView
				.findViewById(R.id.operate_voucher_tv);
		operateTimeEt = (TextView) voucherHeadView
				.findViewById(R.id.operate_time_et);
		operateSupplierEt = (EditText) voucherHeadView
				.findViewById(R.id.operate_supplier_et);
		operateTransactorEt = (EditText) voucherHeadView
				.findViewById(R.id.operate_transactor_et);
		operateRemarkEt = (EditText) voucherHeadView
				.findViewById(R.id.operate_remark_et);
		operateComeOrOutSetting = (TextView) voucherHeadView
				.findViewById(R.id.setting_name);

		choiceRg = (RadioGroup) voucherHeadView
				.findViewById(R.id.list_come_out_setting);

		String voucherNumStr = "";
		back = (MBack) findViewById(R.id.left);
		// Each operation shows only its own header rows and picks its title and voucher prefix. In
		// and out also fetch their mode choices with the matching type string, while stock-taking
		// hides the mode block and makes no mode request.
		switch (operate) {
		case IN_STOCK:
			supplierLl.setVisibility(View.VISIBLE);
			remarkLl.setVisibility(View.VISIBLE);
			back.settext(R.string.in_stock_goods);
			voucherNumStr = createVoucher("RK");
			operateComeOrOutSetting.setText(R.string.in_the_way);
			new AsyncGetStockWay().execute("instock");
			break;
		case OUT_STOCK:
			remarkLl.setVisibility(View.VISIBLE);
			toStockLl.setVisibility(View.VISIBLE);
			back.settext(R.string.out_stock_goods);
			voucherNumStr = createVoucher("CK");
			operateComeOrOutSetting.setText(R.string.out_of_the_way);
			new AsyncGetStockWay().execute("outstock");
			break;
		case INVENTORY_TAKING:
			back.settext(R.string.inventory_taking_goods);
			voucherNumStr = createVoucher("PD");

			comeOrOutLl.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		operateVoucherTv.setText(voucherNumStr);
		adapter = new OperateGoodsAdapter(context, chooseGoodsList);
		// The header is added before setAdapter. It also shifts every item position by one, which
		// the click handler undoes.
		goodsListView.addHeaderView(voucherHeadView);
		goodsListView.setAdapter(adapter);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final int position = arg2 - 1;
				// the header view has no goods item
				if (position < 0) {
					return;
				}
				// 设置自定义对话框
				View inflate = LayoutInflater.from(context).inflate(
						R.layout.dialog_view, null);
				final EditText priceEt = (EditText) inflate
						.findViewById(R.id.operate_price_et);
				final EditText quantityEt = (EditText) inflate
						.findViewById(R.id.operate_quantity_et);

				LinearLayout markLl = (LinearLayout) inflate
						.findViewById(R.id.mark_ll);
				final EditText operateMarkEt = (EditText) inflate
						.findViewById(R.id.operate_mark_et);
				// Only stock-taking shows and prefills the per-item remark; the other operations
				// leave it hidden and never read it.
				if (operate == INVENTORY_TAKING) {
					markLl.setVisibility(View.VISIBLE);
					operateMarkEt.setText(chooseGoodsList.get(position).getRemark());
				}
				// Prefill keeps two decimals, so pressing OK leaves a stored 2.46 as it is.
				priceEt.setText(df2.format(chooseGoodsList.get(position).getPrice()));
				quantityEt.setText(df2.format(chooseGoodsList.get(position)
						.getQuantity()));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(chooseGoodsList.get(position).getName());
				builder.setView(inflate);
				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String quantityStr = quantityEt.getText()
										.toString();
								// An empty field counts as zero, so clearing the quantity and
								// pressing OK sets it to 0.
								if (quantityStr.equals(""))
									quantityStr="0";
								double quantity;
								try {
									quantity = Double.parseDouble(quantityStr);
								} catch (NumberFormatException e) {
									Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_LONG).show();
									return;
								}

								// Only stocking out checks the amount against what is held: with 5
								// in stock, 6 is refused and 5 is accepted.
								if (operate == OUT_STOCK
										&& chooseGoodsList.get(position)
												.getStockQuantity() < quantity) {
									Toast.makeText(
											context,
											getResources().getString(
													R.string.stock_low),
											Toast.LENGTH_LONG).show();
									
									// Clearing the Dialog's mShowing flag turns the next dismiss
									// into a no-op, so the dialog stays open for correction. Any
									// reflection failure is ignored.
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 设置mShowing值,欺骗android系统
										field.set(dialog, false);
										dialog.dismiss();
									} catch (Exception e) {
									}
									
								} else {
									// Setting mShowing back to true lets dismiss close the dialog
									// again, including after an earlier refused attempt left it
									// false.
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");

										
										field.setAccessible(true);
										// 设置mShowing值,欺骗android系统
										field.set(dialog, true);
										dialog.dismiss();
									} catch (Exception e) {
									}
									// Price is read only after the quantity has passed. Both
									// values are written only when both parse, so a bad price
									// leaves the item unchanged.
									String priceStr = priceEt.getText()
											.toString();
									if (priceStr.equals(""))
										priceStr="0";
									double price;
									try {
										price = Double.parseDouble(priceStr);
									} catch (NumberFormatException e) {
										Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_LONG).show();
										return;
									}
									// The item is changed in place in the shared list, so both the
									// adapter and the later voucher see the new values.
									chooseGoodsList.get(position)
											.setPrice(price);
									chooseGoodsList.get(position).setQuantity(
											quantity);
									if (operate==INVENTORY_TAKING)
									{
										String markStr = operateMarkEt.getText()
												.toString();
										chooseGoodsList.get(position).setRemark(markStr);
									}
									adapter.refresh(chooseGoodsList);
									dialog.cancel();
									dialog.dismiss();
								}
							}

						});

				// Cancel restores mShowing too, because a refused OK may have left it false and
				// dismiss would otherwise do nothing.
				builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// 设置mShowing值,欺骗android系统
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
						}
						dialog.cancel();
						dialog.dismiss();
					}
				});
				
				builder.create().show();
			}
		});
		// The default date is today as year-month-day without zero padding. Calendar months start
		// at 0, so a MONTH of 2 and a day of 5 end as ...-3-5.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String todayDate = year + "-" + (month + 1) + "-" + day;
		operateTimeEt.setText(todayDate);

		operateTimeEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate();
			}
		});

		// Each change stores the checked button's trimmed label; that label, not an id, is what
		// goes into the voucher remark.
		choiceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) StockOperateActivity.this
						.findViewById(radioButtonId);
				rgString = rb.getText().toString().trim();
			}
		});
	}

	private void InitData() {
		new AsyncReceiveStock().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.operate_ok:
			// 判断是否正在请求数据
			if (isRequesting){
				Toast.makeText(context, getResources().getString(R.string.toast_4), Toast.LENGTH_LONG).show();
			}else{
				// 提交数据
				VoucherInfo voucherInfo = getOperateObject(operate);
				// A null voucher means validation failed and has already shown its own message.
				if (voucherInfo != null) {
					new AsyncStockOperate().execute(voucherInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建单号
	 */
	private String createVoucher(String headStr) {
		// Takes the prefix from InitView (RK, CK or PD) and appends StringUtils.tenToThirtysix of
		// the current time in milliseconds. The number is therefore fixed when the screen is
		// built, not when it is submitted.
		return headStr
				+ StringUtils.tenToThirtysix("" + System.currentTimeMillis());
	}

	/**
	 * 设置时间
	 */
	private void setDate() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 直接创建一个DatePickerDialog对话框实例，并将它显示出来
		dpDialog = new DatePickerDialog(context, dateSetListener, year, month, day);
		dpDialog.setTitle(R.string.setdate);
		dpDialog.show();
	}

	/**
	 * 时间设置成功的消息回调
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Writes the same unpadded year-month-day form as the default date.
			operateTimeEt.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
			dpDialog.dismiss();
		}
	};

	/**
	 * 获取vocher数据
	 */
	public VoucherInfo getOperateObject(int type) {
		VoucherInfo info = new VoucherInfo();
		String voucherStr = operateVoucherTv.getText().toString();
		String timeStr = operateTimeEt.getText().toString();
		String transactorStr = operateTransactorEt.getText().toString();
		String supplierStr = operateSupplierEt.getText().toString();
		String remarkStr = operateRemarkEt.getText().toString();
		// Checks run in order and stop at the first failure with its own message: voucher, date
		// and handler for every type, supplier only for stocking in, and a mode for all but
		// stock-taking.
		if (voucherStr.equals("") || timeStr.equals("")
				|| transactorStr.equals("")) {
			Toast.makeText(context,
					getResources().getString(R.string.toast_1),
					Toast.LENGTH_LONG).show();
			info = null;
		} else if (type == IN_STOCK && supplierStr.equals("")) {
			Toast.makeText(context,
					getResources().getString(R.string.toast_2),
					Toast.LENGTH_LONG).show();
			info = null;
		} else if (operate != INVENTORY_TAKING && (rgString==null || rgString.equals(""))) {
			Toast.makeText(context,
					getResources().getString(R.string.toast_3),
					Toast.LENGTH_LONG).show();
			info = null;
		} else {
			// The date text becomes a timestamp with the yyyy-MM-dd pattern. time holds the chosen
			// date and operateTime the moment of submit.
			long voucherTime = StringUtils.formatTime2Long(timeStr,
					"yyyy-MM-dd"); // 时间戳
			info.setVoucherType(type);
			info.setVoucherNum(voucherStr);
			info.setTime(voucherTime);
			info.setTransactor(transactorStr);
			// Supplier and storehouse id are sent for every type; toStockId is "0" when no
			// storehouse was picked.
			info.setSupplier(supplierStr);
			info.setToStockId(receiveStockId + "");
			info.setOperateTime(System.currentTimeMillis());
			// The remark is sent as "<mode>,<remark>", so the mode text is the part before the
			// first comma; stock-taking has no mode and sends it empty.
			info.setRemark((rgString == null ? "" : rgString) + "," + remarkStr);
			// The goods list is sent as JSON array text, built by joining each item's fastjson
			// serialization with commas. Two items give [{...},{...}] and an empty list gives [].
			String goodsListStr = "[";
			for (int i = 0; i < chooseGoodsList.size(); i++) {
				if (i > 0) {
					goodsListStr = goodsListStr + ",";
				}
				goodsListStr = goodsListStr
						+ JSONArray.toJSONString(chooseGoodsList.get(i));
			}
			goodsListStr = goodsListStr + "]";
			info.setGoodsList(goodsListStr);
		}
		return info;
	}

	/**
	 * Posts one voucher and leaves this screen when the reply's code is 1. Any other code, or any
	 * exception while reading the reply, shows a message and clears isRequesting so the user can
	 * retry.
	 */
	private class AsyncStockOperate extends
			AsyncTask<VoucherInfo, Void, String> {
		private ProgressDialog pd;

		/**
		 * The flag is set at construction, before execute, so a tap arriving while the task starts
		 * is already blocked.
		 */
		public AsyncStockOperate() {
			super();
			pd = ToolsUtils.createProgressDialog(context, true);
			isRequesting = true;
		}

		@Override
		protected String doInBackground(VoucherInfo... params) {
			return GetData.getInstance().operateVoucher(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();

			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("code") == 1) {
					if (operate == IN_STOCK)
					{
						// After stocking in, opens the stock manager with tag 1, then finishes the
						// last two entries of AppManager's activity stack.
						Intent i = new Intent(context, StockManagerActivity.class);
						i.putExtra("tag",1);
						context.startActivity(i);
						AppManager.getAppManager().getActivityStack()
								.get(AppManager.getAppManager().getActivityStack().size() - 1).finish();
						AppManager.getAppManager().getActivityStack()
								.get(AppManager.getAppManager().getActivityStack().size() - 2).finish();
					}else
					{
						// Other operations return to StockActivity with a slide animation,
						// clearing activities above it if it is already in the task, then close
						// the current activity through AppManager.
						Intent i = new Intent(context, StockActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						AppManager.getAppManager().finishActivity();
					}
				}else {
					isRequesting = false;
					Toast.makeText(
							context,
							getResources().getString(R.string.operate_failed),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isRequesting = false;
				UIUtils.Toast_ServerException(context);
			}
		}
	}

	private class AsyncReceiveStock extends
			AsyncTask<Void, Void, ArrayList<StoreHouseInfo>> {

		@Override
		protected void onPreExecute() {
			dialog = Tools.createLoadingDialog(context,
					getResources().getString(R.string.ishardloading));
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<StoreHouseInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().operateStoreHouse(null, 3);// 接收仓库信息
			// The shared list is refilled here rather than in onPostExecute, and the spinner
			// indexes it later. A failed request or parse leaves it empty.
			storeHouseInfos.clear();
			// A null parse result adds nothing, so the list stays cleared and the spinner is left
			// unfilled.
			List<StoreHouseInfo> list = JsonUtils.ParseTolist(json, StoreHouseInfo.class);
			if (list != null) {
				storeHouseInfos.addAll(list);
			}
			// Returns the shared field itself, so the spinner entries and itemSelected read the
			// same list.
			return storeHouseInfos;
		}

		@Override
		protected void onPostExecute(ArrayList<StoreHouseInfo> result) {
			super.onPostExecute(result);
			// The loading dialog is dropped before the spinner is built, whether or not any
			// storehouse came back.
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
				dialog = null;
			}
			// With no storehouses the spinner gets no adapter or listener, so receiveStockId stays
			// 0.
			if (result != null && result.size() != 0) {
				String[] receiveStockStr = new String[result.size()];
				// Names are copied in list order, which keeps spinner position i matched to
				// storeHouseInfos index i.
				for (int i = 0; i < result.size(); i++) {
					receiveStockStr[i] = result.get(i).getStoreName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.my_spinner, receiveStockStr);
				adapter.setDropDownViewResource(R.layout.order_list_type);
				operateToStockSpinner.setAdapter(adapter);

				operateToStockSpinner.setOnItemSelectedListener(
						itemSelected);
			}

		}
	}

	AdapterView.OnItemSelectedListener itemSelected = new  AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position maps straight into storeHouseInfos because the spinner was filled from that
			// list in the same order.
			receiveStockId = storeHouseInfos.get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * 调拨进货 出货事务配置信息
	 */
	private class AsyncGetStockWay extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Sends the operation name from InitView, instock or outstock, with fixed other
			// arguments; the reply is read only in onPostExecute.
			return GetData.getInstance().operateStoreComeOrOutConfigure(
					null, 5, params[0], "1");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jo = null;
			try {
				// Each entry of the reply's result array becomes one gray radio button labelled
				// with its codeValue. A malformed reply stops adding buttons and shows a server
				// error toast; with no buttons, an in or out voucher cannot pass validation.
				jo = new JSONObject(result);
				org.json.JSONArray ja = jo.getJSONArray("result");
				for (int i = 0; i < ja.length(); i++) {
					RadioButton rb = new RadioButton(StockOperateActivity.this);
					rb.setText(ja.getJSONObject(i).getString("codeValue"));
					rb.setTextColor(StockOperateActivity.this.getResources().getColor(R.color.gray));
					rb.setTextSize(16);
					choiceRg.addView(rb);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(context);
			}
		}

	}

	/**
	 * Draws one row per goods item from the list given to it, which is the activity's
	 * chooseGoodsList; refresh swaps in a list and redraws.
	 */
	public class OperateGoodsAdapter extends BaseAdapter {
		private ArrayList<GoodsInfo> goodsInfos;
		private LayoutInflater inflater;

		public OperateGoodsAdapter(Context c, ArrayList<GoodsInfo> goodsInfos) {
			super();
			this.goodsInfos = goodsInfos;
			this.inflater = LayoutInflater.from(c);
		}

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
			// Ids are just positions, as the rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			GoodsInfo info = getItem(position);
			// Rows are recycled: a new row inflates the layout and caches its text views in a
			// ViewHolder tag, and a reused row reads them back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_goods_operate,
						null);
				viewHolder.nameTv = (TextView) convertView
						.findViewById(R.id.goods_name);
				viewHolder.normsTv = (TextView) convertView
						.findViewById(R.id.goods_norms);
				viewHolder.priceTv = (TextView) convertView
						.findViewById(R.id.goods_price);
				viewHolder.quantityTv = (TextView) convertView
						.findViewById(R.id.goods_quantity);
				viewHolder.stockQuantityTv = (TextView) convertView
						.findViewById(R.id.goods_stock_quantity);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameTv.setText(info.getName());
			viewHolder.normsTv.setText(info.getNormsName());
			viewHolder.priceTv.setText(df1.format(info.getPrice()));
			viewHolder.quantityTv.setText(df1.format(info.getQuantity()));
			// The last column shows getNum as-is when stocking in. Otherwise it shows the
			// formatted stock on hand, the value the out-of-stock check compares against.
			if (operate == IN_STOCK) {
				viewHolder.stockQuantityTv.setText(""+info.getNum());
			} else {
				viewHolder.stockQuantityTv.setText(df1.format(info.getStockQuantity()));
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView nameTv;
			private TextView normsTv;
			private TextView priceTv;
			private TextView quantityTv;
			private TextView stockQuantityTv;
		}
	}
}
