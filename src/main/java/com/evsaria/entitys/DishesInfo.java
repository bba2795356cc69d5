/*
 * Holder for one dish in a category's dish list. JsonUtils.ParseDishlist fills it, and
 * DishListLoader, through the list adapter and the row dialog, reads it.
 */
package com.evsaria.entitys;

/**
 * 菜品列表项
 */
public class DishesInfo {
	private int id;
	private String name;
	private String icon;
	private double price;
	private double oldprice;
	private String remark;
	/**
	 * DishListLoader treats 0 as sold out. The row dialog then offers to cancel the sell-out, and
	 * the toggle sends state 1 to put the dish back on sale.
	 */
	private int over;
	private int dishAttribute;
	private int dtid;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getOldprice() {
		return oldprice;
	}
	public void setOldprice(double oldprice) {
		this.oldprice = oldprice;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getOver() {
		return over;
	}
	public void setOver(int over) {
		this.over = over;
	}
	public int getDishAttribute() {
		return dishAttribute;
	}
	/**
	 * DishListLoader passes this to the edit screen unchanged, together with the dish id.
	 */
	public void setDishAttribute(int dishAttribute) {
		this.dishAttribute = dishAttribute;
	}
	public int getDtid() {
		return dtid;
	}
	public void setDtid(int dtid) {
		this.dtid = dtid;
	}
}
