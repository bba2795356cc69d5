/*
 * A settings-screen preference whose bound view has four buttons: log out, feedback, update check
 * and about. Their click listeners are attached in onBindView each time the view is bound. Log out
 * finishes every activity through AppManager and then opens the login screen. The update check
 * runs only when Constants.internetstate is not -1.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evsaria.app.AppManager;
import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.update.Check_Self;
import com.evsaria.utils.UIUtils;

public class Cancellation extends Preference {
	private Button cancellationButton, idear, checkupdate,about;

	public Cancellation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Cancellation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cancellation(Context context) {
		super(context);
	}

	@Override/* 绑定注销、意见反馈、检查更新和关于我们按钮 */
	protected void onBindView(View view) {
		super.onBindView(view);
		cancellationButton = (Button) view.findViewById(R.id.cancellation);//绑定注销按钮ID
		 idear = (Button) view.findViewById(R.id.idear);//绑定意见反馈按钮ID
		 checkupdate = (Button) view.findViewById(R.id.checkupdate);//绑定检查更新按钮ID
		 about = (Button) view.findViewById(R.id.checkabout);//绑定关于我们按钮ID
		cancellationButton.setOnClickListener(new View.OnClickListener() {//点击注销事件
					@Override
					public void onClick(View v) {
						// All activities are finished before the login screen starts, so after
						// logout it is the only screen left; the boolean extra keyed "注销" marks
						// this launch.
						AppManager.getAppManager().finishAllActivity();
						Context context = getContext();
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("注销", true);
						context.startActivity(intent);
					}
				});
		idear.setOnClickListener(new View.OnClickListener() {//点击意见反馈

			@Override
			public void onClick(View v) {
				Context context = getContext();
				Intent intent = new Intent(context, Idear.class);
				context.startActivity(intent);//跳转到意见反馈页面
			}
		});
		 checkupdate.setOnClickListener(new View.OnClickListener(){//点击检查更新

			@Override
			public void onClick(View v) {
				
				// When internetstate is -1 only the network toast shows and no update check is
				// started.
				if (Constants.internetstate != -1) {//判断网络是否正常
					new Check_Self(getContext())
							.update(false,true, MainActivity.class);
				} else {
					UIUtils.Toast_Internet(getContext());//提示网络异常
				}
			}
			 
		 });
		 about.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Context context = getContext();
				Intent intent = new Intent(context, AboutActivity.class);
				context.startActivity(intent);
			}
			 
		 });
	}
}
