/*
 * One category for the multi-type list: a title plus its items, exposed as one sequence where
 * offset 0 is the title and offset n is item n - 1.
 */
package com.renvonor.jysstore.work.lifeservice.model;

import java.util.List;

public class LifeServiceLvData {
	private LifeServiceLvDataItemTitle dataItemTitle;
	private List<LifeServiceLvDataItem> dataItems;

	public LifeServiceLvDataItemTitle getDataItemTitle() {
		return dataItemTitle;
	}

	public void setDataItemTitle(LifeServiceLvDataItemTitle dataItemTitle) {
		this.dataItemTitle = dataItemTitle;
	}

	public List<LifeServiceLvDataItem> getDataItems() {
		return dataItems;
	}

	public void setDataItems(List<LifeServiceLvDataItem> dataItems) {
		this.dataItems = dataItems;
	}

	/**
	 * 获取当前分类下 标签 + Items 的数目
	 */
	public int getItemsCount() {
		// The +1 is the title row; dataItems must be set first or this throws.
		return dataItems.size() + 1;
	}

	/**
	 * 获取某个Item
	 */
	public Object getItem(int pPosition) {
		// Offset 2 returns dataItems.get(1).
		return pPosition == 0 ? dataItemTitle : dataItems.get(pPosition - 1);
	}
}
