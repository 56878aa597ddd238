/*
 * A plain data holder for a product line: its name, amount, quantity and image, each with a getter
 * and setter. OrderNotCommentItem, OrderNotConsumeDetailItem and OrderRefundItem extend it.
 */
package com.renvonor.jysstore.work.order.model;

/**
 * One product line of an unpaid order.
 */
public class OrderNotPayDetailItem {

    private String prodName;
    /**
     * A float keeps about seven significant digits, so an amount of 123456.78 is stored as
     * 123456.78125.
     */
    private float moneny;
    private int quantity;
    private String prodImage;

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
