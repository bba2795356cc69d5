/*
 * Edits or deletes one dish category passed in through the Intent. Unlike a build-new-object flow,
 * save writes the typed sort order and name into the received typeInfo and sends that same object.
 * Save and delete share one task class, whose constructor argument picks the operation passed to
 * UpdatedeleteDishType. A reply whose JSON "code" is 1 counts as success and reopens
 * MenuManagerActivity with CLEAR_TOP, finishing this screen; any other outcome only shows a toast.
 */
package com.evsaria.shopkeeper.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DishTypeInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: UpdateDishTypeActivity
 * @Description: 修改、删除菜式分类
 * 
 */
public class UpdateDishTypeActivity extends BaseActivity {

	private Button add;// 保存
	private Button delete;// 删除
	/**
	 * One field shared by both operations; each task instance overwrites it in onPreExecute.
	 */
	private Dialog dialog;
	private Context context;// 上下文

	/**
	 * The object received from the Intent, changed in place by save and sent by both buttons; it
	 * must be present, as onCreate reads it at once.
	 */
	private DishTypeInfo typeInfo;// 菜式分类

	private EditText typename_edit;// 分类名称
	private EditText typepaixu_edit;// 排序
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddishtype);
		permission = ((AppContext) getApplication()).getPermission();

		context = this;

		typeInfo = (DishTypeInfo) getIntent().getSerializableExtra(
				"dishTypeInfo");
		typename_edit = (EditText) findViewById(R.id.addmenu_name_edit);
		typepaixu_edit = (EditText) findViewById(R.id.addmenu_paixu_edit);
		typename_edit.setText(typeInfo.getName());
		// Sort order is a number, joined to "" to show as text, so 5 becomes "5".
		typepaixu_edit.setText(typeInfo.getPaixu() + "");

		delete = (Button) findViewById(R.id.update_deldet_menu);
		// The delete button is made visible here rather than left to the layout.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a dish-type permission holding DELETE allows deleting. UPDATE alone
				// is refused.
				if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getDishType())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("删除确认");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									dialog.dismiss();
									// Sends typeInfo as it stands, including any fields an earlier
									// save click already wrote into it.
									new AsyncUpdateDishType(2).execute(typeInfo);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});
		
		add = (Button) findViewById(R.id.update_save_menu);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saving needs the dish-type permission to hold UPDATE.
				if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getDishType())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					String name = typename_edit.getText().toString().trim();
					String paixu = typepaixu_edit.getText().toString().trim();
					// Trimming above means a field of only spaces counts as empty here.
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(paixu)) {
						Toast.makeText(context, "输入信息不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							// Parsed first so a bad number returns before anything is changed; "3"
							// sets 3, "x" or "2.5" shows the toast.
							typeInfo.setPaixu(Integer.parseInt(paixu));
						} catch (NumberFormatException e) {
							Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
							return;
						}
						// Reached only after the sort order parsed, so a failed parse leaves
						// typeInfo's name untouched.
						typeInfo.setName(name);
						MacUtils.getmac(context);
						// The request runs off the main thread; the result is handled in
						// onPostExecute.
						new AsyncUpdateDishType(3).execute(typeInfo);
					}
				}
			}
		});

		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.update_menu_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves through AppManager without sending anything.
				AppManager.getAppManager().finishActivity();
			}
		});

	}

	/**
	 * @ClassName: AsyncUpdateDishType
	 * @Description: 修改、删除菜式分类、加载动画（type 2 删除，3 修改）
	 */
	private class AsyncUpdateDishType extends
			AsyncTask<DishTypeInfo, Integer, Integer> {

		/**
		 * Operation code handed to UpdatedeleteDishType, fixed at construction so one instance
		 * always performs one operation.
		 */
		private int type;

		AsyncUpdateDishType(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			dialog = Tools.createLoadingDialog(context, "发送中...");
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(DishTypeInfo... params) {
			// The reply is expected to be JSON text carrying an integer "code".
			String json = GetData.getInstance().UpdatedeleteDishType(params[0],
					type);
			int flag;
			try {
				// {"code":1} gives 1; any other code, a missing "code" or non-JSON text gives 0.
				int result = new JSONObject(json).getInt("code");
				if (1 == result) {
					flag = 1;
				} else {
					flag = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = 0;
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			// Both operations share these messages and this navigation, whatever type was passed
			// in.
			switch (result) {
			case 0:
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, MenuManagerActivity.class);
				// CLEAR_TOP removes the activities above an existing MenuManagerActivity, and
				// finish() closes this screen either way.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}

	}
}
