/*
 * Edits a list of booking rules (a name, a start time and an end time) that arrives as a JSON
 * array in the "bookrule" extra, and hands the edited list back as JSON. onCreate parses the extra
 * into listBookRule, and the swipe adapter holds that same list, so add, update and delete all
 * change one list and then notify the adapter. The title bar's right button and each row's update
 * button open one animated panel; the flag and chosen rule set when it opens decide what its
 * confirm button does. Times are picked in a TimePickerDialog and written as hh:mm:00, and the
 * config button sets the serialized list as the result before finishing.
 */
package com.evsaria.shopkeeper.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evsaria.define.MBack;
import com.evsaria.shopkeeper.R;
import com.evsaria.widget.swipelistview.BaseSwipeListViewListener;
import com.evsaria.widget.swipelistview.SwipeListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSetBookRuleActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Result code given to setResult together with the JSON string stored under BOOK_KEY.
	 */
	public static final int RESPONE_CODE = 6;
	private MBack back;             //标题栏返回
	private SwipeListView swipeListView; //滑动listview
	private swipeAdapter swipeAdapter;   //滑动listview的adapter
	private TimePickerDialog tpd; //时间选择对话框
	private Button cancel,addOrUpdate; //取消和添加更新按钮
	private LinearLayout lin_addAndUpdate; //添加和更新界面
	private Button add;   //添加按钮
	private boolean floatViewAdd; //按钮是用来添加(true)还是更新(false)
	public static final String BOOK_KEY = "booklist";
	private EditText et_ruleName;
	private TextView tv_startTime,tv_endTime;
	/**
	 * Length in milliseconds of both the show and the hide animation of the panel.
	 */
	private final int AnimDurtion = 200;
	/**
	 * The same list instance the adapter reads; it is not replaced after onCreate, so edits made
	 * here show up in the list view.
	 */
	private List<BookRule> listBookRule;
	private BookRule chooseRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookrule);

		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.book_rule_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		add = (Button) findViewById(R.id.right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);

		// A missing, empty or unparsable JSON string makes getBookRuleForJson return null, which
		// is replaced below by an empty list so adding still works.
		String json = getIntent().getExtras().getString("bookrule");

		listBookRule = getBookRuleForJson(json);
		if(listBookRule==null){
			listBookRule = new ArrayList<BookRule>();
		}
		Button config = (Button) findViewById(R.id.config);

		swipeListView = (SwipeListView) findViewById(R.id.shop_set_rule_list);
		// The adapter is given listBookRule itself, not a copy, which is why the later notify
		// calls are enough to redraw.
		swipeAdapter = new swipeAdapter(this, listBookRule);
		swipeListView.setAdapter(swipeAdapter);
		swipeListView.setSwipeListViewListener(new MySwipeListViewListener());

		lin_addAndUpdate = (LinearLayout) findViewById(R.id.rule_updateandadd);
		// The panel starts hidden; only showFloatingViewByFade makes it visible again.
		lin_addAndUpdate.setVisibility(View.GONE);

		cancel = (Button) lin_addAndUpdate.findViewById(R.id.book_rule_cancle);
		addOrUpdate = (Button) lin_addAndUpdate.findViewById(R.id.book_rule_custom);
		tv_startTime = (TextView) lin_addAndUpdate.findViewById(R.id.tv_stime);
		tv_endTime = (TextView) lin_addAndUpdate.findViewById(R.id.tv_etime);
		et_ruleName = (EditText) lin_addAndUpdate.findViewById(R.id.et_rule_name);
		cancel.setOnClickListener(this);
		addOrUpdate.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		config.setOnClickListener(this);
	}

	private void showFloatingViewByFade(){
		// Shown before the fade-in starts, so the fade-in is seen.
		lin_addAndUpdate.setVisibility(View.VISIBLE);

		// Alpha and both scales run from 0 to 1 together, so the panel fades and grows in at once
		// over AnimDurtion.
		ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "alpha",
				0.f,1.f);
		ObjectAnimator mXAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "scaleX", 0.f,1.f);
		ObjectAnimator mYAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "scaleY", 0.f,1.f);

		AnimatorSet mAnimatorSet = new AnimatorSet();

		mAnimatorSet.playTogether(mAlphaAnim,mXAnim,mYAnim);
		mAnimatorSet.setDuration(AnimDurtion).start();

		// The listener is attached after start(); on end it sets VISIBLE again, which the panel
		// already is.
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				lin_addAndUpdate.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * Reverse of the show animation: alpha and both scales go from 1 to 0, and visibility stays
	 * VISIBLE until the set ends.
	 */
	private void hideFloatingViewByFade(){
		ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "alpha",
				1.f,0.f);
		ObjectAnimator mXAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "scaleX", 1.f,0.f);
		ObjectAnimator mYAnim = ObjectAnimator.ofFloat(lin_addAndUpdate, "scaleY", 1.f,0.f);

		AnimatorSet mAnimatorSet = new AnimatorSet();

		mAnimatorSet.playTogether(mAlphaAnim,mXAnim,mYAnim);
		mAnimatorSet.setDuration(AnimDurtion).start();

		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Setting GONE at the end takes the shrunken, transparent panel out of the layout
				// so it no longer covers the list.
				lin_addAndUpdate.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * One rule as it appears in the JSON: id comes from btId, and stime and etime are kept as the
	 * strings read or picked.
	 */
	public class BookRule{
		public int id;
		public String bname;
		public String stime;
		public String etime;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.right:
			showFloatingViewAndInitData(-1);
			// The flag is read later by the panel's confirm button: true inserts a new rule, false
			// edits chooseRule.
			floatViewAdd = true;
			break;
		case R.id.tv_stime:
			// 0 writes the picked time to the start field; any other flag writes to the end field.
			setTimeByDialog(0);
			break;
		case R.id.tv_etime:
			setTimeByDialog(1);
			break;
		case R.id.book_rule_cancle:
			hideFloatingViewByFade();
			break;
		case R.id.book_rule_custom:

			// The return value of addOrUpdate is not used; when validation fails the panel simply
			// stays open with a toast.
			if(floatViewAdd){
				addOrUpdate(true);
			}else{
				addOrUpdate(false);
			}

			break;
		case R.id.config:
			// The result has to be set before finishing for the calling activity to receive it.
			returnDataToPrevActivity();
			finish();
			this.finish();
			break;

		default:
			break;
		}
	}

	private void returnDataToPrevActivity() {
		Intent in = new Intent();

		in.putExtra(BOOK_KEY,generateServiceStr());
		setResult(RESPONE_CODE,in);

	}

	/**
	 * Checks name, start time and end time in that order, stopping at the first empty one with a
	 * toast and returning false while the panel stays open. For example, name "Lunch", start
	 * "11:00:00" and an empty end gives the end time toast and false; with all three filled the
	 * panel hides and true is returned.
	 */
	private boolean addOrUpdate(boolean add){
		String ruleNameStr = et_ruleName.getText().toString();
		if(ruleNameStr==null || ruleNameStr.equals("")){
			show("名称不能为空");
			return false;
		}
		String sTimeStr = tv_startTime.getText().toString();
		if(sTimeStr==null || sTimeStr.equals("")){
			show("开始时间不能为空");
			return false;
		}
		String eTimeStr = tv_endTime.getText().toString();
		if(eTimeStr==null || eTimeStr.equals("")){
			show("结束时间不能为空");
			return false;
		}
		if(add){//添加
			BookRule br = new BookRule();//id:0,名称，开始时间，结束时间
			br.bname = ruleNameStr;
			// New rules carry id 0, which generateServiceStr sends as btId 0.
			br.id = 0;
			br.stime = sTimeStr;
			br.etime = eTimeStr;
			// New rules go to the top, which moves every row down by one.
			listBookRule.add(0,br);
			hideFloatingViewByFade();
			swipeAdapter.notifyDataSetInvalidated();

		}else{
			if(listBookRule==null)return false;
			// chooseRule is the rule whose update button opened the panel, kept as the rule itself
			// since a delete before confirming moves the rows after it.
			BookRule br = chooseRule;
			br.bname = ruleNameStr;
			br.stime = sTimeStr;
			br.etime = eTimeStr;
			hideFloatingViewByFade();
			swipeAdapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * onListChanged closes any row left swiped open; onDismiss does nothing, so a swipe never
	 * removes a rule by itself.
	 */
	class MySwipeListViewListener extends  BaseSwipeListViewListener{

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

		@Override
		public void onListChanged() {
			super.onListChanged();
			swipeListView.closeOpenedItems();

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}
	}

	/**
	 * Binds rows from the list it was given, which is listBookRule, while its row buttons act on
	 * the activity's fields and panel.
	 */
	private class swipeAdapter extends BaseAdapter{
		private List<BookRule> rule_list;
		private Context con;

		public swipeAdapter(Context context, List<BookRule> list){
			rule_list = list;
			con = context;
		}
		@Override
		public int getCount() {
			// A null list shows zero rows.
			return rule_list!=null?rule_list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return rule_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
			// row reuses that holder.
			if(convertView==null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(con).inflate(R.layout.item_list_shopset_rule, null);
				vh.ruleName = (TextView) convertView.findViewById(R.id.rule_name);

				vh.stime = (TextView) convertView.findViewById(R.id.tv_stime);
				vh.etime = (TextView) convertView.findViewById(R.id.tv_etime);
				vh.update = (Button) convertView.findViewById(R.id.rule_update);
				vh.delete = (Button) convertView.findViewById(R.id.rule_delete);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			BookRule br = rule_list.get(position);
			if(br!=null){
				vh.ruleName.setText(br.bname);
				vh.stime.setText(br.stime);
				vh.etime.setText(br.etime);
				// Listeners are set again on every bind because a recycled row can show a
				// different position; each listener captures the position of its bind.
				vh.update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is cleared before the panel opens, so its confirm button edits
						// chooseRule instead of adding.
						floatViewAdd = false;
						showFloatingViewAndInitData(position);
						swipeListView.closeOpenedItems();
					}
				});
				vh.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by the bound position, then redraws the list and closes the
						// swiped row.
						listBookRule.remove(position);
						swipeAdapter.notifyDataSetChanged();
						swipeListView.closeOpenedItems();
					}
				});
			}
			return convertView;
		}
	}
	static class ViewHolder{
		TextView ruleName,stime,etime;
		Button update,delete;

	}
	/**
	 * -1 means add, which clears the fields; any other value loads that rule into the panel and
	 * records it in chooseRule.
	 */
	private void showFloatingViewAndInitData(int position){
		// Clearing the fields means confirm fails validation until all three are filled again.
		if(position==-1){
			et_ruleName.setText(null);
			tv_startTime.setText(null);
			tv_endTime.setText(null);
			showFloatingViewByFade();
		}else{
			chooseRule = listBookRule.get(position);
			showFloatingViewByFade();
			BookRule br = listBookRule.get(position);
			et_ruleName.setText(br.bname);
			tv_startTime.setText(br.stime);
			tv_endTime.setText(br.etime);
		}

	}
	private void show(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * 时间选择器
	 * @param flag 0设置开始时间，其他设置结束时间
	 */
	private void setTimeByDialog(final int flag){

		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hms = generateHMSString(hourOfDay,minute);
				if(flag==0){
					tv_startTime.setText(hms);
				}else{
					tv_endTime.setText(hms);
				}
				tpd.dismiss();

			}
		};
		// The picker opens at the current local time in 24-hour mode.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		tpd = new TimePickerDialog(ShopSetBookRuleActivity.this,otsl,hourOfDay,minute,true);
		tpd.show();
	}

	/**
	 * 生成hh:mm:ss
	 */
	private String generateHMSString(int hourOfDay, int minute){
		// Pads hour and minute to two digits and always adds ":00" seconds; hour 9 and minute 5
		// give "09:05:00", hour 14 and minute 30 give "14:30:00".
		StringBuilder sb = new StringBuilder(10);
		if(hourOfDay<10){
			sb.append(0);
		}
		sb.append(String.valueOf(hourOfDay)).append(":");
		if(minute<10){
			sb.append(0);
		}
		sb.append(String.valueOf(minute)).append(":00");
		return sb.toString();
	}

	/**
	 * 生成提交给服务器的json数组
	 * @return  string
	 */
	private String generateServiceStr(){
		// A null list gives an empty string, while an empty list gives "[]".
		String need_str;
		if(listBookRule==null){
			need_str = "";
		}else{
			JSONArray jsonArray = new JSONArray();
			for(BookRule br:listBookRule){
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("btId",br.id);
					jsonObject.put("name",br.bname);
					jsonObject.put("startTime",br.stime);
					jsonObject.put("endTime",br.etime);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			need_str = jsonArray.toString();
		}
		return need_str;
	}

	/**
	 * 解析订厅规则json数据
	 * @return 解析失败或数据为空时返回null
	 */
	private List<BookRule> getBookRuleForJson(String json){
		// Null or empty input returns null without trying to parse.
		if(json==null||json.equals("")){
			return null;
		}
		try {
			JSONArray jsonarr = new JSONArray(json);
			List<BookRule> list = new ArrayList<BookRule>();
			int len = jsonarr.length();
			BookRule bu;
			JSONObject ob;
			for (int i = 0; i < len; i++) {
				bu = new BookRule();
				ob = jsonarr.getJSONObject(i);
				// getInt and getString throw when a key is missing or has the wrong type, so one
				// bad element makes the whole parse return null through the catch below.
				bu.id=(ob.getInt("btId"));
				bu.bname = (ob.getString("name"));

				bu.stime = (ob.getString("startTime"));
				bu.etime = (ob.getString("endTime"));
				list.add(bu);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
