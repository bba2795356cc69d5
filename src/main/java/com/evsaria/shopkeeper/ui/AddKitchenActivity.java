/*
 * Collects a kitchen's name, default flag, printer type, order-taking mode and printer IP, and
 * sends them to the server as a new kitchen. InitView wires the two radio groups so that
 * printerType and printerModel always hold the current choices. The save button then checks the IP
 * against the chosen type, fills kitchenInfo and starts AsyncAddKitchen. On a success code the
 * screen returns to KitchenManagerActivity and finishes; on failure it stays open with the same
 * inputs.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.KitchenInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MatcherUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddKitchenActivity extends BaseActivity {
	private EditText addkitchen_name_edit;
	private CheckBox check;
	private Button add;
	private Context context;
	Dialog dialog1;
	/**
	 * One object is reused for every save tap, so a retry after a failure overwrites the fields
	 * left from the earlier attempt.
	 */
	private KitchenInfo kitchenInfo = new KitchenInfo();
	private RadioGroup printModelRG, printTypeRG;//接单模式、打印机类型
	/**
	 * These defaults must match the first radio button in each group. InitView checks those
	 * buttons before the listeners are attached, so no listener call sets these fields at start.
	 */
	private int printerModel = 1, printerType = 0;//接单模式、打印机类型

	private EditText addKitchenIpEdit;
	private LinearLayout printIpLl;
	private void InitView(){
		//此处将相关模块隐藏
		findViewById(R.id.print_head_ll).setVisibility(View.GONE);
		findViewById(R.id.print_bottom_ll).setVisibility(View.GONE);
		addkitchen_name_edit = (EditText) findViewById(R.id.addkitchen_name_edit);
		addKitchenIpEdit = (EditText) findViewById(R.id.add_kitchen_ip_edit);
		printIpLl = (LinearLayout) findViewById(R.id.print_ip_ll);
		check = (CheckBox) findViewById(R.id.addkitchen_name_moren);
		printTypeRG = (RadioGroup) findViewById(R.id.print_type);
		((RadioButton) printTypeRG.getChildAt(0)).setChecked(true);
		printModelRG = (RadioGroup) findViewById(R.id.print_model);
		((RadioButton) printModelRG.getChildAt(0)).setChecked(true);
		// 打印机类型
		printTypeRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The value is the position of the checked child, not its view id: the
						// first button gives 0 and the third gives 2. The mode group below adds 1,
						// so its first button gives 1.
						for (int i = 0; i < group.getChildCount(); i++) {
							boolean checked = ((RadioButton) group
									.getChildAt(i)).isChecked();
							if (checked) {
								printerType = i;
								break;
							}
						}
						// 类型0和2不需要填写IP
						if (printerType == 0 || printerType == 2) {
							printIpLl.setVisibility(View.GONE);
						} else {
							printIpLl.setVisibility(View.VISIBLE);
						}
					}
				});
		// 接单模式
		printModelRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						for (int i = 0; i < group.getChildCount(); i++) {
							boolean checked = ((RadioButton) group
									.getChildAt(i)).isChecked();
							if (checked) {
								printerModel = i + 1;
								break;
							}
						}
					}
				});
		add = (Button) findViewById(R.id.update_save_kitchen);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
					public void onClick(View v) {
				String name = addkitchen_name_edit.getText().toString().trim();
				boolean isDefault = check.isChecked();
				// Type 1 gets its own empty-IP message first; for type 3 an empty field goes
				// straight to the isIp check. Other types skip IP checks entirely.
				if (printerType == 1
						&& addKitchenIpEdit.getText().toString().equals("")) {
					Toast.makeText(context, "网络打印机Ip不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ((printerType == 1 || printerType == 3)
						&& (!MatcherUtils.isIp(addKitchenIpEdit.getText()
								.toString()))) {
					Toast.makeText(context, "Ip地址错误", Toast.LENGTH_SHORT).show();
				} else {
					kitchenInfo.setPrinterType(printerType);
					kitchenInfo.setPrinterModel(printerModel);
					// The IP field is copied even when its row is hidden, so types 0 and 2 send
					// whatever text was typed before the type was switched.
					kitchenInfo.setPrinterPortName(addKitchenIpEdit.getText()
							.toString());
					// The name is checked only after the printer fields are written, so an empty
					// name leaves kitchenInfo changed but sends nothing.
					if (!TextUtils.isEmpty(name)) {
						kitchenInfo.setName(name);
						if (isDefault) {
							kitchenInfo.setIsDefault(1);
						} else {
							kitchenInfo.setIsDefault(0);
						}

						new AsyncAddKitchen().execute(kitchenInfo);
					} else {
						Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT)
								.show();

					}
				}
			}
		});
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.addkitchen_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
					public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addkitchen);
		context = this;
		InitView();
	}
	
	private class AsyncAddKitchen extends AsyncTask<KitchenInfo, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "发送中...");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(KitchenInfo... params) {
			// This screen always passes 1 as the operation code.
			String json = GetData.getInstance().addupdatedeletekitchen(params[0], 1);

			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");
				// Success needs "code" to be exactly 1. Text that is not JSON, or has no "code",
				// is caught and gives 0.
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
						KitchenManagerActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				AddKitchenActivity.this.finish();
				break;
			}
			super.onPostExecute(result);
		}
	}
}
