/*
 * Binds a list of goods to rows of the goods_item_content layout, reusing recycled rows through a
 * holder kept in each row view's tag. Each bind fills in the name, area and title, a price
 * computed from unit price and scale, and a second price as text, then starts the shared
 * ImageLoader on the row's image. The list is held by reference, so the owner changes it and then
 * calls notifyDataSetChanged.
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
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingLvAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodsItem> dataItems;
	private ImageLoader imageLoader;
	/**
	 * The list must not be null, because getCount calls size on it directly.
	 */
	public ShoppingLvAdapter(Context context, List<GoodsItem> dataitems) {
		super();
		this.dataItems = dataitems;
		this.mInflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		// Only a fresh row inflates the layout and looks up its six child views; a recycled row
		// reuses them from its tag.
		if (null == convertView) {
			holderLvItem = new ViewHolderLvItem();
			convertView = mInflater.inflate(R.layout.goods_item_content, parent,
					false);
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
		// The shown price is unit price times scale, rounded to the cent, so a product of 9.99
		// shows as "9.99".
		float yuanb = Math.round(dataItemContent.getUnitPrice() * dataItemContent.getScale() * 100)
				/ 100f;
		// Concatenating with an empty string uses the float's default text form, so a price of 10
		// shows as "10.0", not "10.00".
		holderLvItem.price.setText(yuanb+"");
		holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
		// This runs on every bind, recycled rows included, so the image view is always asked for
		// the current item's URL.
		imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);
		return convertView;
	}

	static class ViewHolderLvItem{
		ImageView headImage;
		TextView title;
		TextView area;
		TextView contentDesc;
		TextView price;
		TextView deprice;
		
	}
}
