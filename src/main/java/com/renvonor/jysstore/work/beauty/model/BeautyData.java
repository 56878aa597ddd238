/*
 * Holds a list of goods items with a getter, a setter and a toString that prints the list.
 */
package com.renvonor.jysstore.work.beauty.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class BeautyData {

	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "BeautyData [products=" + products + "]";
	}
	
	
}
