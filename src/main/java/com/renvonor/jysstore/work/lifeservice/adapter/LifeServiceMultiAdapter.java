/*
 * Flattens a list of categories into one ListView position space: each category contributes a
 * title row followed by its content rows. getCount sums every category's count, and getItem and
 * getItemViewType both walk the categories, subtracting each category's size from the position
 * until it falls inside one. getView then picks the title or content layout by type, reusing rows
 * through a per-type holder. Title rows are reported disabled, so only content rows can be
 * clicked.
 */
package com.renvonor.jysstore.work.lifeservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.lifeservice.model.LifeServiceLvData;
import com.renvonor.jysstore.work.lifeservice.model.LifeServiceLvDataItem;
import com.renvonor.jysstore.work.lifeservice.model.LifeServiceLvDataItemTitle;

import java.util.List;

public class LifeServiceMultiAdapter extends BaseAdapter {
	public static final int TYPE_TITLE = 0;

	public static final int TYPE_CONTENT = 1;

	// 总的ItemViewType的个数
	public static final int ITEMVIEW_COUNT = 2;

	/**
	 * A null list gives a count of zero and a null item for every position.
	 */
	List<LifeServiceLvData> datas;
	private LayoutInflater mInflater;

	public LifeServiceMultiAdapter(Context context,
			List<LifeServiceLvData> datas) {
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Each category counts its content items plus one for its title, so categories of 2 and 3
		// items give 3 + 4 = 7.
		int count = 0;
		if (datas != null) {
			for (LifeServiceLvData data : datas) {
				count += data.getItemsCount();
			}
			return count;
		}
		return count;
	}

	/**
	 * 根据position来找出其所对应的Item数据
	 */
	@Override
	public Object getItem(int position) {

		Object item = null;
		if (datas == null || position < 0 || position > getCount()) {
			return item;
		}
		// With categories of 2 and 3 items (counts 3 and 4), position 5 gives offset 5 in the
		// first, which is not below 3, so the start moves to 3; the second gives offset 2 < 4 and
		// returns its content item at index 1.
		int categroyFirstIndex = 0;
		// 匹配Item，规则是：
		// 按分类的顺序开始，分类标签算一个Item、所有Item属性算一个Item
		// 根据偏移量position，用遍历的方式，找到相应的Item
		for (LifeServiceLvData category : datas) {
			int size = category.getItemsCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				item = category.getItem(categoryIndex);
				break;
			}
			categroyFirstIndex += size;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据position来定位他是什么类型的Item
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_CONTENT;
		if (datas == null || position < 0 || position > getCount()) {
			return viewType;
		}
		int categroyFirstIndex = 0;
		for (LifeServiceLvData category : datas) {
			int size = category.getItemsCount();
			// 在分类中的偏移量
			int categoryIndex = position - categroyFirstIndex;
			// Offset zero is a category's title row; with counts 3 and 4, positions 0 and 3 are
			// titles. Once past the matching category the offset goes negative and never hits
			// zero, so the type stays content.
			if (categoryIndex == 0) { // 分类item
				viewType = TYPE_TITLE;
				break;
			}
			categroyFirstIndex += size;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView keep separate recycle pools, so a convertView handed to
		// a title position was built as a title row and its tag cast matches.
		return ITEMVIEW_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TITLE: {
			ViewHolderLvTitle holderLvTitle;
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
			// The cast relies on getItem returning the category's title object at offset zero,
			// which LifeServiceLvData.getItem does.
			LifeServiceLvDataItemTitle dataItemTitle = (LifeServiceLvDataItemTitle) getItem(position);
			holderLvTitle.dianPu.setText(dataItemTitle.getDianpu());
			holderLvTitle.weiZi.setText(dataItemTitle.getWeizi());
		}
			break;
		case TYPE_CONTENT: {
			ViewHolderLvContent holderLvContent;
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
			// Content positions are offsets 1 and up, which map to the category's item list.
			LifeServiceLvDataItem dataItemContent = (LifeServiceLvDataItem) getItem(position);
			holderLvContent.title.setText(dataItemContent.getTitle());
			holderLvContent.area.setText(dataItemContent.getArea());
			holderLvContent.contentDesc.setText(dataItemContent.getContent());
			holderLvContent.price.setText(dataItemContent.getPrice());
		}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each position instead of treating
		// every row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be clicked or selected; content rows can.
		return getItemViewType(position) != TYPE_TITLE;
	}

	static class ViewHolderLvContent {
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
	}

	static class ViewHolderLvTitle {
		TextView dianPu;
		TextView weiZi;
	}
}
