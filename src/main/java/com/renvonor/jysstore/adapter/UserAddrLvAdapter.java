/*
 * Shows a user's saved delivery addresses in a list view, one row per UserGoodsAddr with
 * recipient, phone, region, street address and postal code. getView reuses recycled rows through a
 * view holder cached in the row's tag, so the five text views are found only when a row is first
 * inflated. The caller's list is kept by reference, so getCount and getItem read it directly.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.UserGoodsAddr;

import java.util.List;

public class UserAddrLvAdapter extends BaseAdapter{
	
	 private List<UserGoodsAddr> dataItems;
	 private LayoutInflater mInflater;

	 public UserAddrLvAdapter(Context context, List<UserGoodsAddr> dataItems) {

	        this.dataItems = dataItems;
	        mInflater = LayoutInflater.from(context);        
	}
	 
	 
	@Override
	public int getCount() {
		return dataItems.size();
	}

	@Override
	public Object getItem(int position) {
		return dataItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
            // Passing parent with attachToRoot false gives the row its layout params from the list
            // while leaving attachment to the list view.
            convertView = mInflater.inflate(R.layout.user_addr_item, parent, false);
            holderLvItem.name = (TextView) convertView.findViewById(R.id.addr_name);
            holderLvItem.phone = (TextView) convertView.findViewById(R.id.addr_phone);
            holderLvItem.pAddr = (TextView) convertView.findViewById(R.id.addr_province);
            holderLvItem.detailAddr = (TextView) convertView.findViewById(R.id.addr_detail);
            holderLvItem.zipCode = (TextView) convertView.findViewById(R.id.addr_zipcode);
            convertView.setTag(holderLvItem);
        } else {
        	holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
		UserGoodsAddr item = (UserGoodsAddr)getItem(position);
		holderLvItem.name.setText(item.getRecipient());
		holderLvItem.phone.setText(item.getPhone());
		// Province, city and area names are joined with no separator into one line, so parts A, B
		// and C show as ABC.
		holderLvItem.pAddr.setText(item.getProvName()+item.getCityName()+item.getAreaName());
		holderLvItem.detailAddr.setText(item.getAddress());
		holderLvItem.zipCode.setText(item.getZip());
		return convertView;
	}
	
	static class ViewHolderLvItem{
		TextView name;
		TextView phone;
		TextView pAddr;
		TextView detailAddr;
		TextView zipCode;
	}

}
