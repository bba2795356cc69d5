/*
 * Holds one member's record: name, phone, level, points, counts of different order kinds, a note
 * on the last purchase, the total spent and the balance. It is Serializable with a fixed version
 * id. Every member is a plain getter or setter with no check on range or sign.
 */
package com.evsaria.entitys;

import java.io.Serializable;

public class MemberInfo implements Serializable{
private static final long serialVersionUID = 1L;
	
	private String name;
	/**
	 * A time value kept as raw text; nothing here parses it.
	 */
	private String dataTime;
	private int id;
	/**
	 * A string, unlike the int id above it.
	 */
	private String levelId;
	private String tel;
	private int memberIntegral;
	/**
	 * These four counters are ints that start at 0 and change only through their setters.
	 */
	private int bookNum;
	private int outNum;
	private int dinnerNum;
	private int arrangingNum;
	private String lastConsumeInfor;
	/**
	 * Money amounts are doubles, so sums can pick up binary rounding error, and no currency or
	 * scale is stored with them.
	 */
	private double consumeTotal;
	private double memberBalance;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDataTime() {
		return dataTime;
	}
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getMemberIntegral() {
		return memberIntegral;
	}
	public void setMemberIntegral(int memberIntegral) {
		this.memberIntegral = memberIntegral;
	}
	public int getBookNum() {
		return bookNum;
	}
	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
	}
	public int getOutNum() {
		return outNum;
	}
	public void setOutNum(int outNum) {
		this.outNum = outNum;
	}
	public int getDinnerNum() {
		return dinnerNum;
	}
	public void setDinnerNum(int dinnerNum) {
		this.dinnerNum = dinnerNum;
	}
	public int getArrangingNum() {
		return arrangingNum;
	}
	public void setArrangingNum(int arrangingNum) {
		this.arrangingNum = arrangingNum;
	}
	public String getLastConsumeInfor() {
		return lastConsumeInfor;
	}
	public void setLastConsumeInfor(String lastConsumeInfor) {
		this.lastConsumeInfor = lastConsumeInfor;
	}
	public double getConsumeTotal() {
		return consumeTotal;
	}
	public void setConsumeTotal(double consumeTotal) {
		this.consumeTotal = consumeTotal;
	}
	public double getMemberBalance() {
		return memberBalance;
	}
	public void setMemberBalance(double memberBalance) {
		this.memberBalance = memberBalance;
	}
	
}
