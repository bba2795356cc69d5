/*
 * Shows a shop's dishes grouped by category: a column of category tabs inside scroll_type and,
 * inside scroll_view, one ListView per category headed by its name, each filled by a shared
 * DishListLoader. Loading starts in onCreate, and again on the refresh broadcast or when the add
 * screen returns result code 66. AsyncDishcatelist fetches the categories and rebuilds both
 * columns. Tapping a tab scrolls the content to that section, and lifting a finger from the
 * content highlights the tab whose section is under the scroll position once scrolling stops.
 * Adding and deleting are gated by the dish permission, and a successful delete sends a refresh
 * broadcast.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Dishcate;
import com.evsaria.entitys.DishesInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.footer.DishListLoader;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.DensityUtil;
import com.evsaria.utils.InternetUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.ToolsUtils;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

public class DishesManagerActivity extends BaseActivity implements
		DishListLoader.ondishlistloader {
	private TextView title;
	private MBack back;
	private Button add;
	private LinearLayout dishtype;
	private LinearLayout add_ly;
	private Button delete;
	private Context context;
	private Dialog aDialog;

	private Dialog dialog1;
	/**
	 * Tag id of the highlighted category tab; it stays -1 until the first tab is highlighted.
	 */
	private int cid = -1;
	/**
	 * Category count from the last successful load; it bounds the section loops in the scroll
	 * code.
	 */
	private int type_size = 0;
	private DishListLoader loader;
	private Permission permission;
	private int black;
	private int white;
	private TextView currenttext = null;
	private ScrollView scroll_type;
	private ScrollView scroll_view;
	/**
	 * hight_list holds each section's height and hight_item the running totals, so
	 * hight_item.get(i - 1) is the scroll offset where section i starts; both are rebuilt from
	 * measured heights before use.
	 */
	private ArrayList<Integer> hight_list;
	private ArrayList<Integer> hight_item;
	private Runnable mTabSelector;
	/**
	 * Index into textViews of the tab chosen from the content's scroll position.
	 */
	private int current_type = 0;
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private AppContext appContext;
	// 请求码
	public static final int REQUESTCODE = 200;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so reloads through the receiver happen
	 * only while the activity exists.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.action.refresh");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.action.refresh")) {
				InitData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdishes_manger);
		registerBoradcastReceiver();
		permission = ((AppContext) getApplication()).getPermission();
		appContext = (AppContext) getApplication();
		context = DishesManagerActivity.this;
		hight_list = new ArrayList<Integer>();
		hight_item = new ArrayList<Integer>();
		InitView();
		// InitData only starts the background load; dishtype, add_ly and the colours below are
		// first used in onPostExecute, which runs on the main thread after onCreate returns, so
		// assigning them after this call still works.
		InitData();
		dishtype = (LinearLayout) findViewById(R.id.dishtype);
		add_ly = (LinearLayout) findViewById(R.id.add_ly);
		Resources resources = getResources();
		black = resources.getColor(R.color.black);
		white = resources.getColor(R.color.white);
		back.setOnClickListener(onListener);
		add.setOnClickListener(onListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the request started for AddDishActivity returns result code 66; any
		// other result leaves the list as it is.
		if (requestCode == REQUESTCODE && resultCode == 66) {
			InitData();
		}
	}

	private void InitData() {
		// A load already in progress is not duplicated, because the task field stays non-null
		// until its onPostExecute clears it. When internetstate is -1, only a toast is shown.
		if (Constants.internetstate != -1) {
			if (asyncDishcatelist == null) {
				asyncDishcatelist = new AsyncDishcatelist();
				asyncDishcatelist.execute();
			}

		} else {
			UIUtils.Toast_Internet(DishesManagerActivity.this);
		}
	}

	private void InitView() {
		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.dish);
		add = (Button) findViewById(R.id.right);
		back.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
		scroll_type = (ScrollView) findViewById(R.id.scroll_type);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		scroll_view.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Message what value that marks the settle check, so the handler ignores other
			// messages.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// The view counts as settled when its scroll position has not moved since
						// the previous check; otherwise the check repeats 1 ms later with the new
						// position.
						if (lastY == scroller.getScrollY()) {
							float all = 0;
							int all_a = 0;
							LinearLayout view = (LinearLayout) scroll_view
									.getChildAt(0);
							hight_list.clear();
							hight_item.clear();
							int vh;
							// Every section is measured again here, because list heights change as
							// the loaders fill them.
							for (int i = 0; i < type_size; i++) {
								if (view.getChildAt(i) != null) {
									vh = view.getChildAt(i).getHeight();
									all_a += vh;
									hight_list.add(view.getChildAt(i)
											.getHeight());
									hight_item.add(all_a);

								}
							}
							// Picks the last section whose start is at or above the scroll
							// position. Example: with heights 300, 200 and 400 and scrollY 350,
							// the starts are 0, 300 and 500, so i = 0 and i = 1 pass and section 1
							// is chosen.
							for (int i = 0; i < type_size; i++) {
								if (scroller.getScrollY() >= all) {
									current_type = i;
									all += hight_list.get(i);
								} else if (scroller.getScrollY() < 0) {
									current_type = 0;
								}
							}
							dishcatecolorNoScroll(textViews.get(current_type));
							// Centres the chosen tab in the tab column. Example: tab top 640,
							// column height 500 and tab height 64 give 640 - (500 - 64) / 2 = 422.
							// Posting defers the scroll to the tab column's message queue.
							mTabSelector = new Runnable() {
								public void run() {
									final int scrollPos = textViews.get(
											current_type).getTop()
											- (scroll_type.getHeight() - textViews
													.get(current_type)
													.getHeight()) / 2;
									scroll_type.scrollTo(0, scrollPos);
									mTabSelector = null;
								}
							};
							scroll_type.post(mTabSelector);
						} else {
							// 仍在滚动，稍后再次检查位置
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId,
											scroller), 1);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && !textViews.isEmpty()) {
					// Checks 5 ms after the finger lifts, because a fling keeps moving the view
					// after ACTION_UP. Without tabs there is no category to highlight.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}
		});
	}

	/**
	 * Handles a tab tap. It highlights the tab whose tag matches mview and scrolls the content so
	 * that tab's section starts at the top, using the running heights. Example: sections 300 and
	 * 200 high put the third section at 500. The selected tab is disabled and drawn black; the
	 * others are enabled and drawn white.
	 */
	private void dishcatecolor(TextView mview) {
		int vh;
		int all_a = 0;
		LinearLayout view = (LinearLayout) scroll_view.getChildAt(0);

		hight_item.clear();
		for (int i = 0; i < type_size; i++) {
			if (view.getChildAt(i) != null) {
				vh = view.getChildAt(i).getHeight();
				all_a += vh;
				hight_item.add(all_a);
			}
		}
		currenttext = mview;
		cid = Integer.parseInt(mview.getTag().toString());
		TextView textview_a = null;
		for (int i = 0, size = textViews.size(); i < size; i++) {
			textview_a = textViews.get(i);
			if (Integer.parseInt(textview_a.getTag().toString()) == cid) {
				textview_a.setEnabled(false);
				textview_a.setTextColor(black);

				if (i > 0) {
					// With no measured sections it returns at once, so the content does not scroll
					// and tabs after this one keep their old state.
					if (hight_item.size() == 0) {
						return;
					}
					scroll_view.scrollTo(0, hight_item.get(i - 1));
				} else {
					scroll_view.scrollTo(0, 0);
				}
			} else {
				textview_a.setEnabled(true);
				textview_a.setTextColor(white);
			}
		}
	}

	/**
	 * Highlights tabs the same way as dishcatecolor but leaves the content where it is; it is used
	 * after the user's own scroll has chosen the tab.
	 */
	private void dishcatecolorNoScroll(TextView mview) {
		currenttext = mview;
		cid = Integer.parseInt(mview.getTag().toString());
		TextView textview_a = null;
		for (int i = 0, size = textViews.size(); i < size; i++) {
			textview_a = textViews.get(i);
			if (Integer.parseInt(textview_a.getTag().toString()) == cid) {
				textview_a.setEnabled(false);
				textview_a.setTextColor(black);

			} else {
				textview_a.setEnabled(true);
				textview_a.setTextColor(white);
			}
		}
	}

	/**
	 * Shared by the back button, the add button and the delete button taken from the loader.
	 */
	private View.OnClickListener onListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.left:
				AppManager.getAppManager().finishActivity(
						DishesManagerActivity.this);
				break;
			case R.id.right:
				// Adding requires the ADD bit of the dish permission.
				if (!Permission.PermissionType.ADD.isGrantedBy(permission.getDish())) {
					Toast.makeText(
							DishesManagerActivity.this,
							getResources(). getString(
									R.string.power_low),
							Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(DishesManagerActivity.this,
						AddDishActivity.class);
				startActivityForResult(intent, REQUESTCODE);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;

			case R.id.dish_delete:
				// The dialog is closed before the permission check, so it closes even when
				// deleting is refused.
				aDialog.dismiss();
				// Deleting requires the DELETE bit of the dish permission.
				if (!Permission.PermissionType.DELETE.isGrantedBy(permission
						.getDish())) {
					Toast.makeText(
							DishesManagerActivity.this.context,
							getResources().getString(
									R.string.power_low),
							Toast.LENGTH_SHORT).show();
					return;
				}
				InternetUtils.NetWorkIsEnable(DishesManagerActivity.this);
				if (Constants.internetstate != -1) {
					// Only one delete runs at a time; the dish id is read from the delete button's
					// tag.
					if (asyncdel == null) {
						asyncdel = new AsyncDel();
						asyncdel.execute(Integer.parseInt(delete.getTag()
								.toString()));
					}
				} else {
					UIUtils.Toast_Internet(DishesManagerActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	private AsyncDishcatelist asyncDishcatelist;
	private class AsyncDishcatelist extends
			AsyncTask<Void, Void, ArrayList<Dishcate>> {

		@Override
		protected void onPreExecute() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		protected ArrayList<Dishcate> doInBackground(Void... str) {
			String results = GetData.getInstance().dishcatelist();
			ArrayList<Dishcate> dishcateList = new ArrayList<Dishcate>();
			// Any parse failure leaves the list empty, and onPostExecute reports an empty list as
			// a server connection failure.
			try {
				dishcateList = (ArrayList<Dishcate>) JsonUtils.ParseTolist(
						results, Dishcate.class);
			} catch (Exception e) {
			}
			return dishcateList;
		}

		@Override
		protected void onPostExecute(ArrayList<Dishcate> result) {
			// Cleared first, so a load that ends early does not block the next one.
			asyncDishcatelist = null;
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
			}
			if (result == null) {
				return;
			}
			if (result.size() == 0) {
				Toast.makeText(DishesManagerActivity.this,
						getResources().getString(
								R.string.connect_server_failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Each tab is 64 dp high with weight 1, and it has 1 px margins on every side except
			// the right.
			TextView textview;
			LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(DishesManagerActivity.this, 64), 1);
			lP.setMargins(1, 1, 0, 1);
			type_size = result.size();
			loader = new DishListLoader(DishesManagerActivity.this);
			// Old tabs, lists and their loader are replaced, so a reload shows only the categories
			// just fetched.
			textViews.clear();
			dishtype.removeAllViews();
			add_ly.removeAllViews();
			ListView mListView;
			String typeId;
			TextView mHeaderView;
			Dishcate dc;
			for (int i = 0; i < type_size; i++) {
				textview = new TextView(DishesManagerActivity.this);
				textview.setLayoutParams(lP);
				dc = result.get(i);
				typeId = dc.getDishCId();
				textview.setText(dc.getDishCname());
				textview.setTextColor(white);
				textview.setGravity(Gravity.CENTER);
				// The tag carries the category id. dishcatecolor compares it, and it is parsed as
				// an int for the loader, so it must be numeric.
				textview.setTag(typeId);
				textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dishcatecolor((TextView) v);
					}
				});
				textview.setBackgroundResource(R.drawable.dishcateselector);
				textViews.add(textview);
				dishtype.addView(textview);
				// Only the first tab is highlighted here; at that point textViews holds just this
				// one entry, so the content scrolls to 0.
				if (i == 0) {
					dishcatecolor(textview);
				} else {
					textview.setEnabled(true);
				}
				mHeaderView = new TextView(DishesManagerActivity.this);
				mHeaderView.setText(dc.getDishCname());
				mHeaderView.setBackgroundResource(R.drawable.dishcateselector);
				mListView = new ListView(DishesManagerActivity.this);
				mListView.addHeaderView(mHeaderView);
				add_ly.addView(mListView);
				// Page 1 of each category's dishes is requested from the one shared loader, which
				// reports back through ondishlistSuccess.
				loader.startLoad(DishesManagerActivity.this, Integer
						.parseInt(typeId), 1, mListView, permission);
			}
		}
	}

	@Override
	public void ondishlistSuccess(ArrayList<DishesInfo> list, ListView listview) {
		// The rows' dialog and its delete button come from the loader; the delete is handled here.
		aDialog = loader.getDialog();
		// Every successful list load replaces these, so the delete button wired here is the one
		// the loader holds last.
		delete = loader.getDelete();
		delete.setOnClickListener(onListener);
	}

	private AsyncDel asyncdel;
	/**
	 * 删除菜品的异步
	 */
	private class AsyncDel extends AsyncTask<Integer, Void, String> {

		/**
		 * Created together with the task; onPostExecute dismisses it only if it is showing.
		 */
		private ProgressDialog pdDialog;

		public AsyncDel() {
			pdDialog = ToolsUtils.createProgressDialog(
					DishesManagerActivity.this, true);
		}

		@Override
		protected String doInBackground(Integer... params) {
			return GetData.getInstance().dishdelete(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pdDialog.isShowing())
				pdDialog.dismiss();
			try {
				JSONObject json = JSON.parseObject(result);
				// Code 1 means success. Any other code shows the server's msg, and a body that
				// cannot be parsed or read lands in the catch and shows the server-exception
				// toast.
				if (1 == json.getIntValue("code")) {
					UIUtils.Toast_str(DishesManagerActivity.this,
							getResources().getString(R.string.delete_dishes_success));
					sendBroadcast(new Intent(Constants.ACTION_REFRESH));
				} else {
					UIUtils.Toast_str(DishesManagerActivity.this,
							json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(DishesManagerActivity.this);
			}
			// Cleared last, so another delete can start only after this result is handled.
			asyncdel = null;
		}
	}

	@Override
	protected void onDestroy() {
		// 销毁注册的广播
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the slide-right transition on every finish, which pairs with the slide-left
		// transition used when opening AddDishActivity.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
