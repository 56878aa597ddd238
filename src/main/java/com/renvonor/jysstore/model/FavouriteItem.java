/*
 * Holds one favourite product, filled through setters. Numbers default to 0 and strings to null
 * until their setter runs, so a value missing from the source reads back as 0 or null rather than
 * failing.
 */
package com.renvonor.jysstore.model;

/**
 * prodImg is a path relative to the host; FavourLvAdapter puts the host in front.
 */
public class FavouriteItem {
	/**
	 * long, so ids larger than the int range are kept whole. Unset, it is 0.
	 */
	private long prodId;
	private int category;
	private long storeId;
	private String prodName;
	private String areaName;
	private String title;
	/**
	 * price and dePrice are floats and store decimals only approximately; for example, 0.1 is kept
	 * as the nearest float. Sums of several prices can drift in the last digits.
	 */
	private float price;
	private float dePrice;
	private String prodImg;

	public FavouriteItem() {
	}

	public long getProdId() {
		return prodId;
	}

	public void setProdId(final long prodId) {
		this.prodId = prodId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(final int category) {
		this.category = category;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(final long storeId) {
		this.storeId = storeId;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(final String prodName) {
		this.prodName = prodName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(final String areaName) {
		this.areaName = areaName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(final float price) {
		this.price = price;
	}

	public float getDePrice() {
		return dePrice;
	}

	public void setDePrice(final float dePrice) {
		this.dePrice = dePrice;
	}

	public String getProdImg() {
		return prodImg;
	}

	public void setProdImg(final String prodImg) {
		this.prodImg = prodImg;
	}
}
