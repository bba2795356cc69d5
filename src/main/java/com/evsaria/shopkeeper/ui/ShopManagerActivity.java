/*
 * Lets the shop edit its business settings and save them to the server. AsyncGetpermissionsSet
 * fetches the settings, turns ten server fields into ShopSetItemInfo rows appended to the shared
 * settingItems list, and keeps the round time and book-rule JSON in fields; its onPostExecute
 * fills the round-time box, enables saving and, through refreshHandler, attaches the adapter. The
 * book-rule footer row opens ShopSetBookRuleActivity with the current rule JSON and stores what it
 * returns. Saving, allowed only with update permission, sends the items, the round time and the
 * rule JSON through AsyncSendPermission.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.adapter.ShopSetAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.ShopInfo;
import com.evsaria.entitys.ShopSetItemInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShopManagerActivity
 * @Description: 商家业务设置界面，商家在这里设置自己的各项选项
 */
public class ShopManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private MBack back;

	private EditText et_roundTime;

	private Permission permission;

	private Dialog dialog1;

	private ListView shopsetList;
	
	private Button add;

	private ShopInfo d = null;
	
	/**
	 * Intent extra key under which the current book-rule JSON is handed to
	 * ShopSetBookRuleActivity.
	 */
	public static final String BOOK_RULE="bookrule";

	private ShopSetAdapter shopAdapter;

	/**
	 * Shared by the load task, which appends to it, the adapter, which displays it, and the save
	 * task, which sends it.
	 */
	private ArrayList<ShopSetItemInfo> settingItems;

	private TextView shop_name;

	private TextView shop_number;

	private ImageView shop_img;

	private Context context;
	
	/**
	 * Round time as the server sent it; it only seeds the footer box, and the save reads the box
	 * instead.
	 */
	private String roundTime;
	
	/**
	 * Book-rule JSON text: empty when the server has none, replaced by what
	 * ShopSetBookRuleActivity returns, and sent as it stands on save.
	 */
	private String JsonBookRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmanger);
		context = this;
		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.shoptitle);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		add=(Button) findViewById(R.id.dish_save);
		add.setOnClickListener(this);
		// Saving waits for the settings to load: it sends them all, with the round time and rules.
		add.setEnabled(false);
		// Read once here from the application object; the save button checks its shop entry each
		// time it is pressed.
		permission = ((AppContext) getApplication()).getPermission();
		View footView = LayoutInflater.from(this).inflate(
				R.layout.shop_list_footer, null);
		shopsetList = (ListView) findViewById(R.id.shop_set_list);
		settingItems = new ArrayList<ShopSetItemInfo>();
		settingItems.clear();
		// The footer is added before any adapter is set, which older ListView versions require.
		// setAdapter happens later, in refreshHandler.
		shopsetList.addFooterView(footView);
		et_roundTime = (EditText) footView.findViewById(R.id.round_time);
		
		LinearLayout bookRule=(LinearLayout) footView.findViewById(R.id.book_rule);
		bookRule.setOnClickListener(this);
		
		// The adapter holds the settingItems list itself, so items appended by AsyncGetpermissionsSet
		// show once the adapter is set.
		shopAdapter = new ShopSetAdapter(context, settingItems,bookRule);
		new AsyncGetpermissionsSet().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.dish_save: 
			// Only a shop permission holding UPDATE may save; any other just gets a
			// toast.
			if(Permission.PermissionType.UPDATE.isGrantedBy(permission.getShop())){
			new AsyncSendPermission().execute();
			}else{
				Toast.makeText(context, "权限不足，不能修改数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.book_rule:
			Intent in=new Intent(this,ShopSetBookRuleActivity.class);
			in.putExtra(BOOK_RULE, JsonBookRule);
			startActivityForResult(in, 10);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is tested; a result of RESPONE_CODE carries the edited JSON under
		// booklist, and any other result code keeps the previous JSON.
		if(resultCode==ShopSetBookRuleActivity.RESPONE_CODE){
			JsonBookRule=data.getStringExtra("booklist");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class AsyncGetpermissionsSet extends
			AsyncTask<Void, Void, ArrayList<ShopSetItemInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ShopSetItemInfo> doInBackground(Void... params) {
			/** 耗时操作 */
			String json = GetData.getInstance().getPermissionsSet();
			JSONObject jobj;

			try {
				jobj = new JSONObject(json);
				// Any other code, or a reply that lacks a field or does not parse, gives null, which
				// onPostExecute reports as a failure.
				if (1 == jobj.getInt("code")) {
					Resources res = ShopManagerActivity.this.getResources();
					JSONObject obj = jobj.getJSONObject("result");
					/**营业状态 */
					ShopSetItemInfo d = new ShopSetItemInfo();
					d.setValue(obj.getString("state"));
					d.setTitle(res.getString(R.string.sm_open_title));
					d.setKey("state");
					d.setDetails(res.getString(R.string.sm_open_details));
					settingItems.add(d);
					
					/**预定 */
					ShopSetItemInfo d1 = new ShopSetItemInfo();
					d1.setValue(obj.getString("isBook"));
					d1.setKey("isBook");
					d1.setTitle(res.getString(R.string.sm_book_title));
					d1.setDetails(res.getString(R.string.sm_book_details));
					settingItems.add(d1);

					/**排队*/
					ShopSetItemInfo d2 = new ShopSetItemInfo();
					d2.setValue(obj.getString("isArranging"));
					d2.setKey("isArranging");
					d2.setTitle(res.getString(R.string.sm_list_title));
					d2.setDetails(res.getString(R.string.sm_list_details));
					settingItems.add(d2);
					
					/**外卖*/
					ShopSetItemInfo d3 = new ShopSetItemInfo();
					d3.setValue(obj.getString("isOutSale"));
					d3.setKey("isOutSale");
					d3.setTitle(res.getString(R.string.sm_out_sale_title));
					d3.setDetails(res.getString(R.string.sm_out_sale_details));
					settingItems.add(d3);

					/**短信验证 */
					ShopSetItemInfo d4 = new ShopSetItemInfo();
					d4.setValue(obj.getString("sms"));
					d4.setKey("sms");
					d4.setTitle(res.getString(R.string.sm_sms_title));
					d4.setDetails(res.getString(R.string.sm_sms_details));
					settingItems.add(d4);
					
					/**点单确认 */
					ShopSetItemInfo d5 = new ShopSetItemInfo();
					d5.setValue(obj.getString("dinnerConfirm"));
					d5.setKey("dinnerConfirm");
					d5.setTitle(res.getString(R.string.sm_order_dish_title));
					d5.setDetails(res.getString(R.string.sm_order_dish_details));
					settingItems.add(d5);
					
					/**外卖订单确认*/
					ShopSetItemInfo d6 = new ShopSetItemInfo();
					d6.setValue(obj.getString("outConfirm"));
					d6.setKey("outConfirm");
					d6.setTitle(res.getString(R.string.sm_out_confirm_title));
					d6.setDetails(res.getString(R.string.sm_out_confirm_details));
					settingItems.add(d6);
					
					/**送货方式*/
					ShopSetItemInfo d7 = new ShopSetItemInfo();
					d7.setValue(obj.getString("outDelivery"));
					d7.setKey("outDelivery");
					d7.setTitle(res.getString(R.string.sm_out_delivery_title));
					d7.setDetails(res.getString(R.string.sm_out_delivery_details));
					// Type is not set on the first seven rows; it is set to 2 here and on the
					// card-type row and to 3 on the verify row, and each of those three rows also
					// gets two choice labels.
					d7.setType(2);
					d7.setChoiceOne(res.getString(R.string.sm_out_delivery));
					d7.setChoiceTwo(res.getString(R.string.sm_out_doneself));
					settingItems.add(d7);
					
					/**会员卡号类型*/
					ShopSetItemInfo d8 = new ShopSetItemInfo();
					d8.setValue(obj.getString("memberCardType"));
					d8.setKey("memberCardType");
					d8.setTitle(res.getString(R.string.sm_member_card_title));
					d8.setDetails(res.getString(R.string.sm_member_card_details));
					d8.setType(2);
					d8.setChoiceOne(res.getString(R.string.sm_card_id));
					d8.setChoiceTwo(res.getString(R.string.sm_card_ic));
					settingItems.add(d8);
					
					/**会员验证方式*/
					ShopSetItemInfo d9 = new ShopSetItemInfo();
					d9.setValue(obj.getString("memberVerify"));
					d9.setKey("memberVerify");
					d9.setTitle(res.getString(R.string.sm_member_verify_title));
					d9.setDetails(res.getString(R.string.sm_member_verify_details));
					d9.setType(3);
					d9.setChoiceOne(res.getString(R.string.sm_verify_pass));
					d9.setChoiceTwo(res.getString(R.string.sm_verify_sms));
					settingItems.add(d9);
					
					// RoundTime and bookTimeList do not become list rows; they are kept in fields
					// for the footer box and the rule screen.
					roundTime=obj.getString("RoundTime");
					
					JsonBookRule=obj.getString("bookTimeList");

					// An empty value or the text "null" both become the empty string, so the rule
					// screen and the save get an empty string rather than the text null.
					if(JsonBookRule.equals("")||JsonBookRule==null||JsonBookRule.equals("null")){
						JsonBookRule="";
					}
					
				} else {
					return null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// The same list object the adapter holds is returned, now filled.
			return settingItems;
		}

		@Override
		protected void onPostExecute(ArrayList<ShopSetItemInfo> result) {
			super.onPostExecute(result);
			
			if (result == null) {
				/** 链接服务器是失败 */
				Toast.makeText(context, "获取业务信息失败", Toast.LENGTH_SHORT).show();
			} else {
				// Filled and enabled only on success, so after a failed load the save button stays
				// disabled.
				et_roundTime.setText(roundTime);
				add.setEnabled(true);
				// Attaching the adapter is posted to refreshHandler rather than done here, and it
				// runs later on the same UI thread.
				Message message=refreshHandler.obtainMessage();
				message.obj=result;
				refreshHandler.sendMessage(message);
			}


		}

		
		
	}

	/**
	 * Created while the activity is constructed on the UI thread, so its messages are handled on
	 * that thread.
	 */
	private Handler refreshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Attaching the adapter is what first shows the rows; msg.obj is not read because the
			// adapter already holds settingItems.
			shopsetList.setAdapter(shopAdapter);
		}
	};
	
	private class AsyncSendPermission extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			/** 耗时操作 */
			String json = GetData.getInstance().setPermissionsSet(
					settingItems, et_roundTime.getText().toString(),JsonBookRule);
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				dialog1 = null;
			}
			// A null reply from GetData counts as a network failure, a reply that is not JSON
			// shows the connection toast, and only code 1 counts as saved.
			if (result == null) {
				/** 链接服务器是失败 */
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			} else {

				try {
					JSONObject jobj = new JSONObject(result);
					if (1 == jobj.getInt("code")) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					/** 链接服务器是失败 */
					Toast.makeText(context, "连接服务器失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

}
