/*
 * Fills each row of a goods ListView from a list of GoodsItem. getView inflates goods_item_content
 * only when no recycled row is given and caches its six views in a ViewHolderLvItem stored as the
 * row's tag. It then writes the name, area, title, rounded price, second price and image URL into
 * those views. The list is held by reference, so getCount and getItem index straight into whatever
 * the caller's list holds at that moment.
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
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 电影界面ListView数据适配器
 */
public class MovieLvAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in; it is not copied.
	 */
	private List<GoodsItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public MovieLvAdapter(Context context, List<GoodsItem> datas) {
		this.dataItems = datas;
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
		// The row id is just the position, so ids do not follow an item when the list changes
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once; recycled rows reuse the holder kept in their tag.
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
		// Shown price is unit price times scale, rounded to the cent. For example, 12 × 0.9 = 10.8
		// shows 10.8.
		float yuanb = Math.round(dataItemContent.getUnitPrice() * dataItemContent.getScale() * 100)
				/ 100f;
		holderLvItem.price.setText(yuanb + "");
		// The second price is shown as stored, without the cent rounding applied above.
		holderLvItem.deprice.setText(dataItemContent.getDePrice() + "");
		// Called on every bind so that a recycled row's old image is replaced by this item's
		// image.
		imageLoader.displayImage(dataItemContent.getImageUrl(),
				holderLvItem.headImage);
		return convertView;
	}

	/**
	 * 商品内容ViewHolder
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
