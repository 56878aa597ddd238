/*
 * Plain bean with two strings that FoodMultiAdapter's title rows copy into their dianPu and weiZi
 * text views; toString prints both.
 */
package com.renvonor.jysstore.work.food.model;

public class NearbyLvDataItemTitle {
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
