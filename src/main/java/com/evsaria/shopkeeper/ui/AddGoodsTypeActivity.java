/*
 * Lets the user create, edit or delete one goods type and send the change to the server. onCreate
 * picks the mode from the "goodsTypeInfo" intent extra and fills the form. onClick checks the
 * store permission for the action, validates name and sort, copies them into the shared
 * goodsTypeInfo object and starts AsyncUpdateGoodsType with an operation code. The task shows the
 * loading dialog, sends the request off the main thread, and on success returns to
 * GoodsTypeManager and finishes this screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsTypeInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品类别页面
 */
public class AddGoodsTypeActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEt, sortEt;
	private CheckBox isTopCk;
	private GoodsTypeInfo goodsTypeInfo;
	private Context context;
	private Dialog dialog;
	private boolean isAdd; // true: goodsTypeInfo==null为新增 false goodsTypeInfo!=null 为修改
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_type);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		goodsTypeInfo = (GoodsTypeInfo) getIntent().getSerializableExtra(
				"goodsTypeInfo");
		// An extra with a negative id also counts as new, so a caller can pass an unsaved object;
		// any id of 0 or more opens the edit form.
		if (goodsTypeInfo == null || goodsTypeInfo.getId() < 0) {
			isAdd = true;
		}
		nameEt = (EditText) findViewById(R.id.add_type_name_edit);
		sortEt = (EditText) findViewById(R.id.add_type_sort_edit);
		isTopCk = (CheckBox) findViewById(R.id.is_top_ck);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		Button deleteBtn = (Button) findViewById(R.id.delete_btn);
		if (isAdd) {
			// Add mode always gets a fresh object here, so goodsTypeInfo is never null after
			// onCreate and the save branch can write into it.
			goodsTypeInfo = new GoodsTypeInfo();
			nameEt.setText("");
			sortEt.setText("");
			deleteBtn.setVisibility(View.GONE);
		} else {
			nameEt.setText(goodsTypeInfo.getName());
			sortEt.setText(goodsTypeInfo.getSort() + "");
			deleteBtn.setVisibility(View.VISIBLE);
			if (goodsTypeInfo.getIsTop() == 1) {
				isTopCk.setChecked(true);
			}
		}
		MBack leftBtn = (MBack) findViewById(R.id.left);
		leftBtn.settext(R.string.manger_goods_type);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.save_btn:// 保存
			// Each mode needs its own right on the store permission: a new type needs ADD and an
			// existing one needs UPDATE. Failing either only shows a toast and sends nothing.
			if (isAdd
					&& !Permission.PermissionType.ADD.isGrantedBy(permission
							.getStore())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			} else if (!isAdd
					&& !Permission.PermissionType.UPDATE.isGrantedBy(permission
							.getStore())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			} else {
				String name = nameEt.getText().toString().trim();
				String sort = sortEt.getText().toString().trim();
				if ( TextUtils.isEmpty(name) || TextUtils.isEmpty(sort)) {
					Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// A sort such as "3a" throws here and returns before the name or top flag is
					// set and before any request starts; "12" becomes 12.
					try {
						goodsTypeInfo.setSort(Integer.parseInt(sort));
					} catch (NumberFormatException e) {
						Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
						return;
					}
					goodsTypeInfo.setName(name);
					int isTop = 0;
					if(isTopCk.isChecked()){
						isTop = 1;
					}
					goodsTypeInfo.setIsTop(isTop);
					MacUtils.getmac(context);
					// The operation code passed to operateGoodsType is 1 from the add form, 3 from
					// the edit form and 2 from the delete confirmation below.
					if (isAdd) {
						new AsyncUpdateGoodsType(1)
								.execute(goodsTypeInfo);
					} else {
						new AsyncUpdateGoodsType(3)
								.execute(goodsTypeInfo);
					}
				}
			}
			break;
		case R.id.delete_btn://删除
			if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getStore())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("删除确认");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
						// Delete sends the object as it stands; nothing on the delete path copies
						// the current form fields into it.
						new AsyncUpdateGoodsType(2)
						.execute(goodsTypeInfo);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			
			break;
		}
	}

	private class AsyncUpdateGoodsType extends
			AsyncTask<GoodsTypeInfo, Integer, Integer> {
		private int type;

		AsyncUpdateGoodsType(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is stored in the activity field so that onPostExecute, on the main
			// thread, can close the same one.
			dialog = Tools.createLoadingDialog(context, "发送中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(GoodsTypeInfo... params) {
			String json = GetData.getInstance().operateGoodsType(params[0],
					type);

			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				// Only a reply whose "code" is exactly 1 counts as success. Any other code, or
				// text that is not JSON or lacks "code", falls through to 0.
				if (1 == code) {
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}

			switch (result) {
			case 0:
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();

				Intent mainIntent = new Intent(context,
						GoodsTypeManager.class);
				// CLEAR_TOP brings back an existing GoodsTypeManager in this task and removes the
				// screens above it, so the list is shown again instead of stacking a second copy.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				AddGoodsTypeActivity.this.finish();
				break;
			}
			super.onPostExecute(result);
		}
	}
}
