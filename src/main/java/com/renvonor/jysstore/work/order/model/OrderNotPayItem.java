/*
 * Holds one unpaid order as parsed from the order list response: the order and payment ids, the
 * total amount, an integral value and the order's detail lines in list. mPosition is a row index.
 * OrderNPayFragment reads it before starting payment and later passes it to the adapter's
 * deleteItem to drop the paid row.
 */
package com.renvonor.jysstore.work.order.model;

import java.util.List;

public class OrderNotPayItem {

    private String orderNo;
    /**
     * OrderNPayFragment rejects an orderId of 0 before paying or deleting.
     */
    private long orderId, payId;
    private float totamt, integral;
    private List<OrderNotPayDetailItem> list;

    private int mPosition;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPayId() {
        return payId;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }

    public float getTotamt() {
        return totamt;
    }

    public void setTotamt(float totamt) {
        this.totamt = totamt;
    }

    public List<OrderNotPayDetailItem> getList() {
        return list;
    }

    public void setList(List<OrderNotPayDetailItem> list) {
        this.list = list;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    @Override
    public String toString() {
        return "OrderNotPayItem [orderNo=" + orderNo + ", orderId=" + orderId
                + ", payId=" + payId + ", totamt=" + totamt + ", integral=" + integral
                + ", mPosition=" + mPosition + ", list=" + list + "]";
    }
}
