/*
 * Renders booking confirmation records as rows of the bookconf_item layout. Each row shows title,
 * booking type, name, person count, time and a head image, plus a status label written on a
 * button. Rows are recycled through a ViewHolderLvItem stored in the view's tag, so child views
 * are looked up only once per inflated row. The adapter keeps the caller's list by reference;
 * deleteItem removes from it and refreshes the list view.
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

public class BookConfLvAdapter extends BaseAdapter {

    private List<BookConfirmItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * getView picks between these status labels: status 0 gives BOOK_SUCCESS and any other value
     * gives BOOK_FAIL.
     */
    private static final String BOOK_SUCCESS = "预约成功";
    private static final String BOOK_FAIL = "预约失败";
    /**
     * getView picks between these type labels: type 0 gives TYPE_ORDER and any other value gives
     * TYPE_STORE.
     */
    private static final String TYPE_ORDER = "订单预约";
    private static final String TYPE_STORE = "商家预约";

    public BookConfLvAdapter(Context c, List<BookConfirmItem> items) {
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
        return position;
    }

    /**
     * Removes by index from the shared list and redraws; an index outside 0..getCount()-1 throws
     * IndexOutOfBoundsException, and because ids are positions, later rows' ids drop by one.
     */
    public void deleteItem(int position) {
        dataItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            // The lookups below use bookcanconf_ ids inside bookconf_item, so this layout must
            // declare those ids; a missing one leaves a null holder field and a
            // NullPointerException when the row is filled.
            convertView = mInflater.inflate(R.layout.bookconf_item, parent, false);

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
            holderLvItem.statusButton = (Button) convertView
                    .findViewById(R.id.bookcanconf_status);

            convertView.setTag(holderLvItem);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }

        BookConfirmItem dataItemContent = (BookConfirmItem) getItem(position);
        holderLvItem.title.setText(dataItemContent.getTitle());
        int type = dataItemContent.getType();
        // For example, type 0 reads TYPE_ORDER, while 1, 2 or -1 all read TYPE_STORE.
        if (type == 0) {
            holderLvItem.type.setText(TYPE_ORDER);
        } else {
            holderLvItem.type.setText(TYPE_STORE);
        }
        holderLvItem.who.setText(dataItemContent.getName());
        // Appending an empty string turns the number into text, because setText with an int would
        // look up a string resource.
        holderLvItem.peopleNum.setText(dataItemContent.getPersonNum() + "");
        holderLvItem.time.setText(dataItemContent.getTime());
        int status = dataItemContent.getStatus();
        // For example, status 0 reads BOOK_SUCCESS, while 1 or -1 reads BOOK_FAIL.
        if (status == 0) {
            holderLvItem.statusButton.setText(BOOK_SUCCESS);
        } else {
            holderLvItem.statusButton.setText(BOOK_FAIL);
        }

        holderLvItem.statusButton.setOnClickListener(buttonClick);

        // The ImageLoader singleton must already be initialised with a configuration, or
        // displayImage throws IllegalStateException.
        imageLoader.displayImage(dataItemContent.getImageUrl(), holderLvItem.headImage);
        return convertView;
    }

    View.OnClickListener buttonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    static class ViewHolderLvItem {
        ImageView headImage;
        TextView title;
        TextView type;
        TextView who;
        TextView peopleNum;
        TextView time;
        Button statusButton;

    }
}
