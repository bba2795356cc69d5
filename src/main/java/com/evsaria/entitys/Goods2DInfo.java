/*
 * Row of a local table of scanned orders. It holds a row id, the order code, the ordered dishes as
 * one JSON array string, a total price, the buyer's phone and name, a state code and a load date
 * string.
 */
package com.evsaria.entitys;

/**
 * 扫码订单(本地数据库表)
 */
public class Goods2DInfo {
	private int id;
	private String orderCode;
	private String dishJsonArray;
	/**
	 * A double holds amounts such as 0.1 only approximately, for example 0.1 + 0.2 gives
	 * 0.30000000000000004. Round the total before showing or comparing it.
	 */
	private double totalPrice;
	private String tel;
	private String userName;
	private int state;
	private String loadDate;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getDishJsonArray() {
		return dishJsonArray;
	}
	public void setDishJsonArray(String dishJsonArray) {
		this.dishJsonArray = dishJsonArray;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getLoadDate() {
		return loadDate;
	}
	public void setLoadDate(String loadDate) {
		this.loadDate = loadDate;
	}
}
