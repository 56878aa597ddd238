/*
 * Flattens a list of groups into one sectioned list, where each group takes getItemsCount
 * positions: its title first, then its items. getCount sums these sizes, and getItem walks the
 * groups, subtracting each size until the position falls inside one. getItemViewType marks each
 * group's first position as a title. Title rows are disabled, and getView picks the layout and
 * holder from the view type. For groups with 2 and 3 items the count is 7, the titles sit at 0 and
 * 3, and position 4 is the second group's first item.
 */
package com.renvonor.jysstore.work.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.shopping.model.ShoppingLvData;
import com.renvonor.jysstore.work.shopping.model.ShoppingLvDataItem;
import com.renvonor.jysstore.work.shopping.model.ShoppingLvDataItemTitle;

import java.util.List;

public class ShoppingMultiAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Held by reference; a null list gives a count of zero.
	 */
	List<ShoppingLvData> datas;
	
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	/**
	 * Must equal the number of distinct view types, which are 0 and 1, since the list view keeps a
	 * separate recycling pool per type.
	 */
	public static final int ITEMVIEW_COUNT = 2;
	
	public ShoppingMultiAdapter(Context context,List<ShoppingLvData> datas){
		this.datas = datas;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(datas!=null){
			for (ShoppingLvData shoppingLvData : datas) {
				count += shoppingLvData.getItemsCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
        if (datas == null || position < 0 || position > getCount()) {
            return object;
        }
        // Position of the current group's title in the flat list.
        int categroyFirstIndex = 0;
        for (ShoppingLvData category : datas) {
            int size = category.getItemsCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                // Index 0 returns the group's title object, and any higher index returns an item.
                object = category.getItem(categoryIndex);
                break;
            }
            categroyFirstIndex += size;
        }
        return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public boolean areAllItemsEnabled() {
    	// Returning false makes the list view ask isEnabled for each row, which keeps title rows
    	// from being clicked.
    	return false;
    }
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_TITLE;
    }
    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
    	int itemType = TYPE_CONTENT;
        if (datas == null || position < 0 || position > getCount()) {
            return itemType;
        }
        int i = 0;
        for (ShoppingLvData category : datas) {
            int size = category.getItemsCount();
            int categoryIndex = position-i;
            // Only an exact hit on a group's start counts as a title; with sizes 3 and 4,
            // positions 0 and 3 match and position 5 stays content.
            if (0==categoryIndex) {
            	itemType = TYPE_TITLE;
                break;
            }
            i += size;
        }
        return  itemType;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled only within a type, so a convertView here always carries the holder
		// class of the same branch, which keeps the tag casts valid.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_CONTENT:
			ViewHolderLvContent holderLvContent;
			if (null == convertView) {
				holderLvContent = new ViewHolderLvContent();
				convertView = mInflater.inflate(R.layout.nearbylv_item_content, 
						parent,false);
				holderLvContent.headImage = (ImageView) 
						convertView.findViewById(R.id.nearby_item_content_headimage);
				holderLvContent.title = 
						(TextView) convertView.findViewById(R.id.nearby_item_content_title);
				holderLvContent.area = 
						(TextView) convertView.findViewById(R.id.nearby_item_content_area);
				holderLvContent.contentDesc =
						(TextView) convertView.findViewById(R.id.nearby_item_content_con);
				holderLvContent.price = 
						(TextView) convertView.findViewById(R.id.nearby_item_content_price);
				convertView.setTag(holderLvContent);
			} else {
				holderLvContent = (ViewHolderLvContent) convertView.getTag();
			}
			// Content positions hold ShoppingLvDataItem objects, so this cast matches what getItem
			// returns for them.
			ShoppingLvDataItem dataItemContent = (ShoppingLvDataItem) getItem(position);
			holderLvContent.title.setText(dataItemContent.getTitle());
			holderLvContent.area.setText(dataItemContent.getArea());
			holderLvContent.contentDesc.setText(dataItemContent.getContent());
			holderLvContent.price.setText(dataItemContent.getPrice());
			
			break;
		case TYPE_TITLE:
			ViewHolderLvTitle holderLvTitle;
			if (null == convertView) {
				holderLvTitle = new ViewHolderLvTitle();
				convertView = mInflater.inflate(R.layout.nearbylv_item_title, parent,
						false);
				holderLvTitle.dianPu = 
						(TextView) convertView.findViewById(R.id.nearby_item_title_dp);
				holderLvTitle.weiZi = 
						(TextView) convertView.findViewById(R.id.nearby_item_title_wz);
				convertView.setTag(holderLvTitle);
			} else {
				holderLvTitle = (ViewHolderLvTitle) convertView.getTag();
			}
			// A title position yields the group's ShoppingLvDataItemTitle.
			ShoppingLvDataItemTitle dataItemTitle = (ShoppingLvDataItemTitle) getItem(position);
			holderLvTitle.dianPu.setText(dataItemTitle.getDianpu());
			holderLvTitle.weiZi.setText(dataItemTitle.getWeizi());
			break;
		}
		return convertView;
	}

	static class ViewHolderLvContent{
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
	}
	static class ViewHolderLvTitle{
		TextView dianPu;
		TextView weiZi;
	}
}
