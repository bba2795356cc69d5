/*
 * Holds one stock bill as plain string fields plus a list of goods lines, with a getter and setter
 * for every field and no checks or conversions. Money, quantities and time are all kept as
 * strings, so any arithmetic needs parsing by the caller. The goods list is stored and returned as
 * the same reference, so changes made through the list returned by getGoods show up in this
 * object.
 */
package com.evsaria.entitys;

import java.util.ArrayList;

public class StockGoodsManagerList {

	private String ciBid;
	private String billCode;
	private String time;
	private String inHouse;
	private String sumMoney;
	private String outHouse;
	private String suppliers;
	private String handled;
	private String pid;

	/**
	 * Stays null until setGoods is called; no empty list is created by default.
	 */
	private ArrayList<ManagerGoods> goods;

	private String state;
	
	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(String suppliers) {
		this.suppliers = suppliers;
	}

	public String getOutHouse() {
		return outHouse;
	}

	public void setOutHouse(String outHouse) {
		this.outHouse = outHouse;
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getInHouse() {
		return inHouse;
	}

	public void setInHouse(String inHouse) {
		this.inHouse = inHouse;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCiBid() {
		return ciBid;
	}

	public void setCiBid(String ciBid) {
		this.ciBid = ciBid;
	}

	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<ManagerGoods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<ManagerGoods> goods) {
		this.goods = goods;
	}
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}




	/**
	 * ManagerGoods is an inner class rather than a static one, so each instance is bound to an
	 * enclosing StockGoodsManagerList, and code outside it must create one as outer.new
	 * ManagerGoods().
	 */
	public class ManagerGoods {
		private String unitCode;
		private String goodsName;
		private String num;
		private String price;
		/**
		 * The line total is kept as its own string; nothing here derives it from num and price.
		 */
		private String sumMoney;
		private String cname;

		public String getUnitCode() {
			return unitCode;
		}

		public void setUnitCode(String unitCode) {
			this.unitCode = unitCode;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getSumMoney() {
			return sumMoney;
		}

		public void setSumMoney(String sumMoney) {
			this.sumMoney = sumMoney;
		}
	}

}
