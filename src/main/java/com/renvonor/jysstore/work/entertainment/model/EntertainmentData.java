/*
 * Wraps a list of GoodsItem under a products property, with a toString that prints that list.
 */
package com.renvonor.jysstore.work.entertainment.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class EntertainmentData {
   private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "EntertainmentData [products=" + products + "]";
	}

}
