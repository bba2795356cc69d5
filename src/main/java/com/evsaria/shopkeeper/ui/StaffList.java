/*
 * Shows the staff list fetched in the background and gates actions by the employee permission.
 * onCreate reads the Permission from the application context, sets up the views and adapter, and
 * starts an AsyncStaff load. Tapping a row needs LIST and opens StaffManage with that staff
 * member, while the right button needs ADD and opens it empty; both use REQUESTCODE, and a
 * StaffManage.RESULTCODE result reloads the list. AsyncStaff shows a loading dialog when it is
 * created, fetches and parses the JSON in the background, then hides the dialog and either
 * refreshes the adapter or shows a failure toast.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.StaffListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.StaffInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.UIUtils;

import java.util.List;

public class StaffList extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for both StaffManage launches; onActivityResult checks only the result code.
	 */
	public static final int REQUESTCODE = 200;
	private MBack left;
	private Button right;
	private ListView mListView;
	private StaffListAdapter adapter;
	private Dialog dialog;
	/**
	 * Read once in onCreate, so later permission changes are not seen until the activity is
	 * created again.
	 */
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_list);
		this.permission = ((AppContext) this.getApplication()).getPermission();
		InitView();

		adapter = new StaffListAdapter(this);
		mListView.setAdapter(adapter);
		new AsyncStaff().execute();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a permission holding LIST opens details; any other permission value is
				// refused here.
				if (!Permission.PermissionType.LIST.isGrantedBy(permission.getEmployee())) {
					Toast.makeText(StaffList.this, "权限不足", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// A null item is ignored without any message.
				StaffInfo sInfo = adapter.getItem(position);
				if (sInfo == null)
					return;
				Intent intent = new Intent(StaffList.this, StaffManage.class);
				// Intent.putExtra with an object requires StaffInfo to be Serializable or
				// Parcelable.
				intent.putExtra("员工详情", sInfo);
				startActivityForResult(intent, REQUESTCODE);
			}
		});
	}

	@Override
	public void finish() {
		// The slide transition is applied on every finish of this activity.
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	private void InitView() {
		left = (MBack) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		mListView = (ListView) findViewById(R.id.stafflist);
		left.settext(R.string.stafflist);
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.right:
			if (!Permission.PermissionType.ADD.isGrantedBy(permission.getEmployee())) {
				Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, StaffManage.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancel, leaves the shown list as it is.
		switch (resultCode) {
		case StaffManage.RESULTCODE:
			new AsyncStaff().execute();
			break;
		}
	}

	private class AsyncStaff extends AsyncTask<Void, Void, List<StaffInfo>> {

		AsyncStaff() {
			// The dialog is created and shown in the constructor, so on the thread that calls new
			// AsyncStaff(); each reload replaces the shared dialog field.
			dialog = Tools.createLoadingDialog(StaffList.this, "");
			dialog.show();
		}

		@Override
		protected List<StaffInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().stafflist();
			List<StaffInfo> list = null;
			try {
				// Any parse exception is swallowed and leaves list null, which onPostExecute
				// reports as a failed load.
				list = JsonUtils.ParseTolist(json, StaffInfo.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<StaffInfo> result) {
			if (dialog != null) {
				// The dialog is closed before the result is checked, so it goes away on both
				// success and failure.
				dialog.cancel();
				dialog.dismiss();
			}
			if (result != null) {
				adapter.refresh(result);
			} else {
				UIUtils.Toast(StaffList.this, "获取数据失败");
			}
		}

	}

}
