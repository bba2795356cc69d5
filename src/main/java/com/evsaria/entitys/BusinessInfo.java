/*
 * Holds one business figure row: a name with an amount and a count, both doubles, behind plain
 * accessors with no checks.
 */
package com.evsaria.entitys;

public class BusinessInfo {

	private String name;
	private double bmoney;//营业额
	private double nums; //数量

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getBmoney() {
		return bmoney;
	}

	public void setBmoney(double bmoney) {
		this.bmoney = bmoney;
	}

	public double getNums() {
		return nums;
	}

	public void setNums(double nums) {
		this.nums = nums;
	}
}
