/*
 * Holds the refund status code and reason returned by the refund-detail request; getStatusString
 * turns the code into the label that RefundDetailActivity shows.
 */
package com.renvonor.jysstore.work.order.model;

public class RefundDetailData {

    private int status;

    private String refundReason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    /**
     * Codes 1 to 4 map to fixed labels. Any other value, including 0 when status was never set,
     * gets the abnormal-status label.
     */
    public String getStatusString(){
        if (status == 1){
            return "已提交";
        } else if (status == 2){
            return "商家已跟进";
        } else if (status == 3){
            return "处理成功";
        } else if (status == 4){
            return "平台接管";
        } else {
            return "状态异常";
        }
    }

    @Override
    public String toString() {
        return "RefundDetailData [status=" + status + ", refundReason="
                + refundReason + "]";
    }
}
