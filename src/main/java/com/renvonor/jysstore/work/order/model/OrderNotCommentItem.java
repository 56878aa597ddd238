package com.renvonor.jysstore.work.order.model;

/**
 * One used order item awaiting a review. mPostion is its row, set by the adapter.
 */
public class OrderNotCommentItem {

    private long detailId;
    private String prodName;
    private float moneny;
    private int quantity;
    private String prodImage;
    private int mPostion;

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

    public int getmPostion() {
        return mPostion;
    }

    public void setmPostion(int mPostion) {
        this.mPostion = mPostion;
    }
}
