/*
 * Loads the taste list once per creation in a background task that parses the JSON itself. The
 * list is then bound with a click handler that opens the edit screen for the tapped entry. Adding
 * and opening are each gated by a permission type checked against the taste entry of the
 * application's Permission. The loading dialog is held in dialog1 from onPreExecute until
 * onPostExecute closes it.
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

import com.evsaria.adapter.TasteMangerAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.TasteInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taste list. Add and Update return here with CLEAR_TOP, which recreates the screen and so reloads
 * the list.
 */
public class TasteManagerActivity extends BaseActivity {
	private ListView tastemanager_list;
	private Button add;
	private TasteMangerAdapter tasteadapter;
	private Dialog dialog1;
	private Permission permission;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tastemanger);
		// Fetched once here and then checked on every click.
		permission = ((AppContext) getApplication()).getPermission();
		context = this;

		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ADD gates the add button, while LIST gates opening an existing entry; both are
				// checked against permission.getTaste().
				if (!Permission.PermissionType.ADD.isGrantedBy(permission.getTaste())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(context, AddTasteActivity.class);
					startActivity(intent);
				}
			}
		});

		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.taste_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		tastemanager_list = (ListView) findViewById(R.id.tastemanager_list);
		new AsyncTaste().execute();
	}

	private class AsyncTaste extends AsyncTask<Void, Void, ArrayList<TasteInfo>> {
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is up for
			// the whole request.
			dialog1 = Tools.createLoadingDialog(context, "加载中...");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<TasteInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().dishtastes();
			return gettastes(json);
		}

		/**
		 * Never returns null. A code other than 1 gives an empty list, and a bad entry ends it with the
		 * tastes read before it.
		 */
		private ArrayList<TasteInfo> gettastes(String json) {
			ArrayList<TasteInfo> tasteInfos = new ArrayList<TasteInfo>();
			try {
				JSONObject jobj = new JSONObject(json);
				if (1 == jobj.getInt("code")) {
					JSONArray arra = jobj.getJSONArray("result");
					for (int i = 0; i < arra.length(); i++) {
						TasteInfo t = new TasteInfo();
						JSONObject obj = arra.getJSONObject(i);
						// Each entry needs tasteId, tasteName, orderIndex and state with the right
						// types; orderIndex is stored through setPaixu.
						t.setId(obj.getInt("tasteId"));
						t.setName(obj.getString("tasteName"));
						t.setPaixu(obj.getInt("orderIndex"));
						t.setState(obj.getInt("state"));
						tasteInfos.add(t);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tasteInfos;
		}

		@Override
		protected void onPostExecute(final ArrayList<TasteInfo> result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				// Set to null after closing, so the field never points at a closed dialog.
				dialog1 = null;
			}

			// An empty list is also reported as a failure, since gettastes returns one both when
			// the code is not 1 and when the first entry can't be read.
			if (result != null && result.size() != 0) {
				tasteadapter = new TasteMangerAdapter(context, result);
			} else {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
			tastemanager_list.setAdapter(tasteadapter);

			// The listener captures result, so taps index the very list built by this load.
			tastemanager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!Permission.PermissionType.LIST.isGrantedBy(permission.getTaste())) {
						Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
					} else {
						// position maps straight to result because the list has no header rows.
						TasteInfo tasteinfo = result.get(position);
						Intent intent = new Intent(context, UpdateTasteActivity.class);
						// The whole TasteInfo travels as an intent extra, which requires TasteInfo
						// to be Serializable or Parcelable.
						intent.putExtra("tasteinfo", tasteinfo);
						startActivity(intent);
					}
				}
			});
		}
	}

}
