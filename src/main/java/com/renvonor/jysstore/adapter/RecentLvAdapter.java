/*
 * Lists goods items, one row per entry of the supplied list, showing name, area, title, a computed
 * price, a second price and an image. Rows are recycled through a holder kept in the view tag, and
 * every field is rebound on each call so recycled rows never show stale data.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecentLvAdapter extends BaseAdapter {
	/**
	 * Kept by reference; changes made by the caller show after notifyDataSetChanged.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	
	public RecentLvAdapter(Context context, List<GoodsItem> items) {
		dataItems=items;
		mInflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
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
		// Ids are plain positions.
		return position;
	}
	
	static class ViewHolderLvItem {
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
		TextView deprice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem = null;
		View view = null;
		// Inflate and cache the child views only when no recycled row is offered.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.recentlv_item_content, parent,false);

			holderLvItem.headImage = (ImageView) view.findViewById(R.id.recent_item_content_headimage);
			holderLvItem.title = (TextView) view.findViewById(R.id.recent_item_content_title);
			holderLvItem.area = (TextView) view.findViewById(R.id.recent_item_content_area);
			holderLvItem.contentDesc = (TextView) view.findViewById(R.id.recent_item_content_con);
			holderLvItem.price = (TextView) view.findViewById(R.id.recent_item_content_price);
			holderLvItem.deprice = (TextView) view.findViewById(R.id.recent_item_content_price_grey);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		GoodsItem dataItemContent = (GoodsItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getProdName());
		holderLvItem.area.setText(dataItemContent.getAreaName());
		holderLvItem.contentDesc.setText(dataItemContent.getTitle());
		// The shown price is unit price times scale cast to int, which drops any fractional part
		// of the product toward zero. For example, a unit price of 2.5 with scale 3 gives 7.5,
		// shown as 7.
		int yuanb=(int) (dataItemContent.getUnitPrice()*dataItemContent.getScale());
		holderLvItem.price.setText(yuanb+ "");
		// The second price is shown as-is, without applying the scale.
		holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
		// Reloading the URL on each bind replaces whatever image a recycled row held.
		imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);

		return convertView;
	}

}
