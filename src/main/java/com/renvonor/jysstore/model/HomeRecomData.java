/*
 * Bean holding a GoodsItem list in products; it has no toString, so logging prints the default
 * class-and-hash form.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class HomeRecomData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(final List<GoodsItem> products) {
		this.products = products;
	}
	
}
