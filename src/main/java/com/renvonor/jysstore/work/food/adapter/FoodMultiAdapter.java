/*
 * Shows several stores in one scrolling list by flattening them: each StoresData contributes a
 * block of getItemsCount() rows. getCount sums the block sizes. getItem and getItemViewType walk
 * the blocks with a running start offset to map a flat position back to one store and an index
 * inside it. The first row of each block uses the title layout and is disabled; the other rows use
 * the content layout. For stores with 2 and 3 products the blocks have 3 and 4 rows, 7 in all,
 * with title rows at positions 0 and 3.
 */
package com.renvonor.jysstore.work.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.food.model.NearbyLvDataItem;
import com.renvonor.jysstore.work.food.model.NearbyLvDataItemTitle;
import com.renvonor.jysstore.work.food.model.StoresData;

import java.util.List;

public class FoodMultiAdapter extends BaseAdapter {
	/**
	 * Held by reference. Each store's product list must be non-null because block sizes are read
	 * from it.
	 */
	List<StoresData> datas;
	private LayoutInflater mInflater;

	public FoodMultiAdapter(Context context, List<StoresData> datas) {
		this.datas = datas;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows instead of failing.
		int count = 0;
		if (this.datas != null) {
			for (StoresData data : datas) {
				count += data.getItemsCount();
			}
			return count;
		} else
			return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (datas == null || position < 0 || position > this.getCount())
			return o;
		// Example with blocks of 3 and 4 rows: position 4 gives index 4 in the first block, which
		// is not below 3, so the offset becomes 3. The second block then gives index 1, and that
		// store's first product is returned. Positions outside 0 to getCount()-1 end in null,
		// either from the guard or after the loop runs past the last block.
		int categroyFirstIndex = 0;

		for (StoresData data : datas) {
			int size = data.getItemsCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return data.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Android requires every view type to lie between 0 and getViewTypeCount()-1, which these two
	 * values and ITEMVIEW_COUNT satisfy.
	 */
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	public static final int ITEMVIEW_COUNT = 2;

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_CONTENT;
		if (datas == null || position < 0 || position > this.getCount())
			return type;
		// A position is a title only when it lands exactly on a block's start offset. A null list,
		// a negative position and any position past the last block start all fall back to
		// TYPE_CONTENT.
		int categroyFirstIndex = 0;

		for (StoresData data : datas) {
			int size = data.getItemsCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex == 0) {
				type = TYPE_TITLE;
				return type;
			}
			categroyFirstIndex += size;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMVIEW_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list recycles views separately per type, so any convertView passed in was built for
		// this same type and its tag holds the matching holder.
		int type = getItemViewType(position);
		ViewHolderLvTitle holderLvTitle = null;
		ViewHolderLvContent holderLvContent = null;
		switch (type) {
		case TYPE_TITLE:
			if (convertView == null) {
				holderLvTitle = new ViewHolderLvTitle();
				convertView = mInflater.inflate(R.layout.nearbylv_item_title,
						parent, false);
				holderLvTitle.dianPu = (TextView) convertView
						.findViewById(R.id.nearby_item_title_dp);
				holderLvTitle.weiZi = (TextView) convertView
						.findViewById(R.id.nearby_item_title_wz);
				convertView.setTag(holderLvTitle);
			} else {
				holderLvTitle = (ViewHolderLvTitle) convertView.getTag();
			}
			NearbyLvDataItemTitle dataItemTitle = (NearbyLvDataItemTitle) getItem(position);
			holderLvTitle.dianPu.setText(dataItemTitle.getDianpu());
			holderLvTitle.weiZi.setText(dataItemTitle.getWeizi());
			break;
		case TYPE_CONTENT:
			if (convertView == null) {
				holderLvContent = new ViewHolderLvContent();
				convertView = mInflater.inflate(
						R.layout.nearbylv_item_content, parent, false);
				holderLvContent.headImage = (ImageView) convertView
						.findViewById(R.id.nearby_item_content_headimage);
				holderLvContent.title = (TextView) convertView
						.findViewById(R.id.nearby_item_content_title);
				holderLvContent.area = (TextView) convertView
						.findViewById(R.id.nearby_item_content_area);
				holderLvContent.contentDesc = (TextView) convertView
						.findViewById(R.id.nearby_item_content_con);
				holderLvContent.price = (TextView) convertView
						.findViewById(R.id.nearby_item_content_price);
				convertView.setTag(holderLvContent);
			} else {
				holderLvContent = (ViewHolderLvContent) convertView.getTag();
			}
			NearbyLvDataItem dataItemContent = (NearbyLvDataItem) getItem(position);
			holderLvContent.title.setText(dataItemContent.getTitle());
			holderLvContent.area.setText(dataItemContent.getArea());
			holderLvContent.contentDesc
					.setText(dataItemContent.getContent());
			holderLvContent.price.setText(dataItemContent.getPrice());
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list consult isEnabled for each position, so header rows
		// cannot be clicked or selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return type != TYPE_TITLE;
	}

	static class ViewHolderLvTitle {
		TextView dianPu;
		TextView weiZi;
	}

	static class ViewHolderLvContent {
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
	}

}
