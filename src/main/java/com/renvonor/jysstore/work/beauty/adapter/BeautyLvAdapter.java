/*
 * Fills each product row of a list from a list of goods items. A holder caching the row's six
 * views is stored as the row's tag, so the id lookups run only when a row is first inflated. Each
 * call then writes the name, area, title, the rounded discounted price and the grey price, and
 * passes the image URL to the shared image loader.
 */
package com.renvonor.jysstore.work.beauty.adapter;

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

public class BeautyLvAdapter extends BaseAdapter {
	
	/**
	 * Only the reference is stored, so whoever owns this list sees its changes here once the
	 * adapter is notified.
	 */
	private List<GoodsItem> dataItems;

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public BeautyLvAdapter(Context context, List<GoodsItem> dataItems) {
		this.dataItems = dataItems;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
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
		// The position doubles as the id, so an id only matches its item while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		// A null convertView means there is no recycled row; otherwise the holder comes back from
		// the tag set below, so every inflated row must get one.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			convertView = mInflater.inflate(R.layout.goods_item_content,
					parent, false);
			holderLvItem.headImage = (ImageView) convertView
					.findViewById(R.id.goods_item_content_headimage);
			holderLvItem.title = (TextView) convertView
					.findViewById(R.id.goods_item_content_title);
			holderLvItem.area = (TextView) convertView
					.findViewById(R.id.goods_item_content_area);
			holderLvItem.contentDesc = (TextView) convertView
					.findViewById(R.id.goods_item_content_con);
			holderLvItem.price = (TextView) convertView
					.findViewById(R.id.goods_item_content_price);
			holderLvItem.deprice = (TextView) convertView
					.findViewById(R.id.goods_item_content_price_grey);
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		
		GoodsItem dataItemContent = (GoodsItem) getItem(position);
		
		holderLvItem.title.setText(dataItemContent.getProdName());
		holderLvItem.area.setText(dataItemContent.getAreaName());
		holderLvItem.contentDesc.setText(dataItemContent.getTitle());
		// The product is rounded to the cent, so 12.5 × 0.9 = 11.25 shows as 11.25.
		float yuanb = Math.round(dataItemContent.getUnitPrice()*dataItemContent.getScale()*100)/100f;
		holderLvItem.price.setText(yuanb+"");
		holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
		
		// This runs on every bind, recycled rows included, so each row is pointed at its current
		// item's URL.
		imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);
		
		 return convertView;
	}

	
	/**
	 * Static, so holders keep no reference to the adapter; each one lives in its row's tag.
	 */
	static class ViewHolderLvItem {
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
		TextView deprice;
		ImageView headImage;
	}
}
