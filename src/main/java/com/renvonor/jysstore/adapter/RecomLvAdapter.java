/*
 * Lists goods items, one row per entry of the supplied list, with product name, area, title, a
 * scaled price, a second price and an image. A holder in each row's tag caches its views, and each
 * call rebinds every field because rows are reused.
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

public class RecomLvAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied; the caller must call notifyDataSetChanged after changing it.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	
	public RecomLvAdapter(Context context, List<GoodsItem> items) {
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
		// Ids are plain positions, not item keys.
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
		// Only a row that has not been recycled is inflated and has its views looked up.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.recomlv_item_content, parent,false);

			holderLvItem.headImage = (ImageView) view.findViewById(R.id.recom_item_content_headimage);
			holderLvItem.title = (TextView) view.findViewById(R.id.recom_item_content_title);
			holderLvItem.area = (TextView) view.findViewById(R.id.recom_item_content_area);
			holderLvItem.contentDesc = (TextView) view.findViewById(R.id.recom_item_content_con);
			holderLvItem.price = (TextView) view.findViewById(R.id.recom_item_content_price);
			holderLvItem.deprice = (TextView) view.findViewById(R.id.recom_item_content_price_grey);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		GoodsItem dataItemContent = (GoodsItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getProdName());
		holderLvItem.area.setText(dataItemContent.getAreaName());
		holderLvItem.contentDesc.setText(dataItemContent.getTitle());
		// Unit price is multiplied by scale and cast to int, so any fraction is cut off rather
		// than rounded. For example, 4.8 with scale 2 gives 9.6, displayed as 9.
		int yuanb=(int) (dataItemContent.getUnitPrice()*dataItemContent.getScale());
		holderLvItem.price.setText(yuanb + "");
		// The second price is not scaled.
		holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
		// Set on every bind so a reused row loads this item's image instead of keeping the earlier
		// one.
		imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);

		return convertView;
	}

}
