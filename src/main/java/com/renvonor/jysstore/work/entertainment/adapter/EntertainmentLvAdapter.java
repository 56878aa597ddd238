/*
 * Binds a list of GoodsItem objects to rows built from goods_item_content, reusing recycled rows
 * through a holder kept in each row's tag. Each row shows the product name, area name, title, a
 * price computed from unit price and scale, the raw deprice value, and an image loaded by URL
 * through the shared ImageLoader instance. The adapter keeps the list it is given without copying
 * it here, so callers change that list and then call notifyDataSetChanged.
 */
package com.renvonor.jysstore.work.entertainment.adapter;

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

public class EntertainmentLvAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodsItem> dataItems;
    private ImageLoader imageLoader;

    public EntertainmentLvAdapter(Context context, List<GoodsItem> dataItems) {
        super();
        this.dataItems = dataItems;
        mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // product, and changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLvItem holderLvItem;
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            // attachToRoot is false because the list view adds the returned row to itself; parent
            // is passed only for layout parameters.
            convertView = mInflater.inflate(R.layout.goods_item_content, parent, false);
            holderLvItem.headImage = (ImageView) convertView.findViewById(R.id.goods_item_content_headimage);
            holderLvItem.title = (TextView) convertView.findViewById(R.id.goods_item_content_title);
            holderLvItem.area = (TextView) convertView.findViewById(R.id.goods_item_content_area);
            holderLvItem.contentDesc = (TextView) convertView.findViewById(R.id.goods_item_content_con);
            holderLvItem.price = (TextView) convertView.findViewById(R.id.goods_item_content_price);
            holderLvItem.deprice = (TextView) convertView.findViewById(R.id.goods_item_content_price_grey);
            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
        GoodsItem dataItemContent = (GoodsItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getProdName());
        holderLvItem.area.setText(dataItemContent.getAreaName());
        holderLvItem.contentDesc.setText(dataItemContent.getTitle());
        // The shown price is unit price times scale, rounded to the cent: a product of 39.8 shows
        // as "39.8".
        float yuanb=Math.round(dataItemContent.getUnitPrice()*dataItemContent.getScale()*100)/100f;
        // Concatenating with "" formats through Float.toString, so a whole amount shows with one
        // decimal, 39 as "39.0".
        holderLvItem.price.setText(yuanb+"");
        holderLvItem.deprice.setText(dataItemContent.getDePrice()+"");
        // The image is fetched asynchronously by URL into the row's ImageView, which may be a
        // recycled one.
        imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding skips findViewById.
     */
    static class ViewHolderLvItem {
        ImageView headImage;
        TextView price;
        TextView title;
        TextView area;
        TextView contentDesc;
        TextView deprice;
    }
}
