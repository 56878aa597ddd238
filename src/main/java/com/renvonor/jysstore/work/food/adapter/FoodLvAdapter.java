/*
 * Binds a list of GoodsItem products to list rows, one row per item. getView inflates the row
 * layout only when no recycled view is offered. It keeps the row's child views in a
 * ViewHolderLvItem stored as the view's tag, then fills in the texts and starts an image load
 * through the shared ImageLoader.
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
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodLvAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list show up the next time rows
	 * are drawn. It must be non-null because getCount reads its size.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public FoodLvAdapter(Context context, List<GoodsItem> dataItems) {
		this.dataItems = dataItems;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return dataItems.size();
	}

	public Object getItem(int position) {
		return dataItems.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem = null;
		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// once per inflated row, not once per bind.
		if (convertView == null) {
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
		// Rounded to the cent: 12.5 × 0.8 shows "10.0" and 9.99 × 1 shows "9.99".
		float yuanb = Math.round(dataItemContent.getUnitPrice() * dataItemContent
				.getScale() * 100) / 100f;
		holderLvItem.price.setText(yuanb + "");
		// The second price goes to the grey price view exactly as returned, without the cent
		// rounding applied to the first price.
		holderLvItem.deprice.setText(dataItemContent.getDePrice() + "");
		// Starts an asynchronous load into the row's ImageView. The shared ImageLoader must be
		// initialised with a configuration before the first row is bound.
		imageLoader.displayImage(dataItemContent.getImageUrl(),
				holderLvItem.headImage);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; there is one instance per inflated
	 * row.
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
