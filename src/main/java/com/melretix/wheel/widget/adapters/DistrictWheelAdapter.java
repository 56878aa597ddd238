/*
 * Backs a wheel with a fixed array of district models, reporting the array length as the count and
 * each element's name as item text.
 */
package com.melretix.wheel.widget.adapters;

import android.content.Context;

import com.melretix.wheel.widget.model.DistrictModel;

public class DistrictWheelAdapter extends AbstractWheelTextAdapter {

	private DistrictModel [] items;
	
	public DistrictWheelAdapter(Context context,DistrictModel [] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if(index>=0&&index<items.length){
			return items[index].getName();
		}
		// Any index outside the array returns null.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

}
