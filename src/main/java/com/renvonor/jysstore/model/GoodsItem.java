/*
 * Holds one product of a goods list, filled through setters. ExperItem extends this class without
 * adding fields, so any field added, renamed or removed here changes ExperItem as well. Primitive
 * fields default to 0 and strings to null when unset.
 */
package com.renvonor.jysstore.model;

/**
 * One product in a goods list.
 */
public class GoodsItem {
	/**
	 * long, so ids beyond the int range are kept whole. Unset, it is 0.
	 */
	private long prodId;
	private int category;
	private long storeId;
	private String prodName;
	private String areaName;
	private String title;
	/**
	 * unitPrice and dePrice are floats, so decimal prices are stored only approximately, for
	 * example 0.1 as the nearest float.
	 */
	private float unitPrice;
	private float dePrice;
	/**
	 * A float with no range check; the value is stored as received.
	 */
	private float scale;
	private String imageUrl;

	public GoodsItem() {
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

	public float getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(final float unitPrice) {
		this.unitPrice = unitPrice;
	}

	public float getDePrice() {
		return dePrice;
	}

	public void setDePrice(final float dePrice) {
		this.dePrice = dePrice;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
