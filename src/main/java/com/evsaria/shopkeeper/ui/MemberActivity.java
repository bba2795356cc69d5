/*
 * Shows the store's member list. onCreate sets up the back header, reads the permission object
 * from the application and starts AsyncGetMemberInfo. That task shows a loading dialog, fetches
 * and parses the member JSON off the main thread, then binds the result to the ListView through a
 * MemberAdapter. Tapping a row sends that MemberInfo to MemberDetailActivity under the
 * "memberInfo" extra, subject to the store LIST permission. The task and onDestroy share dialog1,
 * and context must be assigned before the task starts because onPreExecute builds the dialog from
 * it.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.MemberAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MBack;
import com.evsaria.entitys.MemberInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员管理
 * 
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {
	private MBack back;
	private ListView member_list;
	private Permission permission;
	private Dialog dialog1;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.memberactivity);
		// Read once here and kept for the permission check in the row click listener.
		permission = ((AppContext) getApplication()).getPermission();
		context = this;

		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.member_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		member_list = (ListView) findViewById(R.id.member_list);
		// Started last, after context and member_list are set, since onPreExecute and
		// onPostExecute use both.
		new AsyncGetMemberInfo().execute();
	}

	/** A loading dialog still up when the screen goes (rotated or left) goes with it. */
	@Override
	protected void onDestroy() {
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	private class AsyncGetMemberInfo extends
			AsyncTask<String, Void, ArrayList<MemberInfo>> {
		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MemberInfo> doInBackground(String... params) {
			// Returns the parsed members, or null when the code is not 1 or any JSONException
			// occurs. Every field is read with a throwing getter, so one record missing a key or
			// holding a wrong type discards the whole list.
			ArrayList<MemberInfo> ds = new ArrayList<MemberInfo>();
			String json = GetData.getInstance().getMember();
			try {
				JSONObject jobj = new JSONObject(json);
				// Example: {"code":1,"result":[]} yields an empty list and the no-data toast,
				// while {"code":0} yields null and the failure toast.
				if (1 == jobj.getInt("code")) {
					JSONArray objs = jobj.getJSONArray("result");
					for (int i = 0; i < objs.length(); i++) {
						JSONObject obj = objs.getJSONObject(i);
						MemberInfo d = new MemberInfo();
						d.setName(obj.getString("name"));
						d.setDataTime(obj.getString("dataTime"));
						d.setConsumeTotal(obj.getDouble("consumeTotal"));
						d.setLevelId(obj.getString("levelId"));
						d.setTel(obj.getString("tel"));
						d.setMemberBalance(obj.getDouble("memberBalance"));

						d.setMemberIntegral(obj.getInt("memberIntegral"));
						d.setBookNum(obj.getInt("bookNum"));
						d.setOutNum(obj.getInt("outNum"));
						d.setDinnerNum(obj.getInt("dinnerNum"));
						d.setArrangingNum(obj.getInt("arrangingNum"));
						d.setLastConsumeInfor(obj.getString("lastConsumeInfor"));

						ds.add(d);
					}
				} else {
					ds = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ds = null;
			}
			return ds;
		}

		@Override
		protected void onPostExecute(final ArrayList<MemberInfo> result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
			}

			// Null means the response could not be parsed or carried an error code. An empty
			// adapter is still set so the list is cleared.
			if (result == null) {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
				MemberAdapter bs = new MemberAdapter(context,
						new ArrayList<MemberInfo>());
				member_list.setAdapter(bs);
			} else {
				// An empty list is still bound but gets no item click listener, so there is
				// nothing to open.
				if (result.size() == 0) {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					MemberAdapter bs = new MemberAdapter(context, result);
					member_list.setAdapter(bs);
				} else {
					MemberAdapter bs = new MemberAdapter(context, result);
					member_list.setAdapter(bs);

					member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Opening details needs the LIST bit of the store permission. Any other
							// value only shows a toast.
							if (!Permission.PermissionType.LIST.isGrantedBy(permission
									.getStore())) {
								Toast.makeText(context, "权限不足",
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(context,
										MemberDetailActivity.class);
								// arg2 is the tapped position, used as an index into result, the
								// list the adapter was built from; MemberDetailActivity reads this
								// back with getSerializableExtra.
								intent.putExtra("memberInfo",
										result.get(arg2));
								context.startActivity(intent);
							}

						}
					});
				}
			}
		}
	}
}
