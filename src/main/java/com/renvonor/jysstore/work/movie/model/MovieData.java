/*
 * Holds a product list of GoodsItem with a getter, a setter and a toString that prints the list.
 */
package com.renvonor.jysstore.work.movie.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class MovieData {

	// 产品列表
	private List<GoodsItem> products;

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "MovieData [products=" + products + "]";
	}

}
