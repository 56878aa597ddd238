/*
 * Bean bundling an OandUorder, an OandUcash, an OandUUser and a VoucherItem coupon, plus two plain
 * strings, value1 and value2.
 */
package com.renvonor.jysstore.model;

public class OandUInfo {
	private OandUorder order;
	private OandUcash cash;
	private OandUUser user;
	private VoucherItem coupon;
	private String value1;
	private String value2;


	public OandUorder getOrder() {
		return order;
	}

	public void setOrder(final OandUorder order) {
		this.order = order;
	}

	public OandUcash getCash() {
		return cash;
	}

	public void setCash(final OandUcash cash) {
		this.cash = cash;
	}

	public OandUUser getUser() {
		return user;
	}

	public void setUser(final OandUUser user) {
		this.user = user;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(final String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(final String value2) {
		this.value2 = value2;
	}

	public VoucherItem getCoupon() {
		return coupon;
	}

	public void setCoupon(final VoucherItem coupon) {
		this.coupon = coupon;
	}

	/**
	 * Each nested object prints through its own toString, and any field never set prints as null,
	 * e.g. coupon=null.
	 */
	@Override
	public String toString() {
		return "OandUInfo [order=" + order + ", cash=" + cash + ", user="
				+ user + ", coupon=" + coupon + ", value1=" + value1
				+ ", value2=" + value2 + "]";
	}
	
	
}
