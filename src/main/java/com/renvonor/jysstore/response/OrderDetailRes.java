/*
 * Holds one order item's number, time, total and voucher codes, filled through setters.
 */
package com.renvonor.jysstore.response;

import com.renvonor.jysstore.model.VoucherPwItem;

import java.util.List;

/**
 * The detail of one order item and its voucher codes; createTime is in milliseconds.
 */
public class OrderDetailRes {
	private String detailNo;
	private long createTime;
	/**
	 * A float, so the total is stored only approximately, for example 0.1 as the nearest float.
	 */
	private float totalPrice;
	/**
	 * Stays null until set, so callers must tell a null list apart from an empty one.
	 */
	private List<VoucherPwItem> volumes;

	public String getDetailNo() {
		return detailNo;
	}

	public void setDetailNo(String detailNo) {
		this.detailNo = detailNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<VoucherPwItem> getVolumes() {
		return volumes;
	}

	public void setVolumes(List<VoucherPwItem> volumes) {
		this.volumes = volumes;
	}
}
