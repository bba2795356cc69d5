/*
 * Describes one kitchen and the printer it uses: an int id, a name, the printer's port name, type
 * and model, header and footer text, and a default flag. It is Serializable, so it can be stored
 * or passed as one object.
 */
package com.evsaria.entitys;

import java.io.Serializable;

public class KitchenInfo implements Serializable {
	/**
	 * Fixed at 1, so a serialized copy can still be read after the class changes, as long as the
	 * change is compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int kid;
	private String name;
	private String printerPortName;
	private int printerType;
	private int printerModel;
	private String printerCheader;
	private String printerCfooter;
	/**
	 * Set to 0 here explicitly, which is also what an int field would get by default.
	 */
	private int isDefault = 0;
	
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public int getKid() {
		return kid;
	}
	public void setKid(int kid) {
		this.kid = kid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrinterPortName() {
		return printerPortName;
	}
	public void setPrinterPortName(String printerPortName) {
		this.printerPortName = printerPortName;
	}
	/**
	 * A static accessor for the constant, so it needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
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
	public String getPrinterCheader() {
		return printerCheader;
	}
	public void setPrinterCheader(String printerCheader) {
		this.printerCheader = printerCheader;
	}
	public String getPrinterCfooter() {
		return printerCfooter;
	}
	public void setPrinterCfooter(String printerCfooter) {
		this.printerCfooter = printerCfooter;
	}
	
}
