/*
 * Adds a numeric detailId and a text detailNo to the base product line, each with a plain getter
 * and setter.
 */
package com.renvonor.jysstore.work.order.model;

/**
 * One order item with a refund under way.
 */
public class OrderRefundItem extends OrderNotPayDetailItem {

    private long detailId;
    private String detailNo;

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }
}
