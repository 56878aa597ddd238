/*
 * Binds a list of GoodsItem to list rows built from goods_item_content. Each new row gets a holder
 * caching its child views, stored in the view tag, so recycled rows skip the lookups. Texts come
 * straight from the item, the price is derived and rounded, and the image is handed to the shared
 * ImageLoader. The adapter keeps the caller's list reference rather than a copy, so callers change
 * that list and then call notifyDataSetChanged.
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
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LifeServiceLvAdapter extends BaseAdapter {
	/**
	 * Must be non-null: getCount and getItem call it without a check.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public LifeServiceLvAdapter(Context context, List<GoodsItem> dataItems) {
		super();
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

		// The id is just the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		// A null convertView means there is no recycled row, so the view lookups run once per
		// inflated row and never again.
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
		// The shown price is unit price times scale, rounded to the cent: 12.5 × 0.8 = 10.0 shows
		// "10.0", and 9.9 × 1 shows "9.9".
		final float yuanb = Math.round(dataItemContent.getUnitPrice() * dataItemContent.getScale() * 100)
				/ 100f;
		holderLvItem.price.setText(yuanb + "");
		// The grey price is shown in its own string form, without the rounding applied to the main
		// price.
		holderLvItem.deprice.setText(dataItemContent.getDePrice() + "");
		imageLoader.displayImage(dataItemContent.getImageUrl(),
				holderLvItem.headImage);
		return convertView;
	}

	/**
	 * Caches the row's child views so getView only sets values on reused rows.
	 */
	static class ViewHolderLvItem {
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
		TextView deprice;
	}
}
