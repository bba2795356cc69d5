/*
 * Holder for one entry of a waiting queue: arrNum and num are integers, while time, client name,
 * phone and mark are strings.
 */
package com.evsaria.entitys;

/**
 * 排队列表项
 */
public class QueueInfo {
	private int arrNum;
	private String time;
	private String clientName;
	private String tel;
	/**
	 * Both int fields read 0 until set, so an entry missing them cannot be told apart from one
	 * holding 0.
	 */
	private int num;
	private String mark;

	public int getArrNum() {
		return arrNum;
	}
	public void setArrNum(int arrNum) {
		this.arrNum = arrNum;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
}
