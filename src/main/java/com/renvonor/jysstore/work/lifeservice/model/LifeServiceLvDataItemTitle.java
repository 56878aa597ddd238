/*
 * Holds the two strings of a category title row, which LifeServiceMultiAdapter writes into the
 * title layout's two text views.
 */
package com.renvonor.jysstore.work.lifeservice.model;

public class LifeServiceLvDataItemTitle {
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
		return "NearbyLvDataItemTitle [dianpu=" + dianpu + ", weizi=" + weizi + "]";
	}
}
