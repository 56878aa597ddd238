/*
 * Shows a ListView of shop groups where each MovieLvData becomes one title row followed by its
 * content rows, all flattened into one position range. getCount sums each group's getItemsCount,
 * which is its content rows plus one. getItem and getItemViewType walk the groups with a running
 * start index to map a flat position back to a group and an offset inside it. getView picks one of
 * two layouts by that type, and isEnabled makes title rows unclickable.
 */
package com.renvonor.jysstore.work.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.movie.model.MovieLvData;
import com.renvonor.jysstore.work.movie.model.MovieLvDataItem;
import com.renvonor.jysstore.work.movie.model.MovieLvDataItemTitle;

import java.util.List;

/**
 * 电影界面下Nearby ListView数据适配器 (多样式)
 * 
 */
public class MovieMultiAdapter extends BaseAdapter {

	List<MovieLvData> datas;
	private LayoutInflater mInflater;

	public MovieMultiAdapter(Context va, List<MovieLvData> datas) {
		this.datas = datas;
		mInflater = LayoutInflater.from(va);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (null != datas) {
			for (MovieLvData category : datas) {
				count += category.getItemsCount();
			}
			return count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (null == datas || position < 0 || position > getCount()) {
			return null;
		}
		// Example: groups with 2 and 3 content items span positions 0–2 and 3–6. For position 4
		// the first group gives offset 4, which is not below 3, so the start moves to 3. The
		// second group then gives offset 1 and returns its first content item.
		int categroyFirstIndex = 0;
		for (MovieLvData category : datas) {
			int size = category.getItemsCount();
			int categoryIndex = position - categroyFirstIndex;
			// 判断当前位置是否在区域中
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (null == datas || position < 0 || position > getCount()) {
			return TYPE_CONTENT;
		}
		// A position is a title when some group's running start index equals it. With groups of 2
		// and 3 content items, only positions 0 and 3 give an offset of 0.
		int categroyFirstIndex = 0;
		for (MovieLvData category : datas) {
			int size = category.getItemsCount();
			int categoryIndex = position - categroyFirstIndex;
			// 判断当前位置是否为区域的标题
			if (categoryIndex == 0) {
				return TYPE_TITLE;
			}
			categroyFirstIndex += size;
		}
		return TYPE_CONTENT;
	}
	
	/**
	 * change the viewtype to shop's title
	 */
	public static final int TYPE_TITLE = 0;
	/**
	 * change the viewtype to content
	 */
	public static final int TYPE_CONTENT = 1;
	/**
	 * change the viewtype count
	 */
	public static final int ITEMVIEW_COUNT = 2;

	@Override
	public int getViewTypeCount() {
		// There are two row layouts, so ListView keeps a separate recycle pool per type and
		// getView is only handed a convertView built for the same type.
		return ITEMVIEW_COUNT;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (getItemViewType(position) == TYPE_TITLE) {
			return false;
		}
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type= getItemViewType(position);
		ViewHolderLvTitle holderLvTitle;
		ViewHolderLvContent holderLvContent;
		switch (type) {
		case TYPE_TITLE:
			
			// Title rows cache their two text views in a ViewHolderLvTitle tag, and content rows
			// below do the same with ViewHolderLvContent. The cast on getTag relies on the
			// per-type recycling.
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
			// getItem returns the group's title object at offset 0, so this cast matches the
			// TYPE_TITLE branch.
			MovieLvDataItemTitle dataItemTitle = (MovieLvDataItemTitle) getItem(position);
			holderLvTitle.dianPu.setText(dataItemTitle.getDianpu());
			holderLvTitle.weiZi.setText(dataItemTitle.getWeizi());
			break;
		case TYPE_CONTENT:
			if (convertView == null) {
				holderLvContent = new ViewHolderLvContent();
				convertView = mInflater.inflate(R.layout.nearbylv_item_content,
						parent, false);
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
			// Content positions map to an entry of the group's data item list, hence this cast.
			MovieLvDataItem dataItemContent = (MovieLvDataItem) getItem(position);
			holderLvContent.title.setText(dataItemContent.getTitle());
			holderLvContent.area.setText(dataItemContent.getArea());
			holderLvContent.contentDesc.setText(dataItemContent.getContent());
			holderLvContent.price.setText(dataItemContent.getPrice());
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 店铺标题ViewHolder
	 */
	static class ViewHolderLvTitle {
		TextView dianPu;
		TextView weiZi;
	}

	/**
	 * 内容ViewHolder
	 */
	static class ViewHolderLvContent {
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
	}

}
