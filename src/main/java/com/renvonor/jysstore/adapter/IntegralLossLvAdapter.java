/*
 * Shows integral detail records as deductions. Each row, built from the integralwin_item layout,
 * holds the business name, the amount with a leading minus sign and the creation time text.
 * getView inflates a row only when no recycled view is offered. It keeps the row's three TextViews
 * in a ViewHolderLvItem tag for reuse.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.IntegralDetailItem;

import java.util.List;

public class IntegralLossLvAdapter extends BaseAdapter {


    private List<IntegralDetailItem> dataItems;
    private LayoutInflater mInflater;

    public IntegralLossLvAdapter(Context context,
                               List<IntegralDetailItem> dataItems) {
        // Kept by reference; getCount calls size() on it, so it must not be null.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolderLvItem holderLvItem = null;
        // Recycled rows come from this same adapter, so their tag is always a ViewHolderLvItem and
        // the cast holds.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.integralwin_item, parent, false);
            holderLvItem.name = (TextView) convertView .findViewById(R.id.integralwin_name);
            holderLvItem.integral = (TextView) convertView.findViewById(R.id.integralwin_integral);
            holderLvItem.time = (TextView) convertView .findViewById(R.id.integralwin_time);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        IntegralDetailItem dataItemContent = (IntegralDetailItem) getItem(position);
        holderLvItem.name.setText(dataItemContent.getBusinessName());
        // The minus is added as text in front of the amount, so a stored amount of 15 shows as
        // -15.
        holderLvItem.integral.setText("-"+dataItemContent.getAmount());
        holderLvItem.time.setText(dataItemContent.getCreatTimeString());



        return convertView;
    }




    static class ViewHolderLvItem {

        TextView name;

        TextView integral;

        TextView time;


    }
}
