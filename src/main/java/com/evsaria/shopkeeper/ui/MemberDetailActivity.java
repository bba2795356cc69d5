/*
 * Shows one member's details from the MemberInfo that MemberActivity puts in the "memberInfo"
 * intent extra. onCreate sets the layout and back header, reads the extra, then calls init, which
 * fills each TextView with a label and its value.
 */
package com.evsaria.shopkeeper.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsaria.define.MBack;
import com.evsaria.entitys.MemberInfo;
import com.evsaria.shopkeeper.R;

/**
 * 会员详情显示
 * 
 */
public class MemberDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private MBack back;
	private MemberInfo memberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberdetail);

		back = (MBack) findViewById(R.id.left);
		back.settext(R.string.memberdetail_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		memberInfo = (MemberInfo) getIntent()
				.getSerializableExtra("memberInfo");

		// init must follow setContentView and the extra read. If the activity starts without the
		// extra, memberInfo is null and init throws NullPointerException on the first getter.
		init();
	}

	private void init() {
		TextView member_detail_name = (TextView) findViewById(R.id.member_detail_name);
		TextView member_detail_level = (TextView) findViewById(R.id.member_detail_level);
		TextView member_detail_tel = (TextView) findViewById(R.id.member_detail_tel);
		TextView memberIntegral = (TextView) findViewById(R.id.member_detail_memberIntegral);
		TextView consumeTotal = (TextView) findViewById(R.id.member_detail_consumeTotal);
		TextView memberBalance = (TextView) findViewById(R.id.member_detail_memberBalance);
		TextView bookNum = (TextView) findViewById(R.id.member_detail_bookNum);
		TextView outNum = (TextView) findViewById(R.id.member_detail_outNum);
		TextView dinnerNum = (TextView) findViewById(R.id.member_detail_dinnerNum);
		TextView arrangingNum = (TextView) findViewById(R.id.member_detail_arrangingNum);
		TextView lastConsumeInfor = (TextView) findViewById(R.id.member_detail_lastConsumeInfor);

		member_detail_name.setText("姓名 ：" + memberInfo.getName());
		// The level is shown as the raw levelId string with no label.
		member_detail_level.setText(memberInfo.getLevelId());
		member_detail_tel.setText("会员电话 ：" + memberInfo.getTel());
		memberIntegral.setText("积分 ：" + memberInfo.getMemberIntegral());
		// Numbers become text by string concatenation, so a double such as 100 shows as "100.0"
		// and 120.5 as "120.5".
		consumeTotal.setText("消费总额 ：" + memberInfo.getConsumeTotal());

		memberBalance.setText("余额 ：" + memberInfo.getMemberBalance());
		bookNum.setText("预订 ：" + memberInfo.getBookNum());
		outNum.setText("外卖 ：" + memberInfo.getOutNum());
		dinnerNum.setText("点菜 ：" + memberInfo.getDinnerNum());
		arrangingNum.setText("排队 ：" + memberInfo.getArrangingNum());
		lastConsumeInfor.setText("最后一次消费 ：" + memberInfo.getLastConsumeInfor());
	}

	@Override
	public void onClick(View v) {
		// Only the back header's click finishes the screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}
}
