/*
 * Shows the goods norms fetched from the server in a list, and opens the add screen either empty
 * or with a tapped entry. onCreate wires the title bar buttons and starts AsyncGoodsNorms. That
 * task shows a loading dialog, fetches and parses JSON on a background thread, then closes the
 * dialog and binds the rows through GoodsNormsMangerAdapter. The dialog field is shared by
 * onPreExecute and onPostExecute, and the permission read in onCreate is checked again on each
 * click.
 */
package com.evsaria.shopkeeper.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsNormsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

public class GoodsNormsManager extends BaseActivity {
	
	private Context context;

	/**
	 * 按钮——添加
	 */
	private Button add;
	
	/**
	 * 规格列表
	 */
	private ListView goodsNormsList;
	
	/**
	 * 进度框
	 */
	private Dialog dialog;
	
	/**
	 * 适配器
	 */
	private GoodsNormsMangerAdapter adapter;
	
	/**
	 * 权限信息
	 */
	private Permission permission;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_norms);
		
		// Read once here; each later click checks this same object through getStore.
		permission = ((AppContext)getApplication()).getPermission();
		
		context = this;
		
		// The right-hand title bar button is reused as the add button and made visible.
		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding is allowed when the store permission holds ADD, or when
				// Constants.business is set. Any other value only shows a toast.
				if(Permission.PermissionType.ADD.isGrantedBy(permission.getStore()) || Constants.business){
					Intent intent = new Intent(context, AddGoodsNormsActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();					
				}
							
			}
		});
		
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.manger_goods_norms);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		
		goodsNormsList = (ListView) findViewById(R.id.goods_norms_list);
		
		new AsyncGoodsNorms().execute();
	}
	
	/**
	 * 异步获取商品规格
	 * @ClassName:AsyncGoodsNorms
	 **/
	@SuppressLint("NewApi")
	private class AsyncGoodsNorms extends AsyncTask<Void, Void, ArrayList<GoodsNormsInfo>>{

		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can close it; it is shown before
			// doInBackground starts.
			dialog = Tools.createLoadingDialog(context, "加载中...");
			dialog.show();

			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<GoodsNormsInfo> doInBackground(Void... params) {
			// Runs off the UI thread; the call passes no entry and operation code 4, and the JSON
			// reply goes straight to the parser.
			String json = GetData.getInstance().operateGoodsNorms(null, 4);
			return getGoodsNorms(json);
		}
		/**
		 * 解析json
		 */
		private ArrayList<GoodsNormsInfo> getGoodsNorms(String json){
			// A null from ParseTolist reaches onPostExecute as null and is reported as a load
			// failure.
			return (ArrayList<GoodsNormsInfo>) JsonUtils.ParseTolist(json, GoodsNormsInfo.class);
		}
		@Override
		protected void onPostExecute(final ArrayList<GoodsNormsInfo> result) {
			
			super.onPostExecute(result);
			// The null check and the reset to null make sure the dialog is closed at most once.
			if (dialog != null){
				dialog.cancel();
				dialog.dismiss();
				dialog = null;
			}
			// There are three outcomes: null gives a failure toast, an empty list gives a "no
			// info" toast with no adapter set, and otherwise the rows are bound and made
			// clickable.
			if(result == null){
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			}else{
				if(result.size() == 0){
					Toast.makeText(context, "暂无信息", Toast.LENGTH_SHORT).show();
				}else{
					adapter = new GoodsNormsMangerAdapter(context, result);
					goodsNormsList.setAdapter(adapter);
					
					goodsNormsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Opening a row needs the store permission to hold LIST.
							// Constants.business is not checked here.
							if(Permission.PermissionType.LIST.isGrantedBy(permission.getStore())){
								// arg2 is the tapped row's position, which is also its index in
								// result because the adapter shows result in the same order.
								GoodsNormsInfo goodsNormsInfo = result.get(arg2);
								Intent intent = new Intent(context, AddGoodsNormsActivity.class);
								// The screen used for adding is opened here with the chosen entry
								// under the key "goodsNormsInfo"; the add button passes no extra.
								intent.putExtra("goodsNormsInfo", goodsNormsInfo);
								startActivity(intent);
							}else{
								Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();							
							}

						}
					});
					
				}
			}
		}
		
	}
	
	/***
	 * 适配器
	 */
	public class GoodsNormsMangerAdapter extends BaseAdapter{
		
		/**
		 * 商品规格集合
		 */
		private ArrayList<GoodsNormsInfo> goodsNormsInfos;
		
		private LayoutInflater inflater;

		/**
		 * Keeps a reference to the given list rather than a copy of it.
		 */
		public GoodsNormsMangerAdapter(Context c, ArrayList<GoodsNormsInfo> goodsNormsInfos) {
			super();
			this.goodsNormsInfos = goodsNormsInfos;
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return goodsNormsInfos.size();
		}
		@Override
		public GoodsNormsInfo getItem(int position) {
			return goodsNormsInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift when entries are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated and its TextViews cached in a ViewHolder tag only when there is no
			// recycled view; a recycled row returns its holder through getTag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_norms_item, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.sort = (TextView) convertView.findViewById(R.id.sort);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			oInfo = getItem(position);
			vh.name.setText(oInfo.getName());
			// Appending "" turns the sort value into a String before it is passed to setText.
			vh.sort.setText(oInfo.getSort()+"");
			return convertView;
		}

		private GoodsNormsInfo oInfo;

		private class ViewHolder {
			private TextView name,sort;
		}
	
	}

}
