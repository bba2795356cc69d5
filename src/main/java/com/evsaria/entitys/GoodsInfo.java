/*
 * Serializable holder for one goods entry as it is picked and edited across screens. Its identity
 * is given by parentId, childId and typeId. Specification and unit are each stored as an id and a
 * name. Prices and the stock and entered quantities are doubles. num, remark and rName are free
 * strings, and isChecked is a selection flag.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 商品信息
 */
public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int parentId;
	private int childId;
	private String name;
	private double price;
	private int typeId;
	private int normsId;
	private String normsName;
	private int unitCodeId;
	private String unitCodeName;
	/**
	 * Both the stock and entered quantities are doubles, so fractional amounts such as 1.5 of a
	 * unit can be held and compared without parsing.
	 */
	private double stockQuantity;
	private double quantity;
	/**
	 * A String, unlike quantity; nothing in this class parses it or keeps it in step with
	 * quantity.
	 */
	private String num;
	private String remark;
	private String rName;
	/**
	 * An int rather than a boolean, so callers test it against numbers; it reads 0 until set.
	 */
	private int isChecked;

	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getChildId() {
		return childId;
	}
	public void setChildId(int childId) {
		this.childId = childId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getNormsId() {
		return normsId;
	}
	public void setNormsId(int normsId) {
		this.normsId = normsId;
	}
	public String getNormsName() {
		return normsName;
	}
	public void setNormsName(String normsName) {
		this.normsName = normsName;
	}
	public int getUnitCodeId() {
		return unitCodeId;
	}
	public void setUnitCodeId(int unitCodeId) {
		this.unitCodeId = unitCodeId;
	}
	public String getUnitCodeName() {
		return unitCodeName;
	}
	public void setUnitCodeName(String unitCodeName) {
		this.unitCodeName = unitCodeName;
	}
	public double getStockQuantity() {
		return stockQuantity;
	}
	public void setStockQuantity(double stockQuantity) {
		this.stockQuantity = stockQuantity;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getrName() {
		return rName;
	}
	public void setrName(String rName) {
		this.rName = rName;
	}
	public int getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
}
