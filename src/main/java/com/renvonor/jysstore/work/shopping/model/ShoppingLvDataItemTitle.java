/*
 * Plain bean for a group title; ShoppingMultiAdapter shows its dianpu and weizi values in the two
 * text views of a title row.
 */
package com.renvonor.jysstore.work.shopping.model;

/**
 * 附近界面,每个listView的item的title属性
 */
public class ShoppingLvDataItemTitle {

	private String dianpu;
	private String weizi;

	public String getDianpu() {
		return dianpu;
	}

	public void setDianpu(String dianpu) {
		this.dianpu = dianpu;
	}

	public String getWeizi() {
		return weizi;
	}

	public void setWeizi(String weizi) {
		this.weizi = weizi;
	}

	@Override
	public String toString() {
		return "NearbyLvDataItemTitle [dianpu=" + dianpu + ", weizi=" + weizi
				+ "]";
	}

}
