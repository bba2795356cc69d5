/*
 * Holder for one reservation list row: the order code, order time, booking time, desks, contact
 * name and contact phone as strings, plus an integer state.
 */
package com.evsaria.entitys;

/**
 * 预订列表项
 */
public class ResInfo {
	private String orderCode;
	private String orderTime;
	private String bookTime;
	private String desks;
	private String contactMan;
	private String contactTel;
	/**
	 * An int that reads 0 until set, so a row that never received a state looks the same as one
	 * with state 0.
	 */
	private int state;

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
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public String getDesks() {
		return desks;
	}
	public void setDesks(String desks) {
		this.desks = desks;
	}
	public String getContactMan() {
		return contactMan;
	}
	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
