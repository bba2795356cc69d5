/*
 * Holder for a goods category tab: its ciCid kept as a string and the name shown on the tab.
 */
package com.evsaria.entitys;

/**
 * 商品分类(选择商品时的分类标签)
 */
public class GoodsClassifyInfo {
	private String ciCid;
	private String name;

	public String getCiCid() {
		return ciCid;
	}
	public void setCiCid(String ciCid) {
		this.ciCid = ciCid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
