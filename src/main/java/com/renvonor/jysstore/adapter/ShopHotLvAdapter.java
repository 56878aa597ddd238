/*
 * Lists goods items, one row per entry of the supplied list, with name, area, title, unit price, a
 * second price and an image. Rows reuse recycled views through a holder kept in the view tag, and
 * all fields are set again on each bind.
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

public class ShopHotLvAdapter extends BaseAdapter {
	/**
	 * Kept by reference; the adapter reflects the caller's changes once notifyDataSetChanged is
	 * called.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	
	public ShopHotLvAdapter(Context context, List<GoodsItem> items) {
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
		// Inflate and cache views only when no recycled row is offered; otherwise take the holder
		// from the tag.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.shophotlv_item_content, parent,false);

			holderLvItem.headImage = (ImageView) view.findViewById(R.id.shophot_item_content_headimage);
			holderLvItem.title = (TextView) view.findViewById(R.id.shophot_item_content_title);
			holderLvItem.area = (TextView) view.findViewById(R.id.shophot_item_content_area);
			holderLvItem.contentDesc = (TextView) view.findViewById(R.id.shophot_item_content_con);
			holderLvItem.price = (TextView) view.findViewById(R.id.shophot_item_content_price);
			holderLvItem.deprice = (TextView) view.findViewById(R.id.shophot_item_content_price_grey);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		GoodsItem dataItemContent = (GoodsItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getProdName());
		holderLvItem.area.setText(dataItemContent.getAreaName());
		holderLvItem.contentDesc.setText(dataItemContent.getTitle());
		// Unlike the other goods lists, the unit price here is shown directly, with no scale
		// applied and no truncation to int.
		holderLvItem.price.setText(dataItemContent.getUnitPrice()+"");
		// The second price is also shown in its plain string form.
		holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
		// The image URL is reset on each bind so recycled rows do not show a previous product's
		// picture.
		imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);

		return convertView;
	}

}
