/*
 * Holds the new order's id and totamt. totamt is a float, so the stored total is approximate.
 */
package com.renvonor.jysstore.response;

public class SubmitOrderRes {
	private long id;
	private float totamt;

	public SubmitOrderRes() {
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public float getTotamt() {
		return totamt;
	}

	public void setTotamt(final float totamt) {
		this.totamt = totamt;
	}
}
