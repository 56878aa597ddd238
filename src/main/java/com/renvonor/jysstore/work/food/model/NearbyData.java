/*
 * Wraps a list of StoresData entries, each a store with its products, behind plain accessors and a
 * printable toString.
 */
package com.renvonor.jysstore.work.food.model;

import java.util.List;

public class NearbyData {
	private List<StoresData> stores;

	public List<StoresData> getStores() {
		return stores;
	}

	public void setStores(List<StoresData> stores) {
		this.stores = stores;
	}

	@Override
	public String toString() {
		return "NearbyData [stores=" + stores + "]";
	}
	
}
