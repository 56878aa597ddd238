/*
 * Lists a user's vouchers, one row per VoucherItem showing its name, amount, where it can be
 * spent, consume code and validity text. Rows are recycled through a view holder stored in each
 * row's tag, so lookups by id happen only on first inflation. Data comes straight from the
 * caller's list on every getCount and getItem call.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.VoucherItem;

import java.util.List;

public class VoucherLvAdapter extends BaseAdapter {
	
	private List<VoucherItem> dataItems;
	private LayoutInflater mInflater;
	
	public VoucherLvAdapter(Context context, List<VoucherItem> data){
		this.dataItems = data;
        mInflater = LayoutInflater.from(context);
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
		ViewHolderLvItem holderLvItem;
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.voucher_item, parent, false);
            holderLvItem.title = (TextView) convertView.findViewById(R.id.voucher_item_title);
            holderLvItem.value = (TextView) convertView.findViewById(R.id.voucher_yuanbao);
            holderLvItem.range = (TextView) convertView.findViewById(R.id.voucher_range);
            holderLvItem.consumeCode = (TextView) convertView.findViewById(R.id.voucher_consumecode);
            holderLvItem.validity = (TextView) convertView.findViewById(R.id.voucher_date);
            convertView.setTag(holderLvItem);
        } else {
        	holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
		
		VoucherItem voucherItem = (VoucherItem) getItem(position);
		holderLvItem.title.setText(voucherItem.getName());
		// Appending an empty string turns the amount into text before it reaches setText.
		holderLvItem.value.setText(voucherItem.getAmount()+"");
		// The range label depends only on the store id: 0 picks the mall-wide label, and any other
		// id, such as 15, picks the in-store label.
		if (voucherItem.getStoreId() == 0){	//全场可用
			holderLvItem.range.setText("全商城用");
		}else {
			holderLvItem.range.setText("店铺内用");
		}
		holderLvItem.consumeCode.setText(voucherItem.getCouponId());
		holderLvItem.validity.setText(voucherItem.getStrTime());
		
		return convertView;
	}
	
	/**
	 * Holds the five text views of one row so recycled rows bind without findViewById.
	 */
	static class ViewHolderLvItem{
		TextView title;
		TextView value;
		TextView range;
		TextView consumeCode;
		TextView validity;
	}

}
