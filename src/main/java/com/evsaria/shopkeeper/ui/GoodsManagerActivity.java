/*
 * Lists the goods the server returns for operateGoods with type 4, showing name, unit code and
 * price with norms. The add button opens AddGoodsActivity with no goods when the store permission
 * grants ADD or the business flag is set. Tapping a row opens the same activity with that one
 * entry when LIST is granted. The list loads once, in onCreate, through AsyncGoods, which shows a
 * loading dialog while it runs and sets the adapter only when the reply parses to a non-empty
 * list.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

public class GoodsManagerActivity extends BaseActivity {

	private Context context;

	private Button add;

	private ListView goodsList;

	private GoodsMangerAdapter adapter;

	private Dialog dialog;
	
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		permission = ((AppContext)getApplication()).getPermission();
		context = this;

		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Permission.PermissionType.ADD.isGrantedBy(permission.getStore())|| Constants.business) {
					Intent intent = new Intent(context, AddGoodsActivity.class);
					startActivity(intent);
				} else {
					// Without the permission only a toast shows and nothing opens.
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.manger_goods);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		goodsList = (ListView) findViewById(R.id.goods_list);

		new AsyncGoods().execute();
	}

	private class AsyncGoods extends AsyncTask<Void, Void, ArrayList<GoodsInfo>> {

		@Override
		protected void onPreExecute() {
			// A fresh dialog is made for each load; onPostExecute sets the field back to null
			// after closing it.
			dialog = Tools.createLoadingDialog(context, "加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<GoodsInfo> doInBackground(Void... params) {

			// Runs off the UI thread; the goods argument is null and the operation type is 4.
			String json = GetData.getInstance().operateGoods(null, 4);

			return getGoods(json);

		}

		private ArrayList<GoodsInfo> getGoods(String json) {
			return (ArrayList<GoodsInfo>) JsonUtils
					.ParseTolist(json, GoodsInfo.class);
		}

		@Override
		protected void onPostExecute(final ArrayList<GoodsInfo> result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
				dialog = null;
			}
			// A null result covers a reply that did not parse as a goods list; no adapter is set
			// then, so the list stays empty.
			if (result == null || result.size() == 0) {
				Toast.makeText(context, "暂无信息", Toast.LENGTH_SHORT).show();
			} else {
				adapter = new GoodsMangerAdapter(context, result);
				goodsList.setAdapter(adapter);
				// The click listener is attached only when there are rows to tap.
				goodsList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Only a store permission holding LIST opens a row. Any other gets
						// the toast.
						if (Permission.PermissionType.LIST.isGrantedBy(permission.getStore())) {
							// The tapped row is wrapped in a one-element list under "goodsInfos";
							// the add button opens the same activity without this extra.
							ArrayList<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
							// arg2 indexes result, the same list the adapter shows.
							goodsInfos.add(result.get(arg2));
							Intent intent = new Intent(context,
									AddGoodsActivity.class);
							intent.putExtra("goodsInfos", goodsInfos);
							startActivity(intent);
						} else {
							 Toast.makeText(context, "权限不足",Toast.LENGTH_SHORT).show();
						}
					
					}
				});
			}
		}
	}

	public class GoodsMangerAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<GoodsInfo> goodsInfos;

		/**
		 * Holds the row being bound; it is set and read only inside getView.
		 */
		private GoodsInfo oInfo;

		public GoodsMangerAdapter(Context c, ArrayList<GoodsInfo> goodsInfos) {
			this.goodsInfos = goodsInfos;
			inflater = LayoutInflater.from(c);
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
			ViewHolder vh;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_item, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.unitCode = (TextView) convertView.findViewById(R.id.unit_code);
				vh.priceAndNorms = (TextView) convertView
						.findViewById(R.id.price_and_norms);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
				oInfo = getItem(position);
				vh.name.setText(oInfo.getName());
				vh.unitCode.setText(oInfo.getUnitCodeName());
				// Price and norms name share one text view, joined by a slash.
				vh.priceAndNorms.setText(oInfo.getPrice() + "/" + oInfo.getNormsName());
			return convertView;
		}

		private class ViewHolder {

			private TextView name;

			private TextView unitCode;

			private TextView priceAndNorms;
		}
	}

}
