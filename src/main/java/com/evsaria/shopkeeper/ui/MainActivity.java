/*
 * Shows the shopkeeper's home screen: a grid of management buttons sized from the screen width,
 * plus a sliding side pane that lists the shops passed in through the launching Intent. onCreate
 * reads the shop list, measures the display, then InitView sizes and wires the buttons and applies
 * the current Permission through initPermission, and leftMenuMonitor fills the shop list. Picking
 * a shop calls switchShop, which rewrites Constants.restaurantId and managerId and the app-wide
 * Permission, then re-runs initPermission. onClick opens the feature screens, mostly through Jump.
 * onKeyDown needs a second back press within one second to exit.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.ShopListInfos;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.update.Check_Self;
import com.evsaria.utils.InternetUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.UIUtils;

import java.io.File;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen size in pixels, measured once in onCreate before InitView, which derives every button
	 * size from displayWidth.
	 */
	private int displayWidth;
	private int displayHeight;
	private SharedPreferences sp;
	/**
	 * Alpha for buttons the current Permission forbids; ENABLE_ALPHA restores full opacity when a
	 * later shop switch grants the right again.
	 */
	private final float UNENABLE_ALPHA = 0.25f;
	private final float ENABLE_ALPHA = 1.0f;
	// 店铺
	private Button btnShopManger;
	// 菜品
	private Button btnDishesManger;
	// 终端
	private Button btnTerminalManger;
	// 员工
	private Button btnStaffmanger;
	// 营销数据
	private Button btnDataStatistics;
	// 订单记录
	private Button btnOrderRecord;
	// 营业汇总
	private Button btnBusinessSummary;
	// 顾客明细
	private Button btnCustomerDetails;
	// 库存管理
	private Button btnRepertoryManger;
	// 系统设置
	private Button btnSystemSetting;
	// 厨房管理
	private Button btnKitchenManger;
	// 菜品分类
	private Button btnDishType;
	// 餐桌管理
	private Button btnTableManger;
	// 口味管理
	private Button btnDishTastes;
	// 二维码扫描
	private Button btnQRCode;
	// 总览汇总数据
	private RelativeLayout allDataStatisticsRL;
	// 总览管理
	private RelativeLayout allStockManagementRL;
	/**
	 * Holds the latest arrow image decoded by the pane listener; it is replaced on every open or
	 * close.
	 */
	private Bitmap bitmap;
	private TextView shopName;
	private LinearLayout menuLeft;
	private ImageButton openSlidingPane;
	private SlidingPaneLayout slidingPaneLayoutLeft;
	private ListView shopNameLV;
	private ShopAdapter shopAdapter;
	/**
	 * Created in InitView and used only to post runnable, so the pane toggles after the current
	 * click or item callback has returned.
	 */
	private Handler handler;
	/**
	 * 传过来的所有门店信息
	 */
	private ShopListInfos shopListInfos;

	/**
	 * Toggles the shop pane: closes it when open and opens it when closed. It is used both by the
	 * arrow button and after a shop is picked.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (slidingPaneLayoutLeft.isOpen()) {
				slidingPaneLayoutLeft.closePane();
			} else {
				slidingPaneLayoutLeft.openPane();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newactivity_main);
		// The whole shop list arrives as the "shopListInfo" Parcelable extra; InitView and
		// leftMenuMonitor dereference it right away, so the launching Intent must carry it.
		shopListInfos = getIntent().getParcelableExtra(
				"shopListInfo");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		InitView();
		leftMenuMonitor();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Copies the preference named by R.string.isenable3gbig into the shared Constants.isshow,
		// defaulting to true when it was never set.
		Constants.isshow = sp.getBoolean(getString(R.string.isenable3gbig), true);

		// 1 * 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, and fits in an int. The update check
		// runs only when that much time has passed since Constants.lasttime and a network is
		// available.
		if (System.currentTimeMillis() > Constants.lasttime + 1 * 24 * 60 * 60
				* 1000 && InternetUtils.IsNetWorkEnable(this)) {
			SharedPreferences sp = getSharedPreferences("booskeepersp", Context.MODE_PRIVATE);
			SharedPreferences.Editor edi = sp.edit();
			edi.putLong("上次更新时间", System.currentTimeMillis());
			edi.commit();
			// Check_Self is started with both flags false and this class; what those flags mean is
			// not shown here.
			new Check_Self(this).update(false, false, MainActivity.class);
		}

	}

	/**
	 * 初始化界面
	 */
	private void InitView() {
		// Worked example for a 1080 px wide screen: navgationWidth = (int)(507.6 + 0.5) = 508,
		// interval = (1080 - 1016) / 3 = 21, and btnAreaWidth_half = (508 - 21) / 2 = 243. Large
		// buttons are 508 square, half-height ones are 508 x 243, small ones are 243 square, and
		// each has a 21 px left and top margin.
		int navgationWidth = (int) (displayWidth * 0.47f + 0.5f);
		int interval = (displayWidth - 2 * navgationWidth) / 3;
		int btnAreaWidth_half = (navgationWidth - interval) / 2;
		btnShopManger = (Button) findViewById(R.id.menu_dianpu);
		btnDishesManger = (Button) findViewById(R.id.menu_caipin);
		btnTerminalManger = (Button) findViewById(R.id.menu_zhongduan);
		btnStaffmanger = (Button) findViewById(R.id.menu_yuangong);
		btnDataStatistics = (Button) findViewById(R.id.menu_shuju);
		btnOrderRecord = (Button) findViewById(R.id.menu_dingdan);
		btnBusinessSummary = (Button) findViewById(R.id.menu_yingye);
		btnCustomerDetails = (Button) findViewById(R.id.menu_guke);
		btnRepertoryManger = (Button) findViewById(R.id.menu_kucun);
		btnSystemSetting = (Button) findViewById(R.id.menu_xitong);
		btnKitchenManger = (Button) findViewById(R.id.menu_cufang);
		btnDishType = (Button) findViewById(R.id.menu_caipintype);
		btnTableManger = (Button) findViewById(R.id.menu_canzhuo);
		btnDishTastes = (Button) findViewById(R.id.menu_kouwei);
		btnQRCode = (Button) findViewById(R.id.menu_zxing);
		slidingPaneLayoutLeft = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		menuLeft = (LinearLayout) findViewById(R.id.left_menu);
		allDataStatisticsRL = (RelativeLayout) findViewById(R.id.all_statistics_data);
		allStockManagementRL = (RelativeLayout) findViewById(R.id.all_stock_management);
		shopNameLV = (ListView) findViewById(R.id.shop_list);
		openSlidingPane = (ImageButton) findViewById(R.id.open_slidingpane);
		shopName = (TextView) findViewById(R.id.shop_name);
		handler = new Handler();
		shopAdapter = new ShopAdapter();
		LinearLayout.LayoutParams paramsAreaFirst = new LinearLayout.LayoutParams(
				navgationWidth, navgationWidth);
		paramsAreaFirst.setMargins(interval, interval, 0, 0);
		LinearLayout.LayoutParams paramsAreaSecond = new LinearLayout.LayoutParams(
				navgationWidth, btnAreaWidth_half);
		paramsAreaSecond.setMargins(interval, interval, 0, 0);
		LinearLayout.LayoutParams paramsAreaThird = new LinearLayout.LayoutParams(
				btnAreaWidth_half, btnAreaWidth_half);
		paramsAreaThird.setMargins(interval, interval, 0, 0);
		// isStore is parsed as an int, so a non-numeric value throws NumberFormatException here.
		// The parsed value is also published in Constants.isStore for other screens.
		int status = Integer.parseInt(shopListInfos.result.isStore);
		Constants.isStore = status;
		// For any status other than 2, the shop pane gets zero width and its toggle button is
		// hidden, so switching shops is impossible. For status 2 the pane is two thirds of the
		// screen less 2 px, for example 1080 * 2 / 3 - 2 = 718.
		if (status != 2) {
			SlidingPaneLayout.LayoutParams layoutParams = new SlidingPaneLayout.LayoutParams(
					0, SlidingPaneLayout.LayoutParams.MATCH_PARENT);
			menuLeft.setLayoutParams(layoutParams);
			openSlidingPane.setVisibility(View.GONE);
		} else {
			SlidingPaneLayout.LayoutParams layoutParams = new SlidingPaneLayout.LayoutParams(
					displayWidth * 2 / 3 - 2,
					SlidingPaneLayout.LayoutParams.MATCH_PARENT);
			menuLeft.setLayoutParams(layoutParams);
		}

		// The three LayoutParams objects are shared by several buttons; changing one instance
		// resizes every button that uses it.
		btnShopManger.setLayoutParams(paramsAreaFirst);
		btnDishesManger.setLayoutParams(paramsAreaFirst);
		btnTerminalManger.setLayoutParams(paramsAreaFirst);
		btnStaffmanger.setLayoutParams(paramsAreaFirst);
		btnDataStatistics.setLayoutParams(paramsAreaFirst);
		btnOrderRecord.setLayoutParams(paramsAreaSecond);
		btnBusinessSummary.setLayoutParams(paramsAreaSecond);
		btnCustomerDetails.setLayoutParams(paramsAreaSecond);
		btnRepertoryManger.setLayoutParams(paramsAreaSecond);
		btnSystemSetting.setLayoutParams(paramsAreaSecond);
		btnKitchenManger.setLayoutParams(paramsAreaFirst);
		btnDishType.setLayoutParams(paramsAreaFirst);
		btnTableManger.setLayoutParams(paramsAreaThird);
		btnDishTastes.setLayoutParams(paramsAreaThird);
		btnQRCode.setLayoutParams(paramsAreaSecond);
		btnShopManger.setOnClickListener(this);
		btnDishesManger.setOnClickListener(this);
		btnTerminalManger.setOnClickListener(this);
		btnStaffmanger.setOnClickListener(this);
		btnDataStatistics.setOnClickListener(this);
		btnOrderRecord.setOnClickListener(this);
		btnBusinessSummary.setOnClickListener(this);
		btnCustomerDetails.setOnClickListener(this);
		btnRepertoryManger.setOnClickListener(this);
		btnSystemSetting.setOnClickListener(this);
		btnKitchenManger.setOnClickListener(this);
		btnDishType.setOnClickListener(this);
		btnTableManger.setOnClickListener(this);
		btnDishTastes.setOnClickListener(this);
		btnQRCode.setOnClickListener(this);
		allDataStatisticsRL.setOnClickListener(this);
		openSlidingPane.setOnClickListener(this);
		allStockManagementRL.setOnClickListener(this);
		// Runs last because it needs every button field assigned above.
		initPermission();
	}

	/**
	 * 根据权限显示菜单
	 */
	private void initPermission() {
		Permission permission = ((AppContext) getApplication()).getPermission();
		if (permission != null) {
			if (permission.getShop() == 0) {
				btnShopManger.setClickable(false);
				btnShopManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnShopManger.setClickable(true);
				btnShopManger.setAlpha(ENABLE_ALPHA);
			}
			if (permission.getDish() == 0) {
				btnDishesManger.setClickable(false);
				btnDishesManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnDishesManger.setClickable(true);
				btnDishesManger.setAlpha(ENABLE_ALPHA);
			}
			if (permission.getTerminal() == 0) {
				btnTerminalManger.setClickable(false);
				btnTerminalManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnTerminalManger.setClickable(true);
				btnTerminalManger.setAlpha(ENABLE_ALPHA);
			}
			if (permission.getEmployee() == 0) {
				btnStaffmanger.setClickable(false);
				btnStaffmanger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnStaffmanger.setClickable(true);
				btnStaffmanger.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getDataCount() == 0) {
				btnDataStatistics.setClickable(false);
				btnDataStatistics.setAlpha(UNENABLE_ALPHA);
			} else {
				btnDataStatistics.setClickable(true);
				btnDataStatistics.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getOrder_record() == 0) {
				btnOrderRecord.setClickable(false);
				btnOrderRecord.setAlpha(UNENABLE_ALPHA);
			} else {
				btnOrderRecord.setClickable(true);
				btnOrderRecord.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getBusiness_count() == 0) {
				btnBusinessSummary.setClickable(false);
				btnBusinessSummary.setAlpha(UNENABLE_ALPHA);
			} else {
				btnBusinessSummary.setClickable(true);
				btnBusinessSummary.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getTake_detail() == 0) {
				btnCustomerDetails.setClickable(false);
				btnCustomerDetails.setAlpha(UNENABLE_ALPHA);
			} else {
				btnCustomerDetails.setClickable(true);
				btnCustomerDetails.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getStore() == 0) {
				btnRepertoryManger.setClickable(false);
				btnRepertoryManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnRepertoryManger.setClickable(true);
				btnRepertoryManger.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getKitchen() == 0) {
				btnKitchenManger.setClickable(false);
				btnKitchenManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnKitchenManger.setClickable(true);
				btnKitchenManger.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getDishType() == 0) {
				btnDishType.setClickable(false);
				btnDishType.setAlpha(UNENABLE_ALPHA);
			} else {
				btnDishType.setClickable(true);
				btnDishType.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getDesk() == 0) {
				btnTableManger.setClickable(false);
				btnTableManger.setAlpha(UNENABLE_ALPHA);
			} else {
				btnTableManger.setClickable(true);
				btnTableManger.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getTaste() == 0) {
				btnDishTastes.setClickable(false);
				btnDishTastes.setAlpha(UNENABLE_ALPHA);
			} else {
				btnDishTastes.setClickable(true);
				btnDishTastes.setAlpha(ENABLE_ALPHA);
			}

			if (permission.getScan_dish() == 0) {
				btnQRCode.setClickable(false);
				btnQRCode.setAlpha(UNENABLE_ALPHA);
			} else {
				btnQRCode.setClickable(true);
				btnQRCode.setAlpha(ENABLE_ALPHA);
			}
		}

	}

	private void leftMenuMonitor() {
		// The header starts on entry 0, which matches ShopAdapter's initial selectedPosition of 0.
		// This needs setInfo to hold at least one shop.
		shopName.setText(shopListInfos.result.setInfo.get(0).restaurantName.trim());
		shopNameLV.setAdapter(shopAdapter);
		shopNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches the shop first, so Constants and permissions are updated before the
				// header is renamed and the pane is closed through the posted runnable.
				switchShop(position);
				shopName.setText(shopListInfos.result.setInfo.get(position).restaurantName.trim());
				handler.post(runnable);
			}
		});

		slidingPaneLayoutLeft.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			// The open and close callbacks swap the toggle's arrow image, so it tracks the pane
			// state even when the user drags the pane instead of tapping.
			@Override
			public void onPanelOpened(View panel) {
				// 打开
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.shop_list_open);
				openSlidingPane.setImageBitmap(bitmap);

			}

			@Override
			public void onPanelClosed(View panel) {
				// 关闭
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.shop_list_close);
				openSlidingPane.setImageBitmap(bitmap);
			}
		});

	}

	/**
	 * Opens the given screen with FLAG_ACTIVITY_SINGLE_TOP, so a target already on top of the task
	 * is reused instead of being stacked again, and then plays the push-left animation.
	 */
	private void Jump(Class to) {
		intent = new Intent(this, to);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private Intent intent = null;

	/**
	 * 切换商铺
	 * 
	 * @param position
	 */
	private void switchShop(int position) {
		shopAdapter.select(position);
		if (shopListInfos.result.setInfo.size() > position) {
			Constants.restaurantId = shopListInfos.result.setInfo
					.get(position).restaurantId;
			Constants.managerId = shopListInfos.result.setInfo.get(position).managerId;
			((AppContext) getApplication()).setPermission(JsonUtils.jsonToPermission(shopListInfos.result.setInfo
					.get(position).appCode));
			// 切换商铺后需要更新权限
			initPermission();
		}
	}

	// 当前第一次按返回键的时间
	private long lasttime = 0l;

	/**
	 * The first back press only records the time and shows the exit hint. The hint appears at most
	 * 5 times in total because the count is kept in "booskeepersp". A second press within 1000 ms
	 * finishes every activity through AppManager. Back is never passed to super, so the default
	 * back handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isfinished = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lasttime < 1000) {

				SharedPreferences sPreferences = getSharedPreferences(
						"booskeepersp", Context.MODE_PRIVATE);
				long last = sPreferences.getLong("记录上次清空图片的时间", 0);
				// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, seven days, and still fits in an int.
				// The Constants.sdroot directory is cleared on exit at most once in that period,
				// and the stored time is updated even when the directory is missing.
				if (System.currentTimeMillis() - last > 7 * 24 * 60 * 60 * 1000) {
					File file = new File(Constants.sdroot);
					if (file.exists()) {
						deleteAll(file);
					}

					SharedPreferences.Editor meditEditor = sPreferences.edit();
					meditEditor.putLong("记录上次清空图片的时间",
							System.currentTimeMillis());
					meditEditor.commit();
				}
				AppManager.getAppManager().finishAllActivity();
				isfinished = true;
			} else {
				lasttime = System.currentTimeMillis();
				SharedPreferences spPreferences = getSharedPreferences(
						"booskeepersp", Context.MODE_PRIVATE);
				int count = spPreferences.getInt("countsize", 0);
				if (count < 5) {
					UIUtils.Toast(this, R.string.exit);
					SharedPreferences.Editor editor = spPreferences.edit();
					editor.putInt("countsize", count + 1);
					editor.commit();
				}
			}

			return isfinished;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Deletes a plain file or an empty directory directly. A non-empty directory is cleared by
	 * recursing into each child and then deleting that child once it is empty. The directory first
	 * passed in is itself left in place, so deleteAll(sdroot) empties sdroot but keeps it.
	 */
	private void deleteAll(File file) {
		// 如果是文件就删除
		if (file.isFile() || file.list().length == 0) {
			file.delete();
		} else {

			// 否则是文件夹就递归
			File[] files = file.listFiles();
			for (File f : files) {
				deleteAll(f);
				f.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent businessIntent;
		switch (v.getId()) {
		case R.id.menu_dianpu:
			// 店铺
			this.Jump(ShopDetailActivity.class);
			break;
		case R.id.menu_caipin:
			// 菜品
			this.Jump(DishesManagerActivity.class);
			break;
		case R.id.menu_zhongduan:
			// 终端
			this.Jump(TerminalActivity.class);
			break;
		case R.id.menu_yuangong:
			// 员工
			this.Jump(StaffList.class);
			break;
		case R.id.menu_shuju:
			// 营销数据
			this.Jump(Web_Msg.class);
			break;
		case R.id.menu_dingdan:
			// 订单记录
			this.Jump(OrderList.class);
			break;
		case R.id.menu_yingye:
			// 营业汇总
			this.Jump(BusinessActivity.class);
			break;
		case R.id.menu_guke:
			// 顾客明细
			this.Jump(MemberActivity.class);
			break;
		case R.id.menu_kucun:
			// 库存(商品)管理
			businessIntent = new Intent(this, StockActivity.class);
			Constants.business = false;
			startActivity(businessIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.menu_cufang:
			// 厨房管理
			this.Jump(KitchenManagerActivity.class);
			break;
		case R.id.menu_caipintype:
			// 菜品分类
			this.Jump(MenuManagerActivity.class);
			break;
		case R.id.menu_canzhuo:
			// 餐桌管理
			this.Jump(DeskManagerActivity.class);
			break;
		case R.id.menu_kouwei:
			// 口味管理
			this.Jump(TasteManagerActivity.class);
			break;
		case R.id.menu_zxing:
			// 二维码管理
			this.Jump(Order2DManager.class);
			break;
		case R.id.menu_xitong:
			// 系统设置
			this.Jump(Setting.class);
			break;
		case R.id.all_statistics_data:
			// 总览汇总数据
			Intent intent = new Intent(this, AllStatisticsDataActivity.class);
			startActivity(intent);
			break;
		case R.id.all_stock_management:
			// 总览库存管理
			Intent intent1 = new Intent(this, StockActivity.class);
			Constants.business = true;
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.open_slidingpane:
			handler.post(runnable);
			break;
		}
	}

	/**
	 * Adapter for the shop pane. Rows come straight from shopListInfos.result.setInfo, and a
	 * single checked radio button marks selectedPosition. getItem and getItemId return
	 * placeholders because the item click handler uses only the position.
	 */
	class ShopAdapter extends BaseAdapter {

		public class ViewHolder {
			RadioButton radioButton;
			TextView shopName;
		}

		private int selectedPosition = 0;

		public ShopAdapter() {
		}

		@Override
		public int getCount() {
			return shopListInfos.result.setInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// Inflates a row only when none is recycled, and caches its two views in a ViewHolder
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_shop, null);
				vh.shopName = (TextView) convertView
						.findViewById(R.id.item_shop_name);
				vh.radioButton = (RadioButton) convertView
						.findViewById(R.id.rg_shop);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Checked state is set on every bind, because a recycled row may still show the check
			// from the shop it displayed before.
			if (selectedPosition == position) {
				vh.radioButton.setChecked(true);
			} else {
				vh.radioButton.setChecked(false);
			}
			vh.shopName
					.setText(getResources().getString(R.string.point)
							+ shopListInfos.result.setInfo.get(position).restaurantName);
			// Both row views are made non-focusable so the ListView receives row taps and the
			// onItemClick set in leftMenuMonitor fires.
			vh.radioButton.setFocusable(false);
			vh.shopName.setFocusable(false);
			return convertView;
		}

		/**
		 * Records the chosen row and redraws the list, so exactly one radio button stays checked.
		 */
		public void select(int position) {
			this.selectedPosition = position;
			this.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
}
