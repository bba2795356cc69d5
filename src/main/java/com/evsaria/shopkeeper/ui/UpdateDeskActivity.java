/*
 * Edits or deletes one desk passed in through the starting Intent, filling three fields from it on
 * open. Save builds a fresh DeskInfo from the trimmed input and the stored id, then sends it on
 * AsyncUpdateDesk; delete asks for confirmation, then sends only the id on AsynDeletDesk. Both
 * tasks read the integer "code" from the JSON reply, counting 1 as success and any other code or
 * unparsable reply as failure. On success they reopen DeskManagerActivity with CLEAR_TOP and
 * finish this screen. Each task keeps its loading dialog in its own field, shown in onPreExecute
 * and closed in onPostExecute.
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
import com.evsaria.entitys.DeskInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeskActivity extends BaseActivity {

	/**
	 * Holds the activity itself, so the anonymous listeners and the task classes can use it for
	 * toasts, dialogs and intents.
	 */
	private Context context;// 上下文

	private EditText deskname_edit;// 桌台名称
	private EditText deskseatnum_edit;// 人数
	private EditText deskpaixu_edit;// 排序

	private Button add;// 保存
	private Dialog dialog;
	private Dialog dialog2;
	/**
	 * Copied from the incoming desk in onCreate; save and delete both send this value, so the
	 * record acted on is chosen by it and not by anything typed.
	 */
	private int id = 0;// 桌台id
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddeskactivity);
		// Fetched once here; each click handler checks this same reference.
		permission = ((AppContext) getApplication()).getPermission();

		context = this;

		// The Intent must carry a DeskInfo under "deskinfo"; without it deskinfo is null and the
		// setText calls below throw.
		DeskInfo deskinfo = (DeskInfo) getIntent().getSerializableExtra(
				"deskinfo");

		deskname_edit = (EditText) findViewById(R.id.addDesk_name_edit);
		deskseatnum_edit = (EditText) findViewById(R.id.addDesk_seatnum_edit);
		deskpaixu_edit = (EditText) findViewById(R.id.addDesk_paixu_edit);
		deskname_edit.setText(deskinfo.getName());
		// Seat count and sort order are numbers, joined to "" to get text, so 4 shows as "4".
		deskseatnum_edit.setText(deskinfo.getSeatnum() + "");
		deskpaixu_edit.setText(deskinfo.getPaixu() + "");
		id = deskinfo.getId();

		add = (Button) findViewById(R.id.update_save_desk);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only a desk permission holding UPDATE allows saving. Any other value,
				// DELETE alone included, is refused.
				if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getDesk())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					// A new DeskInfo is built instead of reusing the one from the Intent, so only
					// id, sort order, name and seat count are set on what is sent.
					DeskInfo deskinfo = new DeskInfo();
					// Inputs are trimmed first, so a field holding only spaces counts as empty
					// below.
					String name = deskname_edit.getText().toString().trim();
					String seatnum = deskseatnum_edit.getText().toString()
							.trim();
					String paixu = deskpaixu_edit.getText().toString().trim();
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(seatnum)
							|| TextUtils.isEmpty(paixu)) {
						Toast.makeText(context, "输入信息不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							deskinfo.setId(id);
							// Sort order is parsed before seat count, and either failing jumps to
							// the catch before execute, so nothing is sent; "12" gives 12, while
							// "abc" throws.
							deskinfo.setPaixu(Integer.parseInt(paixu));
							deskinfo.setName(name);
							deskinfo.setSeatnum(Integer.parseInt(seatnum));
							MacUtils.getmac(context);
							// The request runs off the main thread, and onClick returns at once;
							// the outcome is handled in AsyncUpdateDesk.onPostExecute.
							new AsyncUpdateDesk().execute(deskinfo);
						} catch (NumberFormatException e) {
							// A number too long for an int, or not whole, is refused.
							Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.updatedesk_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves through AppManager without sending anything; unsaved edits are dropped.
				AppManager.getAppManager().finishActivity();
			}
		});

		Button delete = (Button) findViewById(R.id.update_delete_desk);
		// The delete button is made visible here rather than left to the layout.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Delete needs the permission to hold DELETE. UPDATE alone does not allow
				// it.
				if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getDesk())) {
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
									// Only the stored id is sent, so any edits in the fields are
									// ignored by a delete.
									new AsynDeletDesk().execute(id);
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
	}

	/**
	 * 修改桌台、加载动画
	 * 
	 */
	private class AsyncUpdateDesk extends AsyncTask<DeskInfo, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Kept in the field so onPostExecute can close it.
			dialog = Tools.createLoadingDialog(context, "发送中...");
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(DeskInfo... params) {

			// The reply is expected to be JSON text with an integer "code".
			String json = GetData.getInstance().updateDesks(params[0], "2");
			int flag;
			try {
				// {"code":1} gives flag 1, {"code":0} gives 0, and a missing "code" or non-JSON
				// text throws JSONException and also gives 0.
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
			switch (result) {
			case 0:
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, DeskManagerActivity.class);
				// If DeskManagerActivity is already on the back stack, CLEAR_TOP removes the
				// activities above it, so the user lands on the list; finish() closes this screen
				// either way.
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

	/**
	 * Deletes by id, keeping its loading dialog in dialog2 so it never touches the update task's
	 * field.
	 */
	private class AsynDeletDesk extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			dialog2 = Tools.createLoadingDialog(context, "删除中...");
			dialog2.show();

			super.onPreExecute();
		};

		@Override
		protected Integer doInBackground(Integer... params) {
			// Only the desk id is sent; the reply uses the same "code" rule as the update task.
			String json = GetData.getInstance().deleteDesks(params[0]);
			int flag;
			try {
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
			if (dialog2 != null) {
				dialog2.cancel();
				dialog2.dismiss();
			}
			switch (result) {
			case 0:
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, DeskManagerActivity.class);
				// Same return to the desk list as after a successful update.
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
