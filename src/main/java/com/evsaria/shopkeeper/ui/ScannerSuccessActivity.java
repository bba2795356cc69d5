/*
 * Shows the order whose code arrives in the "orderCode" intent extra, looks it up through DBHelper
 * and lets the user mark it as collected. onCreate builds the views and then calls initData, which
 * picks one of three cases: no record, record already in state 1, or a pending record whose dishes
 * are parsed from its stored JSON array into list rows. Only the pending case wires the take
 * button, whose click sets state 1, writes the record back and closes the screen.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.database.DBHelper;
import com.evsaria.entitys.Dish2dInfo;
import com.evsaria.entitys.Goods2DInfo;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;

import java.util.ArrayList;

/**
 * 扫描取餐成功界面
 */
public class ScannerSuccessActivity extends Activity implements View.OnClickListener {
	private TextView orderCodeTv;
	private ListView dishListView;
	private Button goOnBtn;
	private Button takeBtn;
	private Goods2DInfo goods2DInfo;
	private DBHelper dbHelper;
	private Context context;

	private void initView() {
		orderCodeTv = (TextView) findViewById(R.id.order_code_tv);
		dishListView = (ListView) findViewById(R.id.dish_list);
		takeBtn = (Button) findViewById(R.id.take_btn);
		goOnBtn = (Button) findViewById(R.id.go_on_btn);
	}

	private void initData(String orderCode) {
		goods2DInfo = dbHelper.getGoods2DList(orderCode);
		if (goods2DInfo != null) {
			// State 1 is the value onClick writes on taking, so the order shows as already
			// collected; the take button is only greyed and gets no listener, so tapping it does
			// nothing.
			if (goods2DInfo.getState() == 1) {// 已经取餐
				orderCodeTv.setText("该订单已领取");
				takeBtn.setBackgroundColor(getResources().getColor(
						R.color.lightgray));
			} else {
				orderCodeTv.setText(goods2DInfo.getOrderCode());
				// 将JsonArray解析成list
				ArrayList<Dish2dInfo> dish2dInfos = (ArrayList<Dish2dInfo>) JsonUtils
						.StringParseTolist(goods2DInfo.getDishJsonArray(),
								Dish2dInfo.class);
				String[] data = new String[dish2dInfos.size()];
				for (int i = 0; i < dish2dInfos.size(); i++) {
					// Each row is the name, a space, then quantity and unit joined with no space,
					// e.g. name "Rice", quantity 2, unit "bowl" gives "Rice 2bowl".
					data[i] = dish2dInfos.get(i).getName() + " "
							+ dish2dInfos.get(i).getQuantity()
							+ dish2dInfos.get(i).getUnitName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.my_spinner, data);
				dishListView.setDividerHeight(0);
				dishListView.setAdapter(adapter);
				takeBtn.setOnClickListener(this);
			}
		} else {
			orderCodeTv.setText("查询不到该订单");
			takeBtn.setBackgroundColor(getResources().getColor(R.color.lightgray));
		}
		// The continue button is wired in every case, so the screen can always be left.
		goOnBtn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.scanner_success_activity);
		dbHelper = new DBHelper(this);
		String orderCode = getIntent().getStringExtra("orderCode");
		initView();
		initData(orderCode);
		// context is only read in onClick, which cannot run before onCreate returns, so assigning
		// it after initData is enough.
		context = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_btn:
			// goods2DInfo is non-null here because the take listener is only attached when the
			// lookup found a pending order.
			goods2DInfo.setState(1);
			dbHelper.updateGoods2D(goods2DInfo);
			Toast.makeText(context, "取餐成功", Toast.LENGTH_LONG).show();
			finish();
			break;
		case R.id.go_on_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
