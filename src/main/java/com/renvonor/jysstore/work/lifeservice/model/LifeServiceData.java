/*
 * Holds a list of GoodsItem products behind a getter and setter, and toString prints the list's
 * own string form.
 */
package com.renvonor.jysstore.work.lifeservice.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class LifeServiceData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "LifeServiceData [products=" + products + "]";
	}
}
