/*
 * Shows the business summary for one day: three totals and a per-item list fetched from the
 * server, starting at yesterday. The two step buttons move the date one day back or forward, and
 * tapping the date label opens a date picker. Every date change runs a new AsyncGetBusinessInfo
 * with the date string. The totals live in activity fields that the task resets before the fetch,
 * fills on the background thread and shows in onPostExecute. The date label text is what stepping
 * and the picker read back, so it must stay in yyyy-MM-dd form.
 */
package com.evsaria.shopkeeper.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.adapter.BusinessAdapter;
import com.evsaria.define.MBack;
import com.evsaria.entitys.BusinessInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back key, both step buttons and the date label, telling them apart by
 * view id.
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener{
	private Dialog dialog1;
	private MBack back;
	private ListView busness_list;//声明ListView对象
	private TextView allnum,allmoney,mustAllmoney;//声明TextView对象
	private ImageButton jia,jian;//声明ImageButton对象
	private TextView bs_date;
	private Calendar cal;
	private DatePickerDialog dpdialog;
	private Context context;//声明一个context指针
	private String dateStr;
	/**
	 * These fields are shared with AsyncGetBusinessInfo: zeroed in onPreExecute, set from the
	 * response in doInBackground, then shown in onPostExecute.
	 */
	private double tnum = 0, tbmoney = 0, mustTbmoney = 0; //声明double变量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessactivity);
		context = this;//获取到此activity的上下文
		back = (MBack) findViewById(R.id.left);//通过布局文件中返回键对应的id查找返回键控件		
		back.settext(R.string.bus_title);//给返回键中相应文本区域赋值
		back.setVisibility(View.VISIBLE);//将返回键设置成可见的
		back.setOnClickListener(this);//给返回键添加监听器
		
		allnum = (TextView) findViewById(R.id.allnum);//通过布局文件中营收总单量对应的id查找营收总单量控件
		allmoney = (TextView) findViewById(R.id.allmoney);//通过布局文件中实收总金额对应的id查找实收总金额控件
		mustAllmoney = (TextView) findViewById(R.id.mustAllmoney);//通过布局文件中应收总金额对应的id查找应收总金额控件
		busness_list = (ListView) findViewById(R.id.busness_list);//通过布局文件中显示店铺信息的列表控件对应的id查找显示店铺信息的列表控件
		
		// Must run before the date label is set at the next step, since it is what fills dateStr
		// with yesterday's date.
		initdate();
//		获取前一天的日期值
		
		jia = (ImageButton) findViewById(R.id.bs_jia);//通过布局文件中"向后"按钮对应的id查找"向后"按钮
		jian = (ImageButton) findViewById(R.id.bs_jian);//通过布局文件中"向前"按钮对应的id查找"向前"按钮
		jia.setOnClickListener(this);//给"向后"按钮添加监听器
		jian.setOnClickListener(this);//给"向前"按钮添加监听器
		bs_date = (TextView) findViewById(R.id.bus_date);//通过布局文件中显示日期对应的id查找显示日期控件
		bs_date.setText(dateStr);//给显示日期控件相应位置赋值
		bs_date.setOnClickListener(this);//给显示日期控件添加监听器
//		取值显示到页面上
		new AsyncGetBusinessInfo().execute(dateStr);//执行异步任务AsyncGetBusinessInfo，并传入一个String类型的变量
	}
	
	@Override
	public void onClick(View v) {//处理返回键、日期切换按钮和日期控件的点击
        // The base date comes from the label, not dateStr, because a date picked in the picker
        // updates only the label.
        String str = bs_date.getText().toString();//获取显示日期控件的text值
        Calendar calendar = Calendar.getInstance();//获取日历类对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//获取SimpleDateFormat对象，将要转换的时间格式传入到SimpleDateFormat类的构造函数中
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.bs_jian://向前一天
			try {
				Date date = sdf.parse(str);//解析参数文本中的时间
				calendar.setTime(date);
				// Day-of-month minus one relies on Calendar's default leniency: on the 1st the day
				// becomes 0, which resolves to the last day of the previous month.
				calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH) - 1);
				dateStr = sdf.format(calendar.getTime());
				bs_date.setText(dateStr);
				new AsyncGetBusinessInfo().execute(dateStr);//执行异步任务AsyncGetBusinessInfo，并传入一个String类型的变量
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.bus_date:
			setdate(bs_date.getText().toString());// 设置日期
			break;
		case R.id.bs_jia:
			try {
				Date date = sdf.parse(str);
				calendar.setTime(date);
				// add() carries over month and year ends, so the last day of December moves to
				// January 1 of the next year.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				dateStr = sdf.format(calendar.getTime());
				bs_date.setText(dateStr);
				new AsyncGetBusinessInfo().execute(dateStr);//执行异步任务AsyncGetBusinessInfo，并传入一个String类型的变量
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	private void setdate(String string) {//设置日期
		ondatesetlistener listen = new ondatesetlistener();//获取监听器对象
		// The label must hold three dash-separated numbers, or parseInt or the array index throws
		// here.
		String[] date = string.split("-");//以“-”来分离时间字符串
		//实例化DatePickerDialog对象
		dpdialog = new DatePickerDialog(context, listen,Integer.parseInt(date[0]),Integer.parseInt(date[1]) - 1,Integer.parseInt(date[2]));//以相应对于控件参数对需要显示的时间进行初始化
		dpdialog.setTitle(R.string.setdate);// 设置标题
		// 确定按钮交给对话框自身处理，从而回调listener
		dpdialog.setButton(DatePickerDialog.BUTTON_POSITIVE," 确 定 ", dpdialog);//设置参数
		dpdialog.setButton2(" 返  回  ", new DialogInterface.OnClickListener() {//设置监听
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();//关闭对话框
					}
				});
		dpdialog.show();//显示界面
	}
	private void initdate() {//获取默认值
		cal = Calendar.getInstance();//获取日历类的实例和s设置它的时间
		// Same lenient day-minus-one as the back button, so on the 1st this gives the last day of
		// the previous month.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);//前一天
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = df.format(cal.getTime());
	}
	/**
	 * Yields null when the response is not valid JSON, an empty list when code is not 1 or there
	 * are no rows, and otherwise one BusinessInfo per result row.
	 */
	private class AsyncGetBusinessInfo extends	AsyncTask<String, Void, ArrayList<BusinessInfo>> {
		//用于后台加载提示信息
	@Override
	protected void onPreExecute() {
		dialog1 = Tools.createLoadingDialog(context, "");//与Tools工具类中的createLoadingDialog对应
		dialog1.show();//显示对话框
		// Zeroing here means a failed or rejected fetch shows 0 totals instead of the previous
		// day's values.
		tnum = 0;//数据初始化
		tbmoney = 0;//数据初始化
		mustTbmoney = 0;//数据初始化
		super.onPreExecute();//执行状态之前
	}
	//用于给后台处理数据
	@Override
	protected ArrayList<BusinessInfo> doInBackground(String... params) {
		ArrayList<BusinessInfo> ds = new ArrayList<BusinessInfo>();
		JSONObject jobj;
		String json;
		// Runs off the UI thread; params[0] is the yyyy-MM-dd date string passed to execute().
		json = GetData.getInstance().getBusinessSummary(params[0]);
		try {
			jobj = new JSONObject(json);
			// Any code other than 1 skips all parsing, so the totals stay 0 and the list stays
			// empty.
			if (1 == jobj.getInt("code")) {
				tnum = jobj.getDouble("tnum");
				tbmoney = jobj.getDouble("tbmoney");
				mustTbmoney = jobj.getDouble("consumptionMoney");
				JSONArray objs = jobj.getJSONArray("result");
				for (int i = 0; i < objs.length(); i++) {
					JSONObject obj = objs.getJSONObject(i);
					BusinessInfo d3 = new BusinessInfo();
					d3.setName(obj.getString("dishName"));
					d3.setNums(obj.getDouble("nums"));
					d3.setBmoney(obj.getDouble("bmoney"));
					ds.add(d3);
//					如果返回的数据为1，正常时将Json字符串的内容给BusinessInfo对象并添加到容器中
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null, unlike an empty list, makes onPostExecute show the failure message instead of
			// the no-data message.
			ds = null;
		}
		return ds;
	}
	@SuppressWarnings("deprecation")/**主线程中负责UI的改变*/
	@Override
	protected void onPostExecute(ArrayList<BusinessInfo> result) {
		super.onPostExecute(result);
		if (dialog1 != null) {//监听对话框Dialog1
			dialog1.cancel();//取消Dialog1
			dialog1.dismiss();//解散对话框Dialog1
		}
		// "0.#" keeps at most one decimal and drops a zero one: 12.0 shows as "12" and 12.5 as
		// "12.5". The two money totals are shown by plain concatenation, so 12.0 shows as "12.0".
		DecimalFormat df1 = new DecimalFormat("0.#");
		allnum.setText(df1.format(tnum));//给营收总单显示相应文本区域赋值
		allmoney.setText(tbmoney + "");//给实收总金额显示相应文本区域赋值
		mustAllmoney.setText(mustTbmoney + "");//应收总金额显示相应文本区域赋值
		if (result == null) {//判断返回的数据
			Toast.makeText(context, R.string.get_data_failed,Toast.LENGTH_SHORT).show();//在底部以浮动的薄层显示一个Toast的提示，R.string.get_data_failed
			// On failure an empty adapter replaces the list, so the previous date's rows are not
			// left on screen.
			BusinessAdapter bs = new BusinessAdapter(context,new ArrayList<BusinessInfo>());//给自定义的适配器赋值
			busness_list.setAdapter(bs);//设置ListView的适配器为自定义的适配器
			return;
		} else if (result.size() == 0) {//判断得到容器的大小
			Toast.makeText(context, R.string.lack_data, Toast.LENGTH_SHORT).show();//在底部以浮动的薄层显示一个Toast的提示，R.string.lack_data
			BusinessAdapter bs = new BusinessAdapter(context, result);//给自定义的适配器赋值
			busness_list.setAdapter(bs);//设置ListView的适配器为自定义的适配器
			return;
		} else {
			BusinessAdapter bs = new BusinessAdapter(context, result);//给自定义的适配器赋值
			busness_list.setAdapter(bs);//设置ListView的适配器为自定义的适配器
		}
		}
	}
	/**
	 * 设置日期 利用StringBuilder追加
	 */
	private class ondatesetlistener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Builds the same zero-padded yyyy-MM-dd form that onClick parses: month index 2 and
			// day 5 give "-03-05" after the year.
			StringBuilder sb = new StringBuilder();//StringBuilder用append方法的话，默认追加到结尾处。
			sb.append(year + "-");//年
			int month = monthOfYear + 1;	//month = 0 + 1;数组从0开始	
			if (month < 10) {//判断获取到的月份
				sb.append("0");//月份小于10时补0
			}
			if (dayOfMonth < 10) {//判断获取到的日期
				sb.append(month + "-" + "0" + dayOfMonth);//如果获取到的日期小于10，指定追加的位置;日
			} else {
				sb.append(month + "-" + dayOfMonth);//正常追加
			}
			String olddate = bs_date.getText().toString().trim();//获取到的显示时间
			// Picking the date already shown does nothing, so no extra fetch runs.
			if (!olddate.equals(sb.toString())) {//前后时间比较
				bs_date.setText(sb.toString());//显示新选择的日期
				new AsyncGetBusinessInfo().execute(sb.toString());//执行异步任务AsyncGetBusinessInfo，并传入一个String类型的变量
			}
		}

	}
	
	
}
