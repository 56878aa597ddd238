/*
 * Shows GoodsItem records on the home list, one homelv_item_content row per item, with name, area,
 * title, two prices and a picture. The constructor stores the caller's list and an ImageUtils
 * loader. getView builds or reuses a row, reads the item for the position from the list, and
 * writes each field into the cached child views. The picture is loaded asynchronously by the image
 * loader into the row's ImageView.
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
import com.renvonor.jysstore.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeLvAdapter extends BaseAdapter {


    /**
     * Not copied: getCount and getItem go straight to this list, so it must not be null.
     */
    private List<GoodsItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    public HomeLvAdapter(Context context, List<GoodsItem> dataItems) {
        this.dataItems = dataItems;
        this.context = context;

        mInflater = LayoutInflater.from(context);
        imageLoader = ImageUtils.getImageLoaderInstance(context
                .getApplicationContext());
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
        // Position stands in as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem = null;
        // First use of a row inflates the layout and stores the looked-up views as the tag. Any
        // later reuse of that row only reads the tag back, skipping the lookups.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.homelv_item_content, parent, false);
            holderLvItem.headImage = (ImageView) convertView.findViewById(R.id.home_item_content_headimage);
            holderLvItem.title = (TextView) convertView .findViewById(R.id.home_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.home_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView.findViewById(R.id.home_item_content_con);
            holderLvItem.price = (TextView) convertView .findViewById(R.id.home_item_content_price);
            holderLvItem.deprice = (TextView) convertView .findViewById(R.id.home_item_content_price_grey);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        GoodsItem dataItemContent = (GoodsItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // Appending an empty string turns the price into a String before it reaches setText.
        holderLvItem.price.setText(dataItemContent.getUnitPrice() + "");
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+ "");

        // Only reached again if ImageUtils returned null in the constructor; the stored context is
        // kept for this retry.
        if (imageLoader == null) {
            imageLoader = ImageUtils.getImageLoaderInstance(context
                    .getApplicationContext());
        }

        imageLoader.displayImage( dataItemContent.getImageUrl(),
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
    private Context context;
}
