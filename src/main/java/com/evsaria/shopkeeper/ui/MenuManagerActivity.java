/*
 * Lists the dish categories and leads to adding or editing one. onCreate wires the right button to
 * AddDishTypeActivity behind the dish-type ADD permission and the back header to AppManager, then
 * starts AsyncDishType. That task shows a loading dialog, fetches the category JSON in the
 * background and turns it into DishTypeInfo objects with getmeunus. On the main thread it binds
 * them through a DishTypeMangerAdapter and sets a row listener that opens UpdateDishTypeActivity
 * with the tapped item under "dishTypeInfo".
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.DishTypeMangerAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DishTypeInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuManagerActivity extends BaseActivity {
	private ListView tastemanager_list;
	private Button add;
	private DishTypeMangerAdapter typeadapter;
	private Dialog dialog1;
	private Permission permission;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tastemanger);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;

		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adding a dish category needs the ADD permission on dish types.
				if (!Permission.PermissionType.ADD.isGrantedBy(permission.getDishType())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(context,
							AddDishTypeActivity.class);
					startActivity(intent);
				}

			}
		});

		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.menu_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		tastemanager_list = (ListView) findViewById(R.id.tastemanager_list);
		new AsyncDishType().execute();
	}

	private class AsyncDishType extends
			AsyncTask<Void, Void, ArrayList<DishTypeInfo>> {
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground, so the dialog is up
			// before the request starts.
			dialog1 = Tools.createLoadingDialog(context, "加载中...");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<DishTypeInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().dishcatelist();
			return getmeunus(json);
		}

		/**
		 * Never returns null. A code other than 1 gives an empty list, and a JSONException keeps
		 * whatever records were added before it; for example, if the third record lacks
		 * orderIndex, the list holds the first two.
		 */
		private ArrayList<DishTypeInfo> getmeunus(String json) {
			ArrayList<DishTypeInfo> typeInfos = new ArrayList<DishTypeInfo>();
			try {
				JSONObject jobj = new JSONObject(json);
				if (1 == jobj.getInt("code")) {
					JSONArray arra = jobj.getJSONArray("result");
					for (int i = 0; i < arra.length(); i++) {
						DishTypeInfo d = new DishTypeInfo();
						JSONObject obj = arra.getJSONObject(i);
						// Keys map as dishCId to id, dishCname to name and orderIndex to paixu.
						d.setId(obj.getInt("dishCId"));
						d.setName(obj.getString("dishCname"));
						d.setPaixu(obj.getInt("orderIndex"));
						typeInfos.add(d);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return typeInfos;
		}

		@Override
		protected void onPostExecute(final ArrayList<DishTypeInfo> result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				// Cleared after closing so the field holds no dismissed dialog.
				dialog1 = null;
			}

			// An empty list gets the failure toast and no new adapter, whether it comes from an
			// error code, a parse failure on the first record or simply no categories.
			if (result != null && result.size()!=0) {
				typeadapter = new DishTypeMangerAdapter(context, result);
			} else {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
			
			// When nothing loaded, typeadapter keeps its previous value, which is null on the
			// first load.
			tastemanager_list.setAdapter(typeadapter);

			tastemanager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Editing a category needs the LIST permission on dish types, checked
					// separately from ADD.
					if (!Permission.PermissionType.LIST.isGrantedBy(permission.getDishType())) {
						Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						// position is used as an index into result, the same list passed to the
						// adapter.
						DishTypeInfo typeinfo = result.get(position);
						Intent intent = new Intent(context,
								UpdateDishTypeActivity.class);
						intent.putExtra("dishTypeInfo", typeinfo);
						startActivity(intent);
					}

				}
			});
		}
	}

}
