/*
 * Shows one order's details, loaded by the id passed in the intent extras. The order-type extra
 * chooses between a delivery layout and a table layout. onCreate binds the views through InitView
 * and sets which sections are visible, then starts AsyncDetails. AsyncDetails fetches and parses
 * the order off the UI thread and fills the views in onPostExecute. Type 3 shows the address and
 * delivery sections and uses the delivery state text; every other type shows the desk row and the
 * ordinary order state text.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.adapter.OrderDetailsAdapter;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DishInfo;
import com.evsaria.entitys.OrderDetailsInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.DebugUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.OrderStateUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderDetails extends BaseActivity {
	private int type;
	private TextView money;
	private TextView time;
	private TextView remark;
	private ListView mlistview;
	private TextView desks;
	private LinearLayout mLinearLayout;
	private TextView state;
	private MBack left;
	private TextView id;
	private OrderDetailsAdapter adapter;
	private LinearLayout adress;
	private LinearLayout waimai;
	private TextView deliveryname;
	private TextView deliverytel;
	private TextView deliveryadress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		InitView();

		Intent intent = getIntent();
		if (intent != null) {
			// A missing type extra defaults to 1, which gets the non-delivery layout; a missing id
			// extra falls back to 0 below.
			type = intent.getIntExtra("订单详情ordertype", 1);

			if (type == 3) {
				adress.setVisibility(View.VISIBLE);
				waimai.setVisibility(View.VISIBLE);
				mLinearLayout.setVisibility(View.GONE);
			} else {
				mLinearLayout.setVisibility(View.VISIBLE);
				adress.setVisibility(View.GONE);
				waimai.setVisibility(View.GONE);
			}
			Log.i("12345", "Constants.ORDERI==订单详情id");

			// Started after type is set, because onPostExecute reads type when it picks the state
			// text.
			new AsyncDetails().execute(intent.getIntExtra("订单详情id", 0));
		}
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		id = (TextView) findViewById(R.id.morderId);
		time = (TextView) findViewById(R.id.mordertime);
		desks = (TextView) findViewById(R.id.morderdesk);
		money = (TextView) findViewById(R.id.mordermoney);
		remark = (TextView) findViewById(R.id.morderremark);
		mLinearLayout = (LinearLayout) findViewById(R.id.mlinearlayoutdesk);
		state = (TextView) findViewById(R.id.orderstate);
		left = (MBack) findViewById(R.id.left);
		adress = (LinearLayout) findViewById(R.id.adress);
		waimai = (LinearLayout) findViewById(R.id.waimai);
		deliveryname = (TextView) findViewById(R.id.deliveryname);
		deliverytel = (TextView) findViewById(R.id.deliverytel);
		deliveryadress = (TextView) findViewById(R.id.deliveryadress);

		left.settext(R.string.orderdetails);
		left.setVisibility(View.VISIBLE);
		mlistview = (ListView) findViewById(R.id.gridview_order_dishes);
		adapter = new OrderDetailsAdapter(this);
		mlistview.setAdapter(adapter);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	private class AsyncDetails extends AsyncTask<Integer, Void, OrderDetailsInfo> {

		@Override
		protected OrderDetailsInfo doInBackground(Integer... params) {
			String json = GetData.getInstance().orderdetail(params[0]);
			return JsonUtils.ParseOrderDetails(json);
		}

		@Override
		protected void onPostExecute(OrderDetailsInfo result) {
			// A null result leaves every view in its initial state.
			if (result != null) {
				DebugUtils.d(result.toString());
				id.setText(result.getOrderCode());
				time.setText(result.getOrderTime());
				// Rounds to two decimals, half up, so 12.5 shows as ￥12.50 and 8.126 as ￥8.13.
				BigDecimal bd = new BigDecimal(result.getOrderMoney()).setScale(2, BigDecimal.ROUND_HALF_UP);
				money.setText("￥" + bd);

				remark.setText(result.getRemark());

				// The contact name is only filled in when a phone value exists; the address is set
				// either way.
				if (result.getContactTel() != null) {// 判断是否为null
					String number = result.getContactTel().trim();
					// A digits-only number becomes a tel: link. LinkMovementMethod is what makes
					// the span respond to taps, which hands the tel: URI to the system.
					if (isPhoneNumberValid(number)) {// 获取电话
						// 设置点击动作
						SpannableString ss = new SpannableString(number);
						ss.setSpan(new URLSpan("tel:" + number), 0, number.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						deliverytel.setText(ss);
						deliverytel.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						deliverytel.setText(number);
					}

					deliveryname.setText(result.getContactMan());
				}
				deliveryadress.setText(result.getAddress());

				if (3 == type) {
					state.setText(OrderStateUtils.getDeliverystatestring(result.getState()));
				} else {
					state.setText(OrderStateUtils.getorderstatestring(result.getState()));
				}

				desks.setText(result.getDesks());

				List<DishInfo> list = result.getDish();
				// Without a dish list, the adapter keeps what it already shows.
				if (list != null) {
					adapter.refresh(list);
				}
			}
		}
	}

	/**
	 * 判断输入的电话号码是否只由数字组成
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// The * allows zero digits, so an empty string also passes. "13800001111" passes and
		// "010-1234" fails on the dash.
		String expression = "[0-9]*";
		CharSequence inputStr = phoneNumber;
		/*
		 * 创建Pattern
		 */
		Pattern pattern = Pattern.compile(expression);
		/*
		 * 将Pattern 以参数传入Matcher作Regular expression
		 */
		Matcher matcher = pattern.matcher(inputStr);
		// matches() requires the whole input to fit the pattern, not just a prefix.
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

}
