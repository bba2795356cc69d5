/*
 * Carries one dish line: name, unit name, taste text, price and quantity, behind plain accessors;
 * it is Serializable so it can be passed as one object.
 */
package com.evsaria.entitys;

import java.io.Serializable;

public class Dish implements Serializable{

	private String dishName;
	private String unitName;
	private String tastes;
	private double price;
	/**
	 * The quantity is a double, so fractional amounts such as 0.5 fit.
	 */
	private double num;
	
	public String getDishName() {
		return dishName;
	}
	public void setDishName(String dishName) {
		this.dishName = dishName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getTastes() {
		return tastes;
	}
	public void setTastes(String tastes) {
		this.tastes = tastes;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getNum() {
		return num;
	}
	public void setNum(double num) {
		this.num = num;
	}
}
