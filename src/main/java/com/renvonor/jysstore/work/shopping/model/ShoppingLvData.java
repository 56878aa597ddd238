/*
 * One group of the sectioned list, addressed by a single position: 0 is the title and n is item
 * n-1.
 */
package com.renvonor.jysstore.work.shopping.model;

import java.util.List;

/**
 * 附近页面,每个listview的item的内容，包含title，和多项item
 */
public class ShoppingLvData {

	private ShoppingLvDataItemTitle dataItemTitle;
	private List<ShoppingLvDataItem> dataItems;
	
	public ShoppingLvDataItemTitle getDataItemTitle() {
		return dataItemTitle;
	}
	public void setDataItemTitle(ShoppingLvDataItemTitle dataItemTitle) {
		this.dataItemTitle = dataItemTitle;
	}
	public List<ShoppingLvDataItem> getDataItems() {
		return dataItems;
	}
	public void setDataItems(List<ShoppingLvDataItem> dataItems) {
		this.dataItems = dataItems;
	}
	public Object getItem(int pPosition) {
    	return pPosition == 0 ? dataItemTitle : dataItems.get(pPosition - 1);
    }

	/**
	 * Adds one for the title, so an empty item list still gives one row; the item list must not be
	 * null.
	 */
	public int getItemsCount() {
        return dataItems.size() + 1;
    }
}
