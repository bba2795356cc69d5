/*
 * Creates or edits one goods record: the screen fills name and price from a list passed in the
 * intent, loads goods types, units and norms from the server into three spinners, and sends the
 * record back with an operation code. Each lookup task fills a shared list that its spinner
 * listener also uses to turn a picked position into the id stored in typeId, unitId or normsId.
 * saveGoods needs the type and unit ids, so both must be picked before saving. AsyncGoods then
 * submits the record and, on a reply code of 1, returns to the goods manager screen.
 */
package com.evsaria.shopkeeper.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.GoodsNormsInfo;
import com.evsaria.entitys.GoodsTypeInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.UnitInfo;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.ToolsUtils;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

/**
 * 添加商品信息
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener{

	private Context context;

	private Button saveBtn,deleteBtn;

	private MBack back;

	private EditText name, price;
	
	private final String REQUIRED_FIELDS_HINT = "名称,价格必填项";
	
	/**
	 * True for a new record and false when editing. It is set once in InitData and decides both
	 * the operation code and which permission a save needs.
	 */
	private boolean isAdd;
	
	/**
	 * Norms id from the norms spinner. It is -1 until one is picked, and saveGoods turns -1 into
	 * 0, so a record can be sent without norms.
	 */
	private int normsId=-1;
	
	/**
	 * These hold a type id and a unit code, not spinner positions. The selection listeners set
	 * them; -1 means none has been picked yet.
	 */
	private int typeId=-1,unitId=-1;
	
	private Spinner addGoodsTypeSpinner, addGoodsUnitSpinner,addGoodsNormsSpinner;
	
	private Permission permission;

	/**
	 * Filled by AsyncGoodsType and read by typeItemSelected by position, so its order must match
	 * the names given to the type spinner's adapter.
	 */
	private ArrayList<GoodsTypeInfo> mGoodsTypes = new ArrayList<GoodsTypeInfo>();

	/**
	 * Filled by AsyncUnit; unitItemSelected reads it by position.
	 */
	private ArrayList<UnitInfo> mUnitInfos = new ArrayList<UnitInfo>();
	
	/**
	 * Filled by AsyncGoodsNorms; normsItemSelected reads it by position.
	 */
	private ArrayList<GoodsNormsInfo> mGoodsNorms = new ArrayList<GoodsNormsInfo>();
	
	private GoodsInfo goodsInfo;
	/**
	 * Passed in by the caller under the key goodsInfos; only its first element is edited.
	 */
	private ArrayList<GoodsInfo> goodsInfos;
	
	/**
	 * One loading dialog per lookup task, named by what it loads.
	 */
	private Dialog typeDialog,normsDialog,unitDialog;

	private void InitView() {
		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.manger_goods);
		back.setVisibility(View.VISIBLE);
		saveBtn = (Button) findViewById(R.id.goods_save);
		deleteBtn = (Button) findViewById(R.id.goods_delete);
		name = (EditText) findViewById(R.id.add_goods_name);
		price = (EditText) findViewById(R.id.add_goods_price);
		addGoodsTypeSpinner = (Spinner) findViewById(R.id.add_goods_type);
		addGoodsUnitSpinner = (Spinner) findViewById(R.id.add_goods_unit);
		addGoodsNormsSpinner = (Spinner) findViewById(R.id.add_goods_norms);
	}

	/**
	 * Must run after InitView, because it writes into the text fields and the delete button. A
	 * record counts as new when none was passed or its parent id is below zero; for example,
	 * parent id -1 gives an empty form with the delete button hidden. The three lookups start only
	 * when Constants.internetstate is not -1; otherwise the spinners stay empty, and saveGoods
	 * keeps stopping at its type check.
	 */
	@SuppressWarnings("unchecked")
	private void InitData() {
		goodsInfos = (ArrayList<GoodsInfo>) getIntent()
				.getSerializableExtra("goodsInfos");
		if (goodsInfos != null) {
			goodsInfo = goodsInfos.get(0);
		}
		// 如果没有数据是添加
		isAdd = goodsInfo == null || goodsInfo.getParentId() < 0;
		if (isAdd) {
			// This fresh object is what the lookups compare against when preselecting, and what
			// saveGoods fills in and sends.
			goodsInfo = new GoodsInfo();
			name.setText("");
			price.setText("");
			deleteBtn.setVisibility(View.GONE);
		} else {
			deleteBtn.setVisibility(View.VISIBLE);
			name.setText(goodsInfo.getName());
			price.setText(String.valueOf(goodsInfo.getPrice()));
		}
		if (Constants.internetstate != -1) {
			new AsyncGoodsType().execute();
			new AsyncUnit().execute();
			new AsyncGoodsNorms().execute();
		} else {
			UIUtils.Toast_Internet(this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_goods);
		// Read once here; onClick checks each save and delete against its store permission.
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		// InitView must come first, because InitData writes to the views it finds.
		InitView();
		InitData();
		saveBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	/**
	 * 保存商品信息
	 */
	private void saveGoods() {
		String sName = name.getText().toString();
		String sPrice = price.getText().toString();
		// Checks run in order: both fields non-empty, then type, then unit. The first that fails
		// shows its toast, and nothing is sent.
		if (!StringUtils.isEmpty(sName) && !StringUtils.isEmpty(sPrice)) {
			if (typeId == -1) {
				UIUtils.Toast_str(this, "请设置商品类型");
			} else if (unitId == -1) {
				UIUtils.Toast_str(this, "请设置商品单位");
			} else {
				// With no norms picked, 0 is sent as the norms id. Once set to 0 here, it stays 0
				// unless the norms spinner reports a choice.
				if (normsId==-1) {
					normsId = 0;
				}
				if (Constants.internetstate != -1) {
					goodsInfo.setName(sName);
					// Only emptiness is checked above, so text that is not a number is refused here.
					try {
						goodsInfo.setPrice(Double.parseDouble(sPrice));
					} catch (NumberFormatException e) {
						UIUtils.Toast_str(this, "请输入正确的数字");
						return;
					}
					goodsInfo.setUnitCodeId(unitId);
					goodsInfo.setNormsId(normsId);
					goodsInfo.setTypeId(typeId);
					// Code 1 is sent for a new record and 3 for an edit; the delete dialog sends
					// 2.
					if (isAdd) {
						new AsyncGoods(1).execute(goodsInfo);
					} else {
						new AsyncGoods(3).execute(goodsInfo);
					}
				} else {
					UIUtils.Toast_Internet(this);
				}
			}
		} else {
			UIUtils.Toast_str(this, REQUIRED_FIELDS_HINT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.goods_delete:
			// 删除
			if (Permission.PermissionType.DELETE.isGrantedBy(permission.getStore())) {
				// The delete request runs only from the positive button, and it sends the current
				// goodsInfo with code 2.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								dialog.dismiss();
								new AsyncGoods(2).execute(goodsInfo);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goods_save:
			// && binds tighter than ||, so this reads as (new and ADD granted) or (editing and
			// UPDATE granted). For example, editing with only ADD granted is refused.
			if (isAdd&&Permission.PermissionType.ADD.isGrantedBy(permission.getStore())||!isAdd &&Permission.PermissionType.UPDATE.isGrantedBy(permission.getStore())) {
				saveGoods();
			} else {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 商品类型
	 */
	private AdapterView.OnItemSelectedListener typeItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mGoodsTypes, whose order matches the adapter's names; for example,
			// position 1 of types with ids [5, 9] sets typeId to 9.
			typeId = mGoodsTypes.get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 商品规格
	 */
	private AdapterView.OnItemSelectedListener normsItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			normsId = mGoodsNorms.get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 商品单位
	 */
	private AdapterView.OnItemSelectedListener unitItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The unit code, not an id, is stored here and later sent through setUnitCodeId.
			unitId = mUnitInfos.get(position).getCode();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 异步加载商品类型
	 */
	private class AsyncGoodsType extends AsyncTask<Void, Void, ArrayList<GoodsTypeInfo>> {

		@Override
		protected void onPreExecute() {
			typeDialog = Tools.createLoadingDialog(context, "加载中...");
			typeDialog.show();
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<GoodsTypeInfo> doInBackground(Void... params) {
			// Asks for the type list, passing a null item and code 4.
			String json = GetData.getInstance().operateGoodsType(null, 4);
			ArrayList<GoodsTypeInfo> list = (ArrayList<GoodsTypeInfo>) JsonUtils
					.ParseTolist(json, GoodsTypeInfo.class);
			// A failed request or parse gives null, which onPostExecute reports.
			if (list == null) {
				return null;
			}
			// The shared list is refilled here on the worker thread and then returned, so
			// onPostExecute builds the spinner names from the same order.
			mGoodsTypes.clear();
			mGoodsTypes.addAll(list);
			return mGoodsTypes;
		}

		@Override
		protected void onPostExecute(ArrayList<GoodsTypeInfo> result) {
			// The dialog is set to null after closing, so a later check skips it.
			if (typeDialog != null) {
				typeDialog.cancel();
				typeDialog.dismiss();
				typeDialog = null;
			}
			if (result == null) {
				Toast.makeText(context, "获取商品类型失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// An empty list gets no adapter and no listener, so typeId stays -1 and saving
				// keeps asking for a type.
				if (result.size() != 0) {
					String[] goodsTypes = new String[result.size()];
					for (int i = 0; i < result.size(); i++) {
						goodsTypes[i] = result.get(i).getName();
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.my_spinner, goodsTypes);
					adapter.setDropDownViewResource(R.layout.order_list_type);
					addGoodsTypeSpinner.setAdapter(adapter);
					addGoodsTypeSpinner.setOnItemSelectedListener(typeItemSelected);
					// Preselects the record's own type. For example, type id 9 against ids [5, 9]
					// selects position 1, and the listener then sets typeId to 9. With no match,
					// the spinner stays on its first item.
					for (int i = 0; i < result.size(); i++) {
						if (goodsInfo.getTypeId() == result.get(i).getId()) {
							addGoodsTypeSpinner.setSelection(i);
							break;
						}
					}
				} else {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 异步加载商品单位
	 */
	private class AsyncUnit extends AsyncTask<Void, Void, ArrayList<UnitInfo>> {

		@Override
		protected void onPreExecute() {
			unitDialog = Tools.createLoadingDialog(context, "加载中...");
			unitDialog.show();
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<UnitInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().getUnitlist();
			ArrayList<UnitInfo> list = (ArrayList<UnitInfo>) JsonUtils.ParseTolist(json,
					UnitInfo.class);
			if (list == null) {
				return null;
			}
			mUnitInfos.clear();
			mUnitInfos.addAll(list);
			return mUnitInfos;
		}

		@Override
		protected void onPostExecute(ArrayList<UnitInfo> result) {
			super.onPostExecute(result);
			if (unitDialog != null) {
				unitDialog.cancel();
				unitDialog.dismiss();
				unitDialog = null;
			}
			if (result == null) {
				Toast.makeText(context, "获取商品类型失败", Toast.LENGTH_SHORT).show();
			} else {
				if (result.size() != 0) {
					String[] unitStr = new String[result.size()];
					for (int i = 0; i < result.size(); i++) {
						unitStr[i] = result.get(i).getName();
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.my_spinner, unitStr);
					adapter.setDropDownViewResource(R.layout.order_list_type);
					addGoodsUnitSpinner.setAdapter(adapter);
					addGoodsUnitSpinner.setOnItemSelectedListener(unitItemSelected);
					// Matches by unit code, the same value unitItemSelected stores.
					for (int i = 0; i < result.size(); i++) {
						if(goodsInfo.getUnitCodeId() == result.get(i).getCode()){
							addGoodsUnitSpinner.setSelection(i);
							break;
						}
					}
				} else {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 异步加载商品规格
	 */
	private class AsyncGoodsNorms extends AsyncTask<Void, Void, ArrayList<GoodsNormsInfo>> {

		@Override
		protected void onPreExecute() {
			normsDialog = Tools.createLoadingDialog(context, "加载中...");
			normsDialog.show();
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<GoodsNormsInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().operateGoodsNorms(null, 4);
			ArrayList<GoodsNormsInfo> list = (ArrayList<GoodsNormsInfo>) JsonUtils
					.ParseTolist(json, GoodsNormsInfo.class);
			if (list == null) {
				return null;
			}
			mGoodsNorms.clear();
			mGoodsNorms.addAll(list);
			return mGoodsNorms;
		}

		@Override
		protected void onPostExecute(ArrayList<GoodsNormsInfo> result) {
			super.onPostExecute(result);
			if (normsDialog != null) {
				normsDialog.cancel();
				normsDialog.dismiss();
				normsDialog = null;
			}
			if (result == null) {
				Toast.makeText(context, "获取商品类型失败", Toast.LENGTH_SHORT).show();
			} else {
				if (result.size() != 0) {
					String[] goodsNorms = new String[result.size()];
					for (int i = 0; i < result.size(); i++) {
						goodsNorms[i] = result.get(i).getName();
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.my_spinner, goodsNorms);
					adapter.setDropDownViewResource(R.layout.order_list_type);
					addGoodsNormsSpinner.setAdapter(adapter);
					addGoodsNormsSpinner.setOnItemSelectedListener(normsItemSelected);
					for (int i = 0; i < result.size(); i++) {
						// Matches by norms id; with no match, the spinner stays on its first item.
						if(goodsInfo.getNormsId()==result.get(i).getId()){
							addGoodsNormsSpinner.setSelection(i);
							break;
						}
					}
				} else {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 操作商品信息
	 */
	private class AsyncGoods extends AsyncTask<GoodsInfo, Void, String> {

		/**
		 * Operation code passed to operateGoods: 1 for a new record, 3 for an edit, 2 for a
		 * delete.
		 */
		private int type;
		private ProgressDialog pd;

		public AsyncGoods(int type) {
			this.type = type;
			pd = ToolsUtils.createProgressDialog(context, true);
		}

		@Override
		protected String doInBackground(GoodsInfo... params) {
			return GetData.getInstance().operateGoods(params[0], type);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				JSONObject object = JSON.parseObject(result);
				// Only a code of 1 counts as success. It starts GoodsManagerActivity with
				// CLEAR_TOP, which drops screens above an existing instance, and then finishes
				// this screen; any other code leaves this screen open.
				if (object != null && object.getIntValue("code") == 1) {
					Intent i = new Intent(context,
							GoodsManagerActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					AppManager.getAppManager().finishActivity();
				}
			} catch (Exception e) {
				// A reply that fastjson cannot parse ends here and shows the server error toast.
				e.printStackTrace();
				UIUtils.Toast_ServerException(context);
			}
		}
	}

}
