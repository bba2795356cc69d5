/*
 * Holder pairing a taste's numeric id with its display name.
 */
package com.evsaria.entitys;

/**
 * 菜品口味
 */
public class Dishtastes {
	private int tasteId;
	private String tasteName;

	public int getTasteId() {
		return tasteId;
	}
	public void setTasteId(int tasteId) {
		this.tasteId = tasteId;
	}
	public String getTasteName() {
		return tasteName;
	}
	public void setTasteName(String tasteName) {
		this.tasteName = tasteName;
	}
}
