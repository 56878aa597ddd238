/*
 * Lists the items of an order not yet consumed. Each row shows an image, name, price and quantity,
 * plus a refund button whose clicks go back to the caller through OnRefundListener. getView writes
 * the row's current position into the item and puts the item on the button's tag. One shared click
 * listener later reads that tag and reports both the stored position and the item. deleteItem
 * removes an entry and asks the list to redraw, so a caller can drop the row whose position
 * onRefund reported.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.order.model.OrderNotConsumeDetailItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderNotConLvAdapter extends BaseAdapter {

	private List<OrderNotConsumeDetailItem> dataItems;

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private OnRefundListener refundListener;

	public OrderNotConLvAdapter(Context context,
			List<OrderNotConsumeDetailItem> dataItems, OnRefundListener listener) {
		this.dataItems = dataItems;
		this.refundListener = listener;
		mInflater = LayoutInflater.from(context);
		// Uses the library's shared instance directly instead of going through ImageUtils.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Entries after the removed one shift down by one place. The redraw triggered by
	 * notifyDataSetChanged runs getView again, which writes the new positions onto the items.
	 */
	public void deleteItem(int position) {
		dataItems.remove(position);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ChildViewHolderLvItem holderLvItem = null;
		if (convertView == null) {

			holderLvItem = new ChildViewHolderLvItem();
			convertView = mInflater.inflate(
					R.layout.ordernotconsume_item_child, parent, false);
			holderLvItem.headImage = (ImageView) convertView
					.findViewById(R.id.notconsume_child_headimage);
			holderLvItem.title = (TextView) convertView
					.findViewById(R.id.notconsume_child_title);
			holderLvItem.unitPrice = (TextView) convertView
					.findViewById(R.id.notconsume_child_price);
			holderLvItem.num = (TextView) convertView
					.findViewById(R.id.notconsume_child_num);

			holderLvItem.refButton = (Button) convertView
					.findViewById(R.id.notconsume_ref_bt);

			convertView.setTag(holderLvItem);

		} else {

			holderLvItem = (ChildViewHolderLvItem) convertView.getTag();

		}

		OrderNotConsumeDetailItem dataItemContent = (OrderNotConsumeDetailItem) getItem(position);
		// Storing the position on the item lets the click handler report it, since the button
		// itself carries no index.
		dataItemContent.setmPosition(position);
		holderLvItem.title.setText(dataItemContent.getProdName());
		// The amount is shown with a currency sign in front of it.
		holderLvItem.unitPrice.setText("\uffe5" + dataItemContent.getMoneny());
		holderLvItem.num.setText(dataItemContent.getQuantity()+"");

		imageLoader.displayImage(dataItemContent.getProdImage(),
				holderLvItem.headImage);

		holderLvItem.refButton.setTag(dataItemContent);
		// One listener object serves every row, and the row is identified only through the
		// button's tag, which is reset on each bind.
		holderLvItem.refButton.setOnClickListener(buttonClick);
		return convertView;
	}

	View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.notconsume_ref_bt:

				OrderNotConsumeDetailItem item = (OrderNotConsumeDetailItem) v
						.getTag();
				// With no listener set, refund clicks do nothing.
				if (refundListener != null) {
					refundListener.onRefund(item.getmPosition(), item);
				}
				break;
			default:
				break;
			}

		}
	};

	static class ChildViewHolderLvItem {

		ImageView headImage;

		TextView title;

		TextView unitPrice;

		TextView num;
		Button refButton;

	}
	
	public interface OnRefundListener{
		void onRefund(int position,OrderNotConsumeDetailItem item);
	}
}
