/*
 * Holds one product's detail together with its store's name, address, telephone and the coordinate
 * pair lattd and lngtd, all filled through setters. Primitive fields default to 0 and strings to
 * null, so a missing value reads back as 0 or null without any error.
 */
package com.renvonor.jysstore.model;

/**
 * One product with its store's place and phone. unitPrice is a float because SubmitOrderActivity reads it with getFloatExtra.
 */
public class GoodsDetail {
	/**
	 * A float with no range check; any value set is returned as is.
	 */
	private float scoreAvg;
	private String storeName;
	private String title;
	private String buyingTips;
	private String imageUrl;
	private String prodName;
	private float unitPrice;
	/**
	 * Plain int with no range check. The value is stored exactly as received.
	 */
	private int prodType;
	/**
	 * lattd and lngtd are doubles that default to 0.0, so an unset pair reads exactly like the
	 * coordinates 0.0, 0.0.
	 */
	private double lattd;
	private double lngtd;
	private String address;
	/**
	 * Kept as a String, so leading zeros, spaces or dashes survive, and no format check is made.
	 */
	private String telephone;

	public GoodsDetail() {
	}

	public float getScoreAvg() {
		return scoreAvg;
	}

	public void setScoreAvg(final float scoreAvg) {
		this.scoreAvg = scoreAvg;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(final String storeName) {
		this.storeName = storeName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getBuyingTips() {
		return buyingTips;
	}

	public void setBuyingTips(final String buyingTips) {
		this.buyingTips = buyingTips;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(final String prodName) {
		this.prodName = prodName;
	}

	public float getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(final float unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getProdType() {
		return prodType;
	}

	public void setProdType(final int prodType) {
		this.prodType = prodType;
	}

	public double getLattd() {
		return lattd;
	}

	public void setLattd(final double lattd) {
		this.lattd = lattd;
	}

	public double getLngtd() {
		return lngtd;
	}

	public void setLngtd(final double lngtd) {
		this.lngtd = lngtd;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(final String telephone) {
		this.telephone = telephone;
	}
}
