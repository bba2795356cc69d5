/*
 * Holds one int per management area, from shop and dish through kitchen, desk and taste, read and
 * written only through plain accessors. The nested PermissionType enum maps add, delete, list and
 * update to single bits and maps ALL to all four together. Its isGrantedBy tests an int against
 * one type, so any of these fields can be passed to it.
 */
package com.evsaria.entitys;

public class Permission {

	private int shop;
	private int dish;
	private int dishType;
	private int terminal;
	private int employee;
	private int dataCount;
	private int order_record;
	private int business_count;
	private int take_detail;
	private int store;
	private int kitchen;
	private int desk;
	private int scan_dish;
	//口味列表(0:没有操作权限;1:有添加权限;2:有删除权限;4:有查询权限;8:有更新权限;
	private int taste;
	
	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public int getDish() {
		return dish;
	}

	public void setDish(int dish) {
		this.dish = dish;
	}

	public int getDishType() {
		return dishType;
	}

	public void setDishType(int dishType) {
		this.dishType = dishType;
	}

	public int getTerminal() {
		return terminal;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public int getEmployee() {
		return employee;
	}

	public void setEmployee(int employee) {
		this.employee = employee;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}
	
	public int getOrder_record() {
		return order_record;
	}

	public void setOrder_record(int order_record) {
		this.order_record = order_record;
	}

	public int getBusiness_count() {
		return business_count;
	}

	public void setBusiness_count(int business_count) {
		this.business_count = business_count;
	}

	public int getTake_detail() {
		return take_detail;
	}

	public void setTake_detail(int take_detail) {
		this.take_detail = take_detail;
	}

	public int getStore() {
		return store;
	}

	public void setStore(int store) {
		this.store = store;
	}

	public int getKitchen() {
		return kitchen;
	}

	public void setKitchen(int kitchen) {
		this.kitchen = kitchen;
	}

	public int getDesk() {
		return desk;
	}

	public void setDesk(int desk) {
		this.desk = desk;
	}

	public int getScan_dish() {
		return scan_dish;
	}

	public void setScan_dish(int scan_dish) {
		this.scan_dish = scan_dish;
	}

	public int getTaste() {
		return taste;
	}

	public void setTaste(int taste) {
		this.taste = taste;
	}

	//add:1,delete:2,list:4,update:8,all:15,0:空权限
	public enum PermissionType {
		/**
		 * ALL's 15 equals 1|2|4|8, so ALL.isGrantedBy(x) is true only when x has all four bits
		 * set; for example, 15 and 31 both pass.
		 */
		NONE(0),ADD(1),DELETE(2),LIST(4),UPDATE(8),ALL(15);
		/**
		 * The bit mask that isGrantedBy tests; each constant's value is fixed.
		 */
		private int typeId;
		private PermissionType(int id){
			this.typeId = id;
		}
		/**
		 * True when every bit of this type is set in id. For example, LIST.isGrantedBy(5) gives 4&5=4,
		 * so true, and ALL.isGrantedBy(7) gives 7≠15, so false. NONE.isGrantedBy(x) is always true.
		 */
		public boolean isGrantedBy(int id){
			int temp = this.typeId & id;
			return (temp == this.typeId);
		}
	}
	
}
