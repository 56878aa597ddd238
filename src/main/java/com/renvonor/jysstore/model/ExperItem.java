package com.renvonor.jysstore.model;

public class ExperItem {
	private String prodName;
	private String areaName;
	private String title;
	private float unitPrice;
	private float scale;
	private float dePrice;
	private String imageUrl;

	public ExperItem() {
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

	public float getScale() {
		return scale;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	public float getDePrice() {
		return dePrice;
	}

	public void setDePrice(final float dePrice) {
		this.dePrice = dePrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
