/*
 * Lists kitchens from the server, and sends clicks either to adding a kitchen or to editing one,
 * with the kitchen permission gating each action. onCreate wires both title bar buttons to the
 * activity's own onClick and starts AsyncKitchen. That task shows a loading dialog, fetches the
 * list and parses it by hand with org.json off the UI thread, then closes the dialog and binds
 * KitchenMangerAdapter. Tapping a row opens UpdateKitchenActivity with that kitchen.
 */
package com.evsaria.shopkeeper.ui;

import android.annotation.SuppressLint;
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

import com.evsaria.adapter.KitchenMangerAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MBack;
import com.evsaria.entitys.KitchenInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KitchenManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private MBack back;
	private ListView kitchenmanager_list;
	private Button add;
	private Dialog dialog1;
	private KitchenMangerAdapter kitchenadapter;
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kitchenmanger);
		
		permission = ((AppContext)getApplication()).getPermission();
		
		context = this;
		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.kitchen_title);
		back.setVisibility(View.VISIBLE);
		// Both title bar buttons share this activity as their listener, and onClick tells them
		// apart by view id.
		back.setOnClickListener(this);
		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		kitchenmanager_list = (ListView) findViewById(R.id.kitchenmanager_list);

		new AsyncKitchen().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Back closes the screen with a plain finish().
			finish();
			break;
		case R.id.right:
			// Only a kitchen permission holding ADD may add.
			if(Permission.PermissionType.ADD.isGrantedBy(permission.getKitchen())){
				Intent intent = new Intent(context,
						AddKitchenActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();					
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 异步获取厨房
	 * 
	 * @ClassName:AsyncKitchen
	 **/
	@SuppressLint("NewApi")
	private class AsyncKitchen extends
			AsyncTask<Void, Void, ArrayList<KitchenInfo>> {

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "加载中...");

			System.out.println("dialog1:" + dialog1);
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<KitchenInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().getkitchenlist();
			System.out.println("json:" + json);
			return getKitchens(json);
		}

		/**
		 * 解析json
		 */
		private ArrayList<KitchenInfo> getKitchens(String json) {
			// The list starts empty and is always returned, so a bad reply, a code other than 1 or
			// a JSON error gives an empty list, never null. Entries parsed before a JSONException
			// stay in the list.
			ArrayList<KitchenInfo> kitchenInfos = new ArrayList<KitchenInfo>();
			try {
				JSONObject jobj = new JSONObject(json);
				int code = jobj.getInt("code");
				// Only code 1 counts as success; the entries are in the "result" array.
				if (1 == code) {
					JSONArray arra = jobj.getJSONArray("result");
					for (int i = 0; i < arra.length(); i++) {
						KitchenInfo d = new KitchenInfo();
						JSONObject obj = arra.getJSONObject(i);
						// Every field uses a strict getter, so one missing or mistyped key throws
						// and stops parsing at that entry.
						d.setKid(obj.getInt("kid"));
						d.setName(obj.getString("name"));
						d.setIsDefault(obj.getInt("isDefault"));
						d.setPrinterPortName(obj.getString("printerPortName"));
						d.setPrinterType(obj.getInt("printerType"));
						d.setPrinterModel(obj.getInt("printerModel"));
						d.setPrinterCheader(obj.getString("printerCheader"));
						d.setPrinterCfooter(obj.getString("printerCfooter"));
						kitchenInfos.add(d);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return kitchenInfos;
		}

		@Override
		protected void onPostExecute(final ArrayList<KitchenInfo> result) {

			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				dialog1 = null;
			}
			// getKitchens never returns null, so this branch is reached by an empty list, and one
			// failure toast covers both errors and an empty reply.
			if (result == null || result.size() == 0) {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			} else {
				kitchenadapter = new KitchenMangerAdapter(context, result);
			}
			// Runs in both branches; kitchenadapter is assigned only on success, so after an empty
			// result this sets whatever the field already held.
			kitchenmanager_list.setAdapter(kitchenadapter);

			kitchenmanager_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Opening a row needs LIST in the kitchen permission, and adding needs
							// ADD in the same permission.
							if(Permission.PermissionType.LIST.isGrantedBy(permission.getKitchen())){
								// arg2 is the row position and is used directly as the index into
								// result.
								KitchenInfo kitchenInfo = result.get(arg2);
								Intent intent = new Intent(context,
										UpdateKitchenActivity.class);
								intent.putExtra("kitchenInfo", kitchenInfo);
								startActivity(intent);
							}else{
								Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();							
							}

						}
					});

		}

	}

}
