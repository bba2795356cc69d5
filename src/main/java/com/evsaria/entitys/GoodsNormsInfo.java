/*
 * Serializable holder for a goods specification: a numeric id, a display name and an integer sort
 * value kept as given, passable between screens in Intent extras.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 商品规格
 */
public class GoodsNormsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int sort;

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
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
}
