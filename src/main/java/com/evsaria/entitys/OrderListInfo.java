/*
 * Holder for one row of an order list. Every value is a string ready for display: order code,
 * time, amount, desks, customer name and phone, and a cancel time.
 */
package com.evsaria.entitys;

/**
 * 订单列表项
 */
public class OrderListInfo {
	private String orderCode;
	private String orderTime;
	private String dishMoney;
	private String desks;
	private String userName;
	private String tel;
	/**
	 * Stays null unless set, so a view that prints it must allow for a missing value.
	 */
	private String cancelTime;

	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getDishMoney() {
		return dishMoney;
	}
	public void setDishMoney(String dishMoney) {
		this.dishMoney = dishMoney;
	}
	public String getDesks() {
		return desks;
	}
	public void setDesks(String desks) {
		this.desks = desks;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getCancelTime() {
		return cancelTime;
	}
	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}
}
