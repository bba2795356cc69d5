/*
 * Edits one stock in/out configuration record and sends it to the server as a create, update or
 * delete. onCreate builds the radio buttons, then takes the record from the intent or starts an
 * empty one, and fills the form from it. The two radio groups write kind and state straight into
 * that same record as they change. On save, AddData copies the text fields in and checks state and
 * kind; AsyncOperateConfigure then passes the record and an operation number to GetData on a
 * worker thread and toasts the reply. Save and delete both set result 101 and close without
 * waiting for the reply.
 */
package com.evsaria.shopkeeper.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.define.MBack;
import com.evsaria.entitys.ComeOrOutStorehouseConfigure;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

public class AddComeOrOutStorehouseConfigureActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtCodekey;
	private EditText edtCodevalue;
	private EditText edtSort;
	private EditText edtRemark;
	private RadioGroup ragStocktype, ragStockstate;
	private Button btnDelete, btnSave;
	private RadioButton btnInStock, btnOutStock, btnForbid, btnOpen;
	/**
	 * The one shared record: the radio listeners, initData, AddData and the background task all
	 * read or write this object.
	 */
	private ComeOrOutStorehouseConfigure comeOrOutStorehouseConfigure;
	private boolean isAdd;
	/**
	 * Operation number used by save: 1 when no record came in the intent, 2 when one did; delete
	 * passes 4 instead.
	 */
	private int type;
	private MBack mBack;

	private void initView() {
		btnSave = (Button) findViewById(R.id.save);
		btnDelete = (Button) findViewById(R.id.delete);
		edtCodekey = (EditText) findViewById(R.id.edt_codekey);
		edtCodevalue = (EditText) findViewById(R.id.edt_codevalue);
		edtSort = (EditText) findViewById(R.id.edt_sort);
		edtRemark = (EditText) findViewById(R.id.edt_remark);
		ragStocktype = (RadioGroup) findViewById(R.id.stocktype);
		ragStockstate = (RadioGroup) findViewById(R.id.stockstate);
		// These buttons are created here rather than in the layout, so the listeners identify them
		// by comparing checkedId with each button's getId().
		btnInStock = new RadioButton(this);
		btnOutStock = new RadioButton(this);
		btnForbid = new RadioButton(this);
		btnOpen = new RadioButton(this);
		btnInStock.setText(R.string.in_stock);
		btnOutStock.setText(R.string.out_stock);
		btnForbid.setText(R.string.forbid);
		btnOpen.setText(R.string.open);
		btnInStock.setTextSize(16.0f);
		btnOutStock.setTextSize(16.0f);
		btnForbid.setTextSize(16.0f);
		btnOpen.setTextSize(16.0f);
		ragStocktype.addView(btnInStock);
		ragStocktype.addView(btnOutStock);
		ragStockstate.addView(btnOpen);
		ragStockstate.addView(btnForbid);
		mBack = (MBack) findViewById(R.id.left);
		mBack.setVisibility(View.VISIBLE);
		mBack.settext(R.string.left);
		mBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		// This writes straight into the record, so the setChecked calls in initData also update
		// it. Any button other than the in-stock one stores outstock.
		ragStocktype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == btnInStock.getId()) {
					comeOrOutStorehouseConfigure.setCodeType("instock");
				} else {
					comeOrOutStorehouseConfigure.setCodeType("outstock");
				}
			}
		});
		ragStockstate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The forbid button stores state "0", which initData shows as forbidden; the other
				// stores "1".
				if (checkedId == btnForbid.getId()) {
					comeOrOutStorehouseConfigure.setCodeState("0");
				} else {
					comeOrOutStorehouseConfigure.setCodeState("1");
				}
			}
		});
	}

	private void initData() {
		// Each getter is used without a null check, so a record from the intent must carry remark,
		// sort, value, key, kind and state.
		edtRemark.setText(comeOrOutStorehouseConfigure.getRemark().trim());
		edtSort.setText(comeOrOutStorehouseConfigure.getSort().trim());
		edtCodevalue.setText(comeOrOutStorehouseConfigure.getCodeValue().trim());
		edtCodekey.setText(comeOrOutStorehouseConfigure.getCodeKey().trim());
		// Delete is hidden when the trimmed kind is exactly instock or outstock; for example a
		// kind of "instock " still hides it.
		if (comeOrOutStorehouseConfigure.getCodeType().trim().equals("instock")
				|| comeOrOutStorehouseConfigure.getCodeType().trim().equals("outstock")) {
			btnDelete.setVisibility(View.GONE);
		}
		// Matching is by substring, so any kind containing instock checks in-stock and hides
		// out-stock, leaving the kind fixed; a kind with neither word leaves both buttons visible
		// and unchecked.
		if (comeOrOutStorehouseConfigure.getCodeType().contains("instock")) {
			btnInStock.setChecked(true);
			btnOutStock.setVisibility(View.GONE);
		} else {
			if (comeOrOutStorehouseConfigure.getCodeType().contains("outstock")) {
				btnOutStock.setChecked(true);
				btnInStock.setVisibility(View.GONE);
			}
		}
		// Any state other than 0 or 1 leaves both buttons unchecked, so the record keeps its old
		// value unless the user picks one.
		if (comeOrOutStorehouseConfigure.getCodeState().equals("0")) {
			btnForbid.setChecked(true);
		} else {
			if (comeOrOutStorehouseConfigure.getCodeState().equals("1")) {
				btnOpen.setChecked(true);
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_storehouse_come_out_configure);
		initView();
		// A missing extra yields null, which takes the new-record path with an empty record and
		// operation 1.
		comeOrOutStorehouseConfigure = getIntent().getParcelableExtra("出入库配置单个数据");
		isAdd = getIntent().getBooleanExtra("addData", false);
		if (comeOrOutStorehouseConfigure == null) {
			comeOrOutStorehouseConfigure = new ComeOrOutStorehouseConfigure();
			type = 1;
		} else {
			initData();
			type = 2;
		}
		// The addData flag hides delete even when a record was passed in.
		if (isAdd) {
			btnDelete.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.save:
			// Without a state or a kind AddData only shows its warning, and nothing is sent.
			if (!AddData()) {
				break;
			}
			// The activity finishes at once; the toast with the reply's message comes later from
			// the task.
			new AsyncOperateConfigure(type).execute();
			setResult(101);
			finish();

			break;
		case R.id.delete:
			// Delete skips AddData, so the record is sent as loaded, without the edits made in the
			// text fields.
			new AsyncOperateConfigure(4).execute();
			setResult(101);
			finish();
			break;
		}
	}

	private class AsyncOperateConfigure extends AsyncTask<String, Void, String> {
		/**
		 * Shadows the activity's type field; doInBackground passes this value, so save and delete
		 * can differ.
		 */
		private int type;

		public AsyncOperateConfigure(int type) {
			this.type = type;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected String doInBackground(String... params) {
			return GetData.getInstance().operateStoreComeOrOutConfigure(comeOrOutStorehouseConfigure, type, null, null);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply is expected to be a JSON object with a "msg" field, whose text becomes the
			// toast; any other reply is reported as a server failure.
			try {
				JSONObject object = JSON.parseObject(result);
				Toast.makeText(AddComeOrOutStorehouseConfigureActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				UIUtils.Toast_ServerException(AddComeOrOutStorehouseConfigureActivity.this);
			}
		}

	}

	private boolean AddData() {
		// Text fields are copied before validation, so the record keeps the edits even when false
		// is returned.
		comeOrOutStorehouseConfigure.setCodeKey(edtCodekey.getText().toString().trim());
		comeOrOutStorehouseConfigure.setCodeValue(edtCodevalue.getText().toString().trim());
		comeOrOutStorehouseConfigure.setSort(edtSort.getText().toString().trim());
		comeOrOutStorehouseConfigure.setRemark(edtRemark.getText().toString().trim());
		// State is checked before kind, so only the first missing one is reported.
		if (comeOrOutStorehouseConfigure.getCodeState() == null || comeOrOutStorehouseConfigure.getCodeState().equals("")) {
			Toast.makeText(this, "请选状态!", Toast.LENGTH_LONG).show();
			return false;
		} else if (comeOrOutStorehouseConfigure.getCodeType() == null || comeOrOutStorehouseConfigure.getCodeType().equals("")) {
			Toast.makeText(this, "请选择出库入库的方式!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
