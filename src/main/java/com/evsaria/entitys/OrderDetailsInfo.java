/*
 * Holder for the full detail of one order. It carries the header values (code, time, amount,
 * remark, contact, address, desks and state) and the ordered dishes as a list of DishInfo items.
 */
package com.evsaria.entitys;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsInfo {
	private String orderCode;
	private String orderTime;
	/**
	 * The total is a double while each DishInfo price is a String, so any check that the dishes
	 * add up to the total needs parsing and rounding.
	 */
	private double orderMoney;
	private String remark;
	private String contactTel;
	private String contactMan;
	private String address;
	private int state;
	private String desks;
	/**
	 * The setter stores the list it is given, not a copy, and the field stays null if never set,
	 * so callers that iterate it should check for null first.
	 */
	private List<DishInfo> dish;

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
	public double getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public String getContactMan() {
		return contactMan;
	}
	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getDesks() {
		return desks;
	}
	public void setDesks(String desks) {
		this.desks = desks;
	}
	public List<DishInfo> getDish() {
		return dish;
	}
	public void setDish(List<DishInfo> dish) {
		this.dish = dish;
	}
}
