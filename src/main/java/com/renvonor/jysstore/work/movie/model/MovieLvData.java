/*
 * Groups one title with its content items for the flattened list: position 0 is the title and
 * position n is content item n−1, so the count is the item count plus one.
 */
package com.renvonor.jysstore.work.movie.model;

import java.util.List;

public class MovieLvData {
	private MovieLvDataItemTitle dataItemTitle;
	private List<MovieLvDataItem> dataItems;
	
	public MovieLvDataItemTitle getDataItemTitle() {
		return dataItemTitle;
	}
	public void setDataItemTitle(MovieLvDataItemTitle dataItemTitle) {
		this.dataItemTitle = dataItemTitle;
	}
	public List<MovieLvDataItem> getDataItems() {
		return dataItems;
	}
	public void setDataItems(List<MovieLvDataItem> dataItems) {
		this.dataItems = dataItems;
	}
	
	public Object getItem(int pPosition) {
		return pPosition == 0 ? dataItemTitle : dataItems.get(pPosition-1);
	}
	
	public int getItemsCount(){
		return dataItems.size()+1;
	}
	
}
