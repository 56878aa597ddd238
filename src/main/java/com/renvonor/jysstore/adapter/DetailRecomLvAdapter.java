/*
 * Fills rows of the recomlv_item_content layout from a list of GoodsItem: product name, area,
 * title text, unit price, a second price, and an image loaded by the shared ImageLoader. The
 * ViewHolderLvItem stored as each row's tag lets recycled rows skip the findViewById lookups.
 * There is no delete or click handling; the list is only read.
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
import com.renvonor.jysstore.model.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailRecomLvAdapter extends BaseAdapter {

    private List<GoodsItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so the caller's later edits show up only after
     * notifyDataSetChanged is called on this adapter.
     */
    public DetailRecomLvAdapter(Context c, List<GoodsItem> items) {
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
        // Ids are plain positions and are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // A view is inflated only when none is offered for recycling; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.recomlv_item_content, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.recom_item_content_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.recom_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.recom_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView
                    .findViewById(R.id.recom_item_content_con);
            holderLvItem.price = (TextView) convertView
                    .findViewById(R.id.recom_item_content_price);
            holderLvItem.deprice = (TextView) convertView
                    .findViewById(R.id.recom_item_content_price_grey);
            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        GoodsItem dataItemContent = (GoodsItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // Appending an empty string turns the number into text, e.g. 59.9 becomes "59.9"; an int
        // passed directly to setText would be read as a resource id.
        holderLvItem.price.setText(dataItemContent.getUnitPrice()+"");
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
        // Loading runs asynchronously into the row's ImageView, and the ImageLoader singleton must
        // already be initialised, or displayImage throws IllegalStateException.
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
