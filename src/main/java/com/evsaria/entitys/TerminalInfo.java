/*
 * Describes one terminal through its identity, type settings, host flag, printer settings and host
 * address, stored as plain fields behind getters and setters with no validation. It implements
 * Serializable, so instances can be written whole with Java serialization, and every field is
 * non-transient and takes part in it. Numeric fields default to 0 and string fields to null until
 * they are set.
 */
package com.evsaria.entitys;

import java.io.Serializable;

/**
 * 终端信息
 */
public class TerminalInfo implements Serializable {
	
	
	private int terminalId;//id
	private String name;//名称
	private int state;//状态
	private String terminaCode;
	private String evsariaType;//newbens餐厅类型
	private String kType;//菜品模式
	private String mark;
	/**
	 * Kept as an int rather than a boolean, so its meaning depends on the numeric codes that
	 * callers assign; the same holds for IsOrderPo and IsElectronic.
	 */
	private int isHost;//是否为主机
	
	private String printerPortName;
	private int printerType;//打印机类型
	/**
	 * printerType and printerModel are separate ints, and nothing here keeps a chosen model
	 * consistent with the type.
	 */
	private int printerModel;//选择的打印机型号
	
	
	private String hostIp;
	
	
	/** 
	 * 是否是自助点单
	 */
	private int IsOrderPo;
	/** 
	 * 是否为电子点单
	 */
	private int IsElectronic;


	public int getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTerminaCode() {
		return terminaCode;
	}

	public void setTerminaCode(String terminaCode) {
		this.terminaCode = terminaCode;
	}

	/**
	 * 餐厅类型
	 */
	public String getEvsariaType() {
		return evsariaType;
	}

	public void setEvsariaType(String evsariaType) {
		this.evsariaType = evsariaType;
	}

	public String getkType() {
		return kType;
	}

	public void setkType(String kType) {
		this.kType = kType;
	}

	/**
	 * 标记
	 */
	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * 是否是主机
	 */
	public int getIsHost() {
		return isHost;
	}

	public void setIsHost(int isHost) {
		this.isHost = isHost;
	}

	/**
	 * 打印机端口
	 */
	public String getPrinterPortName() {
		return printerPortName;
	}

	public void setPrinterPortName(String printerPortName) {
		this.printerPortName = printerPortName;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	public int getPrinterModel() {
		return printerModel;
	}

	public void setPrinterModel(int printerModel) {
		this.printerModel = printerModel;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public int getIsOrderPo() {
		return IsOrderPo;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * reaches the field without this.
	 */
	public void setIsOrderPo(int isOrderPo) {
		IsOrderPo = isOrderPo;
	}
	public int getIsElectronic() {
		return IsElectronic;
	}

	public void setIsElectronic(int isElectronic) {
		IsElectronic = isElectronic;
	}

	
}
