/*
 * Serializable holder for a goods category: an id, a name and an integer sort value, plus an isTop
 * flag kept as an int rather than a boolean. All numeric fields read 0 until set.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 商品类别
 */
public class GoodsTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int sort;
	private int isTop;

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
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
