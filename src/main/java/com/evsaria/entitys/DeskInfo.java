/*
 * Serializable holder for a table's id, name and seat count, with paixu kept as given. Being
 * Serializable lets it travel in Intent extras or Bundles.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 桌位信息
 */
public class DeskInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int seatnum;
	private int paixu;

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
	public int getSeatnum() {
		return seatnum;
	}
	public void setSeatnum(int seatnum) {
		this.seatnum = seatnum;
	}
	public int getPaixu() {
		return paixu;
	}
	public void setPaixu(int paixu) {
		this.paixu = paixu;
	}
}
