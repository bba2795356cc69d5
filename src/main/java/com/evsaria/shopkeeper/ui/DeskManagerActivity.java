/*
 * Shows the list of desks fetched from the server and leads to the add and edit screens for a
 * desk. The desk permission bits are read once in onCreate and checked on every click: ADD for the
 * add button and LIST for opening a row. AsyncDesk shows a loading dialog, fetches and parses the
 * list off the UI thread, and then sets the adapter and the row click handler. The dialog is kept
 * in a field so that both onPostExecute and onDestroy can dismiss it.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.DeskMangerAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DeskInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskManagerActivity extends BaseActivity{
	private Button add;//声明一个Button对象
	private ListView deskmanager_list;//声明一个ListView对象
	private Context context;//声明一个context对象
	private DeskMangerAdapter deskadapter;//声明一个自定义的适配器
	private Dialog dialog1;//声明一个Dialog对象
	/**
	 * Taken once when the screen is created; the clicks below test its desk bits.
	 */
	private Permission permission;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deskmanger);
		permission = ((AppContext) getApplication()).getPermission();
		context = this;
		add = (Button) findViewById(R.id.right);//通过布局文件中“添加座位”对应的id查找到相对应的控件
		add.setVisibility(View.VISIBLE);//设置控件可见
		add.setOnClickListener(new View.OnClickListener() {//给控件注册监听

			@Override
			public void onClick(View arg0) {//相应控件被点击的时候的回调方法

				// Adding needs the ADD bit of the desk permission; without it, only a toast shows.
				if(!Permission.PermissionType.ADD.isGrantedBy(permission.getDesk())){
					Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context, AddDeskActivity.class);//从一个Activity跳转到另一个Activity页面
					startActivity(intent);
				}

			}
		});
		MBack left = (MBack) findViewById(R.id.left);//通过布局文件中“返回”键对应的id查找到相对应的控件
		left.settext(R.string.deskmanger_title);//加载相对应的title文字
		left.setVisibility(View.VISIBLE);//设置控件可见
		left.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						// Closes this screen through AppManager rather than by calling finish()
						// directly.
						AppManager.getAppManager().finishActivity();
					}
				});
		// 初始化
		deskmanager_list = (ListView) findViewById(R.id.deskmanager_list);//通过布局文件中“座位管理”对应的id查找到相对应的控件
		// The desk list is fetched here, once each time this screen is created.
		new AsyncDesk().execute();// 异步任务

	}
	/** A loading dialog still up when the screen goes (rotated or left) goes with it. */
	@Override
	protected void onDestroy() {
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		super.onDestroy();
	}

	private class AsyncDesk extends AsyncTask<Void, Void, ArrayList<DeskInfo>> {//返回的结果类型是ArrayList<DeskInfo>
		// 用于后台加载提示信息
		@Override
		protected void onPreExecute() {
			// Kept in the field so onPostExecute and onDestroy can close it.
			dialog1 = Tools.createLoadingDialog(DeskManagerActivity.this, "加载中...");//调用自定义工具类中的中间方法
			System.out.println("dialog1:"+dialog1);
			dialog1.show();//显示对话框
			
			super.onPreExecute();
		}

		// 用于给后台处理数据
		@Override
		protected ArrayList<DeskInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().getDeskslist();
			System.out.println("json:"+json);
			// getdesks never returns null; a bad or rejected response gives an empty or partial
			// list.
			return getdesks(json);
		}

		private ArrayList<DeskInfo> getdesks(String json) {//获取座位信息
			ArrayList<DeskInfo> deskInfos = new ArrayList<DeskInfo>();
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				// Any code other than 1 leaves the list empty.
				if (1 == jobj.getInt("code")) {
					JSONArray arra = jobj.getJSONArray("result");
					for (int i = 0; i < arra.length(); i++) {
						DeskInfo d = new DeskInfo();
						JSONObject obj = arra.getJSONObject(i);
						d.setId(obj.getInt("deskId"));//获取相应桌号对应的id
						d.setName(obj.getString("deskName"));//获取相应的桌号对应的name
						d.setSeatnum(obj.getInt("seatNum"));//函数返回座位数
						d.setPaixu(obj.getInt("orderindex"));//获取相应桌号在ListView对应的排序
						deskInfos.add(d);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deskInfos;
		}

		@Override
		
		protected void onPostExecute(final ArrayList<DeskInfo> result) {//将结果传递到UI主线程中
			super.onPostExecute(result);
			if (dialog1 != null) {//加载完成之后对话框
				dialog1.cancel();//执行完成之后为对话框取消
				dialog1.dismiss();//执行完成之后对话框消失
				// Clearing the field keeps onDestroy from dismissing the same dialog again.
				dialog1 = null;//将对话框置空
			}
			// Because getdesks never returns null, only an empty list reaches this branch;
			// deskadapter then keeps its earlier value, which is null on the first load, and that
			// value is set on the list below.
			if (result == null || result.size() == 0) {//判断得到的信息是否为空
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();

			}else{
				deskadapter = new DeskMangerAdapter(context, result);//获取自定义适配器的对象
			}

			deskmanager_list.setAdapter(deskadapter);

			deskmanager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {//监听每个listView中的item被点击之后的回调方法

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

					// Opening a desk needs the LIST bit of the desk permission; without it only a
					// toast shows.
					if(!Permission.PermissionType.LIST.isGrantedBy(permission.getDesk())){
						Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
					}else{
						// The row position indexes result, the same list the adapter was built
						// from, so the chosen row and the desk passed on match.
						DeskInfo deskinfo = result.get(arg2);//根据索引值获取到对应的ListView中的item，就可以得到对应的信息
						Intent intent = new Intent(context,UpdateDeskActivity.class);//从一个Activity跳转到另一个Activity页面
						intent.putExtra("deskinfo", deskinfo);//传递座位信息
						startActivity(intent);
					}
				}
			});
		}

	}
}
