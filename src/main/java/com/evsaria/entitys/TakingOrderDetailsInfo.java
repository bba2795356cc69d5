/*
 * Serializable holder for a whole order-taking response. It keeps the table name, order code,
 * creation date and use end time as strings, together with minfo of type bill.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 点菜订单详情(整个返回内容)
 */
public class TakingOrderDetailsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String orderCode;
	private String createDate;
	private String useEndTime;
	/**
	 * The class is Serializable, so minfo's type must be Serializable too. Otherwise writing an
	 * instance with a non-null minfo throws NotSerializableException.
	 */
	private bill minfo;

	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUseEndTime() {
		return useEndTime;
	}
	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}
	public bill getMinfo() {
		return minfo;
	}
	public void setMinfo(bill minfo) {
		this.minfo = minfo;
	}
}
