/*
 * Shows integral detail records as gains, using the same integralwin_item row layout and view ids
 * as the deduction list. The only difference is the sign put before the amount. getView reuses
 * rows through a ViewHolderLvItem tag and fills the name, the signed amount and the creation time
 * text from the item at that position.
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

public class IntegralWinLvAdapter extends BaseAdapter {


    private List<IntegralDetailItem> dataItems;
    private LayoutInflater mInflater;

    public IntegralWinLvAdapter(Context context,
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
        // Inflation and the three view lookups happen only for new rows; reused rows get their
        // cached views back from the tag.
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
        // The plus is added as text in front of the amount, so a stored amount of 20 shows as +20.
        holderLvItem.integral.setText("+"+dataItemContent.getAmount());
        holderLvItem.time.setText(dataItemContent.getCreatTimeString());



        return convertView;
    }




    static class ViewHolderLvItem {

        TextView name;

        TextView integral;

        TextView time;


    }
}
