/*
 * Holds one store name, which is null until setName is called.
 */
package com.renvonor.jysstore.model;

public class ShopHotStore {
	private String name;

	public ShopHotStore() {
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
