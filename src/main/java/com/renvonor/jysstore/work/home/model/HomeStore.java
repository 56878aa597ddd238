/*
 * Holds seven image paths and seven store ids, numbered 1 to 7. Each image getter prefixes the
 * stored path with a fixed host to form an absolute address. The store id getters return their
 * values unchanged. toString prints the raw fields, so its image values lack the host.
 */
package com.renvonor.jysstore.work.home.model;

public class HomeStore {

	/**
	 * Raw paths as set; only the getters add the host, so reading a value back gives a different
	 * string from the one that was set.
	 */
	private String appImg1;
	private String appImg2;
	private String appImg3;
	private String appImg4;
	private String appImg5;
	private String appImg6;
	private String appImg7;
	/**
	 * Kept as strings and returned exactly as set, with no prefix.
	 */
	private String storeId1;
	private String storeId2;
	private String storeId3;
	private String storeId4;
	private String storeId5;
	private String storeId6;
	private String storeId7;

	/**
	 * Plain concatenation with a host that has no trailing slash: a stored "/img/a.png" comes back
	 * as the host followed by /img/a.png. The other six image getters work the same way.
	 */
	public String getAppImg1() {
		return "http://www.shop.example"+appImg1;
	}

	/**
	 * Takes the path without the host. Passing a getter's result back in would add the host a
	 * second time.
	 */
	public void setAppImg1(String appImg1) {
		this.appImg1 = appImg1;
	}

	public String getAppImg2() {
		return "http://www.shop.example"+appImg2;
	}

	public void setAppImg2(String appImg2) {
		this.appImg2 = appImg2;
	}

	public String getAppImg3() {
		return "http://www.shop.example"+appImg3;
	}

	public void setAppImg3(String appImg3) {
		this.appImg3 = appImg3;
	}

	public String getAppImg4() {
		return "http://www.shop.example"+appImg4;
	}

	public void setAppImg4(String appImg4) {
		this.appImg4 = appImg4;
	}

	public String getAppImg5() {
		return "http://www.shop.example"+appImg5;
	}

	public void setAppImg5(String appImg5) {
		this.appImg5 = appImg5;
	}

	public String getAppImg6() {
		return "http://www.shop.example"+appImg6;
	}

	public void setAppImg6(String appImg6) {
		this.appImg6 = appImg6;
	}

	public String getAppImg7() {
		return "http://www.shop.example"+appImg7;
	}

	public void setAppImg7(String appImg7) {
		this.appImg7 = appImg7;
	}

	public String getStoreId1() {
		return storeId1;
	}

	public void setStoreId1(String storeId1) {
		this.storeId1 = storeId1;
	}

	public String getStoreId2() {
		return storeId2;
	}

	public void setStoreId2(String storeId2) {
		this.storeId2 = storeId2;
	}

	public String getStoreId3() {
		return storeId3;
	}

	public void setStoreId3(String storeId3) {
		this.storeId3 = storeId3;
	}

	public String getStoreId4() {
		return storeId4;
	}

	public void setStoreId4(String storeId4) {
		this.storeId4 = storeId4;
	}

	public String getStoreId5() {
		return storeId5;
	}

	public void setStoreId5(String storeId5) {
		this.storeId5 = storeId5;
	}

	public String getStoreId6() {
		return storeId6;
	}

	public void setStoreId6(String storeId6) {
		this.storeId6 = storeId6;
	}

	public String getStoreId7() {
		return storeId7;
	}

	public void setStoreId7(String storeId7) {
		this.storeId7 = storeId7;
	}

	/**
	 * Prints the stored paths without the host, unlike the image getters.
	 */
	@Override
	public String toString() {
		return "HomeStore [appImg1=" + appImg1 + ", appImg2=" + appImg2
				+ ", appImg3=" + appImg3 + ", appImg4=" + appImg4
				+ ", appImg5=" + appImg5 + ", appImg6=" + appImg6
				+ ", appImg7=" + appImg7 + ", storeId1=" + storeId1
				+ ", storeId2=" + storeId2 + ", storeId3=" + storeId3
				+ ", storeId4=" + storeId4 + ", storeId5=" + storeId5
				+ ", storeId6=" + storeId6 + ", storeId7=" + storeId7 + "]";
	}

}
