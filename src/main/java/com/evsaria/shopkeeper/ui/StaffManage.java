/*
 * Lets the user add a staff member or edit and delete an existing one; the mode depends on whether
 * the intent carried a StaffInfo record. onCreate fills the form and the permission spinner from
 * that record. onClick checks the matching employee permission bit before saving or deleting.
 * save() validates the form, turns the spinner position into a root value and starts AsyncAdd or
 * AsyncModify. Those two tasks and Asyncdel call GetData off the UI thread and parse the JSON
 * reply; a code of 1 sets RESULTCODE and finishes the activity.
 */
package com.evsaria.shopkeeper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.StaffInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.UIUtils;

/**
 * 
 * @ClassName StaffManage
 * @Description 新增 编辑员工
 */
public class StaffManage extends BaseActivity implements View.OnClickListener {

	private EditText realname, pass1, pass2;
	private MBack left;
	private Button save, del;
	private TextView loginName;
	/**
	 * Result code passed to setResult after a successful add, modify or delete reply.
	 */
	static final int RESULTCODE = 105;
	private Spinner spinner;
	private RadioGroup rGroup;
	/**
	 * Non-null only when the intent carried a staff record. The title, the visible rows, which
	 * permission bit save needs and whether add or modify runs all depend on this field.
	 */
	private StaffInfo sInfo;
	private Permission permission;
	private LinearLayout staffstate;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_manage);
		// Read once here, so the permission checks in onClick use this snapshot for the life of
		// the screen.
		this.permission = ((AppContext) this.getApplication()).getPermission();
		Intent intent = this.getIntent();
		if (intent != null) {
			// The cast yields null when the extra is absent, which leaves the screen in add mode.
			this.sInfo = (StaffInfo) intent.getSerializableExtra("员工详情");
		}
		// Must run before the branches below, because they dereference the views it looks up.
		this.InitView();
		if (this.sInfo != null) {
			this.left.settext(R.string.staffedit);
			this.staffstate.setVisibility(View.VISIBLE);
			this.loginName.setText(this.sInfo.getLoginName());
			this.realname.setText(this.sInfo.getRealName());
			// State 1 checks the first radio button and any other value checks the second. save()
			// applies the inverse mapping, giving 0 for the second button.
			if (this.sInfo.getState() == 1) {
				this.rGroup.check(R.id.staffstate1);
			} else {
				this.rGroup.check(R.id.staffstate2);
			}
		} else {
			// Add mode hides the login-name row, the state row and the delete button, so the
			// delete path is only reachable with a record loaded.
			this.findViewById(R.id.login_name_ll).setVisibility(View.GONE);
			this.left.settext(R.string.staffadd);
			this.staffstate.setVisibility(View.GONE);
			this.del.setVisibility(View.GONE);
		}

		// The mapping below and the one in save() assume the spinner has positions 0 to 2.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AppContext.manageroot);
		this.spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (this.sInfo != null) {
			// the spinner lists permission levels in reverse order of their root values
			switch (this.sInfo.getManagerRoot()) {
			case 0:
				// Example: root 0 selects position 2, and save() maps position 2 back to root 0.
				// An unknown root leaves the spinner at its first position.
				this.spinner.setSelection(2);
				break;
			case 1:
				this.spinner.setSelection(1);
				break;
			case 2:
				this.spinner.setSelection(0);
				break;
			default:
				break;
			}
		}
		this.save.setOnClickListener(this);
		this.left.setOnClickListener(this);
		this.del.setOnClickListener(this);
	}

	private void InitView() {
		this.left = (MBack) this.findViewById(R.id.left);
		this.save = (Button) this.findViewById(R.id.staff_save);
		this.left.setVisibility(View.VISIBLE);
		this.del = (Button) this.findViewById(R.id.staffdel);
		this.loginName = (TextView) this.findViewById(R.id.staff_name);
		this.realname = (EditText) this.findViewById(R.id.staff_real_name);
		this.pass1 = (EditText) this.findViewById(R.id.staffpass1);
		this.pass2 = (EditText) this.findViewById(R.id.staffpass2);
		this.spinner = (Spinner) this.findViewById(R.id.mspinner);
		this.staffstate = (LinearLayout) this.findViewById(R.id.staffstatelinear);
		this.rGroup = (RadioGroup) this.findViewById(R.id.staffstate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.staffdel:
			// Deleting needs the DELETE bit of the employee permission, and holding ADD or
			// UPDATE is not enough.
			if (Permission.PermissionType.DELETE.isGrantedBy(this.permission.getEmployee())) {
				AlertDialog.Builder abBuilder = new AlertDialog.Builder(this);
				abBuilder.setTitle(R.string.delstaff);
				// The negative button is the one that deletes; the positive button only dismisses
				// the dialog.
				abBuilder.setMessage("是否删除员工:" + this.sInfo.getRealName());
				abBuilder.setNegativeButton(R.string.del, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Asyncdel().execute(StaffManage.this.sInfo.getStaffId());
					}
				});
				abBuilder.setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				abBuilder.create().show();
			} else {
				Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.staff_save:
			// Editing needs the UPDATE bit and adding needs the ADD bit. On refusal, the break
			// leaves the switch without calling save().
			if (this.sInfo != null && !Permission.PermissionType.UPDATE.isGrantedBy(this.permission.getEmployee())) {
				Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
				break;
			} else if (this.sInfo == null && !Permission.PermissionType.ADD.isGrantedBy(this.permission.getEmployee())) {
				Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
				break;
			}
			this.save();
			break;
		}
	}

	private void save() {
		int root;
		// Position 0 gives root 2 and position 1 gives root 1. Anything else gives root 0,
		// including position 2 or -1 when nothing is selected.
		int index = this.spinner.getSelectedItemPosition();
		if (index == 0) {
			root = 2;
		} else if (index == 1) {
			root = 1;
		} else {
			root = 0;
		}
		String sname = this.loginName.getText().toString();
		String srealname = this.realname.getText().toString();
		String spass1 = this.pass1.getText().toString();
		String spass2 = this.pass2.getText().toString();
		if (StringUtils.isEmpty(srealname)) {
			UIUtils.Toast(this, "真实姓名不能为空");
			return;
		}
		// The mismatch check runs in edit mode too. Two empty fields match, so an edit can pass an
		// empty password on to staffmodify.
		if (!spass1.equals(spass2)) {
			UIUtils.Toast(this, "两次密码不同");
			return;
		}
		if (this.sInfo == null) {
			// Only a new staff member must have a non-empty password.
			if (StringUtils.isEmpty(spass1)) {
				UIUtils.Toast(this, "密码不能为空");
				return;
			}
			// The argument order (login name, password, real name) matches params[0] to params[2]
			// in doInBackground.
			new AsyncAdd(root).execute(sname, spass1, srealname);
		} else {
			int state;
			// Any selection other than the first button, including none, gives state 0.
			if (this.rGroup.getCheckedRadioButtonId() == R.id.staffstate1) {
				state = 1;
			} else {
				state = 0;
			}
			new AsyncModify(root, this.sInfo.getStaffId(), state).execute(sname, spass1, srealname);
		}
	}

	/**
	 * The root value travels in the constructor because execute's varargs carry only strings.
	 */
	private class AsyncAdd extends AsyncTask<String, Void, String> {

		private int root;

		public AsyncAdd(int root) {
			this.root = root;
		}

		@Override
		protected String doInBackground(String... params) {
			return GetData.getInstance().staffadd(params[0], params[1], params[2], this.root);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply makes parseObject return null and the next call throw; malformed JSON
			// throws inside parseObject. Either way the catch shows the server-error toast.
			try {
				JSONObject object = com.alibaba.fastjson.JSON.parseObject(result);
				if (1 == object.getIntValue("code")) {
					StaffManage.this.setResult(RESULTCODE);
					AppManager.getAppManager().finishActivity();
				}
				// The server's msg is shown whether or not the code is 1.
				UIUtils.Toast(StaffManage.this, object.getString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(StaffManage.this);
			}
		}
	}

	private class AsyncModify extends AsyncTask<String, Void, String> {

		private int root;
		private int id;
		private int state;

		public AsyncModify(int root, int id, int state) {
			this.root = root;
			this.id = id;
			this.state = state;
		}

		@Override
		protected String doInBackground(String... params) {
			// The record id, root and state come from the constructor, and the strings come from
			// execute in the same order as for AsyncAdd.
			return GetData.getInstance().staffmodify(this.id, params[0], params[1], params[2], this.root, this.state);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject object = com.alibaba.fastjson.JSON.parseObject(result);
				if (1 == object.getIntValue("code")) {
					StaffManage.this.setResult(RESULTCODE);
					AppManager.getAppManager().finishActivity();
				}
				UIUtils.Toast(StaffManage.this, object.getString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(StaffManage.this);
			}
		}
	}

	/**
	 * Unlike add and modify, the msg is shown only when the code is 1; any other code ends with no
	 * message.
	 */
	private class Asyncdel extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return GetData.getInstance().staffdelete(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject object = com.alibaba.fastjson.JSON.parseObject(result);
				if (1 == object.getIntValue("code")) {
					UIUtils.Toast(StaffManage.this, object.getString("msg"));
					StaffManage.this.setResult(RESULTCODE);
					AppManager.getAppManager().finishActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(StaffManage.this);
			}
		}
	}
}
