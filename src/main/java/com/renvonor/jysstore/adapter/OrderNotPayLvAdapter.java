/*
 * Feeds an expandable list in which each group row is one unpaid order from the supplied list and
 * each child row is one entry of that order's getList(). Group and child rows reuse recycled views
 * through holder objects kept in the view tags. Binding a group row records the row's current
 * position on the order and tags both of its buttons with that order. The one shared click
 * listener can then pass the position and order to the delete or pay callback. deleteItem removes
 * a group from the same list the caller passed in and refreshes the list.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.work.order.model.OrderNotPayDetailItem;
import com.renvonor.jysstore.work.order.model.OrderNotPayItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderNotPayLvAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference, not copied, so the caller's own changes to this list and removals by
	 * deleteItem are what the adapter shows. Each change needs a following notifyDataSetChanged.
	 */
	private List<OrderNotPayItem> dataItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Either listener may be null, in which case clicks on that button do nothing.
	 */
	private OnDelListener delListener;
	private OnPayListener onPayListener;

	public OrderNotPayLvAdapter(Context context, List<OrderNotPayItem> items,OnDelListener listener,OnPayListener payListener) {
		dataItems = items;
		delListener=listener;
		onPayListener=payListener;
		mInflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}

	/**
	 * groupPosition must be in range or List.remove throws. Removing shifts later orders down by
	 * one, so the positions recorded on them are stale until their group rows are bound again.
	 */
	public void  deleteItem(int groupPosition){
		dataItems.remove(groupPosition);
		this.notifyDataSetChanged();
	}

	/**
	 * Shared by every delete and pay button: it tells them apart by view id and reads the order
	 * from the tag set in getGroupView. Nothing is removed here; a delete callback that wants the
	 * row gone must call deleteItem itself.
	 */
	View.OnClickListener buttonClick =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if (id==R.id.notpay_del_bt) {
				OrderNotPayItem delItem=(OrderNotPayItem) v.getTag();
				if(delListener!=null){
					// The position passed on is the one stored by the last getGroupView for this
					// order, not looked up again.
					delListener.onDel(delItem.getmPosition(), delItem);
				}
			} else if (id==R.id.notpay_pay_bt) {
				OrderNotPayItem payItem=(OrderNotPayItem) v.getTag();
				if(onPayListener!=null){
					onPayListener.onPay(payItem.getmPosition(), payItem);
				}
			}
		}
	};

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataItems.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids are not kept across data
		// changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataItems.get(groupPosition).getList().size();
	}


	static class ChildViewHolderLvItem {
		ImageView headImage;
		TextView title;
		TextView unitPrice;
		TextView num;
	}
	static class GroupViewHolderLvItem {
		TextView orderNo;
		TextView totalMoney;
		Button delButton;
		Button payButton;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolderLvItem holderLvItem = null;
		View view = null;
		// No recycled row is offered, so inflate one without attaching it to the parent and cache
		// its child views in a holder, letting later binds skip findViewById.
		if (convertView == null) {
			holderLvItem = new ChildViewHolderLvItem();
			view = mInflater.inflate(R.layout.ordernotpay_item_child, parent,false);
			holderLvItem.headImage = (ImageView) view
					.findViewById(R.id.notpayitem_child_headimage);
			holderLvItem.title = (TextView) view
					.findViewById(R.id.notpayitem_child_title);
			holderLvItem.unitPrice = (TextView) view
					.findViewById(R.id.notpayitem_child_price);
			holderLvItem.num = (TextView) view.findViewById(R.id.notpayitem_child_num);

			convertView = view;
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ChildViewHolderLvItem) convertView.getTag();
		}
		// Every field is set again on each call because a recycled row still shows the previous
		// child's values.
		OrderNotPayDetailItem dataItemContent = (OrderNotPayDetailItem) getChild(
				groupPosition, childPosition);

		holderLvItem.title.setText(dataItemContent.getProdName());
		// Both prices carry a leading yuan sign and are otherwise the values' plain string form.
		holderLvItem.unitPrice.setText("￥"+dataItemContent.getMoneny());
		holderLvItem.num.setText(dataItemContent.getQuantity()+"");
		imageLoader.displayImage(dataItemContent.getProdImage(), holderLvItem.headImage);

		return convertView;
	}


	@Override
	public Object getGroup(int groupPosition) {
		return dataItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolderLvItem holderLvItem = null;
		View view = null;
		if (convertView == null) {
			holderLvItem = new GroupViewHolderLvItem();
			view = mInflater.inflate(R.layout.ordernotpay_item_group, parent,
					false);

			holderLvItem.orderNo = (TextView) view
					.findViewById(R.id.ordernotpay_orderno);
			holderLvItem.totalMoney = (TextView) view
					.findViewById(R.id.ordernotpay_totalprice);
			holderLvItem.delButton = (Button) view
					.findViewById(R.id.notpay_del_bt);
			holderLvItem.payButton = (Button) view
					.findViewById(R.id.notpay_pay_bt);
			convertView = view;
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (GroupViewHolderLvItem) convertView.getTag();
		}
		OrderNotPayItem dataItemContent = (OrderNotPayItem)getGroup(groupPosition);
		// Stamping the position is what lets buttonClick report it. For example, with three
		// orders, after the first is deleted the former third order still reports 2 until its row
		// is rebound, then 1.
		dataItemContent.setmPosition(groupPosition);
		holderLvItem.orderNo.setText(dataItemContent.getOrderNo());
		// The group total comes from getIntegral, not from a sum over the children.
		holderLvItem.totalMoney.setText("￥"+dataItemContent.getIntegral());
		// The tags are replaced on every bind, so a recycled row's buttons never point at the
		// order that row showed before.
		holderLvItem.delButton.setTag(dataItemContent);
		holderLvItem.delButton.setOnClickListener(buttonClick);
		holderLvItem.payButton.setTag(dataItemContent);
		holderLvItem.payButton.setOnClickListener(buttonClick);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public interface OnDelListener {
		public void onDel(int groupPosition, OrderNotPayItem orderNotPayItem);
	}
	
	public interface OnPayListener {
		public void onPay(int position, OrderNotPayItem orderNotPayItem);
	}

}
