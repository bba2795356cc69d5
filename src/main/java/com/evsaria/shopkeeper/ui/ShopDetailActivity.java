/*
 * Shows one shop's details and balance and lets the user top up that balance. onCreate binds the
 * views and starts AsyncGetRestaurantInfo, which fetches and parses the shop record off the UI
 * thread into the shared shopInfo field and loads the logo through getbit; its onPostExecute then
 * fills the views. The recharge dialog reads the minimum top-up from that same shopInfo, so it
 * relies on the load having finished. A valid amount starts AsyncGetPayId, which asks the server
 * for a payment id and hands it to MyPayTask, and both tasks share dialog1 for their loading
 * spinner.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.async.MD5;
import com.evsaria.define.MBack;
import com.evsaria.entitys.ShopInfo;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.paytask.MyPayTask;
import com.evsaria.paytask.OnPayListener;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.BitmapUtils;
import com.evsaria.utils.Tools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShopDetailActivity
 * @Description: 商家详情里有商家的基本信息和余额，还有充值的功能
 *               有商家基本信息设置的入口
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	private MBack back;   //顶部的返回按钮
	/**
	 * Loading spinner shared by both background tasks; each creates it in onPreExecute, and each
	 * closes and clears it in onPostExecute.
	 */
	private Dialog dialog1;  

	private TextView shopName;     //商家名字

	private TextView shopNumber;     //商家编号

	private TextView shopBalance;     //商家余额

	private TextView recharge;   //充值按钮
	
	private TextView linkMan;     //联系人

	private TextView linkPhone;     //商家联系人电话

	private TextView city;    //城市

	private TextView address;    //商家地址

	private TextView expense;    //商家消费水平

	private TextView openTime;    //商家营业时间

	private TextView typeMark;    //商家标签

	private TextView introduce;    //商家介绍简介

	/**
	 * Written by AsyncGetRestaurantInfo on its worker thread and read afterwards by fillData, the
	 * recharge dialog and AsyncGetPayId; it stays null unless a reply with code 1 arrives.
	 */
	private ShopInfo shopInfo = null;   //商家信息实体类

	/**
	 * Decoded in the background so fillData only has to set it; null leaves the layout's own image
	 * in place.
	 */
	private Bitmap logo;    //商家头像图标

	private Context context;     

	private ImageView shopLogo;     //商家图标
	
	private Button shopSet;   //商家基本信息设置
	
	/**
	 * Set to this in onCreate, the same object as context; AsyncGetPayId passes it to MyPayTask.
	 */
	private Activity activity; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopdetailactivity);

		/** 获取各个控件 */
		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.detail_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		context = this;
		activity=this;
		shopLogo = (ImageView) findViewById(R.id.store_logo);
		shopName = (TextView) findViewById(R.id.txt_shop_name);
		shopNumber = (TextView) findViewById(R.id.txt_shop_number);
		shopBalance = (TextView) findViewById(R.id.txt_shop_balance);
		recharge=(TextView) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);
		
		linkMan=(TextView) findViewById(R.id.linkman);
		linkPhone=(TextView) findViewById(R.id.linkphone);
		city=(TextView) findViewById(R.id.city);
		address=(TextView) findViewById(R.id.address);
		expense=(TextView) findViewById(R.id.expense);
		openTime=(TextView) findViewById(R.id.opentime);
		typeMark=(TextView) findViewById(R.id.type_mark);
		introduce=(TextView) findViewById(R.id.introduce);
		
		
		shopSet=(Button) findViewById(R.id.shop_set);
		shopSet.setOnClickListener(this);
		// Started last, after every view is bound, because fillData writes into all of them when
		// the task finishes.
		new AsyncGetRestaurantInfo().execute();
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.recharge:
			showDialogCTopUp();
			//  充值
			break;
		case R.id.shop_set:
			//基本信息管理
			Intent in=new Intent(context,ShopManagerActivity.class);
			startActivity(in);
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: fillData
	 * @Description: 把获取到的餐厅基本信息填入各个控件
	 * @return void
	 */
	private void fillData() {
		// Runs on the UI thread from onPostExecute, only when shopInfo is non-null; the number and
		// balance are prefixed with their labels, so a balance of 120.5 shows as the balance label
		// followed by "120.5".
		if (logo != null) {
			shopLogo.setImageBitmap(logo);
		}
		shopName.setText(shopInfo.getName());
		shopNumber.setText(getResources().getString(R.string.shop_number)
				+ shopInfo.getNumber());
		shopBalance.setText(getResources().getString(R.string.balance)
				+ shopInfo.getCurrentMoney());
		linkMan.setText(shopInfo.getContact());
		linkPhone.setText(shopInfo.getContactphone());
		city.setText(shopInfo.getCity());
		address.setText(shopInfo.getAddress());
		expense.setText(shopInfo.getConsumption());
		openTime.setText(shopInfo.getTimes());
		typeMark.setText(shopInfo.getMark());
		introduce.setText(shopInfo.getRemark());

	}

	/**
	 * @class AsyncGetRestaurantInfo
	 * @Description: 网络异步加载餐厅基本信息和商家余额,耗时操作必须实现异步
	 */
	private class AsyncGetRestaurantInfo extends
			AsyncTask<Void, Void, ShopInfo> {
		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
			super.onPreExecute();
		}

		@Override
		protected ShopInfo doInBackground(Void... params) {
			/** 耗时操作 */
			String json = GetData.getInstance().getRestaurantInfo();
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				// Only code 1 builds a ShopInfo; any other code leaves shopInfo null, so
				// onPostExecute shows the failure toast.
				if (1 == jobj.getInt("code")) {
					shopInfo = new ShopInfo();
					JSONObject obj = jobj.getJSONObject("result");
					// The pic field may list several images separated by commas; only the first is
					// kept and used as the logo, e.g. "a.jpg" from "a.jpg,b.jpg".
					String[] pics = obj.getString("pic").split("[,]");
					shopInfo.setPic(pics[0]);
					shopInfo.setName(obj.getString("restaurantName"));
					shopInfo.setNumber(obj.getString("number"));
					shopInfo.setContactphone(obj.getString("contactphone"));
					shopInfo.setContact(obj.getString("contact"));
					shopInfo.setCity(obj.getString("city"));
					shopInfo.setAddress(obj.getString("address"));
					shopInfo.setConsumption(obj.getString("consumption"));
					shopInfo.setTimes(obj.getString("times"));
					shopInfo.setMark(obj.getString("mark"));
					shopInfo.setRemark(obj.getString("remark"));
					shopInfo.setCurrentMoney(obj.getDouble("currentNumMoney"));
					shopInfo.setMinPayNum(obj.getDouble("minimumPay"));

					// Fetched here on the worker thread because getbit may download over the
					// network; the 200 by 200 bounds decide the sample size there.
					logo = getbit(pics[0], 200, 200);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return shopInfo;
		}

		@Override
		protected void onPostExecute(ShopInfo result) {
			super.onPostExecute(result);
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
				dialog1 = null;
			}
			if (result == null) {
				/** 链接服务器是失败 */
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			} else {
				fillData();
			}
		}

	}
	
	private class AsyncGetPayId extends AsyncTask<String,Integer,String>{
		
		private String money;
		
		public AsyncGetPayId(String money){
			this.money=money;
		}
		@Override
		protected void onPostExecute(String s) {
			 if (dialog1 != null) {
					dialog1.cancel();
					dialog1.dismiss();
					dialog1 = null;
				}
			 // An empty or null id, from a reply whose code is not 1 or that failed to parse, ends
			 // here with only the spinner closed.
			 if(!TextUtils.isEmpty(s)){
				 MyPayTask payTask=new MyPayTask(activity,null,null);
				 payTask.setPayMode(MyPayTask.PayMode.RECHARGE);
				 // The description and subject are built from the shop name and the amount string
				 // as reformatted in showDialogCTopUp, e.g. "50.0".
				 payTask.pay(shopInfo.getName()+"在591平台充值了"+money+"元", shopInfo.getName()+"充值", money, s);
				 payTask.setOnPayListener(new OnPayListener() {
					
					@Override
					public void success() {
						// The balance shown after payment is computed locally from the loaded
						// balance plus this amount, e.g. 100.0 + 50.0 shows "余额:￥150.0".
						shopBalance.setText("余额:￥"+(shopInfo.getCurrentMoney()+Double.valueOf(money)));
					}
				});
				 super.onPostExecute(s);
			 }
			
		}

		@Override
		protected String doInBackground(String... params) {
			// The shop number and amount go to the server, which returns the payment id in result
			// when code is 1; any other reply yields null.
			String json=GetData.getInstance().getZFBPayId(shopInfo.getNumber(), money);
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				if (1 == jobj.getInt("code")) {
					return  jobj.getString("result");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
			super.onPreExecute();
		}
		
		

       
	}

	/**
	 * Method: showDialogCTopUp dialog,只有充值一项功能
	 */
	private void showDialogCTopUp() {

		final EditText edtMoney = new EditText(this);
		edtMoney.setHint("输入充值金额");
		// The keyboard offers digits only.
		edtMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
		
			// The title and the check below both use minimumPay from the loaded shop record.
			new AlertDialog.Builder(this).setTitle("支付宝充值,至少充值"+shopInfo.getMinPayNum()).setView(edtMoney)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					double money;
					try {
						// Number-only input can still be empty, which makes valueOf throw, so the
						// format toast is shown instead.
						money=Double.valueOf(edtMoney.getText().toString());
					} catch (Exception e) {
						Toast.makeText(context, "请输入正确的金额格式！", Toast.LENGTH_SHORT).show();
						return;
					}
					// With a minimum of 10, entering 5 shows the minimum toast, while 50 passes
					// and is sent on as "50.0" through String.valueOf.
					if (money<shopInfo.getMinPayNum()) {
						Toast.makeText(context, "最少充值￥"+shopInfo.getMinPayNum(), Toast.LENGTH_SHORT).show();
					}else
						new AsyncGetPayId(String.valueOf(money)).execute();
				}
			}).setNegativeButton("取消", null).show();
			
		
	}

	/**
	 * Returns the picture at url, shrunk to about w by h and rounded by BitmapUtils.drawRound,
	 * using a cache file named by the MD5 of the url under Constants.Icon when Constants.CheckSD
	 * is set; without it, the full-size picture is decoded straight from the network, unsampled
	 * and unrounded.
	 */
	protected Bitmap getbit(String url, int w, int h) {

		if (Constants.CheckSD) {
			File icon = new File(Constants.Icon + "/" + MD5.getMD5(url));
			if (icon.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true; // 避免内存溢出
				String localpath = icon.getPath();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				BitmapFactory.decodeFile(localpath, opts);

				double mw = opts.outWidth;
				double mh = opts.outHeight;
				int sampleSize;
				// The sample size is 1 only when the picture is smaller than the target on both
				// sides; otherwise it is the larger rounded-up ratio, e.g. 1000x600 into 200x200
				// gives max(5, 3) = 5, and 150x300 gives max(1, 2) = 2.
				if (w > mw && h > mh) {
					sampleSize = 1;
				} else {
					int aw = (int) Math.ceil(mw / w);
					int ah = (int) Math.ceil(mh / h);
					sampleSize = (aw > ah) ? aw : ah;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sampleSize;
				Bitmap bit = BitmapFactory.decodeFile(localpath, opts);
				return BitmapUtils.drawRound(bit);
			} else {
				URL remoteUrl;
				try {
					remoteUrl = new URL(url);

					InputStream inputStream = (InputStream) remoteUrl
							.getContent();
					DataInputStream in = new DataInputStream(inputStream);
					FileOutputStream out = new FileOutputStream(icon);
					try {
						byte[] buffer = new byte[4096];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
						in.close();
					}
					// The recursive call finds the file just written and decodes it through the
					// sampling and rounding path above.
					return getbit(url, w, h);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A download cut off midway leaves no partial picture to be read as cached.
					icon.delete();
				}
			}
		} else {
			try {
				return BitmapFactory
						.decodeStream((InputStream) new URL(url).getContent());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
