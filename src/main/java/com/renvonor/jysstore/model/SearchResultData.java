/*
 * Bean holding the GoodsItem list in products; toString prints the list for logging.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class SearchResultData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(final List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "SearchResultData [products=" + products + "]";
	}

}
