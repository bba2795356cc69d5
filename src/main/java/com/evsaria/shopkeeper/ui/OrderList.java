/*
 * Hosts four order tabs over a ViewPager whose pages come from BasePageAdapter, keeping one
 * MyOrderType header checked to match the visible page. The header labels come from the whichorder
 * string array, which needs at least four entries. Tapping header i moves the pager to page i with
 * a smooth scroll. Swiping fires onPageSelected, which sets the same checked state, so both paths
 * end with one header checked. The activity registers itself with AppManager and its back control
 * finishes through AppManager; finish plays a slide-right transition.
 */
package com.evsaria.shopkeeper.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evsaria.adapter.BasePageAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.define.MyOrderType;
import com.evsaria.entitys.Permission;
import com.evsaria.shopkeeper.R;

public class OrderList extends FragmentActivity implements View.OnClickListener {
	private MyOrderType list1;
	private MyOrderType list2;
	private MyOrderType list3;
	private MyOrderType list4;

	private MBack left;
	private String[] list;
	private ViewPager mPager;
	private BasePageAdapter adapter;
	private Permission permission; // 权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		permission = ((AppContext) getApplication()).getPermission();
		AppManager.getAppManager().addActivity(this);
		// Read before InitData, which indexes entries 0 to 3.
		list = getResources().getStringArray(R.array.whichorder);
		Init();
		InitData();
		this.list1.setOnClickListener(this);
		this.list2.setOnClickListener(this);
		this.list3.setOnClickListener(this);
		this.list4.setOnClickListener(this);
		left.setOnClickListener(this);

		// The selected state is separate from the checked state already set in Init.
		list1.setSelected(true);

		adapter = new BasePageAdapter(getSupportFragmentManager());
		mPager.setAdapter(adapter);
		// Page 0 matches list1, which Init already checked.
		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page indexes above 3 change nothing.
				switch (position) {

				case 0:
					list1.setchecked(true);
					list2.setchecked(false);
					list3.setchecked(false);
					list4.setchecked(false);
					break;
				case 1:
					list1.setchecked(false);
					list2.setchecked(true);
					list3.setchecked(false);
					list4.setchecked(false);
					break;
				case 2:
					list1.setchecked(false);
					list2.setchecked(false);
					list3.setchecked(true);
					list4.setchecked(false);
					break;
				case 3:
					list1.setchecked(false);
					list2.setchecked(false);
					list3.setchecked(false);
					list4.setchecked(true);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void finish() {

		super.finish();
		// Called after super.finish so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		list1.settextviewText(list[0]);
		list2.settextviewText(list[1]);
		list3.settextviewText(list[2]);
		list4.settextviewText(list[3]);

	}

	/**
	 * 初始化控件
	 */
	private void Init() {
		list1 = (MyOrderType) findViewById(R.id.list1);
		list2 = (MyOrderType) findViewById(R.id.list2);

		list3 = (MyOrderType) findViewById(R.id.list3);
		list4 = (MyOrderType) findViewById(R.id.list4);

		left = (MBack) findViewById(R.id.mleft);
		left.settext(R.string.orderlist);
		mPager = (ViewPager) findViewById(R.id.mpager);
		list1.setchecked(true);
		list2.setchecked(false);
		list3.setchecked(false);
		list4.setchecked(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control, found as R.id.mleft in Init.
		case R.id.mleft:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.list1:
			// When the page actually changes, setCurrentItem also triggers onPageSelected, which
			// repeats these checked states.
			mPager.setCurrentItem(0, true);
			list1.setchecked(true);
			list2.setchecked(false);
			list3.setchecked(false);
			list4.setchecked(false);

			break;
		case R.id.list2:
			mPager.setCurrentItem(1, true);
			list1.setchecked(false);
			list3.setchecked(false);
			list2.setchecked(true);
			list4.setchecked(false);
			break;
		case R.id.list3:
			mPager.setCurrentItem(2, true);
			list2.setchecked(false);
			list1.setchecked(false);
			list3.setchecked(true);
			list4.setchecked(false);
			break;

		case R.id.list4:
			mPager.setCurrentItem(3, true);
			list2.setchecked(false);
			list1.setchecked(false);
			list3.setchecked(false);
			list4.setchecked(true);
			break;

		default:
			break;
		}

	}
}
