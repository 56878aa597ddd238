/*
 * Plain holder for the two strings a title row shows, a shop name and a location, with getters,
 * setters and a toString.
 */
package com.renvonor.jysstore.work.movie.model;

public class MovieLvDataItemTitle {
	// 店铺
	private String dianpu;
	// 位置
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
