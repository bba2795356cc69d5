/*
 * Loads the store's warehouse record, shows its name with editable contact, phone and address, and
 * saves edits back to the server. onCreate wires the views and starts AsyncStoreHouse, which
 * parses the fetched list into storeHouseInfos; its onPostExecute keeps the first entry in
 * storeHouseInfo and fills the form. The save button checks update permission on the store,
 * requires all three fields, writes them onto storeHouseInfo and runs AsyncSettingStoreHouse.
 * dialog and dialog2 hold the loading dialogs of the save and load tasks respectively.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.StoreHouseInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库信息设置
 */
public class SettingStoreHouseActivity extends BaseActivity {
	private TextView storeHouseNameTv;
	private EditText storeHouseContactEt;
	private EditText storeHouseTelEt;
	private EditText storeHouseAddressEt;
	private Button saveBtn;
	private Context context;
	private ArrayList<StoreHouseInfo> storeHouseInfos;
	private StoreHouseInfo storeHouseInfo;
	private Dialog dialog;
	private Dialog dialog2;
	
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_storehouse);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		storeHouseNameTv = (TextView) findViewById(R.id.storehouse_name_tv);
		storeHouseContactEt = (EditText) findViewById(R.id.contacts_edit);
		storeHouseTelEt = (EditText) findViewById(R.id.contacts_tel_edit);
		storeHouseAddressEt = (EditText) findViewById(R.id.address_edit);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checked before any input is read, so a user without update rights on the store
				// only gets the permission toast.
				if(!Permission.PermissionType.UPDATE.isGrantedBy(permission.getStore())){
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
					return ;
				}
				String storeHouseContact = storeHouseContactEt.getText().toString().trim();
				String storeHouseTel = storeHouseTelEt.getText().toString().trim();
				String storeHouseAddress = storeHouseAddressEt.getText().toString().trim();
				// The inputs were trimmed, so a field holding only spaces counts as empty and
				// blocks the save.
				if (TextUtils.isEmpty(storeHouseContact)
						|| TextUtils.isEmpty(storeHouseTel)
						|| TextUtils.isEmpty(storeHouseAddress)) {
					Toast.makeText(context, "请输入完整信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// This requires the initial load to have returned at least one record; without one
				// nothing is sent. Edits go onto that loaded record, so fields not on this screen,
				// such as the store name, are sent back as loaded.
				if (storeHouseInfo == null) {
					Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
					return;
				}
				storeHouseInfo.setContacts(storeHouseContact);
				storeHouseInfo.setTel(storeHouseTel);
				storeHouseInfo.setAddress(storeHouseAddress);
				MacUtils.getmac(context);
				new AsyncSettingStoreHouse().execute(storeHouseInfo);
			}
		});
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.set_storehouse);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();

			}
		});
		new AsyncStoreHouse().execute();
	}

	private class AsyncSettingStoreHouse extends
			AsyncTask<StoreHouseInfo, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Each save puts a new dialog in the shared field; onPostExecute dismisses whichever
			// dialog the field holds when it runs.
			dialog = Tools.createLoadingDialog(context, "发送中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(StoreHouseInfo... params) {
			String json = GetData.getInstance().operateStoreHouse(params[0], 1);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				// Success only when the reply's "code" is exactly 1; any other code, or text that
				// fails to parse as JSON, returns 0 and shows the failure toast.
				if (1 == jsonObject.getInt("code")) {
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
			switch (result) {
			case 0:
				Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}

	}

	private class AsyncStoreHouse extends
			AsyncTask<Void, Void, ArrayList<StoreHouseInfo>> {
		

		@Override
		protected void onPreExecute() {
			dialog2 = Tools.createLoadingDialog(context, "加载中...");
			dialog2.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<StoreHouseInfo> doInBackground(
				Void... params) {
			String json = GetData.getInstance().operateStoreHouse(null, 2);
			// The parsed list is stored in the field here on the background thread as well as
			// returned, and onPostExecute takes the first record from that field.
			storeHouseInfos = (ArrayList<StoreHouseInfo>) JsonUtils.ParseTolist(json,StoreHouseInfo.class);
			return storeHouseInfos;

		}

		@Override
		protected void onPostExecute(
				ArrayList<StoreHouseInfo> result) {
			if (dialog2 != null) {
				dialog2.cancel();
				dialog2.dismiss();
				dialog2 = null;
			}
			// A null parse result and an empty list get different toasts; in both cases
			// storeHouseInfo stays null, so a later save stops with the failure toast.
			if (result == null) {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
				return;
			} else if (result.size() == 0) {
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the first record is shown and edited; any further records are ignored.
			storeHouseInfo = storeHouseInfos.get(0);
			storeHouseNameTv.setText(storeHouseInfo.getStoreName());
			storeHouseContactEt.setText(storeHouseInfo.getContacts());
			storeHouseTelEt.setText(storeHouseInfo.getTel());
			storeHouseAddressEt.setText(storeHouseInfo.getAddress());
		}

	}

}
