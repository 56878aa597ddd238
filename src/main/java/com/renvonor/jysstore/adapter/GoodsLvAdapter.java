/*
 * Binds a list of GoodsItem records to list rows built from the goods_item_content layout, one row
 * per item. The constructor keeps the caller's list and gets an image loader from ImageUtils.
 * getCount and getItem read the list directly. getView inflates a row only when no recycled view
 * is offered and caches its child views in a ViewHolderLvItem tag. It then fills the text fields
 * and hands the picture URL to the loader.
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

public class GoodsLvAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied, so changes the caller makes to the list show once the list
     * view is told the data changed.
     */
    private List<GoodsItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    public GoodsLvAdapter(Context context, List<GoodsItem> dataItems) {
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
        // The row id is just the position, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolderLvItem holderLvItem = null;
        // A null convertView means no row is free for reuse. Otherwise the list view hands back an
        // earlier row whose tag already holds its child views, which saves the findViewById
        // lookups.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.goods_item_content, parent, false);
            holderLvItem.headImage = (ImageView) convertView.findViewById(R.id.goods_item_content_headimage);
            holderLvItem.title = (TextView) convertView .findViewById(R.id.goods_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.goods_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView.findViewById(R.id.goods_item_content_con);
            holderLvItem.price = (TextView) convertView .findViewById(R.id.goods_item_content_price);
            holderLvItem.deprice = (TextView) convertView .findViewById(R.id.goods_item_content_price_grey);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        GoodsItem dataItemContent = (GoodsItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // Concatenating with an empty string makes sure setText receives text rather than the raw
        // numeric value.
        holderLvItem.price.setText(dataItemContent.getUnitPrice() + "");
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+ "");

        // Fetches the loader again only if the constructor's call left it null, which is the only
        // use of the context field.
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
