/*
 * Holder for one shop setting row: a key and its current value as strings, a title and details
 * text, a type code, and the two option labels.
 */
package com.evsaria.entitys;

/**
 * 店铺设置项, type 1 开关, 2 二选一, 3 多选
 */
public class ShopSetItemInfo {
	private String key;
	private String value;
	private String title;
	private String details;
	/**
	 * Starts at 1, so an item whose type is never set acts as type 1 for anything that branches on
	 * it.
	 */
	private int type = 1;
	private String choiceOne;
	private String choiceTwo;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getChoiceOne() {
		return choiceOne;
	}
	public void setChoiceOne(String choiceOne) {
		this.choiceOne = choiceOne;
	}
	public String getChoiceTwo() {
		return choiceTwo;
	}
	public void setChoiceTwo(String choiceTwo) {
		this.choiceTwo = choiceTwo;
	}
}
