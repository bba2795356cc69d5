/*
 * Serializable holder for a dish category: a numeric id, a display name and a paixu value kept as
 * given. Being Serializable lets it be passed between screens in Intent extras.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 菜品分类
 */
public class DishTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int paixu;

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
	public int getPaixu() {
		return paixu;
	}
	public void setPaixu(int paixu) {
		this.paixu = paixu;
	}
}
