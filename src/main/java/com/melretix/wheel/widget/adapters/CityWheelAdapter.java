/*
 * Feeds a wheel from a fixed array of city models: the item count is the array length and each
 * item's text is that element's name.
 */
package com.melretix.wheel.widget.adapters;

import android.content.Context;

import com.melretix.wheel.widget.model.CityModel;

/**
 * 城市滚动条的适配器
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {

	//所有的城市数据
	private CityModel [] items;
	
	public CityWheelAdapter(Context context,CityModel [] items) {
		super(context);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		if(index>=0&&index<items.length){
			return items[index].getName();
		}
		// Out-of-range indexes yield null instead of throwing.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
