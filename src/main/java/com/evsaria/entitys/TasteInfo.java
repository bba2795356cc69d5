/*
 * Serializable holder for a taste option: its id, name, paixu and state. The numeric values are
 * ints that read 0 until set.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 口味信息
 */
public class TasteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int paixu;
	private int state;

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
	public int getPaixu() {
		return paixu;
	}
	public void setPaixu(int paixu) {
		this.paixu = paixu;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
