/*
 * Shows unpaid orders (OrderNotPayItem) as rows of the notpay_item_content layout and, when a
 * row's pay button is pressed, opens BookActivity for that order's id. getView reuses recycled
 * rows through a ViewHolderLvItem kept in the row's tag. It writes the first product's name and
 * quantity plus the order total into the row. Each bind stores the item as the pay button's tag,
 * so the single shared listener resolves the row actually pressed.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.ui.activity.BookActivity;
import com.renvonor.jysstore.work.order.model.OrderNotPayItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookCanLvAdapter extends BaseAdapter {

    private List<OrderNotPayItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Used to start BookActivity from a click; no FLAG_ACTIVITY_NEW_TASK is added, so
     * startActivity works only when this Context is an Activity.
     */
    private Context context;

    private static final String BOOK = "预订";

    public BookCanLvAdapter(Context c, List<OrderNotPayItem> items) {
        dataItems = items;
        context = c;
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
     * Removes from the caller's list, which the adapter holds by reference, then redraws; an
     * out-of-range index throws IndexOutOfBoundsException, and position-based ids of later rows
     * shift down by one.
     */
    public void deleteItem(int position) {
        dataItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // Only a null convertView leads to inflation; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater
                    .inflate(R.layout.notpay_item_content, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.notpay_content_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.notpay_content_title);
            holderLvItem.totalPrice = (TextView) convertView
                    .findViewById(R.id.notpay_total_price);
            holderLvItem.num = (TextView) convertView
                    .findViewById(R.id.notpay_num);
            holderLvItem.payButton = (Button) convertView
                    .findViewById(R.id.notpay_pay_bt);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
        OrderNotPayItem item = dataItems.get(position);
        // Only the first entry of the order's product list is shown, so an order whose list is
        // empty throws IndexOutOfBoundsException here.
        holderLvItem.title.setText(item.getList().get(0).getProdName());
        // The total is shown after a currency sign, e.g. a total of 128.5 becomes "￥128.5".
        holderLvItem.totalPrice.setText("￥" + item.getTotamt());
        holderLvItem.num.setText(item.getList().get(0).getQuantity() + "");
        // Re-tagging on each bind keeps a recycled button tied to its current order.
        holderLvItem.payButton.setTag(item);
        holderLvItem.payButton.setOnClickListener(buttonClick);

        return convertView;
    }

    View.OnClickListener buttonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            OrderNotPayItem item = (OrderNotPayItem) v.getTag();
            // The order id travels as an extra under BookActivity.ORDERID_NAME, so BookActivity
            // must read that same key.
            context.startActivity(new Intent(context, BookActivity.class).putExtra(BookActivity.ORDERID_NAME, item.getOrderId()));
        }
    };

    static class ViewHolderLvItem {
        ImageView headImage;
        TextView title;
        TextView totalPrice;
        TextView num;
        Button payButton;
    }
}
