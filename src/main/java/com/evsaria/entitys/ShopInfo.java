/*
 * Holder for a shop's profile as shown and edited. Its descriptive values are all strings, while
 * the two money amounts, currentMoney and minPayNum, are doubles that can be compared without
 * parsing.
 */
package com.evsaria.entitys;

/**
 * 店铺信息
 */
public class ShopInfo {
	/**
	 * A picture reference kept as a string; nothing here checks its format or whether it is
	 * present.
	 */
	private String pic;
	private String name;
	private String number;
	private String contactphone;
	private String contact;
	private String city;
	private String address;
	private String consumption;
	private String times;
	private String mark;
	private String remark;
	/**
	 * Doubles hold amounts such as 0.1 only approximately, so exact equality between money values
	 * can fail by a tiny margin. Compare with a tolerance or round to cents first.
	 */
	private double currentMoney;
	private double minPayNum;

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getConsumption() {
		return consumption;
	}
	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public double getCurrentMoney() {
		return currentMoney;
	}
	public void setCurrentMoney(double currentMoney) {
		this.currentMoney = currentMoney;
	}
	public double getMinPayNum() {
		return minPayNum;
	}
	public void setMinPayNum(double minPayNum) {
		this.minPayNum = minPayNum;
	}
}
