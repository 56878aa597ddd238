/*
 * Shows a list of FavouriteItem entries in rows of the favlv_item_content layout: product name,
 * area, title text, price, a second price, and a product image fetched by the shared ImageLoader.
 * Each image path from the item is joined onto a fixed host before loading. Rows are recycled
 * through a ViewHolderLvItem kept in the view tag. deleteItem removes an entry from the caller's
 * list, which the adapter holds by reference, and refreshes the list view.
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
import com.renvonor.jysstore.model.FavouriteItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavourLvAdapter extends BaseAdapter {

    private List<FavouriteItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    /**
     * Keeps the caller's list by reference rather than copying it, so both sides see each other's
     * changes.
     */
    public FavourLvAdapter(Context c, List<FavouriteItem> items) {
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

    /**
     * Removes by index and redraws; an index outside 0..getCount()-1 throws
     * IndexOutOfBoundsException, and since ids are positions, every later row's id drops by one.
     */
    public void deleteItem(int position) {
        dataItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // Only a null convertView triggers inflation and the findViewById lookups; recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.favlv_item_content, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.fav_item_content_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.fav_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.fav_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView
                    .findViewById(R.id.fav_item_content_con);
            holderLvItem.price = (TextView) convertView
                    .findViewById(R.id.fav_item_content_price);
            holderLvItem.deprice = (TextView) convertView
                    .findViewById(R.id.fav_item_content_price_grey);
            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        FavouriteItem dataItemContent = (FavouriteItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // Appending an empty string turns the number into text, because setText with an int would
        // be read as a string resource id.
        holderLvItem.price.setText(dataItemContent.getPrice()+"");
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
        
        // product image paths are relative to the shop host
        String domain =  "http://www.shop.example";
        
        // The path is appended to the host with no separator added, so it must begin with a slash,
        // e.g. a path of "/img/a.jpg" yields the host followed by "/img/a.jpg"; the ImageLoader
        // singleton must also already be initialised.
        imageLoader.displayImage(domain+dataItemContent.getProdImg(),
                holderLvItem.headImage);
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
