package com.renvonor.jysstore.model;

/**
 * One voucher code of an order item; expiration is in milliseconds.
 */
public class VoucherPwItem {
	private String volumeCode;
	private long expiration;

	public String getVolumeCode() {
		return volumeCode;
	}

	public void setVolumeCode(final String volumeCode) {
		this.volumeCode = volumeCode;
	}

	public long getExpiration() {
		return expiration;
	}

	public void setExpiration(final long expiration) {
		this.expiration = expiration;
	}
}
