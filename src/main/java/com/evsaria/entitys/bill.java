/*
 * Gathers the amounts and account names for settling one bill. These cover member stored-value and
 * member accounts, Alipay, discounts, rounding off, clearing payments and hang-up charges, plus
 * the members tied to opening and to checking out. Each field is a bare value behind a getter and
 * setter, and the class performs no sums, rounding or checks. Any relation between amounts, such
 * as the payable balance after discounts, is therefore worked out by callers. Being Serializable,
 * the whole record can be passed or stored with Java serialization.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 会员结单
 */
public class bill implements Serializable {
    /**
     * Account names and amounts come in pairs held in separate fields, such as memberBalanceName
     * with memberBalance and aliPayMoneyName with aliPayMoney; setting one leaves the other
     * unchanged.
     */
    private String balanceName;// 结现帐余额
    private String memberBalanceName;// 会员_储值帐名称
    private double memberBalance;//会员_储值帐
    /**
     * Ints default to 0, so an unset member id reads as 0 rather than null.
     */
    private int checkoutMeberId;//结帐会员ID
    
    private String memberMoneyName;// 会员_帐名称
    private double memberMoney;//会员_帐
    private double aliPayMoney;//支付宝
    private String aliPayMoneyName;//支付宝名称
    
    /**
     * Amounts are binary doubles, so decimal sums can carry tiny remainders; for example, 0.1 +
     * 0.2 gives 0.30000000000000004, so round before display or comparison.
     */
    private double consumptionMoney; // 消费金额
    private double preferentialMoney;// 优惠金额
    private double ClearingMoney;// 抹零
    private double clearCash;// 清帐现金
    private double clearCardMoney;//清除卡/券结
    
    private double putUpMoney;// 代金券抵付减免打包费(挂单)
    private double freeOrderMoney;// 行免单打包费(挂单)
    private double couponMoney;// 代金券打包费(挂单)
    private double clearBalance;// 应付金额变化后
    private String clearBalanceName;// 清除帐名称变化


    /**
     * tel and openTel are independent fields with the same description. The open-prefixed trio is
     * kept apart from the checkout fields, and neither set is copied into the other.
     */
    private String tel;//会员卡号
    
    
    private String openTel;//会员卡号
    private String openBalanceName;// 结现帐名称
    private int openMeberId;//开帐会员ID
    
    public int getCheckoutMeberId() {
		return checkoutMeberId;
	}

	public void setCheckoutMeberId(int checkoutMeberId) {
		this.checkoutMeberId = checkoutMeberId;
	}

	public String getOpenTel() {
		return openTel;
	}

	public void setOpenTel(String openTel) {
		this.openTel = openTel;
	}

	public String getOpenBalanceName() {
		return openBalanceName;
	}

	public void setOpenBalanceName(String openBalanceName) {
		this.openBalanceName = openBalanceName;
	}

	public int getOpenMeberId() {
		return openMeberId;
	}

	public void setOpenMeberId(int openMeberId) {
		this.openMeberId = openMeberId;
	}

	public double getConsumptionMoney() {
		return consumptionMoney;
	}

	public void setConsumptionMoney(double consumptionMoney) {
		this.consumptionMoney = consumptionMoney;
	}

	public double getPreferentialMoney() {
		return preferentialMoney;
	}

	public void setPreferentialMoney(double preferentialMoney) {
		this.preferentialMoney = preferentialMoney;
	}

	public double getClearingMoney() {
		return ClearingMoney;
	}

	/**
	 * The parameter shares the capitalised field name, so this. is required; without it, the value
	 * would only be assigned to itself.
	 */
	public void setClearingMoney(double ClearingMoney) {
		this.ClearingMoney = ClearingMoney;
	}

	public double getPutUpMoney() {
		return putUpMoney;
	}

	public void setPutUpMoney(double putUpMoney) {
		this.putUpMoney = putUpMoney;
	}

	public double getClearCash() {
		return clearCash;
	}

	public void setClearCash(double clearCash) {
		this.clearCash = clearCash;
	}

	public double getFreeOrderMoney() {
		return freeOrderMoney;
	}

	public void setFreeOrderMoney(double freeOrderMoney) {
		this.freeOrderMoney = freeOrderMoney;
	}

	public double getClearCardMoney() {
		return clearCardMoney;
	}

	public void setClearCardMoney(double clearCardMoney) {
		this.clearCardMoney = clearCardMoney;
	}

	public double getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}

	public double getClearBalance() {
		return clearBalance;
	}

	public void setClearBalance(double clearBalance) {
		this.clearBalance = clearBalance;
	}

	public String getClearBalanceName() {
		return clearBalanceName;
	}

	public void setClearBalanceName(String clearBalanceName) {
		this.clearBalanceName = clearBalanceName;
	}

	public double getMemberBalance() {
		return memberBalance;
	}

	public void setMemberBalance(double memberBalance) {
		this.memberBalance = memberBalance;
	}

	public String getMemberBalanceName() {
		return memberBalanceName;
	}

	public void setMemberBalanceName(String memberBalanceName) {
		this.memberBalanceName = memberBalanceName;
	}


	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}


	public String getBalanceName() {
		return balanceName;
	}

	public void setBalanceName(String balanceName) {
		this.balanceName = balanceName;
	}
	
	public double getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(double memberMoney) {
		this.memberMoney = memberMoney;
	}

	public String getMemberMoneyName() {
		return memberMoneyName;
	}

	public void setMemberMoneyName(String memberMoneyName) {
		this.memberMoneyName = memberMoneyName;
	}

	public double getAliPayMoney() {
		return aliPayMoney;
	}

	public void setAliPayMoney(double aliPayMoney) {
		this.aliPayMoney = aliPayMoney;
	}

	public String getAliPayMoneyName() {
		return aliPayMoneyName;
	}

	public void setAliPayMoneyName(String aliPayMoneyName) {
		this.aliPayMoneyName = aliPayMoneyName;
	}

}
