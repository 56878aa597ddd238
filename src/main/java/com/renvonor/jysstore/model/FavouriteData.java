/*
 * Bean holding the FavouriteItem list in the collect property; a list that was never set prints as
 * collect=null.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class FavouriteData {
	private List<FavouriteItem> collect;

	public List<FavouriteItem> getCollect() {
		return collect;
	}

	public void setCollect(final List<FavouriteItem> collect) {
		this.collect = collect;
	}

	@Override
	public String toString() {
		return "FavouriteData [collect=" + collect + "]";
	}
	
}
