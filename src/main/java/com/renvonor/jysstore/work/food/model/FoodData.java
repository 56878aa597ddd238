/*
 * Holds the product list of one food result as a plain bean, with a toString that prints the whole
 * list.
 */
package com.renvonor.jysstore.work.food.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class FoodData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "FoodData [products=" + products + "]";
	}

}
