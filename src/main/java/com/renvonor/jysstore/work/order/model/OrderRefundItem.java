package com.renvonor.jysstore.work.order.model;

/**
 * One order item with a refund under way.
 */
public class OrderRefundItem {

    private long detailId;
    private String detailNo;
    private String prodName;
    private float moneny;
    private int quantity;
    private String prodImage;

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
}
