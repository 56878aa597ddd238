/*
 * Wraps one list of goods items; list stays null until setList is called.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class GoodsData {
	private List<GoodsItem> list;

	public GoodsData() {
	}

	public List<GoodsItem> getList() {
		return list;
	}

	public void setList(final List<GoodsItem> list) {
		this.list = list;
	}
}
