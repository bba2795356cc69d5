/*
 * Serializable holder for a dish inside a set-meal group, with its id, name and count all kept as
 * strings.
 */
package com.evsaria.entitys;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 套餐分组中的菜品
 */
public class DishInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dishId;
	private String dishName;
	private String dishNum;

	public String getDishId() {
		return dishId;
	}
	public void setDishId(String dishId) {
		this.dishId = dishId;
	}
	public String getDishName() {
		return dishName;
	}
	public void setDishName(String dishName) {
		this.dishName = dishName;
	}
	public String getDishNum() {
		return dishNum;
	}
	public void setDishNum(String dishNum) {
		this.dishNum = dishNum;
	}
	@Override
	public String toString() {
		// fastjson serializes through the getters, giving a JSON object such as
		// {"dishId":"3","dishName":"x","dishNum":"2"}. Fields that are null are left out by
		// default.
		return JSON.toJSONString(this);
	}
}
