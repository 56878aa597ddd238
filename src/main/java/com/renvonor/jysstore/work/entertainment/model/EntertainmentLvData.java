/*
 * One category of the multi-type list, addressed as a single sequence: position 0 is the title and
 * position n is item n - 1, so two items give a count of 3. Both getItem and getItemsCount need
 * dataItems to be set before they are called.
 */
package com.renvonor.jysstore.work.entertainment.model;

import java.util.List;

public class EntertainmentLvData {
    private EntertainmentLvDataItemTitle dataItemTitle;
    private List<EntertainmentLvDataItem> dataItems;

    public EntertainmentLvDataItemTitle getDataItemTitle() {
        return dataItemTitle;
    }

    public void setDataItemTitle(EntertainmentLvDataItemTitle dataItemTitle) {
        this.dataItemTitle = dataItemTitle;
    }

    public List<EntertainmentLvDataItem> getDataItems() {
        return dataItems;
    }

    public void setDataItems(List<EntertainmentLvDataItem> dataItems) {
        this.dataItems = dataItems;
    }
    
    public Object getItem(int position){
    	return ((position==0)?dataItemTitle:dataItems.get(position-1));
    }
    
    public int getItemsCount(){
    	return dataItems.size()+1;
    }

}
