/*
 * Binds a list of BookConfirmItem records to rows of the bookcanconf_item layout, and passes a
 * row's item to a caller-supplied CancelListener when that row's cancel button is pressed. getView
 * inflates a row only when no recycled view is offered. It caches the row's child views in a
 * ViewHolderLvItem stored as the row's tag, then fills in title, type label, name, person count,
 * time and a head image loaded by the shared ImageLoader. The adapter keeps the caller's list by
 * reference, so deleteItem's removal also changes the caller's list.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.BookConfirmItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookCanConfLvAdapter extends BaseAdapter {

    private List<BookConfirmItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * May be null, in which case buttonClick ignores presses.
     */
    private CancelListener cancelListener;

    private static final String TYPE_ORDER = "订单预约";
    private static final String TYPE_STORE = "商家预约";

    /**
     * Receives the item bound to the pressed row; the adapter does not remove that row itself, so
     * a caller that wants it gone must call deleteItem.
     */
    public interface CancelListener {
        public void onCancel(BookConfirmItem confItem);
    }

    public BookCanConfLvAdapter(Context c, List<BookConfirmItem> items,
            CancelListener listener) {
        dataItems = items;
        mInflater = LayoutInflater.from(c);
        cancelListener = listener;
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
        return position;
    }

    /**
     * Removes by index from the shared list and redraws the list; an index outside 0..getCount()-1
     * throws IndexOutOfBoundsException. Because getItemId returns the position, every later row's
     * id drops by one after a delete.
     */
    public void deleteItem(int position) {
        dataItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // A null convertView means nothing can be recycled; otherwise the holder saved in the tag
        // avoids repeating the findViewById lookups.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater
                    .inflate(R.layout.bookcanconf_item, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.bookcanconf_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.bookcanconf_title);
            holderLvItem.type = (TextView) convertView
                    .findViewById(R.id.bookcanconf_type);
            holderLvItem.who = (TextView) convertView
                    .findViewById(R.id.bookcanconf_who);
            holderLvItem.peopleNum = (TextView) convertView
                    .findViewById(R.id.bookcanconf_peoplenum);
            holderLvItem.time = (TextView) convertView
                    .findViewById(R.id.bookcanconf_time);
            holderLvItem.cancel = (Button) convertView
                    .findViewById(R.id.bookcanconf_cancel);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        BookConfirmItem dataItemContent = (BookConfirmItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getTitle());
        int type = dataItemContent.getType();
        // Type 0 shows TYPE_ORDER; every other value, e.g. 1 or -1, shows TYPE_STORE.
        if (type == 0) {
            holderLvItem.type.setText(TYPE_ORDER);
        } else {
            holderLvItem.type.setText(TYPE_STORE);
        }
        holderLvItem.who.setText(dataItemContent.getName());
        // Appending an empty string turns the number into text, because passing an int straight to
        // setText would be read as a string resource id.
        holderLvItem.peopleNum.setText(dataItemContent.getPersonNum() + "");
        holderLvItem.time.setText(dataItemContent.getTime());

        // The button is re-tagged on every bind, so a recycled button reports its current row's
        // item rather than the one it first showed.
        holderLvItem.cancel.setTag(dataItemContent);
        holderLvItem.cancel.setOnClickListener(buttonClick);

        // The ImageLoader singleton must already be initialised with a configuration, or
        // displayImage throws IllegalStateException.
        imageLoader.displayImage(dataItemContent.getImageUrl(),
                holderLvItem.headImage);
        return convertView;
    }

    /**
     * One listener instance serves every row; it finds the item through the clicked view's tag
     * instead of a captured position.
     */
    View.OnClickListener buttonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (cancelListener != null) {
                BookConfirmItem confItem = (BookConfirmItem) v.getTag();
                cancelListener.onCancel(confItem);
            }
        }
    };

    static class ViewHolderLvItem {
        ImageView headImage;
        TextView title;
        TextView type;
        TextView who;
        TextView peopleNum;
        TextView time;
        Button cancel;

    }
}
