/*
 * Holds one points record and formats its timestamp on demand.
 */
package com.renvonor.jysstore.model;

import com.renvonor.jysstore.util.TimeUtils;

/**
 * One points gain or loss; creatTime is in milliseconds.
 */
public class IntegralDetailItem {
	private String businessName;
	private int amount;
	private long creatTime;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(final String businessName) {
		this.businessName = businessName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(final int amount) {
		this.amount = amount;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(final long creatTime) {
		this.creatTime = creatTime;
	}

	public String getCreatTimeString() {
		// Calls TimeUtils.ToDateStr on every call, so the text follows any later setCreatTime. An
		// unset creatTime is 0 and is formatted like any other value.
		return TimeUtils.ToDateStr(creatTime);
	}
}
