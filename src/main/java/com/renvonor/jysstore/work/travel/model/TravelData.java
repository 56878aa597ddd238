package com.renvonor.jysstore.work.travel.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

/**
 * Holds the travel product list. It stays null until setProducts is called.
 */
public class TravelData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

}
