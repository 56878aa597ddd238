package com.renvonor.jysstore.work.order.model;

/**
 * One used order item awaiting a review. mPostion is its row, set by the adapter.
 */
public class OrderNotCommentItem extends OrderNotPayDetailItem {

    private long detailId;
    private int mPostion;

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public int getmPostion() {
        return mPostion;
    }

    public void setmPostion(int mPostion) {
        this.mPostion = mPostion;
    }
}
