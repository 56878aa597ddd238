package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.order.model.OrderRefundItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderRefundLvAdapter extends BaseAdapter {
	/**
	 * Kept by reference; the adapter reads it on every getCount and getItem call.
	 */
	private List<OrderRefundItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/*
	 * 退款中
	 */
	private static final String STATUS_REFUNDING="退款中";

	public OrderRefundLvAdapter(Context context, List<OrderRefundItem> items) {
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
		// Ids are just positions, so they change when items move.
		return position;
	}
	
	static class ViewHolderLvItem {
		ImageView headImage;
		TextView title;
		TextView totalPrice;
		TextView num;
		TextView refundStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem = null;
		View view = null;
		// Inflate and look up views only when no recycled row is offered; otherwise reuse the
		// holder cached in the tag.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.orderrefund_item_content, parent,false);

			holderLvItem.headImage = (ImageView) view.findViewById(R.id.orderref_content_headimage);
			holderLvItem.title = (TextView) view.findViewById(R.id.orderref_content_title);
			holderLvItem.totalPrice = (TextView) view.findViewById(R.id.orderref_total_price);		
			holderLvItem.num = (TextView) view.findViewById(R.id.orderref_num);
			holderLvItem.refundStatus=(TextView) view.findViewById(R.id.orderref_status);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		OrderRefundItem dataItemContent = (OrderRefundItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getProdName());
		// Money is shown in its plain string form with no currency sign.
		holderLvItem.totalPrice.setText(dataItemContent.getMoneny()+"");
		holderLvItem.num.setText(dataItemContent.getQuantity()+"");
		// Every row shows the same fixed status text; nothing on the item is consulted for it.
		holderLvItem.refundStatus.setText(STATUS_REFUNDING);
		// The image URL is set on every bind so a recycled row does not keep showing the earlier
		// product.
		imageLoader.displayImage(dataItemContent.getProdImage(), holderLvItem.headImage);

		return convertView;
	}

}
