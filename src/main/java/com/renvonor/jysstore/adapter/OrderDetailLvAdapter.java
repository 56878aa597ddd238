/*
 * Lists VoucherPwItem entries, each in a voucher_pw_item row showing the volume code and the
 * expiration date. The date is turned into text by TimeUtils.ToDateStr. Rows are inflated only
 * when no recycled view is offered. Their two TextViews are cached in a ViewHolderLvItem tag so
 * later binds skip the lookups.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.VoucherPwItem;
import com.renvonor.jysstore.util.TimeUtils;

import java.util.List;

public class OrderDetailLvAdapter extends BaseAdapter {


    /**
     * Held by reference; getCount and getItem read it directly, so it must not be null.
     */
    private List<VoucherPwItem> dataItems;
    private LayoutInflater mInflater;

    public OrderDetailLvAdapter(Context context,
                               List<VoucherPwItem> dataItems) {
        this.dataItems = dataItems;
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
        // The id is only the position and changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolderLvItem holderLvItem = null;
        // When convertView is non-null, its tag was set below when the row was first inflated, so
        // it is always a ViewHolderLvItem.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.voucher_pw_item, parent, false);
            holderLvItem.password = (TextView) convertView .findViewById(R.id.voucher_pw);
            holderLvItem.time = (TextView) convertView.findViewById(R.id.voucher_time);
            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        VoucherPwItem voucherPwItem = (VoucherPwItem) getItem(position);
        holderLvItem.password.setText(voucherPwItem.getVolumeCode());
        holderLvItem.time.setText(TimeUtils.ToDateStr(voucherPwItem.getExpiration()));

        return convertView;
    }




    static class ViewHolderLvItem {


        TextView password;


        TextView time;

    }
}
