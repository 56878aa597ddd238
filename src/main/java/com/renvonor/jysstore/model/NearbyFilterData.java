/*
 * Bean holding a GoodsItem list in products, with a toString that prints the list for logging.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class NearbyFilterData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(final List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "NearbyFilterData [products=" + products + "]";
	}
	
}
