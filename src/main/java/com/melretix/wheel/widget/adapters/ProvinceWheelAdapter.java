/*
 * Serves province names to a wheel from the array given at construction; the count equals the
 * array length and the text is the element's name.
 */
package com.melretix.wheel.widget.adapters;

import android.content.Context;

import com.melretix.wheel.widget.model.ProvinceModel;

/**
 * 省级滚动条 
 */
public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

	private ProvinceModel [] items;
	
	public ProvinceWheelAdapter(Context context,ProvinceModel [] items) {
		super(context);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		if(index>=0&&index<items.length){
			return items[index].getName();
		}
		// Indexes below zero or not below the length return null, not an exception.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
