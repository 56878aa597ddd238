/*
 * Flattens a list of categories, each a title followed by its items, into one list with two row
 * types. getCount adds up each category's getItemsCount, which includes the title. getItem and
 * getItemViewType walk the categories keeping the flat index of each category's first row, so a
 * position becomes a category-local index; local index 0 is the title. getView picks the layout
 * from the type and casts getItem's result to match. Title rows are reported as disabled, so only
 * content rows respond to clicks.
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
import com.renvonor.jysstore.work.entertainment.model.EntertainmentLvData;
import com.renvonor.jysstore.work.entertainment.model.EntertainmentLvDataItem;
import com.renvonor.jysstore.work.entertainment.model.EntertainmentLvDataItemTitle;

import java.util.List;

public class EntertainmentMultiAdapter extends BaseAdapter {
    /**
     * View type ids must run from 0 to ITEMVIEW_COUNT - 1, because the list view recycles rows per
     * type using these numbers.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int ITEMVIEW_COUNT = 2;
    List<EntertainmentLvData> datas;
    private LayoutInflater mInflater;

    public EntertainmentMultiAdapter(Context context, List<EntertainmentLvData> datas) {
        super();
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: categories holding 2 and 3 items count as 3 and 4 rows, so the list has 7.
        int count = 0;
        if (datas != null) {
            for (EntertainmentLvData categroyItem : datas) {
                count += categroyItem.getItemsCount();
            }
            return count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position equal to getCount passes this check but matches no category, so the loop
        // below ends and null is returned.
        if (datas == null || position < 0 || position > getCount()) {
            return null;
        }
        // Example with category sizes 3 and 4: position 4 gives local index 4 in the first
        // category, not below 3, so the offset becomes 3; in the second it gives 1, which is below
        // 4, so the second category's first item is returned.
        int categroyFirstIndex = 0;

        for (EntertainmentLvData categoryItem : datas) {
            int size = categoryItem.getItemsCount();
            // 在当前category中的位置 = position - categroyFirstIndex
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                return categoryItem.getItem(categoryIndex);
            }
            // 索引移动到当前分类结尾，即下一个分类第一个元素索引
            categroyFirstIndex += size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null || position < 0 || position > getCount()) {
            return TYPE_CONTENT;
        }
        int categroyFirstIndex = 0;

        for (EntertainmentLvData categoryItem : datas) {
            int size = categoryItem.getItemsCount();
            // 在当前category中的位置 = position - categroyFirstIndex
            int categoryIndex = position - categroyFirstIndex;
            // Only a local index of exactly 0 marks a title; otherwise the offset keeps growing.
            // With sizes 3 and 4, position 3 gives 0 in the second category and is a title, while
            // position 4 never hits 0 and falls through to TYPE_CONTENT.
            if (categoryIndex == 0) {
                return TYPE_TITLE;
            }
            // 索引移动到当前分类结尾，即下一个分类第一个元素索引
            categroyFirstIndex += size;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the type count and per-position types are reported, a recycled convertView
        // always comes from a row of the same type, so the holder cast from its tag matches.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                ViewHolderLvTitle holderLvTitle;
                if (convertView == null) {
                    holderLvTitle = new ViewHolderLvTitle();
                    convertView = mInflater.inflate(R.layout.nearbylv_item_title, parent, false);
                    holderLvTitle.dianPu = (TextView) convertView.findViewById(R.id.nearby_item_title_dp);
                    holderLvTitle.weiZi = (TextView) convertView.findViewById(R.id.nearby_item_title_wz);
                    convertView.setTag(holderLvTitle);
                } else {
                    holderLvTitle = (ViewHolderLvTitle) convertView.getTag();
                }
                // The cast holds because local index 0 of a category returns its title object.
                EntertainmentLvDataItemTitle dataItemTitle = (EntertainmentLvDataItemTitle) getItem(position);
                holderLvTitle.dianPu.setText(dataItemTitle.getDianpu());
                holderLvTitle.weiZi.setText(dataItemTitle.getWeizi());
                break;
            case TYPE_CONTENT:
                ViewHolderLvContent holderLvContent;
                if (convertView == null) {
                    holderLvContent = new ViewHolderLvContent();
                    convertView = mInflater.inflate(R.layout.nearbylv_item_content, parent, false);
                    holderLvContent.headImage = (ImageView) convertView.findViewById(R.id.nearby_item_content_headimage);
                    holderLvContent.title = (TextView) convertView.findViewById(R.id.nearby_item_content_title);
                    holderLvContent.area = (TextView) convertView.findViewById(R.id.nearby_item_content_area);
                    holderLvContent.contentDesc = (TextView) convertView.findViewById(R.id.nearby_item_content_con);
                    holderLvContent.price = (TextView) convertView.findViewById(R.id.nearby_item_content_price);
                    convertView.setTag(holderLvContent);
                } else {
                    holderLvContent = (ViewHolderLvContent) convertView.getTag();
                }
                // Any non-title position resolves to an element of the category's dataItems list.
                EntertainmentLvDataItem dataItemContent = (EntertainmentLvDataItem) getItem(position);
                holderLvContent.title.setText(dataItemContent.getTitle());
                holderLvContent.area.setText(dataItemContent.getArea());
                holderLvContent.contentDesc.setText(dataItemContent.getContent());
                holderLvContent.price.setText(dataItemContent.getPrice());
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which is how title rows
        // become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return ((getItemViewType(position) == TYPE_TITLE) ? false : true);
    }

    static class ViewHolderLvTitle {
        TextView dianPu;
        TextView weiZi;
    }

    static class ViewHolderLvContent {
        ImageView headImage;
        TextView price;
        TextView title;
        TextView area;
        TextView contentDesc;
    }
}
