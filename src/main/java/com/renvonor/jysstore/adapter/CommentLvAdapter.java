/*
 * Lists order lines not yet commented on (OrderNotCommentItem) in rows of notcomment_item_content,
 * and forwards a row's item to an OnCommentClickListener when its comment button is pressed.
 * getView recycles rows through a ViewHolderLvItem kept as the view tag. It records the row's
 * position into the item, fills in name, amount and quantity, and starts loading the product
 * image. The caller's list is held by reference, so deleteItem edits it directly.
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
import com.renvonor.jysstore.work.order.model.OrderNotCommentItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentLvAdapter extends BaseAdapter {

    private List<OrderNotCommentItem> dataItems;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * May be null, in which case presses of the comment button do nothing.
     */
    private OnCommentClickListener commentClickListener;

    /**
     * Receives the item bound to the pressed row, including the position last written into it by
     * getView.
     */
    public interface OnCommentClickListener {
        public void goComment(OrderNotCommentItem itemContent);
    }

    public CommentLvAdapter(Context c, List<OrderNotCommentItem> items,
            OnCommentClickListener comListener) {
        dataItems = items;
        commentClickListener = comListener;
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
     * After a removal, positions that setmPostion stored in later items stay one too high until
     * those rows are bound again; an out-of-range index throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        dataItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderLvItem holderLvItem;
        // Inflation happens only when no recycled row is offered; otherwise the holder comes back
        // from the tag.
        if (convertView == null) {
            holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.notcomment_item_content, parent, false);

            holderLvItem.headImage = (ImageView) convertView
                    .findViewById(R.id.notcomment_content_headimage);
            holderLvItem.title = (TextView) convertView
                    .findViewById(R.id.notcomment_content_title);
            holderLvItem.totalPrice = (TextView) convertView
                    .findViewById(R.id.notcomment_total_price);
            holderLvItem.num = (TextView) convertView
                    .findViewById(R.id.notcomment_num);
            holderLvItem.commentBt = (Button) convertView
                    .findViewById(R.id.comment_bt);

            convertView.setTag(holderLvItem);
        } else {
            holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
        OrderNotCommentItem itemContent = (OrderNotCommentItem) getItem(position);
        // The position is rewritten on every bind, so the item holds its most recent position,
        // e.g. an item shown at position 3 carries 3 until it is rebound elsewhere.
        itemContent.setmPostion(position);
        holderLvItem.title.setText(itemContent.getProdName());
        // The amount follows a currency sign, e.g. 45 becomes "￥45".
        holderLvItem.totalPrice.setText("￥" + itemContent.getMoneny());
        holderLvItem.num.setText(itemContent.getQuantity() + "");

        // The button is re-tagged on each bind, so a recycled button reports its current item.
        holderLvItem.commentBt.setTag(itemContent);
        holderLvItem.commentBt.setOnClickListener(clickListener);

        // The ImageLoader singleton must already be initialised, or displayImage throws
        // IllegalStateException.
        imageLoader.displayImage(itemContent.getProdImage(), holderLvItem.headImage);
        return convertView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // getView attaches this listener only to comment_bt buttons, so that case is the one
            // taken and the default branch does nothing.
            switch (v.getId()) {
            case R.id.comment_bt:
                if (commentClickListener != null) {
                  OrderNotCommentItem itemContent =  (OrderNotCommentItem) v.getTag();
                    commentClickListener.goComment(itemContent);
                }
                break;

            default:
                break;
            }

        }
    };

    static class ViewHolderLvItem {
        ImageView headImage;
        TextView title;
        TextView totalPrice;
        TextView num;
        Button commentBt;
    }
}
