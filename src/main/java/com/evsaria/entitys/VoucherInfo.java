/*
 * Stores one held voucher as plain fields with getters and setters and no logic. Both time values
 * are longs whose unit is set by callers. The goods are kept as a single string, so any list
 * structure is encoded and decoded outside this class.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 暂存汇总单据
 *
 */
public class VoucherInfo implements Serializable{
	/**
	 * A fixed version id lets serialized copies still load after fields are added; fields absent
	 * from the stream then take their default values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The voucher type is an int code that reads 0 until it is set.
	 */
	private int voucherType;
	private long time;
	private String voucherNum;
	private String transactor;
	private String supplier;
	private String remark;
	private long operateTime;
	private String toStockName;
	private String toStockId;
	private String goodsList;
	
	public int getVoucherType() {
		return voucherType;
	}
	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getVoucherNum() {
		return voucherNum;
	}
	public void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}
	public String getTransactor() {
		return transactor;
	}
	public void setTransactor(String transactor) {
		this.transactor = transactor;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getOperateTime() {
		return operateTime;
	}
	public String getToStockName() {
		return toStockName;
	}
	public void setToStockName(String toStockName) {
		this.toStockName = toStockName;
	}
	public String getToStockId() {
		return toStockId;
	}
	public void setToStockId(String toStockId) {
		this.toStockId = toStockId;
	}
	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}
	public String getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(String goodsList) {
		this.goodsList = goodsList;
	}
	
	

}
