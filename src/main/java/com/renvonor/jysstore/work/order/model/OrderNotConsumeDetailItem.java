/*
 * A plain data holder for an unused order item. It keeps the base class's product name, amount,
 * quantity and image, and adds long ids for the detail, product and store, an int category and the
 * row index mPosition, each with a plain getter and setter.
 */
package com.renvonor.jysstore.work.order.model;

/**
 * One paid order item not yet used. mPosition is its row, set by the adapter.
 */
public class OrderNotConsumeDetailItem extends OrderNotPayDetailItem {

    private long detailId;
    private long prodId;
    private int category;
    private long storeId;
    private int mPosition;

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public long getProdId() {
        return prodId;
    }

    public void setProdId(long prodId) {
        this.prodId = prodId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
