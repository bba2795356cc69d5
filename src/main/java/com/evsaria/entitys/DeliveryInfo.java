/*
 * Holder for one row of a delivery order list: a numeric order id, with the order code, order time
 * and dish amount kept as strings for display.
 */
package com.evsaria.entitys;

/**
 * 外卖订单列表项
 */
public class DeliveryInfo {
	private int orderId;
	private String orderCode;
	private String orderTime;
	private String dishMoney;

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	/**
	 * The amount is a String, so it is shown as received and is never summed or rounded here.
	 */
	public String getDishMoney() {
		return dishMoney;
	}
	public void setDishMoney(String dishMoney) {
		this.dishMoney = dishMoney;
	}
}
