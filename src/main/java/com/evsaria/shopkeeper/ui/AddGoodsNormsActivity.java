/*
 * Adds, edits or deletes one goods norms entry, which has a name and an integer sort order.
 * onCreate decides between add and edit from the intent extra and fills the form. onClick checks
 * store permissions, validates the input and starts AsyncUpdateGoodsNorms with code 1 to add, 3 to
 * update or 2 to delete. The task reduces the server reply to 1 or 0 and, on 1, returns to
 * GoodsNormsManager.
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
import com.evsaria.entitys.GoodsNormsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品规格
 */
public class AddGoodsNormsActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	/**
	 * Loading dialog shared with AsyncUpdateGoodsNorms, which creates it before each request and
	 * closes it afterwards.
	 */
	private Dialog dialog;

	private EditText nameEt, sortEt;

	private GoodsNormsInfo goodsNormsInfo;

	private Permission permission;
	
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_norms);
		permission = ((AppContext)getApplication()).getPermission();
		context = this;
		goodsNormsInfo = (GoodsNormsInfo) getIntent().getSerializableExtra(
				"goodsNormsInfo");
		//如果没有数据是添加
		isAdd = goodsNormsInfo == null || goodsNormsInfo.getId() < 0;
		nameEt = (EditText) findViewById(R.id.add_norms_name_edit);
		sortEt = (EditText) findViewById(R.id.add_norms_sort_edit);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		Button deleteBtn  = (Button) findViewById(R.id.delete_btn);
		if (isAdd) {
			// This fresh object is what a save fills in and sends.
			goodsNormsInfo = new GoodsNormsInfo();
			nameEt.setText("");
			sortEt.setText("");
			deleteBtn.setVisibility(View.GONE);
		} else {
			nameEt.setText(goodsNormsInfo.getName());
			sortEt.setText(goodsNormsInfo.getSort() + "");
			deleteBtn.setVisibility(View.VISIBLE);
		}
		MBack back = (MBack) findViewById(R.id.left);
		back.settext(R.string.manger_goods_norms);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.delete_btn:
			//删除
			if (Permission.PermissionType.DELETE.isGrantedBy(permission.getStore())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("删除确认");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								dialog.dismiss();
								new AsyncUpdateGoodsNorms(2).execute(goodsNormsInfo);
								
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				builder.create().show();
			}else {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.save_btn:
			// && binds tighter than ||, so a save is refused when adding without ADD or when
			// editing without UPDATE.
			if (isAdd && !Permission.PermissionType.ADD.isGrantedBy(permission.getStore())||!isAdd&&!Permission.PermissionType.UPDATE.isGrantedBy(permission.getStore())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both fields are trimmed first, so text made only of spaces counts as empty.
			String name = nameEt.getText().toString().trim();
			String sort = sortEt.getText().toString().trim();

			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sort)) {
				Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// parseInt throws on non-integer text or on values outside the int range; such a sort is
			// refused.
			try {
				goodsNormsInfo.setSort(Integer.parseInt(sort));
			} catch (NumberFormatException e) {
				Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// The sort is set before the name, so a refused sort leaves the object's name
			// unchanged.
			goodsNormsInfo.setName(name);
			MacUtils.getmac(context);

			if (isAdd) {
				new AsyncUpdateGoodsNorms(1).execute(goodsNormsInfo);
			} else {
				new AsyncUpdateGoodsNorms(3).execute(goodsNormsInfo);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 异步方法，添加，修改或者删除商品规格，并更新界面
	 */
	private class AsyncUpdateGoodsNorms extends
			AsyncTask<GoodsNormsInfo, Integer, Integer> {
		private int type;

		public AsyncUpdateGoodsNorms(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			dialog = Tools.createLoadingDialog(context, "发送中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(GoodsNormsInfo... params) {

			// Returns 1 only for a reply whose code field is 1. Any other code, or a reply that is
			// not JSON or has no code, gives 0.
			String json = GetData.getInstance().operateGoodsNorms(params[0],
					type);

			try {
				JSONObject object = new JSONObject(json);
				int code = object.getInt("code");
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
			// On 1, a success toast shows, GoodsNormsManager opens with CLEAR_TOP and this screen
			// finishes. On 0, the form stays open for another try.
			switch (result) {
			case 0:
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, GoodsNormsManager.class);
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
