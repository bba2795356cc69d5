/*
 * Holder for one dish line of a scanned order: the dish name, a whole-number quantity and the unit
 * name shown beside it.
 */
package com.evsaria.entitys;

/**
 * 扫码订单中的菜品
 */
public class Dish2dInfo {
	private String name;
	private int quantity;
	private String unitName;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
