/*
 * Holds one coupon. id and storeId are longs, amount is a float, and couponId and strTime are
 * strings.
 */
package com.renvonor.jysstore.model;

import java.io.Serializable;

/**
 * A coupon; storeId 0 means usable in the whole mall. Serializable because it travels in an Intent.
 */
public class VoucherItem implements Serializable {
	/**
	 * Fixed at 1, so serialized forms still match after fields change. It must be changed whenever
	 * a change means older forms can no longer be read.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private float amount;
	/**
	 * An unset storeId is also 0, so it reads the same as the value for the whole mall.
	 */
	private long storeId;
	private String couponId;
	private String strTime;

	public VoucherItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(final float amount) {
		this.amount = amount;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(final long storeId) {
		this.storeId = storeId;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(final String couponId) {
		this.couponId = couponId;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(final String strTime) {
		this.strTime = strTime;
	}
}
