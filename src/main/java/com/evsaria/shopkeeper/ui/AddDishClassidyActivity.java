/*
 * Lets the user pick which dishes go into the PackageClassifyInfo received from the caller and how
 * many of each, then returns it with a chosen optional count. A category task loads dish
 * categories from the server. It then starts one dish task per category, and each of those appends
 * a fully expanded, non-scrolling ListView to addContentItem. Row checkboxes and the plus and
 * reduce buttons edit the shared packageClassifyInfo dish list and the theNumberOfDish counter.
 * The confirm dialog reads both of these, and on valid input it sends the info back with result
 * code 11.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.entitys.DishInfo2;
import com.evsaria.entitys.Dishcate;
import com.evsaria.entitys.DishesInfo;
import com.evsaria.entitys.PackageClassifyInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

public class AddDishClassidyActivity extends BaseActivity {
	private LinearLayout addDishType, addContentItem;
	private Button buttonOk, buttonCancle;
	private Context context;
    private Dialog dialog1;
    private TextView theNumberOfDishView,dishMaxView;
    private PackageClassifyInfo packageClassifyInfo;
    /**
     * Counts entries in the dish list, not portions: only checking or unchecking a row changes it,
     * while plus and reduce only change an entry's number.
     */
    private int theNumberOfDish;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_add_dish);
		context = this;
		// The caller must put a PackageClassifyInfo under this key, since the next line
		// dereferences it. The same key carries the edited info back in the result bundle.
		packageClassifyInfo = (PackageClassifyInfo) this.getIntent()
				.getSerializableExtra("传递ClassifyInfo");
		// Seeded from entries already present, so a package arriving with two dishes shows "已点2份"
		// before anything loads.
		theNumberOfDish=packageClassifyInfo.getDishsgp().size();
		initView();
	}

	private void initView() {
		addDishType = (LinearLayout) findViewById(R.id.dish_type);
		addContentItem = (LinearLayout) findViewById(R.id.add_list_view);
		buttonOk = (Button) findViewById(R.id.add_dish_ok);
		buttonCancle = (Button) findViewById(R.id.add_dish_cancle);
		theNumberOfDishView = (TextView) findViewById(R.id.dish_have_total);
		dishMaxView = (TextView) findViewById(R.id.dish_max);

		buttonOk.setOnClickListener(onClickListener);
		buttonCancle.setOnClickListener(onClickListener);
		theNumberOfDishView.setText("已点"+theNumberOfDish+"份");
		dishMaxView.setText("最多可选"+packageClassifyInfo.getContainNum()+"份");
		// Starts the category load. Each category's dish list is added to the screen only after
		// its own request finishes.
		new AsyncDishcatelist().execute();
	}
	private void dialog() {
		View view = LayoutInflater.from(AddDishClassidyActivity.this).inflate(
				R.layout.dialog_add_package_item, null);
		final EditText optionalNum = (EditText) view
				.findViewById(R.id.add_classify_name);
		optionalNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		final TextView dishOptional = (TextView) view.findViewById(R.id.dish_optional);
		dishOptional.setText("已选择菜品数量为："+theNumberOfDish+", 现在请输入可选：");
		// The hint shows the upper bound that the confirm handler enforces.
		optionalNum.setHint("可选量"+"≤"+theNumberOfDish);
		final Dialog builder = new Dialog(AddDishClassidyActivity.this);
		Button confirm = (Button) view.findViewById(R.id.ok);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		builder.setCancelable(false);
		builder.setTitle("配置");
		builder.setContentView(view);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The empty check must come first so the parsing below never sees an empty
				 // string. Accepted values run from 1 to theNumberOfDish: with 3 dishes chosen, 0
				 // and 4 are rejected and 2 is kept.
				 if (StringUtils.isEmpty(optionalNum.getText().toString()
						.trim())) {
					UIUtils.Toast_str(AddDishClassidyActivity.this, "请输入可选量！");
				}else if(Double.parseDouble(optionalNum.getText().toString()
						.trim())>theNumberOfDish){
					UIUtils.Toast_str(AddDishClassidyActivity.this, "可选量比已选择菜品数量大，请重新输入！");
				}else if(Integer.parseInt(optionalNum.getText().toString()
						.trim())==0){
					UIUtils.Toast_str(AddDishClassidyActivity.this, "可选量不能为0！");
				}
				 else {
					// selectedNum takes the entered value and containNum is overwritten with the
					// current checked count. For example, 3 checked dishes and input 2 give
					// containNum "3" and selectedNum "2".
					packageClassifyInfo.setSelectedNum(optionalNum.getText()
							.toString().trim());
					packageClassifyInfo.setContainNum(Integer.toString(theNumberOfDish)
							.trim());
					Intent intent = new Intent(AddDishClassidyActivity.this,
							AddDishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("传递ClassifyInfo",
							packageClassifyInfo);
					intent.putExtras(bundle);
					// The caller gets result code 11 with the edited info under the same extra
					// key.
					AddDishClassidyActivity.this.setResult(11, intent);
					builder.dismiss();
					AddDishClassidyActivity.this.finish();
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Sums each row's measured height plus the dividers between rows, so the list shows every row
	 * without scrolling inside the outer layout. Rows of 50, 50 and 50 with a 1-pixel divider give
	 * 150 + 1 × 2 = 152.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// LinearLayout params are used because the list is placed inside the addContentItem
		// LinearLayout.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(layoutParams);
	}
	/**
	 * Shared by the OK and cancel buttons. OK only opens the count dialog, while cancel finishes
	 * without setting a result.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_dish_ok:
				dialog();
				break;
			case R.id.add_dish_cancle:
				AddDishClassidyActivity.this.finish();
				break;

			}
		}
	};
	 /**
	  * Fetches the category list. Any parse exception becomes an empty list, which onPostExecute
	  * reports as a connection failure.
	  */
	 private class AsyncDishcatelist extends
     AsyncTask<Void, Void, ArrayList<Dishcate>> {
 @Override
 protected void onPreExecute() {
     dialog1 = Tools.createLoadingDialog(context, "");
     dialog1.show();
     super.onPreExecute();
 }

 @Override
 protected ArrayList<Dishcate> doInBackground(Void... params) {
     ArrayList<Dishcate> result;

     final String json = GetData.getInstance().dishcatelist();
     try {
         result = (ArrayList<Dishcate>) JsonUtils.ParseTolist(
                 json, Dishcate.class);
     } catch (Exception e) {
         result = new ArrayList<Dishcate>();
     }
     return result;
 }

 @Override
 protected void onPostExecute(ArrayList<Dishcate> result) {
     if (dialog1 != null) {
         // The dialog is cancelled and then dismissed, and only if onPreExecute created it.
         dialog1.cancel();
         dialog1.dismiss();
     }

     // An empty result covers both a parse failure and a server that returned no categories; in
     // either case no dish tasks start.
     if (result.size() == 0) {
         Toast.makeText(AddDishClassidyActivity.this, "连接服务器失败",
                 Toast.LENGTH_SHORT).show();
     } else {
         for (int i = 0; i < result.size(); i++) {

             // Each category id arrives as a string and must parse as an int. The category name is
             // kept by the task for the list header.
             new AsyncDishlist(result.get(i).getDishCname()).execute(
                     Integer.parseInt(result.get(i).getDishCId()), 1);
         }
     }

 }

}
	/**
	 * Loads the dishes of one category and builds that category's section: a header with the name,
	 * then the dish rows.
	 */
	private class AsyncDishlist extends
    AsyncTask<Integer, Void, ArrayList<DishesInfo>> {
private String dishCateName;

public AsyncDishlist(String dishCateName) {
    this.dishCateName = dishCateName;

}

@Override
protected ArrayList<DishesInfo> doInBackground(Integer... params) {
    final String json = GetData.getInstance().dishlist(params[0],
            params[1]);
    // The category id is passed along with the JSON to the dish parser.
    return JsonUtils.ParseDishlist(
            json, params[0]);
}

@Override
protected void onPostExecute(ArrayList<DishesInfo> result) {

    final ListView listView = new ListView(context);
    TextView dishCatename = new TextView(context);
    dishCatename.setText(dishCateName);
    dishCatename.setBackgroundColor(getResources().getColor(
            R.color.darkgray));
    listView.addHeaderView(dishCatename);
    // The list itself is disabled; selection happens through the plus and reduce buttons wired in
    // each row.
    listView.setEnabled(false);

    DishItemAdapter dishItemAdapter =new DishItemAdapter(context, result);
    listView.setAdapter(dishItemAdapter);
    // The height must be fixed after setAdapter, because measuring needs the adapter's rows.
    setListViewHeightBasedOnChildren(listView);
    addContentItem.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
    addContentItem.addView(listView);

}
}

	/**
	 * Only getCount and getView carry data; getItem returns null and getItemId returns 0. getView
	 * builds a fresh row on every call, so each row's listeners capture that row's own views.
	 */
	class DishItemAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<DishesInfo> dishInfo;

		public DishItemAdapter(Context context, ArrayList<DishesInfo> dishInfo) {
			super();
			this.context = context;
			this.dishInfo = dishInfo;
		}

		@Override
		public int getCount() {
			return dishInfo.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Dishes with attribute 1 get an empty View, so they take no space and cannot be
			// chosen.
			if (dishInfo.get(position).getDishAttribute() == 1) {
				view = new View(AddDishClassidyActivity.this);
			} else {

				view = LayoutInflater.from(context).inflate(
						R.layout.item_dish1, null);
				final TextView name = (TextView) view
						.findViewById(R.id.dish_name);
				final TextView id = (TextView) view.findViewById(R.id.dish_id);
				final TextView price = (TextView) view.findViewById(R.id.dish_price);
				final TextView dishNumberText = (TextView) view.findViewById(R.id.dish_number);
				// This checkbox is never added to the row. It only holds the checked state that
				// the listener below reacts to and that plus and reduce read and set.
				CheckBox dishCheckBox=new CheckBox(AddDishClassidyActivity.this);
				ImageButton plus = (ImageButton) view.findViewById(R.id.plus);
				ImageButton reduce = (ImageButton) view.findViewById(R.id.reduce);
				// A dish already in the package, matched by name, shows its stored number and
				// starts checked.
				for(int i=0;i<packageClassifyInfo.getDishsgp().size();i++){
				if(packageClassifyInfo.getDishsgp().get(i).getDishName().equals(dishInfo.get(position).getName())){
					
					  dishNumberText.setText(packageClassifyInfo.getDishsgp()
								.get(i).getDishNum().toString());
					  dishCheckBox.setChecked(true);
				}
				}

				name.setText(dishInfo.get(position).getName());
				id.setText(Integer.toString(dishInfo.get(position).getId()));
				price.setText(""+dishInfo.get(position).getPrice());

				// Listeners are attached after the preset, so the initial setChecked(true) does
				// not add a second entry or raise theNumberOfDish again.
				onListener(name, id, dishNumberText,dishCheckBox,plus,reduce);
				
			}
			return view;
		}

		private void onListener(final TextView name, final TextView id,
				final TextView dishNumberText,final CheckBox checkBox,final ImageButton plus,final ImageButton reduce) {
			checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Unchecking lowers the count, removes the list entry whose name
							// matches this row, and shows 0.
							if (isChecked == false) {
								theNumberOfDish--;
								theNumberOfDishView.setText("已点"+theNumberOfDish+"份");
								
								for(int i=0;i<packageClassifyInfo.getDishsgp().size();i++){
                        			if(packageClassifyInfo.getDishsgp().get(i).getDishName().equals(name.getText().toString())){
                        				packageClassifyInfo.getDishsgp().remove(i);
                        			}
                        			dishNumberText.setText("0");
								}
							} else {
								// Checking raises the count and adds a new entry with number "1",
								// keyed by the row's name and id text.
								theNumberOfDish++;
								theNumberOfDishView.setText("已点"+theNumberOfDish+"份");
								dishNumberText.setText("1");
								
								DishInfo2 dishInfo = new DishInfo2();
								dishInfo.setDishName(name.getText()
										.toString());
								dishInfo.setDishId(id.getText().toString()
										.trim());
								dishInfo.setDishNum("1");

								packageClassifyInfo.getDishsgp().add(dishInfo);
							     
							}
						}
					});
			plus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On an unchecked row, the first press checks the box, which creates the entry
					// at 1. Later presses raise the matching entry, for example "2" to "3".
					if(checkBox.isChecked()){
						for(int i=0;i<packageClassifyInfo.getDishsgp().size();i++){
							if(packageClassifyInfo.getDishsgp().get(i).getDishName().equals(name.getText().toString())){
								   int number=Integer.parseInt(packageClassifyInfo.getDishsgp().get(i).getDishNum());
								   if(number>0){
									   number++;
								   }
								   packageClassifyInfo.getDishsgp().get(i).setDishNum(Integer.toString(number));
								   dishNumberText.setText(""+number);
							}
						}
					}else{
						checkBox.setChecked(true);
					}
				}
			});
			reduce.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Does nothing on an unchecked row. Reducing an entry from 1 to 0 unchecks the
				// box, and that listener then removes the entry and lowers theNumberOfDish.
				if(checkBox.isChecked()){
						for(int i=0;i<packageClassifyInfo.getDishsgp().size();i++){
							if(packageClassifyInfo.getDishsgp().get(i).getDishName().equals(name.getText().toString())){
								   int number=Integer.parseInt(packageClassifyInfo.getDishsgp().get(i).getDishNum().trim());
								   
								   number--;
								   packageClassifyInfo.getDishsgp().get(i).setDishNum(Integer.toString(number).trim());
								   dishNumberText.setText(""+number);
								   if(number==0){
									   checkBox.setChecked(false);  
								   }
							}
						}
						
					}
				}
				});
		}

		}
	
}
