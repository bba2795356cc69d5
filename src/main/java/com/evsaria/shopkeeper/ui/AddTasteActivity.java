/*
 * Builds a new taste from a name, a paixu number and a show/hide choice, and posts it to the
 * server. The save handler checks the ADD right on the taste permission, parses paixu and starts
 * AsyncAddTaste with a fresh TasteInfo. onCheckedChanged keeps isShow in step with the radio
 * group. A success code returns to TasteManagerActivity and closes this screen; a failure keeps
 * the form for another try.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.TasteInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTasteActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private Button add;
	private EditText tastename_edit, tastepaixu_edit;

	private Context context;
	Dialog dialog1;
	private Permission permission;
	private RadioGroup radioGroup;
	private RadioButton xianshiRadioButton, yinchangRadioButton;
	/**
	 * Starts at 1 to match radioGroup.check(R.id.xianshi) in onCreate. That call runs before this
	 * activity is registered as the listener, so it never updates the field.
	 */
	private int isShow = 1;//0:不显示，1:显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtaste);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		tastename_edit = (EditText) findViewById(R.id.addtaste_name_edit);
		tastepaixu_edit = (EditText) findViewById(R.id.addtaste_paixu_edit);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.check(R.id.xianshi);
		radioGroup.setOnCheckedChangeListener(this);
		xianshiRadioButton = (RadioButton) findViewById(R.id.xianshi);
		yinchangRadioButton = (RadioButton) findViewById(R.id.yinchang);
		add = (Button) findViewById(R.id.update_save_taste);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Permission.PermissionType.ADD.isGrantedBy(permission.getTaste())) {
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				} else {
					// A new TasteInfo on each tap means a rejected attempt leaves nothing behind
					// for the next one.
					TasteInfo tasteInfo = new TasteInfo();
					String name = tastename_edit.getText().toString().trim();
					String paixu = tastepaixu_edit.getText().toString().trim();
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(paixu)) {
						Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// "05" parses to 5. Text such as "5 kg" throws, shows a toast and
							// returns before any request is made.
							tasteInfo.setPaixu(Integer.parseInt(paixu));
						} catch (NumberFormatException e) {
							Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
							return;
						}
						tasteInfo.setName(name);
						// state carries isShow as it stands: 1 when xianshi is checked, 0
						// otherwise.
						tasteInfo.setState(isShow);
						MacUtils.getmac(context);
						new AsyncAddTaste().execute(tasteInfo);
					}
				}
			}
		});
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.add_taste_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	private class AsyncAddTaste extends AsyncTask<TasteInfo, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "发送中...");
			System.out.println("dialog1:" + dialog1);
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(TasteInfo... params) {
			String json = GetData.getInstance().AddTaste(params[0]);

			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				// Only code 1 is success. Text that is not JSON, or has no "code", is caught and
				// gives 0.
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

				Intent mainIntent = new Intent(context,
						TasteManagerActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				AddTasteActivity.this.finish();
				break;
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than xianshi's sets 0.
		if (checkedId == xianshiRadioButton.getId()) {
			isShow = 1;
		}else {
			isShow = 0;
		}
	}
}
