/*
 * Holder for a warehouse: a numeric id, plus the name, contact person, phone and address as
 * strings.
 */
package com.evsaria.entitys;

/**
 * 仓库信息
 */
public class StoreHouseInfo {
	/**
	 * An int id, so a warehouse that was never given one reads 0.
	 */
	private int id;
	private String storeName;
	private String contacts;
	private String tel;
	private String address;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
