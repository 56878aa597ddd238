/*
 * Flattens a list of StoresData sections into one scrolling list. The first entry of every section
 * is a store header that cannot be clicked, and the remaining entries are goods rows. getCount
 * sums the sections' item counts. getItem and getItemViewType both walk the sections with a
 * running start index to turn a flat position into a section and an index inside it. getView uses
 * the view type to pick the header or goods layout, each with its own holder tag. isEnabled reuses
 * the same type test to block clicks on headers.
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
import com.renvonor.jysstore.work.food.model.StoresData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class NearbyLvAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list makes the adapter report zero rows.
     */
    List<StoresData> datas;




    /**
     * View type values must run from 0 up to getViewTypeCount() minus 1, which is why the two
     * types are 0 and 1 and ITEMVIEW_COUNT is 2.
     */
    public static final int TYPE_TITLE = 0;

    public static final int TYPE_CONTENT = 1;

    public static final int ITEMVIEW_COUNT = 2;

    private LayoutInflater mInflater;
    private ImageLoader imageLoader;


    public NearbyLvAdapter(Context context, List<StoresData> datas) {
        this.datas = datas;
        this.context = context;

        mInflater = LayoutInflater.from(context);
        imageLoader = ImageUtils.getImageLoaderInstance(context
                .getApplicationContext());

    }


    @Override
    public int getCount() {
        // Each section's count includes its header entry, so sections of 3 and 2 items give a
        // total of 5.
        int count = 0;
        if (datas != null) {
            for (StoresData section : datas)
                count += section.getItemsCount();
            return count;
        } else
            return count;
    }


    @Override
    public Object getItem(int position) {

        Object result = null;
        if (datas != null && position >= 0 && position <= getCount()) {
            // categoryFirstIndex is the flat position of the current section's first entry. With
            // sections of 3 and 2 items, position 4 gives index 4 in the first section, which is
            // not below 3. The start then moves to 3, and the second section returns its item at
            // index 1.
            int categoryFirstIndex = 0;

            for (StoresData section : datas) {

                int size = section.getItemsCount();

                int categoryIndex = position - categoryFirstIndex;

                if (categoryIndex < size)
                    return section.getItem(categoryIndex);

                categoryFirstIndex += size;
            }
            // Reached only when the position lies past every section, and then null is returned.
            return result;
        } else
            return result;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {

        int viewType = TYPE_CONTENT;

        if (datas != null && position >= 0 && position <= getCount()) {
            int categoryFirstIndex = 0;

            for (StoresData section : datas) {

                int size = section.getItemsCount();

                int categoryIndex = position - categoryFirstIndex;

                // Only an index of exactly 0 from some section's start marks a header. In the
                // 3-and-2 example, positions 0 and 3 are titles and every other position falls
                // through to TYPE_CONTENT.
                if (categoryIndex == 0) {
                    viewType = TYPE_TITLE;
                    return viewType;
                }

                categoryFirstIndex += size;
            }
            return viewType;
        } else
            return viewType;
    }

    @Override
    public int getViewTypeCount() {

        return ITEMVIEW_COUNT;
    }

    private String generateDistance(double storeDistance) {
        String distance = null;
        // The cast truncates toward zero, so a distance of 1 or more shows as whole kilometres:
        // 2.7 becomes 2km.
        int distanceInt = (int)storeDistance;
        if (distanceInt > 0) {
            distance = distanceInt + "km";
        } else {
            // Below 1, the value keeps up to two decimals in the default locale's number format,
            // so 0.456 becomes 0.46km.
            NumberFormat numberInstance = NumberFormat.getNumberInstance();
            numberInstance.setMaximumFractionDigits(2);
            distance = numberInstance.format(storeDistance) + "km";
        }
        return distance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);


        // Recycled views arrive matched to the type reported by getItemViewType, so each branch
        // can cast the tag to its own holder class.
        switch (type) {
            case TYPE_CONTENT:
                ViewHolderLvContent holderLvContent = null;
                if (convertView == null) {
                    holderLvContent = new ViewHolderLvContent();
                    convertView = mInflater.inflate(R.layout.nearbylv_item_content, parent, false);
                    holderLvContent.headImage = (ImageView) convertView.findViewById(R.id.nearby_item_content_headimage);
                    holderLvContent.title = (TextView) convertView.findViewById(R.id.nearby_item_content_title);
                    holderLvContent.area = (TextView) convertView.findViewById(R.id.nearby_item_content_area);
                    holderLvContent.contentDesc = (TextView) convertView.findViewById(R.id.nearby_item_content_con);
                    holderLvContent.price = (TextView) convertView.findViewById(R.id.nearby_item_content_price);
                    holderLvContent.deprice = (TextView) convertView.findViewById(R.id.nearby_item_content_price_grey);

                    convertView.setTag(holderLvContent);
                } else {
                    holderLvContent = (ViewHolderLvContent) convertView.getTag();
                }

                GoodsItem dataItemContent = (GoodsItem) getItem(position);
                holderLvContent.title.setText(dataItemContent.getProdName());
                holderLvContent.area.setText(dataItemContent.getAreaName());
                holderLvContent.contentDesc.setText(dataItemContent.getTitle());
                holderLvContent.price.setText(dataItemContent.getUnitPrice() + "");
                holderLvContent.deprice.setText(dataItemContent.getDePrice() + "");

                if (imageLoader == null) {
                    imageLoader = ImageUtils.getImageLoaderInstance(context
                            .getApplicationContext());
                }

                imageLoader.displayImage(dataItemContent.getImageUrl(),
                        holderLvContent.headImage);


                break;

            case TYPE_TITLE:


                ViewHolderLvTitle holderLvTitle = null;

                if (convertView == null) {
                    holderLvTitle = new ViewHolderLvTitle();
                    convertView = mInflater.inflate(R.layout.nearbylv_item_title, parent, false);
                    holderLvTitle.dianPu = (TextView) convertView.findViewById(R.id.nearby_item_title_dp);
                    holderLvTitle.weiZi = (TextView) convertView.findViewById(R.id.nearby_item_title_wz);

                    convertView.setTag(holderLvTitle);
                } else {
                    holderLvTitle = (ViewHolderLvTitle) convertView.getTag();
                }

                // A header position holds the section's StoreInfo, which supplies the store name
                // and the distance shown beside it.
                StoresData.StoreInfo dataItemTitle = (StoresData.StoreInfo) getItem(position);
                holderLvTitle.dianPu.setText(dataItemTitle.getmStoreName());
                holderLvTitle.weiZi.setText(generateDistance(dataItemTitle.getmDistance()));

                break;

            default:
                break;
        }


        return convertView;
    }


    @Override
    public boolean areAllItemsEnabled() {

        // Returning false makes the list view ask isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }


    @Override
    public boolean isEnabled(int position) {


        return getItemViewType(position) != TYPE_TITLE;
    }


    static class ViewHolderLvContent {

        ImageView headImage;


        TextView title;


        TextView area;


        TextView contentDesc;


        TextView price;


        TextView deprice;

    }


    static class ViewHolderLvTitle {


        TextView dianPu;


        TextView weiZi;

    }


    private Context context; //应用程序外部传进来的一个上下文
}
