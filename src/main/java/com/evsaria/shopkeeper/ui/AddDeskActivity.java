/*
 * Collects a desk's name, seat count and sort order, then adds the desk on the server through
 * GetData in a background task. The click handler validates the inputs and builds a DeskInfo;
 * AsyncAddDesk shows a loading dialog, reads the code field of the JSON reply, and on success
 * reopens the desk list with clear-top and closes this screen. The dialog lives in dialog1 so the
 * task's start and end share it.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DeskInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeskActivity extends BaseActivity {
	private EditText deskname_edit;
	private EditText deskseatnum_edit;
	private EditText deskpaixu_edit;
	private Button add;
	private Context context;
	/**
	 * Loading dialog created in onPreExecute and dismissed in onPostExecute.
	 */
	Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddeskactivity);
		context = AddDeskActivity.this;
		deskname_edit = (EditText) findViewById(R.id.addDesk_name_edit);
		deskseatnum_edit = (EditText) findViewById(R.id.addDesk_seatnum_edit);
		deskpaixu_edit = (EditText) findViewById(R.id.addDesk_paixu_edit);
		add = (Button) findViewById(R.id.update_save_desk);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DeskInfo deskinfo = new DeskInfo();
				String name = deskname_edit.getText().toString().trim();
				String seatnum = deskseatnum_edit.getText().toString().trim();
				String paixu = deskpaixu_edit.getText().toString().trim();
				// All three fields must be non-empty, and seat count and order whole numbers that
				// fit an int.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(seatnum) && !TextUtils.isEmpty(paixu)) {
					// Order is parsed first, so for example order "a" with seats "4" fails before
					// anything is set; any parse failure only toasts and nothing is sent.
					try {
						deskinfo.setPaixu(Integer.parseInt(paixu));
						deskinfo.setName(name);
						deskinfo.setSeatnum(Integer.parseInt(seatnum));
						MacUtils.getmac(context);

						new AsyncAddDesk().execute(deskinfo);
					} catch (NumberFormatException e) {
						Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
		//自定义标题
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.adddesk_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

	}

	private class AsyncAddDesk extends AsyncTask<DeskInfo, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "发送中...");
			dialog1.show();

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(DeskInfo... params) {
			// Only a reply whose code is exactly 1 counts as success; any other code, or a reply
			// that is not JSON or has no code, gives 0.
			String json = GetData.getInstance().addDesks(params[0]);
			JSONObject object;
			try {
				object = new JSONObject(json);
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
			// Dismissed before the result is shown, so the dialog is gone on both success and
			// failure.
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
			}
			switch (result) {
			case 0:
				Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, DeskManagerActivity.class);
				// Clear-top removes activities above an existing desk list so it is not stacked
				// twice; this screen is then finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				AddDeskActivity.this.finish();
				break;
			}
			super.onPostExecute(result);
		}

	}

}
