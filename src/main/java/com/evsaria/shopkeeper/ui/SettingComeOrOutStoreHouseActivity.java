/*
 * Lists stock in/out configurations fetched from the server and opens
 * AddComeOrOutStorehouseConfigureActivity to add or edit one. onCreate wires the back and add
 * buttons and starts AsyncGetStockWay; its onPostExecute replaces the shared list field and calls
 * initData, which creates the adapter on the first load and only notifies it afterwards. Every
 * return from the editor under request code 100 starts another fetch. ListAdapter reads the list
 * field directly, so list must be set before the adapter is created or notified.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.define.MBack;
import com.evsaria.entitys.ComeOrOutStorehouseConfigure;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;

import java.util.ArrayList;

public class SettingComeOrOutStoreHouseActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private MBack mBack;
	private Button btnAdd;
	
	
	private ListAdapter adapter;
	private ArrayList<ComeOrOutStorehouseConfigure> list;

	private void initView() {
		listView=(ListView)findViewById(R.id.list_setting);
		mBack=(MBack)findViewById(R.id.left);
		btnAdd=(Button)findViewById(R.id.right);
		
		mBack.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		
		mBack.settext(R.string.back);
		mBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		
		
	}

	private void initData() {
		// The adapter has no copy of the data; after a refetch reassigns list, notifying is enough
		// for it to read the new field.
		if(adapter==null){
			adapter=new ListAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// The listener is set again on every load, each time replacing the previous one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent=new Intent(SettingComeOrOutStoreHouseActivity.this, AddComeOrOutStorehouseConfigureActivity.class);
				Bundle bundle=new Bundle();
				// Entries whose code type is exactly "instock" or "outstock" are the system
				// defaults and do nothing on tap; any other type goes to the editor with addData
				// false.
				ComeOrOutStorehouseConfigure configure=list.get(position);
				// 系统默认的出入库配置不可编辑
				if(configure.getCodeType().equals("instock") || configure.getCodeType().equals("outstock")){
					
				}else{
					bundle.putParcelable("出入库配置单个数据", configure);
					intent.putExtras(bundle);
					intent.putExtra("addData", false);
					// Request code 100 brings the editor's return to onActivityResult, which
					// reloads the list.
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				
			}
		});
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_come_out_storehouse);
		
		initView();
		
		new AsyncGetStockWay().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent=new Intent(this, AddComeOrOutStorehouseConfigureActivity.class);
			Bundle bundle=new Bundle();
			// A null configuration together with addData true tells the editor to create a new
			// entry.
			bundle.putParcelable("出入库配置单个数据", null);
			intent.putExtras(bundle);
			intent.putExtra("addData", true);
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code, so even a cancelled edit triggers a fetch.
		new AsyncGetStockWay().execute();
	}

	
	private class AsyncGetStockWay extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The same fixed arguments are sent on every load; the JSON string returned is parsed
			// later, on the UI thread, in onPostExecute.
			return GetData.getInstance().operateStoreComeOrOutConfigure(null, 3, "instock", "1");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A fresh list replaces the old one instead of appending, so rows from an earlier load
			// never remain.
			list=new ArrayList<ComeOrOutStorehouseConfigure>();
			list.addAll(JsonUtils.ParseTolist(result, ComeOrOutStorehouseConfigure.class));
			
			initData();
			
		}
	}

	
	
	
	class ListAdapter extends BaseAdapter {
		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer list, which is always assigned in onPostExecute before initData
			// creates this adapter.
			return list.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_come_out_storehouse, null);
				vh = new ViewHolder();
				vh.codeKey = (TextView) convertView.findViewById(R.id.codeKey);
				vh.codeType = (TextView) convertView.findViewById(R.id.codeType);
				vh.codeValue = (TextView) convertView.findViewById(R.id.codeValue);
				vh.sort=(TextView)convertView.findViewById(R.id.sort);
				vh.isDefault=(TextView)convertView.findViewById(R.id.isDefault);
				vh.codeState=(TextView)convertView.findViewById(R.id.codeState);
				vh.remark = (TextView) convertView.findViewById(R.id.remark);
				vh.operate = (TextView) convertView.findViewById(R.id.operate);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag(); 
			}
			
			//新增公司流程 出入库标识  例如:instock12
			if(list.get(position).getCodeType().trim().equals("instock")){
				vh.codeType.setText(R.string.instock);
				
			}else if(list.get(position).getCodeType().trim().equals("outstock")){
				vh.codeType.setText(R.string.outstock);
				
			}else if(list.get(position).getCodeType().trim().equals("outstock"+Constants.supplierId)){
				vh.codeType.setText(R.string.custom_outstock);
			}
			else if(list.get(position).getCodeType().trim().equals("instock"+Constants.supplierId)){
				vh.codeType.setText(R.string.custom_instock);
			}
			vh.codeKey.setText(list.get(position).getCodeKey());
			vh.codeValue.setText(list.get(position).getCodeValue());
			vh.sort.setText(list.get(position).getSort());
			vh.isDefault.setText(list.get(position).getIsDefault());
			vh.codeState.setText(list.get(position).getCodeState());
			vh.remark.setText(list.get(position).getRemark());
			return convertView;
		}
		private class ViewHolder {
			
			private TextView codeKey;
			private TextView codeType;
			private TextView codeValue;
			private TextView sort;
			private TextView isDefault;
			private TextView codeState;
			private TextView remark;
			private TextView operate;

		}
	}
	
}
