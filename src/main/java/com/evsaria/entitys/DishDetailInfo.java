/*
 * Carries the full description of one menu dish: ids, name, current and original price, image
 * urls, status flags, time and date limits, and lists of categories, tastes and package groups.
 * The class has no logic beyond getters, setters and toString. Some flags are strings and others
 * are ints, so code that reads them must match each field's type.
 */
package com.evsaria.entitys;

import java.util.ArrayList;

public class DishDetailInfo {

	/**
	 * Leaves out originalprice, isDiscount, unit, kid and isSpecial, so log lines built from it
	 * show none of those. The nested lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "DishDetailInfo [menuId=" + menuId + ", menuName=" + menuName
				+ ", price=" + price + ", picurl=" + picurl + ", remark="
				+ remark + ", amount=" + amount + ", isTop=" + isTop
				+ ", bigpicurl=" + bigpicurl + ", orderIndex=" + orderIndex
				+ ", state=" + state + ", clearNum=" + clearNum
				+ ", isOutsell=" + isOutsell + ", timePrice=" + timePrice
				+ ", limitStartTime=" + limitStartTime + ", limitEndTime="
				+ limitEndTime + ", limitStartDate="
				+ limitStartDate + ", limitEndDate=" + limitEndDate
				+ ", category=" + category + ", tastes=" + tastes + ",gp=" + gp + ",dishAttribute" + dishAttribute + "]";
	}
	
	private int menuId;
	private String menuName ;
	private double price ; 
	private String picurl ;
	private String remark ;
	/**
	 * Kept as text even though it names an amount, as are orderIndex, clearNum and timePrice
	 * below, so any arithmetic must parse it first.
	 */
	private String amount;
	/**
	 * isTop, state and isOutsell are strings while isDiscount and isSpecial are ints, so a flag
	 * check has to be written differently for each.
	 */
	private String isTop;
	private String bigpicurl ;
	private double originalprice ;
	private String orderIndex ;
	private String state ;
	private String clearNum ;
	private String isOutsell ;
	private String timePrice;
	private int isDiscount;
	private int unit;
	/**
	 * The four limit fields stay as raw strings; nothing in this class parses or compares them.
	 */
	private String limitStartTime;
	private String limitEndTime;
	private String limitStartDate;
	private String limitEndDate;
	private int kid;
	private int isSpecial;
	/**
	 * An int whose values this class does not interpret; toString prints it next to the other
	 * fields.
	 */
	private int dishAttribute;
	public int getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}
	/**
	 * The three lists start as null and stay null until they are set. The getters return the same
	 * list object, so changes made through them change this dish.
	 */
	private ArrayList<PackageClassifyInfo> gp;
	private ArrayList<Dishcate> category;
	private ArrayList<Dishtastes> tastes;				// 口味
	public double getOriginalprice() {
		return originalprice;
	}
	public void setOriginalprice(double originalprice) {
		this.originalprice = originalprice;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getBigpicurl() {
		return bigpicurl;
	}
	public void setBigpicurl(String bigpicurl) {
		this.bigpicurl = bigpicurl;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getClearNum() {
		return clearNum;
	}
	public void setClearNum(String clearNum) {
		this.clearNum = clearNum;
	}
	public String getIsOutsell() {
		return isOutsell;
	}
	public void setIsOutsell(String isOutsell) {
		this.isOutsell = isOutsell;
	}
	public String getTimePrice() {
		return timePrice;
	}
	public void setTimePrice(String timePrice) {
		this.timePrice = timePrice;
	}
	public String getLimitStartTime() {
		return limitStartTime;
	}
	public void setLimitStartTime(String limitStartTime) {
		this.limitStartTime = limitStartTime;
	}
	public String getLimitEndTime() {
		return limitEndTime;
	}
	public void setLimitEndTime(String limitEndTime) {
		this.limitEndTime = limitEndTime;
	}
	public String getLimitStartDate() {
		return limitStartDate;
	}
	public void setLimitStartDate(String limitStartDate) {
		this.limitStartDate = limitStartDate;
	}
	public String getLimitEndDate() {
		return limitEndDate;
	}
	public void setLimitEndDate(String limitEndDate) {
		this.limitEndDate = limitEndDate;
	}
	public ArrayList<Dishcate> getCategory() {
		return category;
	}
	public void setCategory(ArrayList<Dishcate> category) {
		this.category = category;
	}
	public ArrayList<Dishtastes> getTastes() {
		return tastes;
	}
	public void setTastes(ArrayList<Dishtastes> tastes) {
		this.tastes = tastes;
	}
	public int getIsDiscount() {
		return isDiscount;
	}
	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public int getKid() {
		return kid;
	}
	public void setKid(int kid) {
		this.kid = kid;
	}
	public ArrayList<PackageClassifyInfo> getGp() {
		return gp;
	}
	public void setGp(ArrayList<PackageClassifyInfo> gp) {
		this.gp = gp;
	}
	public int getDishAttribute() {
		return dishAttribute;
	}
	public void setDishAttribute(int dishAttribute) {
		this.dishAttribute = dishAttribute;
	}
	
}
