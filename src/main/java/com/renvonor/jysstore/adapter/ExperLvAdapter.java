/*
 * Fills rows of the exper_item_content layout from a list of ExperItem, showing name, area, title
 * text, a scaled price, a second price and an image loaded by the shared ImageLoader. The shown
 * price is the unit price multiplied by the item's scale and cut down to an int. Rows are recycled
 * through a ViewHolderLvItem stored as the view tag. The adapter only reads the list and offers no
 * delete or click handling.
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
import com.renvonor.jysstore.model.ExperItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExperLvAdapter extends BaseAdapter {

    private List<ExperItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so the caller's later edits show up only after
     * notifyDataSetChanged.
     */
    public ExperLvAdapter(Context c, List<ExperItem> items) {
        dataItems = items;
        mInflater = LayoutInflater.from(c);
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder in
        // their tag.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.exper_item_content, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.exper_item_content_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.exper_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.exper_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView
                    .findViewById(R.id.exper_item_content_con);
            holderLvItem.price = (TextView) convertView
                    .findViewById(R.id.exper_item_content_price);
            holderLvItem.deprice = (TextView) convertView
                    .findViewById(R.id.exper_item_content_price_grey);
            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        ExperItem dataItemContent = (ExperItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // The cast drops any fractional part rather than rounding, e.g. 99.5 × 0.8 = 79.6 is shown
        // as 79, and 10 × 0.99 = 9.9 as 9.
        int yuanb = (int)(dataItemContent.getUnitPrice()*dataItemContent.getScale());
        holderLvItem.price.setText(yuanb+"");
        // The second price is shown unscaled, with an empty string appended to turn it into text
        // instead of a resource id.
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
        // The ImageLoader singleton must already be initialised, or displayImage throws
        // IllegalStateException.
        imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);
        return convertView;
    }

    static class ViewHolderLvItem {
        ImageView headImage;
        TextView title;
        TextView area;
        TextView contentDesc;
        TextView price;
        TextView deprice;
    }

}
