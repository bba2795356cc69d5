/*
 * Pairs an int id with a name for a stock receiver, with plain getters and setters and no checks.
 */
package com.evsaria.entitys;

public class ReceiveStockInfo {

	private int reciveStockId;
	private String reciveStockName;
	public int getReciveStockId() {
		return reciveStockId;
	}
	public void setReciveStockId(int reciveStockId) {
		this.reciveStockId = reciveStockId;
	}
	public String getReciveStockName() {
		return reciveStockName;
	}
	public void setReciveStockName(String reciveStockName) {
		this.reciveStockName = reciveStockName;
	}
	
}
