/*
 * Holder pairing a unit's integer code with its display name.
 */
package com.evsaria.entitys;

/**
 * 单位
 */
public class UnitInfo {
	private int code;
	private String name;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
