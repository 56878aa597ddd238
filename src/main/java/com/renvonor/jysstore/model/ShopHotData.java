/*
 * Bean pairing a ShopHotStore with its GoodsItem list; either one prints as null in toString if it
 * was never set.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class ShopHotData {
	private ShopHotStore store;
	private List<GoodsItem> products;

	public ShopHotStore getStore() {
		return store;
	}

	public void setStore(final ShopHotStore store) {
		this.store = store;
	}

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(final List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "ShopHotData [store=" + store + ", products=" + products + "]";
	}
	
	
}
