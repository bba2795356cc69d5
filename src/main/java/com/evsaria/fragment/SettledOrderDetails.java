/*
 * Fills a read-only detail screen for a settled order from a TakingOrderDetailsInfo passed in the
 * arguments under the key "model". Table name, order code and times are shown as plain text. Each
 * money figure from getMinfo() goes through a string resource used as a String.format pattern. The
 * settling user's name, phone and member flag come last.
 */
package com.evsaria.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaria.entitys.TakingOrderDetailsInfo;
import com.evsaria.shopkeeper.R;

/**
 * 已结算订单详情
 */
public class SettledOrderDetails extends Fragment {
    private TextView tableName;
    private TextView orderNumber;
    private TextView bookTime;
    private TextView settleTime;
    private TextView receivable;//应收
    private TextView preferential;//优惠
    private TextView lastIncome;//实收
    private TextView putUpOrder;//挂码
    private TextView cash;//现金
    private TextView other;//其他优惠
    private TextView swipingCard;
    private TextView coupon;
    private TextView platform591;
    private TextView member;
    private TextView alipay;
    /**
     * Read once in onCreateView from the arguments; if it is null, the inflated layout is returned
     * without any text set.
     */
    private  TakingOrderDetailsInfo info;
    private TextView settleUserName;
    private TextView settleUserTel;
    private TextView isMember;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_settled_order_derails,null);
        // getArguments() is used without a null check, so the fragment must be given an arguments
        // bundle before its view is created.
        info = (TakingOrderDetailsInfo) getArguments().getSerializable("model");
        if (info!=null) {
            Resources res=getResources();
            tableName= (TextView) root.findViewById(R.id.table_name);
            tableName.setText(info.getTableName());
            orderNumber= (TextView) root.findViewById(R.id.order_number);
            orderNumber.setText(info.getOrderCode());
            bookTime= (TextView) root.findViewById(R.id.book_time);
            bookTime.setText(info.getCreateDate());
            settleTime= (TextView) root.findViewById(R.id.settle_time);
            settleTime.setText(info.getUseEndTime());
            receivable= (TextView) root.findViewById(R.id.receivable);
            // Every money line from here on calls getMinfo() without a null check, so a non-null
            // info must also carry this money data.
            receivable.setText(String.format(res.getString(R.string.rmb),info.getMinfo().getConsumptionMoney()));
            preferential= (TextView) root.findViewById(R.id.preferential);
            preferential.setText(String.format(res.getString(R.string.rmb),info.getMinfo().getPreferentialMoney()));
            lastIncome= (TextView) root.findViewById(R.id.last_income);
            // Each resource string here is used as a String.format pattern and receives a single
            // argument.
            lastIncome.setText(String.format(res.getString(R.string.real_earning),info.getMinfo().getClearingMoney()));
            putUpOrder= (TextView) root.findViewById(R.id.put_up_order);
            putUpOrder.setText(String.format(res.getString(R.string.advance_earning),info.getMinfo().getPutUpMoney()));
            cash= (TextView) root.findViewById(R.id.cash);
            cash.setText(String.format(res.getString(R.string.pay_cash),info.getMinfo().getClearCash()));
            other= (TextView) root.findViewById(R.id.other);
            other.setText(String.format(res.getString(R.string.pay_other),info.getMinfo().getFreeOrderMoney()));
            swipingCard= (TextView) root.findViewById(R.id.swip_card);
            swipingCard.setText(String.format(res.getString(R.string.pay_card),info.getMinfo().getClearCardMoney()));
            coupon= (TextView) root.findViewById(R.id.coupon);
            coupon.setText(String.format(res.getString(R.string.pay_coupon),info.getMinfo().getCouponMoney()));
            platform591= (TextView) root.findViewById(R.id.platform591);
            platform591.setText(String.format(res.getString(R.string.pay_591),info.getMinfo().getMemberMoney()));
            member= (TextView) root.findViewById(R.id.pay_member);
            // The member line shows the result of getClearBalance() + getMemberBalance() rather
            // than a single field, so both balances feed this one label.
            member.setText(String.format(res.getString(R.string.pay_member),info.getMinfo().getClearBalance()+info.getMinfo().getMemberBalance()));
            alipay= (TextView) root.findViewById(R.id.pay_alipay);
            alipay.setText(String.format(res.getString(R.string.pay_apaily),info.getMinfo().getAliPayMoney()));
            settleUserName= (TextView) root.findViewById(R.id.member_name);
            settleUserName.setText(info.getMinfo().getBalanceName());
            settleUserTel= (TextView) root.findViewById(R.id.member_tel);
            settleUserTel.setText(info.getMinfo().getTel());
            isMember= (TextView) root.findViewById(R.id.is_member);
            // A flag of 1 shows the member label and 0 the ordinary-user label; any other value
            // leaves the layout's own text in place.
            if (info.getMinfo().getCheckoutMeberId()==1) {
                isMember.setText("会员");
            }else {
                if (info.getMinfo().getCheckoutMeberId()==0) {
                    isMember.setText("普通用户");
                }
            }
        }
        return root;
    }
}
