/*
 * Bean for one order: a long id, an orderNo string, and the float values totamt and integral.
 */
package com.renvonor.jysstore.model;

public class OandUorder {
	private long id;
	private String orderNo;
	private float totamt;
	private float integral;
	
	public long getId() {
		return id;
	}
	public void setId(final long id) {
		this.id = id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(final String orderNo) {
		this.orderNo = orderNo;
	}
	public float getTotamt() {
		return totamt;
	}
	public void setTotamt(final float totamt) {
		this.totamt = totamt;
	}
	public float getIntegral() {
		return integral;
	}
	public void setIntegral(final float integral) {
		this.integral = integral;
	}
	/**
	 * Float fields print through Float.toString, so totamt 12f shows as 12.0 and 12.5f as 12.5.
	 */
	@Override
	public String toString() {
		return "OandUorder [id=" + id + ", orderNo=" + orderNo + ", totamt="
				+ totamt + ", integral=" + integral + "]";
	}
	
	
}
