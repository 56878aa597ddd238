/*
 * Holds the product list of a shopping response as a plain bean, with a toString that prints the
 * whole list.
 */
package com.renvonor.jysstore.work.shopping.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

/**
 * 返回的购物里表总的数据
 */
public class ShoppingData {
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "ShoppingData [products=" + products + "]";
	}

	
}
