/*
 * Holder for a dish shown in order details: its picture URL, menu name and price, all kept as
 * strings, with b_units kept as given.
 */
package com.evsaria.entitys;

/**
 * 订单详情中的菜品
 */
public class DishInfo {
	private String picurl;
	private String menuName;
	private String price;
	private String b_units;

	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getB_units() {
		return b_units;
	}
	public void setB_units(String b_units) {
		this.b_units = b_units;
	}
}
