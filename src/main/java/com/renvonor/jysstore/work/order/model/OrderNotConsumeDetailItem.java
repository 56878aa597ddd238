package com.renvonor.jysstore.work.order.model;

/**
 * One paid order item not yet used. mPosition is its row, set by the adapter.
 */
public class OrderNotConsumeDetailItem {

    private long detailId;
    private String prodName;
    private float moneny;
    private int quantity;
    private String prodImage;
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

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public float getMoneny() {
        return moneny;
    }

    public void setMoneny(float moneny) {
        this.moneny = moneny;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProdImage() {
        return prodImage;
    }

    public void setProdImage(String prodImage) {
        this.prodImage = prodImage;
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
