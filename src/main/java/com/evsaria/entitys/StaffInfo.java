/*
 * Serializable holder for a staff account: a numeric staff id, login and real names, and integer
 * managerRoot and state codes. Being Serializable lets it be passed between screens in an Intent.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 员工信息
 */
public class StaffInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int staffId;
	private String loginName;
	private String realName;
	/**
	 * An int code rather than a boolean, reading 0 until it is set.
	 */
	private int managerRoot;
	private int state;

	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public int getManagerRoot() {
		return managerRoot;
	}
	public void setManagerRoot(int managerRoot) {
		this.managerRoot = managerRoot;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
